/*
 * Builds and wires a title bar for an Activity from a JSON configuration. generateNavigation must
 * run first: it adopts the host's own bar or inflates one, parses title, flags and items, then
 * fills the views and installs click listeners. Item clicks go to itemClickListener with the
 * matching entity, and the close button sends a fresh entity keyed CLOSE_KEY. The "disabled" flag
 * silences every item click, and "hide" hides the whole bar. A double tap on an inflated bar goes
 * to NavigationClickListener.
 */
package com.tellenia.bupm.weex.module.navigation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellenia.bupm.R;
import com.tellenia.bupm.common.utils.JsonUtils;
import com.tellenia.bupm.event.ButtomMenuEvent;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavigationComponent {

  private static final String TAG = NavigationComponent.class.getCanonicalName();

  /**
   * Title Key
   */
  public static final String KEY_TITLE = "title";
  /**
   * Disable Title Click Key
   */
  public static final String KEY_DISABLED = "disabled";
  /**
   * Hide Title View Key
   */
  public static final String KEY_HIDE = "hide";
  /**
   * Right Items
   */
  public static final String KEY_RIGHTITEMS = "rightItems";
  /**
   * Tag Key
   */
  public static final String KEY_TAG = "tag";
  /**
   * Left Item
   */
  public static final String KEY_LEFTITEM = "leftItem";

  private Activity activity;
  private View titleView;
  private TextView titleTv;
  private TextView closeBtn;
  private TextView relateBackTv;
  /**
   * Slot 0 is bound to R.id.option and slot 1 to R.id.option2, the same indices used by
   * rightItems.
   */
  private TextView[] rightTvArray = new TextView[2];
  private RelativeLayout titleBg;
  private RelativeLayout relateBack;

  private JSONArray rightItemArray;
  private JSONObject leftItemJson;
  /**
   * Only the first two configured right items are kept, each at the index of its TextView.
   */
  private NavigationItemEntity[] rightItems = new NavigationItemEntity[2];
  private NavigationItemEntity leftItemEntity;
  private NavigationItemClickListener itemClickListener;
  private String titleContent;
  /**
   * When true, every item and close click returns early; double-tap handling is unaffected.
   */
  private boolean titleDisabled;
  private boolean isTitlehide;
  private NavigationClickListener clickListener;
  private JSONObject jsonParam;

  public static ButtomMenuEvent bottomTabEvent;

  /**
   * title View Listener
   */
  public interface NavigationItemClickListener {

    /**
     * item is null for the left button when no leftItem was configured.
     */
    void onNavigationItemClick(View view, NavigationItemEntity item);
  }

  public interface NavigationCallback {

    View getTitleView();
  }

  public interface NavigationClickListener {

    void onDoubleClick();
  }

  public NavigationItemEntity getLeftItemEntity() {
    return leftItemEntity;
  }

  /**
   * Order matters: the activity must be stored before initTitleView, and the views must be found
   * before the setters touch them.
   */
  public View generateNavigation(Activity activity, JSONObject params) {
    this.activity = activity;
    this.jsonParam = params;
    initTitleView();
    initData(params);
    setTitle(titleContent);
    setleftItem(leftItemEntity);
    setCloseBtn();
    setRightItems(rightItems);
    return titleView;
  }

  public View getTitleView() {
    return this.titleView;
  }

  public RelativeLayout getRelateBack() {
    return this.relateBack;
  }

  public NavigationItemClickListener getItemClickListener() {
    return itemClickListener;
  }

  public void setItemClickListener(NavigationItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public void setTitleOnClickListener(NavigationClickListener clickListener) {
    this.clickListener = clickListener;
  }

  private void initData(JSONObject params) {
    // With null params the previous or default values stay: a null title, both flags false and no
    // items.
    if (params == null) {
      return;
    }
    try {
      // Missing keys give "" for the title and false for the flags.
      titleContent = params.optString(KEY_TITLE);
      titleDisabled = params.optBoolean(KEY_DISABLED);
      isTitlehide = params.optBoolean(KEY_HIDE);
      rightItemArray = params.optJSONArray(KEY_RIGHTITEMS);
      leftItemJson = params.optJSONObject(KEY_LEFTITEM);
      if (rightItemArray != null) {
        // For example, three entries give items 0 and 1 tagged RIGHT_KEY1 and RIGHT_KEY2, and the
        // third is parsed but dropped. A non-object entry makes getJSONObject throw, which ends
        // parsing, including the left item.
        for (int i = 0; i < rightItemArray.length(); i++) {
          JSONObject obj = rightItemArray.getJSONObject(i);
          if (obj == null) {
            continue;
          }
          NavigationItemEntity item = JsonUtils
              .jsonToObject(obj.toString(), NavigationItemEntity.class);
          if (i < 2) {
            rightItems[i] = item;
            rightItems[i].setKeyIdentifier(
                i == 0 ? NavigationItemEntity.KeyIndentifier.RIGHT_KEY1
                    : NavigationItemEntity.KeyIndentifier.RIGHT_KEY2);
          }
        }
      }
      if (leftItemJson != null) {
        leftItemEntity = JsonUtils
            .jsonToObject(leftItemJson.toString(), NavigationItemEntity.class);
        // The left item is always tagged LEFT_KEY, whatever its JSON says.
        leftItemEntity.setKeyIdentifier(NavigationItemEntity.KeyIndentifier.LEFT_KEY);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initTitleView() {
    if (activity != null && !activity.isFinishing()) {
      // A bar supplied by the host activity wins, as long as it returns a non-null view.
      if (activity instanceof NavigationCallback) {
        View navigationView = ((NavigationCallback) activity).getTitleView();
        if (navigationView != null) {
          titleView = navigationView;
        }
      }

      // Otherwise the bar is made from navigation_title, and the walk up from the content view to
      // the first LinearLayout ancestor inserts it above the content at index 0.
      if (titleView == null) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // attachToRoot is false because the bar is placed manually below; with no LinearLayout
        // ancestor it is inflated but never shown.
        titleView = LayoutInflater.from(activity).inflate(R.layout.navigation_title, content, false);
        ViewParent parentView = content.getParent();
        while (parentView != null && !(parentView instanceof LinearLayout)) {
          parentView = parentView.getParent();
        }
        if (parentView instanceof LinearLayout) {
          ((LinearLayout) parentView).addView(titleView, 0);
        }
        // One detector is kept across touch events so it can track a double tap.
        final GestureDetector mGestureDetector = new GestureDetector(activity,
            new GestureDetector.SimpleOnGestureListener() {
              @Override
              public boolean onDoubleTap(MotionEvent e) {
                if (clickListener != null) {
                  clickListener.onDoubleClick();
                  return true;
                }
                return super.onDoubleTap(e);
              }

              @Override
              public boolean onDoubleTapEvent(MotionEvent e) {
                return super.onDoubleTapEvent(e);
              }
            });
        // Only an inflated bar gets this listener; a host-supplied bar has no double-tap handling
        // here.
        titleView.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            return mGestureDetector.onTouchEvent(event);
          }
        });
      }

      // These ids are looked up on whichever bar is in use, so a host bar lacking them leaves the
      // matching fields null.
      titleBg = titleView.findViewById(R.id.common_title_layout);
      titleTv = titleView.findViewById(R.id.title);

      rightTvArray[0] = titleView.findViewById(R.id.option);
      rightTvArray[1] = titleView.findViewById(R.id.option2);
      relateBack = titleView.findViewById(R.id.relate_back);
      relateBackTv = titleView.findViewById(R.id.back);
      closeBtn = titleView.findViewById(R.id.close_btn);
    }
  }

  public TextView getCloseBtn() {
    return this.closeBtn;
  }

  public TextView[] getRightTvArray() {
    return this.rightTvArray;
  }

  public void setTitle(String title) {
    if (titleTv != null) {
      titleTv.setText(title);
    }
    // The hide flag is applied here, so it takes effect on every setTitle call.
    titleView.setVisibility(isTitlehide ? View.GONE : View.VISIBLE);
  }

  /**
   * set WeexNavigationView
   */
  public void setTitleView(View titleView) {
    // Only the reference changes; the child view fields still point into the previous bar.
    this.titleView = titleView;
  }

  /**
   * if has title text, show
   */
  private void setItemTitle(NavigationItemEntity item, TextView tv) {
    if (item == null || tv == null) {
      return;
    }
    tv.setText(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());
  }

  /**
   * A null item leaves the back button's text and visibility as laid out, but the listener is
   * still installed and reports a null item.
   */
  public void setleftItem(final NavigationItemEntity item) {
    if (item != null) {
      setItemTitle(item, relateBackTv);
      relateBack.setVisibility(item.isHide() ? View.GONE : View.VISIBLE);
    }
    relateBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (titleDisabled) {
          return;
        }
        if (itemClickListener != null) {
          itemClickListener.onNavigationItemClick(view, item);
        }
      }
    });
  }

  public void setCloseBtn() {
    // Only titleView is checked before closeBtn is used.
    if (titleView != null) {
      closeBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (titleDisabled) {
            return;
          }
          if (itemClickListener != null) {
            NavigationItemEntity item = new NavigationItemEntity();
            item.setKeyIdentifier(NavigationItemEntity.KeyIndentifier.CLOSE_KEY);
            itemClickListener.onNavigationItemClick(view, item);
          }
        }
      });
    }
  }

  /**
   * set right navigation view
   */
  public void setRightItems(final NavigationItemEntity[] items) {
    if (items == null) {
      return;
    }
    // Each slot is handled on its own; a null slot keeps its layout default and gets no listener.
    if (items.length > 0 && items[0] != null) {
      setItemTitle(items[0], rightTvArray[0]);
      rightTvArray[0].setVisibility(items[0].isHide() ? View.GONE : View.VISIBLE);
      rightTvArray[0].setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (titleDisabled) {
            return;
          }
          if (itemClickListener != null) {
            itemClickListener.onNavigationItemClick(view, items[0]);
          }
        }
      });
    }
    if (items.length > 1 && items[1] != null) {
      setItemTitle(items[1], rightTvArray[1]);
      rightTvArray[1].setVisibility(items[1].isHide() ? View.GONE : View.VISIBLE);
      rightTvArray[1].setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (titleDisabled) {
            return;
          }
          if (itemClickListener != null) {
            itemClickListener.onNavigationItemClick(view, items[1]);
          }
        }
      });
    }
  }

}
