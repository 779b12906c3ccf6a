/*
 * Builds the customer "My" tab: the layout is inflated once and reused, a grid of order shortcuts
 * and a list of other menu entries are filled from DealerInfoBiz, and two server calls fetch the
 * user profile and the order badge counts. The callbacks store their results in fields
 * (personalInfo, myOrderMenuBadgeInfo, the adapter's couponNum) and redraw the adapters, which
 * read those fields while drawing rows. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy; between those, PayInfoHintEvent toggles the delivery-info hint and
 * MyTabRefreshEvent triggers both requests. The flags isrequestUserInfo and isRequestMenuBadge
 * keep onResume and the refresh event from starting a request while the same one is still pending.
 * Menu codes whose "New" mark the user has opened are kept as a comma-separated string saved per
 * user account.
 */
package com.tellenia.bupm.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tellenia.bupm.BupmApplication;
import com.tellenia.bupm.R;
import com.tellenia.bupm.biz.DealerInfoBiz;
import com.tellenia.bupm.biz.OpenWebPageBiz;
import com.tellenia.bupm.common.ExitApp;
import com.tellenia.bupm.common.TelleniaPreferenceManager;
import com.tellenia.bupm.common.cat.CatTool;
import com.tellenia.bupm.common.http.AbstractFormedCallback;
import com.tellenia.bupm.common.http.CommonRequest;
import com.tellenia.bupm.common.http.result.Result;
import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.constants.AppConstants;
import com.tellenia.bupm.entity.CubeAndroidOption;
import com.tellenia.bupm.entity.CustomerInfoEntity;
import com.tellenia.bupm.entity.PhoneMenuEntity;
import com.tellenia.bupm.event.MyTabRefreshEvent;
import com.tellenia.bupm.event.PayInfoHintEvent;
import com.tellenia.bupm.view.RoundImageView;
import com.m.cenarius.utils.ToastUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 *  ======我的=====
 */
public class MyFragmentOfNormal extends Fragment {
    @ViewInject(R.id.tx_user_id)
    TextView tx_user_id;
    @ViewInject(R.id.swipe_refresh_layout)
    PullToRefreshScrollView mPtrFrame;

    @ViewInject(R.id.iv_head)
    RoundImageView iv_head;
    @ViewInject(R.id.view_busy_info)
    View viewBusyInfo;

    //收货信息是否完善 容器
    @ViewInject(R.id.pay_info_hint_container)
    LinearLayout payInfo;

    /**
     * Inflated on the first onCreateView and kept, so later calls reuse the same view tree and its
     * injected fields.
     */
    private View contentView = null;
    /**
     * Menu code whose child entries make up the whole menu of this screen.
     */
    private static final String CODE_CUSTOMER_ME = "BUPM-PHONE-ME-CUSTOMER";
    /**
     * Code of the entry among those children whose own children fill the order grid; that entry is
     * taken out of the plain list.
     */
    private static final String CODE_CUSTOMER_ME_ORDER_LIST="BUPM-PHONE-ME-CUSTOMER-ORDER";
    @ViewInject(R.id.list_menu)
    private ListView list_menu;
    @ViewInject(R.id.list_my_order)
    private GridView list_my_order;
    private MyOrderMenuAdapter myOrderMenuAdapter;
    private MenuItemAdapter menuItemAdapter;
    /**
     * Parsed from the last successful user-info response; MenuItemAdapter reads it to choose the
     * authorization text.
     */
    private CustomerInfoEntity personalInfo;
    @ViewInject(R.id.btn_all_order_menu)
    View btn_all_order_menu;
    @ViewInject(R.id.layout_my_menu)
    View layout_my_menu;
    @ViewInject(R.id.layout_my_order_menu)
    View layout_my_order_menu;

    /**
     * Delivered on the main thread, and also called directly from the user-info callback with a
     * freshly built event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI( PayInfoHintEvent payInfoEvent) {
        payInfo.setVisibility(payInfoEvent.isShow()?View.VISIBLE:View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events reach this fragment for its whole
        // lifetime, including while its view is detached.
        EventBus.getDefault().register(this); // 注册
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this); // 解注册
    }
    @Override
    public void onResume() {
        super.onResume();
        // Skips the call while a user-info request is pending; the tx_user_id check makes sure
        // views have been injected, and only a visible fragment of a logged-in user requests.
        if (!isrequestUserInfo && tx_user_id!=null && isVisible() && BupmApplication.application.islogined) {
            requestUserInfoFromServer();
        }
        // Same guard for the badge-count request, using its own pending flag.
        if(!isRequestMenuBadge && isVisible() && BupmApplication.application.islogined){
            requestMenuCount();
        }
    }

    private String mUserId;
    private String newLogoCodes;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can only be inflated and injected once here; later calls keep the old tree and
        // only rebind data below.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_me_normal_user, null);
            x.view().inject(this, contentView);
        }
        // The account id keys the saved list of seen "New" codes, so each user has their own list.
        mUserId=TelleniaPreferenceManager.instance().getUserAccount(getContext());
        newLogoCodes=TelleniaPreferenceManager.instance().getNewLogo(getContext(),mUserId);

        // A View can have only one parent; when the cached view is still attached to a previous
        // container it is detached first, or returning it would make the framework throw.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        // Runs on every onCreateView, so adapters and click listeners are rebuilt for the reused
        // view.
        initMenuList();
        requestUserInfoFromServer();
        requestMenuCount();
        tx_user_id.setText(TelleniaPreferenceManager.instance().getCustomerShowName(getActivity()));
        // Pulling the scroll view down only reloads the user info; the callbacks call
        // onRefreshComplete to stop the spinner.
        mPtrFrame.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

                requestUserInfoFromServer();
            }
        });

        contentView.findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout is ignored when no user is logged in; otherwise the saved user group ids
                // are cleared as well.
                if (BupmApplication.application.islogined) {
                    new ExitApp(getActivity()).logout(null);
                    TelleniaPreferenceManager.instance().saveUserGroupIds(getActivity(), "");
                    CatTool.onSugoEvent("首页", "点击", "注销", "", "");
                }
            }
        });


       // Hidden until a user-info response reports hasUpdateBuyerInfo or a PayInfoHintEvent shows
       // it.
       payInfo.setVisibility(View.GONE);
        payInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSupplyPage();
            }
        });

        return contentView;
    }

    /**
     * 打开收货信息页面
     */
    private void startSupplyPage() {
        // The business config is a JSON string kept in preferences; its supplyAccountInfoUrl field
        // is the page to open.
        String bussinessConfig = TelleniaPreferenceManager.instance().getBussinessConfig(getActivity());
        try {
            JSONObject object = new JSONObject(bussinessConfig);
            String supplyAccountInfoUrl = object.optString("supplyAccountInfoUrl");
            // A missing or invalid URL opens nothing, and malformed config JSON is only logged by
            // the catch below.
            if (TextUtil.isValidate(supplyAccountInfoUrl)) {
                CubeAndroidOption androidOption = new CubeAndroidOption.Builder().setUrl(supplyAccountInfoUrl).setShowTitle(true).build();
               openPageInMy(androidOption);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void openPageInMy(CubeAndroidOption androidOption){
        OpenWebPageBiz openBiz = new OpenWebPageBiz(getActivity(), androidOption, false);
        openBiz.openPage(getActivity(), false, 0, null);
    }

    /**
     * True from the start of requestUserInfoFromServer until either callback runs; read by
     * onResume and onRefresh.
     */
    boolean isrequestUserInfo = false;

    /**
     * The direct calls in onCreateView and the pull-to-refresh listener do not check the pending
     * flag; only onResume and onRefresh do.
     */
    public void requestUserInfoFromServer() {
        isrequestUserInfo = true;
        CommonRequest.requestUserInfo(getActivity(), new AbstractFormedCallback() {

            @Override
            public void onSucced(Result result) {
                isrequestUserInfo = false;
                if (result != null) {
                    try {
                        // Expects the payload shaped as {"result": {"couponNum": n,
                        // "customerResult": {...}, "hasUpdateBuyerInfo": b}}; couponNum defaults
                        // to 0 and hasUpdateBuyerInfo to false, while a missing result or
                        // customerResult object throws JSONException.
                        JSONObject data = new JSONObject(result.getReturnObject());
                        JSONObject resultMap = data.getJSONObject("result");
                        int couponNum = resultMap.optInt("couponNum", 0);
                        JSONObject customerResult = resultMap.getJSONObject("customerResult");
                        String customerResultStr = customerResult.toString();
                        personalInfo = JSON.parseObject(customerResultStr, CustomerInfoEntity.class);
                        // The mobile number replaces the cached display name set in onCreateView;
                        // when logged out the label is emptied.
                        if (BupmApplication.application.islogined && personalInfo != null) {
                            tx_user_id.setText(personalInfo.getMobile());
                        } else {
                            tx_user_id.setText("");
                        }
                        // Stops the pull-to-refresh spinner whether the refresh came from a pull
                        // or from another caller.
                        mPtrFrame.onRefreshComplete();
                        if (menuItemAdapter != null) {
                            menuItemAdapter.setCouponNum(couponNum);
                        }
                        //检查更新 payInfo
                        boolean hasUpdateBuyerInfo = resultMap.optBoolean("hasUpdateBuyerInfo", false);
                        // Reuses the event handler so the hint is shown or hidden exactly as an
                        // incoming PayInfoHintEvent would.
                        updateUI(new PayInfoHintEvent(hasUpdateBuyerInfo));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("data error", "我的页面，获取数据匹配错误");
                        // A parsing error is routed to onFailed so the pending flag is cleared and
                        // the spinner stops; a null result only clears the flag.
                        onFailed(result);
                    }
                }
            }

            @Override
            public void onFailed(Result result) {
                isrequestUserInfo = false;
                if (mPtrFrame != null) {
                    mPtrFrame.onRefreshComplete();
                }
            }
        });
    }

    /**
     * True while the badge-count request is pending; checked by onResume and onRefresh.
     */
    boolean isRequestMenuBadge=false;
    /**
     * Last "resultMap" from the badge request, read by getUnReadNumByMenuCode; while null every
     * badge count is 0.
     */
    JSONObject myOrderMenuBadgeInfo=null;
    private void requestMenuCount(){
        isRequestMenuBadge=true;
        CommonRequest.requestMyTabMenuMsgCount(getActivity(), new AbstractFormedCallback() {
            @Override
            public void onSucced(Result result) {
                isRequestMenuBadge=false;
               if(result!=null){
                   try {
                       JSONObject data=new JSONObject(result.getReturnObject());
                       // optJSONObject yields null when "resultMap" is absent, which resets all
                       // badges to 0 on the next redraw.
                       JSONObject resultMap=data.optJSONObject("resultMap");
                       myOrderMenuBadgeInfo=resultMap;
                       if(myOrderMenuAdapter!=null){
                           myOrderMenuAdapter.notifyDataSetChanged();
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                       onFailed(result);
                   }
               }
            }

            @Override
            public void onFailed(Result result) {
               isRequestMenuBadge=false;
            }
        });
    }

    /**
     * No thread mode is given, so EventBus runs this on the posting thread; it applies the same
     * guards as onResume before starting either request.
     */
    @Subscribe
    public void onRefresh(MyTabRefreshEvent event) {
        if (!isrequestUserInfo && isVisible() && tx_user_id!=null &&  BupmApplication.application.islogined) {
            requestUserInfoFromServer();
        }
        if(!isRequestMenuBadge && isVisible() && BupmApplication.application.islogined){
            requestMenuCount();
        }
    }



    //刷新数据时间
    Runnable hideBusyInfoTask = new Runnable() {
        @Override
        public void run() {
            // Runs from contentView.postDelayed and only hides the busy banner if it is still
            // showing.
            if (viewBusyInfo != null && viewBusyInfo.getVisibility() == View.VISIBLE) {
                viewBusyInfo.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Each call cancels any pending hide and reschedules it, so the banner stays up 5000 ms after
     * the latest call.
     */
    private void showViewBusy() {
        try {
            contentView.removeCallbacks(hideBusyInfoTask);
            if (viewBusyInfo.getVisibility() == View.GONE) {
                viewBusyInfo.setVisibility(View.VISIBLE);
            }
            contentView.postDelayed(hideBusyInfoTask, 5 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Splits the "ME" menu: the entry with the order code becomes the "all orders" button and its
     * children fill the grid, and the remaining entries fill the list; a section is hidden when it
     * has nothing to show.
     */
    private void initMenuList(){
        List<PhoneMenuEntity> menulist = DealerInfoBiz.getMyDealerInfo(CODE_CUSTOMER_ME);
        if (menulist != null && menulist.size() > 0) {
            PhoneMenuEntity myOrderMenuEntity=null;
            for(PhoneMenuEntity obj:menulist){
                // No break, so if the code appears more than once the last matching entry wins.
                if(CODE_CUSTOMER_ME_ORDER_LIST.equals(obj.getCode())){
                    myOrderMenuEntity=obj;
                }
            }
           if(myOrderMenuEntity!=null){
               List<PhoneMenuEntity> myOrderList = DealerInfoBiz.getMyDealerInfo(myOrderMenuEntity.getCode());
               if (myOrderList != null && myOrderList.size() > 0) {
                   // At most 5 columns; with 3 order entries the grid gets 3 columns, with 7 it
                   // gets 5 and MyOrderMenuAdapter pads the second row.
                   int column = Math.min(5, myOrderList.size());
                   list_my_order.setNumColumns(column);
                   myOrderMenuAdapter=new MyOrderMenuAdapter(myOrderList);
                   list_my_order.setAdapter(myOrderMenuAdapter);
                   list_my_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                       @Override
                       public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                           PhoneMenuEntity model = myOrderMenuAdapter.getItem(position);
                           if (model != null && !"blank_view".equals(model.getCode())) {
                               onMenuClicked(model);
                           }
                       }
                   });

               }
               // The entry rides on the view's tag so the click handler opens it without a
               // separate field.
               btn_all_order_menu.setTag(myOrderMenuEntity);
               btn_all_order_menu.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       onMenuClicked((PhoneMenuEntity)view.getTag());
                   }
               });

               // Removed after the loop, so the for-each above never sees the list change; the
               // plain list then holds only the other entries.
               menulist.remove(myOrderMenuEntity);
           }else{
               layout_my_order_menu.setVisibility(View.GONE);
           }

            // If the order entry was the only child, the plain menu section is hidden.
            if(menulist.size()>0) {
                menuItemAdapter = new MenuItemAdapter(menulist);
                list_menu.setAdapter(menuItemAdapter);
                list_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> view, View view1, int i, long l) {
                        PhoneMenuEntity model = menuItemAdapter.getItem(i);
                        onMenuClicked(model);
                    }
                });
            }else{
                layout_my_menu.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Clicks go ahead only when HomePageFragment.isMoreThanOneSecond() returns true; the entry is
     * cloned so anything done on the way, such as adjustGroupMenuItem, acts on the copy and not on
     * the adapter's object.
     */
    private void onMenuClicked(PhoneMenuEntity model){
        if (HomePageFragment.isMoreThanOneSecond()) {
            if (model != null) {
                PhoneMenuEntity clonebale = null;
                try {
                    clonebale = (PhoneMenuEntity) model.clone();

                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                jumptoFunctionPage(clonebale);
            }
        }
    }

    /**
     * A "New" mark shows when the entry has newSign set, its inactive time parsed as epoch
     * milliseconds is now or later, and its code is not in the saved list.
     */
    public boolean isNewLogo(PhoneMenuEntity phoneMenuEntity) {
        if(phoneMenuEntity.getAttributes()!=null
                && phoneMenuEntity.getAttributes().isNewSign()
                && !TextUtils.isEmpty(phoneMenuEntity.getAttributes().getNewSignInactiveTime())
                && new Long(phoneMenuEntity.getAttributes().getNewSignInactiveTime()) - System.currentTimeMillis() >= 0){
            // The saved list is comma separated; for "A,B" an entry with code "B" returns false,
            // while code "C" returns true.
            if(!TextUtils.isEmpty(newLogoCodes)){
                String[] newLogoCodesArray = newLogoCodes.split(",");
                if (newLogoCodesArray!=null&&newLogoCodesArray.length>0) {
                    for (String code : newLogoCodesArray) {
                        if (code.equals(phoneMenuEntity.getCode())) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }else{
            return false;
        }
    }
    /**
     * Rows for the plain menu list; couponNum is pushed in by the user-info callback and
     * personalInfo is read from the fragment.
     */
    class MenuItemAdapter extends BaseAdapter {
        List<PhoneMenuEntity> menuEntityList;
        /**
         * Starts at 0, so the coupon count stays hidden until the user-info response arrives.
         */
        private int couponNum = 0;

        public MenuItemAdapter(List<PhoneMenuEntity> menuEntityList) {
            this.menuEntityList = menuEntityList;
        }

        @Override
        public int getCount() {
            return menuEntityList.size();
        }

        @Override
        public PhoneMenuEntity getItem(int i) {
            return menuEntityList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A fresh row is inflated on every call, so the recycled view is never reused.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (getActivity() != null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_menu, null);
                TextView mTitle = (TextView) view.findViewById(R.id.tx_title);
                mTitle.setText(getItem(i).getName());
            }
            View extraLayout = view.findViewById(R.id.layout_dianziquan);
            ImageView iv_my_new = (ImageView) view.findViewById(R.id.iv_my_new);//New 标签logo
            TextView tv_tx = (TextView) extraLayout.findViewById(R.id.tv_tx);
            // The coupon row shows its count only when above 0; for 3 coupons the badge text is
            // "3".
            if ("BUPM-PHONE-ME-CUSTOMER-COUPON".equals(getItem(i).getCode())) {
                if (couponNum > 0) {
                    extraLayout.setVisibility(View.VISIBLE);
                    TextView tv_num = (TextView) extraLayout.findViewById(R.id.tx_num);
                    tv_num.setText(couponNum + "");
                    tv_tx.setTextColor(getActivity().getResources().getColor(R.color.black));
                } else {
                    extraLayout.setVisibility(View.GONE);
                }
            } else if ("BUPM-PHONE-ME-CUSTOMER-RELATED".equals(getItem(i).getCode())) {
                TextView tv_num = (TextView) extraLayout.findViewById(R.id.tx_num);
                extraLayout.setVisibility(View.VISIBLE);
                tv_tx.setTextColor(getActivity().getResources().getColor(R.color.download_module_dialog_gay));
                tv_num.setText("");
                if (personalInfo != null) {
                    if ("U".equals(personalInfo.getMobileAuth()) ||"N".equals(personalInfo.getMobileAuth())) {
                        tv_tx.setText(getContext().getResources().getString(R.string.authorization_no_info));
                    }else if ("Y".equals(personalInfo.getMobileAuth())) {
                        tv_tx.setText(getContext().getResources().getString(R.string.authorization_info));
                    }else {
                        tv_tx.setText(getContext().getResources().getString(R.string.authorization_no_info));
                    }
                }else{
                    tv_tx.setText(getContext().getResources().getString(R.string.authorization_no_info));
                }
            } else {
                extraLayout.setVisibility(View.GONE);
            }
            //new 标签
            if(isNewLogo(getItem(i))){
                iv_my_new.setVisibility(View.VISIBLE);
            }else {
                iv_my_new.setVisibility(View.GONE);
            }
            if (view != null) {
                view.setTag(i);
            }
            return view;
        }

        /**
         * Redraws the list at once so the new count appears without other triggers.
         */
        public void setCouponNum(int couponNum) {
            this.couponNum = couponNum;
            notifyDataSetChanged();
        }
    }

    /**
     * Only the three order codes map to keys of the badge JSON (APPORDER to PENDING, POORDER to
     * DELIVERIED, COMMENT to EVALUATING); any other code, or a missing key, gives 0.
     */
    private int getUnReadNumByMenuCode(String menuCode){
        int result=0;
        JSONObject tempObj=myOrderMenuBadgeInfo;
        if(tempObj!=null){
            String reusultKey="";
            if("BUPM-PHONE-ME-CUSTOMER-APPORDER".equals(menuCode)) {//待付款
                reusultKey="PENDING";
            }else if("BUPM-PHONE-ME-CUSTOMER-POORDER".equals(menuCode)){//待收货
                reusultKey="DELIVERIED";
            }else if("BUPM-PHONE-ME-CUSTOMER-COMMENT".equals(menuCode)){//待评论
                reusultKey="EVALUATING";
            }
            if(TextUtil.isValidate(reusultKey)){
                result=tempObj.optInt(reusultKey,0);
            }
        }
        return result;
    }

    /**
     * Grid cells for the order shortcuts; each cell shows an icon-font glyph, a name and an unread
     * badge from myOrderMenuBadgeInfo.
     */
    class MyOrderMenuAdapter extends BaseAdapter {
        List<PhoneMenuEntity> menuList;
        /**
         * Resolved on the first getTypeFace call and kept for the adapter's lifetime.
         */
        private File localttfFile = null;
        ImageOptions imageOptions;

        /**
         * Padding happens here, reading list_my_order.getNumColumns(), which is why initMenuList
         * sets the column count before building this adapter; the padding entries are appended to
         * the list passed in.
         */
        public MyOrderMenuAdapter(List<PhoneMenuEntity> menuList) {
            this.menuList = menuList;
            addBlank();
            imageOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .setFailureDrawableId(R.drawable.comm_default_loading_image)
                    .setLoadingDrawableId(R.drawable.comm_default_loading_image).build();
        }
        // 用空白项补满最后一行
        private void addBlank() {
            int column = list_my_order.getNumColumns();
            if (menuList != null && menuList.size() % column != 0) {
                // Adds enough filler entries to complete the last row: 7 entries in 5 columns
                // leave 2 in the last row, so 3 fillers give 10.
                int change = column - menuList.size() % column;
                for (int i = 0; i < change; i++) {
                    PhoneMenuEntity model = new PhoneMenuEntity();
                    model.setCode("blank_view");
                    menuList.add(model);
                }
            }
        }

        @Override
        public int getCount() {
            return menuList.size();
        }

        @Override
        public PhoneMenuEntity getItem(int position) {
            return menuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The badge is created and bound once per new cell and kept in the cell's tag, so
            // recycled cells reuse it instead of binding another.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_fuction2, null);
                TextView tv_desc = (TextView) convertView.findViewById(R.id.tx_icon);
                if (getTypeFace() != null) {
                    tv_desc.setTypeface(getTypeFace());
                }
                tv_desc.setScaleX(1.6f);
                tv_desc.setScaleY(1.6f);
                Badge badgeView1 = new QBadgeView(getActivity()).bindTarget(convertView.findViewById(R.id.view_content));
                badgeView1.setBadgeGravity(Gravity.TOP | Gravity.END);//设置Badge的位
                badgeView1.setShowShadow(false);//设置阴影
                badgeView1.setGravityOffset(5, 5, true);//设置间距
                badgeView1.setBadgeNumber(0);//设置提示的数
                convertView.setTag(badgeView1);
            }
            TextView name = (TextView) convertView.findViewById(R.id.tx_func);
            TextView tx_icon = (TextView) convertView.findViewById(R.id.tx_icon);

            PhoneMenuEntity menu = getItem(position);
            try {
                String unicode = menu.getAttributes().getIconUri();
                if (!unicode.startsWith("\\")) {
                    unicode = "\\u" + unicode;
                }
                String unicodeStr = decodeUnicode(unicode);
                tx_icon.setText(unicodeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            name.setText(menu.getName());
            View contentView = convertView.findViewById(R.id.view_content);
            // Fillers are INVISIBLE rather than GONE so they still take up their cell and keep the
            // grid aligned; their clicks are ignored in initMenuList.
            if ("blank_view".equals(menu.getCode())) {
                contentView.setVisibility(View.INVISIBLE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
            contentView.setTag(position);

            // Set every time, so a recycled cell never keeps a previous position's count.
            Badge badge = (Badge) convertView.getTag();
            int unReadNum=getUnReadNumByMenuCode(menu.getCode());
            badge.setBadgeNumber(unReadNum);
            return convertView;
        }

        /**
         * Returns null when the font file is missing, leaving the default typeface; a new Typeface
         * is created from the file on each call.
         */
        public Typeface getTypeFace() {
            if (localttfFile == null) {
                String localPath = AppConstants.getWebResourceFontPath();
                if (localPath.startsWith("file://")) localPath = localPath.replace("file://", "");
                File file = new File(localPath);
                localttfFile=file;
            }
            if (localttfFile != null && localttfFile.exists()) {
                return Typeface.createFromFile(localttfFile);
            }
            return null;
        }

    }

    /**
     * Matches a backslash, "u" and exactly four hex digits; the digits are group 1.
     */
    private static Pattern unicodePattern = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    public static String decodeUnicode(String unicode) {
        Charset set = Charset.forName("UTF-16");
        Matcher m = unicodePattern.matcher(unicode);

        StringBuffer buf = new StringBuffer();
        int start = 0;
        // start marks the end of the last match, so the text between two escapes is appended
        // before each decoded character.
        while (m.find(start)) {
            int start2 = m.start();
            if (start2 > start) {
                String seg = unicode.substring(start, start2);
                buf.append(seg);
            }
            String code = m.group(1);
            int i = Integer.valueOf(code, 16);
            byte[] bs = new byte[4];
            bs[0] = (byte) ((i >> 8) & 0xFF);
            bs[1] = (byte) (i & 0xFF);
            // The zero bytes decode to a trailing U+0000 character, which trim removes because it
            // is at or below a space.
            buf.append(new String(set.decode(ByteBuffer.wrap(bs)).toString()).trim());
            start = m.end();
        }
        // Appends whatever follows the last escape; with no escape at all the input is returned as
        // is.
        int length = unicode.length();
        if (length > start) {
            String tail = unicode.substring(start, length);
            buf.append(tail);
        }

        return buf.toString();
    }


    /**
     * An empty URI only shows a toast; otherwise the click is logged, group menus are adjusted and
     * the page is opened.
     */
    private void jumptoFunctionPage(PhoneMenuEntity model) {
        if ("view_blank".equals(model.getCode())) {
            return;
        }
        if (TextUtils.isEmpty(model.getUri())) {
            ToastUtils.showToast(getActivity(), "模块路径为空");
        } else {

            CatTool.onSugoEvent("我的首页", "点击", model.getName(),
                    "", "");
            OpenWebPageBiz openBiz = new OpenWebPageBiz(getActivity(), null, false);
            // Group entries are adjusted before openPage, on the clone made by onMenuClicked.
            if (DealerInfoBiz.isMenuGroup(model)) {
                DealerInfoBiz.adjustGroupMenuItem(model);
            }
            openBiz.openPage(getActivity(), false, 0, model);
            // Opening an entry that still shows "New" records its code: an empty list becomes "X",
            // and "X" becomes "X,Y". The string is saved for the current account and the list is
            // redrawn.
            if(isNewLogo(model)){
                if(TextUtils.isEmpty(newLogoCodes)){
                    newLogoCodes=model.getCode();
                }else{
                    newLogoCodes+=","+model.getCode();
                }
                TelleniaPreferenceManager.instance().saveNewLogo(this.getContext(),mUserId,newLogoCodes);
                if (menuItemAdapter != null) {
                    menuItemAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}
