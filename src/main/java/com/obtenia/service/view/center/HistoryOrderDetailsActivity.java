/*
 * Displays one finished or voided delivery order and lets the user copy, call and expand parts of
 * it. onCreate reads the order id and completed flag from the Intent, shows the loading dialog and
 * asks HistoryOrderDetailsPresenter for the order with the login token. showOrderDetails then
 * takes the loaded OrderDetailsEntity, keeps it in orderDetails for the copy popup, fills every
 * bound view and installs the click handlers. Those handlers toggle the shipping-fee and dispatch
 * sections through two collapse flags, open popups, or start a second presenter request chosen by
 * the order's push channel and the user's permission codes.
 */
package com.obtenia.service.view.center;

import android.app.ActionBar;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtenia.service.R;
import com.obtenia.service.base.BaseActivity;
import com.obtenia.service.adapter.DiscountDetailsAdapter;
import com.obtenia.service.adapter.OrderDetailsAdapter;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.entity.OrderDetailsEntity;
import com.obtenia.service.media.DialogHelper;
import com.obtenia.service.media.TitleBarBuilder;
import com.obtenia.service.media.ToastUtils;
import com.obtenia.service.presenter.center.HistoryOrderDetailsPresenter;
import com.obtenia.service.widget.LoadingDialog;
import com.obtenia.service.widget.OrderAmountPopup;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryOrderDetailsActivity extends BaseActivity {

    /**
     * View fields are filled in initViews, so they stay null until onCreate has called
     * setContentView and then initViews; showOrderDetails must not run before that.
     */
    private TextView tvStoreName,tvStoreAddress,tvClientName,tvPhoneVirtual,tvClientAddress,tvOrdersTime,tvPredictTime,tvOrdersStore,tvNote,tvOrderDiscountsDetails,tvShippingFee,tvInvoiceValue,tvArrivalAmount,tvOrderStatus,tvAllotDistance,tvEstimatedCost,tvActualCosts,tvCouponFee,tvCancelBillMoney,tvOrderTid,tvHint,tvCost;
    private ImageView ivClientPhone,ivShippingFee,ivAllotOrderDetails,ivClosePopup;
    private ListView lvOrderDetails,lvDiscountsDetails;
    private LinearLayout llOrdersTime,llPredictTime,llOrderStore,llInvoiceValue,llArrivalAmount,llAllotOrderDetails,llOrderStatus,llAllotDistance,llEstimatedCost,llActualCosts,llCouponFee,llCancelBillMoney,llOrderAllotInfo,llAllotDetails;
    private RelativeLayout rlShippingFee,rlAllotOrderDetails;
    private LoadingDialog loadingDialog;
    private HistoryOrderDetailsPresenter presenter;
    private String orderId; //订单编号
    /**
     * Read from the Intent with a default of true, so a caller that passes no flag gets the
     * completed layout rather than the voided one.
     */
    private boolean isCompleted; // true:已完成  false:已作废
    /**
     * Toggle state for the shipping-fee section; true means the invoice and arrival rows are
     * hidden and the arrow points down.
     */
    private boolean shippingFeeCollapsed=true;
    /**
     * Toggle state for the dispatch details block, used the same way as shippingFeeCollapsed.
     */
    private boolean allotDetailsCollapsed=true;
    /**
     * Null until showOrderDetails runs; the copy popup checks it and reports a failed copy while
     * it is still null.
     */
    private OrderDetailsEntity orderDetails;
    /**
     * Bound fresh each time showCopyPopup inflates its layout, so they always refer to the most
     * recently opened popup.
     */
    private TextView tvCopyPhone,tvOrderInfo,tvCancel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before initTitleBar and initViews, because both look up views by
        // id in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_order_details_activity);
        Intent intent=getIntent();
        orderId=intent.getStringExtra("orderId");
        isCompleted=intent.getBooleanExtra("isCompleted",true);
        // The presenter is built with this activity before any request is made, and the same
        // instance serves the later delivery-info queries.
        presenter=new HistoryOrderDetailsPresenter(this);
        initTitleBar();
        initViews();
        // Only the login token goes in the request map; the order id is passed to loadOrderDetails
        // as a separate argument.
        Map<String,Object> map=new HashMap<>();
        map.put("access_token", AppSettings.INSTANCE.getLoginToken());
        // The loading dialog is shown before the request starts, so it covers the screen until the
        // loaded details are handed to the activity.
        showLoading();
        presenter.loadOrderDetails(orderId,map);
    }

    private void initTitleBar() {
        // The left icon closes the screen, and the right text opens the copy popup, which uses
        // orderDetails once it has been filled.
        new TitleBarBuilder(this,R.id.titlrbar_history_order_details_activity)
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
                });
    }
    /**
     * Binds each view by id and does nothing else; click listeners and texts are set later in
     * showOrderDetails, since most depend on the loaded order.
     */
    private void initViews() {
        tvStoreName=findViewById(R.id.tv_store_name_history_order_details_activity);
        tvStoreAddress=findViewById(R.id.tv_store_address_history_order_details_activity);
        tvClientName=findViewById(R.id.tv_client_name_history_order_details_activity);
        ivClientPhone=findViewById(R.id.iv_client_phone_history_order_details_activity);
        tvPhoneVirtual=findViewById(R.id.tv_phone_virtual_history_order_details_activity);
        tvClientAddress=findViewById(R.id.tv_client_address_history_order_details_activity);
        llOrdersTime=findViewById(R.id.ll_orders_time_history_order_details_activity);
        tvOrdersTime=findViewById(R.id.tv_orders_time_history_order_details_activity);
        llPredictTime=findViewById(R.id.ll_predict_time_history_order_details_activity);
        tvPredictTime=findViewById(R.id.tv_predict_time_history_order_details_activity);
        llOrderStore=findViewById(R.id.ll_order_store_history_order_details_activity);
        tvOrdersStore=findViewById(R.id.tv_orders_store_history_order_details_activity);
        tvNote=findViewById(R.id.tv_note_history_order_details_activity);
        tvOrderDiscountsDetails=findViewById(R.id.tv_order_discounts_details_history_order_details_activity);
        lvOrderDetails=findViewById(R.id.lv_order_details_history_order_details_activity);
        tvShippingFee=findViewById(R.id.tv_shipping_fee_history_order_details_activity);
        rlShippingFee=findViewById(R.id.rl_shipping_fee_history_order_details_activity);
        llInvoiceValue=findViewById(R.id.ll_invoice_value_history_order_details_activity);
        tvInvoiceValue=findViewById(R.id.tv_invoice_value_history_order_details_activity);
        llArrivalAmount=findViewById(R.id.ll_arrival_amount_history_order_details_activity);
        tvArrivalAmount=findViewById(R.id.tv_arrival_amount_history_order_details_activity);
        llAllotOrderDetails=findViewById(R.id.ll_allot_order_details_history_order_details_activity);
        rlAllotOrderDetails=findViewById(R.id.rl_allot_order_details_history_order_details_activity);
        llOrderStatus=findViewById(R.id.ll_order_status_history_order_details_activity);
        tvOrderStatus=findViewById(R.id.tv_order_status_history_order_details_activity);
        llAllotDistance=findViewById(R.id.ll_allot_distance_history_order_details_activity);
        tvAllotDistance=findViewById(R.id.tv_allot_distance_history_order_details_activity);
        llEstimatedCost=findViewById(R.id.ll_estimated_cost_history_order_details_activity);
        tvEstimatedCost=findViewById(R.id.tv_estimated_cost_history_order_details_activity);
        llActualCosts=findViewById(R.id.ll_actual_costs_history_order_details_activity);
        tvActualCosts=findViewById(R.id.tv_actual_costs_history_order_details_activity);
        llCouponFee=findViewById(R.id.ll_coupon_fee_history_order_details_activity);
        tvCouponFee=findViewById(R.id.tv_coupon_fee_history_order_details_activity);
        llCancelBillMoney=findViewById(R.id.ll_cancel_bill_money_history_order_details_activity);
        tvCancelBillMoney=findViewById(R.id.tv_cancel_bill_money_history_order_details_activity);
        tvOrderTid=findViewById(R.id.tv_order_tid_history_order_details_activity);
        llOrderAllotInfo=findViewById(R.id.ll_order_allot_info_history_order_details_activity);
        tvHint=findViewById(R.id.tv_hint_history_order_details_activity);
        ivShippingFee=findViewById(R.id.iv_shipping_fee_history_order_details_activity);
        ivAllotOrderDetails=findViewById(R.id.iv_allot_order_details_history_order_details_activity);
        llAllotDetails=findViewById(R.id.ll_allot_details_history_order_details_activity);
        tvCost=findViewById(R.id.tv_cost_history_order_details_activity);
    }

    /**
     * Fills the screen from the entity in a fixed order: store title, store and client data, phone
     * handling, times, dish list, fees, cost popup, dispatch details, delivery lines and the
     * bottom status button. Nearly every listener captures the final entity parameter, so clicks
     * act on this entity even if orderDetails is replaced later.
     */
    public void showOrderDetails(final OrderDetailsEntity entity){
        orderDetails=entity;
        // Stays empty when the entity has no order number, so later concatenations add nothing for
        // it.
        String orderNumber="";
        if (entity.getFiOrd()!=null){
            orderNumber=""+entity.getFiOrd();
        }
        // A non-empty district leads to the brand and bracket rules below; an empty one falls back
        // to prefix, then number, then a placeholder.
        if (!TextUtils.isEmpty(entity.getFiDistrict())) {
            String fiDistrict=entity.getFiDistrict();
            // For the brand with id 57 the whole district is shown after the prefix and a space,
            // with no parenthesis extraction.
            if (entity.getFiBrandId()==57){
                tvStoreName.setText(entity.getBrandPrefix()+" "+fiDistrict+orderNumber);
            }else {
                // Only the text inside the first pair of brackets is kept. Example: prefix P,
                // district Shop(East) and number 12 give P(East)12.
                String bracketText="";
                if (fiDistrict.contains("(") && fiDistrict.contains(")")){
                    bracketText = fiDistrict.substring(fiDistrict.indexOf("(") + 1, fiDistrict.indexOf(")"));
                }else if (fiDistrict.contains("（")&& fiDistrict.contains("）")){
                    bracketText = fiDistrict.substring(fiDistrict.indexOf("（") + 1, fiDistrict.indexOf("）"));
                }
                // Precedence: prefix with bracket text, then the prefix alone, then bracket text
                // alone, then the bare number, and the placeholder only when all of them are
                // empty.
                if (!TextUtils.isEmpty(entity.getBrandPrefix())){
                    if (!TextUtils.isEmpty(bracketText)){
                        tvStoreName.setText(entity.getBrandPrefix() + "(" + bracketText + ")"+orderNumber);
                    }else {
                        tvStoreName.setText(entity.getBrandPrefix()+orderNumber);
                    }
                }else {
                    if (!TextUtils.isEmpty(bracketText)){
                        tvStoreName.setText("(" + bracketText + ")"+orderNumber);
                    }else {
                        if ((!TextUtils.isEmpty(orderNumber))) {
                            tvStoreName.setText(orderNumber);
                        }else {
                            tvStoreName.setText("暂无设置");
                        }
                    }
                }
            }
        } else {
            // With no district the bracket step is skipped, and the title is the prefix plus
            // number, the number alone, or the placeholder.
            if (!TextUtils.isEmpty(entity.getBrandPrefix())){
                tvStoreName.setText(entity.getBrandPrefix()+orderNumber);
            }else {
                if ((!TextUtils.isEmpty(orderNumber))) {
                    tvStoreName.setText(orderNumber);
                }else {
                    tvStoreName.setText("暂无设置");
                }
            }
        }
        // The store address is shown only when the SysElemeId object exists and its address is
        // non-empty; otherwise the placeholder is used.
        if (entity.getSysElemeId()!=null){
            OrderDetailsEntity.SysElemeIdBean sysElemeId=entity.getSysElemeId();
            if (TextUtils.isEmpty(sysElemeId.getAddress())){
                tvStoreAddress.setText("暂无地址");
            }else {
                tvStoreAddress.setText(sysElemeId.getAddress());
            }
        }else {
            tvStoreAddress.setText("暂无地址");
        }
        // Null or empty client name and address are shown as empty text rather than as the word
        // null.
        tvClientName.setText(TextUtils.isEmpty(entity.getFiName())?"":entity.getFiName());
        tvClientAddress.setText(TextUtils.isEmpty(entity.getFiAddress())?"":entity.getFiAddress());
        // A long press copies the client address to the system clipboard and shows a toast.
        tvClientAddress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboardManager=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                // StringBuffer.append writes the text null for a null String, so a missing address
                // is copied as those four characters.
                ClipData clipData=ClipData.newPlainText("text",new StringBuffer().append(entity.getFiAddress()).toString());
                clipboardManager.setPrimaryClip(clipData);
                showTip("复制成功");
                // Returning false leaves the long press unconsumed, so other long-click handling
                // on the view may still run.
                return false;
            }
        });
        // An order without a mobile number gets an empty one.
        final String mobile=entity.getFiMobile()==null?"":entity.getFiMobile().trim();
        // A value longer than 11 characters that holds a comma is read as two parts: the first is
        // dialed, the second is only shown in parentheses beside the phone icon. Example: main,ext
        // shows (ext) and dials main.
        if (mobile.length()>11&&mobile.contains(",")){//两个号码，以逗号分隔
            // The limit -1 keeps trailing empty strings, so main, splits into main and an empty
            // second part, shown as empty parentheses.
            final String [] mobileParts=mobile.split(",",-1);
            tvPhoneVirtual.setText("("+mobileParts[1]+")");
            ivClientPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.showDialog(HistoryOrderDetailsActivity.this,"",mobileParts[0],new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + mobileParts[0]));
                            startActivity(intent);
                        }
                    },null,"拨打","取消");
                }
            });
        }else if (mobile.length()>11&&mobile.contains("_")){//两个号码，以下划线分隔
            final String [] mobileParts=mobile.split("_",-1);
            tvPhoneVirtual.setText("("+mobileParts[1]+")");
            ivClientPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.showDialog(HistoryOrderDetailsActivity.this,"",mobileParts[0],new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + mobileParts[0]));
                                    startActivity(intent);
                                }
                            },null,"拨打","取消");
                }
            });
        }else {
            // A single number, or any value of 11 characters or fewer, hides the extra-number
            // label, and the whole trimmed value is dialed.
            tvPhoneVirtual.setVisibility(View.GONE);
            ivClientPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm dialog shows the number; only its positive button starts
                    // ACTION_CALL with a tel: URI, and the negative button has no handler.
                    DialogHelper.showDialog(HistoryOrderDetailsActivity.this,"",mobile,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:"+mobile));
                                    startActivity(intent);
                                }
                            },null,"拨打","取消");
                }
            });
        }
        // The order-time row is shown only for a non-empty insert time, which is displayed exactly
        // as received.
        if (!TextUtils.isEmpty(entity.getFiInserttime())){
            llOrdersTime.setVisibility(View.VISIBLE);
            tvOrdersTime.setText(entity.getFiInserttime());
        }else{
            llOrdersTime.setVisibility(View.GONE);
        }
        // The delivery-time row is hidden for an empty value; otherwise the text is shown as
        // received, or shifted for one brand below.
        if (TextUtils.isEmpty(entity.getFiStartDeliverytime())){
            llPredictTime.setVisibility(View.GONE);
        }else{
            llPredictTime.setVisibility(View.VISIBLE);
            String pretime=entity.getFiStartDeliverytime();
            // Assumes a fixed layout of a ten-character date and one separator, then HH:mm at
            // positions 11 to 15; the text must be at least 16 characters long or substring
            // throws.
            String part1=pretime.substring(0,11);//获取到年月日
            String part2=pretime.substring(11,16);//获取到小时分钟
            String part3=pretime.substring(16,pretime.length());//获取到其余信息
            // For the brand with id 47 the shown time is moved 30 minutes earlier. Only the HH:mm
            // part is changed, and the date when the time goes back past midnight; the rest of the
            // text is kept. Examples: 14:45 becomes 14:15, 14:30 becomes 14:00, 14:10 becomes 13:40
            // with the hour lowered by one, and 00:10 becomes 23:40 of the day before. The hour is
            // written back through Integer.parseInt, so a leading zero is dropped: 09:45 becomes 9:15.
            if (entity.getFiBrandId()==47){//该品牌的时间提前30分钟显示
                // Hour and minute are parsed as integers so the 30-minute subtraction can be done
                // on numbers.
                String hourAndMinute[]=part2.split(":");
                String strHour=hourAndMinute[0];//拿到小时
                String strMin=hourAndMinute[1];//拿到分钟
                int pretimeHour=Integer.parseInt(strHour);
                int pretimeMin=Integer.parseInt(strMin);
                String hour = String.valueOf(pretimeHour);
                String minute="";
                // Above 30 minutes only the minute changes, padded to two digits: 14:35 gives 05
                // and an unchanged hour.
                if (pretimeMin>30){
                    minute=(pretimeMin-30<10?"0":"")+(pretimeMin-30);
                }else if (pretimeMin==30){
                    minute="00";
                }else {
                    // At or below 29 minutes the result is 30 plus the minutes, always two digits,
                    // and the hour goes back by one.
                    minute=String.valueOf(60-(30-pretimeMin));
                    hour=String.valueOf(pretimeHour==0?23:pretimeHour-1);//跨过零点时回到前一天的23点
                    if (pretimeHour==0){
                        // Year, month and day are read from the date positions; the month is
                        // lowered by one because GregorianCalendar months start at zero.
                        GregorianCalendar day=new GregorianCalendar(Integer.parseInt(part1.substring(0,4)),
                                Integer.parseInt(part1.substring(5,7))-1,Integer.parseInt(part1.substring(8,10)));
                        day.add(GregorianCalendar.DATE,-1);
                        // %tF writes the day as yyyy-MM-dd, and substring(10) adds back the
                        // separator, so the first day of a month becomes the last day of the month
                        // before.
                        part1=String.format("%tF",day)+part1.substring(10);
                    }
                }
                // The date part, new hour, minute and the untouched rest of the text are joined
                // back together.
                tvPredictTime.setText(part1+hour+":"+minute+part3);
            }else {
                tvPredictTime.setText(pretime);
            }
        }
        // The raw district is shown here even when the title above kept only its bracketed part.
        tvOrdersStore.setText(entity.getFiDistrict());
        tvNote.setText(TextUtils.isEmpty(entity.getFiNote())?"":entity.getFiNote());

        //订单详情列表
        OrderDetailsAdapter adapter=new OrderDetailsAdapter(this,entity.getNewOrdersList());
        // Every dish and set meal in getNewOrdersList is shown through OrderDetailsAdapter.
        lvOrderDetails.setAdapter(adapter);

        // The discount link appears only for a non-empty activity list; size() is called directly,
        // so the list must not be null.
        if (entity.getActivityList().size()==0){
            tvOrderDiscountsDetails.setVisibility(View.GONE);
        }else {
            tvOrderDiscountsDetails.setVisibility(View.VISIBLE);
            tvOrderDiscountsDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup receives the same list that was checked above, so it never opens
                    // empty.
                    showDiscountsPopup(entity.getActivityList());
                }
            });
        }
        // The shipping fee is prefixed with the yuan sign and shown as returned, with no number
        // formatting.
        tvShippingFee.setText("￥"+entity.getFiPostAmt()); //配送费
        // Each call starts the section collapsed: down arrow, with the invoice and arrival rows
        // hidden.
        ivShippingFee.setBackgroundResource(R.mipmap.details_dowm_arrow);
        llInvoiceValue.setVisibility(View.GONE);
        llArrivalAmount.setVisibility(View.GONE);
        rlShippingFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When expanding, each of the two rows is shown only if its amount is non-empty;
                // collapsing hides both, whatever their values.
                if (shippingFeeCollapsed){
                    ivShippingFee.setBackgroundResource(R.mipmap.details_up_arrows);
                    if (TextUtils.isEmpty(entity.getFiRealAmt())){
                        llInvoiceValue.setVisibility(View.GONE);
                    }else {
                        llInvoiceValue.setVisibility(View.VISIBLE);
                        tvInvoiceValue.setText("￥"+entity.getFiRealAmt());
                    }

                    if (TextUtils.isEmpty(entity.getFiPayAmt())){
                        llArrivalAmount.setVisibility(View.GONE);
                    }else {
                        llArrivalAmount.setVisibility(View.VISIBLE);
                        tvArrivalAmount.setText("￥"+entity.getFiPayAmt());
                    }
                    shippingFeeCollapsed=false;
                }else {
                    ivShippingFee.setBackgroundResource(R.mipmap.details_dowm_arrow);
                    llInvoiceValue.setVisibility(View.GONE);
                    llArrivalAmount.setVisibility(View.GONE);
                    shippingFeeCollapsed=true;
                }
            }
        });

        //预估成本
        List<String> permissions= AppSettings.INSTANCE.getPermissions();
        // The cost link is shown only when the permission list contains the order-amount code; the
        // popup then receives the whole entity.
        if (permissions.contains("waimai:orderdetail:amt")){
            tvCost.setVisibility(View.VISIBLE);
            tvCost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity!=null){
                        OrderAmountPopup orderAmountPopup=new OrderAmountPopup(HistoryOrderDetailsActivity.this,entity);
                        orderAmountPopup.show();
                    }
                }
            });
        }else {
            tvCost.setVisibility(View.GONE);
        }

        //订单分配详情
        if (entity.getPushOrderChannel()!=null){
            // Dispatch details are built only for push channel 1 with a non-null result object;
            // every other channel and a missing channel hide the whole section.
            if (entity.getPushOrderChannel().getPushChannel()==1){//达达
                if (entity.getDadaResultList()==null){
                    llAllotOrderDetails.setVisibility(View.GONE);
                }else {
                    llAllotOrderDetails.setVisibility(View.VISIBLE);
                    // The details block starts hidden with a down arrow, matching the collapsed
                    // flag.
                    llAllotDetails.setVisibility(View.GONE);
                    ivAllotOrderDetails.setBackgroundResource(R.mipmap.details_dowm_arrow);
                    rlAllotOrderDetails.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The fields are written on every expand, not once, so each expand
                            // reads the current result object again.
                            if (allotDetailsCollapsed){
                                llAllotDetails.setVisibility(View.VISIBLE);
                                ivAllotOrderDetails.setBackgroundResource(R.mipmap.details_up_arrows);
                                OrderDetailsEntity.DadaResultListBean dadaResultListBean=entity.getDadaResultList();
                                String orderStatus="";
                                // Status codes 1, 2, 3, 4 and 8 map to Chinese labels; any other
                                // code leaves the status text empty.
                                switch (dadaResultListBean.getDrlOrderStatus()){
                                    case 1:
                                        orderStatus="待接单";
                                        break;
                                    case 2:
                                        orderStatus="待取货";
                                        break;
                                    case 3:
                                        orderStatus="配送中";
                                        break;
                                    case 4:
                                        orderStatus="已完成";
                                        break;
                                    case 8:
                                        orderStatus="指派单";
                                        break;
                                    default:
                                        break;
                                }
                                tvOrderStatus.setText(orderStatus);
                                tvAllotDistance.setText(dadaResultListBean.getDrlOrderDistance());
                                tvEstimatedCost.setText("￥"+dadaResultListBean.getDrlOrderDeliverfee());
                                tvActualCosts.setText("￥"+dadaResultListBean.getDrlOrderFee());
                                // Coupon and deduction rows appear only when their amounts are
                                // non-empty; the cost rows above are always shown.
                                if (TextUtils.isEmpty(dadaResultListBean.getDrlOrderCouponfee())){
                                    llCouponFee.setVisibility(View.GONE);
                                }else {
                                    llCouponFee.setVisibility(View.VISIBLE);
                                    tvCouponFee.setText("￥"+dadaResultListBean.getDrlOrderCouponfee());
                                }
                                if (TextUtils.isEmpty(dadaResultListBean.getDrlDeductFee())){
                                    llCancelBillMoney.setVisibility(View.GONE);
                                }else {
                                    llCancelBillMoney.setVisibility(View.VISIBLE);
                                    tvCancelBillMoney.setText("￥"+dadaResultListBean.getDrlDeductFee());
                                }
                                allotDetailsCollapsed=false;
                            }else {
                                llAllotDetails.setVisibility(View.GONE);
                                ivAllotOrderDetails.setBackgroundResource(R.mipmap.details_dowm_arrow);
                                allotDetailsCollapsed=true;
                            }
                        }
                    });
                }
            }else {//其他平台
                llAllotOrderDetails.setVisibility(View.GONE);
            }
        }else {
            llAllotOrderDetails.setVisibility(View.GONE);
        }

        //配送信息
        tvOrderTid.setText(entity.getFiTid());//配送信息平台订单编号
        if (!TextUtils.isEmpty(entity.getFiDetail())){
            // Each semicolon-separated segment becomes its own small grey TextView. Example: a;b;c
            // adds three lines.
            String details[]=entity.getFiDetail().split(";");
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margins are in pixels, giving 5 above and 5 below each line, and one params
            // object is shared by every line added.
            params.setMargins(0,5,0,5);
            for (int i=0;i<details.length;i++){
                TextView textView=new TextView(this);
                textView.setLayoutParams(params);
                textView.setTextColor(getResources().getColor(R.color.color_gray_bbbbbb));
                textView.setTextSize(12);
                textView.setText(details[i]);
                // Lines are appended to whatever the container already holds; nothing is removed
                // first.
                llOrderAllotInfo.addView(textView);
            }
        }

        // The bottom button has three forms: grey Completed for a direct order, a blue clickable
        // Delivery Info button for a pushed order, and grey Voided.
        if (isCompleted){
            if (entity.getPushOrderChannel()==null){//直接下单
                tvHint.setText("已完成");
                tvHint.setTextColor(getResources().getColor(R.color.color_gray_dddddd));
                tvHint.setBackgroundResource(R.color.color_gray_bbbbbb);
            }else {//推送单
                tvHint.setText("配送信息");
                tvHint.setTextColor(getResources().getColor(R.color.color_white_ffffff));
                tvHint.setBackgroundResource(R.color.color_blue_02a3d9);
                tvHint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The channel is read again at click time. Channels 1, 2 and 4 send the
                        // order's fiTid, channel 3 sends the Meituan delivery and peisong ids, and
                        // any other value does nothing.
                        int channel=entity.getPushOrderChannel().getPushChannel();
                        if (channel==1){//达达
                            // Each channel is checked against its own permission code; without
                            // that code only a toast is shown and no request is made.
                            List<String> permissions= AppSettings.INSTANCE.getPermissions();
                            if (permissions.contains("waimai:dada:getRealTimeStatus")){
                                Map<String,Object> map=new HashMap<>();
                                map.put("access_token",AppSettings.INSTANCE.getLoginToken());
                                map.put("fiTid",entity.getFiTid());
                                // The loading dialog is shown just before each delivery request,
                                // as in onCreate.
                                showLoading();
                                presenter.loadDeliveryInfo(map);
                            }else {
                                showTip("您没有权限查看配送信息");
                            }
                        }else if (channel==2){
                            List<String> permissions=AppSettings.INSTANCE.getPermissions();
                            if (permissions.contains("waimai:jiaoma:statusQuery")){
                                Map<String,Object> map=new HashMap<>();
                                map.put("access_token",AppSettings.INSTANCE.getLoginToken());
                                map.put("fiTid",entity.getFiTid());
                                showLoading();
                                presenter.loadJmDeliveryInfo(map);
                            }else {
                                showTip("您没有权限查看配送信息");
                            }
                        }else if (channel==3){//美团
                            List<String> permissions=AppSettings.INSTANCE.getPermissions();
                            if (permissions.contains("waimai:meituan:statusQuery")){
                                Map<String,Object> map=new HashMap<>();
                                map.put("access_token",AppSettings.INSTANCE.getLoginToken());
                                // getMeituanCallback is dereferenced directly, so channel 3 orders
                                // must carry that callback object.
                                map.put("deliveryId",entity.getMeituanCallback().getMtDeliveryId());
                                map.put("mtPeisongId",entity.getMeituanCallback().getMtPeisongId());
                                showLoading();
                                presenter.loadMtDeliveryInfo(map);
                            }else {
                                showTip("您没有权限查看配送信息");
                            }
                        }else if (channel==4){//蜂鸟
                            List<String> permissions=AppSettings.INSTANCE.getPermissions();
                            if (permissions.contains("waimai:fengniao:statusQuery")){
                                Map<String,Object> map=new HashMap<>();
                                map.put("access_token",AppSettings.INSTANCE.getLoginToken());
                                map.put("fiTid",entity.getFiTid());
                                showLoading();
                                presenter.loadFnDeliveryInfo(map);
                            }else {
                                showTip("您没有权限查看配送信息");
                            }
                        }
                    }
                });
            }

        }else {
            //作废
            tvHint.setText("已作废");
            // Voided orders get a grey button with no click listener.
            tvHint.setTextColor(getResources().getColor(R.color.color_white_ffffff));
            tvHint.setBackgroundResource(R.color.color_gray_bbbbbb);
        }
    }

    /**=========================================优惠详情弹窗=============================================**/
    public void showDiscountsPopup(List<OrderDetailsEntity.ActivityListBean> list){
        // A new view and PopupWindow are built on every call; nothing is cached between openings.
        View view= LayoutInflater.from(this).inflate(R.layout.discounts_details_popup,null);
        // The popup fills the screen, and the last argument true makes it focusable, so it takes
        // key input such as back.
        final PopupWindow popupWindow=new PopupWindow(view,ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT,true);
        lvDiscountsDetails=view.findViewById(R.id.lv_discounts_details);
        ivClosePopup=view.findViewById(R.id.iv_close_popup);
        ivClosePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        DiscountDetailsAdapter adapter=new DiscountDetailsAdapter(this,list);
        lvDiscountsDetails.setAdapter(adapter);
        // Only the close icon dismisses the popup through code.
        popupWindow.showAtLocation(view, Gravity.CENTER,0,0);
    }

    /**=========================================复制弹窗=============================================**/
    public void showCopyPopup(){
        // The popup offers three actions: copy the phone, copy the order text, or cancel.
        View view= LayoutInflater.from(this).inflate(R.layout.order_details_copy_popup,null);
        final PopupWindow popupWindow=new PopupWindow(view,ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT,true);
        tvCopyPhone=view.findViewById(R.id.tv_copy_phone);
        tvOrderInfo=view.findViewById(R.id.tv_order_info);
        tvCancel=view.findViewById(R.id.tv_cancel);
        tvCopyPhone.setOnClickListener(new View.OnClickListener() {//复制电话
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                StringBuffer stringBuffer=new StringBuffer();
                // Uses orderDetails, not a parameter, so before showOrderDetails has run it
                // reports failure and leaves the popup open.
                if (orderDetails!=null){
                    // The phone is copied as stored, two numbers and their separator included,
                    // followed by two spaces; an empty phone copies empty text.
                    stringBuffer.append(TextUtils.isEmpty(orderDetails.getFiMobile())?"":orderDetails.getFiMobile()+"  ");
                    ClipData clipData=ClipData.newPlainText("text",stringBuffer.toString());
                    clipboardManager.setPrimaryClip(clipData);
                    showTip("复制成功");
                    popupWindow.dismiss();
                }else {
                    showTip("复制失败");
                }
            }
        });

        tvOrderInfo.setOnClickListener(new View.OnClickListener() {//复制订单详情
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                StringBuffer stringBuffer=new StringBuffer();
                if (orderDetails!=null){
                    // The prefix is written with no separator, so it runs straight into the
                    // district, while every later field is followed by two spaces and empty fields
                    // are skipped.
                    stringBuffer.append(TextUtils.isEmpty(orderDetails.getBrandPrefix())?"":orderDetails.getBrandPrefix());//商家前缀
                    stringBuffer.append(TextUtils.isEmpty(orderDetails.getFiDistrict())?"":orderDetails.getFiDistrict()+"  ");//店名
                    stringBuffer.append(TextUtils.isEmpty(orderDetails.getFiAddress())?"":orderDetails.getFiAddress()+"  ");//客户地址
                    stringBuffer.append(TextUtils.isEmpty(orderDetails.getFiName())?"":orderDetails.getFiName()+"  ");//姓名
                    stringBuffer.append(TextUtils.isEmpty(orderDetails.getFiMobile())?"":orderDetails.getFiMobile()+"  ");//电话
                    stringBuffer.append(TextUtils.isEmpty(orderDetails.getFiNote())?"":orderDetails.getFiNote()+"  ");//留言
                    // Each dish adds its name, count and price, each followed by two spaces;
                    // set-meal details follow only when they are non-empty.
                    if (orderDetails.getNewOrdersList()!=null&&orderDetails.getNewOrdersList().size()!=0){
                        for (int i=0;i<orderDetails.getNewOrdersList().size();i++){
                            OrderDetailsEntity.NewOrdersListBean newOrdersListBean=orderDetails.getNewOrdersList().get(i);
                            stringBuffer.append(newOrdersListBean.getOrName()+"  "+newOrdersListBean.getOrNum()+"  "+newOrdersListBean.getOrPrice()+"  ");//菜品、套餐列表
                            if (!TextUtils.isEmpty(newOrdersListBean.getOrDetail())){
                                stringBuffer.append("套餐详情"+"  "+newOrdersListBean.getOrDetail());//套餐详情
                            }
                        }
                    }
                    // The whole text goes to the clipboard as one plain-text clip, replacing the
                    // earlier one.
                    ClipData clipData=ClipData.newPlainText("text",stringBuffer.toString());
                    clipboardManager.setPrimaryClip(clipData);
                    showTip("复制成功");
                    popupWindow.dismiss();
                }else{
                    showTip("复制失败");
                }

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The popup closes after a successful copy or on cancel; a failed copy leaves it open.
        popupWindow.showAtLocation(view,Gravity.CENTER,0,0);
    }

    /**============================================加载弹窗===========================================**/
    public void showLoading(){
        // The dialog is made once and reused; it cannot be closed by the back key or by a touch
        // outside it.
        if (loadingDialog==null){
            loadingDialog=new LoadingDialog.Builder(this).setTip("加载中...")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        // Repeated calls show the same dialog object again and do not stack new dialogs.
        loadingDialog.show();
    }
    public void dismissLoading(){
        // Does nothing when no dialog was made yet or it is not showing, so it may be called at
        // any time.
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
    /**
     * showToast and showTip do the same thing, both passing the message to ToastUtils.show.
     */
    public void showToast(String msg){
        ToastUtils.show(this,msg);
    }
    public void showTip(String msg){
        ToastUtils.show(this,msg);
    }
}
