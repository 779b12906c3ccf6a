/*
 * Shows a swipeable gallery of images with a page counter, a title and an optional download
 * button. Its input is a JSON entity stored in the application-wide previewImageUrlMap under
 * "urls". initData parses that entity, writes each image URL back into the same map under its
 * index, and builds one PhotoPreviewFragment per index; the inner adapter hands these fragments to
 * the pager. A click on the download icon goes to the fragment of the current page. When the
 * screen truly finishes, onDestroy posts a close event that carries the download flag and empties
 * the shared map.
 */
package com.tellenia.bupm.plugins.imagehandle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.entity.PhotoBrowserEntity;
import com.tellenia.bupm.view.HackyViewPager;
import com.tellenia.eln.event.ElnDataPlayerEvent;
import com.tellenia.eln.utils.ElnOtherutil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 图片预览界面
 */
public class PhotoPreviewActivity extends FragmentActivity implements View.OnClickListener {

    private HackyViewPager hackyViewPager;

    private TextView tvPage;
    private TextView tvTotal;
    private View divideView;
    private RelativeLayout rlyContainer;
    private TextView mTitle;
    private ImageView ivDownload;
    private PhotoBrowserEntity browserEntity;

    private int pageSize;
    private int pageTotal;
    /**
     * Set by a download click, sent with the close event in onDestroy, then reset.
     */
    private boolean isDownloadedImage;//标识是否下载过图片
    /**
     * Holds each page's fragment in page order; the adapter and saveImage both index into it by
     * pager position.
     */
    private List<PhotoPreviewFragment> photoPreviewList;
    private List<String> imageUrls;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_browser);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        hackyViewPager = (HackyViewPager) findViewById(R.id.photo_hack_vp);
        tvPage = (TextView) findViewById(R.id.photo_tv_page);
        tvTotal = (TextView) findViewById(R.id.photo_tv_total);
        ivDownload = (ImageView) findViewById(R.id.iv_download);
        divideView = findViewById(R.id.divideView);
        // Sets the default visibility of the download icon; initData may override it when the
        // action is "previewPhoto".
        boolean hideDownload = getIntent().getBooleanExtra("hideDownload", false);
        if (hideDownload) {
            ivDownload.setVisibility(View.GONE);
        } else {
            ivDownload.setVisibility(View.VISIBLE);
        }
        rlyContainer = findViewById(R.id.rly_container);
        // The container and divider start hidden; initData shows them only when there are images
        // and the bar has something to show.
        rlyContainer.setVisibility(View.GONE);
        divideView.setVisibility(View.GONE);

        TextView tv = findViewById(R.id.option);
        tv.setText("首页");
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(this);

        findViewById(R.id.relate_back).setOnClickListener(this);
        mTitle = findViewById(R.id.title);

        ivDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveImage();
                isDownloadedImage = true;
            }
        });
    }


    private void initData() {
        getDataForIntent();
        if (browserEntity != null) {
            photoPreviewList = new ArrayList<>();
            tvPage.setVisibility(browserEntity.isShowPositionTip() ? View.VISIBLE : View.INVISIBLE);
            tvTotal.setVisibility(browserEntity.isShowPositionTip() ? View.VISIBLE : View.INVISIBLE);
            // Only the "previewPhoto" action lets the entity decide the download icon and the
            // title; for other actions the "hideDownload" choice from initView stands.
            if ("previewPhoto".equals(getIntent().getStringExtra("action"))) {
                ivDownload.setVisibility(browserEntity.isShowDownload() ? View.VISIBLE : View.GONE);
                mTitle.setText(browserEntity.getTitle());
            }
            imageUrls = browserEntity.getUrl();
            if (null != imageUrls && imageUrls.size() > 0) {
                // This check reads the icon's visibility after the override above, so the bar
                // appears when either the download icon or the position tip is on.
                if (ivDownload.getVisibility() == View.VISIBLE || browserEntity.isShowPositionTip()) {
                    rlyContainer.setVisibility(View.VISIBLE);
                    divideView.setVisibility(View.VISIBLE);
                }
                pageTotal = imageUrls.size();
                // Labels are zero-padded to two digits: 7 images read "01/" and "07", 12 images
                // read "01/" and "12". The first page's label is set here because the pager
                // listener only reports page changes.
                tvPage.setText("01/");
                if (pageTotal < 10) {
                    tvTotal.setText("0" + pageTotal);
                } else {
                    tvTotal.setText("" + pageTotal);
                }
                for (int i = 0; i < pageTotal; i++) {
                    int urlType = browserEntity.getUrlType();
                    boolean isZoom = browserEntity.isZoom();
                    String imageUrl = imageUrls.get(i);
                    // Fragments get only the index, so each URL is stored in the shared map under
                    // "0", "1", and so on for the fragment at that index to look up.
                    BupmApplication.application.previewImageUrlMap.put(String.valueOf(i), imageUrl);
                    PhotoPreviewFragment photoPreviewFragment = PhotoPreviewFragment.newInstance(i, urlType, isZoom);
                    photoPreviewList.add(photoPreviewFragment);
                }
                FragmentStatePagerAdapter fspAdapter=new ImagePagerAdapter(getSupportFragmentManager());
                hackyViewPager.setAdapter(fspAdapter);
                hackyViewPager.setPageMargin((int) getResources().getDimension(R.dimen.image_detail_pager_margin));
                // Keeps two pages on each side of the current one alive.
                hackyViewPager.setOffscreenPageLimit(2);
                hackyViewPager.setOnPageChangeListener(pageChangeListener);
                // Opens on the entity's starting page; when that page differs from the first,
                // pageChangeListener updates the counter.
                hackyViewPager.setCurrentItem(browserEntity.getPosition());
            }
        }
    }

    private void initListener() {
    }

    private void getDataForIntent() {
        // The entity JSON is read from the shared map under "urls"; it stays there until the
        // screen finishes, so a screen recreated by a configuration change reads it again.
        String entityData = BupmApplication.application.previewImageUrlMap.get("urls");
        // If the entity is missing or fails to parse, browserEntity stays null and initData builds
        // no pages.
        if (!TextUtils.isEmpty(entityData)) {
            try {
                browserEntity = JsonUtils.jsonToObject2(entityData, PhotoBrowserEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Pager positions are zero-based, so they are shifted by one for display: position 8
            // shows "09/" and position 9 shows "10/". pageSize keeps the zero-based index.
            position++;
            if (position < 10) {
                tvPage.setText("0" + position + "/");
            } else {
                tvPage.setText(position + "/");
            }
            pageSize = position - 1;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The "首页" option returns to the app's home screen through the application object.
        if (id == R.id.option) {
            BupmApplication.application.goHome();
        }
        if(id == R.id.relate_back){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the screen directly, so onDestroy sends the close event.
        finish();
    }

    /**
     * 保存图片
     */
    public void saveImage() {
        // Pager positions match list indices, so this saves the image of the page on screen.
        photoPreviewList.get(hackyViewPager.getCurrentItem()).saveImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen destroyed only to be recreated (a configuration change) keeps its entries and
        // sends nothing.
        if (!isFinishing()) {
            return;
        }
        ElnDataPlayerEvent elnDataPlayerEvent = new ElnDataPlayerEvent(ElnDataPlayerEvent.CLOSE_DOWN);
        elnDataPlayerEvent.setDownloadedImage(isDownloadedImage);
        isDownloadedImage = false;
        ElnOtherutil.sendDataPlayerEventBus(elnDataPlayerEvent);
        // Clearing removes both the "urls" entity and the per-index URLs, so the next preview
        // starts from an empty map.
        BupmApplication.application.previewImageUrlMap.clear();
    }

    /**
     * Pages are the prebuilt fragments in photoPreviewList, so the page count and order follow the
     * URL list.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return photoPreviewList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return photoPreviewList.get(position);
        }
    }

}
