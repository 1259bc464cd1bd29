package com.elravik.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stand-in for the framework's back end, a server that can't be had here: on 127.0.0.1 and a free
 * port, /access_token accepts a login that names uid (ext1) and token (ext2), and /pay_order
 * records an order that names a uid under a new order id.
 */
public class SdkServer {
	private final HttpServer mServer;
	private final Map<String, Map<String, String>> mOrders = new ConcurrentHashMap<String, Map<String, String>>();
	private final AtomicInteger mLastOrderId = new AtomicInteger(1000);

	public SdkServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		mServer.start();
	}

	public String getUrl(String path) {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
	}

	public Map<String, String> getOrder(String orderId) {
		return mOrders.get(orderId);
	}

	public void stop() {
		mServer.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		String fail = "{\"status\":\"fail\"}";
		String json;
		int code = 200;
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/access_token")) {
			json = form.containsKey("ext1") && form.containsKey("ext2")
					? "{\"status\":\"ok\",\"ext\":" + JSONObject.quote(form.get("ext1")) + "}" : fail;
		} else if (path.equals("/pay_order")) {
			json = fail;
			if (form.containsKey("uid")) {
				String orderId = String.valueOf(mLastOrderId.incrementAndGet());
				mOrders.put(orderId, form);
				json = "{\"status\":\"ok\",\"data\":{\"order_id\":\"" + orderId + "\"}}";
			}
		} else {
			json = fail;
			code = 404;
		}
		byte[] bytes = json.getBytes("UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
