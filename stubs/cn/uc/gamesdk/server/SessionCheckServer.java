// Stand-in for the SDK maker's session-check server that k9_uc_serverUrl names. It answers on
// this machine only; the account is worked out from the session id, not looked up.
package cn.uc.gamesdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;

import org.json.JSONObject;

public class SessionCheckServer {
	public static final int PORT = 18080;
	public static final String PATH = "/session";
	private static HttpServer server;

	// Answers {"data":{"accountId","nickName"}} when sign is the MD5 of "sid=" + sid + appKey,
	// and {} otherwise.
	public static void start(final String appKey) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				JSONObject answer = new JSONObject();
				try {
					JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
					String sid = request.getJSONObject("data").getString("sid");
					byte[] md5 = MessageDigest.getInstance("MD5").digest(("sid=" + sid + appKey).getBytes("UTF-8"));
					if (String.format("%032x", new BigInteger(1, md5)).equals(request.getString("sign"))) {
						answer.put("data", new JSONObject().put("accountId", accountOf(sid)).put("nickName", "player" + accountOf(sid)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				byte[] body = answer.toString().getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
	}

	public static void stop() {
		server.stop(0);
	}

	// The same session id gives the same account.
	public static String accountOf(String sid) {
		return Integer.toHexString(sid.hashCode());
	}

	// Started by hand with the app key of k9_uc_appkey.
	public static void main(String[] args) throws IOException {
		start(args[0]);
		System.out.println("session check on http://localhost:" + PORT + PATH);
	}
}
