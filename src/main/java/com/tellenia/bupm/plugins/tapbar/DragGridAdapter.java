package com.tellenia.bupm.plugins.tapbar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellenia.bupm.entity.ColumnDataEntity;
import com.tellenia.bupm.interfaces.RequestCallback;

import java.util.List;

/**
 * 栏目编辑的格子：每个栏目显示为一个写着栏目名的格子。设置了点击回调时，点一个格子即以
 * (位置, 栏目) 回调；没有设置时格子不处理点击，交给所在的 DragGridView。
 */
public class DragGridAdapter extends BaseAdapter {

	private final Context context;
	private final List<ColumnDataEntity> data;
	private RequestCallback onClickCallback;

	public DragGridAdapter(Context context, List<ColumnDataEntity> data) {
		this.context = context;
		this.data = data;
	}

	public void setOnClickCallback(RequestCallback onClickCallback) {
		this.onClickCallback = onClickCallback;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public ColumnDataEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView item;
		if (convertView instanceof TextView) {
			item = (TextView) convertView;
		} else {
			item = new TextView(context);
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
			item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			item.setGravity(Gravity.CENTER);
			item.setSingleLine(true);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			item.setTextColor(Color.parseColor("#333333"));
			item.setBackgroundColor(Color.parseColor("#EEEEEE"));
		}
		final ColumnDataEntity entity = getItem(position);
		item.setText(entity.name);
		if (onClickCallback != null) {
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickCallback.done(position, entity);
				}
			});
		} else {
			item.setOnClickListener(null);
			item.setClickable(false);
		}
		return item;
	}
}
