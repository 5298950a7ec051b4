/*
 * Shows a bottom share sheet and sends the current share content to QQ friends, Qzone or WeChat
 * (chat or timeline). Callers first store a SocialSharingBean with setSocialSharingBean, then call
 * showShareOptionDialog. ShareClickListener then dismisses the sheet and reads that bean to pick
 * the target method. WeChat web pages get a thumbnail on a background thread, from a local copy, a
 * download or the app icon, while WeChat image shares run on the caller's thread. QQ and Qzone
 * results come back through ShareUiListener as toasts.
 */
package com.fenrobex.user.twy.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.application.MyApplication;
import com.fenrobex.user.twy.common.pub.FileUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.module.pub.util.FilePathUtil;
import com.fenrobex.user.twy.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.testin.agent.TestinAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SocialSharingUtil {
    /**
     * Created lazily by showShareOptionDialog and set back to null by dismissShareDialog once it
     * has been dismissed.
     */
    private Dialog shareDialog;
    /**
     * The content that ShareClickListener reads on every click; it is null until one of the
     * setSocialSharingBean overloads is called.
     */
    private SocialSharingBean socialSharing;
    /**
     * Used to inflate views, read strings and reach the SDKs; the QQ and Qzone paths cast it to
     * Activity.
     */
    private Context context;
    /**
     * 分享类型 标识
     */
    public class SharingType {
    	/**
    	 * These are compile-time int constants, which is what allows a non-static inner class to
    	 * declare them static; the share methods compare sharingType against them with ==.
    	 */
    	public static final int WEBPAGE = 1;//web页
    	public static final int IMAGE   = 2;//图片
    }

    public SocialSharingUtil(Context context) {
        super();
        this.context = context;
    }

    /**
     * 设置要分享的实体
     */
    public void setSocialSharingBean(SocialSharingBean socialSharing) {
        // Stores the caller's bean reference as is, so later changes to that object show up in the
        // next share.
        this.socialSharing = socialSharing;
    }

    /**
     * 创建设置要分享的实体
     */
    public void setSocialSharingBean(String url, String title, String description,String wechatImageUrl, String qqImageUrl, int sharingType) {
        MyUtil.showLog("setSocialSharingBean url " + url + " title " + title + " description "+description +" wechatImageUrl " + wechatImageUrl + " qqImageUrl " + qqImageUrl + " sharingType "+sharingType);
        socialSharing = null;
        // The WeChat image URL is later used by both WeChat buttons, and the QQ image URL by both
        // the QQ friend and Qzone buttons.
        SocialSharingBean ss = new SocialSharingBean();
        ss.setUrl(url);
        ss.setTitile(title);
        ss.setWechatImageUrl(wechatImageUrl);
        ss.setQQImageUrl(qqImageUrl);
        ss.setSharingType(sharingType);
        ss.setDescription(description);
        socialSharing = ss;
    }
 

    /**
     * 显示分享弹出框
     */
    public void showShareOptionDialog() {
    	// A dialog is reused only while it still exists; after a dismissal through
    	// dismissShareDialog, a fresh one is created.
    	if(shareDialog==null){
    	   shareDialog = new Dialog(context, R.style.NoTitleDialog);
    	}
        // The sheet layout is inflated anew on every call, so each showing gets new views and a
        // new listener.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_share,null);
        TextView tv_qq = (TextView) view.findViewById(R.id.share_tv_tencent);
        TextView tv_qzone = (TextView) view.findViewById(R.id.share_tv_qzone);
        TextView tv_wx = (TextView) view.findViewById(R.id.share_tv_wx);
        TextView tv_wx_friend = (TextView) view.findViewById(R.id.share_tv_wxfriend);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setText(context.getResources().getString(R.string.basic_cancel));
        // One listener serves all five views and tells them apart by view id.
        ShareClickListener shareClickListener = new ShareClickListener();
        tv_qq.setOnClickListener(shareClickListener);
        tv_qzone.setOnClickListener(shareClickListener);
        tv_wx.setOnClickListener(shareClickListener);
        tv_wx_friend.setOnClickListener(shareClickListener);
        btn_cancel.setOnClickListener(shareClickListener);
        
        // Anchors the sheet to the bottom of the screen and sizes the window to its content.
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Back presses and taps outside close the sheet without going through dismissShareDialog,
        // so the dialog object is kept and reused the next time.
        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(view);
        shareDialog.show();
    }

    /**
     * 解除 提示框
     */
    private void dismissShareDialog() {
        // Only a showing dialog is dismissed and forgotten. A dialog that is already hidden stays
        // referenced, and calling this when nothing is shown does nothing.
        if (shareDialog != null && shareDialog.isShowing()) {
        	 shareDialog.dismiss();
        	 shareDialog=null;
        }
    }

    /**
     * 分享到微信
     * url  分享的地址、
     *  title 分享的标题
     *  description 分享的描述
     *  share2Friend true 表示分享到微信朋友  false表示分享到朋友圈  
     *  imageUrl 要分享图片的路径
     *  sharingType 分享类型  WEBPAGE:网页   IMAGE:图片
     */
    public void share2Wechat(boolean share2Friend,String url,String title,String description,String imageUrl, int sharingType) {
    	MyUtil.showLog("\u5fae\u4fe1\u5206\u4eab","\u5206\u4eab\u5230\u5fae\u4fe1  share2Friend " + share2Friend+ " sharingType "+sharingType+" description "+description+ " imageurl "+imageUrl);
    	// Nothing is sent unless the WeChat app is installed; otherwise the wx_install_first
    	// string is shown as a toast.
    	if (ThirdPartyUtil.getWechat(context,true).isWXAppInstalled()) { 
	            WXEntryActivity.currentAction=2;
	        // Any sharingType other than WEBPAGE or IMAGE sends nothing.
	        if(sharingType==SharingType.WEBPAGE){//分享网页地址
	        	// The thumbnail may have to be downloaded, which the UI thread may not do, so the page
	        	// is built and sent on a thread of its own.
	        	new Thread() {
	        	@Override
	        	public void run() {
	        	// url, title, description, imageUrl and share2Friend are captured by the anonymous
	        	// thread, so they must stay effectively final in this method.
	        	WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				// A blank description is left unset rather than sent as empty text.
				if(!StringUtil.isBlank(description)){
				    msg.description= description;
				}
				// bmp stays null if no local copy exists and the download is skipped or fails,
				// which triggers the icon fallback below.
				Bitmap bmp=null;
				try {
					// A cached copy is looked for first, at a path built from
					// FilePathUtil.getPicPath() and FileUtil.getFileName(imageUrl); the network is
					// tried only if that file is missing.
					String imgLocalPath = FilePathUtil.getPicPath()+ FileUtil.getFileName(imageUrl);
					if (FileUtil.isFileExist(imgLocalPath)) {
						bmp = BitmapFactory.decodeFile(imgLocalPath);
					} else {// 图片在本地不存在，需要从web获取
						// An invalid URL string skips the download entirely.
						if (StringUtil.isValidURLString(imageUrl)) {
							HttpGet httpGet = new HttpGet(imageUrl);
							HttpClient client = new DefaultHttpClient();
							// Network and decode failures are caught here and only printed, which
							// leaves bmp null so that the icon is used.
							try {
								HttpResponse response = client
										.execute(httpGet);
								if (response != null) {

									// receive response as inputStream
									InputStream is = response.getEntity()
											.getContent();

									// convert inputstream to bitmap
									if (is != null) {
										bmp = BitmapFactory.decodeStream(is);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}
					// Falls back to the launcher icon, so a thumbnail is attached whenever
					// decoding the icon succeeds.
					if(bmp==null){
						bmp= BitmapFactory.decodeResource(MyApplication.getInstance().getApplicationContext().getResources(),    R.drawable.ic_launcher);
					}
					// The thumbnail is always 150 by 150 whatever the aspect ratio, so a 600 by
					// 300 picture is scaled by 0.25 horizontally and 0.5 vertically. The source is
					// recycled only after scaling has produced the new bitmap.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150,true);
                    bmp.recycle();
                    msg.setThumbImage(thumbBmp);	
				} catch (Exception e) {
					e.printStackTrace();
					TestinAgent.uploadException(MyApplication
							.getInstance().getApplicationContext(), e
							.getMessage(), e.getCause());
				}
				// The request goes out from the background thread after the thumbnail step,
				// however that step ended.
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// true picks WXSceneSession, used by the share_tv_wx button; false picks
				// WXSceneTimeline, used by the share_tv_wxfriend button.
				req.scene = share2Friend?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;//判断发送到哪儿
				ThirdPartyUtil.getWechat(context,true).sendReq(req);
	        	}
	        	}.start();
	        }else if(sharingType==SharingType.IMAGE){//分享图片
	    		 // In this branch imageUrl is treated as a local file path, and the work runs on
	    		 // the calling thread.
	    		 Bitmap bmp=null;
	        	 // If no file exists at that path, the launcher icon is used for the bitmap, yet
	        	 // imageUrl is still set below as the image path and URL.
	        	 if(FileUtil.isFileExist(imageUrl)){
	        		 MyUtil.showLog("\u5fae\u4fe1\u5206\u4eab","\u5b58\u5728SD\u5361\u6587\u4ef6  ");
	        		 bmp=BitmapFactory.decodeFile(imageUrl);
	        	 }else {
	        		 MyUtil.showLog("\u5fae\u4fe1\u5206\u4eab","\u6ca1\u6709\u56fe\u7247\u8bbe\u7f6e\u5206\u4eab app icon ");
	        		 bmp = BitmapFactory.decodeResource(MyApplication
								.getInstance().getApplicationContext().getResources(), R.drawable.ic_launcher);
				}
	            WXImageObject imageObject=new WXImageObject(bmp);
	            imageObject.setImagePath(imageUrl);
	            imageObject.imageUrl=imageUrl;
	            WXMediaMessage msg = new WXMediaMessage(imageObject);
	            msg.title=title;
				if(!StringUtil.isBlank(description)){
				    msg.description= description;
				}
                 // Scaling has to come before the recycle because the original bitmap is its
                 // source; the thumbnail is again forced to 150 by 150.
                 Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                 bmp.recycle();
                 msg.setThumbImage(thumbBmp);
                 MyUtil.showLog("\u5373\u5c06\u53d1\u9001 "+msg.description);
                 SendMessageToWX.Req req = new SendMessageToWX.Req();
                 req.transaction = buildTransaction("image");
                 req.message=msg;
                 req.scene = share2Friend?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;//判断发送到哪儿
                 ThirdPartyUtil.getWechat(context,true).sendReq(req);
	        }

	     } else {
	            ToastUtil.showToast(context.getResources().getString(R.string.wx_install_first));
	     }

	}

	/**
	 * 生成微信请求的 transaction 标识：类型加当前时间戳
	 */
	private static String buildTransaction(final String type) {
		// Returns the type followed by the current time in milliseconds, for example webpage12345
		// at time 12345; a null type yields only the digits, such as 12345.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
    

    
    /**
     * 分享图文到QQ空间 
     * @param url 分享的地址
     * @param title 分享的标题
     */
    private void share2Qzone(String url,String title, String description,String imageUrl,int sharingType) {
    	MyUtil.showLog("\u5206\u4eab\u5230QQ\u7a7a\u95f4  imageUrl "+imageUrl+ " url "+url+" title "+title+ " description "+description+" sharingType "+sharingType);
        // Builds the Qzone parameter bundle. sharingType is not consulted, so req_type is 1 for
        // both web pages and images.
        Bundle params = new Bundle();
        params.putString("title", title);
        // Optional keys are left out when blank: summary for the description here, and targetUrl
        // for the url below.
        if(!StringUtil.isBlank(description)){
            params.putString("summary", description);
        }
        params.putString("appName", context.getResources().getString(R.string.app_name));
        params.putInt("req_type", 1);
        if(!StringUtil.isBlank(url)){
             params.putString("targetUrl", url);
        }
        // Qzone takes a list of image URLs. A blank imageUrl gives an empty list, which is still
        // put under imageUrl.
        ArrayList<String> imgList = new ArrayList<String>();
        if(!StringUtil.isBlank(imageUrl)){
             imgList.add(imageUrl);
        }
        params.putStringArrayList("imageUrl", imgList);
        MyUtil.showLog("\u5373\u5c06\u5206\u4eab\u5230QQ\u7a7a\u95f4  \u63d0\u4ea4\u7684\u6570\u636e  "+params);
        // context must be an Activity here, or the cast throws ClassCastException; the result
        // arrives in a new ShareUiListener.
        ThirdPartyUtil.getTencent(context).shareToQzone((Activity) context, params, new ShareUiListener());
    }
    
    

    /**
     * 分享到QQ好友
     * @param url
     * @param title  分享的标题
     * @param description 分享的描述
     * @param imageUrl 分享时显示的图片
     * @param sharingType 分享类型  WEBPAGE:网页   IMAGE:图片
     */
    private void share2Tencent(String url,String title, String description,String imageUrl,int sharingType) {
       MyUtil.showLog("\u5206\u4eab\u5230QQ\u597d\u53cb  imageUrl "+imageUrl+ " url "+url+" title "+title+ " description "+description+" sharingType "+sharingType);
       // The common keys are set first; req_type and the image keys then depend on sharingType.
       Bundle params = new Bundle();
       params.putString("title", title);
       if(!StringUtil.isBlank(description)){
             params.putString("summary", description);
       }
       params.putString("appName", context.getResources().getString(R.string.app_name));
       
       // Web page share: req_type 1, with targetUrl and a remote imageUrl, each omitted when
       // blank.
       if(sharingType==SharingType.WEBPAGE){//分享网页
    	   params.putInt("req_type", 1);//图文类型
    	   if(!StringUtil.isBlank(url)){
    	       params.putString("targetUrl", url);
    	   }
    	   if(!StringUtil.isBlank(imageUrl)){
    	       params.putString("imageUrl", imageUrl);
    	   }
       }else if(sharingType==SharingType.IMAGE){//分享图片
    	   // Image share: req_type 5, with imageUrl passed as a local path under imageLocalUrl
    	   // even when blank. Any other sharingType sets no req_type at all.
    	   params.putInt("req_type", 5);
    	   params.putString("imageLocalUrl", imageUrl);//本地图片路径
       }
       MyUtil.showLog("\u5373\u5c06\u5206\u4eab\u5230QQ\u597d\u53cb  \u63d0\u4ea4\u7684\u6570\u636e  "+params);
       // The same Activity cast precondition applies as on the Qzone path, and the outcome is
       // reported by ShareUiListener.
       ThirdPartyUtil.getTencent(context).shareToQQ((Activity)context, params, new ShareUiListener());
    }
    
	/**
	 * Encodes bmp as PNG, which is lossless so the quality of 100 does not change the output, and
	 * returns the bytes. When asked, recycling happens only after compress has read the pixels.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		// Closing a ByteArrayOutputStream has no effect, so this catch never changes the result.
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

    /**
     * 点击事件
     */
    class ShareClickListener implements android.view.View.OnClickListener {
        String sharePath=null;

        @Override
        public void onClick(View view) {
            // Every branch dismisses the sheet first. The share branches then read socialSharing,
            // which must have been set beforehand or they throw NullPointerException; ids not
            // listed here are ignored.
            switch (view.getId()) {
                case R.id.btn_cancel:// 取消
                    dismissShareDialog();
                    break;
                // 分享到QQ好友
                case R.id.share_tv_tencent:
                    dismissShareDialog();
                    sharePath="QQ";
                    // The QQ friend and Qzone branches both use the QQ image URL from the bean.
                    share2Tencent(socialSharing.getUrl(),socialSharing.getTitil(),socialSharing.getDescription(),socialSharing.getQQImageUrl(),socialSharing.getSharingType());
                    break;
                // 分享到QQ空间
                case R.id.share_tv_qzone:
                    dismissShareDialog();
                    sharePath="Qzone";
                    share2Qzone(socialSharing.getUrl(),socialSharing.getTitil(),socialSharing.getDescription(),socialSharing.getQQImageUrl(),socialSharing.getSharingType());
                    break;
                // 分享到微信
                case R.id.share_tv_wx:
                    dismissShareDialog();
                    sharePath="WX";
                    // The share_tv_wx button passes true for a chat session and share_tv_wxfriend
                    // passes false for the timeline, each with the WeChat image URL.
                    share2Wechat(true,socialSharing.getUrl(),socialSharing.getTitil(),socialSharing.getDescription(),socialSharing.getWechatImageUrl(),socialSharing.getSharingType());
                    break;
                // 分享到微信朋友圈
                case R.id.share_tv_wxfriend:
                    dismissShareDialog();
                    sharePath="WXFriend";
                    share2Wechat(false,socialSharing.getUrl(),socialSharing.getTitil(),socialSharing.getDescription(),socialSharing.getWechatImageUrl(),socialSharing.getSharingType());
                    break;
            }
        }
    }





    /**
     * 分享到 腾讯平台监听器
     */
    class ShareUiListener implements IUiListener {
    	
        /**
         * Each callback shows a toast and calls dismissShareDialog. That call does nothing if the
         * click that started the share has already dismissed the sheet.
         */
        @Override
        public void onCancel() {
        	      MyUtil.showLog("\u5206\u4eab\u5230QQfailed ");
                ToastUtil.showToast(context.getResources().getString(R.string.share_cancel));
                dismissShareDialog();
        }

        @Override
        public void onComplete(Object arg0) {
        	       dismissShareDialog();
                ToastUtil.showToast(context.getResources().getString(R.string.share_success));
        }

        @Override
        public void onError(UiError uiError) {
        	      
        	      MyUtil.showLog(" \u5206\u4eab\u5230QQ\u5f02\u5e38  errcode "+uiError.errorCode+" errDetail "+ uiError.errorDetail+" errMsg "+uiError.errorMessage+" "+uiError.toString());
        	      dismissShareDialog();
                ToastUtil.showToast(context.getResources().getString(R.string.share_fail));

        }
    }
    
    /**
     * 分享实体
     */
    public class SocialSharingBean {
        /**
         * Holds one of the SharingType constants. Other values make the WeChat path send nothing
         * and the QQ friend path send no req_type.
         */
        private int sharingType;
        private String url;
        private String title;
        private String description; // 分享的描述
        /**
         * Used for both WeChat targets.
         */
        private String wechatImageUrl;
        /**
         * Used for both the QQ friend and Qzone targets.
         */
        private String qqImageUrl;
        
        /**
         * As a non-static inner class, a bean can only be created through a SocialSharingUtil
         * instance, for example util.new SocialSharingBean().
         */
        public SocialSharingBean() {
            super();
        }

        /**
         * Fills every field through the setters, the same way the six-argument
         * setSocialSharingBean overload does.
         */
        public SocialSharingBean(String url, String title, String description,String wechatImageUrl, String qqImageUrl, int sharingType) {
            super();
            this.setUrl(url);
            this.setTitile(title);
            this.setWechatImageUrl(wechatImageUrl);
            this.setQQImageUrl(qqImageUrl);
            this.setSharingType(sharingType);
            this.setDescription(description);
        }



        public void setSharingType(int sharingType) {
            this.sharingType = sharingType;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * setTitile and getTitil are the title accessors that ShareClickListener uses.
         */
        public void setTitile(String title) {
            this.title = title;
        }

        public void setWechatImageUrl(String wechatImageUrl) {
            this.wechatImageUrl = wechatImageUrl;
        }

        public void setQQImageUrl(String qqImageUrl) {
            this.qqImageUrl = qqImageUrl;
        }

        public String getUrl() {
            return this.url;
        }

        public String getTitil() {
            return this.title;
        }

        public String getWechatImageUrl() {
            return this.wechatImageUrl;
        }

        public String getQQImageUrl() {
            return this.qqImageUrl;
        }

        public int getSharingType() {
            return this.sharingType;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDescription() {
            return this.description;
        }

        @Override
        public String toString() {
            // Includes all six fields, so any unset field appears as the text null.
            return "SocialSharingBean [sharingType=" + sharingType + ", url=" + url + ", title=" + title + ", description=" + description + ", wechatImageUrl=" + wechatImageUrl
                    + ", qqImageUrl=" + qqImageUrl + "]";
        }
    }

}
