/*
 * Wraps a remote JSON web service for a job-matching app. Each public method builds a relative
 * path, and for writes a JSON body, then hands it to GetJSONArray or GPPDJsonObject. Those prefix
 * the base URL, call one of the four HTTP helpers and parse the reply text. The results become
 * model objects, or success flags read through SimpleResponse. Every request builds its own client
 * through CreateClient and shuts its connection manager down afterwards, so calls share no
 * connection state. Network and parse failures are logged under the tag "restfull" and otherwise
 * turn into empty JSON, and every call blocks until the reply has been read.
 */
package code;

import android.net.Uri;
import android.util.Log;

import classes.SimpleResponse;
import classes.geolocation;
import classes.jobprofile;
import classes.searchresult;
import classes.speciality;
import classes.user;
import classes.worktype;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestWebservice {

	/**
	 * Base address, taken from the system property "jobservice.url" when set. Sub-paths are
	 * appended with plain concatenation, so the base must end in "/".
	 */
	private static final String URL = System.getProperty("jobservice.url", "http://jobservice.example/Mobile/");

	/**
	 * Sends the site, email and password as path segments of a GET and returns the Id that
	 * SimpleResponse reads from the reply.
	 */
	public int DoLogin(int SiteID, String email, String password) {
		SimpleResponse sr = new SimpleResponse(GPPDJsonObject("JobMatchUserLogin/" + SiteID + "/" + email + "/" + password, "", ActionType.GET));
		return sr.Id;
	}

	public boolean SendPassword(int SiteID, String email) {
		SimpleResponse sr = new SimpleResponse(GPPDJsonObject("JobMatchUserSendPassword/" + SiteID + "/" + email, "", ActionType.GET));
		return sr.Success;
	}

	/**
	 * Posts a body of the form {"siteId":…, "user":{Name, Email, Password}}. A JSONException is
	 * only logged, so whatever was built up to that point is still sent.
	 */
	public boolean CreateNewUser(int SiteID, String Name, String Email, String Password) {
		JSONObject data = new JSONObject();
		try {
			data.put("siteId", SiteID);

			JSONObject newuser = new JSONObject().put("Name", Name).put("Email", Email).put("Password", Password);

			data.put("user", newuser);
		} catch (JSONException e) {
			Log.i("restfull", e.getMessage());
		}

		SimpleResponse sr = new SimpleResponse(GPPDJsonObject("JobMatchUser", data.toString(), ActionType.POST));
		return sr.Success;
	}

	/**
	 * Id is assigned after parsing, so the returned user always carries the requested UserID,
	 * whatever the reply contained.
	 */
	public user GetUser(int SiteID, int UserID) {
		user u = new user(GPPDJsonObject("JobMatchUser/" + SiteID + "/" + UserID, "", ActionType.GET));
		u.Id = UserID;
		return u;
	}

	/**
	 * Uses the same envelope as CreateNewUser plus the user's Id, and sends it with PUT to the
	 * same path that CreateNewUser POSTs to.
	 */
	public boolean EditUser(int SiteID, user u) {
		JSONObject data = new JSONObject();
		try {
			data.put("siteId", SiteID);

			JSONObject newuser = new JSONObject().put("Id", u.Id).put("Name", u.Name).put("Email", u.Email).put("Password", u.Password);

			data.put("user", newuser);
		} catch (JSONException e) {
			Log.i("restfull", e.getMessage());
		}

		JSONObject returned = GPPDJsonObject("JobMatchUser", data.toString(), ActionType.PUT);
		if (new SimpleResponse(returned).Success)
			return true;
		else
			return false;
	}

	/**
	 * The path ends in a trailing slash. Each array element is cast to JSONObject, and an element
	 * whose parsing raises JSONException is logged and skipped while the rest are still added.
	 */
	public ArrayList<searchresult> GetCurrentJobMatch(int userID, int days) {
		JSONArray jsonArray = GetJSONArray("JobMatchList/" + userID + "/" + days + "/");
		ArrayList<searchresult> SearchResults = new ArrayList<searchresult>();

		if (jsonArray != null) {

			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					SearchResults.add(new searchresult((JSONObject) jsonArray.get(i)));
				} catch (JSONException e) {
					Log.i("restfull", e.getMessage());
				}
			}
			return SearchResults;
		}

		return SearchResults;
	}

	/**
	 * Turns the Geo, Speciality and WorkType lists into arrays of {"Key":ID, "Value":…} pairs.
	 * WorkType supplies its Title as the value, the other two their Name.
	 */
	public boolean SaveJobMatchProfile(int userID, jobprofile profile) {
		JSONObject data = new JSONObject();
		JSONArray geoArray = new JSONArray();
		JSONArray specialityArray = new JSONArray();
		JSONArray worktypeArray = new JSONArray();

		try {

			for (int i = 0; i < profile.Geo.size(); i++) {
				JSONObject geoitem = new JSONObject().put("Key", profile.Geo.get(i).ID).put("Value", profile.Geo.get(i).Name);
				geoArray.put(geoitem);
			}

			for (int i = 0; i < profile.Speciality.size(); i++) {
				JSONObject specialityitem = new JSONObject().put("Key", profile.Speciality.get(i).ID).put("Value", profile.Speciality.get(i).Name);
				specialityArray.put(specialityitem);
			}

			for (int i = 0; i < profile.WorkType.size(); i++) {
				JSONObject worktypeitem = new JSONObject().put("Key", profile.WorkType.get(i).ID).put("Value", profile.WorkType.get(i).Title);
				worktypeArray.put(worktypeitem);
			}

			// Collapses the Updates value to a flag: 0 gives false, any other value (for example
			// 2) gives true.
			boolean rd = (profile.Updates.getValue() == 0) ? false : true;

			// Active is sent as the inverse of Deactive. The key names, including "RecievingDays",
			// are written into the request exactly as spelled here.
			JSONObject newprofile = new JSONObject().put("Id", profile.ID).put("Name", profile.Name).put("Geographies", geoArray).put("JobTypes", worktypeArray).put("Specials", specialityArray).put("Active", !profile.Deactive).put("RecievingDays", rd).put("SendEmails", profile.SendEmail).put("JobMatchUserId", userID);

			data.put("profile", newprofile);

		} catch (JSONException e) {
			Log.i("restfull", e.getMessage());
		}

		JSONObject returned;

		// existing profiles are updated, new ones are created
		if (profile.ID > 0)
			returned = GPPDJsonObject("JobMatch", data.toString(), ActionType.PUT);
		else
			returned = GPPDJsonObject("JobMatch", data.toString(), ActionType.POST);

		if (new SimpleResponse(returned).Success)
			return true;
		else
			return false;
	}

	/**
	 * Sends a DELETE with no body and reports the Success flag parsed from the reply.
	 */
	public boolean DeleteJobProfile(int JobProfileID) {
		JSONObject returned = GPPDJsonObject("JobMatch/" + JobProfileID, "", ActionType.DELETE);
		if (new SimpleResponse(returned).Success)
			return true;
		else
			return false;
	}

	/**
	 * Fetches the profile list for one user. The list is empty when the request or parse fails,
	 * and elements that fail to parse are skipped.
	 */
	public ArrayList<jobprofile> GetJobProfiles(int JobMatchUserID) {
		ArrayList<jobprofile> Jobs = new ArrayList<jobprofile>();
		JSONArray jsonArray = GetJSONArray("JobmatchProfileList/" + JobMatchUserID);
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					Jobs.add(new jobprofile((JSONObject) jsonArray.get(i)));
				} catch (JSONException e) {
					Log.i("restfull", e.getMessage());
				}
			}
			return Jobs;
		}
		return Jobs;
	}

	/**
	 * Updates the passed job in place and returns that same instance. If the request fails,
	 * UpdateDetails receives an empty JSONObject.
	 */
	public jobprofile GetJobProfileDetails(jobprofile job) {
		JSONObject json = GPPDJsonObject("JobMatch/" + job.ID, "", ActionType.GET);
		job.UpdateDetails(json);
		return job;
	}

	/**
	 * Lookup list of geographies for a site, filled in the same way as the other list methods.
	 */
	public List<geolocation> GetLocations(int SiteID) {
		JSONArray jsonArray = GetJSONArray("Geography/" + SiteID);
		List<geolocation> locations = new ArrayList<geolocation>();
		if (jsonArray != null) {

			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					locations.add(new geolocation((JSONObject) jsonArray.get(i)));
				} catch (JSONException e) {
					Log.i("restfull", e.getMessage());
				}
			}
			return locations;
		}
		return locations;
	}

	/**
	 * Lookup list of specialities for a site. Elements that fail to parse are logged and left out.
	 */
	public List<speciality> GetSpecialitys(int SiteID) {
		JSONArray jsonArray = GetJSONArray("Special/" + SiteID);
		List<speciality> specialitys = new ArrayList<speciality>();

		if (jsonArray != null) {

			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					specialitys.add(new speciality((JSONObject) jsonArray.get(i)));
				} catch (JSONException e) {
					Log.i("restfull", e.getMessage());
				}
			}
			return specialitys;
		}

		return specialitys;
	}

	/**
	 * Lookup list of work types for a site, empty when the request fails.
	 */
	public List<worktype> GetWorktype(int SiteID) {
		JSONArray jsonArray = GetJSONArray("JobType/" + SiteID);
		List<worktype> worktype = new ArrayList<worktype>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					worktype.add(new worktype((JSONObject) jsonArray.get(i)));
				} catch (JSONException e) {
					Log.i("restfull", e.getMessage());
				}
			}
			return worktype;
		}
		return worktype;
	}

	/**
	 * SearchText must not be null, because length() is called on it. Non-empty text is
	 * URI-encoded, so "java dev" becomes "java%20dev" and cannot break the path. Empty text is
	 * replaced by the literal segment "null", so the path always keeps its eight segments.
	 */
	public ArrayList<searchresult> GetSearchResults(String SearchText, int SiteID, int GeoID, int WorkID, int SpecialityID, int pageSize, int page) {
		if (SearchText.length() > 0) {
			SearchText = Uri.encode(SearchText);
		} else
			SearchText = "null";
		JSONArray jsonArray = GetJSONArray("Search/" + SiteID + "/" + GeoID + "/" + WorkID + "/" + SpecialityID + "/" + SearchText + "/" + pageSize + "/" + page);
		ArrayList<searchresult> SearchResults = new ArrayList<searchresult>();

		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					SearchResults.add(new searchresult((JSONObject) jsonArray.get(i)));
				} catch (JSONException e) {
					Log.i("restfull", e.getMessage());
				}
			}
			return SearchResults;
		}
		return SearchResults;
	}

	/**
	 * Fills summary fields of sr from the reply and returns the same instance. Each field arrives
	 * as a plain string and is wrapped in a model object with id 0, and Geo is replaced by that
	 * single entry.
	 */
	public searchresult GetDetailsResume(searchresult sr) {
		JSONObject json = GPPDJsonObject("JobDetailsResume/" + sr.ID, "", ActionType.GET);

		try {
			// Deadline is read first, so if that key is missing the JSONException is thrown before
			// any field of sr changes. A key missing later leaves the fields set before it already
			// updated.
			String date = json.getString("Deadline");
			sr.WorkType = new worktype(0, json.getString("JobTypes"));
			sr.Speciality = new speciality(0, json.getString("Specials"));
			sr.Geo.clear();
			sr.Geo.add(new geolocation(0, json.getString("Geographies"), 0));
			// the deadline arrives as "/Date(millis)/"
			sr.Deadline = new Date(Long.valueOf(date.substring((date.indexOf("(") + 1), date.indexOf(")"))));

		} catch (JSONException e) {
			Log.i("restfull", e.getMessage());
		}

		return sr;
	}

	/**
	 * Copies the "Body" string into HTMLDetails. If the key is absent, the previous value stays
	 * and the error is only logged.
	 */
	public searchresult GetDetails(searchresult sr) {
		JSONObject object = GPPDJsonObject("JobDetails/" + sr.ID, "", ActionType.GET);

		try {
			sr.HTMLDetails = object.getString("Body");
		} catch (JSONException e) {
			Log.i("restfull", e.getMessage());
		}
		return sr;
	}

	/**
	 * Always issues a GET. It starts from an empty array, so a failed request (which yields "") or
	 * unparseable text returns an empty array rather than null.
	 */
	private JSONArray GetJSONArray(String subURL) {

		JSONArray array = new JSONArray();

		try {
			array = new JSONArray(GetRequest(URL + subURL));
		} catch (JSONException e) {
			Log.i("restfull", e.getMessage());
		}

		return array;
	}

	/**
	 * Dispatches on action. JSONstring is only sent for PUT and POST. An empty or invalid reply
	 * fails to parse, so the method returns a new empty JSONObject.
	 */
	private JSONObject GPPDJsonObject(String subURL, String JSONstring, ActionType action) {
		JSONObject json = new JSONObject();
		try {
			switch (action) {
			case GET:
				json = new JSONObject(GetRequest(URL + subURL));
				break;
			case PUT:
				json = new JSONObject(PutRequest(URL + subURL, JSONstring));
				break;
			case POST:
				json = new JSONObject(PostRequest(URL + subURL, JSONstring));
				break;
			case DELETE:
				json = new JSONObject(DeleteRequest(URL + subURL));
				break;
			}

		} catch (JSONException e) {
			Log.i("restfull", e.getMessage());
		}

		return json;
	}

	/**
	 * Returns the response body as text, or "" when the request throws a caught exception or the
	 * response has no entity.
	 */
	private String GetRequest(String url) {

		String result = "";

		HttpClient httpclient = CreateClient();

		HttpGet httpget = new HttpGet(url);
		HttpResponse response;

		try {
			response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();

			if (entity != null) {

				InputStream instream = entity.getContent();
				result = convertStreamToString(instream);
				instream.close();
			}
		} catch (ClientProtocolException e) {
			Log.i("restfull", e.getMessage());
		} catch (IOException e) {
			Log.i("restfull", e.getMessage());
		}
		// Shutdown follows both the success path and the caught exceptions, which releases the
		// per-call connection manager that CreateClient built.
		httpclient.getConnectionManager().shutdown();

		return result;
	}

	/**
	 * Sends JSONstring as a UTF-8 entity with Content-type application/json. It returns "" on
	 * failure, like GetRequest.
	 */
	private String PutRequest(String url, String JSONstring) {

		String result = "";

		HttpClient httpclient = CreateClient();

		HttpPut httpput = new HttpPut(url);
		httpput.setHeader("Content-type", "application/json");
		HttpResponse response;

		try {

			StringEntity requestEntity = new StringEntity(JSONstring, "UTF-8");
			httpput.setEntity(requestEntity);

			response = httpclient.execute(httpput);
			HttpEntity entity = response.getEntity();

			if (entity != null) {

				InputStream instream = entity.getContent();
				result = convertStreamToString(instream);
				instream.close();
			}
		} catch (ClientProtocolException e) {
			Log.i("restfull", e.getMessage());
		} catch (IOException e) {
			Log.i("restfull", e.getMessage());
		}
		httpclient.getConnectionManager().shutdown();

		return result;
	}

	/**
	 * Same flow as PutRequest but with POST: UTF-8 JSON body, the reply text on success, "" on a
	 * caught failure.
	 */
	private String PostRequest(String url, String JSONstring) {

		String result = "";

		HttpClient httpclient = CreateClient();

		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("Content-type", "application/json");
		HttpResponse response;

		try {
			StringEntity requestEntity = new StringEntity(JSONstring, "UTF-8");
			httppost.setEntity(requestEntity);

			response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				InputStream instream = entity.getContent();
				result = convertStreamToString(instream);
				instream.close();
			}
		} catch (ClientProtocolException e) {
			Log.i("restfull", e.getMessage());
		} catch (IOException e) {
			Log.i("restfull", e.getMessage());
		}
		httpclient.getConnectionManager().shutdown();

		return result;
	}

	/**
	 * Sets a JSON Content-type even though no entity is attached. The reply is read the same way
	 * as in the other helpers.
	 */
	private String DeleteRequest(String url) {

		String result = "";

		HttpClient httpclient = CreateClient();

		HttpDelete httpdelete = new HttpDelete(url);
		httpdelete.setHeader("Content-type", "application/json");
		HttpResponse response;

		try {
			response = httpclient.execute(httpdelete);
			HttpEntity entity = response.getEntity();

			if (entity != null) {

				InputStream instream = entity.getContent();
				result = convertStreamToString(instream);
				instream.close();
			}
		} catch (ClientProtocolException e) {
			Log.i("restfull", e.getMessage());
		} catch (IOException e) {
			Log.i("restfull", e.getMessage());
		}
		httpclient.getConnectionManager().shutdown();

		return result;
	}

	/**
	 * Registers http on port 80 and https on port 443 with the default socket factories, forces
	 * HTTP/1.1 and uses a thread-safe connection manager. A new client is built for every request.
	 */
	private HttpClient CreateClient() {
		HttpClient client = null;
		SchemeRegistry schemeRegistry = new SchemeRegistry();

		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);

		client = new DefaultHttpClient(ccm, params);
		return client;
	}

	// returns the contents of an InputStream as a String
	private String convertStreamToString(InputStream is) {
		// The reader uses the platform's default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			// readLine strips each line ending and a "\n" is appended back, so "ab\r\ncd" becomes
			// "ab\ncd\n". A read error returns the text collected so far.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closes the stream in every case. The callers close it again after this method
				// returns.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Chooses the HTTP method inside GPPDJsonObject. Each constant also carries a fixed number
	 * from 1 to 4, readable through getValue.
	 */
	public enum ActionType {
		GET(1), POST(2), PUT(3), DELETE(4);

		private final int id;

		ActionType(int id) {
			this.id = id;
		}

		public int getValue() {
			return id;
		}
	}

}
