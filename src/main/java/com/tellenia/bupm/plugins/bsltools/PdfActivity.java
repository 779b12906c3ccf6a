/*
 * Shows a PDF full-screen with a page counter in a translucent title bar that a tap on the
 * document fades in or out. onCreate builds the views and then calls initExtras, which picks the
 * source from the launch extras. A non-empty localFile is resolved to a path and opened directly.
 * Otherwise write-storage permission is requested, and once it is granted downloadExcute fetches
 * downloadUrl. Both routes end in openPdf, which loads the file into the PDFView starting at the
 * page field, and onPageChanged keeps that field and the counter text current.
 */
package com.tellenia.bupm.plugins.bsltools;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.tellenia.bupm.R;
import com.tellenia.bupm.activity.BaseActivity;
import com.tellenia.bupm.biz.DownloadCacheBiz;
import com.tellenia.bupm.common.http.HttpDLCallback;
import com.tellenia.bupm.common.utils.DialogUtils;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.plugins.permission.PermissionPlugin;
import com.tellenia.bupm.plugins.socket.atwork.infrastructure.utils.StringUtils;

import java.io.File;

public class PdfActivity extends BaseActivity implements OnPageChangeListener {
    private RelativeLayout backBtn;
	private LinearLayout backContainer;
    PDFView pdfView;
    /**
     * Zero-based index of the current page; openPdf passes it as the starting page and
     * onPageChanged overwrites it on every page change.
     */
    int page = 0;
    private TextView pageIndex;
    String localFile;
    String downloadUrl;
    String fileName;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eln_activity_pdfview);
        backBtn = (RelativeLayout) this.findViewById(R.id.relate_back);
        backContainer = (LinearLayout) this.findViewById(R.id.titleView);
        this.findViewById(R.id.common_title_layout).setBackgroundColor(Color.parseColor("#99000000"));
        backContainer.setAlpha(0);
        ((ImageView) this.findViewById(R.id.image_back)).setImageResource(R.drawable.eln_img_back);
        ((TextView) this.findViewById(R.id.back)).setTextColor(Color.WHITE);
        pageIndex = ((TextView) this.findViewById(R.id.title));
        pageIndex.setTextColor(Color.WHITE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        pdfView = (PDFView)findViewById(R.id.pdfview);
        pdfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide path: visibility drops to INVISIBLE at once, alpha fades to 0 over 400 ms,
                // and the end listener then sets GONE.
                if (backContainer.getVisibility() == View.VISIBLE){
                    backContainer.setVisibility(View.INVISIBLE);
                    backContainer.animate()
                            .alpha(0f)
                            .setDuration(400)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    backContainer.setVisibility(View.GONE);
                                }
                            });
                }else {
                    // Show path clears the animator listener, because a ViewPropertyAnimator keeps
                    // its listener for later animations and the hide listener would otherwise set
                    // GONE when this fade-in ends.
                    backContainer.setVisibility(View.VISIBLE);
                    backContainer.animate()
                            .alpha(1.0f)
                            .setDuration(400)
                            .setListener(null);
                }
            }
        });
        initExtras();
        // getExtras() is dereferenced without a null check, so the activity must be started with
        // extras. Rotation 1 forces landscape and 2 follows the sensor in every direction; any
        // other value, including the default 0, leaves the orientation request unchanged.
        int rotation = getIntent().getExtras().getInt("rotation", 0);
        if (rotation == 1) {
      	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (rotation == 2) {
      	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
	}

	/**
	 * Every extra defaults to an empty string when absent, so the only test needed is whether
	 * localFile is empty.
	 */
	private void initExtras() {
		localFile = getIntent().getExtras().getString("localFile", "");
		downloadUrl = getIntent().getExtras().getString("downloadUrl", "");
		fileName = getIntent().getExtras().getString("fileName", "");
		if(!StringUtils.isEmpty(localFile)) {
			showLoading("pdf正在下载，请稍后...");
			localFile = localFile.trim();
			if(localFile.startsWith("file:")){
				localFile = Uri.parse(localFile).getPath();
			}else {
				if(Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)){ //本地加载并且sd卡准备好了
					localFile = FileUtils.getFileCachePath() + "/www" + File.separator + localFile;
				}
			}
        	openPdf(localFile);
		}else {
			requestSDPermissionOnly();
		}
	}
	
	/**
	 * Both dialog buttons finish the activity after a denial, and the second one opens the app's
	 * settings screen first.
	 */
	public void requestSDPermissionOnly() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {
            // Guards the download so it starts at most once for this request, even if onGranted is
            // delivered more than once.
            private boolean isFirst = true;
            @Override
            public void onGranted() {
            	if (isFirst) {
            		runOnUiThread(new Runnable() {
            			@Override
            			public void run() {
            				FileUtils.updateCacheDir(PdfActivity.this);
            				downloadExcute();
            			}
            		});
            		isFirst = false;
            	}
            }

            @Override
            public void onDenied(String permission) {
            	//被拒绝后的操作
            	runOnUiThread(new Runnable() {
            		@Override
            		public void run() {
            			DialogUtils.showDialogPermission(PdfActivity.this, "存储", new View.OnClickListener() {
            				@Override
            				public void onClick(View v) {
            					PdfActivity.this.finish();
            				}
            			}, new View.OnClickListener() {
            				@Override
            				public void onClick(View v) {
            					startActivity(PermissionPlugin.getAppDetailSettingIntent(PdfActivity.this));
            					PdfActivity.this.finish();
            				}
            			}).show();
            		}
            	});
            }
        });
	}

	/**
	 * Fetches downloadUrl under fileName into the OTHER cache type and overrides only onSuccess. A
	 * null or missing file shows a toast instead of opening anything.
	 */
	private void downloadExcute(){
		showLoading("pdf正在下载，请稍后...");
		new DownloadCacheBiz().loadFile(getApplicationContext(), downloadUrl, fileName, null, null, false,
				DownloadCacheBiz.FileCacheType.OTHER, new HttpDLCallback() {
					@Override
					public void onSuccess(File file) {
						if(file != null && file.exists()){
							openPdf(file.getAbsolutePath());
						}else{
							Toast.makeText(PdfActivity.this, "pdf文件下载失败！", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // The counter is one-based, so page 0 of 12 shows "1/12".
        this.page = page;
        pageIndex.setText((this.page+1) + "/" + pageCount);
    }

    /**
     * The loading indicator is dismissed before anything else, so it goes away even when the file
     * turns out to be missing.
     */
    public void openPdf(String path) {
    	dismissLoading();
        File file = new File(path);
        // A missing file only produces a toast, and execution continues into the load call below.
        if (!file.exists()) {
        	showToast("pdf文件不存在");
        }
        // Because defaultPage reads the page field, reopening a file in the same activity resumes
        // at the last page reported.
        pdfView.fromFile(file)
            .enableSwipe(true) // allows to block changing pages using swipe
            .defaultPage(page)
            .enableDoubletap(true)
            .onPageChange(PdfActivity.this)
                .onLoad(new OnLoadCompleteListener() {

                    @Override
                    public void loadComplete(int nbPages) {

                    }
                })
            .load();
    }
}
