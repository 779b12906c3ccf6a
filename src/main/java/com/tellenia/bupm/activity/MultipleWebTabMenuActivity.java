/*
 * Shows a second-level menu as a tab bar, where each tab is a HomeFragment loading that menu's
 * URI. startUI launches it with the parent menu and its sorted children as extras. initData binds
 * the children to the tabs, and each tab change runs onChooseTab and then notifies the registered
 * BSLTools observers. Fragments are cached by menu code, so revisiting a tab shows the existing
 * one instead of creating another. The fragment currently shown also receives onActivityResult.
 */
package com.tellenia.bupm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.DealerInfoBiz;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.utils.CubeAndroidManager;
import com.tellenia.bupm.entity.PhoneMenuEntity;
import com.tellenia.bupm.event.ButtomMenuEvent;
import com.tellenia.bupm.event.OnCloseAllCubeAndroidEvent;
import com.tellenia.bupm.fragment.HomeFragment;
import com.tellenia.bupm.plugins.bsltools.BSLTools;
import com.tellenia.bupm.utils.SortUtils;
import com.tellenia.bupm.view.MultipleWebTabMenu;

import io.sugo.android.mpmetrics.SugoAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class MultipleWebTabMenuActivity extends AbstractNetworkStateBaseActivity
        implements View.OnClickListener {

    private List<PhoneMenuEntity> phoneMenuEntities;
    private Map<String,Fragment> fragmentMap;

    /**
     * Observers receive tab-state JSON; a second registration of an equal observer is not stored
     * twice.
     */
    List<BSLTools> barClickedObserverContainers = new ArrayList<>();
    public void addBarClickedObserver(BSLTools observer){
        if(!barClickedObserverContainers.contains(observer)) {
            barClickedObserverContainers.add(observer);
        }
        // The current state is pushed straight away, even when the observer was already
        // registered.
        observer.onMultipleWebBarClicked(getCurrentBarMenuStatus());
    }


    private MultipleWebTabMenu tabBar;
    private Fragment fragment;
    private ProgressBar fProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 当前Activity作为Group,后续Fragment作为Child
        findViewById(R.id.relate_back).setOnClickListener(this);
        fProgress = (ProgressBar) findViewById(R.id.f_progress);
        tabBar = (MultipleWebTabMenu) findViewById(R.id.tab_bar);
        TextView tvOption = (TextView) findViewById(R.id.option);
        tvOption.setText("首页");
        tvOption.setOnClickListener(this);
        initData();
        // Automatic activity tracing by Sugo is turned off, and the screen's own view event is
        // logged instead.
        SugoAPI.getInstance(this).disableTraceActivity(this);
        CatTool.onSugoEvent("原生二级页面","浏览","浏览","","");
    }

    public ProgressBar getProgressBar() {
        return fProgress;
    }

    @Override
    protected int getResourceBodyLayout() {
        return R.layout.activity_multiple_web;
    }

    @Override
    protected int getResourceTitleById() {
        return R.layout.common_title;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }
    @Subscribe
    public void onPopAllCubeAndroid(OnCloseAllCubeAndroidEvent event) {
        finish();
    }



    private void initData() {
        // Both extras are required. The "data" list order has to match the tab indices, because
        // the listener looks up phoneMenuEntities by tab index.
        PhoneMenuEntity parent = (PhoneMenuEntity) getIntent().getSerializableExtra("group_data");
        ((TextView)findViewById(R.id.title)).setText(parent.getName());
        phoneMenuEntities = (List<PhoneMenuEntity>) getIntent().getSerializableExtra("data");
        tabBar.registerMenuItems(phoneMenuEntities);
        tabBar.setOnTabChangedListener(new MultipleWebTabMenu.OnTabChangedListener() {
            @Override
            public void onTabChanged(int index) {
                fProgress.setVisibility(View.GONE);
                PhoneMenuEntity childMenu = phoneMenuEntities.get(index);
                onChooseTab(childMenu);
                sendPageChangeToH5();
            }
        });
        // The map is created before the first tab is selected, because onChooseTab reads it.
        fragmentMap = new HashMap<>();
        tabBar.setCurrentTabPosition(0);
    }

    /**
     * Every fragment in the manager is hidden first, then the one for this menu code is shown.
     * When no fragment is cached for the code, a new HomeFragment is added and cached.
     */
    private void onChooseTab(PhoneMenuEntity data) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = supportFragmentManager.getFragments();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        if (fragments != null && fragments.size() > 0){
            for (Fragment fragment : fragments){
                fragmentTransaction.hide(fragment);
            }
        }
        if (fragmentMap.containsKey(data.getCode())
                && fragmentMap.get(data.getCode()) != null){
            fragmentTransaction.show(fragmentMap.get(data.getCode()));
        }else {
            Bundle args = new Bundle();
            args.putString("menuCode", data.getCode());
            String uri=data.getUri();
            // Relative URIs are normalised. For example, "app//page#/home" becomes
            // "app/page#/home" after the first replace and "app/page#home" after the second. The
            // "http" prefix test also covers https.
            if(!uri.startsWith("file://")&&!uri.startsWith("http")){
                uri=uri.replaceAll("//","/").replaceAll("#/","#");
            }
            args.putString("uri",uri);
            HomeFragment homeFragment = new HomeFragment();
            homeFragment.setArguments(args);
            fragmentMap.put(data.getCode(), homeFragment);
            fragmentTransaction.add(R.id.content_frame, fragmentMap.get(data.getCode()));
        }
        // Tracks the visible fragment so onActivityResult reaches it.
        fragment = fragmentMap.get(data.getCode());
        // State loss is allowed so that a tab switch after the state is saved does not throw.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.option:
                String text = ((TextView) v).getText().toString();
                // The stack is popped only while the option label reads the home text.
                if("首页".equals(text)) {
                    CubeAndroidManager.getInstance().popAllActivityForStack();
                }
                break;
            case R.id.relate_back:
                onBackPressed();
                break;
        }
    }

    public static boolean isMultiableView(PhoneMenuEntity data) {
        if (data == null){
            return false;
        }
        // The URI must be exactly "#", the entity must be a group, and its help URI must contain
        // "NativeBusinessBar".
        return "#".equals(data.getUri()) && data.isGroup() &&
                (data.getAttributes()
                 .getHelpUri().contains("NativeBusinessBar"));
    }

    public static List<PhoneMenuEntity> findSubMenus(Context context ,PhoneMenuEntity parent) {
        // Returns null for a parent that is not a multi-tab menu; otherwise the dealer-info
        // sub-menus for the parent code are returned, sorted.
        return isMultiableView(parent) ?
                SortUtils.sortPhoneMenuEntityList( DealerInfoBiz.getMyDealerInfo(parent.getCode())) : null;
    }


    public static void startUI(Context context, PhoneMenuEntity parent) {
        startUI(context, parent, findSubMenus(context, parent));
    }

    public static void startUI(Context context, PhoneMenuEntity parent, List<PhoneMenuEntity> children) {
        context.startActivity(new Intent(context, MultipleWebTabMenuActivity.class)
                .putExtra("group_data", parent)
                .putExtra("data", (Serializable) children));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Builds JSON from four string fields: the current index, the menu code, the URI and the
     * previous tab position.
     */
    public String getCurrentBarMenuStatus() {
        int currentPosition = tabBar.currentTabPosition; //current bar position
        PhoneMenuEntity entity = phoneMenuEntities.get(currentPosition);
        return JSON.toJSONString(new ButtomMenuEvent(""+currentPosition, entity.getCode(), entity.getUri(), "" + tabBar.lastPosition));
    }

    public void sendPageChangeToH5() {
        // Each observer gets freshly computed status JSON. An exception from one observer is
        // printed and does not stop the remaining ones.
        int size = barClickedObserverContainers.size();
        for (int i = 0; i < size; i++) {
            try {
                barClickedObserverContainers.get(i).onMultipleWebBarClicked(getCurrentBarMenuStatus());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
