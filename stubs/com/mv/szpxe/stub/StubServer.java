// Stand-in for the app's backend server: not the real one. A small local HTTP server (JDK
// com.sun.net.httpserver, plain Java, no Android classes) that answers the addresses the app uses
// (ConfigUtil, ImApi) with answers computed from each request, so the app can run without its backend.
package com.mv.szpxe.stub;

import com.mv.szpxe.util.ConfigUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer implements HttpHandler {
	private static StubServer running;

	/** 最新 app 的 versionCode 与最新 H5 资源包版本号，测试可修改 */
	public volatile int appVersionCode = 1;
	public volatile int h5Version = 100;
	/** 收到的内容：pid→手势密码，pid→状态，上传保存的文件，最后一次上传的查询串 */
	public final Map<String, String> patterns = new ConcurrentHashMap<>();
	public final Map<String, String> states = new ConcurrentHashMap<>();
	public final List<File> uploads = Collections.synchronizedList(new ArrayList<File>());
	public volatile String lastUploadQuery;

	private final File uploadDir;

	private StubServer() throws IOException {
		uploadDir = Files.createTempDirectory("szpxe-upload").toFile();
	}

	public static synchronized StubServer start() {
		// A second call returns the server that is already running, and no method stops it.
		if (running != null) return running;
		try {
			URI uri = URI.create(ConfigUtil.SERVER);
			StubServer s = new StubServer();
			HttpServer http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()), 0);
			http.createContext("/", s);
			http.start();
			running = s;
			return s;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) {
		start();
		System.out.println("Stub server on " + ConfigUtil.SERVER);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/h5/")) {
				// Every /h5/ address gets the same placeholder page, which shows only the
				// requested path.
				send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>szpxe</title></head>"
						+ "<body><p>Stub H5 page: " + path + "</p></body></html>").getBytes("UTF-8"));
			} else if (path.equals("/version")) {
				json(ex, version(num(q.get("versionCode")), num(q.get("h5Version"))));
			} else if (path.equals("/h5.zip")) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(bos);
				zip.putNextEntry(new ZipEntry("index.html"));
				zip.write(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>H5 " + h5Version + "</title></head>"
						+ "<body><p>H5 package version " + h5Version + "</p></body></html>").getBytes("UTF-8"));
				zip.close();
				send(ex, 200, "application/zip", bos.toByteArray());
			} else if (path.matches("/hand/(set|unlock|state)")) {
				json(ex, hand(path.substring(6), q));
			} else if (path.equals("/upload") && ex.getRequestMethod().equals("POST")) {
				lastUploadQuery = ex.getRequestURI().getRawQuery();
				json(ex, upload(ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody())));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes("UTF-8"));
			}
		} finally {
			ex.close();
		}
	}

	private String version(int code, int h5) {
		List<String> data = new ArrayList<>();
		// The appPath offered here, /app.apk, is not handled below, so a download of it gets the
		// 404 answer.
		if (appVersionCode > code) {
			// 强制更新规则：versionCode 跨两个及以上版本（大版本跳跃）时 forced=1，否则 0
			data.add("{\"dataType\":0,\"forced\":" + (appVersionCode - code >= 2 ? 1 : 0)
					+ ",\"changeLog\":" + q("版本 " + code + " 升级到 " + appVersionCode)
					+ ",\"versionText\":" + q("V" + appVersionCode) + ",\"appPath\":" + q(ConfigUtil.SERVER + "/app.apk") + "}");
		}
		if (h5Version > h5) {
			data.add("{\"dataType\":1,\"version\":" + h5Version + ",\"appPath\":" + q(ConfigUtil.SERVER + "/h5.zip") + "}");
		}
		return "{\"flag\":true,\"data\":[" + join(data) + "]}";
	}

	private String hand(String cmd, Map<String, String> q) {
		String pid = q.get("pid"), pkey = q.get("pkey");
		// Any non-empty pid and pkey pass, because the key is not compared with anything.
		if (pid == null || pid.isEmpty() || pkey == null || pkey.isEmpty()) return result(false, "认证失败");
		if (cmd.equals("set")) {
			patterns.put(pid, String.valueOf(q.get("pattern")));
			return result(true, "设置成功");
		}
		if (cmd.equals("unlock")) {
			boolean ok = q.get("pattern") != null && q.get("pattern").equals(patterns.get(pid));
			return result(ok, ok ? "验证成功" : "手势密码错误");
		}
		// Any other command is state, since the path pattern in handle lets only set, unlock and
		// state through.
		states.put(pid, String.valueOf(q.get("state")));
		return result(true, "状态已更新为 " + q.get("state"));
	}

	/** 按 multipart/form-data 拆分请求体，把每个文件部分存入临时目录 */
	private String upload(String contentType, byte[] body) throws IOException {
		List<String> paths = new ArrayList<>();
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b >= 0) {
			String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
			String s = new String(body, "ISO-8859-1"), delim = "--" + boundary;
			int pos = s.indexOf(delim);
			while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
				int start = s.indexOf("\r\n", pos) + 2, headEnd = s.indexOf("\r\n\r\n", start);
				int next = s.indexOf("\r\n" + delim, headEnd);
				if (start < 2 || headEnd < 0 || next < 0) break;
				String headers = new String(s.substring(start, headEnd).getBytes("ISO-8859-1"), "UTF-8");
				int f = headers.indexOf("filename=\"");
				if (f >= 0) {
					String name = new File(headers.substring(f + 10, headers.indexOf('"', f + 10))).getName();
					if (name.isEmpty()) name = "file" + uploads.size();
					File file = new File(uploadDir, name);
					OutputStream out = new FileOutputStream(file);
					out.write(body, headEnd + 4, next - headEnd - 4);
					out.close();
					uploads.add(file);
					// The /upload/files/ addresses in the answer are not served by handle. The
					// saved files stay only in the temporary directory.
					paths.add(q("/upload/files/" + name));
				}
				pos = next + 2;
			}
		}
		if (paths.isEmpty()) return result(false, "没有文件");
		return "{\"flag\":\"true\",\"message\":" + q("上传成功") + ",\"data\":[" + join(paths) + "]}";
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> m = new HashMap<>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i < 0) m.put(URLDecoder.decode(kv, "UTF-8"), "");
				else m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String result(boolean ok, String message) {
		return "{\"flag\":\"" + ok + "\",\"message\":" + q(message) + "}";
	}

	private static String q(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static String join(List<String> items) {
		StringBuilder sb = new StringBuilder();
		for (String s : items) sb.append(sb.length() > 0 ? "," : "").append(s);
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	private static void json(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", body.getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}
}
