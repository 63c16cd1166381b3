/*
 * A plain stand-in for the app's content server (http://www.app.example/api/?action=...), which
 * cannot be had. Written from the callers: ws/CmdFactory (actions and parameters), the ws callbacks
 * and model/factory/VOFactory (the JSON envelope and every field read). It serves the content kept
 * in stubs/data/ (sponsors.json and one <username>.json per sponsor), answers per request, keeps
 * what is submitted (forms, poll answers, visits) in memory and reflects poll answers in the
 * response counts, and serves placeholder PNGs for the image URLs its data names. It also stands in
 * for the link shortener that share/BitlyTask calls (see handleShorten) and, in TwitterApi, for
 * Twitter's API.
 *
 * Every answer carries "expiry" with the value "expired": the sponsor's licence is expired, and
 * WSUtils.checkExpiry treats any value but "ok" as expired.
 *
 * The app reaches it through the JVM's http.proxyHost / http.proxyPort, so requests come with
 * absolute URIs (GET http://www.app.example/api/?...); routing uses the path only, never the host.
 *
 * Data: sponsors.json holds "new_and_modified" and "deleted" lists of {sponsor_id, username,
 * organization, live, updated}; <username>.json holds that sponsor's sponsor_id, display_name,
 * tint_color, mobile_website, appshare_text, track_analytics and the content of each action:
 * infopage, glossary, topics (allstaticpages), feeds, feedcontent, features, resources.
 * viewer.json is the viewer's own account ("viewer", the username of the default configuration),
 * whose glossary and infopage the viewer asks for; it is not in the sponsor list.
 *
 * Start by hand:  java stubs/server/contentserver/ContentServer.java [port [dataDir]]
 * (port 0 or none picks a free one; dataDir defaults to stubs/data). Plain JDK, no libraries.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class ContentServer {

	/** Every answer says the sponsor is expired (see WSUtils.checkExpiry). */
	public static final String EXPIRY = "expired";

	/** Route table: path prefix to handler; the longest matching prefix wins. */
	private static final Map<String, HttpHandler> ROUTES = new LinkedHashMap<String, HttpHandler>();

	private static HttpServer server;
	private static ExecutorService executor;
	private static Map<String, Object> sponsors;
	private static Map<String, Map<String, Object>> sponsorData;
	private static Set<String> imagePaths;
	private static volatile boolean down;

	private static final List<Map<String, String>> FORMS = new ArrayList<Map<String, String>>();
	private static final List<Map<String, String>> POLL_ANSWERS = new ArrayList<Map<String, String>>();
	private static final List<Map<String, String>> VISITS = new ArrayList<Map<String, String>>();
	/** Long links shortened so far; the short link http://s.example/<n> leads to entry n-1. */
	private static final List<String> LINKS = new ArrayList<String>();

	static {
		ROUTES.put("/api/", ContentServer::handleApi);
		ROUTES.put("/images/", ContentServer::handleImage);
		ROUTES.put("/vi/", ContentServer::handleImage);
		ROUTES.put("/shorten", ContentServer::handleShorten);
		ROUTES.put("/oauth/access_token", TwitterApi::handleAccessToken);
		ROUTES.put("/1/statuses/update.json", TwitterApi::handleUpdate);
		ROUTES.put("/", ContentServer::handleShortLink);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File dir = args.length > 1 ? new File(args[1]) : defaultDataDir();
		int bound = start(port, dir);
		System.out.println("ContentServer on 127.0.0.1:" + bound + ", data " + dir.getAbsolutePath()
				+ " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + bound + ")");
	}

	// ------------------------------------------------------------------ start, stop, state

	/** Starts on 127.0.0.1 (port 0 = any free port) with the data in stubs/data; returns the port. */
	public static int start(int port) throws IOException {
		return start(port, defaultDataDir());
	}

	/** Starts on 127.0.0.1 with the data in theDataDir; returns the port. */
	public static synchronized int start(int port, File theDataDir) throws IOException {
		stop();
		loadData(theDataDir);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ContentServer::dispatch);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "content-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
			executor = null;
		}
	}

	/** The bound port, or -1 when not running. */
	public static synchronized int getPort() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	/**
	 * While down, every api request gets a 503 with an HTML page instead of JSON, as a server in
	 * maintenance answers.
	 */
	public static void setDown(boolean isDown) {
		down = isDown;
	}

	/** Sets the track_analytics a sponsor's answers carry (1 on, 0 off) until the data is loaded again. */
	public static synchronized void setTrackAnalytics(String theUsername, int theValue) {
		sponsorData.get(theUsername).put("track_analytics", theValue);
	}

	/** Form submissions received: username, device_type, phone_id, feature_id and fields[<id>]. */
	public static List<Map<String, String>> getFormSubmissions() {
		return copyOf(FORMS);
	}

	/** Poll answers received: username, device_type, phone_id, feature_id, q, a. */
	public static List<Map<String, String>> getPollAnswers() {
		return copyOf(POLL_ANSWERS);
	}

	/** Forgets everything submitted so far. */
	public static void clearSubmissions() {
		synchronized (FORMS) {
			FORMS.clear();
			POLL_ANSWERS.clear();
			VISITS.clear();
		}
	}

	private static List<Map<String, String>> copyOf(List<Map<String, String>> theList) {
		synchronized (FORMS) {
			List<Map<String, String>> result = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : theList) {
				result.add(new LinkedHashMap<String, String>(m));
			}
			return result;
		}
	}

	private static File defaultDataDir() {
		return new File(System.getProperty("contentserver.data", "stubs/data"));
	}

	// ------------------------------------------------------------------ data

	@SuppressWarnings("unchecked")
	private static void loadData(File theDir) throws IOException {
		sponsors = (Map<String, Object>) Json.parse(read(new File(theDir, "sponsors.json")));
		sponsorData = new LinkedHashMap<String, Map<String, Object>>();
		imagePaths = new HashSet<String>();
		File[] files = theDir.listFiles();
		for (File f : files) {
			String name = f.getName();
			if (name.endsWith(".json") && !name.equals("sponsors.json")) {
				Map<String, Object> data = (Map<String, Object>) Json.parse(read(f));
				sponsorData.put(name.substring(0, name.length() - 5), data);
				collectImages(data);
			}
		}
	}

	private static String read(File theFile) throws IOException {
		return new String(Files.readAllBytes(theFile.toPath()), StandardCharsets.UTF_8);
	}

	/** Gathers every image URL the data names, and the thumbnail URL the app makes per video id. */
	@SuppressWarnings("unchecked")
	private static void collectImages(Object theNode) {
		if (theNode instanceof Map) {
			Map<String, Object> m = (Map<String, Object>) theNode;
			for (Map.Entry<String, Object> e : m.entrySet()) {
				if (e.getKey().equals("youtube") && e.getValue() instanceof String) {
					imagePaths.add("/vi/" + e.getValue() + "/0.jpg");
				}
				collectImages(e.getValue());
			}
			// topic pictures: image_url_prefix + each page's image_base
			if (m.get("image_url_prefix") instanceof String && m.get("categories") instanceof List) {
				String prefix = (String) m.get("image_url_prefix");
				for (Object category : (List<Object>) m.get("categories")) {
					for (Object page : (List<Object>) ((Map<String, Object>) category).get("pages")) {
						String url = prefix + ((Map<String, Object>) page).get("image_base");
						imagePaths.add(url.substring(url.indexOf("/images/")));
					}
				}
			}
			// a youtube feed's items carry the video id in their link
			if (m.get("feeds") instanceof List && m.get("feedcontent") instanceof List) {
				Set<Object> youtubeFeeds = new HashSet<Object>();
				for (Object feed : (List<Object>) m.get("feeds")) {
					if ("youtube".equals(((Map<String, Object>) feed).get("type"))) {
						youtubeFeeds.add(((Map<String, Object>) feed).get("id"));
					}
				}
				for (Object item : (List<Object>) m.get("feedcontent")) {
					Map<String, Object> it = (Map<String, Object>) item;
					if (youtubeFeeds.contains(it.get("feed_id"))) {
						imagePaths.add("/vi/" + it.get("link") + "/0.jpg");
					}
				}
			}
		} else if (theNode instanceof List) {
			for (Object o : (List<Object>) theNode) {
				collectImages(o);
			}
		} else if (theNode instanceof String) {
			String s = (String) theNode;
			int i = s.indexOf("/images/");
			if (s.startsWith("http://") && i > 0 && s.endsWith(".png")) {
				imagePaths.add(s.substring(i));
			}
		}
	}

	// ------------------------------------------------------------------ dispatch

	private static void dispatch(HttpExchange theExchange) throws IOException {
		try {
			String path = theExchange.getRequestURI().getPath();
			HttpHandler handler = null;
			String best = "";
			for (Map.Entry<String, HttpHandler> e : ROUTES.entrySet()) {
				if (path != null && path.startsWith(e.getKey()) && e.getKey().length() > best.length()) {
					best = e.getKey();
					handler = e.getValue();
				}
			}
			if (handler == null) {
				send(theExchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			} else {
				handler.handle(theExchange);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(theExchange, 500, "text/plain", ("Server error: " + e).getBytes(StandardCharsets.UTF_8));
		} finally {
			theExchange.close();
		}
	}

	private static void send(HttpExchange theExchange, int theStatus, String theType, byte[] theBody)
			throws IOException {
		theExchange.getResponseHeaders().set("Content-Type", theType);
		theExchange.sendResponseHeaders(theStatus, theBody.length);
		OutputStream os = theExchange.getResponseBody();
		os.write(theBody);
		os.close();
	}

	/** Query parameters (names and values URL-decoded), then form-body parameters for a POST. */
	private static Map<String, String> params(HttpExchange theExchange) throws IOException {
		Map<String, String> result = new LinkedHashMap<String, String>();
		parseInto(result, theExchange.getRequestURI().getRawQuery());
		if ("POST".equalsIgnoreCase(theExchange.getRequestMethod())) {
			InputStream is = theExchange.getRequestBody();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			parseInto(result, new String(bytes.toByteArray(), StandardCharsets.UTF_8));
		}
		return result;
	}

	private static void parseInto(Map<String, String> theMap, String theRaw) {
		if (theRaw == null || theRaw.isEmpty()) {
			return;
		}
		for (String pair : theRaw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			theMap.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	// ------------------------------------------------------------------ api

	private static void handleApi(HttpExchange theExchange) throws IOException {
		if (down) {
			send(theExchange, 503, "text/html",
					"<html><body><h1>Service temporarily unavailable</h1></body></html>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> p = params(theExchange);
		String action = p.get("action");
		Map<String, Object> answer;
		int status = 200;
		if ("sponsor".equals(action)) {
			answer = sponsor(p);
		} else if ("glossary".equals(action) || "allstaticpages".equals(action) || "infopage".equals(action)
				|| "feeds".equals(action) || "feedcontent".equals(action) || "features".equals(action)
				|| "resources".equals(action) || "formsubmit".equals(action) || "savePoll".equals(action)
				|| "registerVisit".equals(action)) {
			answer = sponsorAction(action, p);
		} else {
			answer = envelope(null, null, "Unknown action: " + action);
			status = 400;
		}
		send(theExchange, status, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
	}

	/** The envelope VOFactory.createServiceResponseVO reads; content is left out when null. */
	private static Map<String, Object> envelope(Object theContent, Map<String, Object> theSponsor, String theMessage) {
		Map<String, Object> env = new LinkedHashMap<String, Object>();
		if (theContent != null) {
			env.put("content", theContent);
		}
		env.put("message", theMessage);
		env.put("expiry", EXPIRY);
		if (theSponsor != null) {
			env.put("tint", theSponsor.get("tint_color"));
			env.put("track_analytics", theSponsor.get("track_analytics"));
		}
		env.put("last_updated", String.valueOf(lastUpdated()));
		return env;
	}

	private static String expiredMessage() {
		return "The sponsor's licence has expired.";
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> sponsorAction(String theAction, Map<String, String> theParams) {
		String username = theParams.get("username");
		Map<String, Object> data;
		synchronized (ContentServer.class) {
			data = username == null ? null : sponsorData.get(username);
		}
		if (data == null) {
			return envelope(null, null, "Unknown sponsor: " + username);
		}
		Object content;
		if ("glossary".equals(theAction)) {
			content = data.get("glossary");
		} else if ("allstaticpages".equals(theAction)) {
			content = data.get("topics");
		} else if ("infopage".equals(theAction)) {
			content = data.get("infopage");
		} else if ("feeds".equals(theAction)) {
			content = data.get("feeds");
		} else if ("feedcontent".equals(theAction)) {
			content = feedContent((List<Object>) data.get("feedcontent"), theParams);
		} else if ("features".equals(theAction)) {
			content = withResponses(username, (List<Object>) data.get("features"));
		} else if ("resources".equals(theAction)) {
			content = withResponses(username, (List<Object>) data.get("resources"));
		} else if ("formsubmit".equals(theAction)) {
			content = formSubmit(username, theParams);
		} else if ("savePoll".equals(theAction)) {
			content = savePoll(username, data, theParams);
		} else {
			content = registerVisit(username, theParams);
		}
		Map<String, Object> env = envelope(content, data, expiredMessage());
		if ("feeds".equals(theAction)) {
			env.put("sponsor_display_name", data.get("display_name"));
		}
		return env;
	}

	/**
	 * Newest first; without the feeds in exclude_feeds (ids joined by "-" or ","); dates at or
	 * below olderThan when given; at most qty items when given.
	 */
	@SuppressWarnings("unchecked")
	private static List<Object> feedContent(List<Object> theItems, Map<String, String> theParams) {
		Set<Long> excluded = new HashSet<Long>();
		String exclude = theParams.get("exclude_feeds");
		if (exclude != null) {
			for (String id : exclude.split("[-,\\s]+")) {
				Long n = number(id);
				if (n != null) {
					excluded.add(n);
				}
			}
		}
		Long olderThan = number(theParams.get("olderThan"));
		Long qty = number(theParams.get("qty"));
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Object o : theItems) {
			Map<String, Object> item = (Map<String, Object>) o;
			long date = ((Number) item.get("date")).longValue();
			if (excluded.contains(((Number) item.get("feed_id")).longValue())
					|| (olderThan != null && date > olderThan)) {
				continue;
			}
			result.add(item);
		}
		Collections.sort(result, (a, b) -> Long.compare(((Number) b.get("date")).longValue(), ((Number) a.get("date")).longValue()));
		if (qty != null && qty >= 0 && result.size() > qty) {
			result = new ArrayList<Map<String, Object>>(result.subList(0, qty.intValue()));
		}
		return new ArrayList<Object>(result);
	}

	private static Long number(String theValue) {
		if (theValue == null) {
			return null;
		}
		try {
			return Long.valueOf(theValue.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A copy of the items whose poll questions count the data's responses plus the answers received. */
	@SuppressWarnings("unchecked")
	private static List<Object> withResponses(String theUsername, List<Object> theItems) {
		List<Object> result = (List<Object>) Json.copy(theItems);
		for (Object o : result) {
			Map<String, Object> item = (Map<String, Object>) o;
			if (item.get("questions") instanceof List) {
				for (Object q : (List<Object>) item.get("questions")) {
					Map<String, Object> question = (Map<String, Object>) q;
					question.put("responses", responses(theUsername, item.get("id"), question));
				}
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> responses(String theUsername, Object theFeatureId, Map<String, Object> theQuestion) {
		Map<String, Object> base = (Map<String, Object>) theQuestion.get("responses");
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (Object c : (List<Object>) theQuestion.get("choices")) {
			String choiceId = String.valueOf(((Map<String, Object>) c).get("id"));
			long count = base != null && base.get(choiceId) instanceof Number ? ((Number) base.get(choiceId)).longValue() : 0;
			synchronized (FORMS) {
				for (Map<String, String> answer : POLL_ANSWERS) {
					if (theUsername.equals(answer.get("username"))
							&& String.valueOf(theFeatureId).equals(answer.get("feature_id"))
							&& String.valueOf(theQuestion.get("id")).equals(answer.get("q"))
							&& choiceId.equals(answer.get("a"))) {
						count++;
					}
				}
			}
			result.put(choiceId, count);
		}
		return result;
	}

	private static Map<String, String> record(Map<String, String> theParams, String... theNames) {
		Map<String, String> entry = new LinkedHashMap<String, String>();
		for (String name : theNames) {
			entry.put(name, theParams.get(name));
		}
		return entry;
	}

	private static Object formSubmit(String theUsername, Map<String, String> theParams) {
		Map<String, String> entry = record(theParams, "username", "device_type", "phone_id", "feature_id");
		int fields = 0;
		for (Map.Entry<String, String> e : theParams.entrySet()) {
			if (e.getKey().startsWith("fields[")) {
				entry.put(e.getKey(), e.getValue());
				fields++;
			}
		}
		int count = 0;
		synchronized (FORMS) {
			FORMS.add(entry);
			for (Map<String, String> f : FORMS) {
				if (theUsername.equals(f.get("username")) && String.valueOf(entry.get("feature_id")).equals(f.get("feature_id"))) {
					count++;
				}
			}
		}
		Map<String, Object> content = new LinkedHashMap<String, Object>();
		content.put("feature_id", entry.get("feature_id"));
		content.put("fields", (long) fields);
		content.put("submissions", (long) count);
		return content;
	}

	@SuppressWarnings("unchecked")
	private static Object savePoll(String theUsername, Map<String, Object> theData, Map<String, String> theParams) {
		synchronized (FORMS) {
			POLL_ANSWERS.add(record(theParams, "username", "device_type", "phone_id", "feature_id", "q", "a"));
		}
		Map<String, Object> content = new LinkedHashMap<String, Object>();
		content.put("feature_id", theParams.get("feature_id"));
		content.put("q", theParams.get("q"));
		for (String list : new String[] {"features", "resources"}) {
			for (Object o : (List<Object>) theData.get(list)) {
				Map<String, Object> item = (Map<String, Object>) o;
				if (!String.valueOf(item.get("id")).equals(theParams.get("feature_id")) || !(item.get("questions") instanceof List)) {
					continue;
				}
				for (Object q : (List<Object>) item.get("questions")) {
					Map<String, Object> question = (Map<String, Object>) q;
					if (String.valueOf(question.get("id")).equals(theParams.get("q"))) {
						content.put("responses", responses(theUsername, item.get("id"), question));
					}
				}
			}
		}
		return content;
	}

	private static Object registerVisit(String theUsername, Map<String, String> theParams) {
		int count = 0;
		synchronized (FORMS) {
			VISITS.add(record(theParams, "username", "device_type", "phone_id", "device_name"));
			for (Map<String, String> v : VISITS) {
				if (theUsername.equals(v.get("username"))) {
					count++;
				}
			}
		}
		Map<String, Object> content = new LinkedHashMap<String, Object>();
		content.put("visits", (long) count);
		return content;
	}

	// ------------------------------------------------------------------ sponsor

	/**
	 * Three forms: with username, that sponsor's info; with newerThan, the sponsors changed or
	 * deleted after it (a value that is not a number, such as "null", means from the start);
	 * without either, the whole list.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> sponsor(Map<String, String> theParams) {
		String username = theParams.get("username");
		if (username != null) {
			Map<String, Object> data;
			Map<String, Object> listed = null;
			synchronized (ContentServer.class) {
				data = sponsorData.get(username);
				for (Object o : (List<Object>) sponsors.get("new_and_modified")) {
					if (username.equals(((Map<String, Object>) o).get("username"))) {
						listed = (Map<String, Object>) o;
					}
				}
			}
			if (data == null) {
				return envelope(null, null, "Unknown sponsor: " + username);
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("sponsor_id", data.get("sponsor_id"));
			info.put("tint_color", data.get("tint_color"));
			info.put("display_name", data.get("display_name"));
			info.put("mobile_website", data.get("mobile_website"));
			info.put("appshare_text", data.get("appshare_text"));
			Map<String, Object> env = envelope(info, data, expiredMessage());
			if (listed != null) {
				env.put("last_updated", String.valueOf(listed.get("updated")));
			}
			return env;
		}
		Long since = number(theParams.get("newerThan"));
		Map<String, Object> content = new LinkedHashMap<String, Object>();
		content.put("new_and_modified", changedSince((List<Object>) sponsors.get("new_and_modified"), since));
		content.put("deleted", changedSince((List<Object>) sponsors.get("deleted"), since));
		return envelope(content, null, expiredMessage());
	}

	@SuppressWarnings("unchecked")
	private static List<Object> changedSince(List<Object> theEntries, Long theSince) {
		List<Object> result = new ArrayList<Object>();
		for (Object o : theEntries) {
			Map<String, Object> entry = (Map<String, Object>) o;
			if (theSince == null || ((Number) entry.get("updated")).longValue() > theSince) {
				Map<String, Object> out = new LinkedHashMap<String, Object>();
				out.put("sponsor_id", entry.get("sponsor_id"));
				out.put("username", entry.get("username"));
				out.put("organization", entry.get("organization"));
				out.put("live", entry.get("live"));
				result.add(out);
			}
		}
		return result;
	}

	/** The newest change in the sponsor list. */
	@SuppressWarnings("unchecked")
	private static long lastUpdated() {
		long last = 0;
		for (String list : new String[] {"new_and_modified", "deleted"}) {
			for (Object o : (List<Object>) sponsors.get(list)) {
				last = Math.max(last, ((Number) ((Map<String, Object>) o).get("updated")).longValue());
			}
		}
		return last;
	}

	// ------------------------------------------------------------------ link shortener

	/**
	 * GET /shorten?longUrl=<URL-encoded link> (http://api.shortener.example/shorten?...) keeps the
	 * link and answers its short link http://s.example/<n> as plain text; the same link gets the
	 * same short link, and a short link of its own is answered as it is.
	 */
	private static void handleShorten(HttpExchange theExchange) throws IOException {
		String longUrl = params(theExchange).get("longUrl");
		if (longUrl == null || longUrl.isEmpty()) {
			send(theExchange, 400, "text/plain", "longUrl missing".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (longUrl.startsWith("http://s.example/")) {
			send(theExchange, 200, "text/plain", longUrl.getBytes(StandardCharsets.UTF_8));
			return;
		}
		int n;
		synchronized (LINKS) {
			n = LINKS.indexOf(longUrl) + 1;
			if (n == 0) {
				LINKS.add(longUrl);
				n = LINKS.size();
			}
		}
		send(theExchange, 200, "text/plain", ("http://s.example/" + n).getBytes(StandardCharsets.UTF_8));
	}

	/** GET /<n> of a short link answers a 301 to its long link; any other unrouted path a 404. */
	private static void handleShortLink(HttpExchange theExchange) throws IOException {
		String longUrl = null;
		String n = theExchange.getRequestURI().getPath().substring(1);
		synchronized (LINKS) {
			if (n.matches("[1-9][0-9]{0,8}") && Integer.parseInt(n) <= LINKS.size()) {
				longUrl = LINKS.get(Integer.parseInt(n) - 1);
			}
		}
		if (longUrl == null) {
			send(theExchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		theExchange.getResponseHeaders().set("Location", longUrl);
		send(theExchange, 301, "text/plain", longUrl.getBytes(StandardCharsets.UTF_8));
	}

	// ------------------------------------------------------------------ images

	/** A small solid-colour PNG, its colour taken from the name, for every image path the data names. */
	private static void handleImage(HttpExchange theExchange) throws IOException {
		String path = theExchange.getRequestURI().getPath();
		boolean known;
		synchronized (ContentServer.class) {
			known = imagePaths.contains(path);
		}
		if (!known) {
			send(theExchange, 404, "text/plain", "No such image".getBytes(StandardCharsets.UTF_8));
			return;
		}
		CRC32 crc = new CRC32();
		crc.update(path.getBytes(StandardCharsets.UTF_8));
		long h = crc.getValue();
		int r = 64 + (int) (h & 0x7f);
		int g = 64 + (int) ((h >> 8) & 0x7f);
		int b = 64 + (int) ((h >> 16) & 0x7f);
		send(theExchange, 200, "image/png", png(80, 80, r, g, b));
	}

	/** Writes an 8-bit RGB PNG of one colour. */
	static byte[] png(int theWidth, int theHeight, int r, int g, int b) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < theHeight; y++) {
			raw.write(0);
			for (int x = 0; x < theWidth; x++) {
				raw.write(r);
				raw.write(g);
				raw.write(b);
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(idat, new Deflater(Deflater.BEST_COMPRESSION));
		z.write(raw.toByteArray());
		z.close();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		writeInt(ihdr, theWidth);
		writeInt(ihdr, theHeight);
		ihdr.write(new byte[] {8, 2, 0, 0, 0});
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream theOut, String theType, byte[] theData) throws IOException {
		byte[] type = theType.getBytes(StandardCharsets.US_ASCII);
		writeInt(theOut, theData.length);
		theOut.write(type);
		theOut.write(theData);
		CRC32 crc = new CRC32();
		crc.update(type);
		crc.update(theData);
		writeInt(theOut, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream theOut, int theValue) {
		theOut.write(theValue >>> 24);
		theOut.write(theValue >>> 16);
		theOut.write(theValue >>> 8);
		theOut.write(theValue);
	}

	// ------------------------------------------------------------------ Twitter

	/*
	 * A plain stand-in for Twitter's API, as twitter4j 2.1.12 calls it for this app, which cannot be
	 * had. Written from the callers: view/dialogs/DialogTwitterLogin (xAuth: getInstance(user,
	 * password), then getOAuthAccessToken) and share/twitter/TwitterShareClient (updateStatus). Its
	 * routes are in ROUTES, served on this server's port; it keeps its state in memory:
	 *
	 *   POST /oauth/access_token (x_auth_username, x_auth_password): a non-empty user name and password
	 *        get a new access token "<user id>-<hex>" with its secret, user_id and screen_name; anything
	 *        else a 401.
	 *   POST /1/statuses/update.json (status), signed with a token given here: answers the posted status
	 *        with a new id; a text that user has posted before is refused (403, "Status is a
	 *        duplicate."); an unknown token gets a 401. OAuth signatures are not checked, so the
	 *        consumer key placeholders the app sets are taken as they are.
	 *
	 * twitter4j reaches it through its own proxy settings (twitter4j.http.proxyHost /
	 * twitter4j.http.proxyPort; its URLs are http://api.twitter.com/...). It sends xAuth over https
	 * all the same (OAuthAuthorization turns the http:// access-token URL into https://), which through
	 * a proxy is a CONNECT tunnel, and com.sun.net.httpserver cannot take a CONNECT. So twitter4j gets
	 * its own entrance, proxyPort(): a plain proxy request is passed on to ContentServer as it is; a
	 * CONNECT is answered, its TLS ended with a certificate for api.twitter.com made by keytool on
	 * first use, and the requests inside are passed on the same way. A client trusts that certificate
	 * through clientSockets() (e.g. HttpsURLConnection.setDefaultSSLSocketFactory).
	 */
	public static final class TwitterApi {

		private static final Pattern OAUTH_TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");

		/** Screen name to user id, token to screen name, and "<screen name>\n<text>" of each post. */
		private static final Map<String, Integer> USERS = new HashMap<String, Integer>();
		private static final Map<String, String> TOKENS = new HashMap<String, String>();
		private static final List<String> POSTS = new ArrayList<String>();
		private static long lastStatusId = 0;

		private static ServerSocket entrance;
		private static SSLContext tls;

		/** The port to give twitter4j as its proxy; the entrance starts on first call. */
		public static synchronized int proxyPort() throws IOException {
			if (entrance == null) {
				entrance = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
				daemon("twitter-entrance", () -> {
					while (true) {
						Socket client = entrance.accept();
						daemon("twitter-tunnel", () -> pass(client));
					}
				});
			}
			return entrance.getLocalPort();
		}

		/** The statuses posted so far, each as "<screen name>\n<text>". */
		public static List<String> getPosts() {
			synchronized (TOKENS) {
				return new ArrayList<String>(POSTS);
			}
		}

		/** Sockets that trust the stand-in's certificate for api.twitter.com. */
		public static SSLSocketFactory clientSockets() throws IOException {
			return tls().getSocketFactory();
		}

		// ------------------------------------------------------------------ routes

		private static void handleAccessToken(HttpExchange theExchange) throws IOException {
			Map<String, String> params = params(theExchange);
			String user = params.get("x_auth_username");
			String password = params.get("x_auth_password");
			if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
				send(theExchange, 401, "text/plain",
						"Invalid user name or password".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String token;
			int id;
			synchronized (TOKENS) {
				if (!USERS.containsKey(user)) {
					USERS.put(user, USERS.size() + 1);
				}
				id = USERS.get(user);
				token = id + "-" + hex();
				TOKENS.put(token, user);
			}
			String answer = "oauth_token=" + token + "&oauth_token_secret=" + hex() + "&user_id=" + id
					+ "&screen_name=" + user;
			send(theExchange, 200, "text/plain", answer.getBytes(StandardCharsets.UTF_8));
		}

		private static void handleUpdate(HttpExchange theExchange) throws IOException {
			String status = params(theExchange).get("status");
			String authorization = theExchange.getRequestHeaders().getFirst("Authorization");
			Matcher token = OAUTH_TOKEN.matcher(authorization == null ? "" : authorization);
			String user;
			Integer userId;
			long id = 0;
			synchronized (TOKENS) {
				user = token.find() ? TOKENS.get(token.group(1)) : null;
				userId = USERS.get(user);
				if (user != null && status != null && !POSTS.contains(user + "\n" + status)) {
					POSTS.add(user + "\n" + status);
					id = ++lastStatusId;
				}
			}
			if (user == null) {
				sendJson(theExchange, 401, error("Could not authenticate with OAuth."));
			} else if (id == 0) {
				sendJson(theExchange, 403, error("Status is a duplicate."));
			} else {
				Map<String, Object> author = new LinkedHashMap<String, Object>();
				author.put("id", userId);
				author.put("screen_name", user);
				author.put("name", user);
				author.put("created_at", "Mon Jan 01 00:00:00 +0000 2024");
				Map<String, Object> answer = new LinkedHashMap<String, Object>();
				answer.put("id", id);
				answer.put("text", status);
				answer.put("created_at", "Mon Jan 01 00:00:00 +0000 2024");
				answer.put("user", author);
				sendJson(theExchange, 200, answer);
			}
		}

		private static Map<String, Object> error(String theMessage) {
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("request", "/1/statuses/update.json");
			answer.put("error", theMessage);
			return answer;
		}

		private static void sendJson(HttpExchange theExchange, int theStatus, Object theAnswer) throws IOException {
			send(theExchange, theStatus, "application/json",
					Json.write(theAnswer).getBytes(StandardCharsets.UTF_8));
		}

		private static String hex() {
			return UUID.randomUUID().toString().replace("-", "");
		}

		// ------------------------------------------------------------------ entrance

		/**
		 * Passes one proxy connection on to ContentServer: a plain request with the head already read,
		 * a CONNECT with its TLS ended here.
		 */
		private static void pass(Socket theClient) throws IOException {
			try (Socket client = theClient; Socket server = new Socket(InetAddress.getLoopbackAddress(), getPort())) {
				byte[] head = readHead(client.getInputStream());
				Socket inner = client;
				if (new String(head, StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					SSLSocket secure = (SSLSocket) tls().getSocketFactory().createSocket(client, null, client.getPort(), false);
					secure.setUseClientMode(false);
					inner = secure;
					head = new byte[0];
				}
				server.getOutputStream().write(head);
				final Socket from = inner;
				daemon("twitter-tunnel", () -> {
					copy(from.getInputStream(), server.getOutputStream());
					server.shutdownOutput();
				});
				copy(server.getInputStream(), inner.getOutputStream());
				inner.close();
			}
		}

		/** The request line and headers, up to and with the empty line, read byte by byte. */
		private static byte[] readHead(InputStream theIn) throws IOException {
			StringBuilder head = new StringBuilder();
			int c;
			while (!head.toString().endsWith("\r\n\r\n") && (c = theIn.read()) >= 0) {
				head.append((char) c);
			}
			return head.toString().getBytes(StandardCharsets.ISO_8859_1);
		}

		private static void copy(InputStream theIn, OutputStream theOut) throws IOException {
			byte[] buf = new byte[8192];
			int n;
			while ((n = theIn.read(buf)) > 0) {
				theOut.write(buf, 0, n);
				theOut.flush();
			}
		}

		/** A key and certificate for api.twitter.com (made by the JDK's keytool), trusted by itself. */
		private static synchronized SSLContext tls() throws IOException {
			if (tls == null) {
				File store = File.createTempFile("twitter-api", ".p12");
				store.delete();
				try {
					Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
							"-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12",
							"-storepass", "stand-in", "-alias", "api.twitter.com", "-keyalg", "RSA",
							"-dname", "CN=api.twitter.com", "-ext", "SAN=dns:api.twitter.com",
							"-validity", "3650").redirectErrorStream(true).start();
					keytool.getInputStream().readAllBytes();
					if (keytool.waitFor() != 0) {
						throw new IOException("keytool failed");
					}
					KeyStore keys = KeyStore.getInstance("PKCS12");
					try (InputStream in = new FileInputStream(store)) {
						keys.load(in, "stand-in".toCharArray());
					}
					KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
					kmf.init(keys, "stand-in".toCharArray());
					TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					tmf.init(keys);
					SSLContext context = SSLContext.getInstance("TLS");
					context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
					tls = context;
				} catch (GeneralSecurityException | InterruptedException e) {
					throw new IOException(e);
				} finally {
					store.delete();
				}
			}
			return tls;
		}

		private interface Work {
			void run() throws IOException;
		}

		private static void daemon(String theName, Work theWork) {
			Thread t = new Thread(() -> {
				try {
					theWork.run();
				} catch (IOException e) {
					// the connection is gone
				}
			}, theName);
			t.setDaemon(true);
			t.start();
		}
	}

	// ------------------------------------------------------------------ JSON

	/**
	 * A small JSON reader and writer: objects are LinkedHashMaps, arrays ArrayLists, numbers Long
	 * (or Double with a fraction or exponent), plus String, Boolean and null.
	 */
	static final class Json {
		private final String s;
		private int i;

		private Json(String theText) {
			s = theText;
		}

		static Object parse(String theText) {
			Json j = new Json(theText);
			Object v = j.value();
			j.ws();
			if (j.i != j.s.length()) {
				throw j.error("trailing text");
			}
			return v;
		}

		@SuppressWarnings("unchecked")
		static Object copy(Object theValue) {
			if (theValue instanceof Map) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				for (Map.Entry<String, Object> e : ((Map<String, Object>) theValue).entrySet()) {
					m.put(e.getKey(), copy(e.getValue()));
				}
				return m;
			}
			if (theValue instanceof List) {
				List<Object> l = new ArrayList<Object>();
				for (Object o : (List<Object>) theValue) {
					l.add(copy(o));
				}
				return l;
			}
			return theValue;
		}

		private IllegalArgumentException error(String theWhat) {
			return new IllegalArgumentException("JSON: " + theWhat + " at " + i);
		}

		private void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		private Object value() {
			ws();
			if (i >= s.length()) {
				throw error("unexpected end");
			}
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				i++;
				ws();
				if (s.charAt(i) == '}') {
					i++;
					return m;
				}
				while (true) {
					ws();
					String key = string();
					ws();
					expect(':');
					m.put(key, value());
					ws();
					if (s.charAt(i) == ',') {
						i++;
					} else {
						expect('}');
						return m;
					}
				}
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				i++;
				ws();
				if (s.charAt(i) == ']') {
					i++;
					return l;
				}
				while (true) {
					l.add(value());
					ws();
					if (s.charAt(i) == ',') {
						i++;
					} else {
						expect(']');
						return l;
					}
				}
			}
			if (c == '"') {
				return string();
			}
			if (s.startsWith("true", i)) {
				i += 4;
				return Boolean.TRUE;
			}
			if (s.startsWith("false", i)) {
				i += 5;
				return Boolean.FALSE;
			}
			if (s.startsWith("null", i)) {
				i += 4;
				return null;
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			String n = s.substring(start, i);
			if (n.isEmpty()) {
				throw error("unexpected character");
			}
			if (n.contains(".") || n.contains("e") || n.contains("E")) {
				return Double.valueOf(n);
			}
			return Long.valueOf(n);
		}

		private void expect(char theChar) {
			if (i >= s.length() || s.charAt(i) != theChar) {
				throw error("expected " + theChar);
			}
			i++;
		}

		private String string() {
			expect('"');
			StringBuilder sb = new StringBuilder();
			while (true) {
				char c = s.charAt(i++);
				if (c == '"') {
					return sb.toString();
				}
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				char e = s.charAt(i++);
				switch (e) {
					case 'b': sb.append('\b'); break;
					case 'f': sb.append('\f'); break;
					case 'n': sb.append('\n'); break;
					case 'r': sb.append('\r'); break;
					case 't': sb.append('\t'); break;
					case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
					default: sb.append(e);
				}
			}
		}

		static String write(Object theValue) {
			StringBuilder sb = new StringBuilder();
			write(sb, theValue);
			return sb.toString();
		}

		@SuppressWarnings("unchecked")
		private static void write(StringBuilder sb, Object v) {
			if (v == null) {
				sb.append("null");
			} else if (v instanceof Map) {
				sb.append('{');
				Iterator<Map.Entry<String, Object>> it = ((Map<String, Object>) v).entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, Object> e = it.next();
					quote(sb, e.getKey());
					sb.append(':');
					write(sb, e.getValue());
					if (it.hasNext()) {
						sb.append(',');
					}
				}
				sb.append('}');
			} else if (v instanceof List) {
				sb.append('[');
				Iterator<Object> it = ((List<Object>) v).iterator();
				while (it.hasNext()) {
					write(sb, it.next());
					if (it.hasNext()) {
						sb.append(',');
					}
				}
				sb.append(']');
			} else if (v instanceof String) {
				quote(sb, (String) v);
			} else {
				sb.append(v);
			}
		}

		private static void quote(StringBuilder sb, String theText) {
			sb.append('"');
			for (int k = 0; k < theText.length(); k++) {
				char c = theText.charAt(k);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
