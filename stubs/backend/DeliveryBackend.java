// Stand-in for the delivery backend: the app's real server can't be had here, so this small
// HTTP server answers, on 127.0.0.1, the requests the app's own code sends (login, keep-alive,
// password change, photo upload, delivery confirmation, version file), keeping its users,
// sessions and every submission in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valvalio.delivery.session.SessionControl;
import com.valvalio.delivery.util.Md5Encryption;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class DeliveryBackend {

	public static final String LOGIN = "/sys/member/appDeliveryDriverLogin.do";
	public static final String KEEP_ALIVE = "/sys/member/keepAliveLogin.do";
	public static final String PASSWORD_CHANGE = "/sys/member/appDeliveryDriverPwChange.do";
	public static final String CONFIRM = "/project/confirmUndertake/mobile/confirmUndertakeInsert.do";
	public static final String PHOTO_UPLOAD = "/project/confirmUndertake/mobile/photoUpload.do";
	public static final String LIST = "/project/confirmUndertake/mobile/list.do";
	public static final String VERSION_FILE = "/download/Appinfo.JSON";

	/** One multipart request as it arrived: its text fields and its files. */
	public static class Submission {
		public final String path;
		public final Map<String, String> fields = new HashMap<>();
		public final List<String> fileFields = new ArrayList<>();
		public final List<String> fileNames = new ArrayList<>();
		public final List<byte[]> fileBytes = new ArrayList<>();

		Submission(String path) {
			this.path = path;
		}
	}

	private final HttpServer mServer;
	private final String mAndroidVersion;
	private final Map<String, String> mUsers = new HashMap<>(); // id -> MD5 of the password
	private final Map<String, String> mSessions = new HashMap<>(); // id -> live session
	private final List<Submission> submissions = new ArrayList<>();

	/** users: id, password, id, password, ... */
	public DeliveryBackend(int port, String androidVersion, String... users) throws IOException {
		mAndroidVersion = androidVersion;
		for (int i = 0; i + 1 < users.length; i += 2) {
			mUsers.put(users[i], new Md5Encryption().getMd5(users[i + 1]));
		}
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Points every request of the app at this server: the app's host names resolve nowhere here. */
	public void pointAppHere() {
		DefaultHttpClient client = new DefaultHttpClient();
		ConnRouteParams.setDefaultProxy(client.getParams(), new HttpHost("127.0.0.1", port()));
		SessionControl.setHttpclient(client);
	}

	public synchronized List<Submission> received(String path) {
		List<Submission> list = new ArrayList<>();
		for (Submission s : submissions) {
			if (s.path.equals(path)) {
				list.add(s);
			}
		}
		return list;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		JSONObject answer = new JSONObject();
		try {
			if (exchange.getRequestMethod().equals("GET") && path.equals(VERSION_FILE)) {
				submissions.add(new Submission(path));
				answer.put("sunjinsfac", new JSONObject().put("android", new JSONObject().put("version", mAndroidVersion)));
			} else if (exchange.getRequestMethod().equals("POST")) {
				Submission s = parse(exchange, path);
				submissions.add(s);
				answer = answer(exchange, s);
			} else {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject answer(HttpExchange exchange, Submission s) throws Exception {
		String id = s.fields.get("user_id");
		String pw = s.fields.get("user_pwd");
		switch (s.path) {
		case LOGIN:
			if (id == null || pw == null || !pw.equals(mUsers.get(id))) {
				return refuse("9001", "아이디 또는 비밀번호가 맞지 않습니다.");
			}
			newSession(exchange, id);
			return ok().put("confirmUndertakeListUrl", LIST);
		case KEEP_ALIVE: {
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			String session = mSessions.get(id);
			if (session == null || (cookie != null && cookie.contains("JSESSIONID=") && !cookie.contains(session))) {
				return refuse("9002", "세션이 만료되었습니다. 다시 로그인해 주세요.");
			}
			newSession(exchange, id);
			return ok();
		}
		case PASSWORD_CHANGE:
			if (!mUsers.containsKey(id) || pw == null || pw.isEmpty()) {
				return refuse("9003", "사용자 정보가 없습니다.");
			}
			mUsers.put(id, pw);
			return ok();
		case CONFIRM:
			return !s.fields.getOrDefault("ERP_NO", "").isEmpty() ? ok() : refuse("9004", "ERP 번호가 없습니다.");
		case PHOTO_UPLOAD:
			return !s.fields.getOrDefault("ATTACH_GRP_NO", "").isEmpty() ? ok() : refuse("9005", "첨부 그룹 번호가 없습니다.");
		default:
			return refuse("9404", "없는 주소입니다: " + s.path);
		}
	}

	private void newSession(HttpExchange exchange, String id) {
		String session = UUID.randomUUID().toString();
		mSessions.put(id, session);
		exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("resCd", "0000").put("resMsg", "");
	}

	private static JSONObject refuse(String code, String message) throws Exception {
		return new JSONObject().put("resCd", code).put("resMsg", message);
	}

	private static final Pattern NAME = Pattern.compile("; name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile("; filename=\"([^\"]*)\"");

	/** multipart/form-data: each part's headers, then its bytes up to the CRLF before the next boundary. */
	private static Submission parse(HttpExchange exchange, String path) throws IOException {
		Submission s = new Submission(path);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] bytes = exchange.getRequestBody().readAllBytes();
		if (type == null || !type.contains("boundary=")) {
			return s;
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		String body = new String(bytes, StandardCharsets.ISO_8859_1);
		for (String part : body.split(Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			Matcher name = NAME.matcher(part);
			if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			Matcher fileName = FILE_NAME.matcher(headers);
			if (fileName.find()) {
				s.fileFields.add(name.group(1));
				s.fileNames.add(fileName.group(1));
				s.fileBytes.add(content);
			} else {
				s.fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
		}
		return s;
	}
}
