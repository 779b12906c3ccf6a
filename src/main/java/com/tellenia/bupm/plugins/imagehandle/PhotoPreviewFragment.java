/*
 * Shows one preview image inside a fragment. newInstance stores an index, onCreate resolves it to
 * a path through the application's preview URL map, and onActivityCreated passes that path to
 * loadData. loadData decodes base64 data, opens a local file for urlType 0 or 3, or else reuses a
 * cached download or downloads the file; each route ends in setLocalImage or showImage.
 * setLocalImage sends GIFs to a GifView and other images to a SubsamplingScaleImageView, and
 * records localFilePath, which saveImage copies into the picture folder and registers in the media
 * store from the popup opened by onLongClick. Tapping the image or its container finishes the
 * activity, and load errors delete a non-local file.
 */
package com.tellenia.bupm.plugins.imagehandle;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ant.liao.GifView;
import com.baidu.mobstat.StatService;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.DownloadCacheBiz;
import com.tellenia.bupm.common.http.BaseRequest;
import com.tellenia.bupm.common.http.HttpDLCallback;
import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.eln.popupwindow.ElnPicturePopupWindow;
import com.tellenia.eln.utils.ElnBase64s;
import com.tellenia.eln.utils.ElnOtherutil;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;
import com.m.cenarius.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public class PhotoPreviewFragment extends Fragment implements View.OnLongClickListener, View.OnClickListener {

    // Bundle参数
    private static final String IMAGE_URL = "image_url";
    private static final String URL_TYPE = "url_type";
    private static final String IMAGE_ZOOM = "image_zoom";

    // 内部变量
    private String mImageUrl;
    /**
     * -1 when no argument was given; 0 and 3 mean a local path. loadData may change it to 1 for an
     * http path, and deleteErrorImg reads it to decide whether the file may be deleted.
     */
    private int urlType = -1;
    /**
     * Passed to both image paths through setZoomEnabled; defaults to true when the argument is
     * absent.
     */
    private boolean zoomEnabled = true;
    private LinearLayout photoLinear;
    private TextView photoText;
    private FrameLayout flyContainer;
    private SubsamplingScaleImageView imageView;
    private GifView gifImageView;
    /**
     * Set by setLocalImage and read by saveImage and deleteErrorImg; stays null for base64 images.
     */
    private String localFilePath;
    /**
     * Kept only so onDestroy can cancel a download still running.
     */
    private BaseRequest.HttpHelper helper;
    private View rootView;
    private Toast mToast;
    
    /**
     * Set by saveImage and read by insertImageT as the media store DISPLAY_NAME, so insertImage
     * gives that name only when called after saveImage.
     */
    String fileAfter = null;

    /**
     * 创建fragment
     */
    public static PhotoPreviewFragment newInstance(int imageIndex, int type, boolean zoomEnabled) {
        LogUtil.d("start:newInstance");
        PhotoPreviewFragment f = new PhotoPreviewFragment();
        Bundle args = new Bundle();
        // The index is stored, not the URL; onCreate looks it up by its decimal string, so index 2
        // reads the map entry "2".
        args.putInt(IMAGE_URL, imageIndex);
        args.putInt(URL_TYPE, type);
        args.putBoolean(IMAGE_ZOOM, zoomEnabled);
        f.setArguments(args);
        LogUtil.d("stop:newInstance");
        return f;
    }

    /**
     * 创建fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("start:onCreate");
        Bundle args = getArguments();
        if (args != null) {
            // The default -1 skips the lookup, which leaves mImageUrl null, so loadData returns at
            // once.
            int index = args.getInt(IMAGE_URL, -1);
            if (index >= 0) {
                mImageUrl = BupmApplication.application.previewImageUrlMap.get( index + "");
            }
            urlType = args.getInt(URL_TYPE, -1);
            zoomEnabled = args.getBoolean(IMAGE_ZOOM, true);
        }
        LogUtil.d("stop:onCreate");
    }

    /**
     * fragment对应的view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("start:onCreateView");
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.photo_preview_fragment, container, false);
        photoLinear = rootView.findViewById(R.id.photo_linear);
        photoText = rootView.findViewById(R.id.photo_text);
        flyContainer = rootView.findViewById(R.id.fly_container);
        flyContainer.setOnClickListener(this);
        LogUtil.d("stop:onCreateView");
        return rootView;
    }

    /**
     * Activity调用
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d("start:onActivityCreated");
        // Runs here rather than in onCreate because loading writes to rootView, photoLinear and
        // photoText, which exist only after onCreateView.
        loadData(mImageUrl);
        LogUtil.d("stop:onActivityCreated");
    }

    /**
     * 加载图片
     */
    protected void loadData(String path) {
        if(TextUtils.isEmpty(path)) {
            return;
        }
        // Matches only all-lowercase or all-uppercase "base64", and it wins over urlType, so such
        // a path is always decoded and never read as a file.
        if( path.contains("base64") || path.contains("BASE64") ) {
            showBase64Bitmap(path);
            return;
        }

        // Types 0 and 3 are local, but an http or https path is promoted to type 1 and loadData
        // runs once more, which takes the network branch on the second call.
        if(urlType == 0 || urlType == 3) {
            if(path.startsWith("http:") || path.startsWith("https:")) {//通过外链访问course的情况
                urlType = 1;
                loadData(path);
            } else {
                if (path.contains("file:///")) {// 如果带file协议头,提前移除

                    path = path.replace("file:///", "");
                }
                File localFile = new File(path);
                if (localFile.exists()) {
                    setLocalImage(localFile.toString());/*在本地*/
                }else{
                    ElnOtherutil.showToast(getActivity(),"本地图片不存在", 800);
                }
            }
        } else {
            // 网络图片
            DownloadCacheBiz biz = new DownloadCacheBiz();
            //判断本地是否存在
            String fileName = biz.getFileNameByUrl(path, null);
            // The cache is checked under two names in the course file root, the download name
            // first and the crop name second; the download starts only when neither file exists.
            File localFile = new File(ElnDBCourseUtil.get().getCourseFileRoot(), fileName);
            File fileCrop = new File(ElnDBCourseUtil.get().getCourseFileRoot(),
                    BupmUtils.getInstance().cropFileName(path));
            if (localFile.exists()) {
                setLocalImage(localFile.getAbsolutePath());
            }else if(fileCrop.exists()){
                setLocalImage(fileCrop.getAbsolutePath());
            } else {
                final String url = path;
                helper = biz.loadFile(getContext(), path, null,  null,null,false, DownloadCacheBiz.FileCacheType.IMAGE, new HttpDLCallback() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Dividing by a double keeps the fraction, so 512 of 2048 bytes gives 25;
                        // long division would give 0 until the download ends.
                        int progress = (int) (current / (double) total * 100);
                        photoText.setText("正在加载 " + progress + "%");
                        LogUtil.v("正在下载图片的百分比：" + progress + "%");
                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtil.e("图片下载成功：--->" + file.toString());
                        setLocalImage(file.toString());
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Only logs; the loading text is hidden in onFinished.
                        LogUtil.e("图片下载失败：--->" + url);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        LogUtil.w("图片下载取消：--->" + url);
                    }

                    @Override
                    public void onFinished() {
                        // Hides the progress overlay after success, error or cancel alike.
                        photoLinear.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    public void showBase64Bitmap(String path) {
        // Strips only the PNG data-URI prefix; any other prefix is passed to the decoder
        // unchanged.
        path = path.replace("data:image/png;base64,", "");
        Bitmap image = ElnBase64s.stringtoBitmap(path);
        showImage(image);
    }

    /**
     * 设置图片
     */
    public void setLocalImage(String filePath) {
        // The extension test is case-sensitive, so a ".GIF" file takes the static image path.
        if(filePath.endsWith(".gif")) {
            gifImageView = rootView.findViewById(R.id.gif_imageView);
            gifImageView.setOnClickListener(this);

            try {
                gifImageView.setVisibility(View.VISIBLE);
                ((RelativeLayout) gifImageView.getParent()).setVisibility(View.VISIBLE);
                InputStream inputStream = new FileInputStream(filePath);
                gifImageView.setGifImage(inputStream);
            } catch (Exception e) {
                ElnOtherutil.showToast(getActivity(),"图片加载错误！", 800);
                e.printStackTrace();
            }
            // The GIF path hides the overlay at once, while the static path waits for
            // onImageLoaded.
            photoLinear.setVisibility(View.GONE);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the width and height without allocating pixels; they choose the scale
            // mode below.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            imageView = rootView.findViewById(R.id.imageView);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(this);
            imageView.setMaxScale(4f);
            imageView.setZoomEnabled(zoomEnabled);
            imageView.setOnImageEventListener(onImageEventListener);
            // Tall images, for example 1000x2500, use center crop and open at scale 0.5 anchored
            // at the top-left, so they start readable from the top; 1000x1800 is not more than
            // twice as tall and is fitted inside.
            if(options.outHeight > options.outWidth * 2) {
                imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                imageView.setImage(ImageSource.uri(filePath), new ImageViewState(0.5f, new PointF(0, 0), 0));
            } else {
                imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                imageView.setImage(ImageSource.uri(filePath));
            }
        }
        // Recorded for both the GIF and static paths. saveImage copies this file, and
        // deleteErrorImg removes it when decoding fails, unless it is the caller's local file.
        localFilePath = filePath;
    }

    /**
     * 显示bitmap
     */
    private void showImage(Bitmap bitmap) {
        // A null bitmap from a failed decode shows nothing and leaves the progress overlay
        // visible.
        if (bitmap != null) {
            imageView = rootView.findViewById(R.id.imageView);
            imageView.setOnClickListener(this);
            imageView.setVisibility(View.VISIBLE);
            imageView.setMaxScale(4f);
            imageView.setZoomEnabled(zoomEnabled);
            imageView.setOnImageEventListener(onImageEventListener);
            if(bitmap.getHeight() > bitmap.getWidth() * 2) {
                imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                imageView.setImage(ImageSource.bitmap(bitmap), new ImageViewState(0.5f, new PointF(0, 0), 0));
            } else {
                imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                imageView.setImage(ImageSource.bitmap(bitmap));
            }
        }
    }

    /**
     * 图片回调
     */
    final SubsamplingScaleImageView.OnImageEventListener onImageEventListener = new SubsamplingScaleImageView.OnImageEventListener () {
        @Override
        public void onReady() {
            LogUtil.i("图片加载情况： onReady");
        }

        @Override
        public void onImageLoaded() {
            LogUtil.i("图片加载情况： onImageLoaded");
            // The overlay is hidden only once the full image has loaded, not at onReady.
            photoLinear.setVisibility(View.GONE);
        }
        @Override
        public void onPreviewLoadError(Exception e) {
            LogUtil.i("图片加载情况： onPreviewLoadError");
            // Preview, image and tile failures all share deleteErrorImg, so any decode error
            // removes a bad download and tells the user.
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

    /**
     * 生命周期onDestroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending download so its callbacks do not touch views after the fragment is
        // gone.
        if(helper != null && !helper.getCancelable().isCancelled()) {
            helper.getCancelable().cancel();
            helper = null;
        }
        if(gifImageView != null) {
            gifImageView = null;
        }
        if(imageView != null) {
            // recycle frees the bitmaps and tiles held by the scale view before the reference is
            // dropped.
            imageView.recycle();
            imageView = null;
        }
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Paired with onPageEnd in onPause; the class's simple name is the page label for both
    	// calls.
    	StatService.onPageStart(getActivity(), getClass().getSimpleName());
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	StatService.onPageEnd(getActivity(), getClass().getSimpleName());
    }
    
    /**
     * 长安弹出保存框
     * 
     * @param v
     */
    private void showPupWindwo(View v) {
        // A full-screen popup centered on the pressed view; save and cancel both dismiss it.
        final ElnPicturePopupWindow pop = new ElnPicturePopupWindow(getActivity(),ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        pop.showViewCenter(v);// 调用位置显示
        pop.setElnPicListner(new ElnPicturePopupWindow.ElnPicListnener() {
            @Override
            public void picSave() {
                //相册保存对应图片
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
    	public boolean onLongClick(View v) {
            showPupWindwo(v);

    		// Returning true consumes the long press, so no click follows it and the activity
    		// stays open.
    		return true;	
    	}

    /**
     *保存图片
     */
    public void saveImage(){
        // Remains empty when nothing was saved, which leads to the failure toast below.
        String dataPath = "";
        if (!TextUtils.isEmpty(mImageUrl)) {
            if(mImageUrl.contains("base64") || mImageUrl.contains("BASE64")) {
                String path = mImageUrl.replace("data:image/png;base64,", "");
                // 生成fileAfter
                fileAfter = BupmUtils.getInstance().getCRC32String(path) + ".png";
                // base64
                Bitmap image = ElnBase64s.stringtoBitmap(path);
                if (ElnOtherutil.saveBitmap(image,fileAfter, ElnOtherutil.SAVEPICTURE)) {
                    dataPath = ElnOtherutil.SAVEPICTURE + fileAfter;
                }
            } else if(!TextUtils.isEmpty(localFilePath)){ // 本地文件路径
                // Keeps the part after the last '/'; with no '/' at all, lastIndexOf gives -1 and
                // the whole path is kept.
                fileAfter = localFilePath.substring(localFilePath.lastIndexOf("/")+1);
                File target = new File(ElnOtherutil.SAVEPICTURE,fileAfter);
                // An existing file of that name is reused without copying, so two different images
                // with the same name keep the first one.
                if (target.exists()) { // 如果已经保存
                    LogUtil.d("该链接图片已经保存过：" + target.toString());
                    dataPath = ElnOtherutil.SAVEPICTURE + fileAfter;
                } else {
                    //原生拷贝图片到某个地方
                    String targetFile = ElnOtherutil.SAVEPICTURE + fileAfter;
                    int suc = ElnOtherutil.copySdcardFile(localFilePath, targetFile ,false);
                    // copySdcardFile reports success as 1; any other value leaves dataPath empty.
                    if (suc == 1) {
                        dataPath = ElnOtherutil.SAVEPICTURE + fileAfter;
                    }
                }

            }
        }

        if (!TextUtils.isEmpty(dataPath)) {
            insertImage(dataPath);
        } else {
            ToastUtils.showToast(getContext(),"图片保存失败，图片暂未加载成功");
        }
    }

    public void insertImage(String path) {
        //保存到相册
        String filePath = path;
        // The file name becomes the title and description; the display name comes from fileAfter.
        String name = new File(filePath).getName();
        insertImageT(BupmApplication.mContext.getContentResolver(),
                filePath, name);

        String scanFilePaths[] = new String[]{filePath};
        // Asks the media scanner to index the file so gallery apps see it; the MIME type is always
        // given as image/jpeg, and both callbacks do nothing.
        MediaScannerConnection.scanFile(getActivity(), scanFilePaths, new String[]{
                        "image/jpeg"},
                new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {

                    }

                    @Override
                    public void onScanCompleted(String s, Uri uri) {

                    }
                });

        //提示已经插入相册
        showTip("图片已保存至"+ElnOtherutil.SAVEPICTURE+"文件夹");
    }

    public String insertImageT(ContentResolver cr,
                               String imagePath, String name) {
        // Returns the new content URI as a string, or null when the insert returns null or throws.
        String url = null;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.DATA, imagePath);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileAfter);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, name);
        try {
            Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
            if (uri != null) {
                url = uri.toString();
            }
        } catch (Exception e) {
            Log.e("PhotoPreviewFragment",  "Failed to insert image", e);
        }
        return url;
    }

    private void showTip(String tip) {
        // One toast is reused, so a quick second tip replaces the text instead of queueing another
        // toast.
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        }
        mToast.setText(tip);
        mToast.show();
    }
    
    /**
     * Returns the DATA column only when the query yields exactly one row, and null for a null uri
     * or any other row count. A null cursor throws IllegalArgumentException, and the cursor is
     * closed in finally either way.
     */
    private String getFilePathByContentResolver(Context context, Uri uri) {  
        if (null == uri) {  
            return null;  
        }  
        Cursor c = context.getContentResolver().query(uri, null, null, null,  
                null);  
        String filePath = null;  
        if (null == c) {  
            throw new IllegalArgumentException(  
                    "Query on " + uri + " returns null result.");  
        }  
        try {  
            if ((c.getCount() != 1) || !c.moveToFirst()) {  
            } else {  
                filePath = c.getString(c  
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));  
            }  
        } finally {  
            c.close();  
        }  
        return filePath;  
    }

    /**
     * 图片加载失败 错误图片提示并且删除
     */
    private void deleteErrorImg() {
        // Local originals of types 0 and 3 are kept; only cached or downloaded files are deleted,
        // so the next preview downloads them again.
        if(!TextUtils.isEmpty(localFilePath) && urlType != 0 && urlType != 3) {
            File target = new File(localFilePath);
            if (target.exists()) {
                target.delete();
            }
        }
        ElnOtherutil.showToast(getActivity(),"图片加载失败", 800);
        // Hides the overlay so the progress text does not stay up after a failure.
        photoLinear.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the container, static image or GIF closes the host activity; the isFinishing
        // check stops a second tap from finishing it twice.
        if (id == R.id.fly_container || id == R.id.imageView || id == R.id.gif_imageView) {
            try {
                Activity ac = this.getActivity();
                if( ac != null && !ac.isFinishing() ) {
                    this.getActivity().finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
