/*
 * Shows a grid of local media and lets the user pick items up to a limit, then returns the picked
 * paths, optionally compressed. Options arrive in the intent: initPreSelectedPaths parses earlier
 * picks from JSON, and initAdapterData loads all media through Util and marks those picks with
 * their order. Grid taps go through onItemClickClass, which enforces the limit, keeps a thumbnail
 * strip in selectLayout and hashImage, and updates the count on button2. tobreak opens
 * ImgFileListActivity to choose a folder whose items replace the grid; sendfiles builds the result
 * lists on a pool thread and finishes.
 */
package com.tellenia.bupm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.AsyncTaskMgr;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.entity.VideoThumbnailsBean;
import com.tellenia.bupm.plugins.imagehandle.picker.FileItem;
import com.tellenia.bupm.plugins.imagehandle.picker.FileTraversal;
import com.tellenia.bupm.plugins.imagehandle.picker.ImgCallBack;
import com.tellenia.bupm.plugins.imagehandle.picker.ImgsAdapter;
import com.tellenia.bupm.plugins.imagehandle.picker.Util;
import com.tellenia.bupm.common.utils.ZoomPhootUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImgsActivity extends BaseActivity {

	List<FileItem> allMediaItems = new ArrayList<FileItem>();//自己定义的实体存放每个media信息

	ImgsAdapter imgsAdapter;

	Util util;

	GridView imgGridView;




	Bundle bundle;


	Button button2;

	LinearLayout selectLayout;

	Button choiseButton;
	private boolean photoText = false;
	private double scale;//压缩比例
	private double maxSize;//压缩大小
	private double maxPixel;//最大尺寸
	private boolean isPersistence;//是否图片持久化
	String max=null;
	String jsonStr = null;
	private boolean isBase64Result;
	/**
	 * Paths picked earlier, in pick order; filled from jsonStr and used to rebuild isSelected and
	 * selectedIndex.
	 */
	ArrayList<String> mediaPathPreSelectedList = new ArrayList<String>();
	private boolean isNeedVideo;
	/**
	 * Video thumbnail records from Util, written into the result as JSON when videos are
	 * requested.
	 */
	private ArrayList<VideoThumbnailsBean> videoIdData = new ArrayList<VideoThumbnailsBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogrally);
		Intent dataIntent = getIntent();
		photoText = dataIntent.getBooleanExtra("photoText", false);
		max = dataIntent.getStringExtra("max");
		// scale defaults to 1 while maxPixel and maxSize default to 0; sendfiles returns raw paths
		// only when all three are 0, so a caller must pass scale 0 to skip compression.
		scale = dataIntent.getDoubleExtra("scale", 1);
		maxPixel = dataIntent.getDoubleExtra("maxPixel", 0);
		maxSize = dataIntent.getDoubleExtra("maxSize", 0);
		jsonStr = dataIntent.getStringExtra("jsonStr");
		isBase64Result = dataIntent.getBooleanExtra("isBase64Result", false);
		isPersistence = dataIntent.getBooleanExtra("isPersistence", false);
		isNeedVideo = dataIntent.getBooleanExtra("isNeedVideo", false);
		// Must run before initAdapterData, so picks are known when items are marked, and before
		// the button label reads the list size.
		initPreSelectedPaths();
		initView();
		if (photoText){
			buttonStr2 = "确定(";
		}else{
			buttonStr2 = "发送(";
		}
		// The label is the prefix, the count and a closing parenthesis; two pre-selected paths
		// give a count of 2.
		button2.setText(buttonStr2 + mediaPathPreSelectedList.size() + ")");
		choiseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// util must exist before initAdapterData, which loads the media from it.
		util = new Util(this);
		initAdapterData();
		//适配器
		imgsAdapter = new ImgsAdapter(this,allMediaItems,onItemClickClass);

		imgGridView.setAdapter(imgsAdapter);

		// Maps a grid position to its thumbnail in the strip, so unchecking removes the matching
		// view.
		hashImage = new HashMap<Integer, ImageView>();
	}

	public ArrayList<VideoThumbnailsBean> getVideoIdData() {
		return videoIdData;
	}

	private void initPreSelectedPaths() {
		// Takes the "original_pic" string of each array object in order; a parse error stops at
		// the failing entry and keeps the paths read so far.
		if(TextUtil.isValidate(jsonStr)){
			// 接收传递过来的路径
			mediaPathPreSelectedList.clear();
			try {
				JSONArray jsonArray = new JSONArray(jsonStr);
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					mediaPathPreSelectedList.add(jsonObject.getString("original_pic"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// When max is not valid, the limit falls back to 9.
		if (!TextUtil.isValidate(max)){
			max = "9";
		}
	}

	/**
	 * 初始化数据
	 */
	private void initAdapterData(){
		if(util == null){
			new Util(ImgsActivity.this);
		}
		allMediaItems.clear();
		videoIdData.clear();
		// Both lists are replaced by the ones Util returns; the clears above only empty the
		// previous list objects.
		allMediaItems = util.localImgFileListAll(isNeedVideo);
		videoIdData = util.getVideoIdData();
		adjustPreSelectedIndex();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		imgGridView=(GridView) findViewById(R.id.gridView1);
		button2=(Button) findViewById(R.id.button2);
		choiseButton=(Button) findViewById(R.id.button3);
		selectLayout=(LinearLayout) findViewById(R.id.selected_image_layout);
	}


	ImgCallBack imgCallBack = new ImgCallBack() {

		@Override
		public void resultImgCall(ImageView imageView, Bitmap bitmap) {
			imageView.setImageBitmap(bitmap);

		}
	};
	private String buttonStr2;

	//点击事件回调
	ImgsAdapter.OnItemClickClass onItemClickClass = new ImgsAdapter.OnItemClickClass() {

		@Override
		public void onItemClick(View v,int posit,CheckBox checkBox) {
			FileItem fi=allMediaItems.get(posit);
			// A checked item is unchecked and its thumbnail removed. For an unchecked item, the
			// pick is refused once the selected count reaches max; with max "9", a tenth pick only
			// shows a toast.
			if(checkBox.isChecked()){
				checkBox.setChecked(false);
				selectLayout.removeView(hashImage.get(posit));
				imgsAdapter.setCheck(posit,false);
			}else{
				if (imgsAdapter.getSelctedCounts() >= Integer.valueOf(max)){
					Toast.makeText(ImgsActivity.this, "至多选择" + max +"张照片发送", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					checkBox.setChecked(true);
					Log.i("img", "img choise position->"+posit);
					ImageView imageView=iconImage(fi.filePath, posit,checkBox);
					// The thumbnail is registered and the item marked only when a view came back.
					if(imageView!=null){
						hashImage.put(posit, imageView);
						imgsAdapter.setCheck(posit,true);
						selectLayout.addView(imageView);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			button2.setText(buttonStr2 + imgsAdapter.getSelctedCounts() + ")");
		}
	};



	HashMap<Integer, ImageView> hashImage;

	public ImageView  iconImage(String path,final int posit,CheckBox checkBox) throws FileNotFoundException {


		// Thumbnails are square, 10 px smaller than the grid's measured height.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgGridView.getMeasuredHeight()
				- 10, imgGridView.getMeasuredHeight()- 10);

		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(layoutParams);


		imageView.setBackgroundResource(R.drawable.imgbg);
		imageView.setAlpha(1.0f);
		// The loaded bitmap arrives through imgCallBack, which sets it on the view passed in.
		util.imgExcute(imageView,imgCallBack,path);

		imageView.setOnClickListener(new ImgOnclick(path,posit,checkBox));
		return imageView;
	}

	/**
	 * Tapping a strip thumbnail removes it and replays the grid tap for its position, which
	 * unchecks the item; the null view passed along is fine because onItemClick never reads it.
	 */
	class ImgOnclick implements View.OnClickListener{

		String filepath;
		int position;
		CheckBox checkBox;
		public ImgOnclick(String filepath, int position,CheckBox checkBox) {
			this.filepath = filepath;
			this.position=position;
			this.checkBox=checkBox;
		}

		@Override
		public void onClick(View v) {
			selectLayout.removeView(v);
			onItemClickClass.onItemClick(null, position, checkBox);
			button2.setText(buttonStr2 + imgsAdapter.getSelctedCounts() + ")");
		}

	}

	/**
	 * Clears the strip and pre-selected paths, then opens the folder list with request 334; the
	 * folder list returns photoText, max and jsonStr unchanged.
	 */
	public void tobreak(View v){
		selectLayout.removeAllViews();
		button2.setText(buttonStr2+"0)");
		Intent intent = new Intent(ImgsActivity.this, ImgFileListActivity.class);
		intent.putExtra("photoText", photoText);
		intent.putExtra("max", max);
		intent.putExtra("jsonStr", jsonStr);
		mediaPathPreSelectedList.clear();
		startActivityForResult(intent, 334);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 图片地址
		if (requestCode == 334 && resultCode == RESULT_OK) {
			allMediaItems.clear();
			Bundle extras = data.getExtras();
			FileTraversal fileTraversal = (FileTraversal) extras.getSerializable("data");
			if (fileTraversal == null) {
				onBackPressed();
				return;
			}
			photoText = data.getBooleanExtra("photoText", false);
			max = data.getStringExtra("max");
			jsonStr = data.getStringExtra("jsonStr");
			initPreSelectedPaths();// 获取页面选择的文件路径集合
			allMediaItems = fileTraversal.filecontent;
			adjustPreSelectedIndex();// 重新调整已选择图片的顺序
			notifyDataSetChangedForResult();
		}else{
			initPreSelectedPaths();// 获取页面选择的文件路径集合
			initAdapterData();// 重新加载图片数据
			notifyDataSetChangedForResult();
		}
		button2.setText(buttonStr2 + imgsAdapter.getSelctedCounts() + ")");// 设置选择图片数量
	}

	/**
	 * 调整已选中图片顺序
	 */
	private void adjustPreSelectedIndex() {
		// Numbers the matches in pre-selected order, starting at 1; with picks [b, a] and items
		// [a, b], b gets 1 and a gets 2. Each item with a duplicate path takes the next index. An
		// empty pick list resets nothing.
		if (allMediaItems != null && mediaPathPreSelectedList != null && mediaPathPreSelectedList.size() > 0) {
			int index = 0;
			for (FileItem fileItem : allMediaItems) {
				fileItem.isSelected = false;
			}
			for (String mediaPath : mediaPathPreSelectedList) {
				for (int i = 0; i < allMediaItems.size(); i++) {
					FileItem fileItem = allMediaItems.get(i);
					if (mediaPath.equals(fileItem.filePath)) {
						index ++;
						fileItem.isSelected = true;
						fileItem.selectedIndex = index;
					}
				}
			}
		}
	}

	private void notifyDataSetChangedForResult() {
		if (imgsAdapter != null && allMediaItems != null) {
			// The adapter reads its items from its public data field, so it is pointed at the
			// current list before it redraws.
			imgsAdapter.data = allMediaItems;
		}
		imgsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 压缩并返回选中的文件
	 */ 
	public void sendfiles(View view) {
		if (imgsAdapter.getSelctedCounts() == 0){
			Toast.makeText(ImgsActivity.this, "至少选择一张照片发送", Toast.LENGTH_SHORT).show();
			return;
		}

		// The result lists are built on a pool thread while the loading overlay shows.
		showLoading(false);
		AsyncTaskMgr.getInstance().runOnThreadPool(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				// file_list holds compressed copies (flag true) only in photo-text mode and is
				// empty otherwise. select_file_list holds compressed copies (flag false) unless
				// all three limits are 0, in which case it holds raw paths. original_file_list
				// always holds the raw paths in pick order.
				if(photoText){
					b.putStringArrayList("file_list", ZoomPhootUtil.compressImage((ArrayList<String>)imgsAdapter.getIndexedSelectedList(), true,scale,maxPixel,maxSize,isPersistence));
				}else{
					b.putStringArrayList("file_list", new ArrayList<String>());
				}
				if (scale == 0 && maxPixel == 0 && maxSize == 0){
					b.putStringArrayList("select_file_list", (ArrayList<String>)imgsAdapter.getIndexedSelectedList());
				}else{
					b.putStringArrayList("select_file_list",ZoomPhootUtil.compressImage((ArrayList<String>)imgsAdapter.getIndexedSelectedList(), false,scale,maxPixel,maxSize,isPersistence));
				}
				b.putStringArrayList("original_file_list", (ArrayList<String>)imgsAdapter.getIndexedSelectedList());
				b.putBoolean("isBase64Result", isBase64Result);
				if (isNeedVideo){
					b.putBoolean("isNeedVideo", isNeedVideo);
					b.putString("videoData", new Gson().toJson(videoIdData));
				}
				intent.putExtras(b);
				// -1 is the value of RESULT_OK.
				setResult(-1, intent);
				dismissLoading();
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed() finishes the screen, so it reaches the
		// caller.
		setResult(RESULT_OK);
		super.onBackPressed();
		finish();
	}

	@Override
	protected boolean isBindEventBusHere() {
		return false;
	}
}
