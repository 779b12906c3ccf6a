/*
 * Carries a course ID and a learned flag, both set only through setters. The flag defaults to
 * false and the ID to null.
 */
package com.tellenia.bupm.event;

public class UpdateLearnedStatusEvent {
    private boolean isLearned;
    private String CourseId;

    public boolean isLearned() {
	return isLearned;
    }

    public void setLearned(boolean isLearned) {
	this.isLearned = isLearned;
    }

    public String getCourseId() {
        return CourseId;
    }

    public void setCourseId(String courseId) {
        CourseId = courseId;
    }
}
