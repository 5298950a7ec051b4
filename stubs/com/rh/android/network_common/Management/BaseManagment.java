// Stand-in for the unavailable com.rh.android.network_common HTTP library.
package com.rh.android.network_common.Management;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.base.wapi.FenroBexRequestHttp;
import com.fenrobex.user.twy.base.wapi.FenroBexRequestImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.rh.android.network_common.Interface.IHttpCallBack;
import com.rh.android.network_common.Interface.IHttpInterceptor;
import com.rh.android.network_common.Interface.ILoadinDialog;
import com.rh.android.network_common.xutils.util.BitmapHelp;

/**
 * Runs requests: the bean is POSTed as JSON to the request's URL on a background thread and the reply is parsed into
 * the response class. Callbacks run on the main thread: success when errCode is 0, otherwise failure with errMsg, or
 * with the exception text when the transport fails.
 */
public class BaseManagment {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private static volatile ILoadinDialog loadinDialog;

	/** The indicator shown over an Activity during requests that show a dialog. */
	public static void setLoadinDialog(ILoadinDialog dialog) {
		loadinDialog = dialog;
	}

	public static void perHttpJsonRequest(final FenroBexRequestHttp request, Context context) {
		final IHttpCallBack callBack = request.getCallBack();
		final String tag = request.getTag();
		final Activity activity = request.isShowDialog() && context instanceof Activity ? (Activity) context : null;
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				ILoadinDialog dialog = loadinDialog;
				if (activity != null && dialog != null) {
					dialog.showDialog(activity);
				}
				if (callBack != null) {
					callBack.onStartCallBack(tag);
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						Object response = null;
						String failure;
						try {
							response = execute(request);
							failure = response instanceof BaseRespone && ((BaseRespone) response).getErrCode() != 0
									? ((BaseRespone) response).getErrMsg() : null;
						} catch (Exception e) {
							failure = e.toString();
						}
						final Object result = response;
						final String failureMsg = failure;
						main.post(new Runnable() {
							@Override
							public void run() {
								ILoadinDialog dialog = loadinDialog;
								if (activity != null && dialog != null) {
									dialog.dismissDialog(activity);
								}
								if (callBack == null) {
									return;
								}
								if (result != null && failureMsg == null) {
									callBack.onSuccessCallBack(result, tag);
								} else {
									callBack.onFailureCallBack(failureMsg, tag);
								}
							}
						});
					}
				}, "http-" + tag).start();
			}
		});
	}

	/** POSTs the request and returns the parsed reply; a reply with a non-zero errCode is returned, not thrown. */
	private static Object execute(FenroBexRequestHttp request) throws IOException {
		IHttpInterceptor interceptor = request.getCallBack() instanceof IHttpInterceptor
				? (IHttpInterceptor) request.getCallBack() : null;
		byte[] body = JSON.toJSONString(request.getJsonObject(), SerializerFeature.IgnoreNonFieldGetter).getBytes(StandardCharsets.UTF_8);
		if (interceptor != null) {
			body = interceptor.requestProcess(body);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			byte[] reply = readAll(code < 400 ? conn.getInputStream() : conn.getErrorStream());
			if (interceptor != null) {
				reply = interceptor.responseProcess(reply);
			}
			Object response = null;
			try {
				response = JSON.parseObject(new String(reply, StandardCharsets.UTF_8), request.getResponseClass());
			} catch (RuntimeException e) {
				if (code < 300) {
					throw e;
				}
			}
			// An HTTP error status counts only as itself unless the body carries the server's own error.
			boolean serverError = response instanceof BaseRespone && ((BaseRespone) response).getErrCode() != 0;
			if (code >= 300 && !serverError) {
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
			}
			if (response == null) {
				throw new IOException("Empty response");
			}
			return response;
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		if (in == null) {
			return new byte[0];
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Displays the image at the request's URL in its ImageView, with its loading / error images, circular if asked. */
	public static void loadImage(FenroBexRequestImage request, Context context) {
		if (request.getImageView() == null) {
			return;
		}
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
				.showImageOnLoading(request.getDefaultImageID())
				.showImageForEmptyUri(request.getErrorImageID())
				.showImageOnFail(request.getErrorImageID())
				.cacheInMemory(true)
				.cacheOnDisk(true);
		if (request.isCircular()) {
			options.displayer(new CircleBitmapDisplayer());
		}
		BitmapHelp.getBitmapUtils(context).getImageLoader()
				.displayImage(request.getUrl(), request.getImageView(), options.build());
	}
}
