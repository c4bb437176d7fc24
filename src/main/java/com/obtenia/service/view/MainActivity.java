/*
 * Home screen for a logged-in user that ties together the WebSocket push channel, location, JPush
 * alias registration and a left drawer menu. onCreate configures WebSocketSetting before starting
 * WebSocketService. It then builds the title bar and views, puts the pending-orders fragment in
 * the container and asks MainPresenter for the health certificate status. Incoming socket messages
 * play a sound through SoundPlayer and show a hint banner. Public show and update methods fill in
 * counts, the unread-message icon and the health banners, and drawer rows and banner buttons all
 * go through the single onClick switch.
 */
package com.obtenia.service.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.obtenia.service.R;
import com.obtenia.service.base.App;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.entity.PresenterCenterTodayOrderEntity;
import com.obtenia.service.entity.UpLoadHealthInfo;
import com.obtenia.service.media.JsonUtils;
import com.obtenia.service.media.RetrofitHelper;
import com.obtenia.service.media.SoundPlayer;
import com.obtenia.service.media.StatusBarHelper;
import com.obtenia.service.media.TitleBarBuilder;
import com.obtenia.service.media.ToastUtils;
import com.obtenia.service.order.MainPresenter;
import com.obtenia.service.view.center.FeedbackActivity;
import com.obtenia.service.view.center.HealthProveActivity;
import com.obtenia.service.view.center.HistoryOrderActivity;
import com.obtenia.service.view.center.MyShopActivity;
import com.obtenia.service.view.center.MyStatisticsActivity;
import com.obtenia.service.view.center.setting.SettingActivity;
import com.obtenia.service.websocket.AppResponseDispatcher;
import com.obtenia.service.widget.LoadingDialog;
import com.zhangke.websocket.AbsWebSocketActivity;
import com.zhangke.websocket.WebSocketService;
import com.zhangke.websocket.ErrorResponse;
import com.zhangke.websocket.Response;
import com.zhangke.websocket.WebSocketSetting;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Extends the WebSocket library's activity base, which supplies onMessageResponse and
 * onSendMessageError; implementing OnClickListener lets drawer rows and banner buttons share one
 * handler.
 */
public class MainActivity extends AbsWebSocketActivity implements View.OnClickListener {
    private FrameLayout fragmentContainer;
    /**
     * Created in onCreate after setContentView; every load method below calls through it, so none
     * may run before onCreate.
     */
    public MainPresenter presenter;
    private TitleBarBuilder titleBar;
    private LinearLayout leftMenu;
    private ImageView headImage;
    private TextView nameView;
    private TextView orderCountView;
    private LinearLayout historyOrderLayout;
    private LinearLayout healthProveLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout settingLayout;
    private LinearLayout myShopLayout;
    private DrawerLayout drawerLayout;
    private TextView hintView;
    private RelativeLayout uploadHealthLayout;
    private TextView uploadMessageView;
    private TextView sureUploadView;
    private RelativeLayout healthHintLayout;
    private TextView healthHintMessageView;
    private TextView knowHealthHintView;
    private LoadingDialog dialog;
    /**
     * Flag returned by setImmersiveStatusBar and later given to the title bar as its
     * light-background setting.
     */
    private boolean leftIconEnabled = false;
    private ReceiveOrderFragment receiveOrderFragment;
    private WaitOrderFragment waitOrderFragment;
    private LinearLayout myStatisticsLayout;
    /**
     * Holds the player for the latest push only; it is released and replaced on each new message
     * and released again in onDestroy.
     */
    private SoundPlayer soundPlayer;
    private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The connection URL carries the stored user id as a query parameter and passes through
        // RetrofitHelper.hostUrl; these settings must be in place before WebSocketService is
        // started below.
        WebSocketSetting.setConnectUrl(RetrofitHelper.hostUrl("ws://203.0.113.1:1666/webSocketServer?userId=" + AppSettings.INSTANCE.getUserId()));
        WebSocketSetting.setResponseProcessDelivery(new AppResponseDispatcher());
        WebSocketSetting.setReconnectWithNetworkChanged(true);
        //添加本Activity到Application
        app = App.getInstance();
        app.addActivity(this);

        //定位
        if (App.getInstance().locationManager != null) {
            // The shared location listener is attached only when the manager exists; onDestroy
            // stops the same manager.
            App.getInstance().locationManager.registerListener(App.getInstance().getLocationListener());
        }
        App.getInstance().locationManager.start();

        //沉浸式状态栏
        leftIconEnabled = StatusBarHelper.setImmersiveStatusBar(this);

        setContentView(R.layout.activity_main);
        // Created here so that loadHealthStatus at the end of onCreate can use it.
        presenter = new MainPresenter(this);
        initTitleBar();
        initViews();
        //开启websocket服务
        startService(new Intent(this, WebSocketService.class));

        //设置极光推送的别名
        setJPushAlias();

        // Runs after initViews, so the health banners are bound before any status is shown.
        loadHealthStatus();
    }

    /**
     * 获取健康证状态
     */
    private void loadHealthStatus() {
        // Each presenter request in this class is a fresh map holding just the stored login token
        // under access_token.
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
        presenter.loadHealthStatus(params);
    }

    /**
     * 接收到推送消息
     */
    @Override
    public void onMessageResponse(Response message) {
        // Only the type field of the JSON text is read and given to SoundPlayer; playSound's int
        // result becomes the hint code for showOrderHint.
        String type = JsonUtils.getJsonValue(message.getResponseText(), "type");
        //播放声音
        if (soundPlayer != null) {
            // Releasing the previous player first keeps only one player alive when pushes arrive
            // back to back.
            soundPlayer.release();
        }
        soundPlayer = new SoundPlayer(MainActivity.this, type);
        showOrderHint(soundPlayer.playSound());
    }

    @Override
    public void onSendMessageError(ErrorResponse event) {

    }

    /**
     * Maps the playSound code to banner text: 0 a user chasing an order, 1 a new order, 2 an
     * assigned order, 4 an order near timeout. Code 3 and any other value leave the banner as it
     * is, and the banner hides only when tapped.
     */
    public void showOrderHint(int messageType) {
        if (messageType == 0) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("有用户催单，请尽快送达！");
        } else if (messageType == 1) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("有新订单啦，请注意查看！");
        } else if (messageType == 2) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("有新订单分配，请注意查看");
        } else if (messageType == 3) {//类型3不提示
        } else if (messageType == 4) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText("有订单即将超时，请注意查看");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the message icon is refreshed after returning from
        // MessageActivity.
        loadUnreadMessageCount();
    }

    /**
     * Called each time the drawer opens, so the drawer's today count is fetched fresh.
     */
    public void loadOrderStats() {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
        presenter.loadTodayOrderCount(params);
    }

    public void loadUnreadMessageCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
        presenter.loadUnreadMessageCount(params);
    }

    /**
     * The two center tabs toggle visibility and text color as a pair: tapping one marks it active,
     * greys the other and swaps the fragment. The second right icon opens MessageActivity and is
     * swapped by showUnreadMessage.
     */
    public void initTitleBar() {
        titleBar = new TitleBarBuilder(this, R.id.home_title)
                .setLeftIcon(R.mipmap.my_center)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        drawerLayout.openDrawer(Gravity.LEFT);
                    }
                })
                .setCenterLeftText("待接单")
                .setCenterLeftTextColor(R.color.color_black_333333)
                .setCenterLeftViewVisible(true)
                .setCenterLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        titleBar.setCenterLeftViewVisible(true)
                                .setCenterRightViewVisible(false)
                                .setCenterLeftTextColor(R.color.color_black_333333)
                                .setCenterRightTextColor(R.color.color_gray_bbbbbb);
                        switchFragment(0);
                    }
                })
                .setCenterRightText("已接单")
                .setCenterRightTextColor(R.color.color_gray_bbbbbb)
                .setCenterRightViewVisible(false)
                .setCenterRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        titleBar.setCenterLeftViewVisible(false)
                                .setCenterRightViewVisible(true)
                                .setCenterLeftTextColor(R.color.color_gray_bbbbbb)
                                .setCenterRightTextColor(R.color.color_black_333333);
                        switchFragment(1);
                    }
                })
                .setRightIcon2(R.mipmap.msg)
                .setRightIcon2ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(MainActivity.this, MessageActivity.class));
                    }
                })
                .setStatusBarLightBackground(leftIconEnabled);
        // Only the role FZR gets the search icon that opens SearchActivity.
        String role = AppSettings.INSTANCE.getLoginRoleType();
        if (role.equals("FZR")) {
            titleBar.setRightIcon1(R.mipmap.search)
                    .setRightIcon1ClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(MainActivity.this, SearchActivity.class));
                        }
                    });
        }
    }

    public void initViews() {
        drawerLayout = findViewById(R.id.dl_main_activity);
        fragmentContainer = findViewById(R.id.fl_main_activity);
        leftMenu = findViewById(R.id.ll_left_main_activity);
        headImage = findViewById(R.id.iv_head_main_activity);
        nameView = findViewById(R.id.tv_name_main_activity);
        orderCountView = findViewById(R.id.tv_order_main_activity);
        historyOrderLayout = findViewById(R.id.ll_history_order_main_activity);
        healthProveLayout = findViewById(R.id.ll_health_prove_main_activity);
        feedbackLayout = findViewById(R.id.ll_feedback_main_activity);
        settingLayout = findViewById(R.id.ll_setting_main_activity);
        hintView = findViewById(R.id.tv_tones_hint_main_activity);
        myShopLayout = findViewById(R.id.ll_my_shop_main_activity);
        uploadHealthLayout = findViewById(R.id.rl_upload_health_main_activity);
        uploadMessageView = findViewById(R.id.tv_message_upload_health_main_activity);
        sureUploadView = findViewById(R.id.tv_sure_upload_health_main_activity);
        healthHintLayout = findViewById(R.id.rl_health_hint_main_activity);
        healthHintMessageView = findViewById(R.id.tv_message_health_hint_main_activity);
        knowHealthHintView = findViewById(R.id.tv_know_health_hint_main_activity);
        myStatisticsLayout = findViewById(R.id.ll_my_statistics_main_activity);
        knowHealthHintView.setOnClickListener(this);
        sureUploadView.setOnClickListener(this);
        // Falls back to the fixed name when no name is stored.
        nameView.setText(TextUtils.isEmpty(AppSettings.INSTANCE.getName()) ? "黑手" : AppSettings.INSTANCE.getName());
        historyOrderLayout.setOnClickListener(this);
        healthProveLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        myShopLayout.setOnClickListener(this);
        // Each of the two optional drawer rows is shown only when the stored permission list
        // contains its permission string; otherwise it is set to GONE.
        if (AppSettings.INSTANCE.getPermissions().contains("waimai:userstore:orderList")) {
            myShopLayout.setVisibility(View.VISIBLE);
            myShopLayout.setOnClickListener(this);
        } else {
            myShopLayout.setVisibility(View.GONE);
        }
        if (AppSettings.INSTANCE.getPermissions().contains("waimai:balanceCourier:courier")) {
            myStatisticsLayout.setVisibility(View.VISIBLE);
            myStatisticsLayout.setOnClickListener(this);
        } else {
            myStatisticsLayout.setVisibility(View.GONE);
        }
        // Starts on the pending tab, matching the title bar's initial state where the left tab is
        // active.
        switchFragment(0);
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintView.setVisibility(View.GONE);
            }
        });

        //初始化DrawerLayout
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Only the open event is used: today's order count is reloaded each time the
                // drawer opens.
                loadOrderStats();
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Each switch builds a new fragment instance and replaces whatever the container holds, so tab
     * state is not kept between switches; a tab other than 0 or 1 commits an empty transaction.
     */
    public void switchFragment(int tab) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (tab == 0) {
            waitOrderFragment = new WaitOrderFragment(0);
            ft.replace(R.id.fl_main_activity, waitOrderFragment);
        } else if (tab == 1) {
            receiveOrderFragment = new ReceiveOrderFragment(0);
            ft.replace(R.id.fl_main_activity, receiveOrderFragment);
        }
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure_upload_health_main_activity:
                // Request code 10 ties this launch to the check in onActivityResult; the drawer's
                // health row opens the same screen without asking for a result.
                startActivityForResult(new Intent(MainActivity.this, HealthProveActivity.class), 10);
                break;
            case R.id.tv_know_health_hint_main_activity:
                healthHintLayout.setVisibility(View.GONE);
                break;
            case R.id.ll_my_shop_main_activity:
                startActivity(new Intent(MainActivity.this, MyShopActivity.class));
                break;
            case R.id.ll_history_order_main_activity:
                startActivity(new Intent(MainActivity.this, HistoryOrderActivity.class));
                break;
            case R.id.ll_my_statistics_main_activity://我的统计
                startActivity(new Intent(MainActivity.this, MyStatisticsActivity.class));
                break;
            case R.id.ll_health_prove_main_activity:
                startActivity(new Intent(MainActivity.this, HealthProveActivity.class));
                break;
            case R.id.ll_feedback_main_activity:
                startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
                break;
            case R.id.ll_setting_main_activity:
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The upload banner hides only when the result carries isUpload true; a null Intent or a
        // missing extra leaves it shown.
        if (requestCode == 10) {
            if (data != null) {
                boolean isUpload = data.getBooleanExtra("isUpload", false);
                if (isUpload) {
                    //健康证上传以后的操作
                    uploadHealthLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A count of 3 gives the label 待接单(3).
     */
    public void updateToDoCount(int count) {
        titleBar.setCenterLeftText("待接单(" + count + ")");
    }

    public void updateDoneCount(int count) {
        titleBar.setCenterRightText("已接单(" + count + ")");
    }

    /**
     * Appending an empty string turns the count into text, so setText does not read it as a
     * resource id.
     */
    public void showTodayOrderCount(PresenterCenterTodayOrderEntity entity) {
        orderCountView.setText(entity.getCount() + "");
    }

    /**
     * Any count above zero, for example 0.5, shows the unread icon; zero or less shows the plain
     * one.
     */
    public void showUnreadMessage(Double count) {
        if (count > 0) {
            titleBar.setRightIcon2(R.mipmap.unread_msg);
        } else {
            titleBar.setRightIcon2(R.mipmap.msg);
        }
    }

    //健康证显示状态
    public void showHealthStatus(UpLoadHealthInfo info) {
        // A status such as 2.0 is cut at the first dot to 2 before it is compared.
        String status = info.getStatus();
        if (status.contains(".")) {
            status = status.split("\\.")[0];
        }
        // Statuses 0, -1 and 3 show the hint banner and 2 shows the upload banner, each only when
        // the message is non-empty; with an empty message both banners keep their current state.
        // Any other status hides both.
        if (status.equals("0") || status.equals("-1") || status.equals("3")) {
            String msg = info.getMsg();
            if (!TextUtils.isEmpty(msg)) {
                healthHintLayout.setVisibility(View.VISIBLE);
                uploadHealthLayout.setVisibility(View.GONE);
                healthHintMessageView.setText(msg);
            }
        } else if (status.equals("2")) {
            String msg = info.getMsg();
            if (!TextUtils.isEmpty(msg)) {
                healthHintLayout.setVisibility(View.GONE);
                uploadHealthLayout.setVisibility(View.VISIBLE);
                uploadMessageView.setText(msg);
            }
        } else {
            healthHintLayout.setVisibility(View.GONE);
            uploadHealthLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only logs the JPush result: 0 is success and 6002 a timeout; the callback itself does not
     * retry.
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Log.e("TAG", "Set tag and alias success极光推送别名设置成功");
                    break;
                case 6002:
                    Log.e("TAG", "Failed to set alias and tags due to timeout. Try again after 60s.极光推送别名设置失败，60秒后重试");
                    break;
                default:
                    Log.e("TAG", "极光推送设置失败，Failed with errorCode = " + code);
                    break;
            }
        }
    };

    /**
     * 设置极光推送别名和标签
     */
    private void setJPushAlias() {
        //设置别名
        String alias = AppSettings.INSTANCE.getUserId();
        //设置标签
        Set<String> tags = new HashSet<>();
        // The user id also serves as the single tag; when it is empty the tag set stays empty and
        // the empty alias is still passed on.
        if (!TextUtils.isEmpty(alias)) {
            tags.add(alias);
        }
        JPushInterface.setAliasAndTags(this, alias, tags, aliasCallback);
    }

    @Override
    public void onBackPressed() {
        // Back goes to App.confirmExit instead of finishing this screen directly.
        app.confirmExit(this);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location manager started in onCreate and frees the last sound player; the
        // WebSocket service is not stopped here.
        if (App.getInstance().locationManager != null) {
            App.getInstance().locationManager.stop();
        }
        if (soundPlayer != null){
            soundPlayer.release();
        }
    }
}
