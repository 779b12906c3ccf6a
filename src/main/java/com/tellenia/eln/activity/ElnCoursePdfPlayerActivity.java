/*
 * Shows a course document in a PDF view and credits the learner after a fixed viewing time.
 * onCreate builds an ElnCoursePlayerImpl from the intent and takes one of three paths: it waits
 * for a download already running, opens a local copy, or asks for storage permission and then
 * downloads. The download callbacks and the EventBus progress events in notifyDownload both lead
 * to showDocument. Once the PDF has loaded, a one-shot daemon timer calls updateLearnStatus after
 * mDelay seconds. Meanwhile onPageChanged keeps page current so that onDestroy can save it as
 * learning progress.
 */
package com.tellenia.eln.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.tellenia.bupm.R;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.utils.DialogUtils;
import com.tellenia.bupm.common.utils.FileTypeHelper;
import com.tellenia.bupm.common.utils.FileUtils;
import com.tellenia.bupm.plugins.permission.PermissionPlugin;
import com.tellenia.eln.event.ElnDataPlayerEvent;
import com.tellenia.eln.event.ElnUpdateElnDownloadEvent;
import com.tellenia.eln.event.impl.ElnCoursePlayerImpl;
import com.tellenia.eln.reconstruction.entity.ElnCourseDetailsEntity;
import com.tellenia.eln.reconstruction.entity.ElnDownLoadStatus;
import com.tellenia.eln.utils.BusinessUtil;
import com.tellenia.eln.utils.ElnOtherutil;

import io.sugo.android.mpmetrics.SugoAPI;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;

public class ElnCoursePdfPlayerActivity extends ElnBasePlayActivity implements OnPageChangeListener{

    PDFView pdfView;
    ElnCoursePlayerImpl event;
    /**
     * Page index currently shown. showDocument seeds it from the saved progress, onPageChanged
     * updates it, and onDestroy passes it to saveLearnProgress.
     */
    int page = 0;

    private RelativeLayout backBtn;
    private LinearLayout backContainer;
    private TextView pageIndex;
    /**
     * Executor for the learned-status timer, created in setLearnedTimer. It is shut down and
     * cleared by its own task or by onDestroy, whichever runs first.
     */
    private ScheduledExecutorService scheduledTimer;
    /**
     * Held in seconds and multiplied by 1000 when the timer is scheduled; the same value is shown
     * in the no-learn tip text.
     */
    private int mDelay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SugoAPI.getInstance(this).disableTraceActivity(this);
        setContentView(R.layout.eln_activity_pdfview);
        setISVidioOrAudio(false);
        // The window stays hidden until showDocument finds an existing PDF and calls
        // setVisible(true).
        setVisible(false);
        backBtn = findViewById(R.id.relate_back);
        backContainer = findViewById(R.id.titleView);
        findViewById(R.id.common_title_layout).setBackgroundColor(Color.parseColor("#99000000"));
        // The title bar starts fully transparent; taps on the PDF view fade it in and out.
        backContainer.setAlpha(0f);
        ((ImageView)findViewById(com.m.cenarius.R.id.image_back)).setImageResource(R.drawable.eln_img_back);
        ((TextView)findViewById(com.m.cenarius.R.id.back)).setTextColor(Color.WHITE);
        // This view shows the course title, set near the end of onCreate, not a page number.
        pageIndex = findViewById(androidx.media.R.id.title);
        pageIndex.setTextColor(Color.WHITE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does not call finish itself; closing is left to checkLearnFinish.
                event.checkLearnFinish();
            }
        });
        pdfView = findViewById(R.id.pdfview);

        pdfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When visible, the bar becomes INVISIBLE at once, fades to 0 over 400 ms and then
                // becomes GONE. Otherwise it becomes VISIBLE and fades to 1. The end listener is
                // cleared on fade-in because ViewPropertyAnimator keeps its listener, and the old
                // one would otherwise set GONE when the fade-in ends.
                if(backContainer.getVisibility() == View.VISIBLE){
                    backContainer.setVisibility(View.INVISIBLE);
                    backContainer.animate().alpha(0f).setDuration(400)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    backContainer.setVisibility(View.GONE);
                                }
                            });
                }else{
                    backContainer.setVisibility(View.VISIBLE);
                    backContainer.animate().alpha(1f).setDuration(400)
                            .setListener(null);

                }
            }
        });

        TextView tvNote = (TextView) findViewById(R.id.tv_note);
        boolean isHide = getIntent().getBooleanExtra("isHide", false);
        BusinessUtil.isShowNote(this, getIntent(), tvNote, isHide);
        try {
            // The anonymous subclass sends download outcomes back here: success opens the file,
            // failure shows a toast and finishes, and cancel and onDestoryActivity finish.
            event = new ElnCoursePlayerImpl(this,getIntent()) {
                @Override
                public void onDownloadSuccess(File file) {
                    showDocument(file.getAbsolutePath());
                }

                @Override
                public void onDownloadFailed() {
                    super.onDownloadFailed();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ElnOtherutil.showToast(ElnCoursePdfPlayerActivity.this,"加载PDF失败！",800);
                            finish();
                        }
                    });
                    finish();
                }

                @Override
                public void onDownloadCancel() {
                    super.onDownloadCancel();
                    finish();
                }

                @Override
                public void onDestoryActivity() {
                    finish();
                }
            };

            int _delay =  getIntent().getIntExtra("coursewareHours", 0);

            //获取课件时长，如果没有，默认10秒
            mDelay = _delay == 0 ? 10 :_delay;
            event.noLearnTip = "您尚未学习课程超过"+mDelay+"秒，未学完将无法获得学分噢~";
            // A download already running only updates the dialog text and waits for
            // notifyDownload. An existing local copy opens at once. Otherwise the download starts
            // after storage permission is granted.
            File file = event.checkExsit(event.filename);
            if (event.checkDownloading()) {
                event.setLodingDialogMessage("课程正在下载，请稍后...");
            } else if (file != null && file.exists()) {
                showDocument(file.getAbsolutePath());
            } else{
                requestSDPermissionOnly(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only a failure that leaves event null ends the activity here; a failure after event
            // exists falls through to the remaining setup.
            if (event == null) {
                finish();
                return;
            }
        }
        // This runs after the catch block; if building event threw, the activity has already
        // finished and returned above.
        setCourseId(event.entity.getCourseId());
        CatTool.onSugoEvent("课程播放","浏览","浏览",getCourseId(),"study");
        String title = event.entity.getTitle();
        if(!TextUtils.isEmpty(title)){
            pageIndex.setText(title);
        }
        // From here on notifyDownload receives download progress; onDestroy unregisters.
        EventBus.getDefault().register(this);

    }


    /**
     * 申请sd卡权限
     *
     * @param context
     */
    public void requestSDPermissionOnly(Activity context) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // isFirst limits the cache-directory update and the download to the first onGranted call
        // on this action object.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context, permissions, new PermissionsResultAction() {
            private boolean isFirst = true;

            @Override
            public void onGranted() {
                if (isFirst) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.updateCacheDir(context);
                            downloadPdfExcute();
                        }
                    });
                    isFirst = false;
                }
            }

            @Override
            public void onDenied(String permission) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both dialog buttons finish the activity; the second also opens the app's
                        // system settings page, where storage can be granted.
                        DialogUtils.showDialogPermission(context, "存储", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                                context.startActivity(PermissionPlugin.getAppDetailSettingIntent(context));
                            }
                        }).show();
                    }
                });
            }
        });

    }

    /**
     * 执行下载pdf文件
     */
    private void downloadPdfExcute() {
        // Downloads event.fileUrl under event.filename; the result comes back through the
        // onDownloadSuccess and onDownloadFailed overrides or through notifyDownload events.
        event.downLoad(event.fileUrl, event.filename);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDownload(ElnUpdateElnDownloadEvent event) {
        // The parameter shadows the field, so this.event is the player. The method ignores events
        // for other courses and events that arrive after onDestroy has cleared the player.
        if (event == null || TextUtils.isEmpty(event.getCourseId()) || this.event == null || this.event.entity == null || !event.getCourseId().equals(this.event.entity.getCourseId())) {
            return;
        }
        LogUtil.v("课程courseID："+event.getCourseId()+" 文件总大小："+event.getFileSize()+"文件已下载大小："+event.getProcess());
        ElnDownLoadStatus status = event.getStatus();
        if(status == ElnDownLoadStatus.Downloading
                ||status == ElnDownLoadStatus.Zip){
            double loadindSize = event.getProcess();
            double allSize = event.getFileSize();
            // Percentage from sizes: 2,500,000 of 10,000,000 gives 0.25 * 100 = 25, and the int
            // cast truncates toward zero, so 0.999 becomes 99.
            int process = (int) (loadindSize/allSize * 100);
            this.event.setLodingDialogMessage("正在加载 "+process+"%");
        }else{
            // Any other status closes the dialog. Only Failed adds a toast and only Success opens
            // courseFileRoot + filename, so any remaining status simply dismisses.
            this.event.dismissLoading();
            if(status == ElnDownLoadStatus.Failed){
                ElnOtherutil.showToast(ElnCoursePdfPlayerActivity.this,"下载课程失败"+getString(R.string.network_abnormal),800);
            }
            if(status == ElnDownLoadStatus.Success){
                showDocument(this.event.courseFileRoot + this.event.filename);
            }
        }

    }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (event!=null) {
            // Saves the last page reported by onPageChanged, or the start page restored in
            // showDocument if the user never turned a page.
            event.saveLearnProgress(page);
        }

		// shutdownNow drops a still-pending learned-status task, so updateLearnStatus does not run
		// after teardown.
		if(scheduledTimer!=null && !scheduledTimer.isShutdown()) {
			scheduledTimer.shutdownNow();
		}
		scheduledTimer = null;

        // These calls check event for null, like the save above.
        if (event != null) {
            event.dismissLoading();
            event.httpCancel();
        }
        event = null;
        pdfView = null;
        EventBus.getDefault().unregister(this);
        // Posts CLOSE_DOWN so that subscribers learn the player has closed.
        ElnOtherutil.sendDataPlayerEventBus(new ElnDataPlayerEvent(ElnDataPlayerEvent.CLOSE_DOWN));

    }

    @Override
	protected int getCurrentPosition() {
		// Always 0; the position in a document is tracked in page instead.
		return 0;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void showDocument(String path){
        try {
            event.setLodingDialogMessage("准备打开课程，请稍后...");
            // Accepts a path ending in .pdf in any letter case, or a file that FileTypeHelper
            // reports as pdf. Anything else shows an unsupported-format toast and finishes.
            if (path.toLowerCase().endsWith(".pdf") || isFileHeaderPDF(path)){
                File file = new File(path);
                if (!file.exists()) {
                    Toast.makeText(this, "文档文件不存在！", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                setVisible(true);
                // The document reopens at the saved page, and learning() is reported before
                // loading starts.
                page = event.getLastLearnProgress();
                event.learning();
                // The dialog is dismissed and the viewing timer started only on load completion,
                // so download and parse time does not count toward mDelay. After the first render
                // the current page is fitted to the width.
                pdfView.fromFile(file)
        		.enableSwipe(true) // allows to block changing pages using swipe
        		.defaultPage(page)
        		.enableDoubletap(true)
        		.onPageChange(ElnCoursePdfPlayerActivity.this)
                        .onLoad(new OnLoadCompleteListener() {
                            @Override
                            public void loadComplete(int nbPages) {
                                event.dismissLoading();
                                setLearnedTimer();
                            }
                        })
                        .onRender(new OnRenderListener() {
                            @Override
                            public void onInitiallyRendered(int nbPages) {
                                pdfView.fitToWidth(pdfView.getCurrentPage()); // optionally pass page number
                            }
                        })
        		.load();

                ElnCourseDetailsEntity.LearningStatus learnStatus = event.checkLearnStatus();
                if(learnStatus == ElnCourseDetailsEntity.LearningStatus.Learned){

                }

            } else {
                String courseType = getIntent().getStringExtra("courseType");
                // The wording depends on whether the intent's courseType is dataPlayer.
                Toast.makeText(this,(null!=courseType&&"dataPlayer".equals(courseType)
                    ? "无法打开资料，资料文档只支持pdf" : "无法打开课程，课程文档只支持pdf"), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
    /**
     * One-shot timer: after mDelay seconds (the default 10 gives 10000 ms), updateLearnStatus runs
     * on the UI thread and the executor shuts itself down. The thread is a daemon, so it does not
     * keep the process alive.
     */
    private void setLearnedTimer(){
        scheduledTimer = new ScheduledThreadPoolExecutor(1, new BasicThreadFactory
                .Builder().namingPattern("ElnCoursePdfPlayerActivity-schedule-pool-%d").daemon(true).build());
        scheduledTimer.schedule(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy sets event to null, so this check skips a task that fires
                        // late.
                        if(event!=null) {
                            event.updateLearnStatus();
                        }
                        if(scheduledTimer!=null && !scheduledTimer.isShutdown()) {
                            scheduledTimer.shutdownNow();
                        }
                        scheduledTimer = null;
                    }
                });

            }
        }, mDelay * 1000, TimeUnit.MILLISECONDS);
    }


    /**
     * Returns false both when the detected type is not pdf and when detection throws.
     */
    private boolean isFileHeaderPDF(String path){
        try {
            String type = FileTypeHelper.getFileType(path);
            if("pdf".equals(type)){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    

	@Override
	public void onPageChanged(int page, int pageCount) {
		// Keeps the latest page for the saveLearnProgress call in onDestroy.
		this.page = page;
	}

    private CountDownTimer disMissTimer = new CountDownTimer(5000,1000) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            ElnCoursePdfPlayerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    backContainer.animate().alpha(0f).setDuration(400)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    backContainer.setVisibility(View.GONE);
                                }
                            });
                }
            });
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back skips super.onKeyDown, so the default back handling is bypassed and closing is left
        // to checkLearnFinish.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if(this.event != null){
                this.event.checkLearnFinish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
