/*
 * Stand-in: the card web service the runner lookup asks (GET <address><card number>). It serves
 * on loopback from a data file of lines "number,name,club[,extId]" and answers a known card with
 * its line as it stands in the file, as CardLookup reads it; an unknown card gets 404. Point the
 * setting pref_key_webService_url at url(). Run alone: java cardservice.CardWebService FILE [PORT].
 */
package cardservice;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class CardWebService {
	private final File dataFile;
	private final ServerSocket server;

	/** Serves the lines of dataFile on a free loopback port (or the port given). */
	public CardWebService(File dataFile, int port) throws IOException {
		this.dataFile = dataFile;
		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(this::serve, "CardWebService");
		thread.setDaemon(true);
		thread.start();
	}

	/** The address to put in front of the card number. */
	public String url() {
		return "http://127.0.0.1:" + server.getLocalPort() + "/cards/";
	}

	public void stop() throws IOException {
		server.close();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				String request = in.readLine();
				for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
					// headers are not needed
				}
				String line = request == null ? null : find(request);
				String status = line == null ? "404 Not Found" : "200 OK";
				byte[] body = (line == null ? "" : line + "\n").getBytes(StandardCharsets.UTF_8);
				OutputStream out = socket.getOutputStream();
				out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: "
						+ body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				out.write(body);
				out.flush();
			} catch (IOException e) {
				// a closed server ends the loop; a broken request is dropped
			}
		}
	}

	// "GET /cards/123456 HTTP/1.1": the last path segment is the card number
	private String find(String request) throws IOException {
		String[] parts = request.split(" ");
		if (parts.length < 2 || !parts[0].equals("GET")) {
			return null;
		}
		String number = parts[1].substring(parts[1].lastIndexOf('/') + 1);
		for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith(number + ",")) {
				return line;
			}
		}
		return null;
	}

	public static void main(String[] args) throws Exception {
		CardWebService service = new CardWebService(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println(service.url());
		Thread.currentThread().join();
	}
}
