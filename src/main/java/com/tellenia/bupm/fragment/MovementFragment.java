/*
 * A fragment with no behaviour of its own: it declines event-bus binding and leaves view creation
 * entirely to BaseFragment.
 */
package com.tellenia.bupm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MovementFragment extends BaseFragment {
	@Override
	protected boolean isBindEventBusHere() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
