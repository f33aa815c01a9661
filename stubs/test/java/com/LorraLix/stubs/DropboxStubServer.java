package com.LorraLix.stubs;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the Dropbox Core API v1 server, which cannot be had: a small working server for the
 * tests and the start, serving only what account/ApiSession and DropboxAuth call, over a folder on
 * disk. Its sign-in part (OAuth 1.0a request_token, the authorize page, access_token; signatures
 * are not checked) is a plain stand-in that hands tokens to the one configured account and refuses
 * a wrong password. It listens on a free port of 127.0.0.1 from the constructor until stop(), on
 * daemon threads; the app is pointed at it with the system property dropbox.server set to url().
 */
public final class DropboxStubServer extends StubServer {
	private final Map<String, String> callbacks = new HashMap<String, String>(); // request token -> callback
	private final Map<String, String> verifiers = new HashMap<String, String>(); // signed-in request token -> verifier
	private final Set<String> tokens = new HashSet<String>(); // access tokens
	private final Map<String, File> shares = new HashMap<String, File>(); // link id -> item
	private final Map<File, Long> revisions = new HashMap<File, Long>();
	private long lastRevision = 1;

	public DropboxStubServer(File root, String email, String password) throws Exception {
		super(root, email, password, "/");
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
				q.putAll(form(new String(body, UTF_8)));
			}
			Map<String, String> oauth = new HashMap<String, String>();
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
			while (m.find()) {
				oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
			}
			if (path.equals("/1/oauth/request_token")) {
				String token = UUID.randomUUID().toString();
				callbacks.put(token, oauth.get("oauth_callback"));
				reply(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
						+ "&oauth_callback_confirmed=true", "application/x-www-form-urlencoded");
			} else if (path.equals("/1/oauth/authorize") && callbacks.containsKey(q.get("oauth_token"))) {
				authorize(ex, q);
			} else if (path.equals("/1/oauth/access_token")) {
				String verifier = verifiers.remove(oauth.get("oauth_token"));
				if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
					reply(ex, 401, "{\"error\": \"Unauthorized\"}", "text/javascript");
					return;
				}
				String token = UUID.randomUUID().toString();
				tokens.add(token);
				reply(ex, 200, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&uid=1",
						"application/x-www-form-urlencoded");
			} else if (path.startsWith("/s/") && shares.containsKey(path.substring(3)) && shares.get(path.substring(3)).isFile()) {
				reply(ex, 200, Files.readAllBytes(shares.get(path.substring(3)).toPath()), "application/octet-stream");
			} else if (!tokens.contains(oauth.get("oauth_token"))) {
				reply(ex, 401, "{\"error\": \"Unauthorized\"}", "text/javascript");
			} else {
				api(ex, path, q, body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "{\"error\": \"" + e + "\"}", "text/javascript");
		} finally {
			ex.close();
		}
	}

	/** The sign-in page of a request token: the form, then the redirect to the app's callback. */
	private void authorize(HttpExchange ex, Map<String, String> q) throws IOException {
		String token = q.get("oauth_token");
		if (ex.getRequestMethod().equals("GET")) {
			reply(ex, 200, "<html><body><form method=\"post\">E-mail <input name=\"email\"> Password <input name=\"password\""
					+ " type=\"password\"> <input type=\"submit\" value=\"Allow\"></form></body></html>", "text/html");
		} else if (email.equalsIgnoreCase(q.get("email")) && password.equals(q.get("password"))) {
			String verifier = UUID.randomUUID().toString();
			verifiers.put(token, verifier);
			ex.getResponseHeaders().set("Location", callbacks.remove(token) + "?oauth_token=" + token
					+ "&oauth_verifier=" + verifier + "&uid=1");
			reply(ex, 302, new byte[0], "text/html");
		} else {
			reply(ex, 403, "<html><body>Wrong e-mail or password</body></html>", "text/html");
		}
	}

	/** The API calls, on behalf of the signed-in account. */
	@SuppressWarnings("unchecked")
	private void api(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
		Matcher m = Pattern.compile("/1/(metadata|files|files_put|shares)/dropbox(/.*)?|/1/fileops/(\\w+)|/1/account/info").matcher(path);
		if (!m.matches()) {
			json(ex, 404, error("Unknown call"));
			return;
		}
		String call = m.group(1) != null ? m.group(1) : m.group(3) != null ? m.group(3) : "info";
		// The item the call is about (a fileop names it by path or from_path), and a copy's or move's target
		File item = item(m.group(1) != null ? m.group(2) : q.containsKey("from_path") ? q.get("from_path") : q.get("path"));
		File to = q.containsKey("to_path") ? item(q.get("to_path")) : null;
		if (!call.equals("info") && !call.equals("files_put") && !call.equals("create_folder") && !item.exists()
				|| call.equals("files") && !item.isFile()) {
			json(ex, 404, error("Path not found"));
			return;
		}
		if (call.equals("create_folder") && item.exists() || call.equals("files_put") && item.isDirectory()
				|| to != null && to.exists()) {
			json(ex, 403, error("A file or folder already exists at that path"));
			return;
		}
		JSONObject reply = new JSONObject();
		switch (call) {
		case "info":
			JSONObject quota = new JSONObject();
			long used = usage(root);
			quota.put("quota", used + root.getUsableSpace());
			quota.put("normal", used);
			quota.put("shared", 0L);
			// Real account info gives the account's own uid, name and country; this stub fixes uid
			// at 1, takes display_name from the part of the e-mail before '@', and takes country
			// from the server's default locale.
			reply.put("uid", 1L);
			reply.put("display_name", email.substring(0, email.indexOf('@')));
			reply.put("email", email);
			reply.put("country", Locale.getDefault().getCountry());
			reply.put("quota_info", quota);
			break;
		case "metadata":
			// The real metadata call lists a folder's contents unless list is false; this stub
			// lists them only when list is exactly "true".
			reply = meta(item, "true".equals(q.get("list")));
			break;
		case "files":
			reply(ex, 200, Files.readAllBytes(item.toPath()), URLConnection.guessContentTypeFromName(item.getName()));
			return;
		case "files_put":
			item.getParentFile().mkdirs();
			Files.write(item.toPath(), body);
			reply = meta(changed(item), false);
			break;
		case "shares":
			String id = UUID.randomUUID().toString().replace("-", "");
			shares.put(id, item);
			// The real call also returns an expires time and by default a shortened link; here the
			// link is a plain path on this server that never expires.
			reply.put("url", url() + "/s/" + id);
			break;
		case "create_folder":
			item.mkdirs();
			reply = meta(changed(item), false);
			break;
		case "copy":
		case "move":
			copy(item, to);
			if (call.equals("move")) {
				deleteTree(item);
			}
			reply = meta(to, false);
			break;
		case "delete":
			reply = meta(item, false);
			deleteTree(item);
			break;
		default:
			json(ex, 404, error("Unknown call"));
			return;
		}
		json(ex, 200, reply);
	}

	/** The metadata of f as the client reads it, with its entries when list is true. */
	@SuppressWarnings("unchecked")
	private JSONObject meta(File f, boolean list) {
		SimpleDateFormat date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		date.setTimeZone(TimeZone.getTimeZone("GMT"));
		String type = String.valueOf(URLConnection.guessContentTypeFromName(f.getName()));
		// Fewer fields than the real metadata: no rev, size, root, thumb_exists or hash are
		// written, only path, is_dir, bytes, modified, icon and revision.
		JSONObject meta = new JSONObject();
		meta.put("path", "/" + root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/'));
		meta.put("is_dir", f.isDirectory());
		meta.put("bytes", f.isFile() ? f.length() : 0L);
		meta.put("modified", date.format(f.lastModified()));
		meta.put("icon", f.isDirectory() ? "folder" : type.startsWith("image/") ? "page_white_picture"
				: type.startsWith("audio/") ? "music" : type.startsWith("text/") ? "page_white_text" : "page_white");
		meta.put("revision", revisions.containsKey(f) ? revisions.get(f) : 1L);
		if (list && f.isDirectory()) {
			JSONArray contents = new JSONArray();
			for (File child : f.listFiles()) {
				contents.add(meta(child, false));
			}
			meta.put("contents", contents);
		}
		return meta;
	}

	private File changed(File f) {
		revisions.put(f, ++lastRevision);
		return f;
	}

	private File item(String path) {
		return new File(root, path == null ? "" : path);
	}

	private void copy(File from, File to) throws IOException {
		Files.copy(from.toPath(), changed(to).toPath());
		File[] list = from.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			copy(list[i], new File(to, list[i].getName()));
		}
	}

	private static long usage(File f) {
		long used = f.isFile() ? f.length() : 0;
		File[] list = f.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			used += usage(list[i]);
		}
		return used;
	}

	@SuppressWarnings("unchecked")
	private static JSONObject error(String text) {
		JSONObject error = new JSONObject();
		error.put("error", text);
		return error;
	}

	private static void json(HttpExchange ex, int code, JSONObject body) throws IOException {
		reply(ex, code, body.toJSONString(), "text/javascript");
	}

	private static void reply(HttpExchange ex, int code, String body, String type) throws IOException {
		reply(ex, code, body.getBytes(UTF_8), type);
	}
}
