/*
 * Shows a swipeable full-screen gallery of images described by a JSON string passed in the
 * launching intent under "urls". onCreate inflates the layout and looks up the views, then
 * initData parses the JSON into browserEntity, sizes a fragment adapter from its URL list and
 * jumps to the requested start page. The adapter reads browserEntity again for each page to build
 * a PhotoBrowseFragment. The page-change listener keeps the "n/total" label in step with the
 * selected page. When the extra is missing or fails to parse, browserEntity stays null and the
 * pager gets no adapter.
 */
package com.tellenia.bupm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.entity.PhotoBrowserEntity;
import com.tellenia.bupm.fragment.PhotoBrowseFragment;
import com.tellenia.bupm.view.HackyViewPager;

import java.util.List;

public class PhotoBrowserActivity extends FragmentActivity {
    private RelativeLayout rlContain;
    private HackyViewPager hackyViewPager;
    private TextView tvPage;
    /**
     * Zero-based index of the page last reported by onPageSelected.
     */
    private int pageSize;
    /**
     * Number of URLs in browserEntity, set once in initData and used as the denominator of the
     * page label.
     */
    private int pageTotal;
    private ImagePagerAdapter mAdapter;
    private PhotoBrowserEntity browserEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browser);
        // initView must run before initData, because initData writes to tvPage and hackyViewPager.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        rlContain = (RelativeLayout) findViewById(R.id.photo_rl_contain);
        hackyViewPager = (HackyViewPager) findViewById(R.id.photo_hack_vp);
        tvPage = (TextView) findViewById(R.id.photo_tv_page);
    }

    private void initListener() {

    }

    private void initData() {
        getDataForIntent();
        if (browserEntity != null) {
            tvPage.setVisibility(browserEntity.isShowPositionTip() ? View.VISIBLE : View.INVISIBLE);
            // The page count is fixed here; the adapter keeps its own copy, so later changes to
            // the URL list do not change getCount.
            pageTotal = browserEntity.getUrl().size();
            // The label starts at page 1. If the start position differs, setCurrentItem below
            // reports it through onPageSelected, so position 2 of 5 ends as "3/5".
            tvPage.setText("1" + "/" + pageTotal);
            mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), pageTotal);
            hackyViewPager.setAdapter(mAdapter);
            //两张图中间的距离
            int pagerMargin = (int) getResources().getDimension(R.dimen.image_detail_pager_margin);

            hackyViewPager.setPageMargin(pagerMargin);
            // Keeps up to two pages on each side of the current one alive, so neighbouring images
            // are already loaded when swiping.
            hackyViewPager.setOffscreenPageLimit(2);
            // Registered before setCurrentItem so that the jump to the start page reaches the
            // listener and updates the label.
            hackyViewPager.setOnPageChangeListener(pageChangeListener);
            hackyViewPager.setCurrentItem(browserEntity.getPosition());
        }
    }

    /**
     * FragmentStatePagerAdapter creates a new fragment through getItem whenever a page has to be
     * rebuilt, so getItem must not depend on earlier fragments.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private final int mSize;

        public ImagePagerAdapter(FragmentManager fragmentManager, int size) {
            super(fragmentManager);
            mSize = size;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public Fragment getItem(int position) {
            // These defaults are used when browserEntity is null: urlType -1, zoom on and no URL.
            int urlType = -1;
            boolean zoom = true;
            String url = null;
            if (browserEntity != null) {
                urlType = browserEntity.getUrlType();
                zoom = browserEntity.isZoom();
                List<String> urlList = browserEntity.getUrl();
                // A position past the end of the list gives the fragment a null URL instead of
                // throwing.
                if (urlList != null && position < urlList.size()) {
                    url = urlList.get(position);
                }
            }
            return PhotoBrowseFragment.newInstance(url, urlType, zoom);
        }
    }

    /**
     * Updates the page indicator when the selected page changes.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // Pager indices are zero-based while the label is one-based, so index 0 of 4 shows
            // "1/4".
            int displayIndex = index + 1;
            tvPage.setText(displayIndex + "/" + pageTotal);
            pageSize = index;
        }
    };

    /**
     * A missing or empty extra leaves browserEntity unchanged. A parse exception is printed and
     * also leaves it unchanged.
     */
    private void getDataForIntent() {
        String urlStr = getIntent().getStringExtra("urls");
        if (!TextUtils.isEmpty(urlStr)) {
            try {
                browserEntity = JsonUtils.jsonToObject2(urlStr, PhotoBrowserEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly through finish().
        finish();
    }
}
