package com.LorraLix.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the Box REST 1.0 server, which cannot be had: a small working server for the tests
 * and the start, serving only what box/ApiClient calls, over a folder on disk. Its sign-in part
 * (get_ticket, the form posted to /api/1.0/auth/<ticket>, get_auth_token) is a plain stand-in that
 * hands tokens to the one configured account and refuses a wrong password. It listens on a free
 * port of 127.0.0.1 from the constructor until stop(), on daemon threads; the app is pointed at it
 * with the system property box.server set to url().
 */
public final class BoxStubServer extends StubServer {
	private final Map<Long, File> items = new HashMap<Long, File>(); // ids handed out; 0 is the root
	private final Map<Long, String> shares = new HashMap<Long, String>(); // id -> shared name
	private final Map<Long, Long> versions = new HashMap<Long, Long>(); // id -> uploads stored
	private final Map<String, Boolean> tickets = new HashMap<String, Boolean>(); // ticket -> signed in
	private final Set<String> tokens = new HashSet<String>();
	private long nextId = 1;

	public BoxStubServer(File root, String email, String password) throws Exception {
		super(root, email, password, "/api/1.0/");
		items.put(0L, this.root);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			// "", "api", "1.0", then rest | auth/<ticket> | upload/<token>/<folder> | download/<token>/<file>
			String[] path = ex.getRequestURI().getPath().split("/");
			byte[] body = ex.getRequestBody().readAllBytes();
			// The folder to upload into or the file to download, named after a valid token
			File item = path.length == 6 && tokens.contains(path[4]) ? item(path[5]) : null;
			if (path.length == 4 && path[3].equals("rest")) {
				reply(ex, 200, rest(form(ex.getRequestURI().getRawQuery())).getBytes(UTF_8), "text/xml; charset=UTF-8");
			} else if (path.length == 5 && path[3].equals("auth") && tickets.containsKey(path[4])) {
				Map<String, String> f = form(new String(body, UTF_8));
				boolean ok = email.equalsIgnoreCase(f.get("login")) && password.equals(f.get("password"));
				if (ok) {
					tickets.put(path[4], true);
				}
				reply(ex, ok ? 200 : 403, new byte[0], "text/html");
			} else if (item != null && path[3].equals("upload")) {
				reply(ex, 200, upload(item, ex.getRequestHeaders().getFirst("Content-Type"), body).getBytes(UTF_8),
						"text/xml; charset=UTF-8");
			} else if (item != null && item.isFile() && path[3].equals("download")) {
				reply(ex, 200, Files.readAllBytes(item.toPath()), "application/octet-stream");
			} else {
				reply(ex, 404, new byte[0], "text/html");
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, new byte[0], "text/html");
		} finally {
			ex.close();
		}
	}

	private String rest(Map<String, String> q) throws IOException {
		String action = String.valueOf(q.get("action"));
		if (action.equals("get_ticket")) {
			String ticket = UUID.randomUUID().toString();
			tickets.put(ticket, false);
			return xml("get_ticket_ok", el("ticket", ticket));
		}
		if (action.equals("get_auth_token")) {
			if (!Boolean.TRUE.equals(tickets.remove(q.get("ticket")))) {
				return xml("not_logged_in", "");
			}
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			return xml("get_auth_token_ok", el("auth_token", token));
		}
		if (!tokens.contains(q.get("auth_token"))) {
			return xml("not_logged_in", "");
		}
		// The item named by target_id when it is of the kind target names (file or folder)
		File named = item(q.get("target_id"));
		File target = named != null && named.isDirectory() == "folder".equals(q.get("target")) ? named : null;
		switch (action) {
		case "logout":
			tokens.remove(q.get("auth_token"));
			return xml("logout_ok", "");
		case "get_account_info":
			long used = usage(root)[1];
			return xml("get_account_info_ok", "<user>" + el("login", email) + el("email", email) + el("access_id", 1)
					+ el("user_id", 1) + el("space_amount", used + root.getUsableSpace()) + el("space_used", used)
					+ el("max_upload_size", root.getUsableSpace()) + "</user>");
		case "get_account_tree": {
			File dir = item(q.get("folder_id"));
			if (dir == null || !dir.isDirectory()) {
				return xml("e_folder_id", "");
			}
			// One level, not zipped: the form the client asks for (params[]=onelevel, nozip)
			StringBuilder folders = new StringBuilder();
			StringBuilder files = new StringBuilder();
			for (File f : dir.listFiles()) {
				(f.isDirectory() ? folders : files).append(node(f)).append("/>");
			}
			return xml("listing_ok", "<tree>" + node(dir) + "><folders>" + folders + "</folders><files>" + files
					+ "</files></folder></tree>");
		}
		case "get_file_info": {
			File file = item(q.get("file_id"));
			if (file == null || !file.isFile()) {
				return xml("e_access_denied", "");
			}
			String share = shares.get(idOf(file));
			return xml("s_get_file_info", "<info>" + el("file_id", idOf(file)) + el("folder_id", idOf(file.getParentFile()))
					+ el("file_name", file.getName()) + el("created", created(file)) + el("updated", file.lastModified() / 1000)
					+ el("size", file.length()) + el("shared", share == null ? 0 : 1)
					+ (share == null ? "" : el("shared_name", share)) + "</info>");
		}
		case "create_folder": {
			File parent = item(q.get("parent_id"));
			if (parent == null || !parent.isDirectory() || !validName(q.get("name"))) {
				return xml("e_no_parent_folder", "");
			}
			File dir = new File(parent, q.get("name"));
			if (dir.isDirectory()) {
				return xml("s_folder_exists", "<folder>" + el("folder_id", idOf(dir)) + "</folder>");
			}
			return dir.mkdir() ? xml("create_ok", "<folder>" + el("folder_id", idOf(dir)) + el("folder_name", dir.getName())
					+ "</folder>") : xml("e_create_folder", "");
		}
		case "copy": {
			File dest = item(q.get("destination_id"));
			if (target == null || target.isDirectory() || dest == null || !dest.isDirectory()) {
				return xml("e_copy_node", "");
			}
			File copy = new File(dest, target.getName());
			if (copy.exists()) {
				return xml("e_filename_in_use", "");
			}
			Files.copy(target.toPath(), copy.toPath());
			return xml("s_copy_node", el("id", idOf(copy)));
		}
		case "delete":
			if (target == null || target.equals(root)) {
				return xml("e_delete_node", "");
			}
			deleteTree(target);
			// Ids of what is gone are forgotten, with their links and versions.
			items.values().removeIf(f -> under(f, target));
			shares.keySet().retainAll(items.keySet());
			versions.keySet().retainAll(items.keySet());
			return xml("s_delete_node", "");
		case "rename": {
			String name = q.get("new_name");
			if (target == null || target.equals(root) || !validName(name)) {
				return xml("e_rename_node", "");
			}
			File renamed = new File(target.getParentFile(), name);
			if (renamed.exists()) {
				return xml("e_filename_in_use", "");
			}
			if (!target.renameTo(renamed)) {
				return xml("e_rename_node", "");
			}
			// Everything under it keeps its id at the new path.
			items.replaceAll((id, f) -> under(f, target)
					? new File(renamed.getPath() + f.getPath().substring(target.getPath().length())) : f);
			return xml("s_rename_node", "");
		}
		case "public_share":
			if (target == null) {
				return xml("e_share", "");
			}
			shares.putIfAbsent(idOf(target), UUID.randomUUID().toString().replace("-", ""));
			return xml("share_ok", el("public_name", shares.get(idOf(target))));
		case "public_unshare":
			if (target == null) {
				return xml("e_unshare", "");
			}
			shares.remove(idOf(target));
			return xml("unshare_ok", "");
		case "get_versions": {
			if (target == null || target.isDirectory()) {
				return xml("e_access_denied", "");
			}
			Long version = versions.get(idOf(target));
			return xml("s_get_versions", "<versions>" + (version == null ? "" : "<version>" + el("version_id", version)
					+ "</version>") + "</versions>");
		}
		default:
			return xml("application_restricted", "");
		}
	}

	/** Stores the "upload" parts of a multipart/form-data body in dir, replacing a file of that name. */
	private String upload(File dir, String contentType, byte[] body) throws IOException {
		if (dir == null || !dir.isDirectory() || contentType == null || !contentType.contains("boundary=")) {
			return xml("upload_some_files_failed", "");
		}
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		StringBuilder files = new StringBuilder();
		// ISO-8859-1 keeps every byte as one char, so the parts are cut out unchanged.
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("name=\"upload\";\\s*filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
			if (m.find() && validName(new String(m.group(1).getBytes(ISO_8859_1), UTF_8))) {
				File file = new File(dir, new String(m.group(1).getBytes(ISO_8859_1), UTF_8));
				// The data ends with the line break that comes before the next boundary.
				Files.write(file.toPath(), part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1));
				versions.merge(idOf(file), 1L, Long::sum);
				files.append(node(file)).append("/>");
			}
		}
		return xml(files.length() > 0 ? "upload_ok" : "upload_some_files_failed", "<files>" + files + "</files>");
	}

	/** The opening tag of a listing entry, without its end: attributes as get_account_tree gives them. */
	private String node(File f) throws IOException {
		long id = idOf(f);
		long[] use = usage(f);
		String share = shares.get(id);
		return (f.isDirectory() ? "<folder name=" + attr(f.getName()) + " file_count=\"" + use[0] + "\"" : "<file file_name="
				+ attr(f.getName())) + " id=\"" + id + "\" created=\"" + created(f) + "\" updated=\"" + f.lastModified() / 1000
				+ "\" size=\"" + use[1] + "\" shared=\"" + (share == null ? 0 : 1) + "\""
				+ (share == null ? "" : " shared_link=" + attr(url() + "/shared/" + share));
	}

	private long idOf(File f) {
		for (Map.Entry<Long, File> e : items.entrySet()) {
			if (e.getValue().equals(f)) {
				return e.getKey();
			}
		}
		items.put(nextId, f);
		return nextId++;
	}

	private File item(String id) {
		File f = id == null ? null : items.get(Long.valueOf(id));
		return f != null && f.exists() ? f : null;
	}

	/** The number of files under f and their total size in bytes. */
	private static long[] usage(File f) {
		long[] use = { 0, f.isFile() ? f.length() : 0 };
		File[] list = f.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			long[] sub = usage(list[i]);
			use[0] += list[i].isFile() ? 1 : sub[0];
			use[1] += sub[1];
		}
		return use;
	}

	private static long created(File f) throws IOException {
		return Files.readAttributes(f.toPath(), BasicFileAttributes.class).creationTime().to(TimeUnit.SECONDS);
	}

	private static boolean under(File f, File dir) {
		return f.equals(dir) || f.getPath().startsWith(dir.getPath() + File.separator);
	}

	private static boolean validName(String name) {
		return name != null && name.length() > 0 && !name.contains("/") && !name.equals(".") && !name.equals("..");
	}

	private static String xml(String status, String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><status>" + status + "</status>" + content + "</response>";
	}

	private static String el(String tag, Object value) {
		return "<" + tag + ">" + escape(String.valueOf(value)) + "</" + tag + ">";
	}

	private static String attr(String value) {
		return "\"" + escape(value) + "\"";
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
