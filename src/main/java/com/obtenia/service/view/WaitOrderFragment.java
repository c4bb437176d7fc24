/*
 * Shows a paged list of orders waiting to be accepted, in one of two modes chosen by the "tabType"
 * argument. Mode 0 adds brand and store filters and pushes order counts to MainActivity; mode 1
 * lists orders without filters. Requests go out through a ChooseOrderPresenter that is handed this
 * fragment, and public methods such as showOrders, setBrandList, setChosenStore, showNoNetwork and
 * stopRefreshing are where loaded data and errors can be fed back in. The fields page, refreshing
 * and loadingMore are set before each request and decide whether showOrders replaces or appends
 * rows, while brandId and storeId carry the current filter into every request. onCreateView must
 * read the arguments and find the views before onResume issues the first order load.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtenia.service.R;
import com.obtenia.service.adapter.BrandListAdapter;
import com.obtenia.service.adapter.StoreListAdapter;
import com.obtenia.service.adapter.WaitOrderAdapter;
import com.obtenia.service.base.BaseFragment;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.entity.ChooseBrandEntity;
import com.obtenia.service.entity.ChooseStoreEntity;
import com.obtenia.service.entity.OrderInfoEntity;
import com.obtenia.service.media.DialogHelper;
import com.obtenia.service.media.ToastUtils;
import com.obtenia.service.order.ChooseOrderPresenter;
import com.obtenia.service.widget.LoadingDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待接单
 */

public class WaitOrderFragment extends BaseFragment implements View.OnClickListener {
    // 0：带品牌/店铺筛选的列表，1：不带筛选的列表
    private int tabType;
    /**
     * The view returned by the base class's onCreateView; every findViewById in initViews goes
     * through it, so it must be set first.
     */
    private View rootView;
    private LinearLayout brandLayout, storeLayout, storeBrandLayout;
    private TextView brandText, storeText;
    private ImageView brandArrow, storeArrow, refreshIcon;
    private XRecyclerView orderList;
    /**
     * Each path that finishes a load (showOrders, showNoNetwork, the missing-permission branch)
     * leaves exactly one of emptyLayout, noNetworkLayout and orderList visible.
     */
    private RelativeLayout emptyLayout,noNetworkLayout;

    /**
     * Created on the first result that leaves the list non-empty, then reused; the item-click
     * listener is attached only at that point.
     */
    private WaitOrderAdapter orderAdapter;
    private ChooseOrderPresenter presenter;
    private LoadingDialog loadingDialog;

    /**
     * Set as a pair before each request: refreshing makes showOrders clear the old rows,
     * loadingMore lets an empty page mark the end, and stopRefreshing uses both to end the
     * matching list indicator.
     */
    private boolean refreshing = true;
    private boolean loadingMore = false;
    /**
     * Starts at 1 and goes back to 1 on resume, refresh and filter changes; only onLoadMore
     * increments it.
     */
    private int page = 1;
    /**
     * A brandId of 0 means no brand filter and an empty storeId means no store filter; the store
     * is sent only when a brand is set.
     */
    private int brandId=0;
    private String storeId="";
    /**
     * brandList is what getBrandList returns; brands is the copy taken each time the brand popup
     * opens, used to map popup positions back to brand entities.
     */
    private List<ChooseBrandEntity> brandList=new ArrayList<>(), brands;
    /**
     * Holds the stores of the selected brand; its rows fill the store popup and give the picked
     * store's name and id.
     */
    private ChooseStoreEntity chosenStore=new ChooseStoreEntity();

    /**
     * Cleared and refilled in place and never reassigned, so the same list object handed to the
     * adapter stays current; item positions index into it.
     */
    private List<OrderInfoEntity.RowsBean> orders = new ArrayList<>();
    /**
     * Kept as fields so the item listeners inside each popup can dismiss it.
     */
    private PopupWindow popupWindow, storePopup;
    private TextView popupNameHint, popupCancel, popupSure;

    /**
     * The framework uses the no-argument constructor when it re-creates the fragment; tabType then
     * comes from the saved arguments.
     */
    public WaitOrderFragment() {
    }

    /**
     * The tab type is kept in the arguments, so the fragment the system re-creates has it too.
     */
    public WaitOrderFragment(int tabType) {
        Bundle arguments = new Bundle();
        arguments.putInt("tabType", tabType);
        setArguments(arguments);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wait_order_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before anything else here, because initViews looks up every view through
        // rootView.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Read before initViews, since the mode decides whether the filter bar is shown and
        // whether brands are loaded.
        tabType = getArguments().getInt("tabType");
        presenter = new ChooseOrderPresenter(this);
        initViews();
        // Only the filtered mode needs the brand list; it opens the loading dialog while brands
        // load.
        if (tabType == 0) {
            loadBrands();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1 and replaces the rows, so returning from the details or
        // allot screens shows fresh data.
        page = 1;
        refreshing = true;
        loadingMore = false;
        // Mode 0 gets its loading dialog from loadBrands when the view is created; mode 1 shows it
        // here.
        if (tabType == 1) {
            showLoading();
        }
        loadOrders(page, brandId,storeId);
    }

    /**
     * 初始化views
     */
    protected void initViews() {
        brandLayout = rootView.findViewById(R.id.ll_choose_brand_wait_order_fragment);
        brandText = rootView.findViewById(R.id.tv_choose_brand_wait_order_fragment);
        brandArrow = rootView.findViewById(R.id.iv_choose_brand_wait_order_fragment);
        storeLayout = rootView.findViewById(R.id.ll_choose_store_wait_order_fragment);
        storeText = rootView.findViewById(R.id.tv_choose_store_wait_order_fragment);
        storeArrow = rootView.findViewById(R.id.iv_choose_store_wait_order_fragment);
        orderList = rootView.findViewById(R.id.xrv_wait_order_fragment);
        emptyLayout = rootView.findViewById(R.id.rl_no_order_wait_order_fragment);
        refreshIcon = rootView.findViewById(R.id.iv_refresh_wait_order_fragment);
        noNetworkLayout=rootView.findViewById(R.id.rl_no_network_wait_order_fragment);
        storeBrandLayout = rootView.findViewById(R.id.ll_choose_brand_store);

        // Any other tabType leaves the filter bar as the layout defines it.
        if (tabType == 0) {
            storeBrandLayout.setVisibility(View.VISIBLE);
        } else if (tabType == 1) {
            storeBrandLayout.setVisibility(View.GONE);
        }
        // The store layout gets no listener here; it gets one only after a brand is chosen while
        // the store-read permission is held.
        brandLayout.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        orderList.setLayoutManager(manager);
        // With an empty hint, the footer shows no text once setNoMore(true) is called.
        orderList.getDefaultFootView().setNoMoreHint("");
        initRefreshListener();
    }

    private void initRefreshListener() {
        orderList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 without the loading dialog; the list's own
                // refresh header shows progress until stopRefreshing ends it.
                refreshing = true;
                loadingMore = false;
                page = 1;
                loadOrders(page, brandId,storeId);
                // Redraws the rows already held; the new page arrives later through showOrders.
                orderAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadMore() {
                refreshing = false;
                loadingMore = true;
                // The page advances before the request. For example, after page 1 a load-more asks
                // for page 2, and showOrders appends its rows because refreshing is false.
                page++;
                loadOrders(page, brandId,storeId);
                orderAdapter.notifyDataSetChanged();
            }
        });
    }

    public void loadOrders(int page, int brandId,String storeId) {
        if (tabType == 0) {
            // Without the read permission no request is made, the loading ends, and the empty
            // layout is shown instead of the list.
            if (AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:read")){
                Map<String, Object> params = new HashMap<>();
                params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                params.put("page", page);
                params.put("status", 0);
                // The filtered tab asks for 30 rows per page through loadOrderInfo. The unfiltered
                // tab asks for 20 rows through loadStoreOrders. Pages start at 1.
                params.put("rows", 30);
                // storeId is cleared whenever the brand changes, so a store from one brand is
                // never sent with another brand.
                if (brandId!=0){
                    params.put("fiBrandId",brandId);
                    if (!TextUtils.isEmpty(storeId)){
                        params.put("fiStore",storeId);
                    }
                }
                presenter.loadOrderInfo(params);
            }else {
                // Ends the dialog and any pull or load-more indicator, since no response will come
                // to do it.
                stopRefreshing();
                showHint("您没有待接单权限");
                emptyLayout.setVisibility(View.VISIBLE);
                orderList.setVisibility(View.GONE);
                noNetworkLayout.setVisibility(View.GONE);
            }
        } else if (tabType == 1) {
            Map<String, Object> params = new HashMap<>();
            params.put("access_token", AppSettings.INSTANCE.getLoginToken());
            params.put("page", page);
            params.put("status", 0);
            // The unfiltered mode sends no brand or store keys, so brandId and storeId have no
            // effect here.
            params.put("rows", 20);
            presenter.loadStoreOrders(params);
        }
    }

    private void loadBrands() {
        // Only the token is sent; the brand names are later read by onClick through getBrandList.
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
        showLoading();
        presenter.loadBrands(params);
    }
    /**
     * 加载品牌对应的门店
     *
     * @param brandId  品牌id
     *
     */
    public  void loadStores(int brandId) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
        // Page 1 with 10000 rows asks for all of the brand's stores in one page; the store click
        // reads them back through getChosenStore.
        params.put("page",1);
        params.put("rows",10000);
        params.put("brandId",brandId);
        showLoading();
        presenter.loadStores(params);
    }
    public void setChosenStore(ChooseStoreEntity store){
        this.chosenStore=store;
    }
    public ChooseStoreEntity getChosenStore(){
        return this.chosenStore;
    }
    public void setBrandList(List<ChooseBrandEntity > brandList){

        this.brandList=brandList;
    }
    public List<ChooseBrandEntity> getBrandList(){
        return  this.brandList;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_brand_wait_order_fragment:
                // This local list shadows the brandList field. "全部" goes first, so for brands [A,
                // B] the popup shows ["全部", "A", "B"] and tapping B (position 2) reads
                // brands.get(1).
                List<String> brandList = new ArrayList<>();
                brandList.add("全部");
                brands = getBrandList();
                if (brands.size() != 0) {
                    for (int i = 0; i < brands.size(); i++) {
                        brandList.add(brands.get(i).getBrandName());
                    }
                }
                // The arrow points up while the popup is open; the popup's dismiss listener turns
                // it back down.
                brandArrow.setBackgroundResource(R.mipmap.black_up_arrows);
                if (brandList.size()!=0) {
                    showBrandPopup(brandList);
                }
                break;
            case R.id.iv_refresh_wait_order_fragment:
                refreshOrders();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新
     */
    public void refreshOrders() {
        // Used after every filter change and by the refresh icon; unlike pull-to-refresh it shows
        // the loading dialog, which stopRefreshing later closes.
        page = 1;
        refreshing = true;
        loadingMore = false;
        showLoading();
        loadOrders(page, brandId,storeId);
    }

    /**
     * 处理订单信息
     *
     * @param model 订单详情
     */
    public void showOrders(final OrderInfoEntity model) {

        // Only the filtered mode updates MainActivity's counters; a missing amount or a missing
        // field in it counts as 0.
        if (tabType == 0) {
            MainActivity activity = (MainActivity) getActivity();
            if (model.getAmount() != null) {
                OrderInfoEntity.AmountBean amount = model.getAmount();
                if (amount.getArrange()!=null){
                    activity.updateDoneCount(amount.getArrange());
                }else {
                    activity.updateDoneCount(0);
                }
                if (amount.getWaitrob()!=null){
                    activity.updateToDoCount(amount.getWaitrob());
                }else {
                    activity.updateToDoCount(0);
                }
            } else {
                activity.updateDoneCount(0);
                activity.updateToDoCount(0);
            }

        }
        List<OrderInfoEntity.RowsBean> data = model.getRows();
        // A refresh replaces the rows and a load-more appends them. If page 3 comes back empty,
        // the footer is marked as having no more, the rows stay as they were and page stays 3, so
        // the next load-more asks for page 4.
        if (refreshing) {
            orders.clear();
        }
        if (loadingMore && data.size() == 0) {
            orderList.setNoMore(true);
        }
        orders.addAll(data);
        // Visibility depends on the whole list, not the page, so an empty later page still keeps
        // earlier rows on screen.
        if (orders.size() != 0) {
            emptyLayout.setVisibility(View.GONE);
            orderList.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
            if (orderAdapter == null) {
                orderAdapter = new WaitOrderAdapter(getActivity(), orders);
                orderList.setAdapter(orderAdapter);
                orderAdapter.setListener(new WaitOrderAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        switch (view.getId()) {
                            case R.id.tv_fzr_receice_order_wait_order_item:
                            case R.id.tv_qs_receice_order_wait_order_item:
                                DialogHelper.showDialog(getActivity(), "", "是否接单", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The row is looked up when the dialog is confirmed, not
                                        // when it is opened, so it reads whatever orders holds at
                                        // that moment.
                                        int orderId = orders.get(position).getFiId();
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                        // Accepting sends getFiId as tradesId, while the details
                                        // screen is opened with getFiTid.
                                        params.put("tradesId", orderId);
                                        showLoading();
                                        presenter.acceptOrder(params);
                                    }
                                }, null, "接单", "取消");
                                break;
                            case R.id.ll_wait_order_item:
                                // Only the FZR role can open details, and only with the
                                // single-order permission; for other roles a tap on the row does
                                // nothing.
                                if (AppSettings.INSTANCE.getLoginRoleType().equals("FZR")) {
                                    if (AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:one")) {
                                        Intent intent = new Intent(getActivity(), WaitOrderDetailsActivity.class);
                                        intent.putExtra("orderId", orders.get(position).getFiTid());
                                        startActivity(intent);
                                    }else {
                                        showHint("您没有查看订单详情的权限");
                                    }
                                }
                                break;
                            case R.id.tv_fzr_submenu_wait_order_item:
                                // An order nobody has taken goes straight to the allot screen; one
                                // already taken asks for confirmation first, naming that person.
                                if (TextUtils.isEmpty(orders.get(position).getFiUsername())) {
                                    Intent intent = new Intent(getActivity(), OrderAllotActivity.class);
                                    intent.putExtra("orderId", orders.get(position).getFiId());
                                    startActivity(intent);
                                } else {
                                    showAllotConfirmDialog(orders.get(position).getFiUsername(), orders.get(position).getFiId());
                                }
                                break;
                        }
                    }
                });
            }
            orderAdapter.notifyDataSetChanged();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            orderList.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
        }

    }

    public void showAllotConfirmDialog(final String name, final int orderId) {
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_is_sure_submenu_order, null);
        // This local popup shadows the brand popup field; it covers the screen and takes focus
        // until cancel or sure closes it.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupNameHint = popView.findViewById(R.id.tv_name_hint_pop);
        popupCancel = popView.findViewById(R.id.tv_cancel_pop);
        popupSure = popView.findViewById(R.id.tv_sure_pop);

        popupNameHint.setText(name + "已接单，确定继续分单么？");
        popupCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming opens the allot screen with the same order id and then closes the
                // popup.
                Intent intent = new Intent(getActivity(), OrderAllotActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);
    }

    /**
     * 显示品牌列表
     */
    public void showBrandPopup(List<String> itemList) {
        final View popView = LayoutInflater.from(getActivity()).inflate(R.layout.brand_popup_list, null);
        // Full-screen and focusable; tapping view_choose_brand_popup closes it without changing
        // the filter.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView listView = popView.findViewById(R.id.lv_popup_list);
        popView.findViewById(R.id.view_choose_brand_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        listView.setAdapter(new BrandListAdapter(getActivity(), itemList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // "全部" clears both filters, greys out and disables the store picker, and reloads
                // from page 1.
                if (position==0){
                    brandText.setText("全部");
                    popupWindow.dismiss();
                    storeText.setText("选择店铺");
                    storeText.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
                    storeArrow.setBackground(getResources().getDrawable(R.mipmap.gray_down_arrows));
                    storeLayout.setEnabled(false);
                    brandId=0;
                    storeId="";
                    refreshOrders();
                }else {
                    // Position 0 is the "全部" entry that onClick puts before the brand names, so
                    // the brand at position sits at brands.get(position - 1). brands is the list
                    // captured when the popup was opened.
                    String brandName=brands.get(position-1).getBrandName();
                    brandText.setText(brandName);
                    brandId=(int)brands.get(position-1).getBrandId();
                    // Without the store-read permission a brand can still be chosen and filters
                    // the list, but the store picker is left as it was.
                    if (AppSettings.INSTANCE.getPermissions().contains("waimai:agencystore:read")){
                        loadStores(brandId);
                        storeText.setText("选择店铺");
                        storeText.setTextColor(getResources().getColor(R.color.color_black_333333));
                        storeArrow.setBackgroundResource(R.mipmap.black_down_arrows);
                        storeLayout.setEnabled(true);
                        storeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ChooseStoreEntity chosenStore = getChosenStore();
                                if (chosenStore!=null){
                                    showStorePopup(chosenStore);
                                }
                            }
                        });
                    }
                    storeId="";
                    // Reloads before closing; the dismiss then turns the brand arrow back down.
                    refreshOrders();
                    popupWindow.dismiss();
                }

            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                brandArrow.setBackgroundResource(R.mipmap.black_down_arrows);
            }
        });
        showPopupBelow(popupWindow, brandLayout, 0, 0);

    }

    private void showStorePopup(final ChooseStoreEntity chosenStore) {
        storeArrow.setBackgroundResource(R.mipmap.black_up_arrows);
        // The popup lists chosenStore's rows in order, so the clicked position indexes straight
        // into getRows().
        final View popView = LayoutInflater.from(getActivity()).inflate(R.layout.store_popup_list, null);
        storePopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        ListView listView = popView.findViewById(R.id.lv_popup_list);
        popView.findViewById(R.id.view_choose_store_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storePopup.dismiss();
            }
        });
        listView.setAdapter(new StoreListAdapter(getActivity(), chosenStore));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String storeName = chosenStore.getRows().get(position).getName();
                storeText.setText(storeName);
                Double storeKey = chosenStore.getRows().get(position).getId();
                // The id arrives as a Double; BigDecimal writes it without exponent or fraction,
                // so 12345678.0 becomes "12345678" rather than "1.2345678E7".
                storeId= new BigDecimal(storeKey).toPlainString();
                refreshOrders();
                storePopup.dismiss();
            }
        });
        storePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                storeArrow.setBackgroundResource(R.mipmap.black_down_arrows);
            }
        });
        // Anchored below the brand layout like the brand popup, so both pickers drop from the same
        // place.
        showPopupBelow(storePopup, brandLayout, 0, 0);

    }

    //适配7.0弹出popupwindow（使用showAsDropDown弹出全屏的popupwindow）
    public static void showPopupBelow(PopupWindow popupWindow, View parent, int xoff, int yoff) {
        // From Android N on, the height is set to the space below the anchor: a 1920 px screen and
        // an anchor whose bottom is at 300 px give 1620 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            parent.getGlobalVisibleRect(visibleFrame);
            int height = parent.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(height);
            popupWindow.showAsDropDown(parent, xoff, yoff);
        } else {
            popupWindow.showAsDropDown(parent, xoff, yoff);
        }
    }

    public void showNoNetwork() {
        // Shown instead of both the list and the empty layout.
        noNetworkLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        orderList.setVisibility(View.GONE);
    }

    public void showLoading() {
        // Built once and reused; it cannot be cancelled by the user, so it stays until
        // stopRefreshing dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(getActivity())
                    .setTip("加载中...")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        loadingDialog.show();
    }

    public void stopRefreshing() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The indicator is ended only for the kind of load the flags say is running; the null
        // checks cover calls made before initViews.
        if (refreshing && orderList != null) {
            orderList.refreshComplete();
        }
        if (loadingMore && orderList != null) {
            orderList.loadMoreComplete();
        }
    }


    /**
     * Behaves exactly like showHint; both show the message as a toast through ToastUtils.
     */
    public void showToast(String msg) {
        ToastUtils.show(getActivity(), msg);
    }

    public void showHint(String tip) {
        ToastUtils.show(getActivity(), tip);
    }

}
