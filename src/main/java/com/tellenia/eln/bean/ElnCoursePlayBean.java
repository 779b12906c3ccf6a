/*
 * xUtils database entity, stored in the CoursePlayBean table, that holds one course's playback
 * record. It records whether learning is finished, the last play position, whether the course was
 * evaluated and whether tips are turned off. It also inherits from AbstractElnEntityBase, and
 * being Serializable lets it travel in an Intent or Bundle.
 */
package com.tellenia.eln.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "CoursePlayBean")
public class ElnCoursePlayBean extends AbstractElnEntityBase implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    // 课程id
    @Column(name = "courseId")
    private String courseId;

    // 完成学习
    @Column(name = "learnFinish")
    private boolean learnFinish;

    // 上一次播放进度
    @Column(name = "lastPlayProgress")
    private int lastPlayProgress;

    // 已评价
    @Column(name = "hasEvaluate")
    private boolean hasEvaluate;

    // 不再提示
    @Column(name = "noTip")
    private boolean noTip;


	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public boolean isLearnFinish() {
		return learnFinish;
	}

	public void setLearnFinish(boolean learnFinish) {
		this.learnFinish = learnFinish;
	}

	/**
	 * An int column that stays 0 for a record that was never given a position.
	 */
	public int getLastPlayProgress() {
		return lastPlayProgress;
	}

	public void setLastPlayProgress(int lastPlayProgress) {
		this.lastPlayProgress = lastPlayProgress;
	}

	public boolean isHasEvaluate() {
		return hasEvaluate;
	}

	public void setHasEvaluate(boolean hasEvaluate) {
		this.hasEvaluate = hasEvaluate;
	}

	public boolean isNoTip() {
		return noTip;
	}

	public void setNoTip(boolean noTip) {
		this.noTip = noTip;
	}
    
    
}
