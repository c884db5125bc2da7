/*
 * Stand-in for the app's servers (api.fontapp.example, static.fontapp.example, static.fontres.example,
 * static.opda.com), which can't be reached here. It listens on a free loopback port and becomes the JVM's
 * HTTP proxy, so the app's own URLs reach it; it answers by host and path, from the packages it builds at
 * start with Debian's aapt out of catalogue.tsv, one manifest template and a font the machine has.
 */
package fontserver;

import com.nordelix.font.util.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class FontServer {
	static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
	static final File FONT = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
	static final String TEMPLATE = "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
			+ " package=\"%s\"><application android:label=\"%s\">%s</application></manifest>";
	public static final File WORK = new File("target/fontserver");

	private static FontServer running;
	public final int port;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final String list;

	/** Starts the server once and points the JVM's HTTP proxy at it. */
	public static synchronized FontServer start() throws Exception {
		if (running == null) {
			running = new FontServer();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(running.port));
		return running;
	}

	private FontServer() throws Exception {
		List<String> rows = Files.readAllLines(new File("stubs/server/catalogue.tsv").toPath());
		Map<String, StringBuilder> groups = new LinkedHashMap<String, StringBuilder>();
		groups.put("chs", new StringBuilder());
		groups.put("cht", new StringBuilder());
		groups.put("en", new StringBuilder());
		for (int i = 0; i < rows.size(); i++) {
			String[] row = rows.get(i).split("\t");
			if (row[0].startsWith("#")) {
				continue;
			}
			StringBuilder group = groups.get(row[0]);
			String[] addresses = row[3].split(",");
			byte[] apk = apk(new File(WORK, row[1]), row[1], row[2], "", group != null);
			for (String address : addresses) {
				files.put(address + ".apk", apk);
			}
			if (group != null) {
				byte[] jpg = preview(new Color(Color.HSBtoRGB(i / (float) rows.size(), 0.6f, 0.85f)));
				for (String address : addresses) {
					files.put(address + ".jpg", jpg);
				}
				group.append(group.length() > 0 ? "," : "").append("{\"name\":\"").append(row[2])
						.append("\",\"image\":\"http://").append(addresses[0]).append(".jpg\",\"url1\":\"http://")
						.append(addresses[0]).append(".apk\",\"size\":\"")
						.append(Utils.formatBytesInByte(apk.length)).append("\"}");
			}
		}
		StringBuilder json = new StringBuilder("{\"code\":200");
		for (Map.Entry<String, StringBuilder> group : groups.entrySet()) {
			json.append(",\"").append(group.getKey()).append("\":[").append(group.getValue()).append("]");
		}
		list = json.append("}").toString();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		port = server.getAddress().getPort();
	}

	private void answer(HttpExchange exchange) throws java.io.IOException {
		String address = exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath();
		byte[] body = files.get(address);
		int status = 200;
		if (exchange.getRequestMethod().equals("POST") && address.equals("api.fontapp.example/master/font")) {
			exchange.getRequestBody().readAllBytes();
			body = list.getBytes(StandardCharsets.UTF_8);
		} else if (body == null) {
			status = 404;
			body = "not found".getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/**
	 * Builds a real APK with aapt: the template's manifest with this package name, label and application
	 * content, and, for a font package, a copy of the machine's font as a .ttf entry.
	 */
	public static byte[] apk(File dir, String packageName, String label, String content, boolean font)
			throws Exception {
		File assets = new File(dir, "assets");
		assets.mkdirs();
		Files.write(new File(dir, "AndroidManifest.xml").toPath(),
				String.format(TEMPLATE, packageName, label, content).getBytes(StandardCharsets.UTF_8));
		File out = new File(dir, "package.apk");
		ProcessBuilder aapt = new ProcessBuilder("aapt", "package", "-f", "-M", dir + "/AndroidManifest.xml",
				"-I", FRAMEWORK, "-F", out.getPath());
		if (font) {
			Files.copy(FONT.toPath(), new File(assets, "font.ttf").toPath(), StandardCopyOption.REPLACE_EXISTING);
			aapt.command().add("-A");
			aapt.command().add(assets.getPath());
		}
		Process process = aapt.inheritIO().start();
		if (process.waitFor() != 0) {
			throw new IllegalStateException("aapt failed for " + packageName);
		}
		return Files.readAllBytes(out.toPath());
	}

	/** A plain solid placeholder preview in the given colour. */
	private static byte[] preview(Color color) throws Exception {
		BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
