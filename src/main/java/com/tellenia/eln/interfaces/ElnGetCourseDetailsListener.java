/*
 * Single callback that receives a course details entity from its caller.
 */
package com.tellenia.eln.interfaces;

import com.tellenia.eln.reconstruction.entity.ElnCourseDetailsEntity;

public interface ElnGetCourseDetailsListener {
	void getCourseDetails(ElnCourseDetailsEntity data);
}
