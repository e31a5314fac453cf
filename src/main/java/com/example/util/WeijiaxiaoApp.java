/*
 * Application object that keeps the logged-in user's session state for every screen. It holds the
 * teacher flag, status, mobile, parent identity, the parent's students as row maps, and the
 * teacher's JSON record with its class and course lists. Activities reach it through
 * getApplication() and read or replace these fields directly. Nothing is persisted, so the values
 * last only as long as the process.
 */
package com.example.util;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全局变量：登录用户的信息
 */
public class WeijiaxiaoApp extends Application {
	/**
	 * The screens here treat 0 as a parent and 1 as a teacher. AddressBookActivity picks its ids
	 * only for those two values.
	 */
	private int isTeacher = 0;
	private String status;
	private String mobile;
	private String parentsId;
	private String parentsName;
	private String student;
	/**
	 * The lists and JSON containers start empty, so their getters return non-null before login.
	 */
	private List<Map<String, String>> studentList = new ArrayList<Map<String, String>>();
	/**
	 * Unlike the containers around it, this stays null until setJsonTeacher is called.
	 */
	private JSONObject jsonTeacher;
	private JSONArray classList = new JSONArray();
	private JSONArray courseList = new JSONArray();
	private JSONObject classCourse = new JSONObject();

	public int getIsTeacher() {
		return isTeacher;
	}

	public void setIsTeacher(int isTeacher) {
		this.isTeacher = isTeacher;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getParentsId() {
		return parentsId;
	}

	public void setParentsId(String parentsId) {
		this.parentsId = parentsId;
	}

	public String getParentsName() {
		return parentsName;
	}

	public void setParentsName(String parentsName) {
		this.parentsName = parentsName;
	}

	public String getStudent() {
		return student;
	}

	public void setStudent(String student) {
		this.student = student;
	}

	public List<Map<String, String>> getStudentList() {
		return studentList;
	}

	public void setStudentList(List<Map<String, String>> studentList) {
		this.studentList = studentList;
	}

	public JSONObject getJsonTeacher() {
		return jsonTeacher;
	}

	public void setJsonTeacher(JSONObject jsonTeacher) {
		this.jsonTeacher = jsonTeacher;
	}

	public JSONArray getClassList() {
		return classList;
	}

	public void setClassList(JSONArray classList) {
		this.classList = classList;
	}

	public JSONArray getCourseList() {
		return courseList;
	}

	public void setCourseList(JSONArray courseList) {
		this.courseList = courseList;
	}

	public JSONObject getClassCourse() {
		return classCourse;
	}

	public void setClassCourse(JSONObject classCourse) {
		this.classCourse = classCourse;
	}
}
