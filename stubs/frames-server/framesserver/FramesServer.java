/*
 * Stand-in for the frames server that GridViewActivity lists frames from, on the JDK's own HTTP
 * server. GET /frames answers a JSON array with one object a PNG in the folder, its address under
 * "image", in name order; GET /frames/NAME serves that PNG.
 * Start: java stubs/frames-server/framesserver/FramesServer.java [port] [folder]
 * (port 8765 and stubs/frames-server/frames by default, as the app's frames_url setting expects).
 */
package framesserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class FramesServer {
	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/frames", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/frames".length());
			if (name.isEmpty() || name.equals("/")) {
				String[] frames = folder.list((dir, file) -> file.endsWith(".png"));
				Arrays.sort(frames);
				StringBuilder json = new StringBuilder("[");
				for (String frame : frames) {
					json.append(json.length() > 1 ? "," : "").append("{\"image\":\"http://")
							.append(exchange.getRequestHeaders().getFirst("Host")).append("/frames/").append(frame).append("\"}");
				}
				send(exchange, 200, "application/json", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
			} else {
				File frame = new File(folder, name.substring(1));
				if (frame.getParentFile().equals(folder) && frame.isFile()) {
					send(exchange, 200, "image/png", Files.readAllBytes(frame.toPath()));
				} else {
					send(exchange, 404, "text/plain", "no such frame".getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		server.start();
		return server;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File folder = new File(args.length > 1 ? args[1] : "stubs/frames-server/frames");
		start(port, folder.getAbsoluteFile());
		System.out.println("Frames server on http://127.0.0.1:" + port + "/frames serving " + folder);
	}
}
