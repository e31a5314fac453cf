/*
 * Stand-in for the school's web server (index.php?r=webInterface/...), which cannot be had here.
 * A small working replacement on 127.0.0.1:80 (stubs/hosts points the app's host names here): a
 * plain HTTP/1.1 socket server, so that any path is taken, routed by r=, GET parameters or a JSON
 * body for POST. State is kept in memory, seeded from
 * seed.json beside this file; every answer is computed from that data and the request.
 */
package schoolserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolServer {
	private static ServerSocket socket;
	/** The server's state: the seed with its relative times made absolute ("t", epoch millis). */
	public static JSONObject db;
	private static final Random RANDOM = new Random();

	public static synchronized void start() throws Exception {
		stop();
		db = seed();
		final ServerSocket listening = new ServerSocket();
		listening.setReuseAddress(true);
		listening.bind(new InetSocketAddress("127.0.0.1", 80));
		socket = listening;
		Thread accept = new Thread(() -> {
			while (!listening.isClosed()) {
				try {
					final Socket client = listening.accept();
					new Thread(() -> serve(client)).start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "school-server");
		accept.setDaemon(true);
		accept.start();
	}

	public static synchronized void stop() throws IOException {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	/** One HTTP/1.1 exchange. Any path is taken ("//index.php" too): only the query and body count. */
	private static void serve(Socket client) {
		try (Socket c = client) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			OutputStream out = c.getOutputStream();
			String[] request = readLine(in).split(" ");
			int length = 0;
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
				String header = line.toLowerCase(Locale.US);
				if (header.startsWith("content-length:")) {
					length = Integer.parseInt(header.substring(15).trim());
				} else if (header.startsWith("expect:") && header.contains("100-continue")) {
					out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					out.flush();
				}
			}
			String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
			String answer;
			try {
				Map<String, String> q = new HashMap<String, String>();
				int mark = request[1].indexOf('?');
				for (String pair : mark < 0 ? new String[0] : request[1].substring(mark + 1).split("&")) {
					int i = pair.indexOf('=');
					if (i > 0) {
						q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
					}
				}
				String r = q.containsKey("r") ? q.get("r").replace("webInterface/", "") : "";
				synchronized (SchoolServer.class) {
					answer = route(r, q, body.isEmpty() ? null : new JSONObject(body));
				}
			} catch (Exception e) {
				e.printStackTrace();
				answer = null;
			}
			byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
			out.write(("HTTP/1.1 " + (answer == null ? "500 Server Error" : "200 OK")
					+ "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + bytes.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			out.write(bytes);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	private static String route(String r, Map<String, String> q, JSONObject body) throws Exception {
		String userid = q.get("userid");
		boolean teacher = "1".equals(q.get("isteacher"));
		switch (r) {
		case "getversion":
			return new JSONObject().put("number", db.getString("version")).toString();
		case "getcode": {
			if (byMobile("parents", q.get("mobile")) == null && byMobile("teachers", q.get("mobile")) == null) {
				return error("noexist");
			}
			return new JSONObject().put("code", 1000 + RANDOM.nextInt(9000)).toString();
		}
		case "register":
			return register(q.get("mobile"), q.get("idcard"));
		case "login":
			return login(q.get("mobile"), q.get("password"));
		case "classlist":
			return classlist(find("teachers", userid));
		case "newattence":
			return newAttendance(q.get("mobile"));
		case "bindlist":
			return bindlist(find("parents", userid));
		case "bind":
			return bind(body);
		case "homework":
		case "notice":
			return messages(r.equals("homework") ? "homework" : "notices", userid, teacher);
		case "publish":
			return publish(body);
		case "comment":
			return comments(userid, teacher);
		case "attence":
			return teacher ? todayAttendance(userid) : weekAttendance(userid);
		case "transcript":
			return transcript(find("students", userid));
		case "schedule":
			return schedule(teacher ? userid : find("students", userid).getString("classid"));
		case "cookbook":
			return new JSONArray(where("cookbook", "schoolid", q.get("schoolid"))).toString();
		case "students": {
			JSONArray out = new JSONArray();
			for (JSONObject s : where("students", "classid", q.get("classid"))) {
				out.put(new JSONObject().put("id", s.get("id")).put("name", s.get("name")));
			}
			return out.toString();
		}
		case "nowpos":
			return nowpos(q.get("imei"));
		case "device":
			return device(body);
		case "video":
			return db.getJSONArray("videos").toString();
		case "addressbook":
			return addressbook(userid, teacher);
		case "trajectory":
			return trajectory(q.get("imei"), parse(q.get("start")), parse(q.get("end")));
		default:
			return error("unknown");
		}
	}

	private static String error(String what) throws JSONException {
		return new JSONObject().put("error", what).toString();
	}

	private static String register(String mobile, String idcard) throws JSONException {
		if (idcard != null) {
			JSONObject parent = byMobile("parents", mobile);
			if (parent == null) {
				return error("noexist");
			}
			for (JSONObject s : students(parent)) {
				if (s.getString("idcard").equals(idcard)) {
					return new JSONObject().put("isteacher", 0).toString();
				}
			}
			return error("nocard");
		}
		return byMobile("teachers", mobile) == null ? error("noexist")
				: new JSONObject().put("isteacher", 1).toString();
	}

	private static String login(String mobile, String password) throws JSONException {
		JSONObject parent = byMobile("parents", mobile);
		JSONObject teacher = byMobile("teachers", mobile);
		JSONObject user = parent != null ? parent : teacher;
		if (user == null) {
			return error("noexist");
		}
		if (!user.getString("password").equals(password)) {
			return error("password");
		}
		if (parent != null) {
			JSONArray list = new JSONArray();
			for (JSONObject s : students(parent)) {
				JSONObject clazz = find("classes", s.getString("classid"));
				JSONObject school = find("schools", clazz.getString("schoolid"));
				list.put(new JSONObject().put("id", s.get("id")).put("name", s.get("name"))
						.put("stdno", s.get("stdno")).put("idcard", s.get("idcard"))
						.put("schoolid", school.get("id")).put("classid", clazz.get("id")).put("isbind", "1")
						.put("gender", s.get("gender")).put("createtime", "2024-09-01 08:00:00")
						.put("lasttime", format(System.currentTimeMillis()))
						.put("schoolname", school.get("name")).put("siteurl", school.get("siteurl"))
						.put("classname", clazz.get("name")).put("imei", s.get("imei")));
			}
			JSONObject p = new JSONObject().put("mobile", parent.get("mobile")).put("id", parent.get("id"))
					.put("name", parent.get("name")).put("status", parent.get("status"));
			return new JSONObject().put("isteacher", 0).put("parents", p).put("student", list).toString();
		}
		JSONObject school = find("schools", teacher.getString("schoolid"));
		return new JSONObject().put("isteacher", 1).put("id", teacher.get("id")).put("name", teacher.get("name"))
				.put("mobile", teacher.get("mobile")).put("schoolid", school.get("id"))
				.put("siteurl", school.get("siteurl"))
				.put("isheader", headClass(teacher.getString("id")) == null ? 0 : 1).toString();
	}

	private static String classlist(JSONObject teacher) throws JSONException {
		JSONArray classes = new JSONArray(), courses = new JSONArray();
		JSONObject classCourse = new JSONObject();
		Set<String> courseIds = new LinkedHashSet<String>();
		JSONArray ids = teacher.getJSONArray("classes");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject c = find("classes", ids.getString(i));
			classes.put(new JSONObject().put("id", c.get("id")).put("name", c.get("name")));
			classCourse.put(c.getString("id"), c.getJSONArray("courses"));
			for (int j = 0; j < c.getJSONArray("courses").length(); j++) {
				courseIds.add(c.getJSONArray("courses").getString(j));
			}
		}
		for (String id : courseIds) {
			courses.put(new JSONObject().put("id", id).put("name", find("courses", id).get("name")));
		}
		return new JSONObject().put("classlist", classes).put("courselist", courses)
				.put("class_course", classCourse).toString();
	}

	/** Today's records of the parent's students that were not yet sent to this mobile, newest first. */
	private static String newAttendance(String mobile) throws JSONException {
		JSONObject parent = byMobile("parents", mobile);
		JSONArray out = new JSONArray();
		if (parent == null) {
			return out.toString();
		}
		JSONArray studentIds = new JSONArray();
		for (JSONObject s : students(parent)) {
			studentIds.put(new JSONObject().put("id", s.get("id")));
		}
		JSONObject sent = db.getJSONObject("sent");
		JSONArray sentHere = sent.has(mobile) ? sent.getJSONArray(mobile) : new JSONArray();
		sent.put(mobile, sentHere);
		List<JSONObject> records = new ArrayList<JSONObject>();
		JSONArray all = db.getJSONArray("records");
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			if (a.getLong("t") >= startOfDay(0) && !contains(sentHere, a.getString("key"))
					&& contains(parent.getJSONArray("students"), a.getString("studentid"))) {
				records.add(a);
			}
		}
		sortByTime(records, true);
		for (JSONObject a : records) {
			sentHere.put(a.getString("key"));
			out.put(new JSONObject().put("id", a.get("studentid"))
					.put("name", find("students", a.getString("studentid")).get("name"))
					.put("inout", a.get("inout")).put("recordtime", format(a.getLong("t")))
					.put("student", studentIds));
		}
		return out.toString();
	}

	private static String bindlist(JSONObject parent) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray parents = db.getJSONArray("parents");
		for (int i = 0; i < parents.length(); i++) {
			JSONObject p = parents.getJSONObject(i);
			if (p != parent && "2".equals(p.getString("status")) && shareStudent(p, parent)) {
				out.put(new JSONObject().put("name", p.get("name")).put("mobile", p.get("mobile")));
			}
		}
		return out.toString();
	}

	/** A guardian bound to the given students, who can then log in with status "2". */
	private static String bind(JSONObject b) throws JSONException {
		String mobile = b.optString("mobile");
		boolean ok = !mobile.isEmpty() && byMobile("parents", mobile) == null && byMobile("teachers", mobile) == null;
		JSONArray students = new JSONArray();
		JSONArray ids = b.optJSONArray("studentid");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			ok &= find("students", ids.getString(i)) != null;
			students.put(ids.getString(i));
		}
		if (ok && students.length() > 0) {
			db.getJSONArray("parents").put(new JSONObject().put("id", nextId("parents")).put("name", b.getString("name"))
					.put("mobile", mobile).put("password", b.getString("loginpassword")).put("status", "2")
					.put("students", students));
			return new JSONObject().put("success", true).toString();
		}
		return new JSONObject().put("success", false).toString();
	}

	/** Homework or notices: a student's class (parent), or the 5 newest a teacher sent. */
	private static String messages(String table, String userid, boolean teacher) throws JSONException {
		List<JSONObject> list = teacher ? where(table, "senduid", userid)
				: where(table, "classid", find("students", userid).getString("classid"));
		sortByTime(list, true);
		JSONArray out = new JSONArray();
		for (JSONObject m : list.subList(0, teacher ? Math.min(5, list.size()) : list.size())) {
			JSONObject clazz = find("classes", m.getString("classid"));
			out.put(new JSONObject().put("title", m.get("title")).put("content", m.get("content"))
					.put("class", clazz.get("name")).put("create", m.get("create"))
					.put("senduser", find("teachers", m.getString("senduid")).get("name"))
					.put("school", find("schools", clazz.getString("schoolid")).get("name")));
		}
		return out.toString();
	}

	private static String publish(JSONObject b) throws JSONException {
		if (b.has("comment")) {
			JSONObject c = b.getJSONObject("comment");
			JSONArray failed = new JSONArray();
			JSONArray ids = c.getJSONArray("studentid");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject s = find("students", ids.getString(i));
				if (s == null || !s.getString("classid").equals(c.getString("classid"))
						|| find("teachers", c.getString("senduid")) == null) {
					failed.put(ids.get(i));
					continue;
				}
				db.getJSONArray("comments").put(new JSONObject().put("studentid", s.get("id"))
						.put("classid", s.get("classid")).put("senduid", c.getString("senduid"))
						.put("courseid", c.getString("courseid")).put("content", c.getString("content"))
						.put("create", c.getString("createtime")).put("t", System.currentTimeMillis()));
			}
			return new JSONObject().put("error", failed).toString();
		}
		String table = b.has("homework") ? "homework" : "notices";
		JSONObject m = b.getJSONObject(b.has("homework") ? "homework" : "classInform");
		boolean ok = find("classes", m.optString("classid")) != null && find("teachers", m.optString("senduid")) != null
				&& !m.optString("title").isEmpty() && !m.optString("content").isEmpty();
		if (ok) {
			db.getJSONArray(table).put(new JSONObject(m.toString()).put("create", m.getString("createtime"))
					.put("t", System.currentTimeMillis()));
		}
		return new JSONObject().put("success", ok).toString();
	}

	private static String comments(String userid, boolean teacher) throws JSONException {
		List<JSONObject> list = where("comments", teacher ? "senduid" : "studentid", userid);
		sortByTime(list, true);
		JSONArray out = new JSONArray();
		for (JSONObject c : list) {
			JSONObject clazz = find("classes", c.getString("classid"));
			out.put(new JSONObject().put("content", c.get("content")).put("class", clazz.get("name"))
					.put("school", find("schools", clazz.getString("schoolid")).get("name"))
					.put("student_name", find("students", c.getString("studentid")).get("name"))
					.put("senduser", find("teachers", c.getString("senduid")).get("name"))
					.put("create", c.get("create")));
		}
		return out.toString();
	}

	/** This week's records (Monday on) of one student. */
	private static String weekAttendance(String studentid) throws JSONException {
		long monday = startOfDay(weekday(System.currentTimeMillis()) - 1);
		JSONArray out = new JSONArray();
		for (JSONObject a : where("records", "studentid", studentid)) {
			if (a.getLong("t") >= monday) {
				out.put(new JSONObject().put("weekday", weekday(a.getLong("t")))
						.put("inout", a.get("inout")).put("recordtime", format(a.getLong("t"))));
			}
		}
		return out.toString();
	}

	/** Today's records of the head teacher's class; a row with null inout for a student with none. */
	private static String todayAttendance(String teacherid) throws JSONException {
		JSONArray out = new JSONArray();
		JSONObject clazz = headClass(teacherid);
		if (clazz == null) {
			return out.toString();
		}
		for (JSONObject s : where("students", "classid", clazz.getString("id"))) {
			boolean any = false;
			for (JSONObject a : where("records", "studentid", s.getString("id"))) {
				if (a.getLong("t") >= startOfDay(0)) {
					any = true;
					out.put(new JSONObject().put("id", s.get("id")).put("name", s.get("name"))
							.put("inout", a.get("inout")).put("recordtime", format(a.getLong("t")))
							.put("time", a.getLong("t") / 1000));
				}
			}
			if (!any) {
				out.put(new JSONObject().put("id", s.get("id")).put("name", s.get("name"))
						.put("inout", JSONObject.NULL).put("recordtime", JSONObject.NULL).put("time", JSONObject.NULL));
			}
		}
		return out.toString();
	}

	/** Per exam of the student's class: score, class average, top score and rank per subject. */
	private static String transcript(JSONObject student) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject exam : where("exams", "classid", student.getString("classid"))) {
			JSONArray scores = exam.getJSONArray("scores");
			JSONArray list = new JSONArray();
			for (int i = 0; i < scores.length(); i++) {
				JSONObject mine = scores.getJSONObject(i);
				if (!mine.getString("studentid").equals(student.getString("id"))) {
					continue;
				}
				double sum = 0, top = 0;
				int n = 0, rank = 1;
				for (int j = 0; j < scores.length(); j++) {
					JSONObject other = scores.getJSONObject(j);
					if (other.getString("courseid").equals(mine.getString("courseid"))) {
						double score = other.getDouble("score");
						sum += score;
						n++;
						top = Math.max(top, score);
						rank += score > mine.getDouble("score") ? 1 : 0;
					}
				}
				list.put(new JSONObject().put("subject_name", find("courses", mine.getString("courseid")).get("name"))
						.put("subject_score", mine.get("score"))
						.put("avg", String.format(Locale.US, "%.1f", sum / n))
						.put("top", String.valueOf((int) top)).put("sort", rank));
			}
			JSONObject clazz = find("classes", exam.getString("classid"));
			out.put(new JSONObject().put("title", exam.get("title"))
					.put("school", find("schools", clazz.getString("schoolid")).get("name"))
					.put("class", clazz.get("name")).put("score_list", list));
		}
		return out.toString();
	}

	private static String schedule(String classid) throws JSONException {
		JSONObject clazz = find("classes", classid);
		String school = find("schools", clazz.getString("schoolid")).getString("name");
		JSONArray out = new JSONArray();
		for (JSONObject l : where("schedule", "classid", classid)) {
			out.put(new JSONObject().put("week", l.get("week")).put("school", school).put("class", clazz.get("name"))
					.put("lesson", l.get("lesson")).put("course", find("courses", l.getString("courseid")).get("name")));
		}
		return out.toString();
	}

	private static String nowpos(String imei) throws JSONException {
		List<JSONObject> list = where("positions", "imei", imei);
		if (imei == null || imei.isEmpty() || list.isEmpty()) {
			return "";
		}
		sortByTime(list, true);
		JSONObject p = list.get(0);
		return new JSONObject().put("lat", p.get("lat")).put("lng", p.get("lng")).put("power", p.get("power"))
				.put("signal", p.get("signal")).put("datetime", format(p.getLong("t"))).toString();
	}

	/** Saves a student's device settings: [] saved, ["reged"] when another student holds the imei. */
	private static String device(JSONObject b) throws JSONException {
		JSONObject student = find("students", b.optString("studentid"));
		if (student == null) {
			return error("nostudent");
		}
		String imei = b.optString("imei");
		for (JSONObject s : where("students", "imei", imei)) {
			if (!imei.isEmpty() && s != student) {
				return new JSONArray().put("reged").toString();
			}
		}
		student.put("imei", imei).put("device", b);
		return new JSONArray().toString();
	}

	/** A parent sees the class's teachers; a teacher the guardians of the teacher's classes. */
	private static String addressbook(String userid, boolean teacher) throws JSONException {
		JSONArray out = new JSONArray();
		if (!teacher) {
			String classid = find("students", userid).getString("classid");
			JSONArray teachers = db.getJSONArray("teachers");
			for (int i = 0; i < teachers.length(); i++) {
				JSONObject t = teachers.getJSONObject(i);
				if (contains(t.getJSONArray("classes"), classid)) {
					out.put(new JSONObject().put("name", t.get("name")).put("mobile", t.get("mobile")));
				}
			}
			return out.toString();
		}
		JSONArray classes = find("teachers", userid).getJSONArray("classes");
		JSONArray parents = db.getJSONArray("parents");
		for (int i = 0; i < parents.length(); i++) {
			JSONObject p = parents.getJSONObject(i);
			for (JSONObject s : students(p)) {
				if (contains(classes, s.getString("classid"))) {
					out.put(new JSONObject().put("name", p.get("name")).put("mobile", p.get("mobile")));
					break;
				}
			}
		}
		return out.toString();
	}

	private static String trajectory(String imei, long start, long end) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : where("positions", "imei", imei)) {
			if (p.getLong("t") >= start && p.getLong("t") <= end) {
				list.add(p);
			}
		}
		sortByTime(list, false);
		JSONArray out = new JSONArray();
		for (JSONObject p : list) {
			out.put(new JSONObject().put("lat", p.get("lat")).put("lng", p.get("lng"))
					.put("datetime", format(p.getLong("t"))));
		}
		return out.toString();
	}

	// ---- data ----

	private static JSONObject seed() throws Exception {
		try (InputStream in = SchoolServer.class.getResourceAsStream("seed.json")) {
			JSONObject d = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (String table : new String[] { "homework", "notices", "comments" }) {
				for (int i = 0; i < d.getJSONArray(table).length(); i++) {
					JSONObject m = d.getJSONArray(table).getJSONObject(i);
					m.put("t", at(m.getInt("daysAgo"), m.getString("at"))).put("create", format(m.getLong("t")));
				}
			}
			JSONArray records = new JSONArray();
			JSONArray attendance = d.getJSONArray("attendance");
			for (int i = 0; i < attendance.length(); i++) {
				JSONObject a = attendance.getJSONObject(i);
				for (int j = 0; j < a.getJSONArray("daysAgo").length(); j++) {
					int days = a.getJSONArray("daysAgo").getInt(j);
					for (int inout = 0; inout < 2; inout++) {
						records.put(new JSONObject().put("key", i + "-" + days + "-" + inout)
								.put("studentid", a.get("studentid")).put("inout", inout)
								.put("t", at(days, a.getString(inout == 0 ? "in" : "out"))));
					}
				}
			}
			d.put("records", records).put("sent", new JSONObject());
			for (int i = 0; i < d.getJSONArray("positions").length(); i++) {
				JSONObject p = d.getJSONArray("positions").getJSONObject(i);
				p.put("t", System.currentTimeMillis() - p.getLong("minutesAgo") * 60000);
			}
			return d;
		}
	}

	private static long at(int daysAgo, String hhmm) {
		String[] parts = hhmm.split(":");
		return startOfDay(daysAgo) + (Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 60000L;
	}

	private static long startOfDay(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return c.getTimeInMillis();
	}

	private static String format(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(t);
	}

	private static long parse(String s) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s).getTime();
	}

	private static List<JSONObject> where(String table, String key, String value) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray rows = db.getJSONArray(table);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString(key).equals(value)) {
				out.add(rows.getJSONObject(i));
			}
		}
		return out;
	}

	/** Monday 1 to Sunday 7. */
	private static int weekday(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	private static JSONObject find(String table, String id) throws JSONException {
		List<JSONObject> rows = where(table, "id", id);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static JSONObject byMobile(String table, String mobile) throws JSONException {
		List<JSONObject> rows = where(table, "mobile", mobile);
		return mobile == null || rows.isEmpty() ? null : rows.get(0);
	}

	private static List<JSONObject> students(JSONObject parent) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < parent.getJSONArray("students").length(); i++) {
			out.add(find("students", parent.getJSONArray("students").getString(i)));
		}
		return out;
	}

	private static JSONObject headClass(String teacherid) throws JSONException {
		List<JSONObject> rows = where("classes", "head", teacherid);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static boolean shareStudent(JSONObject a, JSONObject b) throws JSONException {
		for (int i = 0; i < a.getJSONArray("students").length(); i++) {
			if (contains(b.getJSONArray("students"), a.getJSONArray("students").getString(i))) {
				return true;
			}
		}
		return false;
	}

	private static boolean contains(JSONArray array, String value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static String nextId(String table) throws JSONException {
		int max = 0;
		for (int i = 0; i < db.getJSONArray(table).length(); i++) {
			max = Math.max(max, db.getJSONArray(table).getJSONObject(i).getInt("id"));
		}
		return String.valueOf(max + 1);
	}

	private static void sortByTime(List<JSONObject> list, final boolean newestFirst) {
		Collections.sort(list, (a, b) -> Long.compare(a.optLong("t"), b.optLong("t")) * (newestFirst ? -1 : 1));
	}
}
