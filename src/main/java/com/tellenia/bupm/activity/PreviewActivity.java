/*
 * Shows a swipeable preview of images listed in a JSON array passed in the intent extra "urls",
 * using plain views rather than fragments. parseUrl reads options and the URL list from the first
 * object of that array. onCreate then builds one view per URL up front, and the PagerAdapter only
 * attaches and detaches these prebuilt views. buildView writes base64 images to PNG files in the
 * cache dir, so getImage always loads through Glide from a URL or file path. getImage attaches a
 * PhotoViewAttacher once a load succeeds and reloads failed images a limited number of times. The
 * attachers collected in attacherList are cleaned up in onDestroy.
 */
package com.tellenia.bupm.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.glide.GlideUtils;
import com.tellenia.bupm.plugins.imagehandle.PhotoViewAttacher;
import com.tellenia.bupm.view.HackyViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewActivity extends FragmentActivity {
	private HackyViewPager viewPager;
	/**
	 * Image URLs or base64 strings from the intent, in page order; its size drives the page count
	 * and the label.
	 */
	private List<String> list = new ArrayList<>();
	private TextView tv;
	/**
	 * One prebuilt page view per entry of list, at the same index.
	 */
	private List<View> views = new ArrayList<>();
	private List<PhotoViewAttacher> attacherList = new ArrayList<>();
	/**
	 * The flags below keep their defaults unless parseUrl changes them: isBase64 is only switched
	 * on, and zoom and showPositionTip are only switched off.
	 */
	private boolean isBase64 = false;
	private boolean zoom = true;
	/**
	 * Start page requested by the JSON; onCreate falls back to 0 when it is past the last image.
	 */
	private int position = 0;
	private boolean showPositionTip = true;
	private View itemPrewviewBackcontainer;
	private View itemPrewviewBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		itemPrewviewBack = findViewById(R.id.item_prewview_back);
		itemPrewviewBackcontainer = findViewById(R.id.item_prewview_backcontainer);
		// 解析传进来的json
		parseUrl();
		// With no URLs the activity stops here, before the pager, the label and the back button
		// are looked up or wired.
		if(list.isEmpty()){
			return;
		}
		// Every page view is built and its image load started now, not lazily when the page is
		// reached.
		for (int i = 0; i < list.size(); i++) {
			views.add(buildView(i));
		}

		viewPager = (HackyViewPager) findViewById(R.id.vp);
		tv = (TextView)findViewById(R.id.tv);
		// A single image never shows the position label, whatever the JSON asked for.
		if(list.size()==1){
			showPositionTip=false;
		}
		if(showPositionTip){
			tv.setVisibility(View.VISIBLE);
		}else{
			tv.setVisibility(View.GONE);
		}

		// 给ViewPager设置Adapter
		viewPager.setAdapter(new PagerAdapter() {
			// 该方法返回数据的总数
			@Override
			public int getCount() {
				return views.size();
			}

			// 该方法返回的Object和instantiateItem()的返回的类型相同，一般情况下返回传入的参数View
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// The page objects are the views themselves, so identity is enough.
				return arg0 == arg1;
			}

			// 负责移除一个页卡
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Views are only detached, never rebuilt, so a page keeps its loaded image and
				// attacher when it comes back.
				container.removeView(views.get(position));
			}

			// 负责创建一个页卡，并将其添加到页卡控件
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}
		});
		// For 3 images, position 2 passes (2 >= 2) and page 3 is shown; position 5 fails and page
		// 1 is shown.
		if((list.size()-1)>=position){
			// The label is set directly because the page-change listener is registered only after
			// setCurrentItem.
			setCurrent(position);
			viewPager.setCurrentItem(position);
		}else{
			setCurrent(0);
			viewPager.setCurrentItem(0);
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				setCurrent(position);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		itemPrewviewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	private void setCurrent(int position){
		// Converts the zero-based index to a one-based label, e.g. 0 of 4 gives "1/4".
		tv.setText((position+1)+"/"+list.size());
	}

	/**
	 * For base64 entries the string is decoded and saved at full PNG quality as
	 * "preview_<position>.png" in the cache dir, and that file path is loaded instead. If decoding
	 * yields null, no file is written but the same path is still passed on.
	 */
	private View buildView( int position){
		View videoView = getLayoutInflater().inflate(R.layout.view_image,null);
		ImageView imageView = (ImageView) videoView.findViewById(R.id.iv);

		String url = list.get(position);
		if (isBase64) {
			Bitmap aBitmap = FileUtils.stringToBitmap(list.get(position));
			File bitFile = new File(getCacheDir(), "preview_" + position + ".png");
			if (aBitmap != null) {
				// try-with-resources closes the stream even when compress fails; an IOException is
				// only printed.
				try (FileOutputStream out = new FileOutputStream(bitFile)) {
					aBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			url = bitFile.getAbsolutePath();
		}
		getImage(url,imageView);
		return videoView;
	}

	/**
	 * Shared by every getImage call; requestUrl below copies it so each listener keeps the URL of
	 * its own request.
	 */
	String finalRealUrl="";
	/**
	 * Number of failed loads recorded per requested URL, used to limit reloads.
	 */
	HashMap<String,Integer> failedCountsMap = new HashMap<String,Integer>();
	private void getImage(String url, final ImageView iv) {
		// 首先判断url是http还是文件路径

		String lowCaseUrl = url.toLowerCase();

		if (lowCaseUrl.startsWith("http") || lowCaseUrl.startsWith("file:")) {
			finalRealUrl = url;
		} else {
			finalRealUrl = "file://" + url;
		}
		final String requestUrl = finalRealUrl;
		GlideUtils.initImageListener(
				BupmApplication.mContext, finalRealUrl,
				iv, new RequestListener() {

					@Override
					public boolean onResourceReady(Object arg0,
												   Object arg1, Target arg2, DataSource arg3, boolean arg4) {
						// The attacher is created only after the image is ready, and tapping the
						// image closes the activity.
						PhotoViewAttacher mAttacher = new PhotoViewAttacher(iv);
						mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
							@Override
							public void onViewTap(View view, float v, float v1) {
								finish();
							}
						});
						// The zoom option is applied only when the attacher reports that it can
						// zoom.
						if (mAttacher.canZoom()) {
							mAttacher.setZoomable(zoom);
						}
						// Kept so onDestroy can clean it up.
						attacherList.add(mAttacher);
						((RelativeLayout) iv.getParent()).findViewById(R.id.progress_bar).setVisibility(View.GONE);
						// Hides the spinner of this page, which relies on the image's parent in
						// view_image being a RelativeLayout. Returning false lets Glide still
						// deliver the image to the view.
						return false;
					}

					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
						// Trace for a URL U that keeps failing. Failure 1 gives count 1, which is
						// odd, so U is reloaded and U=1 is stored. Failure 2 gives count 2, which
						// is even, so U with the extra parameter appended is loaded and stored as
						// 2. Its failure reads 2, makes 3, reloads it and stores 3. The next
						// failure makes 4, and no further reload happens.
						int count =0;
						String failedUrl = requestUrl;
						if(failedCountsMap.containsKey(failedUrl)){
							count =failedCountsMap.get(failedUrl);
						}
						count+=1;
						if(count <= 3){
							if (count % 2 == 0) {
								failedUrl=failedUrl+"&removeOpenApiHeaherFlag=";
								getImage(failedUrl,iv);
							}else{
								getImage(failedUrl,iv);
							}
							failedCountsMap.put(failedUrl,count);
						}
						// Returning false leaves Glide's normal failure handling on the target in
						// place.
						return false;
					}


				});
	}

	/**
	 * Only the first object of the array is read. optInt gives 0 when a key is missing, so the
	 * default start page is 0. optBoolean gives false when a key is missing, so an absent "zoom"
	 * or "showPositionTip" switches that option off.
	 */
	private void parseUrl() {
		String urlStr = getIntent().getStringExtra("urls");
		if (!TextUtils.isEmpty(urlStr)) {
			try {
				JSONArray jsonArray = new JSONArray(urlStr);
				JSONObject object = jsonArray.optJSONObject(0);
				int urlType = object.optInt("urlType");
				if (urlType == 2) {
					isBase64 = true;
				}
				boolean zoom = object.optBoolean("zoom");
				if (!zoom) {
					this.zoom = false;
				}
				int position = object.optInt("position");
				this.position = position;

				boolean showPositionTip = object.optBoolean("showPositionTip");
				if (!showPositionTip) {
					this.showPositionTip = false;
				}

				String urls = object.optString("url");
				// "url" holds a JSON array encoded as a string, so it is parsed a second time.
				JSONArray jsonArray1 = new JSONArray(urls);
				for (int i = 0; i < jsonArray1.length(); i++) {
					String url = jsonArray1.optString(i);
					list.add(url);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases every attacher created by successful loads before the activity goes away.
		if (!attacherList.isEmpty()) {
			for (PhotoViewAttacher attacher : attacherList) {
				attacher.cleanup();
			}
			attacherList.clear();
		}
		super.onDestroy();
	}
}
