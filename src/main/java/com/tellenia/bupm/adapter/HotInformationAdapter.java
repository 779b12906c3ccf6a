/*
 * Binds hot news items into list rows, each with a title greyed out once read, an optional pinned
 * label, a type label, a trimmed publish date and a rounded logo. setData replaces the whole list,
 * and getView reuses rows through a view holder. Because rows are reused, every branch resets the
 * colours, background and visibility it changes.
 */
package com.tellenia.bupm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.ImageLoader;
import com.tellenia.bupm.entity.HotInformationEntity;
import com.tellenia.bupm.utils.CacheUtils;
import com.tellenia.bupm.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

/**
 * 热点资讯BaseAdapter
 */
public class HotInformationAdapter extends BaseAdapter {
    /**
     * Owned list; setData copies into it, so later changes to the caller's list have no effect
     * until setData is called again.
     */
    private List<HotInformationEntity.DataBean> list = new ArrayList<>();
    private Context mContext;

    public HotInformationAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces all items and redraws; a null argument makes addAll throw after the old items are
     * already cleared.
     */
    public void setData(List<HotInformationEntity.DataBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotInformaionHolder holder;
        final HotInformationEntity.DataBean itemData = list.get(position);
        // Views are looked up once per inflated row and kept in a holder stored as the view's tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            holder = new HotInformaionHolder();
            convertView = View.inflate(mContext, R.layout.item_information, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTopFlag = (TextView) convertView.findViewById(R.id.tv_topflag);
            holder.tvUrlType = (TextView) convertView.findViewById(R.id.tv_urltype);
            holder.tvPublishDate = (TextView) convertView.findViewById(R.id.tv_publicsh_date);
            convertView.setTag(holder);
        } else {
            holder = (HotInformaionHolder) convertView.getTag();
        }

        // Read state is looked up in CacheUtils with the item ID as a string key, so code that
        // marks an item read must use the same key.
        Boolean isRead = CacheUtils.getBoolean(itemData.getID() + "");

        holder.tvTitle.setText(itemData.getTitle());
        if (isRead) {
            holder.tvTitle.setTextColor(Color.parseColor("#888888"));
        } else {
            holder.tvTitle.setTextColor(Color.BLACK);
        }

        // Only a topFlag of exactly 1 shows the label; GONE removes it from the layout so the row
        // keeps no empty gap.
        if (itemData.getTopFlag() == 1) {
            holder.tvTopFlag.setText("置顶");
            holder.tvTopFlag.setVisibility(View.VISIBLE);
        } else {
            holder.tvTopFlag.setVisibility(View.GONE);
        }

        String urlType = "";
        // Items of type "special" get a fixed label in white on a badge background, and all others
        // show their catalog name in grey on a transparent background. Both branches set colour
        // and background so a recycled row never keeps the other style.
        if ("special".equals(itemData.getUrlType())) {
            urlType = "专题";
            holder.tvUrlType.setTextColor(Color.WHITE);
            holder.tvUrlType.setBackgroundResource(R.drawable.topflag_bg);
        } else {
            urlType = itemData.getCatalogName();
            holder.tvUrlType.setTextColor(Color.GRAY);
            holder.tvUrlType.setBackgroundResource(R.drawable.transparent);
        }
        holder.tvUrlType.setText(urlType);

        // Keeps the first 11 characters of the publish date; a null or shorter string throws here.
        String date = itemData.getPublishDate().substring(0, 11);
        holder.tvPublishDate.setText(date);

        // Options are rebuilt on every bind, with a corner radius of 5 and the default icon as
        // loading and failure image.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setRadius(5)
                .setFailureDrawableId(R.drawable.bg_default_icon)
                .setLoadingDrawableId(R.drawable.bg_default_icon)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .build();
        String url = itemData.getLogoFile();
        // 73dp converted to pixels is passed to the loader as the target width.
        int width = DisplayUtils.dp2px(73);
        ImageLoader.getInstance(mContext).loadImage(url, holder.ivIcon, imageOptions, width, new ImageLoader.ImageLoaderCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {

            }
        });
        return convertView;

    }

    /**
     * Inner class, so each holder also keeps a reference to the adapter; it caches a row's views
     * between binds.
     */
    class HotInformaionHolder {
        public TextView tvTitle;
        public TextView tvTopFlag;
        public TextView tvUrlType;
        public TextView tvPublishDate;
        public ImageView ivIcon;
    }

}
