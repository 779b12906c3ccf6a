/*
 * Binds album entries to list rows, showing each album's name, its image count text and a cover
 * image loaded with Glide. A placeholder drawable is shown when the album has no usable cover
 * path. Rows reuse a Holder stored in the view tag, so the views are looked up only when a row is
 * first inflated.
 */
package com.tellenia.bupm.plugins.imagehandle.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.entity.AlbumEntity;
import com.tellenia.bupm.glide.GlideUtils;

import java.util.List;

public class ImgFileListAdapter extends BaseAdapter {

	Context context;
	public List<AlbumEntity> listdata;

	public ImgFileListAdapter(Context context, List<AlbumEntity> listdata) {
		this.context = context;
		this.listdata = listdata;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") 
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated without a parent, so the layout_ attributes on the layout's root element
			// are not applied.
			convertView = inflater.inflate(R.layout.imgfileadapter, null);
			holder.photoImgview = (ImageView) convertView.findViewById(R.id.filephoto_imgview);
			holder.filecountTextView = (TextView) convertView.findViewById(R.id.filecount_textview);
			holder.filenameTextView = (TextView) convertView.findViewById(R.id.filename_textview);
			convertView.setTag(holder); 
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.filenameTextView.setText(listdata.get(position).albumName);
		holder.filecountTextView.setText(listdata.get(position).imgCountStr);
		// The placeholder branch matters on reused rows: without it, a row that showed a cover
		// earlier would keep the previous album's image.
		if(TextUtil.isValidate(listdata.get(position).imgPath)){
			GlideUtils.initImageNoCache(BupmApplication.mContext,listdata.get(position).imgPath, holder.photoImgview);
		}else{
			holder.photoImgview.setImageResource(R.drawable.imgbg);
		}

		return convertView;
	}

	class Holder {

		public ImageView photoImgview;
		public TextView filecountTextView;
		public TextView filenameTextView;
	}

}
