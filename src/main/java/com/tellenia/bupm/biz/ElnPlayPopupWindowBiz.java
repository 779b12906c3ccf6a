/*
 * Builds and shows the popup windows of a video player screen: a right-side settings panel with an
 * auto-play switch and brightness and volume sliders, a full-screen gesture help overlay, a
 * centred brightness or volume indicator, and a right-side playlist. The settings panel, the
 * playlist and the two indicators are created on first use and reused afterwards. The gesture help
 * is rebuilt on every call and its field is cleared when dismissed. The brightness and volume
 * indicators are separate windows around one shared inflated view, so showing one dismisses the
 * other first and then reconfigures the shared title, icon and seek bar. The playlist adapter
 * highlights the row at playIndex, and courseType, set from outside, controls whether rows show
 * rating bars.
 */
package com.tellenia.bupm.biz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.ImageLoader;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.utils.DensityUtils;
import com.tellenia.bupm.common.utils.ScreenUtils;
import com.tellenia.bupm.view.RatingBar;
import com.tellenia.eln.reconstruction.entity.ElnCourseDetailsEntity;
import com.tellenia.eln.widget.ElnLightnessController;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.common.util.LogUtil;

/**
 * playPopupWindow
 */
public class ElnPlayPopupWindowBiz {


    /**
     * Used for system services, layout inflation, preferences and screen width; it is held for the
     * lifetime of this object.
     */
    private Activity activity;

    /**
     * Assigned only when the playlist popup is first built; refeshPlayList does nothing while it
     * is null.
     */
    private ListView playListLv;//课程试题列表

    /**
     * Built once by showPlayListPopopWindow and then reused, so later calls only move the
     * highlight and scroll position.
     */
    private PopupWindow playListPopupWindow;//课程题目列表

    //other help popupwindow
    private PopupWindow playSettingPopupWindow;
    /**
     * The switch and both seek bars are kept so every showMoreHelpPopup call can resync them with
     * the saved preference and current system values before showing.
     */
    private Switch autoSw;
    private SeekBar brightnessSeek, volumeSeek;
    //other help popupwindow end

    private PlayListAdapter playListAdapter;

    /**
     * Rebuilt on every showGestureHelpPopup call; its dismiss listener sets it back to null.
     */
    private PopupWindow gestureHelpPopupWindow;

    //音量调节
    private AudioManager mAudioManager;
    /**
     * Shares its content view with brightPopupWindow, so at most one of the two can show it; each
     * show method dismisses the other window first.
     */
    private PopupWindow volumePopupWindow;
    //亮度调节
    private PopupWindow brightPopupWindow;

    //音量、亮度
    private View volumeAndBrighPopupView;
    /**
     * These widgets belong to volumeAndBrighPopupView and are retitled and rescaled each time one
     * of the two indicators goes from hidden to shown.
     */
    private TextView playSettingTitle;
    private ImageView playSettingIcon;
    private SeekBar playSettingSeekbar;

    /**
     * Compared with "dataPlayer" in the adapter to hide rating bars and limit descriptions to two
     * lines.
     */
    private String courseType;


    /**
     * The audio service is fetched once here; every volume read and write in this class goes
     * through this manager.
     */
    public ElnPlayPopupWindowBiz(Activity activity) {
        this.activity = activity;
        mAudioManager = (AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 帮助popupwindow
     */
    public void showMoreHelpPopup(final View parentView, final boolean isHideLeft) {

        // Any exception while building or showing is only logged, so a failure leaves the panel
        // unshown without reaching the caller.
        try {
            // Brightness and, despite its name, the current music-stream volume in maxVolume are
            // read on every call, so the sliders reflect changes made elsewhere since the last
            // show.
            int brightness = ElnLightnessController.getLightness(activity);
            // 当前音量
            int maxVolume = mAudioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            // Only the first call inflates and wires the panel; later calls skip straight to the
            // resync below.
            if (playSettingPopupWindow == null) {
                LayoutInflater layoutInflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View view = layoutInflater.inflate(R.layout.video_play_setting,
                        null);

                autoSw = (Switch) view.findViewById(R.id.auto_sw);
                // Each toggle is written straight to preferences, including the programmatic
                // setChecked in the resync below, which writes back the value just read.
                autoSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        TelleniaPreferenceManager.instance()
                                .saveAutoPlaySwitch(activity, isChecked);

                    }
                });


                brightnessSeek = (SeekBar) view
                        .findViewById(R.id.brightness_seekbar);
                volumeSeek = (SeekBar) view.findViewById(R.id.volume_seekbar);


                // 亮度调节
                brightnessSeek.setProgress(brightness);
                brightnessSeek
                        .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar,
                                                          int progress, boolean fromUser) {
                                // fromUser is not checked, so programmatic setProgress calls, such
                                // as the resync before showing, also push the value to
                                // ElnLightnessController.
                                ElnLightnessController.setLightness(activity, progress);
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                // 音量调节的最大值
                int streamMaxVolume = mAudioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                // Max and secondary progress both equal the stream maximum, so the secondary track
                // fills the bar and progress maps one-to-one onto volume steps; with a maximum of
                // 15, dragging to 7 sets volume 7.
                volumeSeek.setMax(streamMaxVolume);
                volumeSeek.setSecondaryProgress(streamMaxVolume);
                // 音量调节的当前位置
                volumeSeek.setProgress(maxVolume);
                // 音量调节
                volumeSeek
                        .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar,
                                                          int progress, boolean fromUser) {

                                if (mAudioManager != null) {
                                    // Flag 0 sets the volume without showing the system volume UI
                                    // or playing a sound.
                                    mAudioManager.setStreamVolume(
                                            AudioManager.STREAM_MUSIC, progress, 0);
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });


                // The help row replaces the settings panel with the gesture overlay, passing
                // isHideLeft through.
                view.findViewById(R.id.play_help_Rl).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                showGestureHelpPopup(parentView, isHideLeft);
                                if (playSettingPopupWindow != null) {
                                    playSettingPopupWindow.dismiss();
                                }
                            }
                        });


                // Half the screen wide and full height; the right gravity at show time pins it to
                // the right edge.
                playSettingPopupWindow = new PopupWindow(
                        ScreenUtils.getSreenWidth(activity) / 2,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                playSettingPopupWindow.setContentView(view);
                // A non-null background together with outside-touchable lets a tap outside the
                // panel dismiss it.
                playSettingPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                playSettingPopupWindow.setOutsideTouchable(true);
                playSettingPopupWindow.setClippingEnabled(true); //是否允许被悬浮菜单挤压到屏幕外

                view.measure(0, 0);    //计算view尺寸
                playSettingPopupWindow
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });
            }

            // The resync runs on every call, after creation on the first, so the controls show the
            // stored switch value and the levels read above.
            autoSw.setChecked(TelleniaPreferenceManager.instance()
                    .getAutoPlaySwitch(activity));
            brightnessSeek.setProgress(brightness);
            volumeSeek.setProgress(maxVolume);

            // Gravity.RIGHT with zero offsets places the panel at the right edge of the window
            // that holds parentView.
            playSettingPopupWindow.showAtLocation(parentView, Gravity.RIGHT, 0, 0);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }


    /**
     * Inflates a fresh full-screen overlay each call, hides its left gesture section when
     * isHideLeft is true, and dismisses it when its root is tapped.
     */
    public void showGestureHelpPopup(final View parentView, boolean isHideLeft) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = layoutInflater
                    .inflate(R.layout.video_play_gesture_help, null);

            view.findViewById(R.id.video_gesture_left_ll).setVisibility(
                    isHideLeft ? View.GONE : View.VISIBLE);
            view.findViewById(R.id.gestureRl).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (gestureHelpPopupWindow != null) {
                                gestureHelpPopupWindow.dismiss();
                            }

                        }
                    });


            gestureHelpPopupWindow = new PopupWindow(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            gestureHelpPopupWindow.setContentView(view);
            gestureHelpPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            gestureHelpPopupWindow.setOutsideTouchable(true);
            gestureHelpPopupWindow.setClippingEnabled(true); //是否允许被悬浮菜单挤压到屏幕外

            view.measure(0, 0);    //计算view尺寸
            gestureHelpPopupWindow
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Clearing the field lets the next call build a new window and stops
                            // the tap handler from dismissing an old one.
                            gestureHelpPopupWindow = null;
                        }
                    });

            // No gravity and zero offsets put the full-screen window at the top-left corner.
            gestureHelpPopupWindow.showAtLocation(parentView, 0, 0, 0);

        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    //亮度
    public void showBrightPopup(View parentView, int bright) {
        // Shows the brightness indicator on a 0 to 255 scale; if it is already showing, only the
        // progress moves, e.g. bright 128 puts the thumb near the middle.
        try {
            // Dismissed first because both indicator windows hold the same content view, which can
            // sit in only one window at a time.
            this.closeVolumePopup();
            if (brightPopupWindow == null) {
                // getVolumeAndBrighPopupView must run before the widget fields are used below,
                // since it is what assigns them.
                brightPopupWindow = getVolumeAndBrighPopupWindow(getVolumeAndBrighPopupView());
            }
            // Title, icon and scale are reset only on the hidden-to-shown transition, because the
            // shared widgets may still be configured for volume.
            if (!brightPopupWindow.isShowing()) {
                playSettingTitle.setText("亮度");
                playSettingIcon.setImageResource(R.drawable.video_icon_brightness);

                playSettingSeekbar.setSecondaryProgress(255);
                playSettingSeekbar.setMax(255);

                playSettingSeekbar.setProgress(bright);
                brightPopupWindow.showAtLocation(parentView,
                        Gravity.CENTER, 0, 0);
            } else {
                playSettingSeekbar.setProgress(bright);
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }


    /**
     * 隐藏音量
     */
    public void closeVolumePopup() {
        // Does nothing if the volume window was never created.
        if (volumePopupWindow != null) {
            volumePopupWindow.dismiss();
        }
    }


    /**
     * 隐藏亮度
     */
    public void closeBrightPopup() {
        // Does nothing if the brightness window was never created.
        if (brightPopupWindow != null) {
            brightPopupWindow.dismiss();
        }
    }


    private PopupWindow getVolumeAndBrighPopupWindow(View view) {
        // A fixed 195 by 155 dp window converted to pixels; both indicators use this same size.
        final PopupWindow popupWindow = new PopupWindow(DensityUtil.dip2px(195), DensityUtil.dip2px(155));

        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true); // 是否允许被悬浮菜单挤压到屏幕外

        view.measure(0, 0); // 计算view尺寸
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        return popupWindow;
    }

    /**
     * Inflates the shared layout once and caches its title, icon and seek bar in fields, so both
     * indicators drive the same widgets.
     */
    private View getVolumeAndBrighPopupView() {
        if (volumeAndBrighPopupView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            volumeAndBrighPopupView = layoutInflater.inflate(R.layout.volume_bright_setting_dialog, null);

            playSettingTitle = (TextView) volumeAndBrighPopupView.findViewById(R.id.play_setting_title);
            playSettingIcon = (ImageView) volumeAndBrighPopupView.findViewById(R.id.play_setting_icon);
            playSettingSeekbar = (SeekBar) volumeAndBrighPopupView.findViewById(R.id.setting_seekbar);
        }
        return volumeAndBrighPopupView;
    }


    /**
     * Shows the volume indicator scaled from 0 to the stream maximum; the scale is reapplied on
     * each show because the brightness indicator leaves the shared seek bar at 255.
     */
    public void showVolumePopup(View parentView, int volume) {
        try {
            closeBrightPopup();
            if (volumePopupWindow == null) {
                volumePopupWindow = getVolumeAndBrighPopupWindow(getVolumeAndBrighPopupView());
            }
            if (!volumePopupWindow.isShowing()) {
                playSettingTitle.setText("音量");
                playSettingIcon.setImageResource(R.drawable.video_icon_volume);

                playSettingSeekbar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                playSettingSeekbar.setSecondaryProgress(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

                playSettingSeekbar.setProgress(volume);
                volumePopupWindow.showAtLocation(parentView,
                        Gravity.CENTER, 0, 0);
            } else {
                playSettingSeekbar.setProgress(volume);
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }


    /**
     * playEntityList and playListItemClickListener are bound only on the first call; later calls
     * update only the highlighted index and scroll to it before showing the same window.
     */
    public void showPlayListPopopWindow(final View parentView, final List<ElnCourseDetailsEntity> playEntityList,
                                        final AdapterView.OnItemClickListener playListItemClickListener, final int playIndex) {

        try {
            if (playListPopupWindow == null) {
                LayoutInflater layoutInflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.video_play_list, null);
                playListLv = (ListView) view.findViewById(R.id.playListLv);
                playListAdapter = new PlayListAdapter(playEntityList);

                playListAdapter.setPlayIndex(playIndex);
                playListLv.setAdapter(playListAdapter);


                playListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The highlight moves to the tapped row before the caller's listener runs.
                        refeshPlayList(position);
                        if (playListItemClickListener != null) {
                            playListItemClickListener.onItemClick(parent, view, position, id);
                        }
                    }
                });

                // On first build the list is scrolled directly so the playing row starts in view.
                playListLv.setSelection(playIndex);

                playListPopupWindow = new PopupWindow(
                        ScreenUtils.getSreenWidth(activity) / 2,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                playListPopupWindow.setContentView(view);
                playListPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                playListPopupWindow.setOutsideTouchable(true);
                playListPopupWindow.setClippingEnabled(true); //是否允许被悬浮菜单挤压到屏幕外

                view.measure(0, 0);    //计算view尺寸

                playListPopupWindow
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });
            } else {
                if (playListAdapter != null) {
                    playListAdapter.setPlayIndex(playIndex);
                    playListAdapter.notifyDataSetChanged();
                }

                // Posted to the list's queue so it runs after the adapter refresh is handled;
                // touch focus is requested before scrolling playIndex into view.
                playListLv.post(new Runnable() {
                    @Override
                    public void run() {
                        playListLv.requestFocusFromTouch();
                        playListLv.setSelection(playIndex);
                    }
                });

            }
            playListPopupWindow.showAtLocation(parentView, Gravity.RIGHT, 0, 0);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * View.post defers the highlight change to the list's UI thread queue, so this can run from a
     * click handler or another thread; it does nothing before the playlist is first built.
     */
    public void refeshPlayList(final int playIndex) {
        if (playListLv != null && playListAdapter != null) {
            playListLv.post(new Runnable() {
                @Override
                public void run() {
                    if (playListAdapter != null) {
                        playListAdapter.setPlayIndex(playIndex);

                        playListAdapter.notifyDataSetChanged();
                    }
                }
            });

        }
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        public ImageView playIconIv;
        public TextView playTitleTv;
        public TextView playDescTv;
        public TextView playTypeTv;//课程试题播放条类型，默认隐藏
        public RatingBar ratingBar;
    }

    /**
     * Supplies the playlist rows; playIndex is the single highlighted position, and setPlayIndex
     * takes effect only after notifyDataSetChanged.
     */
    class PlayListAdapter extends BaseAdapter {

        private List<ElnCourseDetailsEntity> playEntityList;
        private int playIndex;

        public PlayListAdapter(List<ElnCourseDetailsEntity> playEntityList) {
            this.playEntityList = playEntityList;

        }

        public void setPlayIndex(int playIndex) {
            this.playIndex = playIndex;
        }


        @Override
        public int getCount() {
            // A null list is treated as empty.
            return playEntityList != null ? playEntityList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return playEntityList != null ? playEntityList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            ViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取用来创建视图的对象
                convertView = layoutInflater.inflate(
                        R.layout.video_play_list_item, null);// 创建View对象
                holder = new ViewHolder();
                holder.playIconIv = (ImageView) convertView
                        .findViewById(R.id.play_icon_iv);
                holder.playTitleTv = (TextView) convertView
                        .findViewById(R.id.play_item_title);
                holder.playDescTv = (TextView) convertView
                        .findViewById(R.id.play_item_desc);
                holder.playTypeTv = (TextView) convertView
                        .findViewById(R.id.play_type_tv);
                holder.ratingBar = (RatingBar) convertView
                        .findViewById(R.id.rating_bar);
                // Checked only when a row is inflated, so recycled rows keep the line limit and
                // rating visibility they were created with.
                if ("dataPlayer".equals(courseType)) {//如果是课程，那么不显示试题评分控件
                    holder.playDescTv.setMaxLines(2);
                    holder.ratingBar.setVisibility(View.GONE);
                }

                convertView.setTag(holder); // 放入缓存
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            try {

                // The background is cleared first because a recycled row may still carry the
                // highlight of a previous position.
                if (Build.VERSION.SDK_INT >= 16) {
                    convertView.setBackground(null);
                } else {
                    convertView.setBackgroundDrawable(null);
                }

                if (position == this.playIndex) {
                    convertView
                            .setBackgroundResource(R.drawable.video_play_list_item_selected_bg);
                }

                final ElnCourseDetailsEntity detailsList = playEntityList
                        .get(position);


                final int width = DensityUtils.dip2px(activity, 90);
                final int height = DensityUtils.dip2px(activity, 90);

                final ViewHolder finalHolder = holder;
                // A transparent 90 dp placeholder is set first so a recycled row never shows the
                // previous item's image while loading or when the URL is empty.
                holder.playIconIv.setImageDrawable(getColorDrawable(Color.TRANSPARENT, width, height));

                if (!TextUtils.isEmpty(detailsList.getImageURL())) {
                    // With cover type COLOR the image URL holds a colour string, e.g. "#FF0000"
                    // draws a red square; an unparsable string leaves color 0, which is fully
                    // transparent.
                    if ("COLOR".equalsIgnoreCase(detailsList.getCoverType())) {

                        int color = 0;
                        try {
                            color = Color.parseColor(detailsList.getImageURL());
                        } catch (Exception e) {
                            LogUtil.e(e.toString());
                        }

                        Drawable drawable = getColorDrawable(color, width, height);
                        holder.playIconIv.setImageDrawable(drawable);

                    } else {

                        // Otherwise the URL is handed to ImageLoader, and a failed load resets the
                        // icon to transparent.
                        ImageLoader.getInstance(activity).loadImage(detailsList.getImageURL(), holder.playIconIv, new ImageLoader.ImageLoaderCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFail() {
                                LogUtil.e("onFail");
                                finalHolder.playIconIv.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));

                            }
                        });
                    }
                }

                holder.playTitleTv.setText(!TextUtils.isEmpty(detailsList.getTitle()) ? detailsList.getTitle().trim() : "");
                holder.playDescTv.setText(!TextUtils.isEmpty(detailsList.getContent()) ? detailsList.getContent().trim() : "");


                // Hidden first on every bind so a recycled row cannot keep another item's type
                // label; shown only when the trimmed type is non-empty.
                holder.playTypeTv.setVisibility(View.GONE);
                //对试题中类型的处理。
                if (!TextUtils.isEmpty(detailsList.getType()) && !TextUtils.isEmpty(detailsList.getType().trim())) {
                    holder.playTypeTv.setText(detailsList.getType().trim());
                    holder.playTypeTv.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(detailsList.getScore())) {
                    holder.ratingBar.setVisibility(View.GONE);
                } else {
                    // A score such as "3.5" sets 3.5 stars; a non-numeric score throws here, and
                    // the outer catch logs it, leaving the row as bound so far.
                    holder.ratingBar.setStar(Float.parseFloat(detailsList.getScore()));
                    holder.ratingBar.setVisibility("dataPlayer".equals(courseType) ? View.GONE : View.VISIBLE);
                }

            } catch (Exception e) {
                LogUtil.e(e.toString());
            }

            return convertView;
        }
    }


    /**
     * A single-colour shape; setSize gives the ImageView an intrinsic size so the colour fills the
     * 90 dp area.
     */
    private Drawable getColorDrawable(int color, int width, int height) {
        GradientDrawable colorDrawable = new GradientDrawable();
        colorDrawable.setColor(color);
        colorDrawable.setSize(width, height);
        colorDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        return colorDrawable;
    }

    public String getCourseType() {
        return courseType;
    }

    /**
     * Affects rows inflated afterwards; rows already created keep the settings they got when
     * inflated.
     */
    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }
}
