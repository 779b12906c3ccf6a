/*
 * Binds a list of file paths to grid cells for the crop screen, loading each image through
 * ImageLoader and showing the video marker view for .mp4 entries. For a video path, when the
 * context is CropImgsActivity, the activity's thumbnail list is searched for the matching video
 * path, and that thumbnail is loaded instead. Each cell's click goes to the OnItemClickClass
 * callback with its position.
 */
package com.tellenia.bupm.plugins.imagehandle.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.CropImgsActivity;
import com.tellenia.bupm.common.ImageLoader;
import com.tellenia.bupm.entity.VideoThumbnailsBean;

import java.util.List;

public class CropImageAdapter extends BaseAdapter {

    Context context;
    /**
     * Read directly by getCount, getItem and getView, so it must be non-null while the adapter is
     * in use.
     */
    public List<String> data;
    ImageLoader imageLoader = null;


    OnItemClickClass onItemClickClass;

    public CropImageAdapter(Context context,List<String> data,
                       OnItemClickClass onItemClickClass) {
        this.context = context;
        this.data = data;
        this.onItemClickClass = onItemClickClass;
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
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
        // Rows are recycled: a new row is inflated and its views cached in a Holder tag once, and
        // later binds of that row reuse the Holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.imgsitem, parent, false);
            holder = new Holder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            holder.videoImage = (ImageView) convertView
                    .findViewById(R.id.iv_video_img);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkBox1);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        String fileItem = data.get(position);
        String imgPath;

        // A path counts as a video when it contains .mp4 anywhere, not only at its end.
        if (!TextUtils.isEmpty(fileItem) && fileItem.contains(".mp4")) {

            imgPath = fileItem;

            if (context instanceof CropImgsActivity) {
                List<VideoThumbnailsBean> datas = ((CropImgsActivity) context).getVideoIdData();

                // Every bean is checked; if several share the path, the last match's thumbnail
                // wins, and with no match the video's own path is loaded.
                for (VideoThumbnailsBean bean : datas) {

                    if (imgPath.equals(bean.getVideoPath())) {

                        imgPath = bean.getVideoThumbnailPath();
                        holder.videoImage.setVisibility(View.VISIBLE);

                    }
                }
            }

            holder.videoImage.setVisibility(View.VISIBLE);
        } else {
            imgPath = fileItem;
            holder.videoImage.setVisibility(View.GONE);
        }


        // Both callbacks below are empty, so neither a successful load nor a failure triggers
        // anything here.
        imageLoader.loadImage("file:///" + imgPath,
                holder.imageView, new ImageLoader.ImageLoaderCallback() {

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail() {

                    }
                });


        // The item layout is shared with a multi-select grid; this adapter always hides its
        // checkbox.
        holder.checkBox.setVisibility(View.GONE);
        // A new listener is attached on each bind so a recycled row reports its current position,
        // not the one it was created for.
        convertView.setOnClickListener(new OnPhotoClick(position));


        return convertView;
    }

    class Holder {

        ImageView imageView;
        ImageView videoImage;
        CheckBox checkBox;

    }

    class OnPhotoClick implements View.OnClickListener {

        int position;

        public OnPhotoClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // The click is ignored when the data list or the callback is null.
            if (data != null && onItemClickClass != null) {
                onItemClickClass.onItemClick(v, position);
            }

        }
    }

    /**
     * Implemented by the caller to act on a tapped cell, given the clicked view and its position.
     */
    public interface OnItemClickClass {
        void onItemClick(View v, int position);
    }
}
