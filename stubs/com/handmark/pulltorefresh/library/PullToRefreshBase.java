/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), which no registry
 * here serves. Written from this project's callers: a vertical layout with a header above a
 * scrolling view. Pulling down while the view is at its top opens the header; letting go once it is
 * fully open starts refreshing and calls the OnRefreshListener; onRefreshComplete closes it again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** 手指移动距离与头部拉开距离之比 */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final LinearLayout header;
    private final TextView labelView;
    private final TextView lastUpdatedView;
    private final int headerHeight;
    private final int touchSlop;
    private final boolean built;

    private CharSequence pullLabel = "下拉刷新";
    private CharSequence releaseLabel = "松开刷新";
    private CharSequence refreshingLabel = "正在刷新...";

    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnPullEventListener<T> onPullEventListener;
    private float downY;
    private boolean dragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        header.setGravity(Gravity.CENTER);
        labelView = new TextView(context);
        labelView.setTextColor(Color.DKGRAY);
        labelView.setText(pullLabel);
        lastUpdatedView = new TextView(context);
        lastUpdatedView.setTextColor(Color.GRAY);
        lastUpdatedView.setTextSize(12);
        lastUpdatedView.setVisibility(GONE);
        header.addView(labelView);
        header.addView(lastUpdatedView);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        refreshableView = createRefreshableView(context);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        built = true;
    }

    protected abstract T createRefreshableView(Context context);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                lastUpdatedView.setText(label);
                lastUpdatedView.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
            }

            @Override
            public void setPullLabel(CharSequence label) {
                pullLabel = label;
                showLabel();
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                refreshingLabel = label;
                showLabel();
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                releaseLabel = label;
                showLabel();
            }
        };
    }

    /** Closes the header after a refresh. */
    public void onRefreshComplete() {
        dragging = false;
        setHeaderHeight(0);
        setState(State.RESET);
        showLabel();
    }

    /**
     * Opens the header in the refreshing state for a refresh that the caller starts itself, so the
     * refresh listener is not called; onRefreshComplete closes it.
     */
    public void setRefreshing() {
        dragging = false;
        setHeaderHeight(headerHeight);
        setState(State.REFRESHING);
    }

    /** Shows a text in the header until it next changes state, e.g. that a refresh is done. */
    public void setHeaderText(CharSequence text) {
        labelView.setText(text);
    }

    /** Views given as children in a layout go into the refreshable view when it can hold them. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (built && refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)) {
            ((ViewGroup) refreshableView).addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }

    private boolean isReadyForPull() {
        return mode == Mode.PULL_FROM_START && state != State.REFRESHING
                && !refreshableView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && isReadyForPull()) {
                    dragging = true;
                    downY = ev.getY();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && isReadyForPull()) {
                    dragging = true;
                    downY = ev.getY();
                }
                if (dragging) {
                    int pulled = (int) (Math.max(0, ev.getY() - downY) / FRICTION);
                    setHeaderHeight(pulled);
                    setState(pulled >= headerHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && state == State.RELEASE_TO_REFRESH) {
                    setHeaderHeight(headerHeight);
                    setState(State.REFRESHING);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(this);
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return false;
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            header.setLayoutParams(lp);
        }
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, newState, mode);
        }
        showLabel();
    }

    private void showLabel() {
        if (state == State.REFRESHING) {
            labelView.setText(refreshingLabel);
        } else if (state == State.RELEASE_TO_REFRESH) {
            labelView.setText(releaseLabel);
        } else {
            labelView.setText(pullLabel);
        }
    }
}
