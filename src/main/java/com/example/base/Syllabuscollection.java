/*
 * Mutable holder for one class's timetable: class and school names, plus a map from a weekday key
 * to that day's list of Syllabus entries.
 */
package com.example.base;

import java.util.HashMap;
import java.util.List;

/**
 * 一个班级的课程表：星期 -> 课程列表
 */
public class Syllabuscollection {
	private String clazz;
	private String school;
	/**
	 * Starts empty, so getWeekhashMap returns null only after setWeekhashMap is given null.
	 */
	private HashMap<String, List<Syllabus>> weekhashMap = new HashMap<String, List<Syllabus>>();

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public HashMap<String, List<Syllabus>> getWeekhashMap() {
		return weekhashMap;
	}

	public void setWeekhashMap(HashMap<String, List<Syllabus>> weekhashMap) {
		this.weekhashMap = weekhashMap;
	}
}
