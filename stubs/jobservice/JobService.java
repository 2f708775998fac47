/*
 * Stand-in for the portals' job service, which can't be had here. It answers the calls that
 * code.RestWebservice makes, over HTTP on 127.0.0.1, from the data file jobs.json beside it and
 * from the users and profiles sent to it, which it keeps in memory while it runs.
 */
package jobservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobService {
	private static final long DAY = 24L * 60 * 60 * 1000;
	private final JSONObject sites;
	private final JSONArray jobs;
	private final Map<Integer, JSONObject> users = new HashMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> profiles = new HashMap<Integer, JSONObject>();
	private int nextId = 1;

	public JobService(String dataFile) throws IOException, JSONException {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		sites = data.getJSONObject("sites");
		jobs = data.getJSONArray("jobs");
	}

	/** Starts the service once for this JVM and points jobservice.url at it. */
	public static synchronized String startOnce() throws IOException, JSONException {
		if (System.getProperty("jobservice.url") == null) {
			final JobService service = new JobService("stubs/jobservice/jobs.json");
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/Mobile/", exchange -> service.handle(exchange));
			server.start();
			System.setProperty("jobservice.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/Mobile/");
		}
		return System.getProperty("jobservice.url");
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			String[] raw = exchange.getRequestURI().getRawPath().substring("/Mobile/".length()).split("/");
			String[] p = new String[raw.length];
			for (int i = 0; i < raw.length; i++)
				p[i] = URLDecoder.decode(raw[i], "UTF-8");
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			answer = answer(exchange.getRequestMethod(), p, body).toString();
		} catch (RuntimeException | JSONException e) {
			answer = "{}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Object answer(String method, String[] p, String body) throws JSONException {
		if (Arrays.asList(p).contains(""))
			return new JSONObject(); // an empty path segment matches no call
		switch (method + " " + p[0]) {
		case "GET JobMatchUserLogin": {
			JSONObject u = userByEmail(Integer.parseInt(p[1]), p[2]);
			boolean ok = u != null && u.getString("Password").equals(p[3]);
			return response(ok, ok ? "Logged in" : "Unknown user or password", ok ? u.getInt("Id") : 0);
		}
		case "GET JobMatchUserSendPassword": {
			JSONObject u = userByEmail(Integer.parseInt(p[1]), p[2]);
			if (u != null)
				System.out.println("jobservice: would mail the password to " + p[2]);
			return response(u != null, u != null ? "Password sent" : "Unknown email", u != null ? u.getInt("Id") : 0);
		}
		case "POST JobMatchUser": {
			JSONObject data = new JSONObject(body);
			int site = data.getInt("siteId");
			JSONObject u = data.getJSONObject("user");
			if (userByEmail(site, u.getString("Email")) != null)
				return response(false, "The email is taken", 0);
			u.put("Id", nextId++).put("SiteId", site);
			users.put(u.getInt("Id"), u);
			return response(true, "User created", u.getInt("Id"));
		}
		case "PUT JobMatchUser": {
			JSONObject u = new JSONObject(body).getJSONObject("user");
			JSONObject old = users.get(u.getInt("Id"));
			if (old == null)
				return response(false, "Unknown user", 0);
			old.put("Name", u.getString("Name")).put("Email", u.getString("Email")).put("Password", u.getString("Password"));
			return response(true, "User updated", old.getInt("Id"));
		}
		case "GET JobMatchUser": {
			JSONObject u = users.get(Integer.parseInt(p[2]));
			if (u == null || u.getInt("SiteId") != Integer.parseInt(p[1]))
				return new JSONObject();
			return new JSONObject().put("Id", u.getInt("Id")).put("Name", u.getString("Name")).put("Email", u.getString("Email")).put("Password", u.getString("Password"));
		}
		case "GET Geography":
			return site(p[1], "places");
		case "GET JobType":
			return site(p[1], "jobTypes");
		case "GET Special":
			return site(p[1], "specials");
		case "GET Search":
			return search(Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4]), p[5], Integer.parseInt(p[6]), Integer.parseInt(p[7]));
		case "GET JobDetailsResume": {
			JSONObject job = job(Integer.parseInt(p[1]));
			if (job == null)
				return new JSONObject();
			String site = String.valueOf(job.getInt("site"));
			JSONArray places = job.getJSONArray("places");
			JSONArray sitePlaces = site(site, "places");
			StringBuilder names = new StringBuilder();
			for (int i = 0; i < places.length(); i++)
				names.append(i == 0 ? "" : ", ").append(name(sitePlaces, places.getInt(i)));
			return new JSONObject().put("JobTypes", name(site(site, "jobTypes"), job.getInt("jobType")))
					.put("Specials", name(site(site, "specials"), job.getInt("special")))
					.put("Geographies", names.toString())
					.put("Deadline", "/Date(" + (System.currentTimeMillis() + job.getInt("deadline") * DAY) + ")/");
		}
		case "GET JobDetails": {
			JSONObject job = job(Integer.parseInt(p[1]));
			return job == null ? new JSONObject() : new JSONObject().put("Body", job.getString("text"));
		}
		case "GET JobmatchProfileList": {
			JSONArray list = new JSONArray();
			for (JSONObject profile : profiles.values())
				if (profile.getInt("JobMatchUserId") == Integer.parseInt(p[1]))
					list.put(new JSONObject().put("Key", profile.getInt("Id")).put("Value", profile.getString("Name")));
			return list;
		}
		case "GET JobMatch": {
			JSONObject profile = profiles.get(Integer.parseInt(p[1]));
			return profile == null ? new JSONObject() : profile;
		}
		case "POST JobMatch":
		case "PUT JobMatch": {
			JSONObject profile = new JSONObject(body).getJSONObject("profile");
			if (method.equals("POST"))
				profile.put("Id", nextId++);
			else if (!profiles.containsKey(profile.getInt("Id")))
				return response(false, "Unknown profile", 0);
			profiles.put(profile.getInt("Id"), profile);
			return response(true, "Profile saved", profile.getInt("Id"));
		}
		case "DELETE JobMatch": {
			boolean ok = profiles.remove(Integer.parseInt(p[1])) != null;
			return response(ok, ok ? "Profile deleted" : "Unknown profile", 0);
		}
		case "GET JobMatchList":
			return jobMatches(Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		default:
			return new JSONObject();
		}
	}

	private JSONObject response(boolean success, String message, int id) throws JSONException {
		return new JSONObject().put("Success", success).put("Message", message).put("Id", id);
	}

	private JSONObject userByEmail(int site, String email) throws JSONException {
		for (JSONObject u : users.values())
			if (u.getInt("SiteId") == site && u.getString("Email").equalsIgnoreCase(email))
				return u;
		return null;
	}

	private JSONArray site(String site, String list) throws JSONException {
		JSONObject s = sites.optJSONObject(site);
		return s == null ? new JSONArray() : s.getJSONArray(list);
	}

	private String name(JSONArray list, int key) throws JSONException {
		for (int i = 0; i < list.length(); i++)
			if (list.getJSONObject(i).getInt("Key") == key)
				return list.getJSONObject(i).getString("Value");
		return "";
	}

	private JSONObject job(int id) throws JSONException {
		for (int i = 0; i < jobs.length(); i++)
			if (jobs.getJSONObject(i).getInt("id") == id)
				return jobs.getJSONObject(i);
		return null;
	}

	/** True when place is one of the wanted places or lies under one of them. */
	private boolean placeUnder(JSONArray places, int place, List<Integer> wanted) throws JSONException {
		while (place != 0) {
			if (wanted.contains(place))
				return true;
			int parent = 0;
			for (int i = 0; i < places.length(); i++)
				if (places.getJSONObject(i).getInt("Key") == place)
					parent = places.getJSONObject(i).getInt("Parent");
			place = parent;
		}
		return false;
	}

	private boolean jobIn(JSONObject job, JSONArray places, List<Integer> wanted) throws JSONException {
		JSONArray jobPlaces = job.getJSONArray("places");
		for (int i = 0; i < jobPlaces.length(); i++)
			if (placeUnder(places, jobPlaces.getInt(i), wanted))
				return true;
		return false;
	}

	private JSONObject entry(JSONObject job) throws JSONException {
		return new JSONObject().put("Key", job.getInt("id")).put("Value", job.getString("title"));
	}

	private JSONArray search(int site, int place, int jobType, int special, String text, int pageSize, int page) throws JSONException {
		JSONArray places = site(String.valueOf(site), "places");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < jobs.length(); i++) {
			JSONObject job = jobs.getJSONObject(i);
			if (job.getInt("site") == site
					&& (place == 0 || jobIn(job, places, List.of(place)))
					&& (jobType == 0 || job.getInt("jobType") == jobType)
					&& (special == 0 || job.getInt("special") == special)
					&& (text.equals("null") || (job.getString("title") + " " + job.getString("text")).toLowerCase().contains(text.toLowerCase())))
				found.add(job);
		}
		JSONArray result = new JSONArray();
		for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++)
			result.put(entry(found.get(i)));
		return result;
	}

	private List<Integer> keys(JSONArray list) throws JSONException {
		List<Integer> keys = new ArrayList<Integer>();
		for (int i = 0; i < list.length(); i++)
			keys.add(list.getJSONObject(i).getInt("Key"));
		return keys;
	}

	private JSONArray jobMatches(int userId, int days) throws JSONException {
		JSONArray result = new JSONArray();
		JSONObject u = users.get(userId);
		if (u == null)
			return result;
		JSONArray places = site(String.valueOf(u.getInt("SiteId")), "places");
		for (int i = 0; i < jobs.length(); i++) {
			JSONObject job = jobs.getJSONObject(i);
			if (job.getInt("site") != u.getInt("SiteId") || job.getInt("published") < -days)
				continue;
			for (JSONObject profile : profiles.values()) {
				if (profile.getInt("JobMatchUserId") == userId && profile.getBoolean("Active")
						&& jobIn(job, places, keys(profile.getJSONArray("Geographies")))
						&& keys(profile.getJSONArray("JobTypes")).contains(job.getInt("jobType"))
						&& keys(profile.getJSONArray("Specials")).contains(job.getInt("special"))) {
					result.put(entry(job));
					break;
				}
			}
		}
		return result;
	}
}
