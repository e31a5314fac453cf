/*
 * Serializable value object for one homework entry, holding six text fields: title, body, creation
 * time, sender, class and school. HttpHomeworklist fills it through the six-argument constructor
 * from server JSON, and callers read it through the getters.
 */
package com.example.base;

import java.io.Serializable;

public class Homework implements Serializable{
/**
 * The fixed version number keeps serialized instances readable after compatible changes to the
 * class.
 */
private static final long serialVersionUID = 1L;
	
	private String title;
	private String content;
	private String create;
	private String senduser;
	private String clazz;
	private String school;


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getSenduser() {
		return senduser;
	}
	
	public void setSenduser(String senduser) {
		this.senduser = senduser;
	}
	
	public String getClazz() {
		return clazz;
	}
	
	public void setClazz(String clazz) {
		this.clazz = clazz;
	}
	
	public String getCreate() {
		return create;
	}
	
	public void setCreate(String create) {
		this.create = create;
	}
	
	public String getSchool() {
		return school;
	}
	
	public void setSchool(String school) {
		this.school = school;
	}
	
	
	
	/**
	 * HttpHomeworklist passes arguments in exactly this order; the createtime argument is stored
	 * in the create field.
	 */
	public Homework(String title, String content, String createtime, String senduser,String clazz,String school) {
		super();
		this.title = title;
		this.content = content;
		this.create = createtime;
		this.senduser = senduser;
		this.clazz = clazz;
		this.school =school;
	}

	/**
	 * Leaves every field null, for callers that fill the object through the setters.
	 */
	public Homework(){
		
	}
	
}
