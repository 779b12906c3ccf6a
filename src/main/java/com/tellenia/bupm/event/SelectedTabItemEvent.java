/*
 * Carries a selected tab index together with two strings, sFunction and sParam. All three are
 * mutable through setters.
 */
package com.tellenia.bupm.event;

public class SelectedTabItemEvent {
	private int selectedIndex;
	private String sFunction;
	private String sParam;

	/**
	 * Routes every argument through its setter. The accessors are spelled getsFunction,
	 * setsFunction, getsParam and setsParam, with a lowercase s.
	 */
	public SelectedTabItemEvent(int selectedIndex, String sFunction,
			String sParam) {
		super();
		setSelectedIndex(selectedIndex);
		setsFunction(sFunction);
		setsParam(sParam);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public String getsFunction() {
		return sFunction;
	}

	public void setsFunction(String sFunction) {
		this.sFunction = sFunction;
	}

	public String getsParam() {
		return sParam;
	}

	public void setsParam(String sParam) {
		this.sParam = sParam;
	}

}
