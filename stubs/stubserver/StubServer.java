/*
 * Stand-in for the servers the app asks, none of which can be had here: the resolve and search
 * server that URL_Server names, the torrent file-list server and the play-address server. It
 * answers from the catalogue file beside it, and takes absolute-form request lines, so that it
 * can also stand as the app's HTTP proxy. JDK only.
 * Run: java -cp target/classes stubserver.StubServer [port] [catalogue]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer implements HttpHandler {

	static class Torrent {
		String hash, name, addTime;
		List<String> files = new ArrayList<String>();
		List<Long> sizes = new ArrayList<Long>();
	}

	private final Map<String, Torrent> catalogue = new LinkedHashMap<String, Torrent>();

	StubServer(String cataloguePath) throws IOException {
		Torrent last = null;
		for (String line : Files.readAllLines(Paths.get(cataloguePath), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			} else if (line.startsWith("\t")) {
				last.files.add(f[1]);
				last.sizes.add(Long.parseLong(f[2]));
			} else {
				last = new Torrent();
				last.hash = f[0].toLowerCase();
				last.name = f[1];
				last.addTime = f[2];
				catalogue.put(last.hash, last);
			}
		}
	}

	public static HttpServer start(int port, String cataloguePath) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new StubServer(cataloguePath));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port, args.length > 1 ? args[1] : "stubs/stubserver/catalogue.tsv");
		System.out.println("stub server on 127.0.0.1:" + port);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
		String body;
		int status = 200;
		if (path.endsWith("/iiplayerServer")) {
			body = resolve(exchange, query.get("hash"), query.get("index"));
		} else if (path.endsWith("/iiplayerSeach")) {
			body = search(query.get("name"));
		} else if (path.startsWith("/req_subBT/info_hash/")) {
			body = fileList(path.split("/")[3]);
		} else if (path.endsWith("/get_http_url.php")) {
			InputStream in = exchange.getRequestBody();
			body = playAddress(exchange, params(new String(in.readAllBytes(), StandardCharsets.UTF_8)).get("hash"));
		} else {
			status = 404;
			body = "not found";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The play address and cookie of one file; without an index, the first file. */
	private String resolve(HttpExchange exchange, String hash, String index) {
		Torrent t = find(hash);
		int i = index == null ? 0 : Integer.parseInt(index);
		if (t == null || i < 0 || i >= t.files.size()) {
			return "{\"status\":0,\"data\":[]}";
		}
		return "{\"status\":1,\"data\":[{\"name\":" + quote(t.files.get(i))
				+ ",\"url\":" + quote(streamUrl(exchange, t) + "/" + i)
				+ ",\"cookie\":" + quote("FTN5K=" + cookie(t)) + "}]}";
	}

	/** Torrents whose name holds the searched text, ignoring case; none found is status 0. */
	private String search(String name) {
		StringBuilder data = new StringBuilder();
		for (Torrent t : catalogue.values()) {
			if (name != null && !name.isEmpty() && t.name.toLowerCase().contains(name.toLowerCase())) {
				long total = 0;
				for (long size : t.sizes) {
					total += size;
				}
				data.append(data.length() == 0 ? "" : ",").append("{\"name\":").append(quote(t.name))
						.append(",\"size\":").append(quote(String.format("%.2fGB", total / 1073741824.0)))
						.append(",\"add_time\":").append(quote(t.addTime))
						.append(",\"sha1\":").append(quote(t.hash)).append("}");
			}
		}
		return "{\"status\":" + (data.length() == 0 ? 0 : 1) + ",\"data\":[" + data + "]}";
	}

	/** The files of a torrent with URL-encoded names; an unknown hash has none. */
	private String fileList(String hash) {
		Torrent t = find(hash);
		StringBuilder list = new StringBuilder();
		int count = t == null ? 0 : t.files.size();
		for (int i = 0; i < count; i++) {
			list.append(i == 0 ? "" : ",").append("{\"index\":").append(i)
					.append(",\"name\":").append(quote(URLEncoder.encode(t.files.get(i), StandardCharsets.UTF_8)))
					.append(",\"file_size\":").append(t.sizes.get(i)).append("}");
		}
		return "{\"resp\":{\"info_hash\":" + quote(hash) + ",\"record_num\":\"" + count
				+ "\",\"subfile_list\":[" + list + "]}}";
	}

	/** The download address of a torrent, ending in the file name the app asks for. */
	private String playAddress(HttpExchange exchange, String hash) {
		Torrent t = find(hash);
		if (t == null) {
			return "{\"ret\":-1}";
		}
		return "{\"ret\":0,\"data\":{\"com_cookie\":" + quote(cookie(t)) + ",\"com_url\":"
				+ quote(streamUrl(exchange, t) + "/blackcat") + "}}";
	}

	private Torrent find(String hash) {
		return hash == null ? null : catalogue.get(hash.toLowerCase());
	}

	/** A torrent's cookie is the first eight characters of its hash. */
	private static String cookie(Torrent t) {
		return t.hash.substring(0, 8);
	}

	private static String streamUrl(HttpExchange exchange, Torrent t) {
		return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/ftn_handler/" + t.hash;
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
