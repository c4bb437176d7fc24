/*
 * Runs an order search screen with two modes: a quick search on the phone number typed in the top
 * box, and an advanced panel that combines phone, order id, address, rider, status and a time
 * range. Text watchers copy each box's trimmed text into fields, and picker callbacks set a value
 * plus a "chosen" flag. A search, a pull-to-refresh or a load-more resets the paging state and
 * sends one presenter request. Results come back through public methods such as showOrders,
 * showShopPicker and setCourierNames, which this class never calls itself. In the result list, a
 * tap is routed by the tapped child's view id and visible label to detail screens, confirmations
 * or status-update requests.
 */
package com.obtenia.service.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.obtenia.service.R;
import com.obtenia.service.adapter.OrderInfoAdapter;
import com.obtenia.service.base.BaseActivity;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.entity.CostaShopEntity;
import com.obtenia.service.entity.CourierInfoEntity;
import com.obtenia.service.entity.OrderInfoEntity;
import com.obtenia.service.media.DialogHelper;
import com.obtenia.service.media.ToastUtils;
import com.obtenia.service.order.SearchPresenter;
import com.obtenia.service.view.center.HistoryOrderDetailsActivity;
import com.obtenia.service.widget.LoadingDialog;
import com.obtenia.service.widget.StatusBarLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for every fixed view, so onClick switches on the id of the
 * clicked view.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private StatusBarLayout statusBar;
    private RelativeLayout backLayout;
    private EditText searchEdit;
    private TextView moreView;
    /**
     * Result list that supports pull-to-refresh and load-more; its loading listener is set in
     * initListeners.
     */
    private XRecyclerView recyclerView;
    private LinearLayout firstLayout;
    private RelativeLayout noInfoLayout;
    private RelativeLayout noNetworkLayout;
    private Button retryButton;

    //更多筛选界面
    private LinearLayout moreLayout;
    private RelativeLayout moreBackLayout;
    private View nullView;
    private EditText morePhoneEdit;
    private EditText moreOrderIdEdit;
    private EditText moreAddressEdit;
    private TextView riderView;
    private TextView orderStatusView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView resetView;
    private TextView searchView;

    /**
     * Built with this activity in onCreate; every network request on this screen goes through it.
     */
    private SearchPresenter presenter;
    private OrderInfoAdapter adapter;
    /**
     * Holds four status labels; the picked position, not the label, is what loadOrders sends as
     * "status", so their order matters.
     */
    private List<String> orderStatusOptions;

    /**
     * The flag, not the stored value, decides whether loadOrders sends the status, so a reset only
     * needs to clear the flag.
     */
    private boolean statusChosen = false;
    private int selectedStatus;

    /**
     * beginTime holds the full yyyy-MM-dd HH:mm:ss text; it is sent only while startTimeChosen is
     * true.
     */
    private boolean startTimeChosen = false;
    private String beginTime = "";

    private boolean endTimeChosen = false;
    private String endTime = "";

    /**
     * riderName is set together with the flag in the rider picker; resetFilters clears only the
     * flag.
     */
    private boolean riderChosen = false;
    private String riderName = "";

    /**
     * Page numbers start at 1; every new search or refresh sets 1, and each load-more adds one
     * before sending.
     */
    private int currentPage = 1;
    /**
     * Filled by the watcher on the top box; the quick search, refresh and load-more send it as
     * fiMobile.
     */
    private String searchMobile = "";
    /**
     * These three stay null until their box first changes; TextUtils.isEmpty treats null as empty,
     * so loadOrders leaves them out.
     */
    private String phoneFilter;
    private String orderIdFilter;
    private String addressFilter;
    /**
     * The one list handed to the adapter; showOrders clears and refills it in place, so the
     * adapter keeps seeing the current rows.
     */
    private List<OrderInfoEntity.RowsBean> orderRows = new ArrayList<>();
    private OrderInfoEntity lastOrderInfo;
    /**
     * After each search, refresh or load-more, exactly one of these two is true: refresh replaces
     * rows and load-more appends them.
     */
    private boolean isRefreshing = true;
    private boolean isLoadingMore = false;

    /**
     * Decides whether refresh and load-more repeat the advanced panel filters (true) or the quick
     * phone search (false).
     */
    private boolean isAdvancedSearch = false;

    //添加小费
    private EditText remarkEdit;
    private EditText moneyEdit;
    private TextView commitView; //提交

    /**
     * This is the only popup stored in a field, and it is public; each showAddTipPopup call
     * replaces it.
     */
    public PopupWindow tipPopup;
    /**
     * Null until setCourierNames runs; the rider picker shows this list, and the picked index
     * reads back from it.
     */
    private List<String> courierNames;
    //确认分单
    private TextView nameHintView;
    private TextView cancelView;
    private TextView sureView;

    /**
     * Built lazily by showLoading and reused for every request after that.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        presenter = new SearchPresenter(this);
        if (AppSettings.INSTANCE.getPermissions()
                .contains("waimai:courier:myCourier")) {
            Map<String, Object> params = new HashMap<>();
            params.put("access_token", AppSettings.INSTANCE.getLoginToken());
            presenter.loadCouriers(params);
        }
        initViews();
        initListeners();
        // The labels are added in a fixed order because a label's index becomes the status value
        // sent in the search.
        orderStatusOptions = new ArrayList<>();
        orderStatusOptions.add("待接单");
        orderStatusOptions.add("已接单和配送中");
        orderStatusOptions.add("已完成");
        orderStatusOptions.add("废单");
    }

    /**
     * Binds the views, hides the advanced panel, attaches listeners and one watcher per input box,
     * and sets up the vertical list.
     */
    private void initViews() {
        statusBar = findViewById(R.id.sb_titlebar_statusbar_search_activity);
        backLayout = findViewById(R.id.rl_back_search_activity);
        searchEdit = findViewById(R.id.et_search_activity);
        moreView = findViewById(R.id.tv_more_search_activity);
        recyclerView = findViewById(R.id.xrv_search_activity);
        firstLayout = findViewById(R.id.ll_first_search_activity);
        noInfoLayout = findViewById(R.id.rl_no_info_search_activity);
        noNetworkLayout = findViewById(R.id.rl_no_network_search_activity);
        retryButton = findViewById(R.id.btn_no_network_search_activity);
        retryButton.setOnClickListener(this);

        // lightStatusBar chooses the status bar background colour.
        if (lightStatusBar) {
            statusBar.setBackgroundResource(R.color.color_white_ffffff);
        } else {
            statusBar.setBackgroundResource(R.color.color_black_555555);
        }

        //更多筛选
        moreLayout = findViewById(R.id.ll_more_search_activity);
        moreBackLayout = findViewById(R.id.rl_more_back_search_activity);
        morePhoneEdit = findViewById(R.id.et_more_phone_search_activity);
        moreOrderIdEdit = findViewById(R.id.et_more_orderid_search_activity);
        moreAddressEdit = findViewById(R.id.et_more_address_search_activity);
        riderView = findViewById(R.id.tv_choose_rider_search_activity);
        orderStatusView = findViewById(R.id.tv_choose_order_status_search_activity);
        startTimeView = findViewById(R.id.tv_choose_start_time_search_activity);
        endTimeView = findViewById(R.id.tv_choose_end_time_search_activity);
        resetView = findViewById(R.id.tv_reset_search_activity);
        searchView = findViewById(R.id.tv_search_search_activity);
        nullView = findViewById(R.id.view_null_search_activity);

        // The advanced panel starts hidden; the "more" view shows it and the back area, blank view
        // or back key hide it.
        moreLayout.setVisibility(View.GONE);
        backLayout.setOnClickListener(this);
        moreView.setOnClickListener(this);
        moreBackLayout.setOnClickListener(this);
        riderView.setOnClickListener(this);
        orderStatusView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        nullView.setOnClickListener(this);
        // Each watcher gets its box's id, so a single watcher class can route the text to the
        // right field.
        searchEdit.addTextChangedListener(new SearchTextWatcher(R.id.et_search_activity));
        morePhoneEdit.addTextChangedListener(new SearchTextWatcher(R.id.et_more_phone_search_activity));
        moreOrderIdEdit.addTextChangedListener(new SearchTextWatcher(R.id.et_more_orderid_search_activity));
        moreAddressEdit.addTextChangedListener(new SearchTextWatcher(R.id.et_more_address_search_activity));

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // An empty hint leaves the list footer blank once setNoMore marks the end of the results.
        recyclerView.getDefaultFootView().setNoMoreHint("");
    }

    private void initListeners() {
        // Any editor action on the top box starts a quick search. It uses searchMobile, already
        // trimmed by the watcher, instead of reading the box again.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (!TextUtils.isEmpty(searchMobile)) {
                    if (AppSettings.INSTANCE.getPermissions()
                            .contains("waimai:deliver:search")) {
                        // Clears the advanced mode and resets paging before the request, so the
                        // response replaces the list and later refreshes repeat this phone search.
                        isAdvancedSearch = false;
                        currentPage = 1;
                        isRefreshing = true;
                        isLoadingMore = false;
                        Map<String, Object> params = new HashMap<>();
                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                        params.put("page", currentPage);
                        // Page size is 20 rows here, in refresh, in load-more and in loadOrders.
                        params.put("rows", 20);
                        params.put("fiMobile", searchMobile);

                        showLoading();
                        presenter.searchOrders(params);
                    } else {
                        showToast("您没有搜索权限");
                    }
                } else {
                    showToast("请输入手机号");
                }
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // handling still runs.
                return false;
            }
        });
        // Both callbacks set the paging flags first, because showOrders and hideLoading read them
        // when the response comes back.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                isLoadingMore = false;
                currentPage = 1;
                if (isAdvancedSearch) {
                    loadOrders(currentPage);
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                    params.put("page", currentPage);
                    params.put("rows", 20);
                    params.put("fiMobile", searchMobile);
                    presenter.searchOrders(params);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadMore() {
                isRefreshing = false;
                isLoadingMore = true;
                // The page moves forward before the request, so with page 1 shown the first
                // load-more asks for page 2.
                currentPage++;
                if (isAdvancedSearch) {
                    loadOrders(currentPage);
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                    params.put("page", currentPage);
                    params.put("rows", 20);
                    params.put("fiMobile", searchMobile);
                    presenter.searchOrders(params);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Does the same as pull-to-refresh, in whichever mode is current; the retry button on the
     * no-network view calls it.
     */
    public void refreshOrders() {
        isRefreshing = true;
        isLoadingMore = false;
        currentPage = 1;
        if (isAdvancedSearch) {
            loadOrders(currentPage);
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("access_token", AppSettings.INSTANCE.getLoginToken());
            params.put("page", currentPage);
            params.put("rows", 20);
            params.put("fiMobile", searchMobile);
            presenter.searchOrders(params);
        }
    }

    /**
     * Merges a page of results into orderRows and picks which of the three views is visible. For
     * example, a refresh that returns 0 rows empties the list and shows the no-info view. A
     * load-more that returns 5 rows after 20 leaves 25 rows.
     */
    public void showOrders(OrderInfoEntity entity) {
        lastOrderInfo = entity;
        List<OrderInfoEntity.RowsBean> rows = entity.getRows();

        // The indentation is odd here, but this only clears the rows on a refresh; on a load-more
        // the new rows are appended.
        if (isRefreshing) {
                orderRows.clear();
        }
        // An empty page during load-more marks the end of the list; an empty refresh falls through
        // to the no-info view instead.
        if (isLoadingMore && rows.size() == 0) {
            recyclerView.setNoMore(true);
        }

        orderRows.addAll(rows);
        if (orderRows.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noInfoLayout.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noInfoLayout.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
            // The adapter and its click listener are made once, on the first non-empty result;
            // later calls only notify it of the change.
            if (adapter == null) {
                adapter = new OrderInfoAdapter(this, orderRows);
                recyclerView.setAdapter(adapter);
                // One listener serves every clickable child of a row. The case is chosen by the
                // child's id, and for the action buttons by their text too.
                adapter.setOnItemClickListener(new OrderInfoAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position indexes orderRows directly, so it has to match the
                        // adapter's row order.
                        OrderInfoEntity.RowsBean rowsBean = orderRows.get(position);
                        final String fiTid = orderRows.get(position).getFiTid();
                        int fiBrandId = orderRows.get(position).getFiBrandId();
                        switch (view.getId()) {
                            case R.id.ll_search_order_item: //点击每一项查看订单详情
                                // The detail screen depends on the send status. "0" opens the
                                // waiting-order details, but only for login role "FZR". "1" or "9"
                                // opens the received-order details. "2" and "D" both open the
                                // history details, with isCompleted true and false. Any other
                                // status does nothing.
                                if (AppSettings.INSTANCE.getPermissions()
                                        .contains("waimai:deliver:one")) {
                                    String fiSendStatus = orderRows.get(position).getFiSendstatus();
                                    if (fiSendStatus.equals("0")) {
                                        if (AppSettings.INSTANCE.getLoginRoleType().equals("FZR")) {
                                            Intent intent = new Intent(SearchActivity.this, WaitOrderDetailsActivity.class);
                                            intent.putExtra("orderId", fiTid);
                                            startActivity(intent);
                                        }
                                    } else if (fiSendStatus.equals("1") || fiSendStatus.equals("9")) {
                                        Intent intent = new Intent(SearchActivity.this, ReceiveOrderDetailsActivity.class);
                                        intent.putExtra("orderId", orderRows.get(position).getFiTid());
                                        startActivity(intent);
                                    } else if (fiSendStatus.equals("2")) {
                                        Intent intent = new Intent(SearchActivity.this, HistoryOrderDetailsActivity.class);
                                        intent.putExtra("orderId", orderRows.get(position).getFiTid());
                                        intent.putExtra("isCompleted", true);
                                        startActivity(intent);
                                    } else if (fiSendStatus.equals("D")) {
                                        Intent intent = new Intent(SearchActivity.this, HistoryOrderDetailsActivity.class);
                                        intent.putExtra("orderId", orderRows.get(position).getFiTid());
                                        intent.putExtra("isCompleted", false);
                                        startActivity(intent);
                                    }
                                } else {
                                    showToast("您没有查看订单详情的权限");
                                    // Returning here has the same effect as the break below, since
                                    // nothing follows the switch.
                                    return;
                                }
                                break;
                            case R.id.tv_receice_wait_order_search_order_item:
                                // Asks for confirmation first; only the positive button sends
                                // receiveOrder, with the row's numeric fiId as tradesId.
                                DialogHelper.showDialog(SearchActivity.this, "提示", "是否接单", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        int fiId = orderRows.get(position).getFiId();
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                        params.put("tradesId", fiId);
                                        showLoading();
                                        presenter.receiveOrder(params);
                                    }
                                }, null, "接单", "取消");
                                break;
                            case R.id.tv_submenu_wait_order_search_order_item:
                                // If the row already has a username, the user confirms through a
                                // popup before going to the allot screen; otherwise the allot
                                // screen opens at once. Both paths pass the numeric fiId as
                                // "orderId".
                                if (!TextUtils.isEmpty(orderRows.get(position).getFiUsername())) {
                                    showAllotConfirm(orderRows.get(position).getFiUsername(), orderRows.get(position).getFiId());
                                } else {
                                    Intent intent = new Intent(SearchActivity.this, OrderAllotActivity.class);
                                    intent.putExtra("orderId", orderRows.get(position).getFiId());
                                    startActivity(intent);
                                }
                                break;
                            case R.id.tv_left_search_order_item:
                                // The action is chosen by the button's visible text, so these
                                // literals must match the label shown on the view exactly.
                                String leftText = (String) ((TextView) view).getText();
                                if (leftText.equals("分单")) {
                                    Intent intent = new Intent(SearchActivity.this, OrderAllotActivity.class);
                                    intent.putExtra("orderId", orderRows.get(position).getFiId());
                                    startActivity(intent);
                                } else if (leftText.equals("退回")) {
                                    // Returning an order sends send status "0", the same value the
                                    // detail case treats as a waiting order.
                                    DialogHelper.showDialog(SearchActivity.this, "提示", "是否将订单退回？", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            Map<String, Object> params = new HashMap<>();
                                            params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                            params.put("fiTid", orderRows.get(position).getFiTid());
                                            params.put("fiSendstatus", "0");
                                            showLoading();
                                            presenter.updateSendStatus(params);
                                        }
                                    }, null, "是", "否");
                                } else if (leftText.equals("添加小费")) {    //添加小费
                                    showAddTipPopup(orderRows.get(position).getFiTid());
                                }
                                break;
                            case R.id.tv_right_search_order_item:
                                String rightText = (String) ((TextView) view).getText();
                                // "已完成" goes through a confirm popup, while "已出餐" sends status "9"
                                // and "已到店" sends arriveAtShop with both amounts 0, each without
                                // confirmation.
                                if (rightText.equals("已完成")) {
                                    showSureCompletedPopup(fiBrandId, position);
                                } else if (rightText.equals("已出餐")) {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                    params.put("fiTid", orderRows.get(position).getFiTid());
                                    params.put("fiSendstatus", "9");
                                    showLoading();
                                    presenter.updateSendStatus(params);
                                } else if (rightText.equals("已到店")) {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                    params.put("tids", orderRows.get(position).getFiTid());
                                    params.put("payNeedamt", 0);
                                    params.put("payRealamt", 0);
                                    showLoading();
                                    presenter.arriveAtShop(params);
                                } else if (rightText.equals("分店")) {
                                    // Asks for up to 10000 shops in one page, filtered by the
                                    // row's area and brand. The tid goes beside the params, and
                                    // showShopPicker later sends a tid with the chosen shop.
                                    if (AppSettings.INSTANCE.getPermissions()
                                            .contains("waimai:shop:list")) {
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                        params.put("page", 1);
                                        params.put("rows", 10000);
                                        params.put("city", orderRows.get(position).getFiArea());
                                        params.put("brandId", orderRows.get(position).getFiBrandId());
                                        showLoading();
                                        presenter.loadShops(params, fiTid);
                                    } else {
                                        showToast("您没有获取分店列表的权限");
                                        return;
                                    }
                                } else if (rightText.equals("配送信息")) {
                                    // This button sends queryDeliveryInfo for every row. The
                                    // bottom delivery button below instead picks a request by push
                                    // channel.
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                    params.put("fiTid", orderRows.get(position).getFiTid());
                                    showLoading();
                                    presenter.queryDeliveryInfo(params);
                                }
                                break;
                            case R.id.tv_bottom_delivery_info:
                                String statusInfo = (String) ((TextView) view).getText();
                                if (statusInfo.equals("配送信息")) {
                                    // Channels 2 and 4 send the row's tid to separate loaders, and
                                    // channel 3 sends two ids read from the row's callback object.
                                    // Any other channel value sends nothing.
                                    int pushOrderChannel = rowsBean.getPushOrderChannel().getPushChannel();
                                    if (pushOrderChannel == 2) {
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                        params.put("fiTid", rowsBean.getFiTid());
                                        showLoading();
                                        presenter.loadJmDelivery(params);
                                    } else if (pushOrderChannel == 3) {
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                        params.put("deliveryId", rowsBean.getMeituanCallback().getMtDeliveryId());
                                        params.put("mtPeisongId", rowsBean.getMeituanCallback().getMtPeisongId());
                                        showLoading();
                                        presenter.queryMeituanDelivery(params);
                                    } else if (pushOrderChannel == 4) {
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                        params.put("fiTid", rowsBean.getFiTid());
                                        showLoading();
                                        presenter.loadFnDelivery(params);
                                    }
                                }
                                break;
                        }
                    }
                });
            }
            // Runs on every non-empty result, including the first, right after the adapter is
            // attached.
            adapter.notifyDataSetChanged();
        }
    }

    /*
     * 弹出确认送达的popup
     * */
    public void showSureCompletedPopup(int fiBrandId, final int position) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.sure_completed_popup, null);
        final PopupWindow popup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView cancelView = contentView.findViewById(R.id.tv_cancel_sure_completed_popup);
        TextView sureView = contentView.findViewById(R.id.tv_sure_sure_completed_popup);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> params = new HashMap<>();
                params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                params.put("fiTid", orderRows.get(position).getFiTid());
                params.put("fiSendstatus", "2");

                // Only brand ids 47 and 57 add fiState "999". For example, brand 47 sends fiTid,
                // fiSendstatus "2" and fiState "999", while brand 12 sends only the first two.
                if (fiBrandId == 47 || fiBrandId == 57) {
                    params.put("fiState", "999");
                }
                showLoading();
                presenter.updateSendStatus(params);
                popup.dismiss();
            }
        });
        // Shown centred over the whole window, anchored on its own content view.
        popup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    // 选择分店
    public void showShopPicker(CostaShopEntity entity, final String tid) {
        if (entity != null) {
            final List<CostaShopEntity.RowsBean> rows = entity.getRows();
            List<String> shopsList = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                shopsList.add(rows.get(i).getName());
            }

            OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // Permission is checked when the shop is picked, not when the list opens, so a
                    // user without it sees the list and then gets a toast.
                    if (AppSettings.INSTANCE.getPermissions()
                            .contains("waimai:deliver:chooseShop")) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                        params.put("fiTid", tid);
                        params.put("fiBuyStoreId", rows.get(options1).getId());
                        params.put("fiMakeStatus", 0);

                        showLoading();
                        presenter.chooseShop(params);
                    } else {
                        showToast("您没有选择分店的权限");
                    }
                }
            }).setSubmitText("确定").setCancelText("取消").isDialog(false).setSubCalSize(18)
                    .setSubmitColor(getResources().getColor(R.color.color_blue_02a3d9))
                    .setCancelColor(getResources().getColor(R.color.color_blue_02a3d9))
                    .setContentTextSize(18)
                    .build();

            pickerView.setPicker(shopsList);
            pickerView.show();
        }
    }

    // 弹出添加小费的popup
    public void showAddTipPopup(final String tid) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.add_tip_popup, null);
        tipPopup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        remarkEdit = contentView.findViewById(R.id.et_remark_add_tip_popup);
        moneyEdit = contentView.findViewById(R.id.et_money_add_tip_popup);
        commitView = contentView.findViewById(R.id.tv_commit_add_tip_popup);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank amount, or one that is not a number such as ".", is refused. The amount
                // and the remark are sent trimmed.
                if (TextUtils.isEmpty(moneyEdit.getText().toString().trim())) {
                    showToast("请输入小费金额");
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                    params.put("fiTid", tid);
                    try {
                        // parseFloat accepts forms such as "12.5" (gives 12.5) or "1e2" (gives
                        // 100.0); text it cannot parse shows the same toast and sends nothing.
                        params.put("tips", Float.parseFloat(moneyEdit.getText().toString().trim()));
                    } catch (NumberFormatException e) {
                        showToast("请输入小费金额");
                        return;
                    }
                    params.put("info", remarkEdit.getText().toString().trim());

                    showLoading();
                    presenter.addTip(params);
                }
            }
        });
        tipPopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    /**
     * Warns that userName has already taken the order; confirming opens the allot screen with
     * fiId, and either button closes the popup.
     */
    public void showAllotConfirm(String userName, final int fiId) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_is_sure_submenu_order, null);
        final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        nameHintView = contentView.findViewById(R.id.tv_name_hint_pop);
        cancelView = contentView.findViewById(R.id.tv_cancel_pop);
        sureView = contentView.findViewById(R.id.tv_sure_pop);
        // The name is put in front of the fixed question text, so an empty name leaves only the
        // question.
        nameHintView.setText(userName + "已接单，确定继续分单么？");

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchActivity.this, OrderAllotActivity.class);
                intent.putExtra("orderId", fiId);
                startActivity(intent);
                popup.dismiss();
            }
        });
        popup.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    /**
     * Replaces the name list with the couriers' real names in list order, so a picker index
     * matches the courier at the same index. An empty list gives an empty picker.
     */
    public void setCourierNames(List<CourierInfoEntity> courierList) {
        courierNames = new ArrayList<>();
        for (int i = 0; i < courierList.size(); i++) {
            String realname = courierList.get(i).getUser().getRealname();
            courierNames.add(realname);
        }
    }

    /**
     * Sends only the filters that are set. Text filters must be non-empty, and picker filters need
     * their flag. For example, phone "138" with status index 2 sends access_token, page, rows 20,
     * fiMobile "138" and status 2. Without permission it only shows a toast.
     */
    public void loadOrders(int pageNum) {
        if (AppSettings.INSTANCE.getPermissions()
                .contains("waimai:deliver:search")) {
            Map<String, Object> params = new HashMap<>();
            params.put("access_token", AppSettings.INSTANCE.getLoginToken());
            params.put("page", pageNum);
            params.put("rows", 20);
            if (!TextUtils.isEmpty(phoneFilter)) {
                params.put("fiMobile", phoneFilter);
            }
            if (!TextUtils.isEmpty(orderIdFilter)) {
                params.put("fiTid", orderIdFilter);
            }
            if (!TextUtils.isEmpty(addressFilter)) {
                params.put("fiAddress", addressFilter);
            }
            if (riderChosen) {
                params.put("fiUsername", riderName);
            }
            if (statusChosen) {
                params.put("status", selectedStatus);
            }
            if (startTimeChosen) {
                params.put("begin", beginTime);
            }
            if (endTimeChosen) {
                params.put("end", endTime);
            }
            showLoading();
            presenter.searchOrders(params);
        } else {
            showToast("您没有搜索的权限");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back_search_activity:  // 返回
                finish();
                break;
            case R.id.tv_more_search_activity:  //更多筛选
                moreLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_no_network_search_activity: // 网络异常重试
                // Retry repeats the current mode's first page through refreshOrders.
                refreshOrders();
                break;
            // The blank view and the panel's back area both only hide the panel; the filters stay
            // as they are.
            case R.id.view_null_search_activity:    //点击空白处隐藏
            case R.id.rl_more_back_search_activity:
                moreLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_choose_rider_search_activity:  //选择配送员
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (AppSettings.INSTANCE.getPermissions()
                        .contains("waimai:courier:myCourier")) {
                    showRiderPicker();
                } else {
                    showToast("您没有选择配送员的权限");
                }
                break;
            case R.id.tv_choose_order_status_search_activity: //选择订单状态
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
                showStatusPicker();
                break;
            case R.id.tv_choose_start_time_search_activity: //选择开始时间
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
                showStartTimePicker();
                break;
            case R.id.tv_choose_end_time_search_activity: //选择结束时间
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
                showEndTimePicker();
                break;
            case R.id.tv_reset_search_activity: //重置
                // Reset clears the filters but leaves the panel open and sends no request.
                resetFilters();
                break;
            case R.id.tv_search_search_activity: //搜索
                // These are the same seven conditions loadOrders uses to add parameters, so a
                // search with none of them is refused here.
                if (TextUtils.isEmpty(phoneFilter)
                        && TextUtils.isEmpty(orderIdFilter)
                        && TextUtils.isEmpty(addressFilter)
                        && !riderChosen
                        && !statusChosen
                        && !startTimeChosen
                        && !endTimeChosen) {
                    showToast("请输入筛选条件");
                } else {
                    // Sets advanced mode and resets paging before loading, so the results replace
                    // the list and later refreshes reuse these filters.
                    isAdvancedSearch = true;
                    currentPage = 1;
                    isRefreshing = true;
                    isLoadingMore = false;
                    loadOrders(currentPage);
                    moreLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    //显示配送员
    private void showRiderPicker() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                riderChosen = true;
                riderView.setText(courierNames.get(options1));
                riderView.setTextColor(getResources().getColor(R.color.color_black_333333));
                riderName = courierNames.get(options1);
            }
        }).setSubmitText("确定").setCancelText("取消").isDialog(false).setSubCalSize(18)
                .setSubmitColor(getResources().getColor(R.color.color_blue_02a3d9))
                .setCancelColor(getResources().getColor(R.color.color_blue_02a3d9))
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(courierNames);
        pvOptions.show();
    }

    /**
     * Clearing the three boxes fires their watchers, which set the matching filters to "". The
     * pickers go back to grey placeholder text with their flags off. The stored rider, status and
     * times stay, but loadOrders ignores them while the flags are off.
     */
    public void resetFilters() { //重置高级搜索条件
        morePhoneEdit.setText("");
        moreAddressEdit.setText("");
        moreOrderIdEdit.setText("");

        riderView.setText("请选择配送员");
        riderView.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
        riderChosen = false;

        orderStatusView.setText("请选择订单状态");
        orderStatusView.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
        statusChosen = false;

        startTimeView.setText("请选择开始时间");
        startTimeView.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
        startTimeChosen = false;

        endTimeView.setText("请选择结束时间");
        endTimeView.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
        endTimeChosen = false;
    }

    //显示开始时间
    private void showStartTimePicker() {
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                SimpleDateFormat sdFormat = new SimpleDateFormat("HH:mm");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String finalDate = sdf.format(date);
                startTimeView.setText(sdFormat.format(date));
                startTimeView.setTextColor(getResources().getColor(R.color.color_black_333333));
                startTimeChosen = true;
                beginTime = finalDate;
            }
        }).setSubmitText("确定").setCancelText("取消").isDialog(false).setSubCalSize(18)
                .setSubmitColor(getResources().getColor(R.color.color_blue_02a3d9))
                .setCancelColor(getResources().getColor(R.color.color_blue_02a3d9))
                .setContentTextSize(20)
                .setType(new boolean[]{false, false, false, true, true, false}).setGravity(Gravity.CENTER).build().show();
    }

    //显示结束时间
    private void showEndTimePicker() {
        // Works like the start picker but fills endTime and endTimeChosen; the two times are not
        // compared with each other.
        new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat sdFormat = new SimpleDateFormat("HH:mm");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String finalDate = sdf.format(date);
                endTimeView.setText(sdFormat.format(date));
                endTimeView.setTextColor(getResources().getColor(R.color.color_black_333333));
                endTimeChosen = true;
                endTime = finalDate;
            }
        }).setSubmitText("确定").setCancelText("取消").isDialog(false).setSubCalSize(18)
                .setSubmitColor(getResources().getColor(R.color.color_blue_02a3d9))
                .setCancelColor(getResources().getColor(R.color.color_blue_02a3d9))
                .setContentTextSize(20)
                .setType(new boolean[]{false, false, false, true, true, false}).setGravity(Gravity.CENTER).build().show();
    }

    //选择订单状态
    public void showStatusPicker() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                statusChosen = true;
                orderStatusView.setText(orderStatusOptions.get(options1));
                orderStatusView.setTextColor(getResources().getColor(R.color.color_black_333333));
                selectedStatus = options1;
            }
        }).setSubmitText("确定").setCancelText("取消").isDialog(false).setSubCalSize(18)
                .setSubmitColor(getResources().getColor(R.color.color_blue_02a3d9))
                .setCancelColor(getResources().getColor(R.color.color_blue_02a3d9))
                .setContentTextSize(20)
                .build();
        pvOptions.setPicker(orderStatusOptions);
        pvOptions.show();
    }

    /**
     * Shows only the no-network view; its retry button calls refreshOrders.
     */
    public void showNoNetwork() {
        recyclerView.setVisibility(View.GONE);
        noInfoLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * showToast and showHint do the same thing; both pass the text to ToastUtils.
     */
    public void showToast(String s) {
        ToastUtils.show(this, s);
    }

    /**
     * Builds the dialog on first use, so it cannot be cancelled by back or by an outside touch;
     * later calls reuse it.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this)
                    .setTip("加载中...")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        loadingDialog.show();
    }

    /**
     * Dismisses the dialog only if it is showing, then ends the list indicator that matches the
     * paging flags. For example, after a load-more it calls loadMoreComplete and not
     * refreshComplete.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (isRefreshing && recyclerView != null) {
            recyclerView.refreshComplete();
        }
        if (isLoadingMore && recyclerView != null) {
            recyclerView.loadMoreComplete();
        }
    }

    public void showHint(String msg) {
        ToastUtils.show(this, msg);
    }

    // 记录各输入框的搜索内容
    private class SearchTextWatcher implements TextWatcher {

        private final int viewId;

        public SearchTextWatcher(int id) {
            this.viewId = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // An id not listed here is ignored; the four listed ids are the only ones passed to
            // this class in initViews.
            switch (viewId) {
                case R.id.et_more_address_search_activity://按收货地址进行搜索
                    addressFilter = editable.toString().trim();
                    break;
                case R.id.et_more_orderid_search_activity:  //按订单号进行搜索
                    orderIdFilter = editable.toString().trim();
                    break;
                case R.id.et_more_phone_search_activity://高级搜索按手机号进行搜索
                    phoneFilter = editable.toString().trim();
                    break;
                case R.id.et_search_activity: //不带高级搜索按手机号进行搜索
                    searchMobile = editable.toString().trim();
                    break;
            }
        }
    }
}
