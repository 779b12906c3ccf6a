/*
 * Splits the home menu into ViewPager pages of at most ten entries, each shown as a grid backed by
 * its own HomeMenuListAdapter over a sub-range of the one shared list.
 */
package com.tellenia.bupm.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tellenia.bupm.R;
import com.tellenia.bupm.entity.PhoneMenuEntity;
import com.tellenia.bupm.view.CustomGridView;

import java.util.List;

/**
 * 首页菜单栏ViewPager适配器，每页10项
 */
public class HomeMenuPagerAdapter extends PagerAdapter {
    /**
     * Shared with every page's adapter through subList views, so its size must not change while
     * pages are shown.
     */
    private List<PhoneMenuEntity> menuList;

    public HomeMenuPagerAdapter(List<PhoneMenuEntity> menuList) {
        this.menuList = menuList;
    }

    @Override
    public int getCount() {
        if (menuList == null || menuList.size() == 0) {
            return 0;
        }

        // Page count rounds up: 23 entries give 23 / 10 + 1 = 3 pages, while 20 entries give
        // exactly 2.
        if (menuList.size() % 10 > 0) {
            return menuList.size() / 10 + 1;
        }

        return menuList.size() / 10;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Activity context = (Activity) container.getContext();
        View view = View.inflate(context, R.layout.menu_list, null);
        CustomGridView customGridView = (CustomGridView) view.findViewById(R.id.list_fuc);
        int startPosition = position * 10;
        int endPosition = startPosition + 10;
        // Only the last page can be short: with 23 entries page 2 starts at 20, and since 30
        // exceeds 23 the end becomes 20 + 23 % 10 = 23.
        if (endPosition > menuList.size()) {
            endPosition = startPosition + menuList.size() % 10;
        }

        // subList is a view, not a copy, so the page adapter reads from and can clear the backing
        // list directly.
        List<PhoneMenuEntity> subMenuList = menuList.subList(startPosition, endPosition);
        HomeMenuListAdapter adapter = new HomeMenuListAdapter(context, subMenuList);
        customGridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
