/*
 * Binds FileItem entries to a multi-select grid of images and videos and tracks the order in which
 * items are picked. Each item carries isSelected and selectedIndex. setCheck numbers selected
 * items by pick order, starting at 1, and renumbers when one is removed. getIndexedSelectedList
 * returns the chosen paths sorted by that number. Cell clicks go to OnItemClickClass along with
 * the row's checkbox, while getView sets that checkbox only from the item's isSelected.
 */
package com.tellenia.bupm.plugins.imagehandle.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.ImgsActivity;
import com.tellenia.bupm.entity.VideoThumbnailsBean;
import com.tellenia.bupm.glide.GlideUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImgsAdapter extends BaseAdapter {

	Context context;
	public List<FileItem> data;

	OnItemClickClass onItemClickClass;

	public ImgsAdapter(Context context,List<FileItem> data,
			OnItemClickClass onItemClickClass) {
		this.context = context;
		this.data = data;
		this.onItemClickClass = onItemClickClass;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public FileItem getItem(int position) {
		return data.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.imgsitem, parent, false);
			holder = new Holder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox1);
			holder.iv_video_img = (ImageView) convertView.findViewById(R.id.iv_video_img);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}

		String imgPath = data.get(position).filePath;
		 // Video detection is by contains(".mp4"). Inside ImgsActivity, a matching thumbnail path
		 // from getVideoIdData replaces the video path; with no match, the video path itself goes
		 // to Glide.
		 if (imgPath.contains(".mp4")){
			if (context instanceof ImgsActivity ) {
				List<VideoThumbnailsBean> datas = ((ImgsActivity)context).getVideoIdData();
				for (VideoThumbnailsBean bean :  datas) {
					if (imgPath.equals(bean.getVideoPath())) {
						imgPath = bean.getVideoThumbnailPath();
					}
				}
			}
		 	holder.iv_video_img.setVisibility(View.VISIBLE);

			// Both branches pass the path through changeVideoPath before loading.
			GlideUtils.initImageNoCache(BupmApplication.mContext,changeVideoPath(imgPath), holder.imageView);

		 }else {
			 holder.iv_video_img.setVisibility(View.GONE);
			 GlideUtils.initImageNoCache(BupmApplication.mContext,changeVideoPath(imgPath), holder.imageView);
		 }

		// Set on every bind, since a recycled row's checkbox still holds the state of the item it
		// showed before.
		if(data.get(position).isSelected){
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setChecked(false);
		}
		convertView.setOnClickListener(new OnPhotoClick(position,holder.checkBox));

		return convertView;
	}

	// 将路径改写为以内置SD卡路径开头
	public static String changeVideoPath(String videoThumbnailPath) {

		// Only a path under the internal storage root is rewritten; its segments after the root
		// are kept, and any other path (removable storage, say) is returned as it is.
		String root = Environment.getExternalStorageDirectory().getPath();
		if (!videoThumbnailPath.startsWith(root + "/")) {
			return videoThumbnailPath;
		}
		// Example: with root "/storage/emulated/0", which splits into four parts including a
		// leading empty one, "/storage/emulated/0/DCIM/a.jpg" keeps the parts from index 4 on and
		// becomes "/sdcard/DCIM/a.jpg".
		String[] split = videoThumbnailPath.split("/");
		String prefix = "";
		prefix += "/sdcard";
		for (int i = root.split("/").length; i < split.length ; i++) {
			prefix += "/";
			prefix += split[i];
		}
		return prefix;
	}

   class Holder {

		ImageView imageView;
		CheckBox checkBox;
	   ImageView iv_video_img;
	}

	class OnPhotoClick implements View.OnClickListener {

		int position;
		CheckBox checkBox;

		public OnPhotoClick(int position, CheckBox checkBox) {
			this.position = position;
			this.checkBox = checkBox;
		}

		@Override
		public void onClick(View v) {

			if (data != null && onItemClickClass != null) {
				onItemClickClass.onItemClick(v, position, checkBox);
			}

		}
	}

	public interface OnItemClickClass {
		void onItemClick(View v, int position, CheckBox checkBox);
	}
	
	/**
	 * isSelected is written only at the end, so getSelctedCounts does not yet count a newly
	 * selected item, and it gets count + 1. When a selected item is removed, every item picked
	 * after it moves down by one and the removed item gets 999, so the ranks stay 1..n without
	 * gaps. Example: A=1, B=2, C=3; unselecting B gives C=2 and B=999.
	 */
	public void setCheck(int pos,boolean isSelect){
		FileItem item = getItem(pos);
		if(item!=null){
			if(isSelect){
				item.selectedIndex = getSelctedCounts() + 1;
			}else{
				if(item.isSelected){
					for(FileItem fi:data){
						if(fi.isSelected&&fi.selectedIndex>item.selectedIndex){
							fi.selectedIndex--;
						}
					}
				}
				item.selectedIndex = 999;
			}
			item.isSelected = isSelect;
		}
	}
	/**
	 * 获取选中图片的个数
	 */
	public int getSelctedCounts(){
		// Counts by scanning all items; a null or empty list gives 0.
		int counts=0;
		if(data==null||data.size()<=0){
			return counts;
		}
		for(FileItem fi:data){
			if(fi.isSelected){
				counts++;
			}
		}
		return counts;
	}
	
	/**
	 * 以选择图片的顺序序列化路径
	 */
	public List<String> getIndexedSelectedList(){
		List<String> selectedList=new ArrayList<String>();
		List<FileItem> tempFileItems=new ArrayList<FileItem>();
		int listSize=data.size();
		for(int i=0;i<listSize;i++){
			FileItem fi=getItem(i);
			if(fi.isSelected){
				tempFileItems.add(fi);
			}
		}
		if(tempFileItems.size()>0){
			// Sorted ascending by selectedIndex, so paths come out in pick order; Collections.sort
			// is stable, so ties keep list order.
			Collections.sort(tempFileItems, new Comparator<FileItem>() {

				@Override
				public int compare(FileItem arg0, FileItem arg1) {
					return arg0.selectedIndex-arg1.selectedIndex;
				}
			});
			Log.e("listAllSelected", JSONArray.toJSONString(tempFileItems));
			for(FileItem fi:tempFileItems){
				selectedList.add(fi.filePath);
			}
		}
		return selectedList;
	}

}
