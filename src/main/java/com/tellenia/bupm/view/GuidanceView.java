/*
 * Guide overlay that inflates its own layout and then, in setImageParams, places a highlight image
 * and a tappable guide picture inside root_view at the given pixel offsets. Tapping the guide
 * picture saves, under the current user account, that the guide was seen, and then clears the host
 * layout the caller passed in. Nothing is placed until setImageParams runs, and each call replaces
 * the earlier children.
 */
package com.tellenia.bupm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.utils.DisplayUtils;

public class GuidanceView extends RelativeLayout {

    public static final String TAG = GuidanceView.class.getSimpleName();

    private RelativeLayout rootView;

    private int imageW = 0;
    private int imageH = 0;
    /**
     * The guide picture size is fixed at 303 by 90 dp; callers choose only its position.
     */
    private int clickImageH = DisplayUtils.dp2px(90);
    private int clickImageW = DisplayUtils.dp2px(303);
    private float imageX = 0;
    private float imageY = 0;
    private int showImageResource = R.drawable.easy_make_icon;
    private int clickImageResource = R.drawable.guidance_bg;
    private RelativeLayout mRootView;

    public GuidanceView(Context context) {
        super(context);
        initView(context);
    }

    public GuidanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GuidanceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        View mView = inflate(context, R.layout.layout_guidance_view, this);
        rootView = mView.findViewById(R.id.root_view);
    }

    /**
     * Float offsets are cast to whole-pixel margins, so an imageX of 12.7 gives a left margin of
     * 12. If root_view was not found, the call does nothing and stores nothing.
     */
    public void setImageParams(int imageW, int imageH, float imageX, float imageY, float clickImageX, float clickImageY, RelativeLayout viewGroup) {
        if (rootView != null) {
            this.imageW = imageW;
            this.imageH = imageH;
            this.imageX = imageX;
            this.imageY = imageY;


            ImageView img_show = new ImageView(getContext());
            img_show.setBackgroundResource(showImageResource);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(this.imageW, this.imageH);
            p.setMargins((int) imageX, (int) imageY, 0, 0);
            img_show.setLayoutParams(p);


            ImageView guidance_bg = new ImageView(getContext());
            guidance_bg.setBackgroundResource(clickImageResource);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(clickImageW, clickImageH);
            lp.setMargins((int) clickImageX, (int) clickImageY, 0, 0);
            guidance_bg.setLayoutParams(lp);

            // The click clears viewGroup, the layout handed in, not this view's own children, so
            // the caller decides what disappears.
            guidance_bg.setOnClickListener(v -> {
                //记录用户已看过引导
                String userId = TelleniaPreferenceManager.instance().getUserAccount(getContext());
                TelleniaPreferenceManager.instance().saveGuidance(getContext(), userId, true);
                viewGroup.removeAllViews();

            });
            mRootView = viewGroup;
            // Clearing first stops repeated calls from stacking images; it also drops views added
            // through addShowView.
            rootView.removeAllViews();
            rootView.addView(img_show);
            rootView.addView(guidance_bg);


        }
    }

    public void setImageParams(int imageW, int imageH, float imageX, float imageY, RelativeLayout relativeLayout) {
        // Places the guide picture at the image's x and dp2px(68) pixels above the image's y.
        setImageParams(imageW, imageH, imageX, imageY, imageX, imageY - DisplayUtils.dp2px(68), relativeLayout);
    }

    /**
     * Views added here stay only until the next setImageParams, which clears root_view.
     */
    public void addShowView(View view) {
        if (rootView != null) {
            rootView.addView(view);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
