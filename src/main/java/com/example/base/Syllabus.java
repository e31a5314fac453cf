/*
 * Parcelable pair of lesson slot and course name, so a lesson can be carried in an Intent or
 * Bundle.
 */
package com.example.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一节课：节次和课程名
 */
public class Syllabus implements Parcelable {
	private String lesson;
	private String course;

	public Syllabus(String lesson, String course) {
		this.lesson = lesson;
		this.course = course;
	}

	public String getLesson() {
		return lesson;
	}

	public String getCourse() {
		return course;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(lesson);
		dest.writeString(course);
	}

	public static final Parcelable.Creator<Syllabus> CREATOR = new Parcelable.Creator<Syllabus>() {
		@Override
		public Syllabus createFromParcel(Parcel source) {
			// Arguments are evaluated left to right, so lesson is read first and course second,
			// matching the order writeToParcel writes them. Changing the order on either side
			// would swap the two fields.
			return new Syllabus(source.readString(), source.readString());
		}

		@Override
		public Syllabus[] newArray(int size) {
			return new Syllabus[size];
		}
	};
}
