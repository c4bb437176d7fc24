/*
 * Shows one delivery order in detail. onCreate asks ReceiveOrderPresenter for the order named by
 * the "orderId" intent extra, and showOrderDetails then fills the map, store, customer, amount and
 * third-party delivery sections from an OrderDetailsEntity and decides which buttons appear. The
 * two bottom buttons work by label: updateLeftButton and updateRightButton write a Chinese label
 * chosen from order state and permission strings, and onClick matches that same label to send the
 * right presenter request. A floating action button gets a send-back, cancel-delivery, more or
 * key-allot handler depending on the delivery channel and its status, and a rightward fling on the
 * details slides it mostly off screen until it is tapped. The entity, brand id and button flags
 * live in fields shared by all these handlers, so showOrderDetails must run before any handler
 * that reads orderDetails is used, and every presenter call is preceded by showLoading.
 */
package com.obtenia.service.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.obtenia.service.R;
import com.obtenia.service.adapter.DiscountDetailsAdapter;
import com.obtenia.service.adapter.OrderDetailsAdapter;
import com.obtenia.service.base.App;
import com.obtenia.service.base.BaseActivity;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.entity.CostaShopEntity;
import com.obtenia.service.entity.OrderDetailsEntity;
import com.obtenia.service.media.ImageUtils;
import com.obtenia.service.media.DialogHelper;
import com.obtenia.service.media.TitleBarBuilder;
import com.obtenia.service.media.ToastUtils;
import com.obtenia.service.media.map.BikingRouteListener;
import com.obtenia.service.order.ReceiveOrderPresenter;
import com.obtenia.service.widget.LoadingDialog;
import com.obtenia.service.widget.MyListView;
import com.obtenia.service.widget.OrderAmountPopup;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接受订单信息详情
 */

public class ReceiveOrderDetailsActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener {

    private BaiduMap baiduMap;
    private MapView mapView;
    private NestedScrollView scrollView;
    private TextView storeNameText; //店铺名称
    private TextView storeAddressText; //店铺地址
    private TextView clientNameText; //收货人名称
    private ImageView clientPhoneImage; //电话
    private TextView virtualPhoneText; //收货人虚拟手机号
    private TextView clientAddressText; //收货地址
    private LinearLayout orderTimeLayout; //下单时间
    private TextView orderTimeText;
    private LinearLayout predictTimeLayout; //预计送达时间
    private TextView predictTimeText;
    private LinearLayout orderStoreLayout; //下单门店
    private TextView orderStoreText;
    private TextView noteText; //备注
    private TextView discountsText; //优惠详情
    private ListView discountsListView; //优惠列表
    private ImageView closeDiscountsImage;
    private MyListView orderItemsList; //订单商品信息
    private TextView shippingFeeText; //配送费
    private RelativeLayout shippingFeeLayout; //配送费折叠状态布局
    private ImageView shippingFeeArrowImage; //配送费展开箭头
    private LinearLayout invoiceValueLayout; //发票价值
    private TextView invoiceValueText;
    private LinearLayout arrivalAmountLayout; //实际到账
    private TextView arrivalAmountText;
    private LinearLayout allotOrderLayout; //达达发单详情
    private RelativeLayout allotOrderToggle;
    private ImageView allotArrowImage; //达达发单展开箭头
    private LinearLayout allotDetailsLayout; //达达发单折叠布局
    private LinearLayout orderStatusLayout; //达达订单状态
    private TextView orderStatusText;
    private LinearLayout allotDistanceLayout; //达达发单距离
    private TextView allotDistanceText;
    private LinearLayout estimatedCostLayout; //达达预估费用
    private TextView estimatedCostText;
    private LinearLayout actualCostsLayout; //达达实际费用
    private TextView actualCostsText;
    private LinearLayout couponFeeLayout; //达达优惠卷支出
    private TextView couponFeeText;
    private LinearLayout cancelBillMoneyLayout; //达达取消订单赔付
    private TextView cancelBillMoneyText;
    private TextView orderTidText; //订单流水号
    private ImageView qrCodeImage; //二维码
    private LinearLayout orderAllotInfoLayout; //订单分配信息
    private LinearLayout bottomButtonLayout; //底部按钮布局
    private TextView leftButtonText;
    private TextView rightButtonText;
    private ImageView actionButtonImage;
    private ImageView mapCloseImage;
    private TextView storeDistanceText; //店铺距离
    private TextView clientDistanceText; //顾客距离
    private TextView costText; //金额
    /**
     * True while the invoice-value and arrival-amount rows are hidden; the shipping-fee row's
     * click handler flips it on each tap and fills the rows only when it expands them.
     */
    private boolean shippingFeeCollapsed = true;
    /**
     * True while the Dada detail rows are hidden; the allot toggle's click handler flips it and
     * fills the rows on each expand.
     */
    private boolean allotDetailsCollapsed = true;
    private TextView deliveryInfoText;
    /**
     * Created lazily by showLoading and reused for every request, so the activity holds at most
     * one loading dialog.
     */
    private LoadingDialog loadingDialog;
    private ReceiveOrderPresenter orderApi;
    /**
     * Set by showOrderDetails. onClick, the cancel and tip pickers, updateLeftButton and
     * updateRightButton read it without a null check, so they assume the details have loaded; only
     * the title-bar camera icon, the key-allot menu and the copy menu check for null.
     */
    private OrderDetailsEntity orderDetails;
    private EditText remarkEdit;
    private EditText tipMoneyEdit;
    private TextView commitTipText;
    public PopupWindow addTipPopup;
    private ImageView sendBackImage;
    private ImageView keyAllotImage;
    private ImageView cancelImage;
    private PopupWindow morePopup;
    private String orderId;
    /**
     * Copied from the entity in showOrderDetails; updateRightButton and the completion
     * confirmation choose brand-specific behaviour from it.
     */
    private int brandId;
    private LinearLayout mtPushOrderLayout;
    private LinearLayout fnPushOrderLayout;
    private LinearLayout ddPushOrderLayout;
    private LinearLayout jmPushOrderLayout;
    private View bottomSheetView;
    /**
     * Attached to the same NestedScrollView as scrollView; its peek height decides how much of the
     * details covers the map.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private GestureDetector gestureDetector;
    private PopupWindow sureCompletedPopup;
    /**
     * Set whenever the action button is given a handler and cleared when it is hidden; the map's
     * close handler uses it to decide whether to show the button again after full-screen map mode.
     */
    private boolean hasActionButton = false;
    /**
     * True from the start of a slide-out until the next slide-in; while it is true every bound
     * action-button handler only slides the button back instead of acting.
     */
    private boolean actionButtonSlidOut = false;
    /**
     * How far the button was slid out; sliding it in moves it back by as much.
     */
    private int actionButtonOffset;
    private ImageView zxingCodeImage;
    private RelativeLayout zxingCodeLayout;
    private TextView copyPhoneText;
    private TextView orderInfoText;
    private TextView copyCancelText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before initViews looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_order_details_activity);
        // The presenter is created first, because the details request below goes through it.
        orderApi = new ReceiveOrderPresenter(this);
        // The id comes only from the launching intent's "orderId" extra; with no extra it is null
        // and is passed on to the request as it is.
        orderId = getIntent().getStringExtra("orderId");
        initTitleBar();
        // Views are bound before the details request is sent, because showOrderDetails later
        // writes into these fields.
        initViews();
        Map<String, Object> params = new HashMap<>();
        // The login token from AppSettings is the only request parameter besides the order id.
        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
        showLoading();
        orderApi.loadOrderDetails(orderId, params);
        // Only onFling among this activity's gesture callbacks does anything; the scroll view's
        // touch listener set in initMapListeners feeds events to this detector.
        gestureDetector = new GestureDetector(this);
    }

    private void initTitleBar() {
        // The left back icon finishes the activity, the first right icon opens the copy menu and
        // the second opens the photo-and-info screen.
        new TitleBarBuilder(this, R.id.titlebar_receive_order_details_activity)
                .setLeftIcon(R.mipmap.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCenterText("订单详情")
                .setStatusBarLightBackground(lightStatusBar)
                .setRightIcon1(R.mipmap.copy)
                .setRightIcon1ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCopyMenu();
                    }
                })
                .setRightIcon2(R.mipmap.take_photo)
                .setRightIcon2ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The photo screen receives the order's tid under "fitid", so a tap before
                        // the details arrive is ignored.
                        if (orderDetails != null) {
                            Intent intent = new Intent(ReceiveOrderDetailsActivity.this, SubmitPhotoAndInfoActivity.class);
                            intent.putExtra("fitid", orderDetails.getFiTid());
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Binds each field to its view, sizes the map, attaches the bottom-sheet behaviour and wires
     * the click and map listeners; no order data is shown here.
     */
    private void initViews() {
        mapView = findViewById(R.id.map_receive_order_details_activity);
        baiduMap = mapView.getMap();
        scrollView = findViewById(R.id.ns);
        // The zoom buttons are hidden; the map's zoom is set in code by the restore handler and
        // showRiderMarker.
        mapView.showZoomControls(false); //隐藏地图缩放控件
        qrCodeImage = findViewById(R.id.iv_qr_code_receiver_order_details_activity);
        storeNameText = findViewById(R.id.tv_store_name_receive_order_details_activity);
        storeAddressText = findViewById(R.id.tv_store_address_receive_order_details_activity);
        clientNameText = findViewById(R.id.tv_client_name_receive_order_details_activity);
        clientPhoneImage = findViewById(R.id.iv_client_phone_receive_order_details_activity);
        virtualPhoneText = findViewById(R.id.tv_phone_virtual_receivet_order_details_activity);
        clientAddressText = findViewById(R.id.tv_client_address_receive_order_details_activity);
        orderTimeLayout = findViewById(R.id.ll_orders_time_receive_order_details_activity);
        orderTimeText = findViewById(R.id.tv_orders_time_receive_order_details_activity);
        predictTimeLayout = findViewById(R.id.ll_predict_time_receive_order_details_activity);
        predictTimeText = findViewById(R.id.tv_predict_time_receive_order_details_activity);
        orderStoreLayout = findViewById(R.id.ll_order_store_receive_order_details_activity);
        orderStoreText = findViewById(R.id.tv_orders_store_receive_order_details_activity);
        noteText = findViewById(R.id.tv_note_receive_order_details_activity);
        discountsText = findViewById(R.id.tv_order_discounts_details_receive_order_details_activity);
        orderItemsList = findViewById(R.id.lv_order_details_receive_order_details_activity);
        shippingFeeText = findViewById(R.id.tv_shipping_fee_receive_order_details_activity);
        shippingFeeArrowImage = findViewById(R.id.iv_shipping_fee_receive_order_details_activity);
        shippingFeeLayout = findViewById(R.id.rl_shipping_fee_receive_order_details_activity);
        invoiceValueLayout = findViewById(R.id.ll_invoice_value_receive_order_details_activity);
        invoiceValueText = findViewById(R.id.tv_invoice_value_receive_order_details_activity);
        arrivalAmountLayout = findViewById(R.id.ll_arrival_amount_receive_order_details_activity);
        arrivalAmountText = findViewById(R.id.tv_arrival_amount_receive_order_details_activity);
        allotOrderLayout = findViewById(R.id.ll_allot_order_details_receive_order_details_activity);
        allotOrderToggle = findViewById(R.id.rl_allot_order_details_receive_order_details_activity);
        allotArrowImage = findViewById(R.id.iv_allot_order_details_receive_order_details_activity);
        allotDetailsLayout = findViewById(R.id.ll_allot_details_receive_order_details_activity);
        orderStatusLayout = findViewById(R.id.ll_order_status_receive_order_details_activity);
        orderStatusText = findViewById(R.id.tv_order_status_receive_order_details_activity);
        allotDistanceLayout = findViewById(R.id.ll_allot_distance_receive_order_details_activity);
        allotDistanceText = findViewById(R.id.tv_allot_distance_receive_order_details_activity);
        estimatedCostLayout = findViewById(R.id.ll_estimated_cost_receive_order_details_activity);
        estimatedCostText = findViewById(R.id.tv_estimated_cost_receive_order_details_activity);
        actualCostsLayout = findViewById(R.id.ll_actual_costs_receive_order_details_activity);
        actualCostsText = findViewById(R.id.tv_actual_costs_receive_order_details_activity);
        couponFeeLayout = findViewById(R.id.ll_coupon_fee_receive_order_details_activity);
        couponFeeText = findViewById(R.id.tv_coupon_fee_receive_order_details_activity);
        cancelBillMoneyLayout = findViewById(R.id.ll_cancel_bill_money_receive_order_details_activity);
        cancelBillMoneyText = findViewById(R.id.tv_cancel_bill_money_receive_order_details_activity);
        orderTidText = findViewById(R.id.tv_order_tid_receive_order_details_activity);
        orderAllotInfoLayout = findViewById(R.id.ll_order_allot_info_receive_order_details_activity);
        leftButtonText = findViewById(R.id.tv_left_receive_order_details_activity);
        rightButtonText = findViewById(R.id.tv_right_receive_order_details_activity);
        storeDistanceText = findViewById(R.id.tv_store_distance_receive_order_details_activity);
        clientDistanceText = findViewById(R.id.tv_client_distance_receivet_order_details_activity);
        actionButtonImage = findViewById(R.id.iv_btn_receive_order_details_activity); //操作按钮
        mapCloseImage = findViewById(R.id.iv_map_close_receive_order_details_activity);
        bottomButtonLayout = findViewById(R.id.ll_bottem_btn_receive_order_details_activity);
        costText = findViewById(R.id.tv_cost_receive_order_details_activity);
        deliveryInfoText = findViewById(R.id.tv_delivery_info);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screens taller than 1400 pixels give the map three fifths of the height, computed in
        // integer pixels, e.g. 1920 / 5 * 3 = 1152; shorter screens use a fixed 310 dp. The map's
        // restore handler repeats this same rule.
        if (dm.heightPixels > 1400) {
            int height = dm.heightPixels / 5 * 3;
            // The cast assumes the map's parent is a RelativeLayout; a different parent layout
            // would throw ClassCastException here.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
            layoutParams.height = height;
            mapView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
            layoutParams.height = ImageUtils.dpToPx(this, 310);
            mapView.setLayoutParams(layoutParams);
        }
        CoordinatorLayout coordinatorLayout = findViewById(R.id.cl);
        // This is the same NestedScrollView as scrollView, found through the CoordinatorLayout;
        // BottomSheetBehavior.from throws unless the view is a direct CoordinatorLayout child with
        // a bottom-sheet behaviour.
        bottomSheetView = coordinatorLayout.findViewById(R.id.ns);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        // Both callbacks are empty; the sheet is only driven through its peek height in
        // showOrderDetails.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // The close image appears only in full-screen map mode, entered by tapping the map.
        mapCloseImage.setVisibility(View.GONE);
        leftButtonText.setOnClickListener(this);
        rightButtonText.setOnClickListener(this);
        qrCodeImage.setOnClickListener(this);
        // The bottom buttons, QR icon and delivery-info text all go to this activity's onClick,
        // which tells them apart by view id.
        deliveryInfoText.setOnClickListener(this);
        initMapListeners();
    }

    /**
     * Tapping the map switches to full-screen map mode; the scroll view's touch listener passes
     * events to the gesture detector.
     */
    private void initMapListeners() {
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) { //隐藏订单详情
                // Full-screen mode hides the details, bottom buttons and action button and
                // stretches the map to the display height.
                scrollView.setVisibility(View.GONE);
                mapCloseImage.setVisibility(View.VISIBLE);
                bottomButtonLayout.setVisibility(View.GONE);
                actionButtonImage.setVisibility(View.GONE);
                int height = getResources().getDisplayMetrics().heightPixels;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
                layoutParams.height = height;
                mapView.setLayoutParams(layoutParams);
                // A new close listener replaces the previous one on every map tap; it undoes
                // full-screen mode.
                mapCloseImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { //恢复订单详情
                        scrollView.setVisibility(View.VISIBLE);
                        mapCloseImage.setVisibility(View.GONE);
                        bottomButtonLayout.setVisibility(View.VISIBLE);
                        // The action button returns only if the current order state had given it a
                        // handler.
                        if (hasActionButton) {
                            actionButtonImage.setVisibility(View.VISIBLE);
                        } else {
                            actionButtonImage.setVisibility(View.GONE);
                        }

                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        if (dm.heightPixels > 1400) {
                            int height = dm.heightPixels / 5 * 3;
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
                            layoutParams.height = height;
                            mapView.setLayoutParams(layoutParams);
                        } else {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
                            layoutParams.height = ImageUtils.dpToPx(ReceiveOrderDetailsActivity.this, 310);
                            mapView.setLayoutParams(layoutParams);
                        }
                        // Only the zoom level is set on the builder, and the change is animated.
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.zoom(13.0f);
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                });
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The event goes to the gesture detector and false is returned so the scroll view
                // still receives and scrolls with the touch.
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * Stores the entity and brand, sets the map and sheet height, fills each section in order,
     * then chooses the action button and bottom button labels from permissions, the push channel
     * and that channel's status.
     */
    public void showOrderDetails(final OrderDetailsEntity entity) {
        orderDetails = entity;
        brandId = entity.getFiBrandId();
        if (entity.getFiState() != null) {
            final String fiState = entity.getFiState();
            // States 1000, 2000, 3000 and 4000 hide the map and set the peek height to the whole
            // screen so the details fill it; any other state, or a null state, shows the map with
            // a 420 dp peek and plans routes.
            if (fiState.equals("1000") || fiState.equals("2000") || fiState.equals("3000") || fiState.equals("4000")) {
                mapView.setVisibility(View.GONE);
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                int height = metric.heightPixels;  // 屏幕高度（像素）
                bottomSheetBehavior.setPeekHeight(height);
            } else {
                mapView.setVisibility(View.VISIBLE);
                bottomSheetBehavior.setPeekHeight(ImageUtils.dpToPx(this, 420));
                // orderDetails has already been set above, which planRoute requires before it can
                // read coordinates.
                planRoute();
            }
        } else {
            mapView.setVisibility(View.VISIBLE);
            bottomSheetBehavior.setPeekHeight(ImageUtils.dpToPx(this, 420));
            planRoute();
        }

        // Only brand 70 shows the QR icon; onClick builds the code from getFiTidView.
        if (entity.getFiBrandId() == 70) {
            qrCodeImage.setVisibility(View.VISIBLE);
        } else {
            qrCodeImage.setVisibility(View.GONE);
        }

        // The store number as text, or empty when absent; it is appended to every store-name form
        // below.
        String storeOrdStr = "";
        if (entity.getFiOrd() != null) {
            storeOrdStr += entity.getFiOrd();
        }

        /**
         * 店铺名称
         */
        if (!TextUtils.isEmpty(entity.getFiDistrict())) {
            String district = entity.getFiDistrict();
            // Brand 57 shows prefix, a space, the whole district and the number. Other brands keep
            // only the text inside the first bracket pair of the district, written back with ASCII
            // brackets, e.g. prefix "K", district "Shop（East）" and number "12" give "K(East)12".
            if (entity.getFiBrandId() == 57) {
                storeNameText.setText(entity.getBrandPrefix() + " " + district + storeOrdStr);
            } else {
                String districtName = "";
                // ASCII brackets are tried first; full-width brackets only when the district lacks
                // an ASCII pair.
                if (district.contains("(") && district.contains(")")) {
                    districtName = district.substring(district.indexOf("(") + 1, district.indexOf(")"));
                } else if (district.contains("（") && district.contains("）")) {
                    districtName = district.substring(district.indexOf("（") + 1, district.indexOf("）"));
                }

                if (!TextUtils.isEmpty(entity.getBrandPrefix())) {
                    if (!TextUtils.isEmpty(districtName)) {
                        storeNameText.setText(entity.getBrandPrefix() + "(" + districtName + ")" + storeOrdStr);
                    } else {
                        storeNameText.setText(entity.getBrandPrefix() + storeOrdStr);
                    }
                } else {
                    if (!TextUtils.isEmpty(districtName)) {
                        storeNameText.setText("(" + districtName + ")" + storeOrdStr);
                    } else {
                        // With no prefix and no bracket text the number alone is shown, and the
                        // placeholder only when that is empty too.
                        if (!TextUtils.isEmpty(storeOrdStr)) {
                            storeNameText.setText(storeOrdStr);
                        } else {
                            storeNameText.setText("暂无设置");
                        }
                    }
                }
            }
        } else {
            // Without a district only the prefix and the number are combined, with the same
            // placeholder when both are empty.
            if (!TextUtils.isEmpty(entity.getBrandPrefix())) {
                storeNameText.setText(entity.getBrandPrefix() + storeOrdStr);
            } else {
                if (!TextUtils.isEmpty(storeOrdStr)) {
                    storeNameText.setText(storeOrdStr);
                } else {
                    storeNameText.setText("暂无设置");
                }
            }
        }

        /**
         * 店铺地址、与顾客距离、相隔距离
         */
        if (entity.getSysElemeId() != null) {
            OrderDetailsEntity.SysElemeIdBean elemeIdBean = entity.getSysElemeId();
            if (TextUtils.isEmpty(elemeIdBean.getAddress())) {
                storeAddressText.setText("暂无地址");
            } else {
                storeAddressText.setText(elemeIdBean.getAddress());
            }

            // The rider-to-store distance uses the current location from the app's location
            // manager; the store coordinates are strings that must parse as doubles, and
            // AppSettings.getDistance's result is shown with two decimals and a km suffix, e.g.
            // 3.456 as "3.46km".
            if (!TextUtils.isEmpty(elemeIdBean.getLatitude()) && !TextUtils.isEmpty(elemeIdBean.getLongitude())) {
                /**
                 * 计算与商家距离
                 */
                double lat = App.getInstance().locationManager.getLatitude();
                double lng = App.getInstance().locationManager.getLongitude();
                LatLng currentLatLng = new LatLng(lat, lng);
                String storeLat = elemeIdBean.getLatitude();
                String storeLng = elemeIdBean.getLongitude();
                LatLng storeLatLng = new LatLng(Double.parseDouble(storeLat), Double.parseDouble(storeLng));
                double disStore = AppSettings.INSTANCE.getDistance(currentLatLng, storeLatLng);
                storeDistanceText.setText(String.format("%.2f", disStore) + "km");
            } else {
                storeDistanceText.setText("");
            }

            // This second distance runs from the store to the customer, not from the rider, so it
            // needs both the store and the customer coordinates.
            if (!TextUtils.isEmpty(elemeIdBean.getLatitude()) && !TextUtils.isEmpty(elemeIdBean.getLongitude())
                    && !TextUtils.isEmpty(entity.getFiLatitude()) && !TextUtils.isEmpty(entity.getFiLongitude())) {
                /**
                 * 计算与顾客距离
                 */
                String clientLat = entity.getFiLatitude();
                String clientLng = entity.getFiLongitude();
                LatLng clientLatLng = new LatLng(Double.parseDouble(clientLat), Double.parseDouble(clientLng));

                String storeLat = elemeIdBean.getLatitude();
                String storeLng = elemeIdBean.getLongitude();
                LatLng storeLatLng = new LatLng(Double.parseDouble(storeLat), Double.parseDouble(storeLng));
                double disClient = AppSettings.INSTANCE.getDistance(clientLatLng, storeLatLng);
                clientDistanceText.setText(String.format("%.2f", disClient) + "km");
            } else {
                clientDistanceText.setText("");
            }
        } else {
            // With no store record the address gets its placeholder and both distances are
            // blanked.
            storeAddressText.setText("暂无地址");
            clientDistanceText.setText("");
            storeDistanceText.setText("");
        }

        /**
         * 顾客姓名
         */
        clientNameText.setText(TextUtils.isEmpty(entity.getFiName()) ? "" : entity.getFiName());

        /**
         * 顾客地址
         */
        clientAddressText.setText(TextUtils.isEmpty(entity.getFiAddress()) ? "" : entity.getFiAddress());
        // A long press copies the address as plain text; returning false does not consume the long
        // click.
        clientAddressText.setOnLongClickListener(new View.OnLongClickListener() { //复制
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                StringBuffer buffer = new StringBuffer();
                clipboard.setPrimaryClip(ClipData.newPlainText("text", buffer.append(entity.getFiAddress()).toString()));
                showToastMessage("复制成功");
                return false;
            }
        });

        /**
         * 电话
         */
        final String phone = entity.getFiMobile() == null ? "" : entity.getFiMobile().trim();
        // A number and a virtual extension joined by a comma or underscore are recognised only
        // when the trimmed text is longer than 11 characters; e.g. an 11-digit number followed by
        // ",1234" dials the part before the comma and shows "(1234)".
        if (phone.length() > 11 && phone.contains(",")) {
            final String[] phones = phone.split(",", -1);
            virtualPhoneText.setText("(" + phones[1] + ")");
            clientPhoneImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog shows the number, and its positive button places the call
                    // directly with ACTION_CALL, which needs the CALL_PHONE permission at run
                    // time.
                    DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "", phones[0], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent dialIntent = new Intent();
                            dialIntent.setAction(Intent.ACTION_CALL);
                            dialIntent.setData(Uri.parse("tel:" + phones[0]));
                            startActivity(dialIntent);
                        }
                    }, null, "拨打", "取消");
                }
            });
        } else if (phone.length() > 11 && phone.contains("_")) {
            // The underscore form is split and used exactly like the comma form.
            final String[] phones = phone.split("_", -1);
            virtualPhoneText.setText("(" + phones[1] + ")");
            clientPhoneImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "", phones[0], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent dialIntent = new Intent();
                            dialIntent.setAction(Intent.ACTION_CALL);
                            dialIntent.setData(Uri.parse("tel:" + phones[0]));
                            startActivity(dialIntent);
                        }
                    }, null, "拨打", "取消");
                }
            });
        } else {
            // Any other value, including a short one that contains a comma, hides the virtual
            // label and is dialled as it is.
            virtualPhoneText.setVisibility(View.GONE);
            clientPhoneImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "", phone, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent dialIntent = new Intent();
                            dialIntent.setAction(Intent.ACTION_CALL);
                            dialIntent.setData(Uri.parse("tel:" + phone));
                            startActivity(dialIntent);
                        }
                    }, null, "拨打", "取消");
                }
            });
        }

        /**
         * 下单时间
         */
        if (!TextUtils.isEmpty(entity.getFiInserttime())) {
            // The order-time row shows the server text unchanged and is hidden when it is empty.
            orderTimeLayout.setVisibility(View.VISIBLE);
            orderTimeText.setText(entity.getFiInserttime());
        } else {
            orderTimeLayout.setVisibility(View.GONE);
        }

        /**
         * 预计送达时间
         */
        if (TextUtils.isEmpty(entity.getFiStartDeliverytime())) {
            predictTimeLayout.setVisibility(View.GONE);
        } else {
            predictTimeLayout.setVisibility(View.VISIBLE);
            String time = entity.getFiStartDeliverytime();
            // The start time is split by position, so it must hold at least 16 characters:
            // characters 0 to 10 are the date plus its separator, 11 to 15 are HH:mm, and anything
            // after goes into rest.
            String datePart = time.substring(0, 11);
            String clock = time.substring(11, 16);
            String rest = time.substring(16, time.length());
            // Brand 47 shows the time half an hour earlier than received. For example, 14:45
            // becomes 14:15, 14:30 becomes 14:00, and 14:10 becomes 13:40, where the hour drops by
            // one and the minutes wrap by 60; 00:10 becomes 23:40 of the day before. The seconds are
            // copied unchanged.
            if (entity.getFiBrandId() == 47) {
                String[] clockParts = clock.split(":");

                int hour = Integer.parseInt(clockParts[0]);
                int minute = Integer.parseInt(clockParts[1]);
                String hourText = String.valueOf(hour);
                String minuteText = "";

                // Minutes above 30 only lose 30 and are zero-padded, e.g. 14:35 gives 14:05;
                // exactly 30 gives 00 in the same hour.
                if (minute > 30) {
                    minute -= 30;
                    minuteText = (minute < 10 ? "0" : "") + minute;
                } else if (minute == 30) {
                    minuteText = "00";
                } else {
                    // For 0 to 29 minutes the new minute is minute + 30, always two digits; the
                    // hour text is not padded, so 09:10 shows as 8:40.
                    minuteText = String.valueOf(60 - (30 - minute));
                    //跨过零点时回到前一天的23点
                    hourText = String.valueOf(hour == 0 ? 23 : hour - 1);
                    if (hour == 0) {
                        // The date is read from yyyy-MM-dd positions with the month lowered by one
                        // because GregorianCalendar months start at 0; subtracting a day rolls
                        // back over month and year ends, so the first of a month gives the last
                        // day of the one before.
                        GregorianCalendar day = new GregorianCalendar(Integer.parseInt(datePart.substring(0, 4)),
                                Integer.parseInt(datePart.substring(5, 7)) - 1, Integer.parseInt(datePart.substring(8, 10)));
                        day.add(GregorianCalendar.DATE, -1);
                        // %tF writes the calendar back as yyyy-MM-dd, and substring(10) puts the
                        // original separator and anything after it back in place.
                        datePart = String.format("%tF", day) + datePart.substring(10);
                    }
                }

                predictTimeText.setText(datePart + hourText + ":" + minuteText + rest); //时间相差半小时
            } else {
                // Every brand other than 47 shows the start time unchanged.
                predictTimeText.setText(time);
            }
        }

        /**
         * 下单门店
         */
        if (!TextUtils.isEmpty(entity.getFiDistrict())) {
            // When the district is empty this text keeps whatever it held before.
            orderStoreText.setText(entity.getFiDistrict());
        }

        /**
         * 备注
         */
        noteText.setText(TextUtils.isEmpty(entity.getFiNote()) ? "" : entity.getFiNote());

        /**
         * 订单商品列表
         */
        OrderDetailsAdapter adapter = new OrderDetailsAdapter(this, entity.getNewOrdersList());
        // OrderDetailsAdapter builds the item rows from getNewOrdersList.
        orderItemsList.setAdapter(adapter);

        /**
         * 优惠详情
         */
        if (entity.getActivityList().size() == 0) {
            discountsText.setVisibility(View.GONE);
        } else {
            discountsText.setVisibility(View.VISIBLE);
            discountsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActivityDiscounts(entity.getActivityList());
                }
            });
        }


        // The shipping-fee section is reset to its collapsed look each time details are shown; the
        // two extra rows are filled only when expanded.
        shippingFeeArrowImage.setBackgroundResource(R.mipmap.details_dowm_arrow);
        invoiceValueLayout.setVisibility(View.GONE);
        arrivalAmountLayout.setVisibility(View.GONE);

        /**
         * 配送费、发票价值、实际到账、费用
         */
        shippingFeeText.setText("￥" + entity.getFiPostAmt());
        // On expand each extra row appears only when its amount is non-empty, prefixed with ￥; a
        // second tap hides both again.
        shippingFeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shippingFeeCollapsed) {
                    shippingFeeArrowImage.setBackgroundResource(R.mipmap.details_up_arrows);
                    if (TextUtils.isEmpty(entity.getFiRealAmt())) {
                        invoiceValueLayout.setVisibility(View.GONE);
                    } else {
                        invoiceValueLayout.setVisibility(View.VISIBLE);
                        invoiceValueText.setText("￥" + entity.getFiRealAmt());
                    }

                    if (TextUtils.isEmpty(entity.getFiPayAmt())) {
                        arrivalAmountLayout.setVisibility(View.GONE);
                    } else {
                        arrivalAmountLayout.setVisibility(View.VISIBLE);
                        arrivalAmountText.setText("￥" + entity.getFiPayAmt());
                    }
                    shippingFeeCollapsed = false;
                } else {
                    shippingFeeArrowImage.setBackgroundResource(R.mipmap.details_dowm_arrow);
                    invoiceValueLayout.setVisibility(View.GONE);
                    arrivalAmountLayout.setVisibility(View.GONE);
                    shippingFeeCollapsed = true;
                }
            }
        });

        // Holders of waimai:orderdetail:amt get an amount link that opens OrderAmountPopup for
        // this entity; others do not see it.
        List<String> permissions = AppSettings.INSTANCE.getPermissions(); //订单金额查看权限
        if (permissions.contains("waimai:orderdetail:amt")) {
            costText.setVisibility(View.VISIBLE);
            costText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity != null) {
                        OrderAmountPopup amountPopup = new OrderAmountPopup(ReceiveOrderDetailsActivity.this, entity);
                        amountPopup.show();
                    }
                }
            });
        } else {
            costText.setVisibility(View.GONE);
        }

        /**
         * 达达发单详情
         */
        if (entity.getPushOrderChannel() != null) {
            if (entity.getPushOrderChannel().getPushChannel() == 1) { //1-达达
                if (entity.getDadaResultList() == null) {
                    allotOrderLayout.setVisibility(View.GONE);
                } else {
                    allotOrderLayout.setVisibility(View.VISIBLE);
                    allotDetailsLayout.setVisibility(View.GONE);
                    allotArrowImage.setBackgroundResource(R.mipmap.details_dowm_arrow);
                    allotOrderToggle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (allotDetailsCollapsed) {
                                allotDetailsLayout.setVisibility(View.VISIBLE);
                                allotArrowImage.setBackgroundResource(R.mipmap.details_up_arrows);
                                OrderDetailsEntity.DadaResultListBean bean = entity.getDadaResultList();
                                String orderStatus = "";
                                // Dada codes map to labels: 1 waiting for acceptance, 2 waiting
                                // for pickup, 3 delivering, 4 done and 8 assigned; any other code
                                // shows an empty status.
                                switch (bean.getDrlOrderStatus()) {
                                    case 1:
                                        orderStatus = "待接单";
                                        break;
                                    case 2:
                                        orderStatus = "待取货";
                                        break;
                                    case 3:
                                        orderStatus = "配送中";
                                        break;
                                    case 4:
                                        orderStatus = "已完成";
                                        break;
                                    case 8:
                                        orderStatus = "指派单";
                                        break;
                                    default:
                                        break;
                                }
                                orderStatusText.setText(orderStatus);
                                allotDistanceText.setText(bean.getDrlOrderDistance());
                                estimatedCostText.setText("￥" + bean.getDrlOrderDeliverfee());
                                actualCostsText.setText("￥" + bean.getDrlOrderFee());

                                // The coupon and cancellation-deduction rows show only when their
                                // values are non-empty, prefixed with ￥.
                                if (TextUtils.isEmpty(bean.getDrlOrderCouponfee())) {
                                    couponFeeLayout.setVisibility(View.GONE);
                                } else {
                                    couponFeeLayout.setVisibility(View.VISIBLE);
                                    couponFeeText.setText("￥" + bean.getDrlOrderCouponfee());
                                }

                                if (TextUtils.isEmpty(bean.getDrlDeductFee())) {
                                    cancelBillMoneyLayout.setVisibility(View.GONE);
                                } else {
                                    cancelBillMoneyLayout.setVisibility(View.VISIBLE);
                                    cancelBillMoneyText.setText("￥" + bean.getDrlDeductFee());
                                }
                                allotDetailsCollapsed = false;
                            } else {
                                allotDetailsLayout.setVisibility(View.GONE);
                                allotArrowImage.setBackgroundResource(R.mipmap.details_dowm_arrow);
                                allotDetailsCollapsed = true;
                            }
                        }
                    });
                }
            } else {
                allotOrderLayout.setVisibility(View.GONE);
            }
        } else {
            allotOrderLayout.setVisibility(View.GONE);
        }


        /**
         * 流水号
         */
        orderTidText.setText(entity.getFiTid());


        /**
         * 发单信息(fiDetail字段)
         */
        if (!TextUtils.isEmpty(entity.getFiDetail())) {
            String[] details = entity.getFiDetail().split(";");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 5, 0, 5);
            for (int i = 0; i < details.length; i++) {
                TextView textView = new TextView(this);
                textView.setLayoutParams(params);
                textView.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
                textView.setTextSize(12);
                textView.setText(details[i]);
                orderAllotInfoLayout.addView(textView);
            }
        }

        /**
         * 判断相关权限
         */
        List<String> permissionsList = AppSettings.INSTANCE.getPermissions();
        if (permissionsList.contains("waimai:dada:addOrder")
                || permissionsList.contains("waimai:dada:sendOrder")
                || permissionsList.contains("waimai:fengniao:pushOrder")
                || permissionsList.contains("waimai:meituan:createByShop")
                || permissionsList.contains("waimai:jiaoma:pushOrder")) {

        } else {
            String loginRoleType = AppSettings.INSTANCE.getLoginRoleType();
            if (loginRoleType.equals("FZR")) {
                hasActionButton = true; //有操作按钮
                actionButtonImage.setVisibility(View.VISIBLE);
                actionButtonImage.setBackgroundResource(R.mipmap.black_send_back);
                actionButtonImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While the button is slid out a tap only slides it back; otherwise
                        // send-back needs waimai:deliver:updateByCourier and, after confirmation,
                        // sets fiSendstatus to 0 through receiveOrder.
                        if (actionButtonSlidOut) {
                            slideActionButtonIn();
                        } else {
                            List<String> permissions = AppSettings.INSTANCE.getPermissions();
                            if (permissions.contains("waimai:deliver:updateByCourier")) {
                                DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "提示", "是否将订单退回？", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                        params.put("fiTid", entity.getFiTid());
                                        params.put("fiSendstatus", "0");
                                        showLoading();
                                        orderApi.receiveOrder(params);
                                    }
                                }, null, "是", "否");
                            } else {
                                showToastMessage("您没有退回的权限");
                            }
                        }
                    }
                });
            } else {
                hasActionButton = false;
                actionButtonImage.setVisibility(View.GONE);
            }
            // Bottom labels are set on this path too before the early return.
            updateLeftButton();
            return;
        }

        /**
         * 判断按钮类型
         */
        if (entity.getPushOrderChannel() == null) { //操作按钮
            String loginRoleType = AppSettings.INSTANCE.getLoginRoleType();
            if (loginRoleType.equals(AppSettings.INSTANCE.getLoginRoleType())) {
                // bindMoreButton opens a menu offering send-back and key-allot; bindKeyAllotButton
                // goes straight to the channel menu.
                bindMoreButton(); //更多
            } else {
                bindKeyAllotButton(); //一键发单
            }
            updateLeftButton();
        } else {
            int pushChannel = entity.getPushOrderChannel().getPushChannel();
            // Dada, channel 1: statuses 1, 2 and 7 get a cancel button, 3, 4, 8, 9 and 10 get no
            // action button, and 5 or 1000 fall back to a menu button, 1000 after an alert. Other
            // statuses, or no Dada result, leave the action button untouched; updateLeftButton
            // runs in every case.
            if (pushChannel == 1) { //达达
                if (entity.getDadaResultList() != null) { //退回分配按钮
                    int orderStatus = entity.getDadaResultList().getDrlOrderStatus();
                    if (orderStatus == 1 || orderStatus == 2 || orderStatus == 7) {
                        hasActionButton = true;
                        actionButtonImage.setVisibility(View.VISIBLE);
                        actionButtonImage.setBackgroundResource(R.mipmap.cancel_allot);
                        actionButtonImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (actionButtonSlidOut) {
                                    slideActionButtonIn();
                                } else {
                                    // Brands 26, 65, 92 and 94 need waimai:dada:orderCancel and
                                    // pass channel 0 to the reason picker; other brands need
                                    // waimai:dada:ordersCancel and pass 1. Both channels end in
                                    // the same cancelDada request.
                                    if (entity.getFiBrandId() == 26 || entity.getFiBrandId() == 65 || entity.getFiBrandId() == 92 || entity.getFiBrandId() == 94) {
                                        List<String> permissions = AppSettings.INSTANCE.getPermissions();
                                        if (permissions.contains("waimai:dada:orderCancel")) {
                                            DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "", "取消后，此渠道不可再发单", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    showCancelReasonPicker(0);
                                                }
                                            }, null, "是", "否");
                                        } else {
                                            showToastMessage("您没有取消达达发单的权限");
                                        }
                                    } else {
                                        List<String> permissions = AppSettings.INSTANCE.getPermissions();
                                        if (permissions.contains("waimai:dada:ordersCancel")) {
                                            DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "", "取消后，此渠道不可再发单", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    showCancelReasonPicker(1);
                                                }
                                            }, null, "是", "否");
                                        } else {
                                            showToastMessage("您没有取消达达发单的权限");
                                        }
                                    }
                                }
                            }
                        });
                    } else if (orderStatus == 3 || orderStatus == 4 || orderStatus == 8 || orderStatus == 9 || orderStatus == 10) {
                        hasActionButton = false;
                        actionButtonImage.setVisibility(View.GONE);
                    } else if (orderStatus == 5 || orderStatus == 1000) { //发单失败
                        if (orderStatus == 1000) {
                            // The alert's button does nothing; it only informs before the menu
                            // button is bound.
                            DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "", "创建达达运单失败，请选择其他渠道", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }, null, "知道了", "");
                        }
                        String loginRoleType = AppSettings.INSTANCE.getLoginRoleType();
                        if (loginRoleType.equals(AppSettings.INSTANCE.getLoginRoleType())) {
                            bindMoreButton(); //更多
                        } else {
                            bindKeyAllotButton(); //一键发单
                        }
                    }
                }
                updateLeftButton();
            } else if (pushChannel == 2) { //角马
                if (entity.getJiaomaCallback() != null) {
                    if (entity.getJiaomaCallback().getJmStatus() == null) {
                        hasActionButton = true;
                        actionButtonImage.setVisibility(View.VISIBLE);
                        actionButtonImage.setBackgroundResource(R.mipmap.cancel_allot);
                        actionButtonImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (actionButtonSlidOut) {
                                    slideActionButtonIn();
                                } else {
                                    List<String> permissions = AppSettings.INSTANCE.getPermissions();
                                    if (permissions.contains("waimai:jiaoma:cancel")) {
                                        DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "", "取消后，此渠道不可再发单", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                showCancelReasonPicker(2);
                                            }
                                        }, null, "是", "否");
                                    } else {
                                        showToastMessage("您没有取消角马发单的权限");
                                    }
                                }
                            }
                        });

                        // The bottom buttons are replaced by a single delivery-info text; onClick
                        // queries only when its label is 配送信息, which needs the Jiaoma statusQuery
                        // permission.
                        bottomButtonLayout.setVisibility(View.GONE);
                        deliveryInfoText.setVisibility(View.VISIBLE);
                        if (AppSettings.INSTANCE.getPermissions().contains("waimai:jiaoma:statusQuery")) {
                            deliveryInfoText.setText("配送信息");
                        } else {
                            deliveryInfoText.setText("无法操作");
                        }
                    } else {
                        // The null status was handled above, so unboxing it here cannot throw.
                        int status = entity.getJiaomaCallback().getJmStatus();
                        if (status == 0 || status == 1 || status == 2 || status == 3 || status == 4) {
                            hasActionButton = true;
                            actionButtonImage.setVisibility(View.VISIBLE);
                            actionButtonImage.setBackgroundResource(R.mipmap.cancel_allot);
                            actionButtonImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (actionButtonSlidOut) {
                                        slideActionButtonIn();
                                    } else {
                                        List<String> permissions = AppSettings.INSTANCE.getPermissions();
                                        if (permissions.contains("waimai:jiaoma:cancel")) {
                                            DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "", "取消后，此渠道不可再发单", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    showCancelReasonPicker(2);
                                                }
                                            }, null, "是", "否");
                                        } else {
                                            showToastMessage("您没有取消角马发单的权限");
                                        }
                                    }
                                }
                            });
                            bottomButtonLayout.setVisibility(View.GONE);
                            deliveryInfoText.setVisibility(View.VISIBLE);
                            if (AppSettings.INSTANCE.getPermissions().contains("waimai:jiaoma:statusQuery")) {
                                deliveryInfoText.setText("配送信息");
                            } else {
                                deliveryInfoText.setText("无法操作");
                            }
                        } else if (status == 5) {
                            // A finished status shows delivery info only, with no action button.
                            hasActionButton = false;
                            actionButtonImage.setVisibility(View.GONE);
                            bottomButtonLayout.setVisibility(View.GONE);
                            deliveryInfoText.setVisibility(View.VISIBLE);
                            if (AppSettings.INSTANCE.getPermissions().contains("waimai:jiaoma:statusQuery")) {
                                deliveryInfoText.setText("配送信息");
                            } else {
                                deliveryInfoText.setText("无法操作");
                            }
                        } else if (status == 6) { //发单异常
                            DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "", "发单异常，请选择其他渠道", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }, null, "知道了", "");
                            String loginRoleType = AppSettings.INSTANCE.getLoginRoleType();
                            if (loginRoleType.equals(AppSettings.INSTANCE.getLoginRoleType())) {
                                bindMoreButton(); //更多
                            } else {
                                bindKeyAllotButton(); //一键发单
                            }
                            // updateLeftButton shows the bottom buttons again and hides the
                            // delivery-info text.
                            updateLeftButton();
                        } else if (status == 7) {
                            String loginRoleType = AppSettings.INSTANCE.getLoginRoleType();
                            if (loginRoleType.equals(AppSettings.INSTANCE.getLoginRoleType())) {
                                bindMoreButton(); //更多
                            } else {
                                bindKeyAllotButton(); //一键发单
                            }
                            updateLeftButton();
                        }
                    }
                }
            } else if (pushChannel == 3) { //美团
                if (entity.getMeituanCallback() != null) {
                    if (entity.getMeituanCallback().getMtStatus() == null) {
                        hasActionButton = true;
                        actionButtonImage.setVisibility(View.VISIBLE);
                        actionButtonImage.setBackgroundResource(R.mipmap.cancel_allot);
                        actionButtonImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (actionButtonSlidOut) {
                                    slideActionButtonIn();
                                } else {
                                    List<String> permissions = AppSettings.INSTANCE.getPermissions();
                                    if (permissions.contains("waimai:meituan:cancel")) {
                                        DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "", "取消后，此渠道不可再发单", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The cancel reason is chosen in the Meituan picker,
                                                // which sends the request itself.
                                                showMeituanCancelPicker();
                                            }
                                        }, null, "是", "否");
                                    } else {
                                        showToastMessage("您没有取消美团发单的权限");
                                    }
                                }
                            }
                        });
                        bottomButtonLayout.setVisibility(View.GONE);
                        deliveryInfoText.setVisibility(View.VISIBLE);
                        if (AppSettings.INSTANCE.getPermissions().contains("waimai:meituan:statusQuery")) {
                            deliveryInfoText.setText("配送信息");
                        } else {
                            deliveryInfoText.setText("无法操作");
                        }
                    } else {
                        // The null case was handled above, so the == comparisons unbox a non-null
                        // Integer.
                        Integer status = entity.getMeituanCallback().getMtStatus();
                        if (status == 0 || status == 20 || status == 30) {
                            hasActionButton = true;
                            actionButtonImage.setVisibility(View.VISIBLE);
                            actionButtonImage.setBackgroundResource(R.mipmap.cancel_allot);
                            actionButtonImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (actionButtonSlidOut) {
                                        slideActionButtonIn();
                                    } else {
                                        List<String> permissions = AppSettings.INSTANCE.getPermissions();
                                        if (permissions.contains("waimai:meituan:cancel")) {
                                            DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "", "取消后，此渠道不可再发单", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    showMeituanCancelPicker();
                                                }
                                            }, null, "是", "否");
                                        } else {
                                            showToastMessage("您没有取消美团发单的权限");
                                        }
                                    }
                                }
                            });
                            bottomButtonLayout.setVisibility(View.GONE);
                            deliveryInfoText.setVisibility(View.VISIBLE);
                            if (AppSettings.INSTANCE.getPermissions().contains("waimai:meituan:statusQuery")) {
                                deliveryInfoText.setText("配送信息");
                            } else {
                                deliveryInfoText.setText("无法操作");
                            }
                        } else if (status == 50) {
                            hasActionButton = false;
                            actionButtonImage.setVisibility(View.GONE);
                            bottomButtonLayout.setVisibility(View.GONE);
                            deliveryInfoText.setVisibility(View.VISIBLE);
                            if (AppSettings.INSTANCE.getPermissions().contains("waimai:meituan:statusQuery")) {
                                deliveryInfoText.setText("配送信息");
                            } else {
                                deliveryInfoText.setText("无法操作");
                            }
                        } else if (status == 99) {
                            String loginRoleType = AppSettings.INSTANCE.getLoginRoleType();
                            if (loginRoleType.equals(AppSettings.INSTANCE.getLoginRoleType())) {
                                bindMoreButton(); //更多
                            } else {
                                bindKeyAllotButton(); //一键发单
                            }
                            updateLeftButton();
                        }
                    }
                }
            } else if (pushChannel == 4) { //蜂鸟
                if (entity.getFengniaoCallback() != null) {
                    if (entity.getFengniaoCallback().getFnOrderStatus() == null) {
                        hasActionButton = true;
                        actionButtonImage.setVisibility(View.VISIBLE);
                        actionButtonImage.setBackgroundResource(R.mipmap.cancel_allot);
                        actionButtonImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (actionButtonSlidOut) {
                                    slideActionButtonIn();
                                } else {
                                    List<String> permissions = AppSettings.INSTANCE.getPermissions();
                                    if (permissions.contains("waimai:fengniao:cancel")) {
                                        DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "", "取消后，此渠道不可再发单", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The Fengniao picker reads the partner order code
                                                // from the callback, which is non-null in this
                                                // branch.
                                                showFengniaoCancelPicker();
                                            }
                                        }, null, "是", "否");
                                    } else {
                                        showToastMessage("您没有取消蜂鸟发单的权限");
                                    }
                                }
                            }
                        });
                        bottomButtonLayout.setVisibility(View.GONE);
                        deliveryInfoText.setVisibility(View.VISIBLE);
                        if (AppSettings.INSTANCE.getPermissions().contains("waimai:fengniao:statusQuery")) {
                            deliveryInfoText.setText("配送信息");
                        } else {
                            deliveryInfoText.setText("无法操作");
                        }
                    } else {
                        Integer status = entity.getFengniaoCallback().getFnOrderStatus();
                        if (status == 1 || status == 20 || status == 80 || status == 2) {
                            hasActionButton = true;
                            actionButtonImage.setVisibility(View.VISIBLE);
                            actionButtonImage.setBackgroundResource(R.mipmap.cancel_allot);
                            actionButtonImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (actionButtonSlidOut) {
                                        slideActionButtonIn();
                                    } else {
                                        List<String> permissions = AppSettings.INSTANCE.getPermissions();
                                        if (permissions.contains("waimai:fengniao:cancel")) {
                                            DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "", "取消后，此渠道不可再发单", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    showFengniaoCancelPicker();
                                                }
                                            }, null, "是", "否");
                                        } else {
                                            showToastMessage("您没有取消蜂鸟发单的权限");
                                        }
                                    }
                                }
                            });
                            bottomButtonLayout.setVisibility(View.GONE);
                            deliveryInfoText.setVisibility(View.VISIBLE);
                            if (AppSettings.INSTANCE.getPermissions().contains("waimai:fengniao:statusQuery")) {
                                deliveryInfoText.setText("配送信息");
                            } else {
                                deliveryInfoText.setText("无法操作");
                            }
                        } else if (status == 3) {
                            hasActionButton = false;
                            actionButtonImage.setVisibility(View.GONE);
                            bottomButtonLayout.setVisibility(View.GONE);
                            deliveryInfoText.setVisibility(View.VISIBLE);
                            if (AppSettings.INSTANCE.getPermissions().contains("waimai:fengniao:statusQuery")) {
                                deliveryInfoText.setText("配送信息");
                            } else {
                                deliveryInfoText.setText("无法操作");
                            }
                        } else if (status == 4) {
                            String loginRoleType = AppSettings.INSTANCE.getLoginRoleType();
                            if (loginRoleType.equals(AppSettings.INSTANCE.getLoginRoleType())) {
                                bindMoreButton(); //更多
                            } else {
                                bindKeyAllotButton(); //一键发单
                            }
                            updateLeftButton();
                        } else if (status == 5) { //发单异常
                            DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "", "蜂鸟发单异常，请重新发单或选择其他渠道", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }, null, "知道了", "");
                            String loginRoleType = AppSettings.INSTANCE.getLoginRoleType();
                            if (loginRoleType.equals(AppSettings.INSTANCE.getLoginRoleType())) {
                                bindMoreButton(); //更多
                            } else {
                                bindKeyAllotButton(); //一键发单
                            }
                            updateLeftButton();
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the bottom buttons, hides the delivery-info text and chooses both labels. With a Dada
     * result in status 1 or 2 the left button offers a tip if either tip permission is held, else
     * 无法操作; in all other cases it is 分单 with waimai:deliver:givesender, else 退回 with
     * updateByCourier, else 无法操作.
     */
    public void updateLeftButton() {
        bottomButtonLayout.setVisibility(View.VISIBLE);
        deliveryInfoText.setVisibility(View.GONE);
        if (orderDetails.getDadaResultList() != null) {
            int orderStatus = orderDetails.getDadaResultList().getDrlOrderStatus();
            if (orderStatus == 1 || orderStatus == 2) {
                List<String> permissions = AppSettings.INSTANCE.getPermissions();
                if (permissions.contains("waimai:dada:addTip") || permissions.contains("waimai:dada:addTips")) {
                    leftButtonText.setText("添加小费");
                } else {
                    leftButtonText.setText("无法操作");
                }
            } else {
                List<String> permissions = AppSettings.INSTANCE.getPermissions();
                if (permissions.contains("waimai:deliver:givesender")) {
                    leftButtonText.setText("分单");
                } else {
                    if (AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:updateByCourier")) {
                        leftButtonText.setText("退回");
                    } else {
                        leftButtonText.setText("无法操作");
                    }
                }
            }
        } else {
            List<String> permissions = AppSettings.INSTANCE.getPermissions();
            if (permissions.contains("waimai:deliver:givesender")) {
                leftButtonText.setText("分单");
            } else {
                if (AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:updateByCourier")) {
                    leftButtonText.setText("退回");
                } else {
                    leftButtonText.setText("无法操作");
                }
            }
        }

        // The right button shows 配送信息 for a Dada order not in a failed state when
        // getRealTimeStatus is held; every other case is decided by updateRightButton.
        if (orderDetails.getDadaResultList() != null) {
            int orderStatus = orderDetails.getDadaResultList().getDrlOrderStatus();
            // Failed Dada orders, status 5 or 1000, always defer to updateRightButton.
            if (orderStatus == 5 || orderStatus == 1000) {
                updateRightButton();
            } else {
                List<String> permissions = AppSettings.INSTANCE.getPermissions();
                if (permissions.contains("waimai:dada:getRealTimeStatus")) {
                    rightButtonText.setText("配送信息");
                } else {
                    updateRightButton();
                }
            }
        } else {
            updateRightButton();
        }
    }

    /**
     * Marks the action button active with the more icon; a tap opens showMoreMenu unless the
     * button is slid out, in which case the tap only slides it back.
     */
    public void bindMoreButton() {
        hasActionButton = true;
        actionButtonImage.setVisibility(View.VISIBLE);
        actionButtonImage.setBackgroundResource(R.mipmap.more);
        actionButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionButtonSlidOut) {
                    slideActionButtonIn();
                } else {
                    showMoreMenu();
                }
            }
        });
    }

    /**
     * Same as bindMoreButton, but the icon is the key-allot one and a tap opens the channel menu
     * directly.
     */
    public void bindKeyAllotButton() {
        hasActionButton = true;
        actionButtonImage.setVisibility(View.VISIBLE);
        actionButtonImage.setBackgroundResource(R.mipmap.black_key_allot_order);
        actionButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionButtonSlidOut) {
                    slideActionButtonIn();
                } else {
                    showKeyAllotMenu();
                }
            }
        });
    }

    /**
     * Builds a new full-screen focusable popup on each call and keeps it in morePopup so the item
     * handlers can dismiss it.
     */
    private void showMoreMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.show_more_activity_popup, null);
        morePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        sendBackImage = view.findViewById(R.id.iv_send_back_popup);
        keyAllotImage = view.findViewById(R.id.iv_key_allot_popup);
        cancelImage = view.findViewById(R.id.iv_cancel_popup);
        sendBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send-back closes the menu first, then repeats the updateByCourier check and the
                // confirmation used elsewhere, sending fiSendstatus 0 through receiveOrder.
                morePopup.dismiss();
                List<String> permissions = AppSettings.INSTANCE.getPermissions();
                if (permissions.contains("waimai:deliver:updateByCourier")) {
                    DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "提示", "是否将订单退回？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                            params.put("fiTid", orderDetails.getFiTid());
                            params.put("fiSendstatus", "0");
                            showLoading();
                            orderApi.receiveOrder(params);
                        }
                    }, null, "是", "否");
                } else {
                    showToastMessage("您没有退回的权限");
                }
            }
        });

        keyAllotImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopup.dismiss();
                // Key-allot closes this menu and opens the channel menu in its place.
                showKeyAllotMenu();
            }
        });

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopup.dismiss();
            }
        });
        morePopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Offers push to Meituan, Fengniao, Dada and Jiaoma, each usable once: a channel whose
     * callback or result already exists on the entity is refused with a toast. Meituan, Fengniao
     * and Jiaoma ask for confirmation first; Dada sends at once and also passes fiDistrict.
     */
    private void showKeyAllotMenu() { //一键发单
        View view = LayoutInflater.from(this).inflate(R.layout.key_allot_order_popup, null);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mtPushOrderLayout = view.findViewById(R.id.ll_mt_push_order);
        fnPushOrderLayout = view.findViewById(R.id.ll_fn_push_order);
        ddPushOrderLayout = view.findViewById(R.id.ll_dd_push_order);
        jmPushOrderLayout = view.findViewById(R.id.ll_jm_push_order);
        mtPushOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler dismisses the popup before any check, so a refused choice still
                // closes the menu.
                popup.dismiss();
                if (orderDetails != null) {
                    if (orderDetails.getMeituanCallback() == null) {
                        List<String> permissions = AppSettings.INSTANCE.getPermissions();
                        if (permissions.contains("waimai:meituan:createByShop")) {
                            DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "", "是否发单到美团？", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // orderDetails is checked again because the confirmation can
                                    // be answered later.
                                    if (orderDetails != null) {
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                        params.put("fiTid", orderDetails.getFiTid());
                                        showLoading();
                                        orderApi.publishMeituan(params);
                                    }
                                }
                            }, null, "是", "否");
                        } else {
                            showToastMessage("您没有美团一键发单权限");
                        }
                    } else {
                        showToastMessage("每个渠道仅限发单一次");
                    }
                }
            }
        });

        fnPushOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (orderDetails != null) {
                    if (orderDetails.getFengniaoCallback() == null) {
                        List<String> permissions = AppSettings.INSTANCE.getPermissions();
                        if (permissions.contains("waimai:fengniao:pushOrder")) {
                            DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "", "是否发单到蜂鸟？", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                    params.put("fiTid", orderDetails.getFiTid());
                                    showLoading();
                                    orderApi.publishFengniao(params);
                                }
                            }, null, "是", "否");
                        } else {
                            showToastMessage("您没有蜂鸟一键发单权限");
                        }
                    } else {
                        showToastMessage("每个渠道仅限发单一次");
                    }
                }
            }
        });

        ddPushOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (orderDetails != null) {
                    if (orderDetails.getDadaResultList() == null) {
                        List<String> permissions = AppSettings.INSTANCE.getPermissions();
                        // Either Dada permission allows the push.
                        if (permissions.contains("waimai:dada:addOrder") || permissions.contains("waimai:dada:sendOrder")) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                            params.put("fiTid", orderDetails.getFiTid());
                            params.put("fiDistrict", orderDetails.getFiDistrict());
                            showLoading();
                            orderApi.publishDada(params);
                        } else {
                            showToastMessage("您没有达达一键发单权限");
                        }
                    } else {
                        showToastMessage("每个渠道仅限发单一次");
                    }
                }
            }
        });

        jmPushOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (orderDetails != null) {
                    if (orderDetails.getJiaomaCallback() == null) {
                        List<String> permissions = AppSettings.INSTANCE.getPermissions();
                        if(permissions.contains("waimai:jiaoma:pushOrder")){
                            DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "", "是否发单到角马？", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                                    params.put("fiTid", orderDetails.getFiTid());
                                    showLoading();
                                    orderApi.publishJiaoma(params);
                                }
                            }, null, "是", "否");
                        }else{
                            showToastMessage("您没有角马一键发单权限");
                        }
                    }else{
                        showToastMessage("每个渠道仅限发单一次");
                    }
                }
            }
        });
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows ten cancel reasons; the chosen index plus one becomes order_cancel_code, e.g. the
     * fourth reason, index 3, sends 4, and its text is sent as the description.
     */
    private void showFengniaoCancelPicker() {
        final List<String> reasons = new ArrayList<>();
        reasons.add("物流原因：订单长时间未分配骑手");
        reasons.add("物流原因：分配骑手后，骑手长时间未取件");
        reasons.add("物流原因：骑手告知不配送，让取消订单");
        reasons.add("商品缺货/无法出货/已售完");
        reasons.add("商户联系不上门店/门店关门了");
        reasons.add("商户发错单");
        reasons.add("商户/顾客自身定位错误");
        reasons.add("商户改其他第三方配送");
        reasons.add("顾客下错单/临时不想要了");
        reasons.add("顾客自取/不在家/要求另改时间配送");
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                int cancelOrderReasonCode = 0;
                switch (options1) {
                    case 0:
                        cancelOrderReasonCode = 1;
                        break;
                    case 1:
                        cancelOrderReasonCode = 2;
                        break;
                    case 2:
                        cancelOrderReasonCode = 3;
                        break;
                    case 3:
                        cancelOrderReasonCode = 4;
                        break;
                    case 4:
                        cancelOrderReasonCode = 5;
                        break;
                    case 5:
                        cancelOrderReasonCode = 6;
                        break;
                    case 6:
                        cancelOrderReasonCode = 7;
                        break;
                    case 7:
                        cancelOrderReasonCode = 8;
                        break;
                    case 8:
                        cancelOrderReasonCode = 9;
                        break;
                    case 9:
                        cancelOrderReasonCode = 10;
                        break;
                    default:
                        break;
                }


                Map<String, Object> params = new HashMap<>();
                params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                // The partner order code comes from the Fengniao callback, which must not be null
                // here, and order_cancel_reason_code is the constant 2.
                params.put("partner_order_code", orderDetails.getFengniaoCallback().getFnOrderId());
                params.put("order_cancel_reason_code", 2);
                params.put("order_cancel_code", cancelOrderReasonCode);
                params.put("order_cancel_description", reasons.get(options1));
                showLoading();
                orderApi.cancelFengniao(params);
            }
        }).setSubmitText("确定")
                .setCancelText("取消")
                .isDialog(false)
                .setSubCalSize(18)
                .setSubmitColor(getResources().getColor(R.color.color_blue_02a3d9))
                .setCancelColor(getResources().getColor(R.color.color_blue_02a3d9))
                .setContentTextSize(18)
                .build();
        pickerView.setPicker(reasons);
        pickerView.show();
    }

    /**
     * Maps the three reasons by position to PARTNER_REASON, DELIVER_REASON and OTHER.
     */
    private void showMeituanCancelPicker(){
        final List<String> reasons = new ArrayList<>();
        reasons.add("其他接入方原因");
        reasons.add("其他美团配送原因");
        reasons.add("其他原因");
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String errorId = "";
                switch (options1) {
                    case 0:
                        errorId = "PARTNER_REASON";
                        break;
                    case 1:
                        errorId = "DELIVER_REASON";
                        break;
                    case 2:
                        errorId = "OTHER";
                        break;
                    default:
                        break;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                params.put("fiTid", orderDetails.getFiTid());
                // The Meituan delivery and peisong ids come from the callback, which must not be
                // null here; the reason text is sent alongside the id.
                params.put("deliveryId", orderDetails.getMeituanCallback().getMtDeliveryId());
                params.put("mtPeisongId", orderDetails.getMeituanCallback().getMtPeisongId());
                params.put("cancelOrderReasonId", errorId);
                params.put("cancelReason",reasons.get(options1));
                showLoading();
                orderApi.cancelMeituan(params);
            }
        }).setSubmitText("确定")
                .setCancelText("取消")
                .isDialog(false)
                .setSubCalSize(18)
                .setSubmitColor(getResources().getColor(R.color.color_blue_02a3d9))
                .setCancelColor(getResources().getColor(R.color.color_blue_02a3d9))
                .setContentTextSize(18)
                .build();
        pickerView.setPicker(reasons);
        pickerView.show();
    }

    /**
     * Checks in order and stops at the first label set: send status 9 gives 已完成 and fiStatus 1
     * gives 已出餐, each only with updateByCourier. Then brands 27, 40, 50 and 91 choose among 分店,
     * 已到店 and 无法操作 from the chosen shop and permissions; other brands get 已到店 with
     * waimai:deliver:realbuy, else 无法操作. getFiSendstatus must not be null.
     */
    public void updateRightButton() {
        if (orderDetails.getFiSendstatus().equals("9")) {
            List<String> permissions = AppSettings.INSTANCE.getPermissions();
            if (permissions.contains("waimai:deliver:updateByCourier")) {
                rightButtonText.setText("已完成");
                return;
            }
        }

        String fiStatus = orderDetails.getFiStatus(); //出餐状态
        // Without updateByCourier, a send status of 9 or fiStatus 1 falls through to the brand
        // checks below.
        if (!TextUtils.isEmpty(fiStatus) && fiStatus.equals("1")) { //出餐了
            List<String> permissions = AppSettings.INSTANCE.getPermissions();
            if (permissions.contains("waimai:deliver:updateByCourier")) {
                rightButtonText.setText("已出餐");
                return;
            }
        }

        if (brandId == 27 || brandId == 40 || brandId == 50 || brandId == 91) {
            // With no shop chosen: an empty fiStatus gives 分店 without any permission check,
            // fiStatus 1 gives 无法操作, and any other value needs waimai:deliver:chooseShop for 分店.
            if (TextUtils.isEmpty(orderDetails.getFiBuyStoreId())) { //未选择店铺字段为空
                if (!TextUtils.isEmpty(fiStatus)) {
                    if (TextUtils.isEmpty(fiStatus) || fiStatus.equals("1")) {
                        rightButtonText.setText("无法操作");
                    } else {
                        List<String> permissions = AppSettings.INSTANCE.getPermissions();
                        if (permissions.contains("waimai:deliver:chooseShop")) {
                            rightButtonText.setText("分店");
                        } else {
                            rightButtonText.setText("无法操作");
                        }
                    }
                } else {
                    rightButtonText.setText("分店");
                }
            } else { //已选择店铺
                // With a shop chosen, realbuy gives 已到店; without it the same rules as the no-shop
                // case apply.
                List<String> permissions = AppSettings.INSTANCE.getPermissions();
                if (permissions.contains("waimai:deliver:realbuy")) {
                    rightButtonText.setText("已到店");
                } else {
                    if (!TextUtils.isEmpty(fiStatus)) {
                        if (TextUtils.isEmpty(fiStatus) || fiStatus.equals("1")) {
                            rightButtonText.setText("无法操作");
                        } else {
                            if (AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:chooseShop")) {
                                rightButtonText.setText("分店");
                            } else {
                                rightButtonText.setText("无法操作");
                            }
                        }
                    } else {
                        rightButtonText.setText("分店");
                    }
                }
            }
        } else {
            List<String> permissions = AppSettings.INSTANCE.getPermissions();
            if (permissions.contains("waimai:deliver:realbuy")) {
                rightButtonText.setText("已到店");
            } else {
                rightButtonText.setText("无法操作");
            }
        }
    }

    /**
     * 取消发单原因选择，0、1为达达，2为角马
     */
    public void showCancelReasonPicker(final int channel) {
        // The ten reasons map by position to Dada reason ids 1 to 5, 34 to 37 and 1000, e.g. the
        // sixth reason, index 5, sends 34.
        final List<String> reasons = new ArrayList<>();
        reasons.add("没有配送员接单");
        reasons.add("配送员没来取货");
        reasons.add("配送员态度太差");
        reasons.add("顾客取消订单");
        reasons.add("订单填写错误");
        reasons.add("配送员让我取消此单");
        reasons.add("配送员不愿上门取货");
        reasons.add("我不需要配送了");
        reasons.add("配送员以各种理由表示无法完成订单");
        reasons.add("其他");
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                int cancelReasonId = 0;
                switch (options1) {
                    case 0:
                        cancelReasonId = 1;
                        break;
                    case 1:
                        cancelReasonId = 2;
                        break;
                    case 2:
                        cancelReasonId = 3;
                        break;
                    case 3:
                        cancelReasonId = 4;
                        break;
                    case 4:
                        cancelReasonId = 5;
                        break;
                    case 5:
                        cancelReasonId = 34;
                        break;
                    case 6:
                        cancelReasonId = 35;
                        break;
                    case 7:
                        cancelReasonId = 36;
                        break;
                    case 8:
                        cancelReasonId = 37;
                        break;
                    case 9:
                        cancelReasonId = 1000;
                        break;
                    default:
                        break;
                }
                // Channels 0 and 1 send the same cancelDada request with the numeric id and
                // fiDistrict; channel 2 sends the reason text itself as cancelReasonId to
                // cancelJiaoma; any other channel sends nothing.
                if (channel != 0 && channel != 1) {
                    if (channel == 2) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                        params.put("fiTid", orderDetails.getFiTid());
                        params.put("cancelReasonId", reasons.get(options1));
                        showLoading();
                        orderApi.cancelJiaoma(params);
                    }
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                    params.put("fiTid", orderDetails.getFiTid());
                    params.put("cancelReasonId", cancelReasonId);
                    params.put("fiDistrict", orderDetails.getFiDistrict());
                    showLoading();
                    orderApi.cancelDada(params);
                }
            }
        }).setSubmitText("确定")
                .setCancelText("取消")
                .isDialog(false)
                .setSubCalSize(18)
                .setSubmitColor(getResources().getColor(R.color.color_blue_02a3d9))
                .setCancelColor(getResources().getColor(R.color.color_blue_02a3d9))
                .setContentTextSize(18)
                .build();
        pickerView.setPicker(reasons);
        pickerView.show();
    }

    /**
     * Opens a full-screen popup listing the discounts through DiscountDetailsAdapter; only the
     * close icon dismisses it.
     */
    public void showActivityDiscounts(List<OrderDetailsEntity.ActivityListBean> list) {
        View view = LayoutInflater.from(this).inflate(R.layout.discounts_details_popup, null);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        discountsListView = view.findViewById(R.id.lv_discounts_details);
        closeDiscountsImage = view.findViewById(R.id.iv_close_popup);
        closeDiscountsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        DiscountDetailsAdapter adapter = new DiscountDetailsAdapter(this, list);
        discountsListView.setAdapter(adapter);
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Dispatches on view id, and for the two bottom buttons on their current label text, so labels
     * written by updateLeftButton and updateRightButton must match these strings exactly; a label
     * such as 无法操作 matches nothing and the tap does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_qr_code_receiver_order_details_activity:
                if (!TextUtils.isEmpty(orderDetails.getFiTidView())) {
                    // The code is generated at 700 by 700 pixels with no logo from the tid-view
                    // text; an empty value shows nothing.
                    Bitmap bitmap = CodeUtils.createImage(orderDetails.getFiTidView(), 700, 700, null);
                    showZxingCode(bitmap);
                }
                break;
            case R.id.tv_left_receive_order_details_activity:
                String leftTag = leftButtonText.getText().toString().trim();
                if (leftTag.equals("分单")) {
                    Intent intent = new Intent(ReceiveOrderDetailsActivity.this, OrderAllotActivity.class);
                    // OrderAllotActivity receives the entity's fiId under "orderId".
                    intent.putExtra("orderId", orderDetails.getFiId());
                    startActivity(intent);
                } else if (leftTag.equals("退回")) {
                    DialogHelper.showDialog(ReceiveOrderDetailsActivity.this, "提示", "是否将订单退回？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                            params.put("fiTid", orderDetails.getFiTid());
                            params.put("fiSendstatus", "0");
                            showLoading();
                            orderApi.receiveOrder(params);
                        }
                    }, null, "是", "否");
                } else if (leftTag.equals("添加小费")) {
                    showAddTipDialog(orderDetails.getFiTid());
                }
                break;
            case R.id.tv_right_receive_order_details_activity:
                String rightTag = rightButtonText.getText().toString().trim();
                // The right button walks a status chain: 已出餐 sends fiSendstatus 9, a status of 9
                // then makes updateRightButton show 已完成, and confirming that sends 2.
                if (rightTag.equals("已完成")) {
                    showCompletedConfirm();
                } else if (rightTag.equals("已出餐")) { //更改订单状态
                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                    params.put("fiTid", orderDetails.getFiTid());
                    params.put("fiSendstatus", "9");
                    showLoading();
                    orderApi.receiveOrder(params);
                } else if (rightTag.equals("已到店")) {
                    // 已到店 submits the tid under "tids" with both amounts 0.
                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                    params.put("tids", orderDetails.getFiTid());
                    params.put("payNeedamt", 0);
                    params.put("payRealamt", 0);
                    showLoading();
                    orderApi.submitOrder(params);
                } else if (rightTag.equals("分店")) { //加载店铺设置分店
                    // The shop list asks for page 1 with 10000 rows, filtered by the order's area
                    // and brand; the tid is passed along so showShopPicker can send it.
                    List<String> permissionsList = AppSettings.INSTANCE.getPermissions();
                    if (permissionsList.contains("waimai:shop:list")) {
                        final String tid = orderDetails.getFiTid();
                        Map<String, Object> params = new HashMap<>();
                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                        params.put("page", 1);
                        params.put("rows", 10000);
                        params.put("city", orderDetails.getFiArea());
                        params.put("brandId", orderDetails.getFiBrandId());
                        showLoading();
                        orderApi.loadCostaShop(params, tid);
                    } else {
                        showToastMessage("您没有获取分店列表的权限");
                    }
                } else if (rightTag.equals("配送信息")) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                    params.put("fiTid", orderDetails.getFiTid());
                    showLoading();
                    orderApi.showDeliveryInfo(params);
                }
                break;
            case R.id.tv_delivery_info:
                // The delivery-info query goes to the channel recorded on the order: Jiaoma and
                // Fengniao by tid, Meituan by its delivery and peisong ids; other channels send
                // nothing.
                if (deliveryInfoText.getText().equals("配送信息")) {
                    int pushChannel = orderDetails.getPushOrderChannel().getPushChannel();
                    if (pushChannel == 2) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                        params.put("fiTid", orderDetails.getFiTid());
                        showLoading();
                        orderApi.showJmDeliveryInfo(params);
                    }else if(pushChannel == 3){
                        Map<String, Object> params = new HashMap<>();
                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                        params.put("deliveryId", orderDetails.getMeituanCallback().getMtDeliveryId());
                        params.put("mtPeisongId", orderDetails.getMeituanCallback().getMtPeisongId());
                        showLoading();
                        orderApi.showMtDeliveryInfo(params);
                    }else if(pushChannel == 4){
                        Map<String, Object> params = new HashMap<>();
                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                        params.put("fiTid", orderDetails.getFiTid());
                        showLoading();
                        orderApi.showFnDeliveryInfo(params);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation in a popup; confirming sends fiSendstatus 2, plus fiState 999 for
     * brands 47 and 57, and closes the popup right after the request starts.
     */
    public void showCompletedConfirm() {
        View view = LayoutInflater.from(this).inflate(R.layout.sure_completed_popup, null);
        sureCompletedPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView cancel = view.findViewById(R.id.tv_cancel_sure_completed_popup);
        TextView sure = view.findViewById(R.id.tv_sure_sure_completed_popup);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureCompletedPopup.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                params.put("fiTid", orderDetails.getFiTid());
                params.put("fiSendstatus", "2");
                if (brandId == 47 || brandId == 57) {
                    params.put("fiState", "999");
                }
                showLoading();
                orderApi.receiveOrder(params);
                sureCompletedPopup.dismiss();
            }
        });

        sureCompletedPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the bitmap in a full-screen popup; a tap on the surrounding layout closes it.
     */
    private void showZxingCode(Bitmap bitmap) {
        View view = LayoutInflater.from(this).inflate(R.layout.zxing_code_popup, null);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        zxingCodeImage = view.findViewById(R.id.iv_code_zxing_code_popup);
        zxingCodeLayout = view.findViewById(R.id.rl_zxing_code_popup);
        zxingCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        zxingCodeImage.setImageBitmap(bitmap);
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Lists shop names in the order of entity.getRows(), so the picked index also selects the shop
     * id sent as fiBuyStoreId with fiMakeStatus 0. The chooseShop permission is checked only when
     * a shop is picked; a null entity shows nothing.
     */
    public void showShopPicker(final CostaShopEntity entity, final String tid) {
        if (entity != null) {
            final List<CostaShopEntity.RowsBean> shops = entity.getRows();
            List<String> shopName = new ArrayList<>();
            for (int i = 0; i < shops.size(); i++) {
                shopName.add(shops.get(i).getName());
            }
            OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    List<String> permissions = AppSettings.INSTANCE.getPermissions();
                    if (permissions.contains("waimai:deliver:chooseShop")) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                        params.put("fiTid", tid);
                        params.put("fiBuyStoreId", shops.get(options1).getId());
                        params.put("fiMakeStatus", 0);
                        showLoading();
                        orderApi.chooseShop(params);
                    } else {
                        showToastMessage("您没有选择分店的权限");
                    }
                }
            }).setSubmitText("确定")
                    .setCancelText("取消")
                    .isDialog(false)
                    .setSubCalSize(18)
                    .setSubmitColor(getResources().getColor(R.color.color_blue_02a3d9))
                    .setCancelColor(getResources().getColor(R.color.color_blue_02a3d9))
                    .setContentTextSize(18)
                    .build();
            pickerView.setPicker(shopName);
            pickerView.show();
        }
    }

    /**
     * An empty amount, or one that does not parse as a float such as ".", is refused. Either tip
     * permission is accepted, the same as in updateLeftButton.
     */
    public void showAddTipDialog(final String tid) {
        View view = LayoutInflater.from(this).inflate(R.layout.add_tip_popup, null);
        // A new popup is built on each call and kept in addTipPopup.
        addTipPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        remarkEdit = view.findViewById(R.id.et_remark_add_tip_popup);
        tipMoneyEdit = view.findViewById(R.id.et_money_add_tip_popup);
        commitTipText = view.findViewById(R.id.tv_commit_add_tip_popup);
        commitTipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(tipMoneyEdit.getText().toString().trim())) {
                    showToastMessage("请输入小费金额");
                } else {
                    List<String> permissions = AppSettings.INSTANCE.getPermissions();
                    if (permissions.contains("waimai:dada:addTip") || permissions.contains("waimai:dada:addTips")) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                        params.put("fiTid", tid);
                        try {
                            // The trimmed text is sent as a Float, e.g. "5.5" becomes 5.5f; the
                            // remark is sent as info and fiDistrict comes from the loaded order.
                            params.put("tips", Float.parseFloat(tipMoneyEdit.getText().toString().trim()));
                        } catch (NumberFormatException e) {
                            showToastMessage("请输入小费金额");
                            return;
                        }
                        params.put("fiDistrict", orderDetails.getFiDistrict());
                        params.put("info", remarkEdit.getText().toString().trim());
                        showLoading();
                        orderApi.addTip(params);
                    } else {
                        showToastMessage("您没有添加小费权限");
                    }
                }
            }
        });
        addTipPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Offers two copy actions from the loaded order, each reporting failure while no order is
     * loaded.
     */
    public void showCopyMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.order_details_copy_popup, null);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        copyPhoneText = view.findViewById(R.id.tv_copy_phone);
        orderInfoText = view.findViewById(R.id.tv_order_info);
        copyCancelText = view.findViewById(R.id.tv_cancel);
        copyPhoneText.setOnClickListener(new View.OnClickListener() { //复制电话
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                StringBuffer buffer = new StringBuffer();
                if(orderDetails != null){
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", buffer
                            .append(TextUtils.isEmpty(orderDetails.getFiMobile()) ? "" : orderDetails.getFiMobile() + "  ").toString()));
                    showToastMessage("复制成功");
                    popup.dismiss();
                }else{
                    showToastMessage("复制失败");
                }
            }
        });

        orderInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                StringBuffer buffer = new StringBuffer();

                if(orderDetails != null){
                    // Prefix, district, address, name, mobile and note are joined, each non-empty
                    // one followed by two spaces except the prefix, which runs straight into the
                    // district.
                    buffer.append(TextUtils.isEmpty(orderDetails.getBrandPrefix()) ? "" : orderDetails.getBrandPrefix());
                    buffer.append(TextUtils.isEmpty(orderDetails.getFiDistrict()) ? "" : orderDetails.getFiDistrict() + "  ");
                    buffer.append(TextUtils.isEmpty(orderDetails.getFiAddress()) ? "" : orderDetails.getFiAddress() + "  ");
                    buffer.append(TextUtils.isEmpty(orderDetails.getFiName()) ? "" : orderDetails.getFiName() + "  ");
                    buffer.append(TextUtils.isEmpty(orderDetails.getFiMobile()) ? "" : orderDetails.getFiMobile() + "  ");
                    buffer.append(TextUtils.isEmpty(orderDetails.getFiNote()) ? "" : orderDetails.getFiNote() + "  ");

                    // Items are appended in list order as name, count and price; an empty or null
                    // list adds nothing.
                    if(orderDetails.getNewOrdersList() == null || orderDetails.getNewOrdersList().size() == 0){

                    }else{
                        for(int i = 0; i < orderDetails.getNewOrdersList().size(); i ++){
                            OrderDetailsEntity.NewOrdersListBean newOrdersListBean = orderDetails.getNewOrdersList().get(i);
                            buffer.append(newOrdersListBean.getOrName() + "  " + newOrdersListBean.getOrNum() + "  " + newOrdersListBean.getOrPrice() + "  ");
                            if(!TextUtils.isEmpty(newOrdersListBean.getOrDetail())){
                                // Combo details follow their item with no trailing separator, so
                                // the next item's name follows directly.
                                buffer.append("套餐详情" + "  " + newOrdersListBean.getOrDetail());
                            }
                        }
                    }

                    clipboard.setPrimaryClip(ClipData.newPlainText("text", buffer.toString()));
                    showToastMessage("复制成功");
                    popup.dismiss();
                }else{
                    showToastMessage("复制失败");
                }
            }
        });

        copyCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause()，实现地图生命周期管理
        mapView.onPause();
    }

    /**
     * The map view is destroyed together with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Builds one non-cancelable dialog on first use and shows it again on later calls; it stays up
     * until hideLoading.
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
     * Does nothing when no dialog was built or it is already hidden.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Both toast helpers call ToastUtils.show with the same arguments.
     */
    public void showToast(String message) { ToastUtils.show(this, message); }
    public void showToastMessage(String message){
        ToastUtils.show(this, message);
    }

    /**
     * Plans up to two biking routes, each with its own RoutePlanSearch whose BikingRouteListener
     * gets the map, two icons and a colour: rider to store in blue, then store to customer in
     * yellow. Without store coordinates only the rider marker is placed and no customer route is
     * tried.
     */
    private void planRoute() {
        double lat = App.getInstance().locationManager.getLatitude();
        double lng = App.getInstance().locationManager.getLongitude();
        LatLng currentLatLng = new LatLng(lat, lng);
        if (orderDetails != null) {
            if (orderDetails.getSysElemeId() != null) { //有商家坐标
                OrderDetailsEntity.SysElemeIdBean elemeIdBean = orderDetails.getSysElemeId();
                if (!TextUtils.isEmpty(elemeIdBean.getLatitude()) && !TextUtils.isEmpty(elemeIdBean.getLongitude())) {
                    String shopLat = orderDetails.getSysElemeId().getLatitude();
                    String shopLng = orderDetails.getSysElemeId().getLongitude();
                    // The rider route is searched only when latitude and longitude both differ
                    // from the store's; if either matches, the rider marker is placed instead.
                    if (lat != Double.parseDouble(shopLat) && lng != Double.parseDouble(shopLng)) {
                        RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
                        BikingRoutePlanOption routePlanBike = new BikingRoutePlanOption();
                        PlanNode stNode = PlanNode.withLocation(new LatLng(lat, lng));
                        PlanNode enNode = PlanNode.withLocation(new LatLng(Double.parseDouble(shopLat), Double.parseDouble(shopLng)));
                        routePlanSearch.setOnGetRoutePlanResultListener(new BikingRouteListener(this, baiduMap, R.mipmap.map_rider, R.mipmap.map_store,
                                getResources().getColor(R.color.color_blue_02a3d9)));
                        routePlanBike.from(stNode);
                        routePlanBike.to(enNode);
                        routePlanBike.ridingType(1); //电瓶车
                        routePlanSearch.bikingSearch(routePlanBike);
                    } else {
                        showRiderMarker(); //没有移动时 骑手图标
                    }

                    if (!TextUtils.isEmpty(orderDetails.getFiLatitude()) && !TextUtils.isEmpty(orderDetails.getFiLongitude())) {
                        String clientLat = orderDetails.getFiLatitude();
                        String clientLng = orderDetails.getFiLongitude();
                        // Store and customer coordinates are compared as strings, and both must
                        // differ for the customer route to be searched.
                        if (!(shopLat.equals(clientLat)) && !(shopLng.equals(clientLng))) {
                            RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
                            BikingRoutePlanOption routePlanBike = new BikingRoutePlanOption();
                            PlanNode stNode = PlanNode.withLocation(new LatLng(Double.parseDouble(shopLat), Double.parseDouble(shopLng)));
                            PlanNode enNode = PlanNode.withLocation(new LatLng(Double.parseDouble(clientLat), Double.parseDouble(clientLng)));
                            routePlanSearch.setOnGetRoutePlanResultListener(new BikingRouteListener(this, baiduMap, R.mipmap.map_store, R.mipmap.map_client,
                                    getResources().getColor(R.color.color_yellow_fc7f2a)));
                            routePlanBike.from(stNode);
                            routePlanBike.to(enNode);
                            routePlanBike.ridingType(1); //电瓶车
                            routePlanSearch.bikingSearch(routePlanBike);
                        }
                    }
                } else { //没坐标
                    showRiderMarker();
                }
            } else { //没坐标
                showRiderMarker();
            }
        }
    }

    /**
     * Adds a rider icon at the current location, centres the map there and then zooms to level 15;
     * each call adds another overlay.
     */
    public void showRiderMarker() {
        double lat = App.getInstance().locationManager.getLatitude();
        double lng = App.getInstance().locationManager.getLongitude();
        LatLng riderLatLng = new LatLng(lat, lng);

        BitmapDescriptor bitmapMarker = BitmapDescriptorFactory.fromResource(R.mipmap.map_rider);
        MarkerOptions option = new MarkerOptions().position(riderLatLng).icon(bitmapMarker);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
        baiduMap.setMapStatus(msu);
        msu = MapStatusUpdateFactory.zoomTo(15f);
        baiduMap.setMapStatus(msu);
    }

    /**
     * This callback and the others before onFling do nothing and return false.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Only a rightward fling of more than 50 pixels from the down point slides the action button
     * out, and only when it is not already out; returning false leaves the touch to the scroll
     * view.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Either event can be null, so the fling is ignored then.
        if (e1 == null || e2 == null) {
            return false;
        }

        if (e2.getX() - e1.getX() > 50 && Math.abs(velocityX) > 0) {
            if (!actionButtonSlidOut) {
                slideActionButtonOut();
            }
        }
        return false;
    }

    /**
     * 滑出操作按钮
     */
    public void slideActionButtonOut() {
        // The button moves right by half its width plus the gap to the screen edge, leaving half
        // of it on screen; e.g. width 120, right edge 1000 and screen 1080 give 60 + 80 = 140, so
        // it ends at 1020 to 1140 with 60 pixels visible.
        int halfWidth = actionButtonImage.getWidth() / 2;
        int btnRight = actionButtonImage.getRight(); //离左侧
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        final int offset = halfWidth + (screenWidth - btnRight);
        // The offset is kept so slideActionButtonIn can move back by the same amount.
        actionButtonOffset = offset;
        AnimationSet animationSet = new AnimationSet(true); //是否使用同一差值器
        TranslateAnimation animation = new TranslateAnimation(0, offset, 0, 0);
        animation.setDuration(200); //设置执行时间
        animationSet.addAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                actionButtonImage.clearAnimation(); //清除动画效果，否则位置会恢复
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionButtonImage.getLayoutParams();
                // Lowering rightMargin by the offset makes the laid-out position match where the
                // animation left the view; this assumes the button is placed by its right margin
                // in a RelativeLayout.
                params.rightMargin -= offset;
                actionButtonImage.setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animationSet.setFillAfter(true);
        // The flag is set before the 200 ms animation, so a tap during it already slides the
        // button back.
        actionButtonSlidOut = true;
        actionButtonImage.startAnimation(animationSet);
    }

    /**
     * 滑入操作按钮
     */
    public void slideActionButtonIn() {
        // The button moves back by the offset it was slid out by.
        final int offset = actionButtonOffset;
        AnimationSet animationSet = new AnimationSet(true); //是否使用同一差值器
        TranslateAnimation animation = new TranslateAnimation(0, -offset, 0, 0);
        animation.setDuration(200); //设置执行时间
        animationSet.addAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                actionButtonImage.clearAnimation(); //清除动画效果，否则位置会恢复
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionButtonImage.getLayoutParams();
                // Adding the offset back restores the right margin from before
                // slideActionButtonOut.
                params.rightMargin += offset;
                actionButtonImage.setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animationSet.setFillAfter(true);
        // Cleared at once, so a later fling can slide the button out again.
        actionButtonSlidOut = false;
        actionButtonImage.startAnimation(animationSet);
    }
}
