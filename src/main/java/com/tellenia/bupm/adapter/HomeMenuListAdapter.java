/*
 * Backs a grid of home menu cells, where each PhoneMenuEntity becomes a cell with a font-glyph
 * icon and a name. getView binds a cell and stores its position as the tag of the clickable area.
 * onClick reads that tag back, fetches the entity through getItem and clones it. It then passes
 * the copy through jumptoFunctionPage, which drops blank or path-less entries, logs an event and
 * hands off to OpenWebPageBiz. The list is held by reference, so clear() empties the caller's list
 * too.
 */
package com.tellenia.bupm.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.biz.TypefaceBiz;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.utils.DeviceUtils;
import com.tellenia.bupm.entity.PhoneMenuEntity;
import com.tellenia.bupm.fragment.HomePageFragment;
import com.tellenia.bupm.utils.DisplayUtils;
import com.m.cenarius.utils.ToastUtils;

import java.util.List;

import org.xutils.image.ImageOptions;

public class HomeMenuListAdapter  extends BaseAdapter implements View.OnClickListener {
	
	/**
	 * Held by reference, not copied; getCount treats null as zero items and getItem returns null
	 * for it.
	 */
	List<PhoneMenuEntity> menuList = null;
	private Activity mActivity;
	ImageOptions imageOptions;
	/**
	 * When true, cells get a hidden image, red icon text, a 36dp icon box, smaller text and no top
	 * margin on the name.
	 */
	boolean isSmallList = false;
	
	public HomeMenuListAdapter(Activity activity, List<PhoneMenuEntity> menuList) {
		mActivity = activity;
		this.menuList = menuList;
		imageOptions = new ImageOptions.Builder()
		.setImageScaleType(ImageView.ScaleType.FIT_XY)
		.setFailureDrawableId(R.drawable.comm_default_loading_image)
		.setLoadingDrawableId(R.drawable.comm_default_loading_image).build();
	}
	
	/**
	 * Empties the held list in place, so a list passed in by the caller, including a subList view,
	 * loses its items as well.
	 */
	public void clear() {
		if(menuList != null){
			menuList.clear();
			notifyDataSetChanged();
		}
	}
	
	public List<PhoneMenuEntity> getBottomMenuEntityList(){
		return menuList;
	}
	
	/**
	 * A null argument is ignored and the old list kept; the adapter is not notified, so the caller
	 * must call notifyDataSetChanged.
	 */
	public void setBottomMenuEntityList(List<PhoneMenuEntity> menuList){
		if (null == menuList) {
			return;
		}

        this.menuList = menuList;
	}
	
	@Override
	public int getCount() {
		if (null == menuList) {
			return 0;
		}
		return menuList.size();
	}

	@Override
	public PhoneMenuEntity getItem(int position) {
		if (null == menuList) {
			return null;
		}
		// Throws for a position outside the list.
		return menuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Typeface and small-list colouring are set only when a cell is first inflated, since
		// recycled views keep them.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_my_fuction, null);
			TextView txtIcon = (TextView) convertView.findViewById(R.id.tx_icon);
			if (TypefaceBiz.getTypeFace() != null) {
				txtIcon.setTypeface(TypefaceBiz.getTypeFace());
			}

			ImageView ivFuc = (ImageView) convertView.findViewById(R.id.iv_func);
			
			if (isSmallList) {
				ivFuc.setVisibility(View.INVISIBLE);
				txtIcon.setTextColor(mActivity.getResources().getColor(R.color.ui_red));
			}
			
		}
		
		TextView txtFunc = (TextView) convertView.findViewById(R.id.tx_func);
		TextView txtIcon = (TextView) convertView.findViewById(R.id.tx_icon);
		// Sizing is reapplied on every bind; 36 is converted from dp to pixels for both sides of
		// the icon box.
		if (isSmallList) {
			View iconRl = convertView.findViewById(R.id.layout_icon);
			int bg = (int) DeviceUtils.dip2px(mActivity, 36);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconRl.getLayoutParams();
			lp.width = bg;
			lp.height = bg;
			iconRl.setLayoutParams(lp);
			txtFunc.setTextSize(12);
			txtIcon.setTextSize(16);
			txtIcon.setScaleX(1.6f);
			txtIcon.setScaleY(1.6f);
			
			LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams)txtFunc.getLayoutParams();
			lparam.topMargin = 0;
			txtFunc.setLayoutParams(lparam);
		}
		
		PhoneMenuEntity menu = getItem(position);
		
		try {
			String iconUri = menu.getAttributes().getIconUri();
			if(!iconUri.startsWith("\\")) {
				iconUri = "\\u" + iconUri;
			}
			txtIcon.setText(DisplayUtils.decodeUnicode(iconUri));
		} catch (Exception e) {
			e.printStackTrace();
		}
		txtFunc.setText(menu.getName());
		View alphaLayout = convertView.findViewById(R.id.view_content);
		// Entries coded "blank_view" keep their grid slot but are invisible and get no click
		// listener; the tag is set on every bind so a recycled view points at its current
		// position.
		alphaLayout.setVisibility("blank_view".equals(menu.getCode()) ? View.INVISIBLE : View.VISIBLE);
		alphaLayout.setTag(Integer.valueOf(position));
		if (!"blank_view".equals(menu.getCode())) {
			alphaLayout.setOnClickListener(this);
		} else {
			alphaLayout.setOnClickListener(null);
		}
		
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Returns without action unless HomePageFragment.isMoreThanOneSecond() allows it, which
		// stops rapid repeated taps from opening pages.
		if (!HomePageFragment.isMoreThanOneSecond()) {
			return;
		}
		
		int position = Integer.valueOf(v.getTag().toString());
		PhoneMenuEntity bottomMenuEntity = getItem(position);
		if (null != bottomMenuEntity) {
			PhoneMenuEntity clonePhoneMenuEntity = null;
			try {
				// The opened page receives a copy, so changes made there do not reach the entity
				// in the list; if cloning fails nothing is opened.
				clonePhoneMenuEntity = (PhoneMenuEntity) bottomMenuEntity.clone();
			} catch (CloneNotSupportedException e1) {
				e1.printStackTrace();
			}

			if (null != clonePhoneMenuEntity) {
				jumptoFunctionPage(clonePhoneMenuEntity);
			}
		} 
	}
	
	private void jumptoFunctionPage(PhoneMenuEntity bottomMenuEntity) {
		if ("view_blank".equals(bottomMenuEntity.getCode())) {
			// 空方格
			return;
		}

		// An entry whose uri is null or empty shows a toast instead of opening.
		if (TextUtils.isEmpty(bottomMenuEntity.getUri())) {
			ToastUtils.showToast(mActivity, "模块路径为空");
			return;
		}

		// 埋点
		CatTool.onSugoEvent("首页", "点击", bottomMenuEntity.getName(), "", "");
		startFunctionPage(bottomMenuEntity);
	}

	private void startFunctionPage(PhoneMenuEntity bottomMenuEntity) {
		// A new OpenWebPageBiz is created for each click.
		OpenWebPageBiz openWebPageBiz = new OpenWebPageBiz(mActivity, null, false);
		openWebPageBiz.openPage(mActivity, false, 0, bottomMenuEntity);
	}
}
