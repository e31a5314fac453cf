/*
 * Downloads a timetable as a JSON array on a background thread and groups its records by school
 * and class, then by weekday. It then flattens the groups into display rows for a
 * SyllabusActivity. doInBackground does the request, grouping and flattening, and hands the rows
 * to the activity's arrayList field. onPostExecute then runs on the UI thread and calls
 * refleshActivity. The activity field must be set before execute, since both steps use it.
 */
package com.example.util;

import android.os.AsyncTask;

import com.example.base.Syllabus;
import com.example.base.Syllabuscollection;
import com.example.weijiaxiao.SyllabusActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpSyllabus extends AsyncTask<String, Void, String> {
	String result = "";
	public SyllabusActivity activity;
	/**
	 * Any exception from the request is printed and swallowed, so the caller gets an empty string.
	 * The JSONArray constructor then rejects that string, and the JSONException catch below
	 * handles it.
	 */
	private String connServerForResult(String strUrl) {
		String responseText = "";
		try {
			responseText = HttpRequestUtil.getRequest(strUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseText;
	}
	@Override
	protected String doInBackground(String... params) {
		// Index i holds the name shown for weekday number i+1, so the key "1" maps to weeks[0].
		String[] weeks = new String[7];
		weeks[0] = "周一";
		weeks[1] = "周二";
		weeks[2] = "周三";
		weeks[3] = "周四";
		weeks[4] = "周五";
		weeks[5] = "周六";
		weeks[6] = "周日";
		result = connServerForResult(params[0]);
		try {
			ArrayList<Syllabuscollection> syllabuscollections = new ArrayList<Syllabuscollection>();
			JSONArray jsonArray = new JSONArray(result);

			// 将从服务器请求到的json串封装为一个个sysllabus对象
			ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
			// Keys are the school and class joined by a newline. A key is added the first time its
			// pair is seen, so later records for that pair take the branch that appends to the
			// existing collection.
			List<String> classlist = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String week = jsonObject.getString("week");
				String school = jsonObject.getString("school");
				String clazz = jsonObject.getString("class");
				if (classlist.contains(school + "\n" + clazz)) {
					Syllabus syllabus = new Syllabus(jsonObject.getString("lesson"),
							jsonObject.getString("course"));

					Iterator<Syllabuscollection> iterator = syllabuscollections
							.iterator();
					// Scans every collection. The one matching both school and class gets the
					// lesson added under its weekday, and the list for that weekday is created
					// with its first lesson.
					while (iterator.hasNext()) {
						Syllabuscollection syllabuscollection = iterator.next();
						if (syllabuscollection.getClazz().equals(clazz)
								&& syllabuscollection.getSchool().equals(school)) {
							Set<String> set = syllabuscollection.getWeekhashMap()
									.keySet();
							if (set.contains(week)) {
								syllabuscollection.getWeekhashMap().get(week)
										.add(syllabus);
							} else {
								List<Syllabus> syllabusList = new ArrayList<Syllabus>();
								syllabusList.add(syllabus);
								syllabuscollection.getWeekhashMap().put(week,
										syllabusList);
							}
						}
					}
				} else {
					Syllabuscollection syllabuscollection = new Syllabuscollection();
					syllabuscollection.setClazz(clazz);
					syllabuscollection.setSchool(school);
					HashMap<String, List<Syllabus>> hs = new HashMap<String, List<Syllabus>>();

					Syllabus syllabus = new Syllabus(jsonObject.getString("lesson"),
							jsonObject.getString("course"));
					List<Syllabus> syllabusList = new ArrayList<Syllabus>();
					syllabusList.add(syllabus);
					hs.put(week, syllabusList);
					syllabuscollection.setWeekhashMap(hs);
					syllabuscollections.add(syllabuscollection);

					classlist.add(school + "\n" + clazz);

				}
			}

			// Each class yields one header row with its class and school. That row is followed by
			// one row per weekday it has, holding the day name, a count text and the Syllabus
			// list.
			ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < syllabuscollections.size(); i++) {
				HashMap<String, Object> classEntry = new HashMap<String, Object>();
				classEntry.put("class",
						syllabuscollections.get(i).getClazz());
				classEntry.put("school",
						syllabuscollections.get(i).getSchool());
				arrayList.add(classEntry);

				HashMap<String, List<Syllabus>> weekhashMap = syllabuscollections
						.get(i).getWeekhashMap();
				for (int j = 0; j < weekhashMap.size(); j++) {
					HashMap<String, Object> weekEntry = new HashMap<String, Object>();
					Set<String> set = weekhashMap.keySet();
					// The keys are sorted as strings, so for keys {"3","1"}, j=0 gives "1" and 周一,
					// and j=1 gives "3" and 周三. Keys must be the integers "1" to "7" to index
					// weeks.
					TreeSet<String> mySet = new TreeSet<String>(set);
					List<String> list = new ArrayList<String>(mySet);
					weekEntry.put("week",
							weeks[Integer.parseInt(list.get(j)) - 1]);
					weekEntry
							.put("count",
									Integer.toString(weekhashMap.get(
											list.get(j)).size())
											+ "个课程");
					weekEntry.put("courses", weekhashMap.get(list.get(j)));
					arrayList.add(weekEntry);
				}
			}
			// Assigned only when all parsing succeeds; on a JSONException the activity keeps its
			// previous arrayList.
			activity.arrayList = arrayList;

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The return value is always null, so results reach the activity only through its field.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		activity.refleshActivity();
		super.onPostExecute(result);
	}





}
