/*
 * Holds, with package access, the state of a fragment-based main screen: the fragment map and
 * manager, a home broadcast receiver with its filter, connectivity objects, the menu lists and
 * references to title and tab views. It has no methods, so every field keeps its default until set
 * from outside.
 */
package com.tellenia.bupm.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tellenia.bupm.entity.PhoneMenuEntity;
import com.tellenia.bupm.view.RadioItem;

import java.util.List;
import java.util.Map;

class GbssFragmentActivityHolder {
    Activity mContext;
    /**
     * Fragments stored by string key, the same kind of key clickedFragmentKey holds.
     */
    Map<String, Fragment> homeFragmentMap;

    FragmentManager fragmentManager;

    /**
     * Receiver type declared inside AbstractGbssFragmentActivity, kept with the IntentFilter it is
     * meant to be registered with.
     */
    AbstractGbssFragmentActivity.GbssMainHomeBroadcastReceiver receiver;
    IntentFilter filter;
    ConnectivityManager mConnectivityManager;
    NetworkInfo netInfo;
    /**
     * Starts false.
     */
    boolean isAllowTouch = false;

    /**
     * Public and starting at 0 like lastClickFragmenIndex; nothing here changes it.
     */
    public int openedFragment = 0;
    /**
     * 标志点击后fragmen的值
     */
    public String clickedFragmentKey = "";
    /**
     * 最后点击的fragment下标
     */
    public int lastClickFragmenIndex = 0;

    /**
     * Menu entries from the server and the tab items built for the tab strip, both initially null.
     */
    List<PhoneMenuEntity> phoneMenuEntityList;
    List<RadioItem> radioItemList;

    RelativeLayout mGbssMainLaoyt;
    public ProgressBar fProgress;
    TextView mGbssTitleLoginTv, mGbssTitleScanTv, mGbssTitleTv;
    RadioItem mGbssRbHome;
    TextView mGbssRbLogin;
    LinearLayout mGbssSearchWrapperLl, mGbssMainRgTab, mGbssTitleLoginLl, mGbssTitleScanLl;
    RelativeLayout mTitleService;
    /**
     * A single LayoutParams object kept for laying out the tab items.
     */
    LinearLayout.LayoutParams radioIgtemLayoutParams;
    RelativeLayout gbssMainRel;
    View mTitleLayout, mTitleLayoutLine;
    RelativeLayout mGbssTitleNewsLl;
    LinearLayout mGbssTitleSearchLl;
}
