/*
 * Loads launchUrl through the inherited loadUrl as soon as BaseFragment has built the view, and
 * answers false to isBindEventBusHere.
 */
package com.tellenia.bupm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ProductFragment extends BaseFragment {

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        loadUrl(launchUrl);
        return rootView;
    }
}
