/*
 * Lets the user choose and order the modules shown as title tabs, using two grids. initView loads
 * the module JSON, either from stored preferences or from the hosting activity. It puts clones of
 * the entities flagged inTitleTab into data, which backs the draggable first grid, and puts the
 * remaining modules into data2, which backs the second grid. Callbacks move entities between the
 * two lists by name and flip their inTitleTab flag. "Done" serializes data and finishes with
 * result 123. Back copies the inTitleTab flags from the realData snapshot onto the application's
 * module list and finishes.
 */
package com.tellenia.bupm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.ModuleEditActivity;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.utils.Preferences;
import com.tellenia.bupm.common.utils.SerializeUtil;
import com.tellenia.bupm.entity.ColumnDataEntity;
import com.tellenia.bupm.interfaces.RequestCallback;
import com.tellenia.bupm.plugins.tapbar.DragGridAdapter;
import com.tellenia.bupm.plugins.tapbar.DragGridView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ModuleEditFragment extends BaseFragment implements View.OnClickListener{
	@ViewInject(R.id.option)
	TextView option;
	@ViewInject(R.id.dragGridView)
	DragGridView mDragGridView;
	@ViewInject(R.id.dragGridView2)
	GridView mDragGridView2;
	@ViewInject(R.id.title)
    TextView title;
	@ViewInject(R.id.common_title_layout)
    RelativeLayout commonTitleLayout;
	@ViewInject(R.id.relate_back)
	RelativeLayout relateBack;
	
	/**
	 * dragGridAdapter wraps data and dragGridAdapter2 wraps data2; each is notified after its list
	 * changes.
	 */
	DragGridAdapter dragGridAdapter;
	DragGridAdapter dragGridAdapter2;
	
	public static final String SUBSCRIPTION_DATA = "saveSubscriptionData";
	public static final String EDIT_YES ="edit_yes";
	public static final String EDIT_NO ="edit_no";
	
	ArrayList<ColumnDataEntity> data;
	ArrayList<ColumnDataEntity> data2;
	ModuleEditActivity activity;
	
	Activity mActivity;
	View rootView;
	/**
	 * realData is a shallow copy of data taken in initView: it fixes the membership and order, but
	 * holds the same entity objects as data.
	 */
	ArrayList<ColumnDataEntity> realData;
	JSONArray array;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mActivity is stored for any host, but activity is set only for a ModuleEditActivity;
		// initView and goBack read activity.fromWeb, so they expect that host.
		this.mActivity = activity;
		if(activity instanceof ModuleEditActivity){
			this.activity = (ModuleEditActivity)activity;
		}
	}
	
	@Override
	protected boolean isBindEventBusHere() {
		return false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The inflated view is cached and injected only once. It is detached from any earlier
		// parent before being returned, because Android will not add a view that already has a
		// parent.
		if (rootView == null) {
			rootView = LayoutInflater.from(getActivity()).inflate(R.layout.module_edit_fragment, null);
			x.view().inject(this, rootView);
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		
		// initView runs on every onCreateView, so both lists and adapters are rebuilt from stored
		// data each time.
		initView();
		return rootView;
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		commonTitleLayout.setVisibility(View.VISIBLE);
		relateBack.setOnClickListener(this);
		title.setText("编辑栏目");
		option.setVisibility(View.VISIBLE);
		option.setText("完成");
		option.setOnClickListener(this);
		data = new ArrayList<ColumnDataEntity>();
		array = new JSONArray();
		try {
			// If parsing throws, the assignment does not happen and array keeps its previous
			// value: the empty array created above, or whatever activity.array held.
			if(!activity.fromWeb){
				array = new JSONArray(Preferences.getUserInfoForKey("menuDataMainPage"));
			}else{
				array = activity.array;
			}
			if(array == null)
				array = new JSONArray(Preferences.getUserInfoForKey("menuDataMainPage"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<ColumnDataEntity> nowShowMoudles = ((BupmApplication)mActivity.getApplication()).getNowShowMoudles(array,activity.fromWeb);
		if(nowShowMoudles!=null&&nowShowMoudles.size()>0){
			int size = nowShowMoudles.size();
			for (int i = 0; i < size; i++) {
				ColumnDataEntity dataEntity = nowShowMoudles.get(i);
				// Only entities flagged inTitleTab go into the first grid, as clones, so
				// reordering does not change the application's own objects.
				if(dataEntity.inTitleTab){
					data.add(dataEntity.clone());
				}
			}
		}
		realData = (ArrayList<ColumnDataEntity>)data.clone();
		dragGridAdapter = new DragGridAdapter(getActivity(), data);
		mDragGridView.setAdapter(dragGridAdapter);
		mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {
			@Override
			public void onChange(int from, int to) {
				// Moves the dragged item from `from` to `to` by adjacent swaps, which shifts the
				// items in between. Example: [A,B,C,D] with from 0 and to 2 gives [B,A,C,D], then
				// [B,C,A,D], and set(2, A) leaves A at index 2.
				ColumnDataEntity columnDataEntity = data.get(from);
				if(from<to){
					for(int i=from;i<to; i++){
						Collections.swap(data, i, i+1);
					}
				}else if(from>to){
					for(int i=from; i>to; i--){
						Collections.swap(data, i, i-1);
					}
				}
				data.set(to, columnDataEntity);
				dragGridAdapter.notifyDataSetChanged();
			}
		});
		mDragGridView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed by this listener.
				return false;
			}
		});
		mDragGridView.setNotifyBack(new RequestCallback() {
			@Override
			public void done(int code, Object response) {
				// The grid reports an item removed from the tabs; it is marked as not in a tab,
				// appended to data2, and removed from data by matching name.
				ColumnDataEntity dataInfo = (ColumnDataEntity) response;// 得到Adapter返回的数据，然后添加到gridView2里面
				if (dataInfo != null && data != null) {
					dataInfo.inTitleTab = false;
					data2.add(dataInfo);
					dragGridAdapter2.notifyDataSetChanged();
					for(int k=0;k<data.size();k++)// gridView1去除刚才删除后的数据
					{
						if (data.get(k).name.equals(dataInfo.name))
							data.remove(k);
					}
					dragGridAdapter.notifyDataSetChanged();
				}
			}
		});
		mDragGridView.setOnStopAndUpListener(new DragGridView.OnStopAndUpListener() {
			@Override
			public synchronized void onStopAndUp(int currentPosition) {
				// Logs an analytics event with the position where the drag ended.
				CatTool.onEvent("编辑栏目", "点击", "已订阅栏目", String.valueOf(currentPosition), null);
			}
		});
		// This receives the full module list rather than the filtered data; the application method
		// works out which modules are absent.
		setDragGridView2(nowShowMoudles);
	}
	
	/**
	 * function: 设置第二个GridView数据
	 */
	public void setDragGridView2(ArrayList<ColumnDataEntity> list) {
		// data2 is whatever the application returns as modules not present in list for this array.
		data2 = ((BupmApplication)mActivity.getApplication()).getNowNotHaveModules(array, list);
		dragGridAdapter2 = new DragGridAdapter(getActivity(), data2);
		mDragGridView2.setAdapter(dragGridAdapter2);
		dragGridAdapter2.setOnClickCallback(new RequestCallback() {

			@Override
			public void done(int code, Object response) {
				// This is the reverse of the first grid's callback: the tapped module is flagged
				// as a tab, appended to the end of data, and removed from data2 by name.
				ColumnDataEntity dataInfo = (ColumnDataEntity) response;
				if (dataInfo != null && data != null) {
					dataInfo.inTitleTab = true;
					data.add(dataInfo);
					dragGridAdapter.notifyDataSetChanged();
					for (int i = 0; i < data2.size(); i++) {
						if (data2.get(i).name.equals(dataInfo.name))
							data2.remove(i);
					}
					dragGridAdapter2.notifyDataSetChanged();
					CatTool.onEvent("编辑栏目", "点击", "未订阅栏目", dataInfo.id+"", null);
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		int id= view.getId();
		switch (id) {
		case R.id.option:
			CatTool.onEvent("编辑栏目", "点击", "完成", "", null);
			// The current tab order in data is saved under a separate key for the web and local
			// sources. Result 123 tells the caller that a new list was saved.
			SerializeUtil.getInstance(getActivity()).saveSerializeObject(activity.fromWeb?"SerialListFromWeb":"SerialList", data);
			getActivity().setResult(123);
			getActivity().finish();
			break;
			
		case R.id.relate_back:
			goBack();
			// This event is still logged after goBack, because finish() does not stop execution.
			CatTool.onEvent("编辑栏目", "点击", "返回", "", null);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 返回上页
	 */
	public void goBack() {
		
		// 恢复进入编辑前的栏目显示状态
		if(realData != null && realData.size()>0){
			// This reloads the application's module list and, for each snapshot entity, copies its
			// inTitleTab flag to the entry with the same name. Nothing is saved, and if realData
			// is empty it only finishes.
			ArrayList<ColumnDataEntity> localModuleList = ((BupmApplication)mActivity.getApplication()).getNowShowMoudles(array,activity.fromWeb);
			int mSize = localModuleList.size();
			for(ColumnDataEntity dataEntity : realData){
				for(int i=0; i<mSize; i++){
					ColumnDataEntity localDataEntity = localModuleList.get(i);
					if(dataEntity.name.equals(localDataEntity.name)){
						localDataEntity.inTitleTab = dataEntity.inTitleTab;
					}
				}
			}
		}
		mActivity.finish();
	}
}
