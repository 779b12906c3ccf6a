/*
 * Displays one image full screen, taken from local storage or downloaded, with a title bar that
 * fades in once the image is set and is toggled by taps. loadData uses the first existing file
 * among three local candidates and otherwise downloads the image, showing progress in
 * layoutProgress. Every success path ends in setImage, which shows GIFs in a GifView and other
 * images in a zoomable SubsamplingScaleImageView. Subclasses pass the URL to loadData, may
 * override onLoadFinish and may set an OnExitListener for the back control.
 */
package com.tellenia.eln.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.DownloadCacheBiz;
import com.tellenia.bupm.common.http.BaseRequest;
import com.tellenia.bupm.common.http.HttpDLCallback;
import com.tellenia.bupm.common.utils.BupmUtils;
import com.tellenia.eln.utils.BusinessUtil;
import com.tellenia.eln.utils.ElnOtherutil;
import com.tellenia.eln.utils.db.ElnDBCourseUtil;

import java.io.File;
import java.io.FileInputStream;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public class EventHandlingActivity extends ElnBasePlayActivity implements View.OnClickListener {

    /**
     * Only onImageLoaded hides the progress view and calls onLoadFinish. The three error callbacks
     * just hide the progress view, and onReady and onPreviewReleased only log.
     */
    final SubsamplingScaleImageView.OnImageEventListener onImageEventListener = new SubsamplingScaleImageView.OnImageEventListener() {

        @Override
        public void onReady() {
            LogUtil.i("图片加载情况： onReady");
        }

        @Override
        public void onImageLoaded() {
            LogUtil.i("图片加载情况： onImageLoaded");
            layoutProgress.setVisibility(View.GONE);
            onLoadFinish();
        }

        @Override
        public void onPreviewLoadError(Exception e) {
            LogUtil.i("图片加载情况： onPreviewLoadError");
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
    protected static final String TAG = "EventHandlingActivity";
    private static final float TARGET_HEAP_UTILIZATION = 0.75f;
    private LinearLayout backContainer;
    private GifView gifImageview;
    private SubsamplingScaleImageView imageView;
    private DownloadCacheBiz downloadCacheBiz;

    /**
     * Download progress overlay. It is shown when a download starts and hidden once an image has
     * loaded or any load fails.
     */
    public LinearLayout layoutProgress;
    /**
     * Handle of the download started by loadData, kept so onDestroy can cancel it. It stays null
     * when the image came from a local file.
     */
    private BaseRequest.HttpHelper helper;
    public TextView progressTv;
    /**
     * Called when the back control is tapped. Without a listener that tap does nothing, because
     * onClick does not finish the activity itself.
     */
    private OnExitListener exitListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eln_notes_activity);
        backContainer = (LinearLayout) findViewById(R.id.titleView);
        // The bar starts at alpha 0, so it stays invisible until setImage fades it in.
        findViewById(R.id.common_title_layout).setBackgroundColor(Color.parseColor("#99000000"));
        backContainer.setAlpha(0);
        ImageView backImg = (ImageView) findViewById(com.m.cenarius.R.id.image_back);
        backImg.setImageResource(R.drawable.eln_img_back);
        TextView backTv = (TextView) findViewById(com.m.cenarius.R.id.back);
        backTv.setTextColor(Color.WHITE);

        layoutProgress = (LinearLayout) findViewById(R.id.item_prewview_layoutprogress);
        progressTv = (TextView) findViewById(R.id.item_prewview_dialog_tip);
        findViewById(R.id.relate_back).setOnClickListener(this);

        downloadCacheBiz = new DownloadCacheBiz();

        TextView tvNote = (TextView) findViewById(R.id.tv_note);
        boolean isHide = getIntent().getBooleanExtra("isHide", false);
        BusinessUtil.isShowNote(this, getIntent(), tvNote, isHide);
    }

    protected void loadData(String imgUrl) {
        // An empty or null URL only shows a failure toast; no file lookup or download is
        // attempted.
        if (TextUtils.isEmpty(imgUrl)) {
            ElnOtherutil.showToast(this, "图片加载失败！", 800);
            return;
        }

        File imgFile = downloadCacheBiz.getDownloadFile(imgUrl, null, null, DownloadCacheBiz.FileCacheType.IMAGE);
        File localImg = new File(ElnDBCourseUtil.get().getCourseFileRoot(), downloadCacheBiz.getFileNameByUrl(imgUrl, null));
        File imgSaveFile = new File(ElnDBCourseUtil.get().getCourseFileRoot(), BupmUtils.getInstance().cropFileName(imgUrl));
        // The candidates are tried in a fixed order: the course-root file named by
        // downloadCacheBiz, then the course-root file named by cropFileName, then the cache file,
        // which may be null. A download starts only when none of them exists.
        if (localImg.exists()) {
            setImage(localImg.toString());
        } else if (imgSaveFile.exists()) {
            setImage(imgSaveFile.toString());
        } else if (imgFile != null && imgFile.exists()) {
            setImage(imgFile.toString());
        } else {
            helper = downloadCacheBiz.loadFile(this, imgUrl, null, null, null, false, DownloadCacheBiz.FileCacheType.IMAGE, new HttpDLCallback() {
                @Override
                public void onStarted() {
                    layoutProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Percent is the truncated byte ratio, e.g. 512 of 2048 gives 25, and 1000 of
                    // 3000 gives 33.33 cast to 33.
                    progressTv.setText("正在加载 " + ((int) (current / ((double) total) * 100)) + "%");
                }

                @Override
                public void onSuccess(File result) {
                    // A success result with a missing file leaves the progress view showing, since
                    // nothing else hides it.
                    if (result != null && result.exists()) {
                        setImage(result.getAbsolutePath());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    deleteErrorImg();
                    ElnOtherutil.showToast(EventHandlingActivity.this, "图片加载失败！", 800);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }
            });
        }
    }

    @Override
    protected int getCurrentPosition() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gif_imageView:
            case R.id.imageView:
                //如果顶部动画在显示，隐藏
                if (backContainer.getVisibility() == View.VISIBLE) {
                    backContainer.setVisibility(View.GONE);
                    backContainer.animate().alpha(1).setDuration(400).setListener(null);
                } else {
                    backContainer.setVisibility(View.VISIBLE);
                    backContainer.animate().alpha(1).setDuration(400).setListener(null);
                }
                break;
            case R.id.relate_back:
                if (exitListener != null) {
                    exitListener.onExit();
                }
                break;
        }
    }

    /**
     * 显示图片
     */
    public void setImage(String url) {
        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight, without allocating
        // pixels. Those sizes drive the long-image test below.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, options);
        //刷新动画,标题
        backContainer.setVisibility(View.VISIBLE);
        backContainer.animate().alpha(1).setDuration(400).setListener(null);
        // The suffix check is case sensitive, so a name ending in .GIF takes the other branch.
        if (url.endsWith(".gif")) {
            gifImageview = findViewById(R.id.gif_imageView);
            File file = new File(url);
            try {
                gifImageview.setVisibility(View.VISIBLE);
                gifImageview.setOnClickListener(this);
                gifImageview.setGifImage(new FileInputStream(file));
            } catch (Exception e) {
                ElnOtherutil.showToast(EventHandlingActivity.this, "图片加载错误！", 800);
                e.printStackTrace();
            }

            // The GIF path finishes at once. It still hides progress and calls onLoadFinish after
            // a failure that only showed a toast.
            layoutProgress.setVisibility(View.GONE);
            onLoadFinish();
        } else {
            imageView = findViewById(R.id.imageView);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(this);
            imageView.setOnImageEventListener(onImageEventListener);
            imageView.setMaxScale(4.0f);
            // An image taller than twice its width counts as long, e.g. 1000 x 2500 because 2500 >
            // 2000, while 1000 x 2000 does not. Long images use center crop as the minimum scale
            // and start from a saved state with scale 0.5 at point (0, 0).
            if (options.outHeight > options.outWidth * 2) {
                // 长图：从顶部开始显示
                imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                imageView.setImage(ImageSource.uri(url),
                        new ImageViewState(0.5f, new PointF(0, 0), 0));
            } else {
                // Other images can shrink until the whole image fits inside the view.
                imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                imageView.setImage(ImageSource.uri(url));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending download when the activity is destroyed and drops the handle.
        if (helper != null) {
            helper.getCancelable().cancel();
            helper = null;
        }
        if (gifImageview != null) {
            gifImageview = null;
        }
    }

    public void setExitListener(OnExitListener exitListener) {
        this.exitListener = exitListener;
    }

    /**
     * Hook called after a GIF has been set or a static image reports onImageLoaded. It does
     * nothing here.
     */
    protected void onLoadFinish() {
    }

    /**
     * Only hides the progress view; no file is deleted.
     */
    private void deleteErrorImg() {
        layoutProgress.setVisibility(View.GONE);
    }

    protected interface OnExitListener {
        void onExit();
    }

}
