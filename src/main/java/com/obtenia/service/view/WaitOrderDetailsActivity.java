/*
 * Shows one order that is waiting to be accepted. It loads the order by the id in the launching
 * intent, then fills the store, customer, time, goods, fee and allot sections, and asks the Baidu
 * route search for cycling routes on the map. onCreate must set the layout, build the presenter
 * and bind every view before the load request goes out, because showOrderDetails writes straight
 * into those views. showOrderDetails also keeps the entity in orderDetails, which the click
 * handlers and the copy popup read later. Allotting and accepting are offered only when the user's
 * permission list holds the matching strings. Tapping the map makes it full screen until its close
 * button is pressed.
 */
package com.obtenia.service.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obtenia.service.R;
import com.obtenia.service.adapter.DiscountDetailsAdapter;
import com.obtenia.service.adapter.OrderDetailsAdapter;
import com.obtenia.service.base.App;
import com.obtenia.service.base.BaseActivity;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.order.WaitOrderDetailsPresenter;
import com.obtenia.service.entity.OrderDetailsEntity;
import com.obtenia.service.media.ImageUtils;
import com.obtenia.service.media.DialogHelper;
import com.obtenia.service.media.map.BikingRouteListener;
import com.obtenia.service.media.TitleBarBuilder;
import com.obtenia.service.media.ToastUtils;
import com.obtenia.service.widget.MyListView;
import com.obtenia.service.widget.LoadingDialog;
import com.obtenia.service.widget.OrderAmountPopup;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述:待接单详情
 */
public class WaitOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created once in onCreate and used for two requests: loadOrderDetails at start and
     * acceptOrder after the accept dialog is confirmed.
     */
    private WaitOrderDetailsPresenter presenter;
    /**
     * Stays null until the first showLoading call builds it, and is reused after that.
     */
    private LoadingDialog loadingDialog;

    private NestedScrollView scrollView;
    private TextView storeNameText;
    private TextView storeAddressText;
    private TextView storeDistanceText;
    private TextView clientNameText;
    private ImageView clientPhoneButton;
    private TextView virtualPhoneText;
    private TextView clientAddressText;
    private TextView clientDistanceText;
    private LinearLayout ordersTimeLayout;
    private TextView ordersTimeText;
    private LinearLayout predictTimeLayout;
    private TextView predictTimeText;
    private LinearLayout orderStoreLayout;
    private TextView ordersStoreText;
    private TextView noteText;
    private TextView discountsText;
    private MyListView goodsListView;
    private TextView shippingFeeText;
    private RelativeLayout shippingFeeLayout;
    private ImageView shippingFeeArrow;
    private LinearLayout invoiceValueLayout;
    private TextView invoiceValueText;
    private LinearLayout arrivalAmountLayout;
    private TextView arrivalAmountText;
    private LinearLayout allotLayout;
    private RelativeLayout allotArrowLayout;
    private ImageView allotArrowImage;
    private LinearLayout orderStatusLayout;
    private TextView orderStatusText;
    private LinearLayout allotDistanceLayout;
    private TextView allotDistanceText;
    private LinearLayout estimatedCostLayout;
    private TextView estimatedCostText;
    private LinearLayout actualCostLayout;
    private TextView actualCostText;
    private LinearLayout couponFeeLayout;
    private TextView couponFeeText;
    private LinearLayout cancelBillMoneyLayout;
    private TextView cancelBillMoneyText;
    private TextView tidText;
    private LinearLayout orderAllotInfoLayout;
    private TextView allotOrderText;
    private TextView receiveOrderButton;
    private BaiduMap baiduMap;
    private MapView mapView;
    private LinearLayout allotDetailsLayout;
    private ImageView mapCloseButton;
    private LinearLayout bottomButtonLayout;
    private TextView costText;

    /**
     * True while the invoice-value and arrival-amount rows under the shipping fee are hidden. The
     * shipping-fee row's click handler flips it and picks the arrow image from it. It starts true
     * to match the collapsed state that showOrderDetails sets up.
     */
    private boolean shippingFeeCollapsed = true;
    /**
     * Same role for the allot details block: true means the block is hidden, and the next tap on
     * its arrow row fills it from the order and shows it.
     */
    private boolean allotDetailsCollapsed = true;

    /**
     * Holds the entity last passed to showOrderDetails and is null until then. planRoutes, onClick
     * and the copy popup read it; the copy actions report failure while it is null.
     */
    private OrderDetailsEntity orderDetails;
    /**所有抵扣清单*/
    private ListView discountListView;
    /**
     * Both discount popup views are looked up again each time showDiscounts inflates a new popup,
     * so they always point at the latest one.
     */
    private ImageView discountCloseButton;

    //pop
    private TextView popNameHintText;
    private TextView popCancelText;
    private TextView popSureText;

    /**
     * Like the pop fields above, these three are rebound on every showCopyPopup call to the views
     * of the popup just inflated.
     */
    private TextView copyPhoneText;
    private TextView orderInfoText;
    private TextView copyCancelText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar and initViews, since both find their views by
        // id in it.
        setContentView(R.layout.wait_order_details_activity);
        //订单ID
        String tid = this.getIntent().getStringExtra("orderId");
        // The order id is passed on unchanged and is null if the intent carried no "orderId"
        // extra.
        presenter = new WaitOrderDetailsPresenter(this);
        initTitleBar();
        // initViews must run before loadOrderDetails so that every field showOrderDetails writes
        // to is already bound.
        initViews();
        //初始化数据
        Map<String, Object> params = new HashMap<>();
        // The only request parameter is the saved login token; the order id travels as a separate
        // argument.
        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
        // The dialog is shown before the request starts and is built non-cancellable, so it stays
        // up until hideLoading is called.
        this.showLoading();
        presenter.loadOrderDetails(tid, params);

        // The view with id ns is the same one initViews stores in scrollView; here it gets
        // bottom-sheet behaviour from its coordinator layout parent.
        CoordinatorLayout coordinatorLayout = findViewById(R.id.cl);
        View nestedScrollView = coordinatorLayout.findViewById(R.id.ns);
        final BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(nestedScrollView);
        // Both callbacks are empty, so the sheet's state changes and sliding affect nothing else
        // on screen.
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

    }

    /**
     * The left icon closes the activity. The blue right-hand text opens the copy popup, whose copy
     * actions report failure until the order has loaded.
     */
    private void initTitleBar(){
        new TitleBarBuilder(this, R.id.titlebar_wait_order_details_activity)
                .setCenterText("订单详情")
                .setLeftIcon(R.mipmap.back)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setStatusBarLightBackground(lightStatusBar)
                .setRightText("复制")
                .setRightTextColor(R.color.color_blue_02a3d9)
                .setRightTextClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCopyPopup();
                    }
                })
        ;
    }

    /**
     * Binds every detail view, sizes the map, wires full-screen map mode and sets up the allot and
     * accept buttons from the user's permissions. It writes no order data; showOrderDetails does
     * that.
     */
    private void initViews(){

        mapView = findViewById(R.id.map_wait_order_details_activity);
        baiduMap = mapView.getMap();
        // The zoom buttons are hidden, but code still sets the zoom in showDefaultLocation and
        // when full-screen mode is left.
        mapView.showZoomControls(false);

        scrollView = findViewById(R.id.ns);
        storeNameText = findViewById(R.id.tv_store_name_wait_order_details_activity);
        storeAddressText = findViewById(R.id.tv_store_address_wait_order_details_activity);
        clientNameText = findViewById(R.id.tv_client_name_wait_order_details_activity);
        clientPhoneButton = findViewById(R.id.iv_client_phone_wait_order_details_activity);
        virtualPhoneText = findViewById(R.id.tv_phone_virtual_wait_order_details_activity);
        clientAddressText = findViewById(R.id.tv_client_address_wait_order_details_activity);
        ordersTimeLayout = findViewById(R.id.ll_orders_time_wait_order_details_activity);
        ordersTimeText = findViewById(R.id.tv_orders_time_wait_order_details_activity);
        predictTimeLayout = findViewById(R.id.ll_predict_time_wait_order_details_activity);
        predictTimeText = findViewById(R.id.tv_predict_time_wait_order_details_activity);
        orderStoreLayout = findViewById(R.id.ll_order_store_wait_order_details_activity);
        ordersStoreText = findViewById(R.id.tv_orders_store_wait_order_details_activity);
        noteText = findViewById(R.id.tv_note_wait_order_details_activity);
        discountsText = findViewById(R.id.tv_order_discounts_details_wait_order_details_activity);
        goodsListView = findViewById(R.id.lv_order_details_wait_order_details_activity);
        shippingFeeText = findViewById(R.id.tv_shipping_fee_wait_order_details_activity);
        shippingFeeLayout = findViewById(R.id.rl_shipping_fee_wait_order_details_activity);
        shippingFeeArrow = findViewById(R.id.iv_shipping_fee_wait_order_details_activity);
        invoiceValueLayout = findViewById(R.id.ll_invoice_value_wait_order_details_activity);
        invoiceValueText = findViewById(R.id.tv_invoice_value_wait_order_details_activity);
        arrivalAmountLayout = findViewById(R.id.ll_arrival_amount_wait_order_details_activity);
        arrivalAmountText = findViewById(R.id.tv_arrival_amount_wait_order_details_activity);
        allotLayout = findViewById(R.id.ll_allot_order_details_wait_order_details_activity);
        allotArrowLayout = findViewById(R.id.rl_allot_order_details_wait_order_details_activity);
        allotArrowImage = findViewById(R.id.iv_allot_order_details_wait_order_details_activity);
        orderStatusLayout = findViewById(R.id.ll_order_status_wait_order_details_activity);
        orderStatusText = findViewById(R.id.tv_order_status_wait_order_details_activity);
        allotDistanceLayout = findViewById(R.id.ll_allot_distance_wait_order_details_activity);
        allotDistanceText = findViewById(R.id.tv_allot_distance_wait_order_details_activity);
        estimatedCostLayout = findViewById(R.id.ll_estimated_cost_wait_order_details_activity);
        estimatedCostText = findViewById(R.id.tv_estimated_cost_wait_order_details_activity);
        actualCostLayout = findViewById(R.id.ll_actual_costs_wait_order_details_activity);
        actualCostText = findViewById(R.id.tv_actual_costs_wait_order_details_activity);
        couponFeeLayout = findViewById(R.id.ll_coupon_fee_wait_order_details_activity);
        couponFeeText = findViewById(R.id.tv_coupon_fee_wait_order_details_activity);
        cancelBillMoneyLayout = findViewById(R.id.ll_cancel_bill_money_wait_order_details_activity);
        cancelBillMoneyText = findViewById(R.id.tv_cancel_bill_money_wait_order_details_activity);
        tidText = findViewById(R.id.tv_order_tid_wait_order_details_activity);
        orderAllotInfoLayout = findViewById(R.id.ll_order_allot_info_wait_order_details_activity);
        allotOrderText = findViewById(R.id.tv_allot_order_wait_order_details_activity);
        receiveOrderButton = findViewById(R.id.tv_receive_order_wait_order_details_activity);
        allotDetailsLayout = findViewById(R.id.ll_allot_details_wait_order_details_activity);
        storeDistanceText = findViewById(R.id.tv_store_distance_wait_order_details_activity);
        clientDistanceText = findViewById(R.id.tv_client_distance_wait_order_details_activity);
        bottomButtonLayout = findViewById(R.id.ll_bottem_btn_wait_order_details_activity);
        costText = findViewById(R.id.tv_cost_wait_order_details_activity);
        mapCloseButton = findViewById(R.id.iv_map_close_wait_order_details_activity);
        // The close button is shown only while the map is in full-screen mode.
        mapCloseButton.setVisibility(View.GONE);

        //地图大小
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // Screens taller than 1400 pixels give the map three fifths of their height, dividing
        // first: a 1920-pixel screen gives 1920/5 = 384, times 3 = 1152 pixels. Shorter screens
        // get a fixed 310 dp, converted to pixels.
        if(dm.heightPixels>1400){
            int mapHeight = (dm.heightPixels/5)*3;
            // The cast requires the map's parent to be a RelativeLayout. The params are changed
            // and then set back so that the new height takes effect.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mapView.getLayoutParams();
            layoutParams.height = mapHeight;
            mapView.setLayoutParams(layoutParams);
        }else{
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mapView.getLayoutParams();
            layoutParams.height = ImageUtils.dpToPx(this,310);
            mapView.setLayoutParams(layoutParams);
        }

        // A tap anywhere on the map enters full-screen mode. A tap on a point of interest returns
        // false and does nothing here.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            /**
             * 地图单击事件回调函数
             *
             * @param latLng 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng latLng) {
                // Hiding the details sheet and the bottom buttons leaves only the map on screen.
                // The close button is shown so the mode can be left.
                scrollView.setVisibility(View.GONE);
                mapCloseButton.setVisibility(View.VISIBLE);
                bottomButtonLayout.setVisibility(View.GONE);

                //地图大小
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // The map takes the full display height in pixels.
                int mapHeight = dm.heightPixels;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mapView.getLayoutParams();
                layoutParams.height = mapHeight;
                mapView.setLayoutParams(layoutParams);

                // Each map tap sets a new close listener that replaces the previous one, so a
                // press on the close button runs only one restore.
                mapCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //地图大小
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        // Uses the same height rule as initViews, so leaving full screen gives the
                        // map its first size again.
                        if(dm.heightPixels>1400){
                            int mapHeight = (dm.heightPixels/5)*3;
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mapView.getLayoutParams();
                            layoutParams.height = mapHeight;
                            mapView.setLayoutParams(layoutParams);
                        }else{
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mapView.getLayoutParams();
                            layoutParams.height = ImageUtils.dpToPx(WaitOrderDetailsActivity.this,310);
                            mapView.setLayoutParams(layoutParams);
                        }

                        // The zoom goes back to 13 with an animation, which undoes any zooming
                        // done in full screen. The map centre is left where it is.
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.zoom(13);
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                        // Shows the sheet and the buttons again, reversing the three visibility
                        // changes made on entry.
                        scrollView.setVisibility(View.VISIBLE);
                        mapCloseButton.setVisibility(View.GONE);
                        bottomButtonLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

        // The allot text is clickable only for users holding the givesender permission string.
        // Without it the label says the action is not available and no listener is set, so onClick
        // never receives that view.
        List<String> permissions = AppSettings.INSTANCE.getPermissions();
        if (permissions.contains("waimai:deliver:givesender")){
            allotOrderText.setText("分单");
            allotOrderText.setOnClickListener(this);
        }else{
            allotOrderText.setText("无法操作");
        }

        // The same check with the rob permission decides whether the accept button gets this
        // activity as its listener.
        List<String> robPermissions = AppSettings.INSTANCE.getPermissions();
        if (robPermissions.contains("waimai:deliver:rob")){
            receiveOrderButton.setText("接单");
            receiveOrderButton.setOnClickListener(this);
        }else{
            receiveOrderButton.setText("无法操作");
        }

    }

    /**
     * Fills every section from the loaded entity, in this order: routes, store name, address and
     * distances, customer and phone, times, district, note, goods, discounts, amount popup, fee
     * rows, allot block, order number and extra lines. Most click handlers set here capture the
     * entity itself and do not read orderDetails when tapped.
     */
    public void showOrderDetails(final OrderDetailsEntity entity){

        // Must be stored before planRoutes is called, because planRoutes reads the field and not
        // the parameter.
        this.orderDetails = entity;

        //规划要显示的线路
        planRoutes();

        //商家名称
        String ordText = "";
        // ordText is the order value turned into text. It stays empty when the value is null, so
        // it adds nothing to the store name.
        if (entity.getFiOrd()!=null){
            ordText  = entity.getFiOrd()+"";
        }

        // With a district, the name is built from it. Without one, only the brand prefix and
        // ordText are used.
        if (!TextUtils.isEmpty(entity.getFiDistrict())){
            String district = entity.getFiDistrict();
            // Brand 57 shows the prefix, a space, the whole district and ordText. Every
            // other brand shows only the text inside the first pair of brackets in the district.
            if(entity.getFiBrandId()==57){
                storeNameText.setText(entity.getBrandPrefix()+" "+district+ordText);
            } else {
                String districtName = "";
                // ASCII brackets are checked before full-width ones. For example, a district
                // "Shop(North)" gives districtName = "North", and the name becomes prefix +
                // "(North)" + ordText.
                if(district.contains("(")&&district.contains(")")){
                    // Takes the text between the first opening bracket and the first closing
                    // bracket. If that closing bracket comes first, substring throws
                    // StringIndexOutOfBoundsException. A district that mixes an ASCII bracket with
                    // a full-width one matches neither branch and leaves districtName empty.
                    districtName = district.substring(district.indexOf("(")+1,district.indexOf(")"));
                }else if(district.contains("（")&&district.contains("）")){
                    districtName = district.substring(district.indexOf("（")+1,district.indexOf("）"));

                }
                if(!TextUtils.isEmpty(entity.getBrandPrefix())){
                    if(!TextUtils.isEmpty(districtName)){
                        storeNameText.setText(entity.getBrandPrefix()+"("+districtName+")"+ordText);
                    } else {
                        storeNameText.setText(entity.getBrandPrefix()+ordText);
                    }
                }else{
                    if(!TextUtils.isEmpty(districtName)){
                        storeNameText.setText("("+districtName+")"+ordText);
                    }else if(!TextUtils.isEmpty(ordText)){
                        storeNameText.setText(ordText);
                    }else{
                        // This is the fallback when there is no prefix, no bracketed text and no
                        // ordText.
                        storeNameText.setText("暂无设置");
                    }

                }
            }

        }else{
            // With no district, the name is the prefix plus ordText if there is a prefix, else
            // ordText alone, else the placeholder text.
            if(!TextUtils.isEmpty(entity.getBrandPrefix())){
                storeNameText.setText(entity.getBrandPrefix()+ordText);
            }else if(!TextUtils.isEmpty(ordText)){
                storeNameText.setText(ordText);
            }else{
                storeNameText.setText("暂无设置");
            }

        }

        //商家地址
        if (entity.getSysElemeId() != null){
            // Store coordinates arrive as strings and go through Double.parseDouble, which throws
            // NumberFormatException on non-numeric text. Empty strings are screened out before
            // parsing.
            final OrderDetailsEntity.SysElemeIdBean bean = entity.getSysElemeId();
            if (TextUtils.isEmpty(bean.getAddress())){
                storeAddressText.setText("暂无地址");
            }else{
                storeAddressText.setText(bean.getAddress());
            }

            //骑手与商家的距离
            if (!TextUtils.isEmpty(bean.getLatitude()) && !TextUtils.isEmpty(bean.getLongitude())){
                // The rider position is whatever the app-wide location manager last holds. The
                // distance is written with two decimals and a km suffix, so 3.456 becomes
                // "3.46km". String.format uses the default locale, so the decimal separator
                // follows the device settings.
                double latitude = App.getInstance().locationManager.getLatitude();
                double longitude = App.getInstance().locationManager.getLongitude();
                LatLng riderLatLng = new LatLng(latitude,longitude);

                String shopLatitude = bean.getLatitude();
                String shopLongitude = bean.getLongitude();
                LatLng shopLatLng = new LatLng(Double.parseDouble(shopLatitude),Double.parseDouble(shopLongitude));
                double distance = AppSettings.INSTANCE.getDistance(riderLatLng, shopLatLng);
                storeDistanceText.setText(String.format("%.2f", distance)+"km");
            }else{
                storeDistanceText.setText("");
            }
            //客户与商家的距离
            if (!TextUtils.isEmpty(bean.getLatitude()) && !TextUtils.isEmpty(bean.getLongitude()) && !TextUtils.isEmpty(entity.getFiLatitude())&& !TextUtils.isEmpty(entity.getFiLongitude())){
                // The customer distance needs all four coordinates. If any is empty, the text is
                // cleared rather than left from an earlier call.
                String clientLatitude = entity.getFiLatitude();
                String clientLongitude = entity.getFiLongitude();
                LatLng clientLatLng = new LatLng(Double.parseDouble(clientLatitude),Double.parseDouble(clientLongitude));

                String shopLatitude = bean.getLatitude();
                String shopLongitude = bean.getLongitude();
                LatLng shopLatLng = new LatLng(Double.parseDouble(shopLatitude),Double.parseDouble(shopLongitude));
                double distance = AppSettings.INSTANCE.getDistance(clientLatLng, shopLatLng);
                clientDistanceText.setText(String.format("%.2f", distance)+"km");
            }else{
                clientDistanceText.setText("");
            }

        }else{
            // Without store data, both distances are cleared as well, because neither can be
            // worked out.
            storeAddressText.setText("暂无地址");
            clientDistanceText.setText("");
            storeDistanceText.setText("");
        }


        //用户信息
        clientNameText.setText(TextUtils.isEmpty(entity.getFiName()) ? "" : entity.getFiName());
        clientAddressText.setText(TextUtils.isEmpty(entity.getFiAddress()) ? "" : entity.getFiAddress());
        // A long press copies the raw address. If the address is null, StringBuffer.append writes
        // the text "null". Returning false leaves the long press unconsumed.
        clientAddressText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                StringBuffer sb = new StringBuffer();
                sb.append(entity.getFiAddress());
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("text", sb.toString());
                // 将ClipData内容放到系统剪贴板里。
                manager.setPrimaryClip(mClipData);
                showMessage("复制成功");
                return false;
            }
        });
        // A null mobile becomes an empty string, and surrounding spaces are trimmed before the
        // length and separator checks.
        final String phone = entity.getFiMobile() == null ? "" : entity.getFiMobile().trim();
        // A value longer than 11 characters that contains a comma is split into a number and an
        // extension. With limit -1, empty trailing parts are kept, so split[1] always exists here.
        // Any parts after the second are ignored.
        if(phone.length()>11&&phone.contains(",")){
            //虚拟号码：号码,分机号
            final String[] split = phone.split(",", -1);
            // The extension is shown in brackets, but only the part before the separator is
            // dialled. A value with a separator and nothing after it shows empty brackets.
            virtualPhoneText.setText("("+split[1]+")");
            clientPhoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog shows the number before dialling. ACTION_CALL places the call
                    // directly, which needs the call-phone permission granted at run time.
                    DialogHelper.showDialog(WaitOrderDetailsActivity.this, "", split[0], new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + split[0]));
                            startActivity(intent);
                        }
                    }, null, "拨打", "取消");
                }
            });
        }else if(phone.length()>11&&phone.contains("_")){
            // The underscore form is handled the same way as the comma form; a value that holds
            // both goes to the comma branch.
            final String[] split = phone.split("_", -1);
            virtualPhoneText.setText("("+split[1]+")");
            clientPhoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.showDialog(WaitOrderDetailsActivity.this, "", split[0], new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + split[0]));
                            startActivity(intent);
                        }
                    }, null, "拨打", "取消");
                }
            });
        }else{
            // Any other value, including an empty one or 11 characters or fewer, hides the
            // extension text and dials the whole trimmed string. An empty value still opens the
            // dialog and builds a bare "tel:" URI.
            virtualPhoneText.setVisibility(View.GONE);
            clientPhoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.showDialog(WaitOrderDetailsActivity.this, "", phone, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phone));
                            startActivity(intent);
                        }
                    }, null, "拨打", "取消");
                }
            });
        }

        //下单时间
        if (!TextUtils.isEmpty(entity.getFiInserttime())){
            // The order time is shown as received, without any parsing.
            ordersTimeLayout.setVisibility(View.VISIBLE);
            ordersTimeText.setText(entity.getFiInserttime());
        }else{
            ordersTimeLayout.setVisibility(View.GONE);
        }
        //预计送达时间
        if (TextUtils.isEmpty(entity.getFiStartDeliverytime())){
            predictTimeLayout.setVisibility(View.GONE);
        }else{
            predictTimeLayout.setVisibility(View.VISIBLE);

            // The time is cut at fixed positions: characters 0 to 10 hold the date plus one
            // separator, 11 to 15 the hours and minutes, and whatever follows is kept as is. A
            // string shorter than 16 characters makes substring throw.
            String time = entity.getFiStartDeliverytime();
            String datePart = time.substring(0, 11);
            String clock = time.substring(11, 16);
            String rest = time.substring(16, time.length());

            // For brand 47 the shown time is 30 minutes earlier than the stored one. Every other
            // brand shows the stored string unchanged.
            if (entity.getFiBrandId() == 47){
                String[] split = clock.split(":");
                //14:24  -30min
                int hour = Integer.parseInt(split[0]);
                int minute = Integer.parseInt(split[1]);
                String hourText = hour+"";
                String minuteText = "";
                // Minutes above 30 just lose 30 and are zero-padded, so 14:45 becomes 14:15 and
                // 14:35 becomes 14:05. Exactly 30 becomes 00 in the same hour.
                if (minute>30){
                    minute = minute-30;
                    minuteText = (minute < 10 ? "0" : "") + minute;
                }else if (minute == 30){
                    minuteText = "00";
                }else{
                    // Below 30, the result is the minute plus 30 in the previous hour, always two
                    // digits: 14:24 gives 60 - 6 = 54 and hour 13, so 13:54. The hour is written
                    // without padding, so 10:10 becomes 9:40.
                    minuteText = (60-(30-minute))+"";
                    //跨过零点时回到前一天的23点
                    if (hour == 0) {
                        // Only at hour 0 does the date change. The year, month and day digits go
                        // into a calendar (its month is zero-based), one day is taken off, and %tF
                        // writes it back as year-month-day ahead of the kept separator. Month and
                        // year rollover are left to the calendar.
                        GregorianCalendar day = new GregorianCalendar(Integer.parseInt(datePart.substring(0, 4)),
                                Integer.parseInt(datePart.substring(5, 7)) - 1, Integer.parseInt(datePart.substring(8, 10)));
                        day.add(GregorianCalendar.DATE, -1);
                        datePart = String.format("%tF", day) + datePart.substring(10);
                    }
                    // With the date already moved back, hour 0 wraps to 23, so 00:10 becomes 23:40
                    // on the previous day.
                    hour = hour == 0 ? 23 : hour-1;
                    hourText = hour+"";
                }
                // The rebuilt string keeps the original separator and trailing part, so only the
                // hour and minute positions change.
                predictTimeText.setText(datePart+hourText+":"+minuteText+rest);
            }else{
                predictTimeText.setText(entity.getFiStartDeliverytime());
            }

        }

        //归属商家
        if (!TextUtils.isEmpty(entity.getFiDistrict())){
            // Without a district, the store text is left as it was and not cleared.
            ordersStoreText.setText(entity.getFiDistrict());
        }
        //备注
        noteText.setText(TextUtils.isEmpty(entity.getFiNote()) ? "" : entity.getFiNote());
        //商品列表
        OrderDetailsAdapter adapter = new OrderDetailsAdapter(this, entity.getNewOrdersList());
        // A new adapter is built on each call, so a second call replaces the goods shown.
        goodsListView.setAdapter(adapter);
        //所有抵扣清单
        if(entity.getActivityList().size() ==0){
            // An empty activity list hides the discount entry. Otherwise a tap opens the discount
            // popup with the same list.
            discountsText.setVisibility(View.GONE);
        }else{
            discountsText.setVisibility(View.VISIBLE);
            discountsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDiscounts(entity.getActivityList());
                }
            });
        }


        //订单金额
        List<String> permissions = AppSettings.INSTANCE.getPermissions();
        // The amount entry is shown only with the order-amount permission, and its popup gets the
        // whole entity.
        if (permissions.contains("waimai:orderdetail:amt")){
            costText.setVisibility(View.VISIBLE);
            costText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity!=null){
                        OrderAmountPopup orderAmountPopup = new OrderAmountPopup(WaitOrderDetailsActivity.this, entity);
                        orderAmountPopup.show();
                    }
                }
            });
        }else{
            costText.setVisibility(View.GONE);
        }

        //收起
        shippingFeeArrow.setBackgroundResource(R.mipmap.details_dowm_arrow);
        // The fee section starts collapsed here, with the invoice and arrival rows hidden. Those
        // two rows are filled only when the row is expanded.
        invoiceValueLayout.setVisibility(View.GONE);
        arrivalAmountLayout.setVisibility(View.GONE);
        shippingFeeText.setText("￥"+entity.getFiPostAmt());

        shippingFeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each expand reads the two amounts again and hides a row whose amount is empty.
                // Collapsing just hides both rows and sets the flag back to true.
                if (shippingFeeCollapsed){
                    //展开
                    shippingFeeArrow.setBackgroundResource(R.mipmap.details_up_arrows);
                    //发票价值
                    if (TextUtils.isEmpty(entity.getFiRealAmt())){
                        invoiceValueLayout.setVisibility(View.GONE);
                    }else{
                        invoiceValueLayout.setVisibility(View.VISIBLE);
                        invoiceValueText.setText("￥"+entity.getFiRealAmt());
                    }
                    //实际到账
                    if (TextUtils.isEmpty(entity.getFiPayAmt())){
                        arrivalAmountLayout.setVisibility(View.GONE);
                    }else{
                        arrivalAmountLayout.setVisibility(View.VISIBLE);
                        arrivalAmountText.setText("￥"+entity.getFiPayAmt());
                    }
                    shippingFeeCollapsed = false;
                }else{
                    //收起
                    shippingFeeArrow.setBackgroundResource(R.mipmap.details_dowm_arrow);
                    invoiceValueLayout.setVisibility(View.GONE);
                    arrivalAmountLayout.setVisibility(View.GONE);
                    shippingFeeCollapsed = true;
                }
            }
        });

        // The allot block is shown only when the order has a push channel, that channel is 1 and
        // the result bean is non-null; every other case hides it.
        if (entity.getPushOrderChannel() != null){
            //外卖平台
            int pushChannel = entity.getPushOrderChannel().getPushChannel();
            if (pushChannel == 1){
                //达达
                //达达对接的相关数据
                if (entity.getDadaResultList() == null){
                    allotLayout.setVisibility(View.GONE);
                }else{
                    allotLayout.setVisibility(View.VISIBLE);

                    // The details start hidden with a down arrow and are filled only on expand,
                    // from the entity captured here.
                    allotDetailsLayout.setVisibility(View.GONE);
                    allotArrowImage.setBackgroundResource(R.mipmap.details_dowm_arrow);

                    allotArrowLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (allotDetailsCollapsed){
                                allotDetailsLayout.setVisibility(View.VISIBLE);
                                allotArrowImage.setBackgroundResource(R.mipmap.details_up_arrows);

                                OrderDetailsEntity.DadaResultListBean bean = entity.getDadaResultList();
                                String status = "";
                                // Status codes 1, 2, 3, 4 and 8 map to fixed labels. Any other
                                // code leaves the status text empty.
                                switch (bean.getDrlOrderStatus()){
                                    case 1:
                                        status = "待接单";
                                        break;
                                    case 2:
                                        status = "待取货";
                                        break;
                                    case 3:
                                        status = "配送中";
                                        break;
                                    case 4:
                                        status = "已完成";
                                        break;
                                    case 8:
                                        status="指派单";
                                        break;
                                }
                                orderStatusText.setText(status);
                                allotDistanceText.setText(bean.getDrlOrderDistance());
                                estimatedCostText.setText("￥"+bean.getDrlOrderDeliverfee());
                                // Estimated and actual fees are always shown with a currency sign.
                                // The coupon and deduction rows below are hidden when their amount
                                // is empty.
                                actualCostText.setText("￥"+bean.getDrlOrderFee());
                                //优惠券
                                if (TextUtils.isEmpty(bean.getDrlOrderCouponfee())){
                                    couponFeeLayout.setVisibility(View.GONE);
                                }else{
                                    couponFeeLayout.setVisibility(View.VISIBLE);
                                    couponFeeText.setText("￥"+bean.getDrlOrderCouponfee());
                                }
                                //扣除违规金额
                                if (TextUtils.isEmpty(bean.getDrlDeductFee())){
                                    cancelBillMoneyLayout.setVisibility(View.GONE);
                                }else{
                                    cancelBillMoneyLayout.setVisibility(View.VISIBLE);
                                    cancelBillMoneyText.setText("￥"+bean.getDrlDeductFee());
                                }

                                allotDetailsCollapsed = false;
                            }else{
                                allotDetailsLayout.setVisibility(View.GONE);
                                allotArrowImage.setBackgroundResource(R.mipmap.details_dowm_arrow);

                                allotDetailsCollapsed = true;
                            }
                        }
                    });

                }


            }else{
                allotLayout.setVisibility(View.GONE);
            }
        }else{
            allotLayout.setVisibility(View.GONE);
        }


        //订单编号
        tidText.setText(entity.getFiTid());
        //其他信息
        if (!TextUtils.isEmpty(entity.getFiDetail())){
            // Each part between semicolons becomes its own small grey TextView added to the info
            // layout. String.split drops trailing empty parts, so a trailing semicolon adds no
            // blank line. Nothing is removed from the layout first, so the new lines add to what
            // it already holds.
            String detail = entity.getFiDetail();
            String[] split = detail.split(";");
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margins are in pixels, and this one params object is shared by every line. Text
            // size 12 is in scaled pixels.
            lp.setMargins(0,5,0,5);
            for (int i =0;i<split.length;i++){
                TextView textView = new TextView(this);
                textView.setLayoutParams(lp);
                textView.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
                textView.setTextSize(12);
                textView.setText(split[i]);

                orderAllotInfoLayout.addView(textView);
            }
        }

    }

    /**
     * 显示路线
     */
    private void planRoutes(){
        // Requests up to two cycling routes: rider to store, drawn with the rider and store icons
        // in blue, and store to customer, with the store and customer icons in yellow. Each
        // request gets its own search object and its own listener for the result. Without store
        // data or store coordinates, only the rider marker is shown and no route is requested.
        if (orderDetails != null && orderDetails.getSysElemeId() != null){
            if (!TextUtils.isEmpty(orderDetails.getSysElemeId().getLatitude()) && !TextUtils.isEmpty(orderDetails.getSysElemeId().getLongitude())){
                //如果商家的位置和骑手位置一样的话，不会进行绘制路线，只能显示骑手位置，需要直接显示骑手和用户
                double latitude = App.getInstance().locationManager.getLatitude();
                double longitude = App.getInstance().locationManager.getLongitude();

                String shopLatitude = orderDetails.getSysElemeId().getLatitude();
                String shopLongitude = orderDetails.getSysElemeId().getLongitude();

                double doubleShopLatitude = Double.parseDouble(shopLatitude);
                double doubleShopLongitude = Double.parseDouble(shopLongitude);

                // If the rider shares either coordinate exactly with the store, no rider-to-store
                // route is requested and showDefaultLocation marks the rider instead. The
                // store-to-customer route below is still tried.
                if (latitude == doubleShopLatitude || longitude == doubleShopLongitude){
                    //只显示骑手
                    showDefaultLocation();
                }else{
                    //规划路线
                    RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
                    BikingRoutePlanOption bikingPlanOption = new BikingRoutePlanOption();
                    PlanNode startPlanNode = PlanNode.withLocation(new LatLng(latitude, longitude));
                    PlanNode endPlanNode = PlanNode.withLocation(new LatLng(doubleShopLatitude, doubleShopLongitude));
                    // The listener gets this leg's two marker icons and its line colour.
                    routePlanSearch.setOnGetRoutePlanResultListener(new BikingRouteListener(this,baiduMap,R.mipmap.map_rider,R.mipmap.map_store,getResources().getColor(R.color.color_blue_02a3d9)));
                    bikingPlanOption.from(startPlanNode);
                    bikingPlanOption.to(endPlanNode);
                    //设置骑行样式
                    bikingPlanOption.ridingType(1);
                    //发起骑行路线规划检索
                    routePlanSearch.bikingSearch(bikingPlanOption);
                }

                // The second leg needs the customer's coordinates. They are compared with the
                // store's as strings, so a match on either one returns early, while "1.50" and
                // "1.5" count as different.
                if (!TextUtils.isEmpty(orderDetails.getFiLatitude()) && !TextUtils.isEmpty(orderDetails.getFiLongitude())){
                    String userLatitude = orderDetails.getFiLatitude();
                    String userLongitude = orderDetails.getFiLongitude();

                    //与商家位置一致
                    if (shopLatitude.equals(userLatitude) || shopLongitude.equals(userLongitude)){
                        return;
                    }

                    //规划路线
                    RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
                    BikingRoutePlanOption bikingPlanOption = new BikingRoutePlanOption();
                    PlanNode startPlanNode = PlanNode.withLocation(new LatLng(Double.parseDouble(shopLatitude), Double.parseDouble(shopLongitude)));
                    PlanNode endPlanNode = PlanNode.withLocation(new LatLng(Double.parseDouble(userLatitude), Double.parseDouble(userLongitude)));
                    // Store and customer icons with a yellow line set this leg apart from the
                    // first.
                    routePlanSearch.setOnGetRoutePlanResultListener(new BikingRouteListener(this,baiduMap,R.mipmap.map_store,R.mipmap.map_client,getResources().getColor(R.color.color_yellow_fc7f2a)));
                    bikingPlanOption.from(startPlanNode);
                    bikingPlanOption.to(endPlanNode);
                    //设置骑行样式
                    bikingPlanOption.ridingType(1);
                    //发起骑行路线规划检索
                    routePlanSearch.bikingSearch(bikingPlanOption);
                }

            }else{
                showDefaultLocation();
            }

        }else{
            showDefaultLocation();
        }
    }

    /**
     * 显示当前骑手位置
     */
    public void showDefaultLocation() {
        // Centres the map on the rider, then zooms to 15 in a second update, then adds a rider
        // marker. Each call adds another marker, and none are removed here.
        double latitude = App.getInstance().locationManager.getLatitude();
        double longitude = App.getInstance().locationManager.getLongitude();

        MapStatusUpdate centerUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
        baiduMap.setMapStatus(centerUpdate);
        MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(15.0f);
        baiduMap.setMapStatus(zoomUpdate);

        LatLng point = new LatLng(latitude, longitude);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.map_rider);
        MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
        baiduMap.addOverlay(option);
    }

    @Override
    public void onClick(View v) {
        // Only the allot and accept views reach this handler, and initViews attaches it only when
        // the user has the matching permission. Both branches read orderDetails, so they depend on
        // showOrderDetails having run.
        switch (v.getId()){
            case R.id.tv_allot_order_wait_order_details_activity:
                //分单
                if (!TextUtils.isEmpty(orderDetails.getFiUsername())){
                    // A non-empty username means someone already has the order, so the user must
                    // confirm before reallotting. Otherwise the allot screen opens at once with
                    // the order id as an int extra.
                    showAllotConfirm(orderDetails.getFiUsername(),orderDetails.getFiId());
                }else{
                    Intent intent = new Intent(this, OrderAllotActivity.class);
                    intent.putExtra("orderId", orderDetails.getFiId());
                    startActivity(intent);
                }
                break;
            case R.id.tv_receive_order_wait_order_details_activity:
                //接单
                DialogHelper.showDialog(this,"","是否接单",new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only when the dialog's confirm button is pressed. Cancel passes a
                        // null listener and sends nothing.
                        int orderId = orderDetails.getFiId();
                        Map<String, Object> params = new HashMap<>();
                        params.put("access_token", AppSettings.INSTANCE.getLoginToken());
                        // The request carries the token and the order id under tradesId. The
                        // loading dialog stays up until hideLoading is called.
                        params.put("tradesId", orderId);

                        showLoading();
                        presenter.acceptOrder(params);
                    }
                },null,"接单","取消");
                break;
        }
    }

    /*
    * 功能描述:订单已有接单人时，弹窗确认是否继续分单
    */
    public void showAllotConfirm(String name,final int orderId){
        // Inflates a new popup on each call. Confirm opens the allot screen for orderId and then
        // dismisses the popup; cancel only dismisses it.
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_is_sure_submenu_order, null);
        // The popup fills the window, and passing true makes it focusable, so it takes input while
        // it is open.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        //控件
        popNameHintText = popupView.findViewById(R.id.tv_name_hint_pop);
        popCancelText = popupView.findViewById(R.id.tv_cancel_pop);
        popSureText = popupView.findViewById(R.id.tv_sure_pop);

        //内容赋值
        popNameHintText.setText(name + "已接单，确定继续分单么？");

        //取消按钮
        popCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //确定按钮
        popSureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WaitOrderDetailsActivity.this, OrderAllotActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);

                popupWindow.dismiss();

            }
        });

        //设置layout在PopupWindow中显示的位置
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

    }

    /**
     * 显示清单
     */
    public void showDiscounts(List<OrderDetailsEntity.ActivityListBean> list){
        // Inflates a new full-screen popup on each call and lists the given items through
        // DiscountDetailsAdapter; the close icon dismisses it.
        View popupView = LayoutInflater.from(this).inflate(R.layout.discounts_details_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        //控件
        discountListView = popupView.findViewById(R.id.lv_discounts_details);
        discountCloseButton = popupView.findViewById(R.id.iv_close_popup);
        //关闭
        discountCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        DiscountDetailsAdapter adapter = new DiscountDetailsAdapter(this, list);
        discountListView.setAdapter(adapter);

        //设置layout在PopupWindow中显示的位置
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }


    /**
     * 显示复制地址信息的弹窗
     */
    public void showCopyPopup() {
        // Offers two copy actions and a cancel. Both copy actions read orderDetails when tapped;
        // while it is null they show a failure message and keep the popup open.
        View popupView = LayoutInflater.from(this).inflate(R.layout.order_details_copy_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        copyPhoneText = popupView.findViewById(R.id.tv_copy_phone);
        orderInfoText = popupView.findViewById(R.id.tv_order_info);
        copyCancelText = popupView.findViewById(R.id.tv_cancel);

        //拷贝号码
        copyPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                StringBuffer sb = new StringBuffer();
                if (orderDetails != null) {
                    // Copies the stored mobile, including any extension part, followed by two
                    // spaces, or an empty string when there is no mobile.
                    sb.append(TextUtils.isEmpty(orderDetails.getFiMobile()) ? "" : orderDetails.getFiMobile() + "  ");
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("text", sb.toString());
                    // 将ClipData内容放到系统剪贴板里。
                    manager.setPrimaryClip(mClipData);
                    showMessage("复制成功");

                    popupWindow.dismiss();
                } else {
                    showMessage("复制失败");
                }
            }
        });
        //拷贝订单信息
        orderInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                //获取剪贴板管理器：
                ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                StringBuffer sb = new StringBuffer();
                // Each field is followed by two spaces, except the brand prefix, which runs
                // straight into the district. Empty fields are skipped altogether.
                if (orderDetails != null) {
                    //具体到某处
                    sb.append(TextUtils.isEmpty(orderDetails.getBrandPrefix()) ? "" : orderDetails.getBrandPrefix());
                    sb.append(TextUtils.isEmpty(orderDetails.getFiDistrict()) ? "" : orderDetails.getFiDistrict() + "  ");
                    sb.append(TextUtils.isEmpty(orderDetails.getFiAddress()) ? "" : orderDetails.getFiAddress() + "  ");

                    sb.append(TextUtils.isEmpty(orderDetails.getFiName()) ? "" : orderDetails.getFiName() + "  ");
                    sb.append(TextUtils.isEmpty(orderDetails.getFiMobile()) ? "" : orderDetails.getFiMobile() + "  ");
                    sb.append(TextUtils.isEmpty(orderDetails.getFiNote()) ? "" : orderDetails.getFiNote() + "  ");

                    // Each goods line adds name, quantity and price, then the set-meal label and
                    // the detail when a detail exists. String concatenation writes "null" for any
                    // null part, and no separator follows the detail text.
                    if (orderDetails.getNewOrdersList() != null && orderDetails.getNewOrdersList().size() != 0) {
                        for (int i = 0; i < orderDetails.getNewOrdersList().size(); i++) {
                            OrderDetailsEntity.NewOrdersListBean bean = orderDetails.getNewOrdersList().get(i);
                            sb.append(bean.getOrName() + "  " + bean.getOrNum() + "  " + bean.getOrPrice() + "  ");
                            if (!TextUtils.isEmpty(bean.getOrDetail())) {
                                sb.append("套餐详情" + "  " + bean.getOrDetail());
                            }
                        }
                    }
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("text", sb.toString());
                    // 将ClipData内容放到系统剪贴板里。
                    manager.setPrimaryClip(mClipData);
                    showMessage("复制成功");

                    popupWindow.dismiss();
                } else {
                    showMessage("复制失败");
                }
            }
        });
        //取消
        copyCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //设置layout在PopupWindow中显示的位置
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds the dialog once and reuses it, so every call shows the same non-cancellable dialog,
     * which only hideLoading dismisses.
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
     * Does nothing if the dialog was never built or is already hidden, so it may be called more
     * than once.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * showToast and showMessage both pass the text to ToastUtils with this activity and behave the
     * same.
     */
    public void showToast(String message) {
        ToastUtils.show(this, message);
    }

    public void showMessage(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    protected void onResume() {
        // The MapView follows the activity's resume, pause and destroy, each forwarded after the
        // superclass call.
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

}
