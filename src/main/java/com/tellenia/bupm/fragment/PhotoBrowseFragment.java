/*
 * Shows one image full screen and lets the user save it. The URL from the arguments is handled as
 * a base64 string, a local path or a network address, and each displayable case ends in showImage
 * or setLocalImage. Those methods set up a zoomable tiled view, or a GIF view for ".gif" files.
 * Network images are fetched through DownloadCacheBiz, with the percentage shown in photoText, and
 * photoLinear is hidden once loading ends or fails. A long press opens a popup whose save action
 * writes the image into ElnOtherutil.SAVEPATH and registers it with the media store;
 * localFilePath, set by setLocalImage, is shared by saving and by the load-error cleanup.
 */
package com.tellenia.bupm.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ant.liao.GifView;
import com.baidu.mobstat.StatService;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.DownloadCacheBiz;
import com.tellenia.bupm.common.http.BaseRequest;
import com.tellenia.bupm.common.http.HttpDLCallback;
import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.eln.dialog.ElnPromptManagerDialog;
import com.tellenia.eln.popupwindow.ElnPicturePopupWindow;
import com.tellenia.eln.utils.ElnBase64s;
import com.tellenia.eln.utils.ElnOtherutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

/**
 * 图片查看
 *
 */
public class PhotoBrowseFragment extends Fragment implements OnLongClickListener{
	
	/**
	 * Bundle keys written by newInstance and read back in onCreate.
	 */
	private static final String IMAGE_URL = "image_url";
	private static final String URL_TYPE = "url_type";
	private static final String IMAGE_ZOOM = "image_zoom";

	private String mImageUrl;
	private String localFilePath;
	// 本控件的实例view
	private View rootView;
	// 用于获取hhtp请求的ID的句柄
	private BaseRequest.HttpHelper helper;

	private TextView photoText;
	private LinearLayout photoLinear;
	private SubsamplingScaleImageView imageView;
	private GifView gifImageView;
	/**
	 * Values 0 and 3 mean a local path; any other value, including the default -1, goes to the
	 * network download branch of loadData.
	 */
	private int urlType = -1;

	
	/**
	 * Arguments travel in a Bundle so they survive fragment re-creation; onCreate copies them into
	 * the fields.
	 */
	public static PhotoBrowseFragment newInstance(String imageUrl, int urlType, boolean zoomEnabled) {
		LogUtil.d("start:newInstance");
		final PhotoBrowseFragment fragment = new PhotoBrowseFragment();
		final Bundle args = new Bundle();
		args.putString(IMAGE_URL, imageUrl);
		args.putInt(URL_TYPE, urlType);
		args.putBoolean(IMAGE_ZOOM, zoomEnabled);
		fragment.setArguments(args);
		LogUtil.d("stop:newInstance");
		return fragment;
	}
	
	/**
	 * Defaults to true, is overwritten from the arguments, and is applied each time a tiled view
	 * is set up.
	 */
	private boolean zoomEnabled = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("start:onCreate");
		Bundle bundle = getArguments();
		if (bundle != null) {
			mImageUrl = bundle.getString(IMAGE_URL);
			// Missing keys give urlType -1 (download) and zoom enabled.
			urlType = bundle.getInt(URL_TYPE, -1);
			zoomEnabled = bundle.getBoolean(IMAGE_ZOOM, true);
		}
		LogUtil.d("stop:onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d("start:onCreateView");
		rootView = inflater.inflate(R.layout.eln_image_detail_fragment, container, false);
		photoLinear = (LinearLayout) rootView.findViewById(R.id.photo_linear);
		photoText = (TextView) rootView.findViewById(R.id.photo_text);
		LogUtil.d("stop:onCreateView");
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d("start:onActivityCreated");
		// Loading starts only here, after onCreateView, because every display method looks up its
		// views in rootView.
		loadData(mImageUrl);
		LogUtil.d("stop:onActivityCreated");
	}
	
	/**
	 * 数据请求
	 */
	protected void loadData(String url) {
		// A null or empty URL loads nothing and changes no view.
		if(TextUtils.isEmpty(url)){
			return ;
		}
		
		/*处理64位转码*/
		if (url.contains("base64") || url.contains("BASE64")) {
			
			// Any URL containing "base64" in either of these casings is decoded in memory,
			// whatever urlType says.
			showBase64Bitmap(url);
			
		} else { 
			
			/*本地图片；http地址则改为网络下载*/
			if(urlType == 0 || urlType == 3){
				if(url.startsWith("http:") || url.startsWith("https:")){
					urlType = 1;
					loadData(url);
					return ;
				}
				String filePath = url.contains("file:///") ? url.replace("file:///", "") : url;
				File file = new File(filePath);
				if(file.exists()){
					setLocalImage(file.toString());
				}else{
					ElnOtherutil.showToast(getActivity(), "本地图片不存在", 800);
				}
				return ;
			}
			
			/*下载网络图片*/
			final String imgUrl = url;
			DownloadCacheBiz loadFile = new DownloadCacheBiz();
			loadFile.loadFile(getContext(), url, null, null, null, false, DownloadCacheBiz.FileCacheType.IMAGE, new HttpDLCallback() {
				@Override
				public void onLoading(long total, long current, boolean isDownloading) {
					// Example: current 512 of total 2048 gives 25, shown as "正在加载 25%".
					int progress = (int) ((double)current / (double)total * 100);
					photoText.setText("正在加载 " + progress + "%");
					LogUtil.v("正在下载图片的百分比：" + progress + "%");
				}
				@Override
				public void onSuccess(File result) {
					LogUtil.e("图片下载成功：--->" + result.toString());
					PhotoBrowseFragment.this.setLocalImage(result.toString());
				}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					LogUtil.e("图片下载失败：--->" + imgUrl);
				}
				@Override
				public void onCancelled(Callback.CancelledException cex) {
					LogUtil.w("图片下载取消：--->" + imgUrl);
				}
				@Override
				public void onFinished() {
					// Runs after success, error or cancel, so the progress layout disappears in
					// each outcome; on error nothing else is shown.
					photoLinear.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * 显示64位缩略图
	 * @param base64Url
	 */
	public void showBase64Bitmap(String base64Url){
		// Only this exact PNG data-URI prefix is stripped; any other prefix is passed on to the
		// decoder unchanged.
		base64Url = base64Url.replace("data:image/png;base64,", "");
		showImage(ElnBase64s.stringtoBitmap(base64Url));
	}
	
	/**
	 * 显示缩略图
	 * @param bitmap
	 */
	public void showImage(Bitmap bitmap){
		// A null bitmap, from a failed decode, leaves every image view untouched.
		if(bitmap != null){
			imageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.imageView);
			imageView.setOnLongClickListener(this);
			imageView.setVisibility(View.VISIBLE);
			imageView.setMaxScale(4f);
			imageView.setZoomEnabled(zoomEnabled);
			imageView.setOnImageEventListener(onImageEventListener);
			// Example: a 1000x2500 bitmap is more than twice as tall as wide, so it is
			// center-cropped and opened at scale 0.5 at source point (0,0), its top; a 1000x1500
			// one fits inside the view.
			if (bitmap.getHeight() > bitmap.getWidth() * 2) {
				imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
				imageView.setImage(ImageSource.bitmap(bitmap), new ImageViewState(0.5f, new PointF(0, 0), 0));
			}else{
				imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
				imageView.setImage(ImageSource.bitmap(bitmap));
			}
		}
	}
	
	/**
	 * 设置本地图片到UI上
	 * @param imagePath
	 */
	public void setLocalImage(final String imagePath){
		// Only a lowercase ".gif" suffix picks the GIF view; all other paths go to the tiled view.
		if(imagePath.endsWith(".gif")){
			gifImageView = (GifView) rootView.findViewById(R.id.gif_imageView);
			gifImageView.setOnLongClickListener(this);
			try {
				gifImageView.setVisibility(View.VISIBLE);
				InputStream in = new FileInputStream(imagePath);
				gifImageView.setGifImage(in);
			} catch (Exception e) {
				ElnOtherutil.showToast(getActivity(), "图片加载错误！", 800);
				e.printStackTrace();
			}
			// The GIF branch hides the progress layout itself, because onImageLoaded only fires
			// for the tiled view.
			photoLinear.setVisibility(View.GONE);
		} else {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			//设置为true，表示不申请内存，不加载到内存  
			opt.inJustDecodeBounds = true;
			// With inJustDecodeBounds this call fills only outWidth and outHeight, which the same
			// height-over-twice-width test as showImage then uses.
			BitmapFactory.decodeFile(imagePath, opt);
			//获取原图的宽高  
			int imageWidth = opt.outWidth;
			int imageHeight = opt.outHeight;
			 
			imageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.imageView);
			imageView.setVisibility(View.VISIBLE);
			imageView.setOnLongClickListener(this);
			imageView.setMaxScale(4f);
			imageView.setZoomEnabled(zoomEnabled);
			imageView.setOnImageEventListener(onImageEventListener);
			if (imageHeight > imageWidth * 2) {
				imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
				imageView.setImage(ImageSource.uri(imagePath), new ImageViewState(0.5f, new PointF(0, 0), 0));
			}else{
				imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
				imageView.setImage(ImageSource.uri(imagePath));
			}
		}
		// Set after display has been requested, so saveImage and deleteErrorImg both act on the
		// last path shown, GIFs included.
		localFilePath = imagePath;
	}
	
    /**
     * Shared by showImage and setLocalImage; each of the three load-error callbacks routes to
     * deleteErrorImg.
     */
    final SubsamplingScaleImageView.OnImageEventListener onImageEventListener = new SubsamplingScaleImageView.OnImageEventListener() {
		@Override
		public void onReady() {
			LogUtil.i("图片加载情况： onReady");
		}
		
		@Override
		public void onImageLoaded() {
			LogUtil.i("图片加载情况： onImageLoaded");
			// The overlay is hidden when the full image has loaded, not at onReady.
			photoLinear.setVisibility(View.GONE);
		}
		
		@Override
		public void onPreviewLoadError(Exception e) {
			LogUtil.i("图片加载情况： onPreviewLoadError");
			// A load failure of a downloaded image deletes the cached copy, so a corrupt cache
			// entry is not reused next time.
			deleteErrorImg();
		}
		
		@Override
		public void onImageLoadError(Exception e) {
			LogUtil.i("图片加载情况： onImageLoadError");
			deleteErrorImg();
		}
		
		@Override
		public void onTileLoadError(Exception e) {
			LogUtil.i("图片加载情况： onTileLoadError");
			deleteErrorImg();
		}
		
		@Override
		public void onPreviewReleased() {
			LogUtil.i("图片加载情况： onPreviewReleased");
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(helper != null){
			if(!helper.getCancelable().isCancelled()){
				helper.getCancelable().cancel();
				helper = null;
			}
		}
		if (gifImageView != null) {
			gifImageView = null;
		}
		if (imageView != null) {
			// recycle releases the tiled view's bitmap and tiles before the reference is dropped.
			imageView.recycle();
			imageView = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, both keyed by the class's simple name, so the
		// statistics service can time each visit.
		StatService.onPageStart(getActivity(), this.getClass().getSimpleName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), this.getClass().getSimpleName());
	}
	
	
	private void showPupWindwo(View camera) {
		// The popup fills the screen around the long-pressed view; Save runs saveImage fully
		// before the popup is dismissed.
		final ElnPicturePopupWindow pop = new ElnPicturePopupWindow(getActivity(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		pop.showViewCenter(camera);
		pop.setElnPicListner(new ElnPicturePopupWindow.ElnPicListnener() {
			@Override
			public void picSave() {
				saveImage();
				pop.dismiss();
			}
			
			@Override
			public void picCancel() {
				pop.dismiss();
			}
		});
	}
	
	@Override
	public boolean onLongClick(View paramView) {
		showPupWindwo(paramView);
		// Returning true consumes the long press so no click follows.
		return true;
	}
	final MediaScannerConnection msc = new MediaScannerConnection(getActivity(), new MediaScannerConnection.MediaScannerConnectionClient() {
		@Override
		public void onScanCompleted(String path, Uri uri) {
			LogUtil.d("scan completed");
			msc.disconnect();
			fileAfter = null;
		}
		
		@Override
		public void onMediaScannerConnected() {
			msc.scanFile(ElnOtherutil.SAVEPATH + fileAfter, "image/jpeg");
		}
	});
	/**
	 * Name of the saved file inside ElnOtherutil.SAVEPATH, set by saveImage and joined to that
	 * path for the scan and media-store calls.
	 */
	String fileAfter = null;
	/**
	 * 保存图片
	 */
	private void saveImage() {
		// The whole save runs on the calling thread, between the start and stop of this progress
		// dialog.
		ElnPromptManagerDialog.startProgressDialog(getActivity(), "保存图片中...");
		boolean isSuccess = false;
		String finalUrl = mImageUrl;
		boolean isBase64 = false;
		if(!TextUtils.isEmpty(finalUrl)){
			if (finalUrl.contains("base64") || finalUrl.contains("BASE64")) {
				isBase64 = true;
			}
			if(isBase64){
				String base64 = finalUrl.replace("data:image/png;base64,", "");
				
				Bitmap bmp = ElnBase64s.stringtoBitmap(base64);
				// Base64 images are named by the CRC32 of the encoded text, so the same data
				// always maps to the same file name.
				fileAfter = BupmUtils.getInstance().getCRC32String(base64) + ".png";
				isSuccess = ElnOtherutil.saveBitmap(bmp, fileAfter, ElnOtherutil.SAVEPATH);
			} else {
				if(!TextUtils.isEmpty(localFilePath)){
					// Example: ".../cache/abc.jpg" gives "abc.jpg"; if SAVEPATH already holds that
					// name, it counts as saved without copying.
					fileAfter = localFilePath.substring(localFilePath.lastIndexOf("/") + 1);
					File img = new File(ElnOtherutil.SAVEPATH, fileAfter);
					if(img.exists()){
						isSuccess = true;
						LogUtil.d("该链接图片已经保存过：" + img.toString());
					} else {
						// A return value of 1 means the copy succeeded; any other value leaves
						// isSuccess false.
						if(1 == ElnOtherutil.copySdcardFile(localFilePath, ElnOtherutil.SAVEPATH + fileAfter, false)){
							isSuccess = true;
						}
					}
				}
			}
		}
		ElnOtherutil.showToast(getActivity(), isSuccess ? "保存图片路劲为：" + ElnOtherutil.SAVEPATH + fileAfter : "保存图片失败", 800);
		// The scan, the broadcast and insertImage all run whatever isSuccess is, each naming
		// SAVEPATH plus fileAfter.
		MediaScannerConnection.scanFile(getActivity(), new String[]{ElnOtherutil.SAVEPATH + fileAfter}, null, null);
		getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(new File(ElnOtherutil.SAVEPATH + fileAfter))));
		
		try {
			// insertImage adds the file to the system image collection under fileAfter as its
			// title; a FileNotFoundException is only logged.
			MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), ElnOtherutil.SAVEPATH + fileAfter, fileAfter, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		ElnPromptManagerDialog.stopProgressDialog();
	}
	
	private void deleteErrorImg(){
		// Only files from the download branch are deleted, so a bad cached copy is not reused,
		// while a local image of type 0 or 3 is kept; the toast and hidden overlay happen in every
		// case.
		if(!TextUtils.isEmpty(localFilePath) && urlType != 0 && urlType != 3){
			File file = new File(localFilePath);
			if(file.exists()){
				file.delete();
			}
		}
		ElnOtherutil.showToast(getActivity(), "图片加载失败", 800);
		photoLinear.setVisibility(View.GONE);
	}
}
