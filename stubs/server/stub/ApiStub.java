// Stand-in for the salon's API on this machine (127.0.0.1:80, test sources only): gesture passwords in memory, files from stubs/server/data.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ApiStub implements HttpHandler {
	private static final File DATA = new File("stubs/server/data");
	private static HttpServer server;
	private final Properties passwords = new Properties();

	/** Starts the stand-in once per JVM. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		ApiStub stub = new ApiStub();
		FileInputStream in = new FileInputStream(new File(DATA, "passwords.properties"));
		stub.passwords.load(in);
		in.close();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", stub);
		server.start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String session = query.get("session");
		byte[] body;
		int status = 200;
		if (path.endsWith("/user/verifyConsumPwd.do")) {
			String stored = session == null ? null : passwords.getProperty(session);
			boolean ok = stored != null && stored.equals(query.get("password"));
			body = ("{\"body\":{\"verifyPwd\":\"" + (ok ? 1 : 0) + "\"}}").getBytes("UTF-8");
		} else if (path.endsWith("/user/setConsumPwd.do")) {
			boolean ok = session != null && query.get("password") != null;
			if (ok) {
				passwords.setProperty(session, query.get("password"));
			}
			body = ("{\"body\":{\"setPwd\":\"" + (ok ? 1 : 0) + "\"}}").getBytes("UTF-8");
		} else {
			File file = new File(DATA, path);
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			} else {
				status = 404;
				body = "not found".getBytes("UTF-8");
			}
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] keyValue = pair.split("=", 2);
				values.put(URLDecoder.decode(keyValue[0], "UTF-8"),
						keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
			}
		}
		return values;
	}
}
