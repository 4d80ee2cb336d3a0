/*
 * Stand-in for the video site's thumbnail host, which can't be reached from here. The JVM's
 * http.proxyHost and http.proxyPort point the app's requests at it, on this machine only. It
 * answers GET /vi/<video id>/0.jpg with that video's placeholder picture from its folder, and
 * 404 Not Found for any other request.
 * Start it, after a build: java -cp target/test-classes thumbhost.ThumbnailHost [port]
 */
package thumbhost;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThumbnailHost {

	public static final int PORT = 18080;
	public static final File PICTURES = new File("stubs/thumbnail-host/thumbs");
	private static final Pattern THUMBNAIL = Pattern.compile("/vi/([\\w-]+)/0\\.jpg");
	private final HttpServer server;

	public ThumbnailHost(int port, File pictures) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			Matcher matcher = THUMBNAIL.matcher(exchange.getRequestURI().getPath());
			File picture = matcher.matches() ? new File(pictures, matcher.group(1) + ".png") : null;
			byte[] body = picture != null && picture.isFile() ? Files.readAllBytes(picture.toPath()) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		new ThumbnailHost(port, PICTURES);
		System.out.println("Thumbnail host listening on localhost:" + port);
	}
}
