/*
 * Hosts ModuleEditFragment in the common fragment layout. When launched with fromWeb, it first
 * parses the "array" extra into a JSONArray for the fragment to read. It then logs a browse event,
 * and hands back presses to the fragment's goBack.
 */
package com.tellenia.bupm.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.fragment.ModuleEditFragment;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.common_fragment_activity)
public class ModuleEditActivity extends BaseActivity {
    ModuleEditFragment moduleEditFragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Public so the fragment can read it; it stays null unless fromWeb is true and the extra
     * parses.
     */
    public JSONArray array;
    public boolean fromWeb = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        try {
            fromWeb = getIntent().getBooleanExtra("fromWeb",false);
            // If parsing fails, the stack trace is printed, array stays null, and the fragment is
            // still shown.
            if(fromWeb)
                array = new JSONArray(getIntent().getStringExtra("array"));
        }catch (Exception e){
            e.printStackTrace();
        }
        moduleEditFragment=new ModuleEditFragment();
        fragmentManager=getSupportFragmentManager();
        fragmentTransaction=fragmentManager.beginTransaction();
        // Because the transaction is put on the back stack, the fragment's removal can be popped
        // like any other back-stack entry.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.write_group,moduleEditFragment,"moduleEditFragment").commit();
        CatTool.onEvent("编辑栏目", "浏览", "", "", null);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the fragment's goBack alone decides what back
        // does.
        if (moduleEditFragment != null){
            moduleEditFragment.goBack();
        }
    }
}
