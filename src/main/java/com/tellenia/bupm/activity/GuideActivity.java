/*
 * Shows a swipeable guide of full-screen images in a ViewPager, with a row of dot indicators that
 * follow the current page. init reads whether the screen came from the welcome flow, fetches the
 * pager's right overscroll edge by reflection, then builds the pages and dots. The user leaves
 * through the button on the last page or by dragging past it; both paths call startToActivity.
 * That method opens the home screen only once, guarded by isStart, when the screen came from the
 * welcome flow, and otherwise just closes the guide.
 */
package com.tellenia.bupm.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tellenia.bupm.R;
import com.tellenia.bupm.entity.ActivityOption;
import com.tellenia.bupm.interfaces.listener.DialogListener;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager mViewpager;
	/**
	 * Drawable ids of the guide pages in display order; the array length sets both the number of
	 * pages and the number of dots.
	 */
	private final int pics[] = {R.drawable.welcome_page01,R.drawable.welcome_page02,R.drawable.welcome_page03};
	private ArrayList<View> pageViews;
	private LinearLayout mGroup;
	ImageView[] imageViews;
	/**
	 * Set once the home screen has been launched, so a second trigger from the button or from
	 * scroll events does not start it again.
	 */
	private boolean isStart = false;
	/**
	 * Intent extra key; callers pass true to have the guide go on to the home screen instead of
	 * simply closing.
	 */
	public final static String IS_FROM_WELCOME = "isFromWelcome";
	private boolean isFromWelcome;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		init();
	}

	private void init() {
		mViewpager = (ViewPager) findViewById(R.id.guide_vPager);
		mGroup = (LinearLayout) findViewById(R.id.guide_lv);
		// A missing extra means false, so the guide just closes when done.
		isFromWelcome = getIntent().getBooleanExtra(IS_FROM_WELCOME, false);
		initEdge(mViewpager);
		buildGuideViewList(pics);
	}

	/**
	 * Right overscroll glow of the pager, read by reflection; it stays null if the lookup fails,
	 * and then dragging past the last page does nothing.
	 */
	private EdgeEffect rightEdge;

	/**
	 * 初始化游标; rightEdge 代表右游标,leftEdge 代表左游标
	 * @param pager
	 */
	private void initEdge(ViewPager pager) {
		Field edgeFieldLeft;
		Field edgeFieldRight;
		try {
			// The fields are looked up by name on the pager's runtime class; getDeclaredField
			// throws rather than returning null when a field is absent, so that case lands in the
			// catch and leaves rightEdge null.
			edgeFieldLeft = pager.getClass().getDeclaredField("mLeftEdge");
			edgeFieldRight = pager.getClass().getDeclaredField("mRightEdge");
			if(edgeFieldLeft!=null&&edgeFieldRight!=null){
				edgeFieldLeft.setAccessible(true);
				edgeFieldRight.setAccessible(true);
				rightEdge = (EdgeEffect) edgeFieldRight.get(pager);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void buildGuideViewList(final int pics[]) {
		pageViews = new ArrayList<View>(pics.length);
		for(int i = 0; i < pics.length; i++){
			// Each page is a fresh inflation with no parent, so the adapter can add it to the
			// pager directly.
			RelativeLayout ll = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.guide_item, null);
			ImageView imgIv = (ImageView) ll.findViewById(R.id.guide_img_inside);
			imgIv.setImageResource(pics[i]);
			// Only the last page shows the finish button.
			if(i == pics.length - 1){
				final Button btn = (Button) ll.findViewById(R.id.guide_over);
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Disabling the button first stops a second tap from calling
						// startToActivity again while the screen closes.
						v.setEnabled(false);
						startToActivity();
					}
				});
			}
			pageViews.add(ll);
		}
		//设置导航游标
		buildSlideView();
	}

	/**
	 * @Title: startToActivity
	 * @Description: 从欢迎页进入时跳转到首页，否则直接关闭引导页
	 * @return void    返回类型
	 */
	private void startToActivity(){
		if(isFromWelcome){
			if(!isStart){
				new ActivityOption.Builder().build().startActivity(GuideActivity.this,GbssHomeActivity.class);
				GuideActivity.this.finish();
				// Called after finish so the guide's own enter and exit animations replace the
				// default transition.
				overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
				isStart = true;
			}
		}else{
			finish();
		}
	}

	private void buildSlideView(){
		//获得资源中得大小初始进行加载
		imageViews = new ImageView[pageViews.size()];
		Drawable dr = getResources().getDrawable(R.drawable.pagectr_active);
		// Dots are half the minimum size of the active drawable; for example, a 20x20 drawable
		// gives 10x10 dots, each with 5 px margins on both sides.
		int wide = dr.getMinimumWidth() / 2;
		int high = dr.getMinimumHeight() / 2;
		//生成动态小圆点ImageView
		for(int i = 0; i < imageViews.length; i++){
			ImageView iv = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wide, high);
			params.leftMargin = 5;
			params.rightMargin = 5;
			iv.setLayoutParams(params);
			imageViews[i] = iv;
			// Dot 0 starts with the same background that onPageSelected gives the current page, so
			// it marks the page shown first.
			if(i == 0){
				imageViews[i].setBackgroundResource(R.drawable.page_unselect);
			}else {
				imageViews[i].setBackgroundResource(R.drawable.page_select);
			}
			mGroup.addView(imageViews[i]);
			mViewpager.setAdapter(new GuideAdapter());
			mViewpager.addOnPageChangeListener(this);   	//设置监听，主要是设置小圆点的ImageView的引用背景切换
		}
	}

	/**
	 * isFinished is false only while the right-edge glow is animating; rightEdge being null skips
	 * this check entirely.
	 */
	public void onPageScrollStateChanged(int arg0) {
		// 滑动到最后一页时，继续向右滑动，切换到首页
		if(null!=rightEdge&&!rightEdge.isFinished()){
			startToActivity();
		}
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * 设置当前要显示的View
	 */ 
	public void onPageSelected(int arg0){
		// The selected dot gets page_unselect and every other dot gets page_select, so exactly one
		// dot differs; arg0 must be a valid dot index.
		for(int i = 0; i < imageViews.length; i++){
			imageViews[arg0].setBackgroundResource(R.drawable.page_unselect);
			if(arg0 != i){
				imageViews[i].setBackgroundResource(R.drawable.page_select);
			}
		}

	}

	/**
	 * Serves the prebuilt pageViews; the object for each page is the view itself, which
	 * isViewFromObject matches by identity.
	 */
	class GuideAdapter extends PagerAdapter{

		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager)arg0).removeView(pageViews.get(arg1));
		}

		public void finishUpdate(View arg0) {
		}

		/**
		 * 要显示的总页数。
		 */
		public int getCount() {
			return pageViews.size();
		}

		public int getItemPosition(Object object) {
			return super.getItemPosition(object);  
		}

		/**
		 * 根据传入的位置把对应的view加入ViewPager并返回该view。
		 */
		public Object instantiateItem(View arg0, int arg1) {
			// An exception from addView, such as one thrown when the view already has a parent, is
			// swallowed and the same view is still returned.
			try{
				((ViewPager) arg0).addView(pageViews.get(arg1), 0);
			}catch(Exception e){
			}
			return pageViews.get(arg1);
		}

		/**  
		 * 判断是否由对象生成界面  
		 */  
		public boolean isViewFromObject(View arg0, Object arg1) {   
			return (arg0==arg1);  
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}
	}

	@Override
	public void onBackPressed() {
		// Back only closes the guide and never opens the home screen, even when the screen came
		// from the welcome flow.
		finish();
	}

	@Override
	protected boolean isBindEventBusHere() {
		return false;
	}
	
	/**
	 * Dialog callbacks: confirm closes the dialog, waits two seconds inside a task posted to the
	 * UI thread, then finishes and shows a toast; the other two buttons only dismiss the dialog.
	 */
	private DialogListener exitListener = new DialogListener() {
		@Override
		public void okButtonClick(Dialog dialog) {
			dialog.cancel();
			runOnUiThread(new Runnable() {
				
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					finish();
					showToast("清楚缓存并退出程序!");
				}
			});
		}

		@Override
		public void cancelButtonClick(Dialog dialog) {
			dialog.cancel();
		}

		@Override
		public void otherButtonClick(Dialog dialog) {
			dialog.cancel();
		}
	};

}
