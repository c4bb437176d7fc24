/*
 * Shows a paged list of system messages and lets the user mark one or all of them as read. Each
 * load builds a parameter map with the login token and page number and hands it to
 * MessagePresenter. Results come back through showMessages, and hideLoading closes the dialog and
 * the pull footer. The refreshing and loadingMore flags are set before each request and decide
 * whether results replace or extend items, and which footer gets completed. Read state is a list
 * of positions in MessageAdapter, reset on refresh and filled by item clicks or by markAllRead.
 */
package com.obtenia.service.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtenia.service.R;
import com.obtenia.service.adapter.MessageAdapter;
import com.obtenia.service.base.BaseActivity;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.entity.MessageInfoEntity;
import com.obtenia.service.media.TitleBarBuilder;
import com.obtenia.service.media.ToastUtils;
import com.obtenia.service.order.MessagePresenter;
import com.obtenia.service.widget.LoadingDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener{

    private XRecyclerView recyclerView;
    private ImageView noMsgImage;
    private RelativeLayout noNetworkLayout;
    private Button noNetworkButton;

    private MessagePresenter presenter;
    private MessageAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Page number of the last request: reset to 1 by a refresh or by the retry button, and raised
     * by one for each load-more.
     */
    private int page = 1;
    /**
     * After any load trigger exactly one of refreshing and loadingMore is true; at the start
     * refreshing is true.
     */
    private boolean refreshing = true;
    private boolean loadingMore = false;
    /**
     * Rows shown so far, in adapter order; only showMessages adds to it, and it is handed to the
     * adapter when the adapter is created.
     */
    private List<MessageInfoEntity.RowsBean> items = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity);
        presenter = new MessagePresenter(this);

        initTitleBar();
        initViews();
        initRefresh();
        // The first load counts as a refresh, since refreshing starts true, so its result replaces
        // the empty list.
        page = 1;
        loadMessages(page);
    }

    private void initViews(){
        recyclerView = findViewById(R.id.xrv_message_activity);
        noMsgImage = findViewById(R.id.iv_no_msg_message_activity);
        noNetworkLayout = findViewById(R.id.rl_no_netework_message_activity);
        noNetworkButton = findViewById(R.id.btn_no_network_message_activity);
        noNetworkButton.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // An empty hint means the footer shows no text once setNoMore(true) has been called.
        recyclerView.getDefaultFootView().setNoMoreHint("");
    }

    private void initTitleBar(){
        new TitleBarBuilder(this, R.id.titlebar_message_activity)
                .setLeftIcon(R.mipmap.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCenterText("系统消息")
                .setRightText("全部已读")
                .setRightTextColor(R.color.color_blue_0099cc)
                .setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is sent only when rows are loaded; the read marks are
                        // applied later in markAllRead, not here.
                        if (items.size() != 0){
                            Map<String, Object> params = new HashMap<>();
                            params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                            presenter.markAllRead(params);
                        }
                    }
                })
                .setStatusBarLightBackground(lightStatusBar);
    }

    private void initRefresh(){
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                loadingMore = false;
                // Going back to page 1 with refreshing set makes showMessages clear items and the
                // read marks before adding the new rows.
                page = 1;
                loadMessages(page);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadMore() {
                refreshing = false;
                loadingMore = true;
                // page advances before the request, so a load-more after page 2 asks for page 3.
                page ++;
                loadMessages(page);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void loadMessages(int page){
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
        // The page number is sent under the key offset, and status 0 is sent with every request.
        params.put("offset", page);
        params.put("status", 0);
        showLoading();
        presenter.loadMessages(params);
    }

    public void showMessages(MessageInfoEntity messageInfo){
        List<MessageInfoEntity.RowsBean> list = messageInfo.getRows();
        // A refresh replaces the list, and its read marks, and a load-more appends to it.
        if (refreshing){
            items.clear();
            if (adapter != null){
                adapter.setReadPositions(new ArrayList<Integer>());
            }
        }
        // An empty page during load-more turns off further load-more through setNoMore; an empty
        // refresh only leads to the no-message image below.
        if (loadingMore && list.size() == 0){
            recyclerView.setNoMore(true);
        }
        items.addAll(list);

        // items can only be empty here when a refresh or the first load returned no rows; the
        // image then replaces both the list and the no-network layout.
        if (items.size() == 0){
            noMsgImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.GONE);
        }else {
            noMsgImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            noNetworkLayout.setVisibility(View.GONE);

            // The adapter is built once, on the first non-empty result, and later results only
            // notify it; adapter stays null as long as items has never held a row.
            if (adapter == null){
                adapter = new MessageAdapter(this, items);
                recyclerView.setAdapter(adapter);
                adapter.setClickListener(new MessageAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        //标记当前消息为已读，并刷新该条的已读状态
                        int id = items.get(position).getId();
                        Map<String, Object> params = new HashMap<>();
                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                        params.put("ids", id);
                        presenter.readMessage(params);
                        // The position is marked locally right after the request is sent, without
                        // waiting for its result.
                        adapter.addReadPosition(position);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 全部标记为已读
     */
    public void markAllRead(boolean flag){
        // When flag is false nothing changes. When rows are present the adapter already exists,
        // because showMessages creates it whenever items is non-empty.
        if (flag && items.size() != 0){
            ArrayList<Integer> readPositions = new ArrayList<>();
            // Every current position is marked; for example, 25 rows give positions 0 to 24.
            for (int i=0; i<items.size(); i++){
                readPositions.add(i);
            }
            adapter.setReadPositions(readPositions);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_no_network_message_activity:
                // Retry repeats the first load as a refresh from page 1.
                refreshing = true;
                loadingMore = false;
                page = 1;
                loadMessages(page);
                break;
        }
    }

    /**
     * 显示没有网络
     */
    public void showNoNetwork(){
        recyclerView.setVisibility(View.GONE);
        noMsgImage.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    public void showToast(String msg){
        ToastUtils.show(this, msg);
    }

    /**
     * 显示加载中
     */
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

    /**
     * 隐藏加载中
     */
    public void hideLoading(){
        // The dialog is dismissed only if it was created and is showing.
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        // The flags set by the last trigger decide which footer of the list is completed.
        if (refreshing){
            recyclerView.refreshComplete();
        }
        if (loadingMore){
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * 提示信息
     */
    public void showTip(String msg){
        ToastUtils.show(this, msg);
    }
}
