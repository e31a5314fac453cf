/*
 * Serializable value holding a notice's title, content, class, school, sender and creation text.
 * All fields are set once in the constructor; there are no setters and no getter for school.
 */
package com.example.base;

import java.io.Serializable;

public class Notice implements Serializable {
	/**
	 * A fixed serialization version, so Java serialization does not derive one from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String clazz;
	private String school;
	private String senduser;
	private String create;

	public Notice(String title, String content, String clazz, String school,
			String senduser, String create) {
		this.title = title;
		this.content = content;
		this.clazz = clazz;
		this.school = school;
		this.senduser = senduser;
		this.create = create;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getClazz() {
		return clazz;
	}

	public String getSenduser() {
		return senduser;
	}

	public String getCreate() {
		return create;
	}
}
