package com.tellenia.bupm.plugins.tapbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tellenia.bupm.interfaces.RequestCallback;

/**
 * 可拖动排序的格子：长按一个格子后随手指拖动，手指每移到另一个格子上，就以 (原位置, 新位置)
 * 回调 OnChanageListener，由它调整数据；松手时以最后的位置回调 OnStopAndUpListener。
 * 单击一个格子时，以 (位置, 该格子的数据) 回调 setNotifyBack 给的回调。
 */
public class DragGridView extends GridView {

	/**
	 * 拖动中的格子换了位置
	 */
	public interface OnChanageListener {
		void onChange(int from, int to);
	}

	/**
	 * 拖动结束（松手）
	 */
	public interface OnStopAndUpListener {
		void onStopAndUp(int currentPosition);
	}

	private OnChanageListener onChanageListener;
	private OnStopAndUpListener onStopAndUpListener;
	private RequestCallback notifyBack;
	private boolean dragging;
	private int dragPosition = INVALID_POSITION;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (notifyBack != null) {
					notifyBack.done(position, getAdapter().getItem(position));
				}
			}
		});
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragging = true;
				dragPosition = position;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}
		});
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		this.onChanageListener = onChanageListener;
	}

	public void setOnStopAndUpListener(OnStopAndUpListener onStopAndUpListener) {
		this.onStopAndUpListener = onStopAndUpListener;
	}

	public void setNotifyBack(RequestCallback notifyBack) {
		this.notifyBack = notifyBack;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (position != INVALID_POSITION && position != dragPosition) {
					if (onChanageListener != null) {
						onChanageListener.onChange(dragPosition, position);
					}
					dragPosition = position;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				if (onStopAndUpListener != null) {
					onStopAndUpListener.onStopAndUp(dragPosition);
				}
				break;
			default:
				break;
		}
		return true;
	}
}
