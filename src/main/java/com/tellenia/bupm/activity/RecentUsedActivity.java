/*
 * Shows a grid of menu entries that the caller passes in the intent extra named by
 * KEY_PHONE_MENUS, under a title bar with a back button that finishes the activity. initData
 * replaces the empty default list only when the extra is an ArrayList, and onCreate then builds a
 * HomeMenuListAdapter over that list and binds it to the grid.
 */
package com.tellenia.bupm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.adapter.HomeMenuListAdapter;
import com.tellenia.bupm.entity.PhoneMenuEntity;
import com.tellenia.bupm.view.CustomGridView;

import java.io.Serializable;
import java.util.ArrayList;

public class RecentUsedActivity extends AbstractNetworkStateBaseActivity {

    private HomeMenuListAdapter usedMenuListAdapter;
    private ArrayList<PhoneMenuEntity> recentUsedMenuList = new ArrayList<PhoneMenuEntity>();
    private CustomGridView recentUsedGridView;
    /**
     * Callers must put a serializable ArrayList of PhoneMenuEntity under this key; anything else
     * is ignored and the grid starts empty.
     */
    public static final String KEY_PHONE_MENUS = "key_phone_menus";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();
        initData();
        recentUsedGridView = (CustomGridView) findViewById(R.id.list_fuc);

        // initData has already run, so the adapter receives either the passed list or the empty
        // default; the list is never null at this point.
        if (usedMenuListAdapter == null && recentUsedMenuList != null) {
            usedMenuListAdapter = new HomeMenuListAdapter(this,
                    recentUsedMenuList);
            recentUsedGridView.setAdapter(usedMenuListAdapter);
        }
    }
    
    private void initTitle() {
        findViewById(R.id.relate_back).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                RecentUsedActivity.this.finish();
                
            }
        });
        
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("最近使用");
    }

    private void initData() {
        Serializable listObj = getIntent().getSerializableExtra(KEY_PHONE_MENUS);
        // The cast is unchecked: the element type is not verified, so a list holding other objects
        // would fail only later, when the adapter reads them.
        if (listObj != null && listObj instanceof ArrayList) {
            recentUsedMenuList = (ArrayList<PhoneMenuEntity>) listObj;
        }
    }

    @Override
    protected int getResourceBodyLayout() {
        return R.layout.menu_list;
    }

    @Override
    protected int getResourceTitleById() {
        return R.layout.common_title;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

}
