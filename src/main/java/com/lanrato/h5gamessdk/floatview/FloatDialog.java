/*
 * Shows the floating ball's menu as a PopupWindow: a header with the account name, voucher count,
 * logout and close buttons, and a grid of page shortcuts below it. The constructor inflates the
 * layout, sets window behavior and transitions, and builds the item list from the float config
 * held by InitConfigManager. show() then places the popup beside the floating view, using that
 * view's position and side. A tap on a grid cell or the voucher label dismisses the popup and
 * opens a page through startWebView, and every dismiss asks FloatViewManager to show the floating
 * view again. Red point state is shared with the floating view and kept in preferences under the
 * share key.
 */
package com.lanrato.h5gamessdk.floatview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.branefen.baselibs.notch.NotchScreenManager;
import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.ResourceMan;
import com.branefen.baselibs.utils.ScreenUtils;
import com.branefen.baselibs.utils.StringVerifyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as its own click listener for the header views, and onClick tells them apart by reference.
 */
public class FloatDialog extends PopupWindow implements View.OnClickListener {

    private Context context;
    /**
     * Items backing the grid. After initMenuListView it holds only available items sorted by
     * index, and both the adapter and the item click handler read it by position.
     */
    private ArrayList<FloatMenuItem> mMenuList = new ArrayList<FloatMenuItem>();

    private TextView vouchersCountTextView;
    private TextView accountNameTextView;
    private TextView vouchersTextView;
    private View logoutBtn;
    private View closeBtn;
    private GridView floatMenuGridView;
    private MenuAdapter menuAdapter;
    /**
     * Popup width in dp. initDialog converts it to pixels, and show() uses it when the measured
     * width is not yet known.
     */
    private static final float FLOAT_DIALOG_WIDTH = 300;
    private View mMenuView;

    /**
     * Measured size of the inflated content, filled in by the runnable posted from the
     * constructor. Both stay 0 until that runnable runs after layout.
     */
    private int menuViewWidth;
    private int menuViewHeight;

    private int vouchersCount;
    private FloatView2 floatView;
    /**
     * Loaded from preferences. The share item starts with a red point only while this flag is
     * false.
     */
    private boolean mIsFloatShareItemClicked = false;
    private boolean mIsFloatActivityItemClicked = false;
    public static final String KEY_FLOAT_SHARE_ITEM_SHOW = "key_float_share_isClick";
    public static final String KEY_FLOAT_ACTIVITY_ITEM_SHOW = "key_float_activity_isClick";

    private FloatConfig floatConfig = null;

    public ArrayList<FloatMenuItem> getMenuList() {
        return mMenuList;
    }

    /**
     * Replaces the list reference without touching the adapter, so the grid only sees the new list
     * after updateList rebinds it.
     */
    public void setMenuList(ArrayList<FloatMenuItem> mMenuList) {
        this.mMenuList = mMenuList;
    }

    public FloatDialog(Context context,final FloatView2 floatView) {
        super(context);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.floatView = floatView;
        this.context = context;

        mMenuView = LayoutInflater.from(context).inflate(
                ResourceMan.getLayoutId(context, "sq_h5_sdk_float_dialog"), null);
        logoutBtn = mMenuView.findViewById(ResourceMan.getResourceId(context,
                "sdk_float_dialog_btn_logout"));
        closeBtn = mMenuView.findViewById(ResourceMan.getResourceId(context,
                "sdk_float_dialog_btn_close"));
        floatMenuGridView = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_grid_menu"));
        vouchersCountTextView = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_tv_vouchers_count"));
        accountNameTextView = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_text_account_name"));
        vouchersTextView = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_text_vouchers"));
        setContentView(mMenuView);
        logoutBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        vouchersTextView.setOnClickListener(this);
        // Prefers the show account and falls back to the login account when the show account is
        // null or empty.
        String userName = UserInformation.getInstance().getmUser().getShow_account();
        if (TextUtils.isEmpty(userName)) {
            userName = UserInformation.getInstance().getmUser().getLogin_account();
        }
        accountNameTextView.setText(userName);
        // Posting defers the read until the view has been attached and laid out; reading straight
        // away would give 0 for both sizes.
        mMenuView.post(new Runnable() {
            @Override
            public void run() {
                menuViewWidth = mMenuView.getMeasuredWidth();
                menuViewHeight = mMenuView.getMeasuredHeight();
            }
        });

        // initDialog reads floatView, so the field must be assigned before this call.
        initDialog(context);
        initMenuListView(context);


        /**
         * 设置dialog对话框dismiss显示float悬浮窗
         */
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                FloatViewManager.getInstance().showFloatView(context);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initDialog(Context context) {
        // Fixed 300 dp width, about 900 px at a density of 3, while the height follows the
        // content.
        setWidth(ScreenUtils.dip2px(context, FLOAT_DIALOG_WIDTH));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 设置PopupWindow外部可触摸
        setOutsideTouchable(true);

        // 透明背景
        // A fully transparent background is still set, because older Android versions only dismiss
        // on outside touch when the popup has a background drawable.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Picks the slide edge from the side the floating view is on at construction time.
        updateTransitionState(floatView.isFloatLeftShow());
    }

    /**
     * 更新账号信息
     * @param account
     */
    public void updateAccountLabel(String account) {
        if (null != accountNameTextView) {
            accountNameTextView.setText(account);
        }
    }

    /**
     * On API 23 and later, builds a slide from the floating view's screen edge combined with a
     * fade, lasting 300 ms with accelerate-decelerate timing, and uses it for both enter and exit.
     * Older versions fall back to the toast window animation.
     */
    public void updateTransitionState(boolean isFloatLeftShow) {
        if (android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            Slide leftSlide= new Slide();
            Slide rightSlide = new Slide();
            leftSlide.setSlideEdge(Gravity.LEFT);
            rightSlide.setSlideEdge(Gravity.RIGHT);
            Fade fade = new Fade();
            TransitionSet transitionSet = new TransitionSet();
            if (isFloatLeftShow) {
                transitionSet.addTransition(leftSlide).addTransition(fade);
            } else {
                transitionSet.addTransition(rightSlide).addTransition(fade);
            }
            //设置动画插补器，先加速后减速
            transitionSet.setInterpolator(new AccelerateDecelerateInterpolator());
            //设置动画执行的时间
            transitionSet.setDuration(300);
            setEnterTransition(transitionSet);
            setExitTransition(transitionSet);
        }else{
            setAnimationStyle(android.R.style.Animation_Toast);
        }
    }

    private void initMenuListView(final Context context) {
        // Clearing first leaves the list empty when there is no float config, and the early return
        // then leaves the grid without an adapter.
        mMenuList.clear();
        floatConfig = InitConfigManager.getInstance().getFloatConfig();
        if (floatConfig == null){
            return;
        }

        Logger.d(floatConfig.toString());
        // Both flags are read fresh from preferences on each build.
        mIsFloatShareItemClicked = ApplicationPrefUtils.getBoolean(context,KEY_FLOAT_SHARE_ITEM_SHOW,false);
        mIsFloatActivityItemClicked = ApplicationPrefUtils.getBoolean(context,KEY_FLOAT_ACTIVITY_ITEM_SHOW,false);
        // The first four items are always available; the rest take their availability from the
        // config flags.
        FloatMenuItem userInfoItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_USERINFO,
                "帐号",
                ResourceMan.getDrawableId(context,
                        "sq_h5_sdk_floatview_dialog_icon_userinfo"), true);
        FloatMenuItem giftItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_GIFT,
                "礼包",
                ResourceMan.getDrawableId(context,
                        "sq_h5_sdk_floatview_dialog_icon_gift"), true);
        FloatMenuItem noticeItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_NOTICE,
                "公告",
                ResourceMan.getDrawableId(context,
                        "sq_h5_sdk_floatview_dialog_icon_notice"), true);
        FloatMenuItem serviceItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_SERVICE,
                "客服",
                ResourceMan.getDrawableId(context,
                        "sq_h5_sdk_floatview_dialog_icon_service"), true);
        FloatMenuItem activeItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE,
                "活动",
                ResourceMan.getDrawableId(context,
                        "sq_h5_sdk_floatview_dialog_icon_active"),
                floatConfig.isFloatShowActivity());
        FloatMenuItem fuliItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_FULI,
                "优惠券",
                ResourceMan.getDrawableId(context,
                        "sq_h5_sdk_floatview_dialog_icon_fuli"),
                floatConfig.isFloatShowWelfares());
        FloatMenuItem bbsItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_BBS,
                "论坛",
                ResourceMan.getDrawableId(context,
                        "sq_h5_sdk_floatview_dialog_icon_bbs"), floatConfig.isFloatShowBBS());
        // The share item starts with a red point until updateFloatRedPoint stores true under the
        // share key.
        FloatMenuItem shareItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_SHARE,
                "分享",
                ResourceMan.getDrawableId(context,
                        "sq_h5_sdk_floatview_dialog_icon_share"),
                floatConfig.isFloatShowShare(),!mIsFloatShareItemClicked);
        // Reuses the share icon.
        FloatMenuItem wxItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_WX,
                "公众号",
                ResourceMan.getDrawableId(context,
                        "sq_h5_sdk_floatview_dialog_icon_share"),
                floatConfig.isFloatShowWX());
        mMenuList.add(userInfoItem);
        mMenuList.add(giftItem);
        mMenuList.add(noticeItem);
        mMenuList.add(serviceItem);
        mMenuList.add(activeItem);
        mMenuList.add(fuliItem);
        mMenuList.add(bbsItem);
        mMenuList.add(shareItem);
        mMenuList.add(wxItem);

      // Sorts by index and drops unavailable items. The list holds nine items here, so
      // splitListData never takes its null branch.
      ArrayList<FloatMenuItem> tmpList =  splitListData(mMenuList);
        mMenuList.clear();
        mMenuList.addAll(tmpList);

        // The adapter holds this same list object, so positions in the grid match positions in
        // mMenuList.
        menuAdapter = new MenuAdapter(mMenuList);
        floatMenuGridView.setAdapter(menuAdapter);
        floatMenuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first makes the dismiss listener bring the floating view back before
                // the page opens.
                dismiss();
                Bundle bundle = new Bundle();
                int index_item = mMenuList.get(position).getIndex();
                if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_USERINFO) {
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, IGameSDK.USER_CENTER_TYPE_USER), "帐号", bundle);
                }else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_GIFT) {
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, IGameSDK.USER_CENTER_TYPE_GIFT), "礼包", bundle);
                }else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_NOTICE) {
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, 4), "公告", bundle);
                }else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_SERVICE) {
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, IGameSDK.USER_CENTER_TYPE_SERVICE), "客服", bundle);
                    // Clears the floating view's service red point once the service page is
                    // opened.
                    FloatDialog.this.floatView.updateFloatRedPointState(false, FloatMenuItem.FLOAT_MENU_INDEX_SERVICE);

                }else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE) {
                    updateFloatRedPoint(menuAdapter);
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, 5), "活动", bundle);
                }else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_FULI) {
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, 6), "优惠券", bundle);
                }else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_BBS) {
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, 7), "论坛", bundle);
                }else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_WX) {
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, 8), "公众号", bundle);
                }else if (index_item == FloatMenuItem.FLOAT_MENU_INDEX_SHARE) {
                    updateFloatRedPoint(menuAdapter);
                    // The share page comes straight from the config's QR code URL, not from
                    // UrlManager.
                    startWebView(floatConfig.getFloatShareQrcodeUrl(), "分享", bundle);
                }
            }
        });
    }

    /**
     * Clears the red point on every item and stores true under the share key, so the next build
     * shows no share red point. It also tells the floating view to hide its share point, then
     * invalidates the grid so each visible cell is rebound.
     */
    private void  updateFloatRedPoint(MenuAdapter menuAdapter){
        if ( null == menuAdapter){
            return;
        }
        if(null != floatView){
            floatView.updateFloatRedPointState(false, FloatMenuItem.FLOAT_MENU_INDEX_SHARE);
        }
        ApplicationPrefUtils.setBoolean(context,KEY_FLOAT_SHARE_ITEM_SHOW,true);
        for (FloatMenuItem item: mMenuList) {
            item.setShowRedPoint(false);
        }
        menuAdapter.setList(mMenuList);
        menuAdapter.notifyDataSetInvalidated();
    }

    /**
     * Stores the count and, once the label exists, shows it with the 张 suffix; for example, 3
     * becomes 3张.
     */
    public void setVouchersCount(int vouchersCount) {
        this.vouchersCount = vouchersCount;
        if (null != vouchersCountTextView) {
            vouchersCountTextView.setText(vouchersCount + "张");
            Logger.d("FloatDialog update setVouchersCount:" + vouchersCount);
        }
        // postInvalidate can be called from any thread.
        mMenuView.postInvalidate();
    }

    public int getVouchersCount() {
        return vouchersCount;
    }

    public void notifyUpdate() {
        // Reads the SHOW_ACCOUNT preference through the SDK context, and uses the login account
        // when that preference is absent.
        String account = ApplicationPrefUtils.getString(SDKAppManager.getInstance().getContext(), "SHOW_ACCOUNT",
                UserInformation.getInstance().getmUser().getLogin_account());
        updateAccountLabel(account);
    }

    /**
     * Rebinds the adapter to the current list, which is needed after setMenuList has swapped the
     * list.
     */
    public void updateList() {
        if (null != menuAdapter) {
            menuAdapter.setList(getMenuList());
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds FloatMenuItem entries to grid cells built in code. It keeps the list object it was
     * given, so changes to that list show on the next refresh.
     */
    class MenuAdapter extends BaseAdapter {
        private ArrayList<FloatMenuItem> menuList;

        public void setList(ArrayList<FloatMenuItem> list){
            this.menuList = list;
        }

        public MenuAdapter(ArrayList<FloatMenuItem> list) {
            setList(list);
            Logger.d("处理后adapter size:" + menuList.size());
        }

        @Override
        public int getCount() {
            return menuList.size();
        }

        @Override
        public Object getItem(int position) {
            return menuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the item's menu index as its id, not its position.
            return menuList.get(position).getIndex();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final FloatMenuItem item = menuList.get(position);
            ViewHolder viewHolder;

            // A new cell is a RelativeLayout holding a centered white 12sp title, with its icon
            // drawn above it. An 8 dp red point is pinned 3 dp in from the top right corner, and a
            // ViewHolder keeps both views for reuse.
            if (convertView == null) {
                // Builds the cell views with the context of the popup's content view.
                Context context =getContentView() .getContext();
                RelativeLayout menuItemLayout = new RelativeLayout(context);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                menuItemLayout.setLayoutParams(lp);
                TextView itemView = new TextView(context);
                itemView.setTextColor(Color.rgb(255, 255, 255));
                itemView.setTextSize(12.0f);
                itemView.setGravity(Gravity.CENTER);
                itemView.setCompoundDrawablePadding(ScreenUtils.dip2px(context,4));

                RelativeLayout.LayoutParams tvLP = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                tvLP.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                menuItemLayout.addView(itemView,tvLP);

                ImageView redPointImg = new ImageView(context);
                redPointImg.setImageResource(ResourceMan.getDrawableId(context,"sq_h5_sdk_drawable_red_point"));
                RelativeLayout.LayoutParams redPointLP = new RelativeLayout.LayoutParams(
                        ScreenUtils.dip2px(context,8),
                        ScreenUtils.dip2px(context,8));
                redPointLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                redPointLP.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
                redPointLP.rightMargin = ScreenUtils.dip2px(context,3);
                redPointLP.topMargin = ScreenUtils.dip2px(context,3);

                menuItemLayout.addView(redPointImg,redPointLP);
                convertView = menuItemLayout;
                viewHolder = new ViewHolder(redPointImg,itemView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Logger.i("float list, item.isShowRedPoint(),index:"+item.getIndex()+",showPoint:"+item.isShowRedPoint());
            // The red point shows only when the item is both available and flagged.
            viewHolder.redPointImg.setVisibility((item.isAvailable() && item.isShowRedPoint() ? View.VISIBLE : View.GONE));
            viewHolder.itemView.setText(item.getMenuTitle());
            // The icon is set on every bind, so a reused cell shows its new item's icon.
            Drawable iconDrawable = convertView.getContext().getResources().getDrawable(item.getMenuResId());
            // setCompoundDrawables needs explicit bounds, so the drawable's own minimum size is
            // used.
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
            viewHolder.itemView.setCompoundDrawables(null, iconDrawable, null, null);
            return convertView;
        }

        private final class ViewHolder {
            ImageView redPointImg;
            TextView itemView;
            ViewHolder(ImageView redPointImg, TextView itemView){
                this.redPointImg = redPointImg;
                this.itemView = itemView;
            }
        }
    }

    /**
     * Sorts the given list in place by ascending index and returns a new list holding only the
     * available items, or null for a null or empty input. Collections.sort is stable, so items
     * with equal indexes keep their insertion order. Indexes still at their initial -1 sort before
     * index 0.
     */
    private synchronized ArrayList splitListData(ArrayList<FloatMenuItem> menuList){
        if(null != menuList && menuList.size() > 0){
            Collections.sort(menuList, new Comparator<FloatMenuItem>() {
                @Override
                public int compare(FloatMenuItem o1, FloatMenuItem o2) {
                    return o1.getIndex() - o2.getIndex();
                }
            });

            ArrayList<FloatMenuItem> tmpList = new ArrayList<FloatMenuItem>();
            for (FloatMenuItem item:menuList) {
                if(item.isAvailable()){
                    tmpList.add(item);
                }
            }

            return tmpList;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == vouchersTextView) {
            dismiss();
            // Opens the same page as the grid's voucher item, passing no bundle.
            startWebView(UrlManager.getInstance().getFloatViewURL(context, 6), "优惠券", null);
        } else if (v == logoutBtn) {
            dismiss();
            // Uses the logout callback registered under CALLBACK_LOGOUT. The context held by
            // SDKAppManager must be an Activity, or the cast fails.
            BaseGameSDKCallback callback =
                    CallbackManager.getInstance().getCallback(SQGamesSDKImpl.CALLBACK_LOGOUT);
            new SQGamesSDKImpl().sdkLogout((Activity) SDKAppManager.getInstance().getContext(), true, callback);
        } else if (v == closeBtn) {
            dismiss();
        }
    }

    /**
     * 打开网页链接
     */
    public void startWebView(String url, String actionName, Bundle args) {

        // Returns without opening anything when the url is empty.
        if (StringVerifyUtil.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        UrlManager.getInstance().startWebView(context, url, actionName, args);
    }

    /**
     *  根据悬浮窗的位置和所在侧计算坐标并显示PopupWindow
     */

    public void show(View mParentView){

        // Without a floating view there is no anchor position, so nothing is shown.
        if(null == floatView){
            return;
        }

        boolean isLeft = floatView.isFloatLeftShow();

        int float_x = floatView.getFloatPosition()[0];
        int float_y = floatView.getFloatPosition()[1];

        int floatHeight = floatView.getFloatSize();

        // On the left side the popup starts just past the ball: a ball at x 10 with size 50 gives
        // x 60, and a negative x puts the popup at 0.
        int x_show = float_x + floatHeight;
        int y_show = float_y;

        if(float_x < 0){
            x_show = 0;
        }

        // float_x is reused as the screen edge on the ball's side, so the right-side formula below
        // measures from the screen width.
        float_x = isLeft ? 0 : FloatViewManager.screenWidth;
        // A ball at or above the top gives y 5. A ball below screen height minus menu height is
        // pulled up, for example 1080 - 400 - 5 = 675. The second check runs last, so it wins when
        // both apply, and while menuViewHeight is still 0 the bound is the full screen height.
        if(float_y <= 0){
            y_show = 5;
        }

        if(float_y > FloatViewManager.screenHeight - menuViewHeight){
            y_show = FloatViewManager.screenHeight - menuViewHeight - 5;
        }

        // On the right side the popup ends left of the ball, also shifted by the status bar
        // height; for example, 1920 - 900 - 50 - 60 = 910.
        if(!isLeft){
            int statusHeight = ScreenUtils.getStatusHeight(context);
            // Falls back to the fixed dp width when the constructor's posted runnable has not
            // measured the view yet.
            if(menuViewWidth <= 0){
                menuViewWidth = ScreenUtils.dip2px(getContentView().getContext(), FLOAT_DIALOG_WIDTH);
            }
            x_show = float_x - menuViewWidth - floatHeight - statusHeight;
        }

        //刘海屏时横向偏移状态栏高度
        if (NotchScreenManager.getInstance(context).isNotch()) {
            x_show += ScreenUtils.getStatusHeight(context);
        }
        // x and y are offsets from the top left corner of the parent view's window.
        showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, x_show, y_show);
    }
}
