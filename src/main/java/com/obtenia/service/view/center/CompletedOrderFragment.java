/*
 * Shows a paged, pull-to-refresh list of orders requested with status 2, and passes the done and
 * Feidan counts to the hosting HistoryOrderActivity. onCreateView finds the views, sets the
 * listeners, creates an OrderInfoDetailPresenter for this fragment and asks for page 1.
 * Pull-to-refresh, load-more and the retry button each set page, isRefresh and isLoadMore, then
 * call loadOrders, which shows the loading dialog and calls the presenter. showOrderInfo reads
 * those flags to replace or extend the shared orders list, and hideLoading reads them to end the
 * matching list animation. Opening an order's details also needs the waimai:deliver:one
 * permission.
 */
package com.obtenia.service.view.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obtenia.service.R;
import com.obtenia.service.adapter.CompletedOrderAdapter;
import com.obtenia.service.base.BaseFragment;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.entity.OrderInfoEntity;
import com.obtenia.service.media.ToastUtils;
import com.obtenia.service.presenter.center.OrderInfoDetailPresenter;
import com.obtenia.service.widget.LoadingDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompletedOrderFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private XRecyclerView orderList;
    private RelativeLayout noOrderLayout;
    private RelativeLayout noNetworkLayout;
    private Button retryButton;
    private LoadingDialog loadingDialog;
    private OrderInfoDetailPresenter presenter;
    private CompletedOrderAdapter adapter;
    private HistoryOrderActivity historyActivity;
    /**
     * The adapter keeps this same list, so clearing and appending here changes what it shows after
     * notifyDataSetChanged.
     */
    private List<OrderInfoEntity.RowsBean> orders = new ArrayList<>();
    /**
     * Page to request; reset to 1 on refresh and retry, incremented on load-more.
     */
    private int page = 1;
    /**
     * True when the next reply should replace the rows (first load, refresh, retry); isLoadMore is
     * true when it should be appended.
     */
    private boolean isRefresh = true;
    private boolean isLoadMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.completed_order_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews looks every view up in this root, so it has to be set first.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        initViews();
        initListeners();
        presenter = new OrderInfoDetailPresenter(this);
        // Requires the host to be HistoryOrderActivity; the counts from each reply are pushed to
        // it.
        historyActivity = (HistoryOrderActivity) getActivity();
        // Initial request with page 1 and isRefresh true.
        loadOrders(page);
        return rootView;
    }

    private void initListeners() {
        orderList.setLoadingListener(new XRecyclerView.LoadingListener() {
            // 下拉刷新
            @Override
            public void onRefresh() {
                // Refresh resets paging so the reply replaces everything shown.
                isRefresh = true;
                isLoadMore = false;
                page = 1;
                loadOrders(page);
                adapter.notifyDataSetChanged();
            }

            // 加载更多
            @Override
            public void onLoadMore() {
                isRefresh = false;
                isLoadMore = true;
                // Moves to the next page, e.g. 1 to 2, before requesting; its rows are appended to
                // the current ones.
                page++;
                loadOrders(page);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadOrders(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
        params.put("page", page);
        // status is fixed at 2 for this list; the token is the stored login token.
        params.put("status", 2);
        // Shown before the presenter call; hideLoading dismisses it.
        showLoading();
        presenter.loadOrderInfo(params);
    }

    private void initViews() {
        noOrderLayout = rootView.findViewById(R.id.rl_no_order_completed_order_activity);
        noNetworkLayout = rootView.findViewById(R.id.rl_no_network_completed_order_activity);
        orderList = rootView.findViewById(R.id.xrv_completed_order_activity);
        retryButton = rootView.findViewById(R.id.btn_no_network_completed_order_activity);
        retryButton.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderList.setLayoutManager(linearLayoutManager);
        // With an empty hint the footer shows nothing after setNoMore(true).
        orderList.getDefaultFootView().setNoMoreHint("");
    }

    public void showOrderInfo(OrderInfoEntity orderInfo) {
        // Missing Amount or a null count becomes 0, so each reply updates both activity counts.
        if (orderInfo.getAmount() != null) {
            if (orderInfo.getAmount().getDone() != null) {
                int completedCount = orderInfo.getAmount().getDone();
                historyActivity.setCompletedCount(completedCount);
            } else {
                historyActivity.setCompletedCount(0);
            }
            if (orderInfo.getAmount().getFeidan() != null) {
                int cancelledCount = orderInfo.getAmount().getFeidan();
                historyActivity.setCancelledCount(cancelledCount);
            } else {
                historyActivity.setCancelledCount(0);
            }
        } else {
            historyActivity.setCompletedCount(0);
            historyActivity.setCancelledCount(0);
        }
        List<OrderInfoEntity.RowsBean> ordersFromServer = orderInfo.getRows();
        // Only a refresh clears the rows; on load-more, e.g. 20 rows plus a page of 10, the list
        // grows to 30.
        if (isRefresh) {
            orders.clear();
        }
        //判断是不是加载更多，如果是加载更多时且在服务器端返回的订单大小为0的话，则表明没有更多订单了
        if (isLoadMore && ordersFromServer.size() == 0) {
            orderList.setNoMore(true);
        }
        orders.addAll(ordersFromServer);
        // Checks the combined list, so the empty layout appears only when there are no rows at
        // all.
        if (orders.size() == 0) {
            orderList.setVisibility(View.GONE);
            noOrderLayout.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
        } else {
            orderList.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);
            noOrderLayout.setVisibility(View.GONE);
            // Created once on the first non-empty result; true is passed here where the cancelled
            // list passes false.
            if (adapter == null) {
                adapter = new CompletedOrderAdapter(getActivity(), orders, true);
                orderList.setAdapter(adapter);
                adapter.setClickListener(new CompletedOrderAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Without the permission the tap only shows a message and the details
                        // screen is not opened.
                        if (AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:one")) {
                            Intent intent = new Intent(getActivity(), HistoryOrderDetailsActivity.class);
                            // position indexes the shared orders list, and isCompleted true marks
                            // this list for the details screen.
                            intent.putExtra("orderId", orders.get(position).getFiTid());
                            intent.putExtra("isCompleted", true);
                            startActivity(intent);
                        } else {
                            showMessage("您没有查看订单详情的权限");
                        }
                    }
                });
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no_network_completed_order_activity:
                // Retry repeats the first load: refresh mode, page 1.
                isRefresh = true;
                isLoadMore = false;
                page = 1;
                loadOrders(page);
                break;
        }
    }

    public void showNoNetwork() {
        // Only the no-network layout with its retry button stays visible.
        orderList.setVisibility(View.GONE);
        noOrderLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        // Reused after the first build; not cancelable by back or outside touch.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(getActivity())
                    .setTip("加载中...")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // 结束下拉刷新或加载更多的状态
        if (isRefresh) {
            orderList.refreshComplete();
        }
        if (isLoadMore) {
            orderList.loadMoreComplete();
        }
        // Skips when the dialog was never created or is no longer showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String toast) {
        ToastUtils.show(getActivity(), toast);
    }

    public void showMessage(String msg) {
        ToastUtils.show(getActivity(), msg);
    }
}
