/*
 * Callback reporting a changed count and whether the change was an addition.
 */
package com.tellenia.bupm.modules.listeners;

/**
 * 数量改变的回调
 * 
 */
public interface CountChangeListener {

	public void onCountChange(int count, boolean isAdd);

}
