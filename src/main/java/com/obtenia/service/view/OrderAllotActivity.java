/*
 * Lists couriers for one order so the user can assign the order, with filters by region and by
 * name. The order id comes from the launching intent and goes into every region, courier and
 * assignment request. Each request is a map with the login token, handed to OrderAllotPresenter,
 * and results return through setRegions and showCouriers. Courier loads run on resume, on search,
 * on name edits, on a region choice, on retry and on pull actions. The refreshing and loadingMore
 * flags set before each load decide whether results replace or extend couriers. Each request first
 * checks a permission string from AppSettings.
 */
package com.obtenia.service.view;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtenia.service.R;
import com.obtenia.service.adapter.OrderAllotAdapter;
import com.obtenia.service.adapter.ReceiveOrderAdapter;
import com.obtenia.service.adapter.RegionAdapter;
import com.obtenia.service.base.BaseActivity;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.entity.OrderAllotEntity;
import com.obtenia.service.media.TitleBarBuilder;
import com.obtenia.service.media.ToastUtils;
import com.obtenia.service.order.OrderAllotPresenter;
import com.obtenia.service.widget.LoadingDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单分配
 */
public class OrderAllotActivity extends BaseActivity implements View.OnClickListener{

    private TextView regionText;
    private EditText nameEdit;
    private TextView searchText;
    private XRecyclerView recyclerView;
    private RelativeLayout noNetworkLayout;
    private Button noNetworkButton;
    private LoadingDialog loadingDialog;
    private LinearLayout regionLayout;
    /**
     * Arrow icon beside the region picker: it points up while the region popup is open and down
     * after the popup closes.
     */
    private ImageView regionArrow;

    private TextView popupName;
    private TextView popupCancel;
    private TextView popupSure;
    /**
     * These popup views are looked up again each time a popup is built, so the fields hold the
     * latest ones.
     */
    private ListView regionList;

    private OrderAllotPresenter presenter;
    private OrderAllotAdapter adapter;
    private List<OrderAllotEntity.RowsBean> couriers = new ArrayList<>();
    /**
     * Region names from setRegions; null until that is called. In the popup, index 0 is treated as
     * the all-regions entry.
     */
    private List<String> regions;
    /**
     * Order id from the intent extra orderId, or 0 if the extra is absent.
     */
    private int orderId;
    private int page;
    /**
     * Current region and name filters, where null or empty means no filter; both are sent again
     * with every later load, including further pages.
     */
    private String region;
    private String keyword;
    private int pageSize = 20;
    private boolean refreshing = true;
    private boolean loadingMore = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_allot_activity);
        presenter = new OrderAllotPresenter(this);

        // The id is read before loadRegions runs, since that request includes it.
        orderId = getIntent().getIntExtra("orderId", 0);
        // This runs before the views are looked up, which works because it only sends a request
        // and touches no view.
        loadRegions();

        initTitleBar();
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads page 1 as a refresh, keeping the current region and
        // name filters; the first courier load of the screen happens here.
        page = 1;
        refreshing = true;
        loadingMore = false;
        loadCouriers(page, region, keyword);
    }

    public void loadRegions(){
        // Without the region-list permission no request is sent, and regions stays null.
        if (AppSettings.INSTANCE.getPermissions().contains("waimai:courier:regionList")){
            Map<String, Object> params = new HashMap<>();
            params.put("access_token", AppSettings.INSTANCE.getLoginToken());
            params.put("newFinalTradesId", orderId);
            presenter.loadRegions(params);
        }
    }

    /**
     * An empty region or name is left out of the request, so it does not filter. Without the read
     * permission, no request is sent: only a tip is shown, and the loading ends.
     */
    public void loadCouriers(int page, String region, String name){
        if (AppSettings.INSTANCE.getPermissions().contains("waimai:courier:read")){
            Map<String, Object> params = new HashMap<>();
            params.put("access_token", AppSettings.INSTANCE.getLoginToken());
            params.put("page", page);
            params.put("rows", pageSize);
            params.put("newFinalTradesId", orderId);
            if (!TextUtils.isEmpty(region)){
                params.put("coRegion", region);
            }
            if (!TextUtils.isEmpty(name)){
                params.put("name", name);
            }
            presenter.loadCouriers(params);
        }else {
            // hideLoading works even if no dialog was shown, since it checks for a missing or
            // hidden dialog; it also completes the footer of the pending pull.
            hideLoading();
            showTip("您没有获取分单列表权限");
        }
    }

    private void initTitleBar(){
        new TitleBarBuilder(this, R.id.titlebar_order_allot_activity)
                .setLeftIcon(R.mipmap.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCenterText("订单分配")
                .setStatusBarLightBackground(lightStatusBar);
    }

    private void initViews(){
        regionLayout = findViewById(R.id.ll_order_allot_activity);
        regionArrow = findViewById(R.id.iv_order_allot_activity);
        regionText = findViewById(R.id.tv_choose_area_order_allot_activity);
        nameEdit = findViewById(R.id.et_name_order_allot_activity);
        searchText = findViewById(R.id.tv_search_order_allot_activity);
        recyclerView = findViewById(R.id.xrv_order_allot_activity);
        noNetworkLayout = findViewById(R.id.rl_no_network_order_allot_activity);
        noNetworkButton = findViewById(R.id.btn_no_network_order_allot_activity);

        noNetworkButton.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // An empty hint means the footer shows no text once setNoMore(true) has been called.
        recyclerView.getDefaultFootView().setNoMoreHint("");

        // Every edit of the name field reloads the list on its own, separately from the search
        // button.
        nameEdit.addTextChangedListener(new SearchTextWatcher(R.id.et_name_order_allot_activity));
    }

    private void initListeners(){
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button reads the field directly; the text watcher has usually already
                // set keyword to the same trimmed text.
                keyword = nameEdit.getText().toString().trim();
                loadingMore = false;
                refreshing = true;
                page = 1;
                showLoading();
                loadCouriers(page, region, keyword);
            }
        });

        regionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The region popup opens only with the region-list permission; otherwise a tip is
                // shown and the filter stays as it was.
                if (AppSettings.INSTANCE.getPermissions().contains("waimai:courier:regionList")){
                    showRegionPopup();
                }else {
                    showTip("您没有选择区域权限");
                }
            }
        });

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                loadingMore = false;
                page = 1;
                loadCouriers(page, region, keyword);
                // The adapter is created on the first showCouriers, so it may still be null during a
                // pull before any data.
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoadMore() {
                refreshing = false;
                loadingMore = true;
                // page advances before the request, so a load-more after page 2 asks for page 3
                // with the same filters.
                page ++;
                loadCouriers(page, region, keyword);
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Retry reloads page 1 as a refresh with the current region and name filters.
            case R.id.btn_no_network_order_allot_activity:
                refreshing = true;
                loadingMore = false;
                page = 1;
                loadCouriers(page, region, keyword);
                break;
        }
    }

    public void setRegions(List<String> regions){
        // The list is kept as given; showRegionPopup reads it each time it builds the popup.
        this.regions = regions;
    }

    public void showCouriers(OrderAllotEntity orderAllotInfo){
        // The list is always shown here, even when couriers ends up empty. There is no separate
        // empty-state view.
        recyclerView.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        List<OrderAllotEntity.RowsBean> list = orderAllotInfo.getRows();

        // A refresh replaces the couriers and a load-more appends to them; an empty page during
        // load-more turns off further load-more.
        if (refreshing){
            couriers.clear();
        }
        if (loadingMore && list.size() == 0){
            recyclerView.setNoMore(true);
        }
        couriers.addAll(list);

        // The adapter is built once, on the first result, and later results only notify it.
        if (adapter == null){
            adapter = new OrderAllotAdapter(this, couriers);
            recyclerView.setAdapter(adapter);
            adapter.setClickListener(new ReceiveOrderAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    OrderAllotEntity.RowsBean row = couriers.get(position);
                    // The confirm text joins the region and the real name with a hyphen; for
                    // example, region A and name B give A-B.
                    String name = row.getCoRegion() + "-" + row.getUser().getRealname();
                    // The user id comes from the same row as the name, so the popup confirms the
                    // courier that was tapped.
                    int userId = couriers.get(position).getUser().getUserId();
                    showAllotPopup(name, userId);
                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 确认分配弹窗
     */
    public void showAllotPopup(String name, final int userId){
        // A new full-screen, focusable popup is built on each tap.
        View sureView = LayoutInflater.from(this).inflate(R.layout.sure_allot_popup, null);
        final PopupWindow popupWindow = new PopupWindow(sureView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupName = sureView.findViewById(R.id.tv_name_sure_allot_popup);
        popupCancel = sureView.findViewById(R.id.tv_cancel_sure_allot_popup);
        popupSure = sureView.findViewById(R.id.tv_sure_sure_allot_popup);

        popupName.setText(name);
        popupCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The assignment is sent only with the assign permission, carrying the order id
                // from the intent and the chosen courier's user id; the popup is not dismissed in
                // this method.
                if (AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:givesender")){
                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                    params.put("tradesId", orderId);
                    params.put("userId", userId);
                    showLoading();
                    presenter.submitAllot(params);
                }else {
                    showTip("您没有分单权限");
                }
            }
        });
        popupWindow.showAtLocation(sureView, Gravity.CENTER, 0, 0);
    }

    /**
     * 显示选择区域的Popup
     */
    public void showRegionPopup(){
        // The arrow turns up as the popup opens, and the dismiss listener turns it back down.
        regionArrow.setBackgroundResource(R.mipmap.black_up_arrows);
        View popupView = LayoutInflater.from(this).inflate(R.layout.choose_area_popup, null);
        final PopupWindow regionPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        regionList = popupView.findViewById(R.id.lv_popup_list);

        // Tapping this area closes the popup without changing the region filter.
        popupView.findViewById(R.id.view_choose_area_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regionPopup.dismiss();
            }
        });

        // This local adapter serves the region list and hides the courier adapter field only
        // inside this method.
        RegionAdapter adapter = new RegionAdapter(this, regions);
        regionList.setAdapter(adapter);
        regionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "all" entry. Clearing region to "" makes loadCouriers omit
                // coRegion.
                if (position == 0){
                    regionText.setText("全部");
                    refreshing = true;
                    loadingMore = false;
                    page = 1;
                    region = "";
                    showLoading();
                    loadCouriers(page, region, keyword);
                }else {
                    // An entry with an empty name is labelled as all. Because region then becomes
                    // empty, the load runs without a region filter, the same as position 0.
                    if (TextUtils.isEmpty(regions.get(position))){
                        regionText.setText("全部");
                    }else {
                        regionText.setText(regions.get(position));
                    }
                    regionArrow.setBackgroundResource(R.mipmap.black_down_arrows);
                    refreshing = true;
                    loadingMore = false;
                    page = 1;
                    region = regions.get(position);
                    showLoading();
                    loadCouriers(page, region, keyword);
                }
                // The popup closes after either choice, which also runs the dismiss listener and
                // resets the arrow.
                regionPopup.dismiss();
            }
        });
        regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                regionArrow.setBackgroundResource(R.mipmap.black_down_arrows);
            }
        });
        showPopupCompat(regionPopup, regionLayout, 0, 0);
    }

    public static void showPopupCompat(PopupWindow popupWindow, View anchor, int xOffset, int yOffset) {
        // From API 24 the height is set to the space between the anchor's visible bottom and the
        // screen bottom; for example, a 1920-pixel screen with an anchor bottom at 400 gives 1520.
        // Before API 24 the popup is shown at its given size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            popupWindow.setHeight(height);
            popupWindow.showAsDropDown(anchor, xOffset, yOffset);
        } else {
            popupWindow.showAsDropDown(anchor, xOffset, yOffset);
        }
    }

    /**
     * Unlike showCouriers, this hides the list and shows the retry layout.
     */
    public void showNoNetwork(){
        recyclerView.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    public void showLoading(){
        if (loadingDialog == null){
            loadingDialog = new LoadingDialog.Builder(this)
                    .setTip("加载中...")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        loadingDialog.show();
    }

    public void hideLoading(){
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // The null checks let this run before initViews has set recyclerView.
        if (refreshing && recyclerView != null){
            recyclerView.refreshComplete();
        }
        if (loadingMore && recyclerView != null){
            recyclerView.loadMoreComplete();
        }
    }

    public void showToast(String msg){
        ToastUtils.show(this, msg);
    }

    /**
     * 提示信息
     */
    public void showTip(String msg){
        ToastUtils.show(this, msg);
    }

    /**
     * Watches one input chosen by view id, so afterTextChanged only acts for the name field.
     */
    class SearchTextWatcher implements TextWatcher{

        private final int viewId;

        public SearchTextWatcher(int viewId){
            this.viewId = viewId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (viewId){
                case R.id.et_name_order_allot_activity:
                    // Each change reloads page 1 as a refresh with the trimmed text and without
                    // the loading dialog; clearing the field removes the name filter.
                    keyword = s.toString().trim();
                    refreshing = true;
                    loadingMore = false;
                    page = 1;
                    loadCouriers(page, region, keyword);
                    break;
            }
        }
    }
}
