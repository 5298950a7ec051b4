package com.fenrobex.user.twy.base.wapi;

/**
 * Server addresses. The server is the System property "twy.server" (default http://127.0.0.1:8086), read at call time;
 * every API call is a JSON POST to &lt;server&gt;/api.
 */
public class WAPI {

	public static final String SERVER_PROPERTY = "twy.server";
	public static final String DEFAULT_SERVER = "http://127.0.0.1:8086";

	/** Robot help page, on the server set when this class is loaded. */
	public static final String WAPI_ROBOT_URL = urlFormatRemote("/robot.html");

	public static String getServer() {
		String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server;
	}

	public static String getApiUrl() {
		return getServer() + "/api";
	}

	/** A server-relative path made absolute on the server; absolute http(s) URLs unchanged; null or "" gives "". */
	public static String urlFormatRemote(String path) {
		if (path == null || path.length() == 0) {
			return "";
		}
		String lower = path.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			return path;
		}
		// Example: "a.html" and "/a.html" both give <server>/a.html.
		return path.startsWith("/") ? getServer() + path : getServer() + "/" + path;
	}
}
