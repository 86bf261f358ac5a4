/*
 * Stand-in for the VeldeTix ad server, on this machine at the address of the app's SERVER_URL
 * setting. Each ad request gets an html ad built from it; a request without apiKey gets an error.
 */
package com.veldetix.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public class AdServerStandIn {
	private final HttpServer server;
	private final String base;
	private final AtomicInteger impressions = new AtomicInteger();

	public static AdServerStandIn start(Context context) throws Exception {
		URI uri = URI.create(context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString(VeldeTixView.SERVER_URL_KEY));
		return new AdServerStandIn(uri);
	}

	private AdServerStandIn(URI uri) throws Exception {
		base = uri.getScheme() + "://" + uri.getAuthority();
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext(uri.getPath(), this::answer);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws java.io.IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		int status = 200;
		if (TextUtils.isEmpty(query.get("apiKey"))) {
			status = 400;
			json.put("error", "no apiKey");
		} else {
			int id = impressions.incrementAndGet();
			SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			iso.setTimeZone(TimeZone.getTimeZone("UTC"));
			json.put("viewType", 0);
			json.put("htmlCode", "<html><body><h1>Ad " + id + "</h1><p>for " + TextUtils.htmlEncode(String.valueOf(query.get("model")))
					+ " at " + TextUtils.htmlEncode(String.valueOf(query.get("screenSize"))) + "</p><a href=\"" + base + "/click/" + id
					+ "\">Open</a> <a href=\"" + base + "/action/back\">Close</a></body></html>");
			json.put("clickUrl", base + "/click/" + id);
			json.put("adImpressionId", String.valueOf(id));
			json.put("expireDate", iso.format(new Date(System.currentTimeMillis() + 3600 * 1000)));
		}
		byte[] body = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
