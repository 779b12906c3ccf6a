/*
 * Download states, each tied to an integer code from -1 to 5 that match maps back to its constant.
 */
package com.tellenia.eln.reconstruction.entity;

public enum ElnDownLoadStatus {
	WAITING(-1),

	Normal(0),

	Pause(1),

	Failed(2),

	Downloading(3),

	Zip(4),

	Success(5),;

	public int status;

	ElnDownLoadStatus(int status) {
		this.status = status;
	}

	/**
	 * A code with no matching constant, such as 9, falls back to WAITING rather than null.
	 */
	public static ElnDownLoadStatus match(int stateInt) {
		ElnDownLoadStatus state = WAITING;
		for (ElnDownLoadStatus tempState : ElnDownLoadStatus.values()) {
			if (tempState.status == stateInt) {
				state = tempState;
				break;
			}
		}
		return state;
	}
}
