/*
 * Turns a list of delivery orders into RecyclerView rows. Each row shows source and state tags, a
 * delivery time, a store title, store and customer addresses with distances, and a tap-to-call
 * phone icon. At the bottom it shows either two action buttons or a single info text.
 * bindOrderHolder fills one row: it stores the row's order in currentOrder, fills the fields, then
 * picks the bottom area from the push channel and its callback status. For that it calls
 * updateButtons, which reads currentOrder again and passes the right button to updateActionButton.
 * Labels depend on permission strings from AppSettings, and the row, info text and both buttons
 * report clicks through the adapter's own onClick to one OnItemClickListener.
 */
package com.obtenia.service.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.obtenia.service.R;
import com.obtenia.service.base.App;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.entity.OrderInfoEntity;
import com.obtenia.service.media.DialogHelper;

import java.util.List;

/**
 * The adapter registers itself as the click listener on row views, so one onClick handles every
 * row and uses view tags to know which position was tapped.
 */
public class ReceiveOrderAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {
    private final Context context;
    /**
     * Kept as the caller's list itself rather than a copy, so changes the caller makes appear once
     * the usual RecyclerView notify methods are called; may be null, which getItemCount treats as
     * empty.
     */
    private final List<OrderInfoEntity.RowsBean> orders;
    /**
     * Stays null until setListener is called; until then onClick ignores taps.
     */
    private OnItemClickListener listener = null;
    /**
     * Shared scratch state: bindOrderHolder sets it first, and updateButtons reads it, so
     * updateButtons is only meaningful while a bind is in progress for the same row.
     */
    private OrderInfoEntity.RowsBean currentOrder;

    /**
     * Keeps the context for inflating rows, reading colors and starting call intents.
     */
    public ReceiveOrderAdapter(Context context, List<OrderInfoEntity.RowsBean> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createOrderHolder creates every holder of this adapter.
        bindOrderHolder((ReceiveOrderViewHolder) holder, position);
    }

    /**
     * Inflates the row layout with attachToRoot false, since RecyclerView attaches the view
     * itself; viewType is ignored because every row uses the same layout.
     */
    public ReceiveOrderViewHolder createOrderHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.xrv_receive_order_item, parent, false);
        return new ReceiveOrderViewHolder(view);
    }

    /**
     * Looks up each row's child views once, so rebinding a recycled row does no further
     * findViewById calls.
     */
    static class ReceiveOrderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;

        private TextView fromTag;
        private TextView yyTag;
        private TextView ymTag;
        private TextView cdTag;
        private TextView timeText;
        private TextView storeNameText;
        private TextView storeDistanceText;
        private TextView storeAddressText;
        private TextView clientNameText;
        private ImageView clientPhoneIcon;
        private TextView virtualPhoneText;
        private TextView clientDistanceText;
        private TextView clientAddressText;
        private TextView leftButton;
        private TextView rightButton;
        private LinearLayout bottomButtons;
        private TextView bottomInfoText;

        /**
         * Every id must exist in the row layout; a missing one leaves its field null and fails
         * later when bindOrderHolder uses it.
         */
        public ReceiveOrderViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.ll_receive_order_item);
            fromTag = view.findViewById(R.id.tv_from_tag_receive_order_item);
            yyTag = view.findViewById(R.id.tv_yy_tag_receive_order_item);
            ymTag = view.findViewById(R.id.tv_ym_tag_receive_order_item);
            cdTag = view.findViewById(R.id.tv_cd_tag_receive_order_item);
            timeText = view.findViewById(R.id.tv_time_receive_order_item);
            storeNameText = view.findViewById(R.id.tv_store_name_receive_order_item);
            storeDistanceText = view.findViewById(R.id.tv_store_distance_receive_order_item);
            storeAddressText = view.findViewById(R.id.tv_store_address_receive_order_item);
            clientNameText = view.findViewById(R.id.tv_client_name_receive_order_item);
            clientPhoneIcon = view.findViewById(R.id.iv_client_phone_receive_order_item);
            virtualPhoneText = view.findViewById(R.id.tv_phone_virtual_receive_order_item);
            clientDistanceText = view.findViewById(R.id.tv_client_distance_receive_order_item);
            clientAddressText = view.findViewById(R.id.tv_client_address_receive_order_item);
            leftButton = view.findViewById(R.id.tv_left_receive_order_item);
            rightButton = view.findViewById(R.id.tv_right_receive_order_item);
            bottomButtons = view.findViewById(R.id.ll_bottom_two_btn);
            bottomInfoText = view.findViewById(R.id.tv_bottom_delivery_info);
        }
    }

    /**
     * Every view is set on each branch, either shown, hidden or given text, because a recycled
     * holder still carries the previous order's state.
     */
    public void bindOrderHolder(final ReceiveOrderViewHolder holder, int position) {
        currentOrder = orders.get(position);

        // A null or empty source hides the tag; two known source names are swapped for shorter
        // labels, and any other source is shown as it is.
        if (TextUtils.isEmpty(currentOrder.getFiTradefrom())) {
            holder.fromTag.setVisibility(View.GONE);
        } else {
            String from = currentOrder.getFiTradefrom();
            if (from.equals("订餐小秘书")) {
                from = "小秘";
            } else if (from.equals("黑手")) {
                from = "V3";
            }
            holder.fromTag.setVisibility(View.VISIBLE);
            holder.fromTag.setText(from);
        }

        // The tag is shown only for the exact strings "1" or "1.0", so the flag still matches when
        // the value arrives formatted as a decimal.
        if (TextUtils.isEmpty(currentOrder.getBook())) {
            holder.yyTag.setVisibility(View.GONE);
        } else {
            if (currentOrder.getBook().equals("1") || currentOrder.getBook().equals("1.0")) {
                holder.yyTag.setVisibility(View.VISIBLE);
            } else {
                holder.yyTag.setVisibility(View.GONE);
            }
        }

        // Any non-empty value shows this tag, whatever its content.
        if (TextUtils.isEmpty(currentOrder.getFiHurry())) {
            holder.cdTag.setVisibility(View.GONE);
        } else {
            holder.cdTag.setVisibility(View.VISIBLE);
        }

        // Shown only when the status is exactly "1"; the same status value later makes
        // updateActionButton prefer the first-tier courier label.
        if (!TextUtils.isEmpty(currentOrder.getFiStatus())) {
            if (currentOrder.getFiStatus().equals("1")) {
                holder.ymTag.setVisibility(View.VISIBLE);
            } else {
                holder.ymTag.setVisibility(View.GONE);
            }
        } else {
            holder.ymTag.setVisibility(View.GONE);
        }

        // An empty start time clears the text so a recycled row does not keep an older order's
        // time.
        if (TextUtils.isEmpty(currentOrder.getFiStartDeliverytime())) {
            holder.timeText.setText("");
        } else {
            // Expects hour and minute at character positions 11 to 15, as in a "yyyy-MM-dd
            // HH:mm:ss" string; a value shorter than 16 characters throws
            // StringIndexOutOfBoundsException.
            String time = currentOrder.getFiStartDeliverytime().substring(11, 16);

            // For brand 47 the shown time is moved 30 minutes earlier; other brands show the time
            // unchanged with the same suffix.
            if (currentOrder.getFiBrandId() == 47) {
                // 送达时间再前推半个小时
                String[] timeStrings = time.split(":");
                String hour = timeStrings[0];
                String minute = timeStrings[1];

                int hourPart = Integer.parseInt(hour);
                int minutePart = Integer.parseInt(minute);

                String newTime = "";

                // Above 30 minutes only the minutes drop, for example 14:45 becomes 14:15. The
                // hour comes from parseInt, so a leading zero is lost and 09:45 shows as 9:15.
                if (minutePart > 30) {
                    minutePart = minutePart - 30;
                    hour = String.valueOf(hourPart);
                    minute = String.format("%02d", minutePart);
                } else if (minutePart == 30) {
                    hour = String.valueOf(hourPart);
                    minute = "00";
                } else {
                    // Below 30 minutes the time borrows an hour, for example 14:10 gives 60 - (30
                    // - 10) = 40 and hour 13, so 13:40. The result is always between 30 and 59, so
                    // it needs no padding, and 00:10 wraps to 23:40.
                    minutePart = 60 - (30 - minutePart);
                    hourPart = hourPart == 0 ? 23 : hourPart - 1; //跨过零点时回到前一天的23点
                    hour = String.valueOf(hourPart);
                    minute = String.valueOf(minutePart);
                }

                newTime = hour + ":" + minute + "送达";
                holder.timeText.setText(newTime);
            } else {
                holder.timeText.setText(time + "送达");
            }
        }

        // A brand description containing "#" is treated as a color string for the store name.
        // Color.parseColor throws IllegalArgumentException if the text is not a valid color.
        if (!TextUtils.isEmpty(currentOrder.getBrandDesc()) && currentOrder.getBrandDesc().contains("#")) {
            String brandDesc = currentOrder.getBrandDesc();
            holder.storeNameText.setTextColor(Color.parseColor(brandDesc));
        } else {
            holder.storeNameText.setTextColor(context.getResources().getColor(R.color.color_black_000000));
        }

        // The order number, if present, is appended to the end of every title variant below.
        String titlePart = "";
        if (currentOrder.getFiOrd() != null) {
            titlePart = titlePart + String.valueOf(currentOrder.getFiOrd());
        }
        // The title has three possible parts: the brand prefix, an area taken from the district
        // text, and the order number. Missing parts are left out, and only when all three are
        // missing does the fixed placeholder text show.
        if (!TextUtils.isEmpty(currentOrder.getFiDistrict())) {
            String district = currentOrder.getFiDistrict();

            // Brand 57 uses the whole district string after the prefix and a space, instead of
            // extracting the bracketed part.
            if (currentOrder.getFiBrandId() == 57) {
                holder.storeNameText.setText(currentOrder.getBrandPrefix() + " " + district + titlePart);
            } else {
                String block = "";
                // Half-width brackets are checked before full-width ones, and only the text
                // between the first opening and the first closing bracket is kept. For example,
                // district "Area(North)", prefix "P" and number 12 give "P(North)12".
                if (district.contains("(") && district.contains(")")) {
                    int start = district.indexOf("(");
                    int end = district.indexOf(")");
                    block = district.substring(start + 1, end);
                } else if (district.contains("（") && district.contains("）")) {
                    int start = district.indexOf("（");
                    int end = district.indexOf("）");
                    block = district.substring(start + 1, end);
                }

                // A district without brackets leaves block empty, so the title falls back to the
                // prefix and number as if no district were given.
                if (!TextUtils.isEmpty(currentOrder.getBrandPrefix())) {
                    if (!TextUtils.isEmpty(block)) {
                        holder.storeNameText.setText(currentOrder.getBrandPrefix() + "(" + block + ")" + titlePart);
                    } else {
                        holder.storeNameText.setText(currentOrder.getBrandPrefix() + titlePart);
                    }
                } else {
                    if (!TextUtils.isEmpty(block)) {
                        holder.storeNameText.setText("(" + block + ")" + titlePart);
                    } else {
                        if (!TextUtils.isEmpty(titlePart)) {
                            holder.storeNameText.setText(titlePart);
                        } else {
                            holder.storeNameText.setText("暂无设置");
                        }
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(currentOrder.getBrandPrefix())) {
                holder.storeNameText.setText(currentOrder.getBrandPrefix() + titlePart);
            } else {
                if (!TextUtils.isEmpty(titlePart)) {
                    holder.storeNameText.setText(titlePart);
                } else {
                    holder.storeNameText.setText("暂无设置");
                }
            }
        }

        // Without store data, the address shows the no-address text and both distances are
        // cleared, since the customer distance is also measured from the store.
        if (currentOrder.getSysElemeId() != null) {
            OrderInfoEntity.RowsBean.SysElemeIdBean store = currentOrder.getSysElemeId();

            if (TextUtils.isEmpty(store.getAddress())) {
                holder.storeAddressText.setText("暂无地址");
            } else {
                holder.storeAddressText.setText(store.getAddress());
            }

            // Measures from the device's current position, read from App's location manager, to
            // the store. The coordinates must parse as doubles or Double.parseDouble throws
            // NumberFormatException.
            if (!TextUtils.isEmpty(store.getLatitude()) && !TextUtils.isEmpty(store.getLongitude())) {
                double myLatitude = App.getInstance().locationManager.getLatitude();
                double myLongitude = App.getInstance().locationManager.getLongitude();
                LatLng myLocation = new LatLng(myLatitude, myLongitude);

                String latitude = store.getLatitude();
                String longitude = store.getLongitude();
                LatLng storeLocation = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

                double distance = AppSettings.INSTANCE.getDistance(myLocation, storeLocation);
                // Two decimals with a "km" suffix, so 1.2345 shows as "1.23km". String.format uses
                // the default locale, so some locales print a comma as the decimal mark.
                holder.storeDistanceText.setText(String.format("%.2f", distance) + "km");
            } else {
                holder.storeDistanceText.setText("");
            }

            // The customer distance needs all four coordinates and is measured from the customer
            // to the store, not from the device.
            if (!TextUtils.isEmpty(store.getLatitude()) && !TextUtils.isEmpty(store.getLongitude())
                    && !TextUtils.isEmpty(currentOrder.getFiLatitude()) && !TextUtils.isEmpty(currentOrder.getFiLongitude())) {
                String clientLatitude = currentOrder.getFiLatitude();
                String clientLongitude = currentOrder.getFiLongitude();
                LatLng clientLocation = new LatLng(Double.parseDouble(clientLatitude), Double.parseDouble(clientLongitude));

                String storeLatitude = store.getLatitude();
                String storeLongitude = store.getLongitude();
                LatLng storeLocation = new LatLng(Double.parseDouble(storeLatitude), Double.parseDouble(storeLongitude));

                double distance = AppSettings.INSTANCE.getDistance(clientLocation, storeLocation);
                holder.clientDistanceText.setText(String.format("%.2f", distance) + "km");
            } else {
                holder.clientDistanceText.setText("");
            }
        } else {
            holder.storeAddressText.setText("暂无地址");
            holder.storeDistanceText.setText("");
            holder.clientDistanceText.setText("");
        }

        // Empty or null name and address become an empty string, which clears text left from a
        // recycled row.
        String clientName = TextUtils.isEmpty(currentOrder.getFiName()) ? "" : currentOrder.getFiName();
        holder.clientNameText.setText(clientName);

        String address = TextUtils.isEmpty(currentOrder.getFiAddress()) ? "" : currentOrder.getFiAddress();
        holder.clientAddressText.setText(address);

        // Every branch replaces the icon's click listener, so a recycled row never dials the
        // previous order's number.
        if (!TextUtils.isEmpty(currentOrder.getFiMobile())) {
            final String mobile = currentOrder.getFiMobile().trim();
            // A value longer than 11 characters that has a comma is read as "number,extra". The
            // comma is tested before the underscore, so a value holding both is split on the
            // comma.
            if (mobile.length() > 11 && mobile.contains(",")) {
                // The limit -1 keeps empty trailing fields, so "main," still gives two parts and
                // parts[1] exists but is empty.
                final String[] parts = mobile.split(",", -1);
                holder.virtualPhoneText.setVisibility(View.VISIBLE);
                // Shows the part after the separator in brackets, while parts[0] is the number
                // offered in the dialog and dialed.
                holder.virtualPhoneText.setText("(" + parts[1] + ")");
                holder.clientPhoneIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dialing happens only from the dialog's positive button. ACTION_CALL
                        // places the call directly and needs the CALL_PHONE permission to be
                        // granted at runtime.
                        DialogHelper.showDialog(context, "", parts[0],
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + parts[0]));
                                        context.startActivity(intent);
                                    }
                                }, null, "拨打", "取消");
                    }
                });
            } else if (mobile.length() > 11 && mobile.contains("_")) {
                // Same handling as the comma case, but with an underscore separator, for example
                // "main_extra" shows "(extra)" and dials "main".
                final String[] parts = mobile.split("_", -1);
                holder.virtualPhoneText.setVisibility(View.VISIBLE);
                holder.virtualPhoneText.setText("(" + parts[1] + ")");
                holder.clientPhoneIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showDialog(context, "", parts[0],
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + parts[0]));
                                        context.startActivity(intent);
                                    }
                                }, null, "拨打", "取消");
                    }
                });
            } else {
                // A value of 11 characters or fewer, or one without a separator, is dialed whole
                // after trimming, and the extra-number text is hidden.
                holder.virtualPhoneText.setVisibility(View.GONE);
                holder.clientPhoneIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showDialog(context, "", mobile,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + mobile));
                                        context.startActivity(intent);
                                    }
                                }, null, "拨打", "取消");
                    }
                });
            }
        } else {
            // With no number, the listener is removed so tapping the icon does nothing.
            holder.virtualPhoneText.setVisibility(View.GONE);
            holder.clientPhoneIcon.setOnClickListener(null);
        }

        /**
         * 最后更新底部的按钮
         */
        // A state that no branch below lists (no callback, an unlisted status, another channel)
        // shows neither the buttons nor the info text.
        holder.bottomButtons.setVisibility(View.GONE);
        holder.bottomInfoText.setVisibility(View.GONE);
        // Orders without a push channel go straight to the two buttons.
        if (currentOrder.getPushOrderChannel() == null) {
            updateButtons(holder);
        } else {
            int channel = currentOrder.getPushOrderChannel().getPushChannel();

            // Only channels 1 to 4 are handled; any other channel keeps both bottom views hidden.
            if (channel == 1) {
                // 直接更新按钮状态
                updateButtons(holder);
            } else if (channel == 2) {
                // 更新jiaoma状态
                if (currentOrder.getJiaomaCallback() != null) {
                    // A callback with a null status shows the info text. Its label depends on
                    // whether the user holds this channel's status-query permission.
                    if (currentOrder.getJiaomaCallback().getJmStatus() == null) {
                        holder.bottomButtons.setVisibility(View.GONE);
                        holder.bottomInfoText.setVisibility(View.VISIBLE);

                        if (AppSettings.INSTANCE.getPermissions().contains("waimai:jiaoma:statusQuery")) {
                            holder.bottomInfoText.setText("配送信息");
                        } else {
                            holder.bottomInfoText.setText("无法操作");
                        }
                    } else {
                        int jmStatus = currentOrder.getJiaomaCallback().getJmStatus();

                        // Statuses 0 to 5 all show the info text, split into two branches that act
                        // the same. Statuses 6 and 7 return to the buttons, and any other value
                        // leaves both hidden.
                        if (jmStatus == 0 || jmStatus == 1 || jmStatus == 2 || jmStatus == 3 || jmStatus == 4) {
                            holder.bottomButtons.setVisibility(View.GONE);
                            holder.bottomInfoText.setVisibility(View.VISIBLE);

                            if (AppSettings.INSTANCE.getPermissions().contains("waimai:jiaoma:statusQuery")) {
                                holder.bottomInfoText.setText("配送信息");
                            } else {
                                holder.bottomInfoText.setText("无法操作");
                            }
                        } else if (jmStatus == 5) {
                            holder.bottomButtons.setVisibility(View.GONE);
                            holder.bottomInfoText.setVisibility(View.VISIBLE);

                            if (AppSettings.INSTANCE.getPermissions().contains("waimai:jiaoma:statusQuery")) {
                                holder.bottomInfoText.setText("配送信息");
                            } else {
                                holder.bottomInfoText.setText("无法操作");
                            }
                        } else if (jmStatus == 6) {
                            // Both statuses call updateButtons, which shows the buttons and hides
                            // the info text again.
                            updateButtons(holder);
                        } else if (jmStatus == 7) {
                            updateButtons(holder);
                        }
                    }
                }
            } else if (channel == 3) {
                // 更新美团状态
                if (currentOrder.getMeituanCallback() != null) {
                    // With no channel-3 callback object at all, both bottom views stay hidden.
                    if (currentOrder.getMeituanCallback().getMtStatus() == null) {
                        holder.bottomButtons.setVisibility(View.GONE);
                        holder.bottomInfoText.setVisibility(View.VISIBLE);

                        if (AppSettings.INSTANCE.getPermissions().contains("waimai:meituan:statusQuery")) {
                            holder.bottomInfoText.setText("配送信息");
                        } else {
                            holder.bottomInfoText.setText("无法操作");
                        }
                    } else {
                        Integer mtStatus = currentOrder.getMeituanCallback().getMtStatus();
                        // Here the status is an Integer compared against int literals, so it is
                        // unboxed, and the null case was handled just above.
                        if (mtStatus == 0 || mtStatus == 20 || mtStatus == 30) {
                            holder.bottomButtons.setVisibility(View.GONE);
                            holder.bottomInfoText.setVisibility(View.VISIBLE);

                            if (AppSettings.INSTANCE.getPermissions().contains("waimai:meituan:statusQuery")) {
                                holder.bottomInfoText.setText("配送信息");
                            } else {
                                holder.bottomInfoText.setText("无法操作");
                            }
                        } else if (mtStatus == 50) {
                            holder.bottomButtons.setVisibility(View.GONE);
                            holder.bottomInfoText.setVisibility(View.VISIBLE);

                            if (AppSettings.INSTANCE.getPermissions().contains("waimai:meituan:statusQuery")) {
                                holder.bottomInfoText.setText("配送信息");
                            } else {
                                holder.bottomInfoText.setText("无法操作");
                            }
                        } else if (mtStatus == 99) {
                            // Only status 99 brings back the buttons; statuses 0, 20, 30 and 50
                            // show the info text, and other values hide both.
                            updateButtons(holder);
                        }
                    }
                }
            } else if (channel == 4) {
                // 蜂鸟配送
                if (currentOrder.getFengniaoCallback() != null) {
                    // Channel 4 follows the same pattern: a null status shows the info text, whose
                    // label depends on the status-query permission.
                    if (currentOrder.getFengniaoCallback().getFnOrderStatus() == null) {
                        holder.bottomButtons.setVisibility(View.GONE);
                        holder.bottomInfoText.setVisibility(View.VISIBLE);

                        if (AppSettings.INSTANCE.getPermissions().contains("waimai:fengniao:statusQuery")) {
                            holder.bottomInfoText.setText("配送信息");
                        } else {
                            holder.bottomInfoText.setText("无法操作");
                        }
                    } else {
                        Integer fnOrderStatus = currentOrder.getFengniaoCallback().getFnOrderStatus();
                        // Statuses 1, 2, 20, 80 and 3 show the info text, while 4 and 5 show the
                        // buttons.
                        if (fnOrderStatus == 1 || fnOrderStatus == 20 || fnOrderStatus == 80 || fnOrderStatus == 2) {
                            holder.bottomButtons.setVisibility(View.GONE);
                            holder.bottomInfoText.setVisibility(View.VISIBLE);

                            if (AppSettings.INSTANCE.getPermissions().contains("waimai:fengniao:statusQuery")) {
                                holder.bottomInfoText.setText("配送信息");
                            } else {
                                holder.bottomInfoText.setText("无法操作");
                            }
                        } else if (fnOrderStatus == 3) {
                            holder.bottomButtons.setVisibility(View.GONE);
                            holder.bottomInfoText.setVisibility(View.VISIBLE);

                            if (AppSettings.INSTANCE.getPermissions().contains("waimai:fengniao:statusQuery")) {
                                holder.bottomInfoText.setText("配送信息");
                            } else {
                                holder.bottomInfoText.setText("无法操作");
                            }
                        } else if (fnOrderStatus == 4) {
                            updateButtons(holder);
                        } else if (fnOrderStatus == 5) {
                            updateButtons(holder);
                        }
                    }
                }
            }
        }

        // The row and the info text report through onClick, while the two buttons get their
        // listener inside updateButtons and updateActionButton.
        holder.itemLayout.setOnClickListener(this);
        holder.bottomInfoText.setOnClickListener(this);

        // Tags are set on every bind because recycled views may now stand for a different
        // position; onClick reads them back as the reported index.
        holder.leftButton.setTag(position);
        holder.rightButton.setTag(position);
        holder.itemLayout.setTag(position);
        holder.bottomInfoText.setTag(position);
    }

    /**
     * Reads currentOrder, so it must run inside bindOrderHolder after the field is set for this
     * row. It fills the left button from permissions, then the right button.
     */
    private void updateButtons(ReceiveOrderViewHolder holder) {
        holder.bottomButtons.setVisibility(View.VISIBLE);
        holder.bottomInfoText.setVisibility(View.GONE);

        // Without the per-order result block, the left button skips the tip choice and goes
        // straight to the permission chain.
        if (currentOrder.getDadaResultList() != null) {
            int status = currentOrder.getDadaResultList().getDrlOrderStatus();
            // Result status 1 or 2 offers the tip action when permitted; otherwise the button
            // shows the unable label but stays clickable.
            if (status == 1 || status == 2) {
                if (AppSettings.INSTANCE.getPermissions().contains("waimai:dada:addTip")) {
                    holder.leftButton.setText("添加小费");
                    holder.leftButton.setOnClickListener(this);
                } else {
                    holder.leftButton.setText("无法操作");
                    holder.leftButton.setOnClickListener(this);
                }
            } else {
                // Permissions are tried in order, so the reassign label wins over the return label
                // when the user holds both; with neither, the unable label shows.
                if (AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:givesender")) {
                    holder.leftButton.setText("分单");
                    holder.leftButton.setOnClickListener(this);
                } else {
                    if (AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:updateByCourier")) {
                        holder.leftButton.setText("退回");
                        holder.leftButton.setOnClickListener(this);
                    } else {
                        holder.leftButton.setText("无法操作");
                        holder.leftButton.setOnClickListener(this);
                    }
                }
            }
        } else {
            if (AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:givesender")) {
                holder.leftButton.setText("分单");
                holder.leftButton.setOnClickListener(this);
            } else {
                if (AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:updateByCourier")) {
                    holder.leftButton.setText("退回");
                    holder.leftButton.setOnClickListener(this);
                } else {
                    holder.leftButton.setText("无法操作");
                    holder.leftButton.setOnClickListener(this);
                }
            }
        }

        // Read once and passed down so updateActionButton can test the brand list.
        int brandId = currentOrder.getFiBrandId();

        // 更新第二个按钮
        if (currentOrder.getDadaResultList() != null) {
            int dadaStatus = currentOrder.getDadaResultList().getDrlOrderStatus();
            // Result status 5 or 1000, or missing the real-time status permission, falls through
            // to updateActionButton; any other status with that permission turns the right button
            // into the delivery-info button.
            if (dadaStatus == 5 || dadaStatus == 1000) {
                updateActionButton(holder, currentOrder, brandId);
            } else {
                if (AppSettings.INSTANCE.getPermissions().contains("waimai:dada:getRealTimeStatus")) {
                    holder.rightButton.setText("配送信息");
                    holder.rightButton.setOnClickListener(this);
                } else {
                    updateActionButton(holder, currentOrder, brandId);
                }
            }
        } else {
            updateActionButton(holder, currentOrder, brandId);
        }
    }

    /**
     * Picks the right button's label by first match: send status "9", then status "1", each
     * needing the courier permission. Then come the brand rules, so a missing permission lets a
     * later rule decide. The parameter shadows the field of the same name, and getFiSendstatus
     * must not return null since equals is called on it directly.
     */
    public void updateActionButton(ReceiveOrderViewHolder holder, OrderInfoEntity.RowsBean currentOrder, int brandId) {
        // 更新未送按钮状态
        if (currentOrder.getFiSendstatus().equals("9")) {
            // Returns at once so later rules cannot overwrite the label.
            if (AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:updateByCourier")) {
                holder.rightButton.setText("已完成");
                holder.rightButton.setOnClickListener(this);
                return;
            }
        }

        // May be null or empty here; only the exact value "1" counts.
        String status = currentOrder.getFiStatus();
        if (!TextUtils.isEmpty(status) && status.equals("1")) {
            if (AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:updateByCourier")) {
                holder.rightButton.setText("已出餐");
                holder.rightButton.setOnClickListener(this);
                return;
            }
        }

        // For brands 27, 40, 50 and 91, an order with a buy-store id and the real-buy permission
        // gets the arrived label; otherwise the label depends on the status.
        if (brandId == 27 || brandId == 40 || brandId == 50 || brandId == 91) {
            if (!TextUtils.isEmpty(currentOrder.getFiBuyStoreId())) {
                if (AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:realbuy")) {
                    holder.rightButton.setText("已到店");
                    holder.rightButton.setOnClickListener(this);
                    return;
                }
            }

            // A status other than "1" offers the branch-store choice when the user has the
            // choose-shop permission.
            if (!TextUtils.isEmpty(status)) {
                if (!TextUtils.isEmpty(status) && !status.equals("1")) {
                    if (AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:chooseShop")) {
                        holder.rightButton.setText("分店");
                        holder.rightButton.setOnClickListener(this);
                    } else {
                        holder.rightButton.setText("无法操作");
                        holder.rightButton.setOnClickListener(this);
                    }
                } else {
                    // Reached only for status "1", that is when the courier permission was missing
                    // earlier, so no action is offered.
                    holder.rightButton.setText("无法操作");
                    holder.rightButton.setOnClickListener(this);
                }
            } else {
                // An empty status offers the branch-store label without checking the choose-shop
                // permission.
                holder.rightButton.setText("分店");
                holder.rightButton.setOnClickListener(this);
            }
        } else {
            // Every other brand has only the arrived action, gated by the real-buy permission.
            if (AppSettings.INSTANCE.getPermissions().contains("waimai:deliver:realbuy")) {
                holder.rightButton.setText("已到店");
                holder.rightButton.setOnClickListener(this);
            } else {
                holder.rightButton.setText("无法操作");
                holder.rightButton.setOnClickListener(this);
            }
        }
    }

    /**
     * Shared by the row, the info text and both buttons; the listener tells them apart by the view
     * passed in.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The cast needs an Integer tag, which bindOrderHolder sets on every view that uses
            // this listener.
            int index = (Integer) view.getTag();
            listener.onItemClick(view, index);
        }
    }

    /**
     * Receives the tapped view and the position stored in its tag at bind time.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int pos);
    }

    /**
     * Replaces any earlier listener; passing null turns row clicks off again.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list counts as empty, so the RecyclerView shows no rows instead of failing.
     */
    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }
}
