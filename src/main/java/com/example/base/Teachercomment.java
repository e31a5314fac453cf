/*
 * Immutable record of one teacher comment about a student: text, class, school, student name,
 * sender and creation text. All are set in the constructor and read through getters.
 */
package com.example.base;

public class Teachercomment {
	private String content;
	private String clazz;
	private String school;
	private String student_name;
	private String senduser;
	private String create;

	public Teachercomment(String content, String clazz, String school,
			String student_name, String senduser, String create) {
		this.content = content;
		this.clazz = clazz;
		this.school = school;
		this.student_name = student_name;
		this.senduser = senduser;
		this.create = create;
	}

	public String getContent() {
		return content;
	}

	public String getClazz() {
		return clazz;
	}

	public String getSchool() {
		return school;
	}

	public String getStudent_name() {
		return student_name;
	}

	public String getSenduser() {
		return senduser;
	}

	public String getCreate() {
		return create;
	}
}
