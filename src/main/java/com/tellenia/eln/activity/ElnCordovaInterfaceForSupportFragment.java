package com.tellenia.eln.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.apache.cordova.CordovaInterface;

/**
 * A Cordova interface for hosts backed by an androidx fragment, which expose both the activity and
 * the fragment.
 */
public interface ElnCordovaInterfaceForSupportFragment extends CordovaInterface {


    /**
     * Gets the application's main activity.
     */
    FragmentActivity getActivity();

    /**
     * Gets the fragment to extract the LayoutInflater from.
     */
    Fragment getFragment();

}
