/*
 * Bundles a course ID with two lists of menu entities, recently used and frequently used. With no
 * argument constructor, every field starts null until its setter is called.
 */
package com.tellenia.bupm.event;

import com.tellenia.bupm.entity.PhoneMenuEntity;

import java.util.ArrayList;

public class RecentUsedEvent {
	private String courseId;//课程唯一ID
	private ArrayList<PhoneMenuEntity> menuUsedEntities;
	private ArrayList<PhoneMenuEntity> menuFrequentlyUseEntities;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public ArrayList<PhoneMenuEntity> getMenuUsedEntities() {
		return menuUsedEntities;
	}

	/**
	 * Stores the caller's list reference rather than a copy, so later changes the caller makes to
	 * that list show through the getter.
	 */
	public void setMenuUsedEntities(
			ArrayList<PhoneMenuEntity> menuUsedEntities) {
		this.menuUsedEntities = menuUsedEntities;
	}

	public ArrayList<PhoneMenuEntity> getMenuFrequentlyUseEntities() {
		return menuFrequentlyUseEntities;
	}

	public void setMenuFrequentlyUseEntities(
			ArrayList<PhoneMenuEntity> menuFrequentlyUseEntities) {
		this.menuFrequentlyUseEntities = menuFrequentlyUseEntities;
	}

	
	
}
