/*
 * Shows a paged list of orders in one of two modes and lets the user act on each order, sending
 * every request through a DeliveryPresenter built from this fragment. Mode 0 adds brand and store
 * filters and pushes done and to-do counts to MainActivity. Mode 1 hides the filters and picks its
 * request by login role type. Every list load first sets page, refreshing and loadingMore, which
 * showOrders and hideLoading read after the reply to decide whether to replace or append rows and
 * which list indicator to finish.
 */
package com.obtenia.service.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.obtenia.service.R;
import com.obtenia.service.adapter.BrandListAdapter;
import com.obtenia.service.adapter.ReceiveOrderAdapter;
import com.obtenia.service.adapter.StoreListAdapter;
import com.obtenia.service.base.BaseFragment;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.entity.ChooseBrandEntity;
import com.obtenia.service.entity.ChooseStoreEntity;
import com.obtenia.service.entity.CostaShopEntity;
import com.obtenia.service.entity.OrderInfoEntity;
import com.obtenia.service.media.DialogHelper;
import com.obtenia.service.media.ToastUtils;
import com.obtenia.service.order.DeliveryPresenter;
import com.obtenia.service.widget.LoadingDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles only the brand-filter and retry clicks through onClick. The store filter gets its own
 * listener later, after a brand is picked with store permission.
 */
public class ReceiveOrderFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout brandFilter;
    private TextView brandText;
    private ImageView brandArrow;
    private LinearLayout storeFilter;
    private TextView storeText;
    private ImageView storeArrow;
    private XRecyclerView orderList;
    private RelativeLayout emptyView;
    private RelativeLayout networkErrorView;
    /**
     * Both popups are rebuilt each time they open. The fields let their item and blank-area
     * listeners dismiss the popup that is currently showing.
     */
    private PopupWindow brandPopup;
    private PopupWindow storePopup;
    /**
     * Stays null until the first non-empty result reaches showOrders, which is why the refresh and
     * load-more callbacks check it before notifying.
     */
    private ReceiveOrderAdapter orderAdapter;
    private DeliveryPresenter orderPresenter;
    private Button refreshButton;
    /**
     * refreshing and loadingMore tell which kind of list load is in flight. Each path here that
     * reloads the list sets both before requesting, and they keep those values until the next
     * load. refreshing starts true, so the first result replaces the list.
     */
    private boolean refreshing = true;
    private boolean loadingMore = false;
    private LoadingDialog loadingDialog;
    /**
     * Rows of every page loaded since the last refresh. Positions handed to the adapter's item
     * listener index into this list.
     */
    private List<OrderInfoEntity.RowsBean> orders = new ArrayList<>();
    /**
     * Number of the last requested page, starting at 1. Refreshes reset it to 1, and load-more
     * adds one before requesting.
     */
    private int page = 1;
    /**
     * 0 means no brand filter, and loadOrders then sends neither a brand nor a store filter.
     */
    private int brandId = 0;
    /**
     * Empty means no store filter. showStorePopup writes store ids here as plain decimal strings.
     */
    private String storeId = "";
    private LinearLayout brandStoreLayout;
    /**
     * Filled through setBrands. It starts empty, so the brand popup can open with only its "全部"
     * row before any brands arrive.
     */
    private List<ChooseBrandEntity> brands = new ArrayList<>();
    /**
     * Store list for the chosen brand, filled through setStore. It starts as an empty entity, so
     * getStore returns non-null unless setStore is given null.
     */
    private ChooseStoreEntity store = new ChooseStoreEntity();
    /**
     * Read from the arguments in onCreateView. Only 0 and 1 are acted on. Any other value leaves
     * the filter row at its layout default, and loadOrders then sends no request.
     */
    private int mode;
    private TextView commitView;
    private EditText moneyInput;
    private EditText remarkInput;
    /**
     * Replaced on every showTipDialog call, so it always refers to the most recent tip popup.
     */
    public PopupWindow addTipPopup;
    private View rootView;
    /**
     * Snapshot of getBrands taken when the brand popup opens, and indexed by that popup's item
     * listener. setBrands only swaps the brands field, so rows already on screen keep matching
     * this list.
     */
    private List<ChooseBrandEntity> brandList;

    public ReceiveOrderFragment() {
    }

    /**
     * The mode is kept in the arguments, so the fragment the system re-creates has it too.
     */
    public ReceiveOrderFragment(int mode) {
        Bundle arguments = new Bundle();
        arguments.putInt("mode", mode);
        setArguments(arguments);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.receive_order_fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before initViews runs, because every view lookup goes through
        // it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        mode = getArguments().getInt("mode");

        // The presenter must exist before loadBrands runs. Brands are only loaded in mode 0, the
        // only mode that shows the brand filter.
        orderPresenter = new DeliveryPresenter(this);
        initViews();
        if (mode == 0) {
            loadBrands();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        refreshing = true;
        loadingMore = false;
        // In mode 0 the dialog is already shown by loadBrands from onCreateView, so only mode 1
        // shows it here.
        if (mode == 1) {
            showLoading();
        }
        loadOrders(page, brandId, storeId);
    }

    /**
     * Finds the views, sets filter visibility by mode, and wires the list's pull-to-refresh and
     * load-more callbacks. The store filter is given no listener here.
     */
    private void initViews() {
        brandFilter = rootView.findViewById(R.id.ll_choose_brand_receive_order_fragment);
        brandText = rootView.findViewById(R.id.tv_choose_brand_receive_order_fragment);
        brandArrow = rootView.findViewById(R.id.iv_choose_brand_receive_order_fragment);
        storeFilter = rootView.findViewById(R.id.ll_choose_store_receive_order_fragment);
        storeText = rootView.findViewById(R.id.tv_choose_store_receive_order_fragment);
        storeArrow = rootView.findViewById(R.id.iv_choose_store_receive_order_fragment);
        orderList = rootView.findViewById(R.id.xrv_receive_order_fragment);
        emptyView = rootView.findViewById(R.id.rl_no_order_receive_order_fragment);
        networkErrorView = rootView.findViewById(R.id.rl_no_network_receive_order_fragment);
        brandStoreLayout = rootView.findViewById(R.id.ll_choose_brand_store);
        refreshButton = rootView.findViewById(R.id.btn_no_network_refresh_receive_order_fragment);

        if (mode == 0) {
            brandStoreLayout.setVisibility(View.VISIBLE);
        } else if (mode == 1) {
            brandStoreLayout.setVisibility(View.GONE);
        }

        refreshButton.setOnClickListener(this);

        brandFilter.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        orderList.setLayoutManager(manager);

        // An empty hint leaves the footer blank once showOrders calls setNoMore(true).
        orderList.getDefaultFootView().setNoMoreHint("");
        orderList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Switches to replace mode at page 1. notifyDataSetChanged here only redraws the
                // rows already shown; the new rows arrive later through showOrders.
                refreshing = true;
                loadingMore = false;
                page = 1;
                loadOrders(page, brandId, storeId);
                if (orderAdapter != null) {
                    orderAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoadMore() {
                // Switches to append mode and asks for the next page. For example, after pages 1
                // and 2 have loaded, page becomes 3, and its rows are appended to orders when they
                // arrive.
                refreshing = false;
                loadingMore = true;
                page += 1;
                loadOrders(page, brandId, storeId);
                if (orderAdapter != null) {
                    orderAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    //加载订单列表
    public void loadOrders(int page, int brandId, String storeId) {
        if (mode == 0) {

            Map<String, Object> params = new HashMap<>();
            params.put("access_token", AppSettings.INSTANCE.getLoginToken());
            params.put("page", page);
            params.put("status", 1);
            // Mode 0 pages 30 rows at a time with status 1.
            params.put("rows", 30);
            // The store filter is sent only under a brand filter. brandId 5 with storeId "12"
            // sends both fields, while brandId 0 sends neither, even if storeId is set.
            if (brandId != 0) {
                params.put("fiBrandId", brandId);
                if (!TextUtils.isEmpty(storeId)) {
                    params.put("fiStore", storeId);
                }
            }

            orderPresenter.loadOrders(params);
        } else if (mode == 1) {

            // Mode 1 ignores the brandId and storeId arguments and pages 20 rows. Role type "FZR"
            // selects loadStoreOrders, and any other role selects loadOrders.
            String roleType = AppSettings.INSTANCE.getLoginRoleType();
            if (roleType.equals("FZR")) {
                Map<String, Object> params = new HashMap<>();
                params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                params.put("page", page);
                params.put("status", 1);
                params.put("rows", 20);
                orderPresenter.loadStoreOrders(params);
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                params.put("page", page);
                params.put("status", 1);
                params.put("rows", 20);
                orderPresenter.loadOrders(params);
            }
        }
    }

    /**
     * Reloads page one in replace mode with the current filters and shows the loading dialog
     * whatever the mode. The network-error view's retry button calls it through onClick.
     */
    public void refresh() {
        loadingMore = false;
        refreshing = true;

        page = 1;
        showLoading();
        loadOrders(page, brandId, storeId);
    }

    /**
     * 加载品牌数据
     */
    private void loadBrands() {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", AppSettings.INSTANCE.getLoginToken());   // 用户token

        showLoading();
        orderPresenter.loadBrands(params);
    }

    /**
     * 加载品牌下的店铺
     */
    public void loadStores(int brandId) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", AppSettings.INSTANCE.getLoginToken());           // 用户token
        params.put("page", 1);
        // Page 1 with 10000 rows asks for the brand's stores in a single page, so the store popup
        // lists them without paging.
        params.put("rows", 10000);
        params.put("brandId", brandId);                                             // 品牌ID
        showLoading();
        orderPresenter.loadStores(params);
    }

    @Override
    public void onClick(View v) {
        // Only two ids are handled: the brand filter and the retry button. The store filter's
        // listener is attached in showBrandPopup.
        switch (v.getId()) {
            case R.id.ll_choose_brand_receive_order_fragment:        //选择品牌
                // Popup rows are "全部" followed by the brand names in brandList order. This is the
                // one-row offset that showBrandPopup undoes with position - 1.
                List<String> list = new ArrayList<>();
                list.add("全部");

                brandList = getBrands();
                if (brandList.size() != 0) {
                    for (int i = 0; i < brandList.size(); i++) {
                        list.add(brandList.get(i).getBrandName());
                    }
                }

                // The arrow points up while the popup is open. The popup's dismiss listener points
                // it back down.
                brandArrow.setBackgroundResource(R.mipmap.black_up_arrows);
                if (list.size() != 0) {
                    showBrandPopup(list);
                }

                break;
            case R.id.btn_no_network_refresh_receive_order_fragment:  //网络异常，重新刷新
                refresh();
                break;
        }
    }

    /**
     * Filled from outside this fragment. The store filter's listener reads this value when it is
     * clicked, not when the brand is chosen, so a store list set after the brand pick is still
     * shown.
     */
    public void setStore(ChooseStoreEntity store) {
        this.store = store;
    }

    public ChooseStoreEntity getStore() {
        return this.store;
    }

    /**
     * Replaces the whole brand list. The brand popup reads it only when it opens.
     */
    public void setBrands(List<ChooseBrandEntity> brands) {
        this.brands = brands;
    }

    public List<ChooseBrandEntity> getBrands() {
        return this.brands;
    }

    //显示订单列表
    public void showOrders(OrderInfoEntity orderInfo) {
        // Only mode 0 reports counts to the host activity, and the cast expects that host to be
        // MainActivity.
        if (mode == 0) {
            MainActivity mainActivity = (MainActivity) getActivity();

            if (orderInfo.getAmount() != null) {

                // A missing amount, or a missing count inside it, is reported as 0. For example,
                // arrange 3 with waitrob null gives a done count of 3 and a to-do count of 0.
                OrderInfoEntity.AmountBean amount = orderInfo.getAmount();
                if (amount.getArrange() != null) {
                    mainActivity.updateDoneCount(amount.getArrange().intValue());
                } else {
                    mainActivity.updateDoneCount(0);
                }

                if (amount.getWaitrob() != null) {
                    mainActivity.updateToDoCount(amount.getWaitrob().intValue());
                } else {
                    mainActivity.updateToDoCount(0);
                }
            } else {
                mainActivity.updateDoneCount(0);
                mainActivity.updateToDoCount(0);
            }
        }


        List<OrderInfoEntity.RowsBean> rows = orderInfo.getRows();
        // With refreshing set, a reply of 12 rows leaves exactly those 12. With loadingMore set,
        // the list grows instead, for example 30 plus 12 gives 42.
        if (refreshing) {
            orders.clear();
        }

        // An empty page during load-more marks the end of the list, so the footer stops offering
        // more.
        if (loadingMore && rows.size() == 0) {
            orderList.setNoMore(true);
        }

        orders.addAll(rows);

        // An empty merged list shows the empty view. This branch leaves the network-error view as
        // it was.
        if (orders.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            orderList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            orderList.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.GONE);

            // The adapter and its item listener are created once, on the first non-empty result.
            // Later results reuse the same adapter and only notify it.
            if (orderAdapter == null) {
                orderAdapter = new ReceiveOrderAdapter(getActivity(), orders);
                orderList.setAdapter(orderAdapter);

                orderAdapter.setListener(new ReceiveOrderAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // position indexes orders, so each lookup reads the row that sits at that
                        // position when the click happens.
                        int fiBrandId = orders.get(position).getFiBrandId();

                        switch (view.getId()) {
                            case R.id.ll_receive_order_item: //查看订单详情
                                List<String> permissions = AppSettings.INSTANCE.getPermissions();
                                // Details open only with the "waimai:deliver:one" permission. The
                                // detail screen receives the order's fiTid, while the allot screen
                                // below receives its fiId.
                                if (permissions.contains("waimai:deliver:one")) {
                                    Intent intent = new Intent(getActivity(), ReceiveOrderDetailsActivity.class);
                                    intent.putExtra("orderId", orders.get(position).getFiTid());
                                    startActivity(intent);
                                } else {
                                    showMessage("您没有查看订单详情的权限");
                                }


                                break;
                            case R.id.tv_left_receive_order_item:

                                // The left button's action is chosen by its displayed text, so the
                                // labels the adapter sets and these strings must match exactly.
                                // Any other text does nothing.
                                String text = (String) ((TextView) view).getText();
                                if (text.equals("分单")) {

                                    Intent intent = new Intent(getActivity(), OrderAllotActivity.class);
                                    intent.putExtra("orderId", orders.get(position).getFiId());
                                    startActivity(intent);
                                } else if (text.equals("退回")) {

                                    // Returning an order asks for confirmation first, and only the
                                    // positive choice sends fiSendstatus "0" through confirmOrder.
                                    DialogHelper.showDialog(getActivity(), "提示", "是否将订单退回？", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Map<String, Object> params = new HashMap<>();
                                            params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                            params.put("fiTid", orders.get(position).getFiTid());
                                            params.put("fiSendstatus", "0");

                                            showLoading();
                                            orderPresenter.confirmOrder(params);
                                        }
                                    }, null, "是", "否");
                                } else if (text.equals("添加小费")) {
                                    showTipDialog(orders.get(position).getFiTid());
                                }

                                break;
                            case R.id.tv_right_receive_order_item:

                                String rightText = (String) ((TextView) view).getText();
                                // Right-button texts map to requests. "已完成" opens a confirm popup
                                // first. "已出餐" sends fiSendstatus "9". "已到店" finishes the order by
                                // tids with both amounts at 0. "配送信息" asks for delivery info by
                                // fiTid.
                                if (rightText.equals("已完成")) {               // 已完成
                                    showCompleteConfirm(fiBrandId, position);

                                } else if (rightText.equals("已出餐")) {         // 已出餐
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                    params.put("fiTid", orders.get(position).getFiTid());
                                    params.put("fiSendstatus", "9");

                                    showLoading();
                                    orderPresenter.confirmOrder(params);

                                } else if (rightText.equals("已到店")) {         // 已到店

                                    Map<String, Object> params = new HashMap<>();
                                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                    params.put("tids", orders.get(position).getFiTid());
                                    params.put("payNeedamt", 0);
                                    params.put("payRealamt", 0);

                                    showLoading();
                                    orderPresenter.finishOrder(params);

                                } else if (rightText.equals("分店")) {           //分店
                                    // Needs the "waimai:shop:list" permission. The shop list is
                                    // filtered by the order's area and brand and fetched as one
                                    // page of up to 10000. The order's tid goes along with the
                                    // request, and showShopPicker takes a tid for the request it
                                    // sends after a shop is picked.
                                    List<String> shopPermissions = AppSettings.INSTANCE.getPermissions();
                                    if (shopPermissions.contains("waimai:shop:list")) {
                                        String tid = orders.get(position).getFiTid();
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                        params.put("page", 1);
                                        params.put("rows", 10000);
                                        params.put("city", orders.get(position).getFiArea());
                                        params.put("brandId", orders.get(position).getFiBrandId());

                                        showLoading();
                                        orderPresenter.loadShop(params, tid);
                                    } else {
                                        showMessage("您没有获取分店列表的权限");
                                    }

                                } else if (rightText.equals("配送信息")) {

                                    Map<String, Object> params = new HashMap<>();
                                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                    params.put("fiTid", orders.get(position).getFiTid());

                                    showLoading();
                                    orderPresenter.showDeliveryInfo(params);
                                }
                                break;
                            case R.id.tv_bottom_delivery_info:
                                OrderInfoEntity.RowsBean rowsBean = orders.get(position);

                                String bottomText = (String) ((TextView) view).getText();
                                if (bottomText.equals("配送信息")) {
                                    // The bottom delivery button picks the presenter call by push
                                    // channel. Channels 2 and 4 send the order's fiTid, and
                                    // channel 3 sends the delivery and peisong ids from the row's
                                    // callback object. Any other channel sends nothing and shows
                                    // no loading dialog.
                                    int pushChannel = rowsBean.getPushOrderChannel().getPushChannel();
                                    if (pushChannel == 2) {
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                        params.put("fiTid", rowsBean.getFiTid());

                                        showLoading();
                                        orderPresenter.showJmDeliveryInfo(params);
                                    } else if (pushChannel == 3) {
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                        params.put("deliveryId", rowsBean.getMeituanCallback().getMtDeliveryId());
                                        params.put("mtPeisongId", rowsBean.getMeituanCallback().getMtPeisongId());

                                        showLoading();
                                        orderPresenter.showMtDeliveryInfo(params);
                                    } else if (pushChannel == 4) {
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                        params.put("fiTid", rowsBean.getFiTid());

                                        showLoading();
                                        orderPresenter.showFnDeliveryInfo(params);
                                    }
                                }

                                break;
                            default:
                                break;
                        }
                    }
                });
            }
            // Runs on every non-empty result, including the first one, after the adapter is
            // attached.
            orderAdapter.notifyDataSetChanged();
        }
    }

    //已完成确认
    public void showCompleteConfirm(int fiBrandId, final int position) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sure_completed_popup, null);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView cancelView = view.findViewById(R.id.tv_cancel_sure_completed_popup);
        TextView sureView = view.findViewById(R.id.tv_sure_sure_completed_popup);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, Object> params = new HashMap<>();
                params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                // The row is looked up when sure is tapped, so it uses whatever order sits at
                // position at that moment.
                params.put("fiTid", orders.get(position).getFiTid());
                params.put("fiSendstatus", "2");
                // Brand ids 47 and 57 also send fiState "999". Every other brand leaves fiState
                // out and sends only fiSendstatus "2".
                if (fiBrandId == 47) {
                    params.put("fiState", "999");
                } else if (fiBrandId == 57) {
                    params.put("fiState", "999");
                }

                showLoading();
                orderPresenter.confirmOrder(params);

                popup.dismiss();
            }
        });

        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * A null entity shows nothing. Names are added in row order, so the picker's first-column
     * index options1 picks the matching element of rows. For example, choosing the third name
     * sends rows.get(2).getId() as fiBuyStoreId.
     */
    public void showShopPicker(CostaShopEntity shopEntity, final String tid) {
        if (shopEntity != null) {
            final List<CostaShopEntity.RowsBean> rows = shopEntity.getRows();

            List<String> shopName = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                shopName.add(rows.get(i).getName());
            }

            OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {

                    // The "waimai:deliver:chooseShop" permission is checked when a shop is picked,
                    // not when the picker opens. A user without it still sees the list and gets a
                    // message after choosing.
                    List<String> permissions = AppSettings.INSTANCE.getPermissions();
                    if (permissions.contains("waimai:deliver:chooseShop")) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                        params.put("fiTid", tid);
                        params.put("fiBuyStoreId", rows.get(options1).getId());
                        params.put("fiMakeStatus", 0);

                        showLoading();
                        orderPresenter.chooseDelivery(params);
                    } else {
                        showMessage("您没有选择分店的权限");
                    }
                }
            }).setSubmitText("确定").setCancelText("取消").isDialog(false).setSubCalSize(18).setSubmitColor(getResources().getColor(R.color.color_blue_02a3d9)).setCancelColor(getResources().getColor(R.color.color_blue_02a3d9)).setContentTextSize(18).build();

            pvOptions.setPicker(shopName);//设置选择数据
            pvOptions.show();
        }
    }

    //添加小费
    public void showTipDialog(final String tid) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.add_tip_popup, null);
        addTipPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        remarkInput = view.findViewById(R.id.et_remark_add_tip_popup);
        moneyInput = view.findViewById(R.id.et_money_add_tip_popup);
        commitView = view.findViewById(R.id.tv_commit_add_tip_popup);

        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty or blank amount, or one that does not parse such as ".", is rejected.
                // The amount is sent as a float, and the remark may be empty.
                if (TextUtils.isEmpty(moneyInput.getText().toString().trim())) {
                    showMessage("请输入小费金额");
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                    params.put("fiTid", tid);
                    try {
                        // Example: " 5.50 " trims to "5.50" and is sent as 5.5f. The remark is
                        // trimmed the same way before sending.
                        params.put("tips", Float.parseFloat(moneyInput.getText().toString().trim()));
                    } catch (NumberFormatException e) {
                        showMessage("请输入小费金额");
                        return;
                    }
                    params.put("info", remarkInput.getText().toString().trim());
                    showLoading();
                    orderPresenter.addTip(params);
                }
            }
        });

        addTipPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    //选择品牌rows
    public void showBrandPopup(List<String> list) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.brand_popup_list, null);
        brandPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        ListView listView = view.findViewById(R.id.lv_popup_list);
        View blankView = view.findViewById(R.id.view_choose_brand_popup);
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brandPopup.dismiss();
            }
        });

        listView.setAdapter(new BrandListAdapter(getActivity(), list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Row 0 clears both filters, greys out the store filter and disables it. Any
                // listener attached earlier stays on the view, but a disabled view does not
                // receive clicks.
                if (position == 0) {
                    brandText.setText("全部");
                    brandPopup.dismiss();
                    storeText.setText("选择店铺");
                    storeText.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
                    storeArrow.setBackground(getResources().getDrawable(R.mipmap.gray_down_arrows));
                    storeFilter.setEnabled(false);

                    refreshing = true;
                    loadingMore = false;
                    brandId = 0;
                    page = 1;
                    storeId = "";
                    showLoading();
                    loadOrders(page, brandId, storeId);
                } else {
                    // The popup list has "全部" at index 0, so the brand row at position maps to
                    // brandList entry position - 1. brandList is the snapshot taken when the popup
                    // was opened.
                    String text = brandList.get(position - 1).getBrandName();
                    brandText.setText(text);

                    // The brand id is cast to int. Store loading and the store filter are turned
                    // on only with the "waimai:agencystore:read" permission; without it the brand
                    // filter still applies.
                    brandId = (int) brandList.get(position - 1).getBrandId();
                    List<String> permissions = AppSettings.INSTANCE.getPermissions();
                    if (permissions.contains("waimai:agencystore:read")) {
                        loadStores(brandId);
                        storeText.setText("选择店铺");
                        storeText.setTextColor(getResources().getColor(R.color.color_black_333333));
                        storeArrow.setBackgroundResource(R.mipmap.black_down_arrows);
                        storeFilter.setEnabled(true);
                        // The listener calls getStore on each click, so it shows whichever store
                        // list has been set since loadStores was called. A null store opens
                        // nothing.
                        storeFilter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ChooseStoreEntity store = getStore();
                                if (store != null) {
                                    showStorePopup(store);
                                }
                            }
                        });
                    }

                    // Choosing a brand always clears the store filter, so the reload asks for the
                    // whole brand.
                    page = 1;
                    storeId = "";
                    refreshing = true;
                    loadingMore = false;

                    showLoading();
                    loadOrders(page, brandId, storeId);
                }
                brandPopup.dismiss();
            }
        });
        brandPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                brandArrow.setBackgroundResource(R.mipmap.black_down_arrows);
            }
        });

        // Shown below the brand filter through showPopupAsDropDown, which sets the popup's height
        // on API 24 and later.
        showPopupAsDropDown(brandPopup, brandFilter, 0, 0);
    }

    //选择店铺弹窗
    private void showStorePopup(final ChooseStoreEntity stores) {
        storeArrow.setBackgroundResource(R.mipmap.black_up_arrows);//设置向上的箭头
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.store_popup_list, null);
        storePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        ListView listView = view.findViewById(R.id.lv_popup_list);
        View blankView = view.findViewById(R.id.view_choose_store_popup);
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storePopup.dismiss();
            }
        });

        listView.setAdapter(new StoreListAdapter(getActivity(), stores));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                String text = stores.getRows().get(position).getName();
                storeText.setText(text);

                page = 1;
                refreshing = true;
                loadingMore = false;

                // Ids arrive as Double, and BigDecimal.toPlainString writes whole values with no
                // fraction or exponent. 12.0 becomes "12" and 1.0E7 becomes "10000000", where
                // Double.toString would give "12.0" and "1.0E7".
                Double number = stores.getRows().get(position).getId();
                BigDecimal decimalId = new BigDecimal(number);
                storeId = decimalId.toPlainString();

                showLoading();
                loadOrders(page, brandId, storeId); //重新请求订单数据
                storePopup.dismiss();
            }
        });
        storePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                storeArrow.setBackgroundResource(R.mipmap.black_down_arrows);
            }
        });
        showPopupAsDropDown(storePopup, brandFilter, 0, 0);
    }

    /***
     * 在某个 View 的下方添加 PopupWindow
     * 主要是针对7.0系统
     */
    public static void showPopupAsDropDown(PopupWindow pw, View anchor,
                                           int xOff, int yOff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            pw.setHeight(height);
            pw.showAsDropDown(anchor, xOff, yOff);
        } else {
            pw.showAsDropDown(anchor, xOff, yOff);
        }
    }

    //无网络
    public void showNetworkError() {
        networkErrorView.setVisibility(View.VISIBLE);
        orderList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    //无订单
    public void showEmpty() {
        networkErrorView.setVisibility(View.GONE);
        orderList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog is built once, on first use, and reused afterwards. It is built with both
     * cancelable and outside-touch cancel turned off.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(getActivity())
                    .setTip("加载中...")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }

        loadingDialog.show();
    }

    /**
     * Dismisses the dialog if it is showing. It then ends the refresh or load-more indicator, as
     * chosen by the flags the last list load set. The null checks cover calls that arrive before
     * initViews has found the list.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (refreshing && orderList != null) {
            orderList.refreshComplete();
        }

        if (loadingMore && orderList != null) {
            orderList.loadMoreComplete();
        }
    }

    /**
     * showToast and showMessage both show a toast through ToastUtils, using the host activity.
     */
    public void showToast(String text) {
        ToastUtils.showToast(getActivity(), text);
    }

    public void showMessage(String text) {
        ToastUtils.showToast(getActivity(), text);
    }
}
