/*
 * Supplies the pages of the home banner carousel, turning each entry into an ImageView loaded from
 * its image URL. A tap on a page logs an event and asks the owning HomePageFragment to open that
 * entry.
 */
package com.tellenia.bupm.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.ImageLoader;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.entity.HomePageBannerEntity;
import com.tellenia.bupm.fragment.HomePageFragment;
import com.tellenia.bupm.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

public class HomePageBannerAdapter extends PagerAdapter implements View.OnClickListener {
    private Activity mActivity;
    private HomePageFragment homePageFragment;
    /**
     * Owned list of banner data; setHomePageBannerData copies into it rather than keeping the
     * caller's list.
     */
    private List<HomePageBannerEntity.DataBean> mTabDetailData = new ArrayList<HomePageBannerEntity.DataBean>();

    //创建构造方法接收上下文环境
    public HomePageBannerAdapter(HomePageFragment homePageFragment ,Activity activity) {
        mActivity = activity;
        this.homePageFragment = homePageFragment;
    }

    /**
     * Clears and refills the list, then notifies the pager; a null argument makes addAll throw
     * after the old data is already cleared.
     */
    public void setHomePageBannerData(List<HomePageBannerEntity.DataBean> data) {
        mTabDetailData.clear();
        mTabDetailData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTabDetailData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    //初始化条目对象的方法
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh ImageView is built for each page, carrying its DataBean as the tag so onClick
        // can find the entry without a position.
        ImageView iv = new ImageView(mActivity);
        HomePageBannerEntity.DataBean dataBean = mTabDetailData.get(position);
        iv.setTag(dataBean);
        iv.setOnClickListener(this);
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setFailureDrawableId(R.drawable.bg_default_banner)
                .setLoadingDrawableId(R.drawable.bg_default_banner)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .build();
        String url = dataBean.getImageURL();
        // 211dp converted to pixels is passed to the loader as the target width.
        int width = DisplayUtils.dp2px(211);
        // Both callbacks are empty, so the placeholder set in the options is what shows while
        // loading and on failure.
        ImageLoader.getInstance(mActivity).loadImage(url, iv, imageOptions, width, new ImageLoader.ImageLoaderCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {

            }
        });
        // The same view is added to the container and returned as the page key, which is why
        // isViewFromObject compares by identity and destroyItem can remove it directly.
        container.addView(iv);
        return iv;
    }

    //销毁条目对象
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        // Taps rejected by HomePageFragment.isMoreThanOneSecond() are dropped, and a view without
        // a DataBean tag does nothing.
        if (HomePageFragment.isMoreThanOneSecond()) {
            HomePageBannerEntity.DataBean dataBean = (HomePageBannerEntity.DataBean) v.getTag();
            if (dataBean != null) {
                // 埋点
                CatTool.onSugoEvent("首页", "点击", "推广栏目", dataBean.getName(), "");
                homePageFragment.jumpToCubeAndroid(dataBean);
            }
        }

    }
}
