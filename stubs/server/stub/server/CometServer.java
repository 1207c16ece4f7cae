/*
 * Part of the stand-in for the app's server (see StubServer): the comet long poll on port 8017 that
 * the app's CometClient talks to. Each round is one POST on a kept-alive socket whose form values are
 * not URL-encoded (pid, lat, lon, pushStoreId = store ids joined with no separator, e.g. "H01H07").
 * The reply is chunked; its last line before "0" is one JSON message, {"type":"push","msg":{...}} or
 * {"type":"geonote","msg":{"geonote_id":...,"lat":...,"lon":...}}. With nothing to send the poll is held up to
 * poll_hold_ms and answered with an empty round.
 */
package stub.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class CometServer implements Runnable {

	private final ServerSocket serverSocket;
	private final List<Socket> clients = new CopyOnWriteArrayList<>();
	private volatile boolean closed;
	private final Thread acceptor;

	CometServer(InetAddress address, int port) throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new java.net.InetSocketAddress(address, port));
		acceptor = new Thread(this, "stub-comet");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	void close() {
		closed = true;
		try {
			serverSocket.close();
			// the port is freed only once the thread blocked in accept() has left it
			acceptor.join();
		} catch (IOException | InterruptedException e) {
		}
		for (Socket s : clients) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	public void run() {
		while (!closed) {
			try {
				final Socket socket = serverSocket.accept();
				clients.add(socket);
				Thread t = new Thread(() -> serve(socket), "stub-comet-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			while (!closed) {
				Map<String, String> params = readRequest(in);
				if (params == null) break;
				String message = poll(params);
				StringBuilder reply = new StringBuilder("HTTP/1.1 200 OK\r\n"
						+ "Content-Type: application/json; charset=utf-8\r\nTransfer-Encoding: chunked\r\n\r\n");
				if (message != null) {
					byte[] data = message.getBytes(StandardCharsets.UTF_8);
					out.write((reply + Integer.toHexString(data.length) + "\r\n").getBytes(StandardCharsets.UTF_8));
					out.write(data);
					out.write("\r\n0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
				} else {
					out.write((reply + "0\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				}
				out.flush();
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			clients.remove(socket);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** One message for the poll, or null after holding it poll_hold_ms with nothing to send. */
	private String poll(Map<String, String> params) {
		long deadline = System.currentTimeMillis() + StubServer.setting("poll_hold_ms");
		double lat, lon;
		try {
			lat = Double.parseDouble(params.get("lat"));
			lon = Double.parseDouble(params.get("lon"));
		} catch (RuntimeException e) {
			return null;
		}
		String pid = params.getOrDefault("pid", "");
		String stores = params.getOrDefault("pushStoreId", "");
		while (!closed) {
			String message = StubServer.nextMessage(pid, lat, lon, stores);
			if (message != null || System.currentTimeMillis() >= deadline) return message;
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return null;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n') {
			if (c < 0) return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
			if (c != '\r') line.write(c);
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	/** Reads one POST and returns its form values, or null at end of stream. */
	private static Map<String, String> readRequest(InputStream in) throws IOException {
		String line;
		do {
			// the client sends "\r\n" after each body, not counted in Content-Length
			line = readLine(in);
			if (line == null) return null;
		} while (line.isEmpty());
		int length = 0;
		while ((line = readLine(in)) != null && !line.isEmpty()) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length"))
				length = Integer.parseInt(line.substring(colon + 1).trim());
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < length; i++) {
			int c = in.read();
			if (c < 0) return null;
			body.write(c);
		}
		Map<String, String> params = new HashMap<>();
		for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1).trim());
		}
		return params;
	}
}
