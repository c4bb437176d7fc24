/*
 * Binds a list of pending delivery orders into cards that show source, booking and hurry badges, a
 * delivery time, the store name, addresses, two distances and a customer phone. Each bind reads
 * the login role and permission list from AppSettings and the rider's current position from App's
 * location manager, so those must be ready before the list is shown. Row, split-order and receive
 * clicks all go to this adapter's onClick, which forwards the clicked view and the position stored
 * in its tag to the single OnItemClickListener. The phone icon is handled here, by a confirmation
 * dialog that then starts a call.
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

public class WaitOrderAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private final Context context;
    /**
     * Read by index in bindOrderHolder and sized by getItemCount; a null list gives an empty view.
     */
    private final List<OrderInfoEntity.RowsBean> orders;

    /**
     * Null until setListener is called; onClick drops clicks while it is null.
     */
    private OnItemClickListener listener = null;

    public WaitOrderAdapter(Context context, List<OrderInfoEntity.RowsBean> orders) {
        this.context = context;
        this.orders = orders;
    }

    /**
     * Caches the card's views once per inflated layout. RecyclerView reuses holders across orders,
     * so every field must be reset on each bind, which is why the branches below set both the
     * shown and the hidden state.
     */
    static class WaitOrderViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLayout;
        private TextView fromTag;
        private TextView yyTag;
        private TextView cdTag;
        private TextView timeView;
        private TextView storeName;
        private TextView storeDistance;
        private TextView storeAddress;

        private TextView clientName;
        private ImageView clientPhone;
        private TextView phoneVirtual;
        private TextView clientDistance;
        private TextView clientAddress;

        private LinearLayout fzrLayout;
        private TextView fzrSubmenu;
        private TextView fzrReceive;
        private TextView qsReceive;

        public WaitOrderViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.ll_wait_order_item);
            fromTag = itemView.findViewById(R.id.tv_from_tag_wait_order_item);
            yyTag = itemView.findViewById(R.id.tv_yy_tag_wait_order_item);
            cdTag = itemView.findViewById(R.id.tv_cd_tag_wait_order_item);
            timeView = itemView.findViewById(R.id.tv_time_wait_order_item);
            storeName = itemView.findViewById(R.id.tv_store_name_wait_order_item);
            storeDistance = itemView.findViewById(R.id.tv_store_distance_wait_order_item);
            storeAddress = itemView.findViewById(R.id.tv_store_address_wait_order_item);

            clientName = itemView.findViewById(R.id.tv_client_name_wait_order_item);
            clientPhone = itemView.findViewById(R.id.iv_client_phone_wait_order_item);
            phoneVirtual = itemView.findViewById(R.id.tv_phone_virtual_wait_order_item);
            clientDistance = itemView.findViewById(R.id.tv_client_distance_wait_order_item);
            clientAddress = itemView.findViewById(R.id.tv_client_address_wait_order_item);

            fzrLayout = itemView.findViewById(R.id.ll_fzr_wait_order_item);
            fzrSubmenu = itemView.findViewById(R.id.tv_fzr_submenu_wait_order_item);
            fzrReceive = itemView.findViewById(R.id.tv_fzr_receice_order_wait_order_item);
            qsReceive = itemView.findViewById(R.id.tv_qs_receice_order_wait_order_item);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrderHolder((WaitOrderViewHolder) holder, position);
    }

    //创建WaitOrderViewHolder实例
    public WaitOrderViewHolder createOrderHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.xrv_wait_order_item, parent,false);
        return new WaitOrderViewHolder(layout);
    }

    //数据绑定
    public void bindOrderHolder(WaitOrderViewHolder holder, int position) {

        // Role and permissions are read from the global settings on every bind, so a change there
        // takes effect on the next rebind. The FZR role gets a split button and a receive button,
        // and every other role gets a single receive button.
        String roleType = AppSettings.INSTANCE.getLoginRoleType();
        if (roleType.equals("FZR")) {
            holder.fzrLayout.setVisibility(View.VISIBLE);
            holder.qsReceive.setVisibility(View.GONE);
            List<String> permission = AppSettings.INSTANCE.getPermissions();

            // Each button gets this adapter as its listener only when the matching permission
            // string is present; without it, only the label changes.
            if (permission.contains("waimai:deliver:givesender")) {
                holder.fzrSubmenu.setText("分单");
                holder.fzrSubmenu.setOnClickListener(this);
            } else {
                holder.fzrSubmenu.setText("无法操作");
            }

            permission = AppSettings.INSTANCE.getPermissions();
            if (permission.contains("waimai:deliver:rob")) {
                holder.fzrReceive.setText("接单");
                holder.fzrReceive.setOnClickListener(this);
            } else {
                holder.fzrReceive.setText("无法操作");
            }

        } else {
            // Any role other than FZR sees only the single receive button, gated by the same rob
            // permission.
            holder.fzrLayout.setVisibility(View.GONE);
            holder.qsReceive.setVisibility(View.VISIBLE);
            List<String> permission = AppSettings.INSTANCE.getPermissions();
            if (permission.contains("waimai:deliver:rob")) {
                holder.qsReceive.setText("接单");
                holder.qsReceive.setOnClickListener(this);
            } else {
                holder.qsReceive.setText("无法操作");
            }
        }


        OrderInfoEntity.RowsBean order = orders.get(position);

        //单号标识：预约单标识
        if (TextUtils.isEmpty(order.getBook())) {
            holder.yyTag.setVisibility(View.GONE);
        } else if(order.getBook().equals("1") || order.getBook().equals("1.0")){
            // Both "1" and "1.0" count as booked; any other non-empty value hides the badge.
            holder.yyTag.setVisibility(View.VISIBLE);
        } else {
            holder.yyTag.setVisibility(View.GONE);
        }

        //单号标识：来源
        if (TextUtils.isEmpty(order.getFiTradefrom())) {
            holder.fromTag.setVisibility(View.GONE);
        } else {
            String fiTradefrom = order.getFiTradefrom();
            // Two source names are replaced with shorter labels, and any other source is shown as
            // is.
            if (fiTradefrom.equals("订餐小秘书")) {
                fiTradefrom = "小秘";
            } else if (fiTradefrom.equals("黑手")) {
                fiTradefrom = "V3";
            }
            holder.fromTag.setVisibility(View.VISIBLE);
            holder.fromTag.setText(fiTradefrom);
        }

        //单号标识：催单
        if (TextUtils.isEmpty(order.getFiHurry())) {
            holder.cdTag.setVisibility(View.GONE);
        } else {
            // Any non-empty hurry value shows the badge; its content is not inspected.
            holder.cdTag.setVisibility(View.VISIBLE);
        }

        //订单时间
        if (!(TextUtils.isEmpty(order.getFiStartDeliverytime()))) {
            // Characters 11 to 15 are taken as HH:mm, so the value must be at least 16 characters
            // long with the time at that offset, or substring throws
            // StringIndexOutOfBoundsException.
            String time = order.getFiStartDeliverytime().substring(11, 16);
            // For brand 47 the shown time is 30 minutes earlier than the stored one. Example:
            // 14:45 gives 14:15, 14:30 gives 14:00, 14:05 borrows an hour to give 13:35, and 00:10
            // gives 23:40. The hour is printed without a leading zero, so 09:45 shows as 9:15.
            if (order.getFiBrandId() == 47) {
                String[] split = time.split(":");
                String cutHour = split[0];
                String cutMinute = split[1];
                int hour = Integer.parseInt(cutHour);
                int minute = Integer.parseInt(cutMinute);
                String hourStr = String.valueOf(hour);
                String minuteStr = null;
                if (minute > 30) {
                    minute = minute - 30;
                    minuteStr = minute < 10 ? "0" + minute : String.valueOf(minute);
                } else if (minute == 30) {
                    minuteStr = "00";
                } else {
                    // Here minute becomes 30 plus the original value, which is always between 30
                    // and 59, so it never needs zero padding.
                    minute = 60 - (30 - minute);
                    hour = hour - 1;
                    //跨过零点时回到前一天的23点
                    if (hour < 0) {
                        hour = 23;
                    }
                    hourStr = String.valueOf(hour);
                    minuteStr = String.valueOf(minute);
                }
                holder.timeView.setText(hourStr + ":" + minuteStr + "送达");
            } else {
                holder.timeView.setText(time + "送达");
            }

        } else {
            // Cleared because the holder may still show a previous order's time.
            holder.timeView.setText("");
        }




        //商家颜色标识显示，与商家名字的颜色保持一致
        if (!TextUtils.isEmpty(order.getBrandDesc()) && order.getBrandDesc().contains("#")) {
            String brandDesc = order.getBrandDesc();
            // The whole description is passed to parseColor, so it must be a complete color string
            // such as #RRGGBB; any other text containing # makes parseColor throw
            // IllegalArgumentException.
            holder.storeName.setTextColor(Color.parseColor(brandDesc));
        } else {
            holder.storeName.setTextColor(context.getResources().getColor(R.color.color_black_000000));
        }

        //商家名字
        String brandNumber = "";

        // The order number is appended as text to every name variant below; it stays empty when
        // getFiOrd is null.
        if (order.getFiOrd() != null) {
            brandNumber = brandNumber + order.getFiOrd();
        }
        if (!TextUtils.isEmpty(order.getFiDistrict())) {
            String brandName = order.getFiDistrict();
            // Brand 57 shows the prefix, a space, the full district and the number, and skips the
            // bracket extraction used for other brands.
            if (order.getFiBrandId() == 57) {
                brandName = order.getBrandPrefix() + " " + brandName + brandNumber;
                holder.storeName.setText(brandName);
            } else {
                String innerString = "";
                // Only the text between the first opening and the first closing bracket is kept,
                // with ASCII brackets checked before full-width ones. Example: district "East(Gate
                // 2)" with prefix "P" and number 12 gives "P(Gate 2)12"; a district without
                // brackets gives "P12".
                if (brandName.contains("(") && brandName.contains(")")) {
                    int left = brandName.indexOf("(");
                    int right = brandName.indexOf(")");
                    innerString = brandName.substring(left + 1, right);
                } else if (brandName.contains("（") && brandName.contains("）")) {
                    int left = brandName.indexOf("（");
                    int right = brandName.indexOf("）");
                    innerString = brandName.substring(left + 1, right);
                }
                if (!TextUtils.isEmpty(order.getBrandPrefix())) {
                    if (!TextUtils.isEmpty(innerString)) {
                        brandName = order.getBrandPrefix() + "(" + innerString + ")" + brandNumber;
                        holder.storeName.setText(brandName);
                    } else {
                        brandName = order.getBrandPrefix() + brandNumber;
                        holder.storeName.setText(brandName);
                    }
                } else {
                    if (!TextUtils.isEmpty(innerString)) {
                        brandName = "(" + innerString + ")" + brandNumber;
                        holder.storeName.setText(brandName);
                    } else {
                        if (!TextUtils.isEmpty(brandNumber)){
                            holder.storeName.setText(brandNumber);
                        } else {
                            // Shown when the district yields no bracket text and there is neither
                            // a prefix nor a number.
                            holder.storeName.setText("暂无设置");
                        }
                    }
                }
            }
        } else {
            // Without a district, the name falls back to prefix plus number, then the number
            // alone, then the same placeholder.
            if (!TextUtils.isEmpty(order.getBrandPrefix())) {
                holder.storeName.setText(order.getBrandPrefix() + brandNumber);
            } else {
                if (!TextUtils.isEmpty(brandNumber)){
                    holder.storeName.setText(brandNumber);
                } else {
                    holder.storeName.setText("暂无设置");
                }
            }
        }


        //商家地址与距离
        if (order.getSysElemeId() != null) {
            OrderInfoEntity.RowsBean.SysElemeIdBean storeInfo = order.getSysElemeId();

            //商家地址
            if (TextUtils.isEmpty(storeInfo.getAddress())) {
                holder.storeAddress.setText("暂无地址");
            } else {
                holder.storeAddress.setText(storeInfo.getAddress());
            }

            //商家到骑手之间的距离
            double storeLatitude;
            double storeLongitude;
            if (!(TextUtils.isEmpty(storeInfo.getLatitude()))
                    && !(TextUtils.isEmpty(storeInfo.getLongitude()))) {
                // The rider's position comes from App's shared location manager at bind time, so
                // distances are not refreshed until the row is rebound.
                double currentLatitude = App.getInstance().locationManager.getLatitude();
                double currentLongitude = App.getInstance().locationManager.getLongitude();
                LatLng currentLatLng = new LatLng(currentLatitude, currentLongitude);

                LatLng storeLatLng;
                String latitude = storeInfo.getLatitude();
                String longitude = storeInfo.getLongitude();
                // Coordinates are stored as strings; non-numeric text makes parseDouble throw
                // NumberFormatException, which aborts the bind.
                storeLatitude = Double.parseDouble(latitude);
                storeLongitude = Double.parseDouble(longitude);
                storeLatLng = new LatLng(storeLatitude, storeLongitude);
                double distance = AppSettings.INSTANCE.getDistance(currentLatLng, storeLatLng);

                // The value from getDistance is shown with two decimals and a km suffix, using the
                // device's default locale for the decimal separator.
                holder.storeDistance.setText(String.format("%.2f", distance) + "km");
            } else {
                holder.storeDistance.setText("");
            }

            //商家到客户之间的距离
            double clientLatitude;
            double clientLongitude;
            // Needs both the store and the customer coordinates. The result is the
            // store-to-customer distance, independent of where the rider is.
            if (!(TextUtils.isEmpty(storeInfo.getLatitude()))
                    && !(TextUtils.isEmpty(storeInfo.getLongitude()))
                    && !(TextUtils.isEmpty(order.getFiLatitude()))
                    && !(TextUtils.isEmpty(order.getFiLongitude()))
                    ) {
                LatLng clientLatLng;
                String latitude = order.getFiLatitude();
                String longitude = order.getFiLongitude();
                clientLatitude = Double.parseDouble(latitude);
                clientLongitude = Double.parseDouble(longitude);
                clientLatLng = new LatLng(clientLatitude, clientLongitude);

                String latitude2 = storeInfo.getLatitude();
                String longitude2 = storeInfo.getLongitude();
                double storeLatitude2 = Double.parseDouble(latitude2);
                double storeLongitude2 = Double.parseDouble(longitude2);
                LatLng storeLatLng2 = new LatLng(storeLatitude2, storeLongitude2);
                double distance = AppSettings.INSTANCE.getDistance(clientLatLng, storeLatLng2);

                holder.clientDistance.setText(String.format("%.2f", distance) + "km");
            } else {
                holder.clientDistance.setText("");
            }
        } else {
            // Without store info, the address and both distances are reset so that a reused holder
            // shows nothing stale.
            holder.storeAddress.setText("暂无地址");
            holder.clientDistance.setText("");
            holder.storeDistance.setText("");
        }


        //顾客姓名
        if (TextUtils.isEmpty(order.getFiName())) {
            holder.clientName.setText("");
        } else {
            holder.clientName.setText(order.getFiName());
        }



        //顾客地址
        if (TextUtils.isEmpty(order.getFiAddress())) {
            holder.clientAddress.setText("");
        } else {
            holder.clientAddress.setText(order.getFiAddress());
        }


        //顾客电话
        if (!TextUtils.isEmpty(order.getFiMobile())) {
            // Trimmed so that surrounding spaces neither count toward the 11-character test nor
            // reach the tel: URI.
            final String mobile = order.getFiMobile().trim();

            // A number longer than 11 chars containing "," or "_" is read as main,extension. Only
            // the main part is dialed, and the extension is shown in brackets (empty when nothing
            // follows the separator).
            if (mobile.length() > 11 && mobile.contains(",")) {
                // Limit -1 keeps a trailing empty part, so parts[1] exists even when the number
                // ends with the separator; any parts after the second are ignored.
                final String[] parts = mobile.split(",", -1);
                // Captured as final for the anonymous listeners, which run later on click, after
                // this bind has returned.
                final String phoneStr = parts[0];

                holder.phoneVirtual.setVisibility(View.VISIBLE);
                holder.phoneVirtual.setText("(" + parts[1] + ")");

                holder.clientPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showDialog(context, "", phoneStr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                // ACTION_CALL dials without a further system prompt and needs the
                                // CALL_PHONE permission; the dialog above is the only confirmation
                                // step.
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + phoneStr));
                                context.startActivity(intent);
                            }
                        }, null, "拨打", "取消");
                    }
                });
            } else if (mobile.length() > 11 && mobile.contains("_")) {
                // Reached only when the comma branch did not match, so a value containing both
                // separators is split on the comma.
                final String[] parts = mobile.split("_", -1);
                final String phoneStr = parts[0];

                holder.phoneVirtual.setVisibility(View.VISIBLE);
                holder.phoneVirtual.setText("(" + parts[1] + ")");

                holder.clientPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showDialog(context, "", phoneStr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + phoneStr));
                                context.startActivity(intent);
                            }
                        }, null, "拨打", "取消");
                    }
                });
            } else {
                // Hidden here so a recycled holder does not keep a previous order's extension.
                holder.phoneVirtual.setVisibility(View.GONE);
                holder.clientPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showDialog(context, "", mobile, new DialogInterface.OnClickListener() {
                            @Override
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
            holder.phoneVirtual.setVisibility(View.GONE);
            // Removing the listener keeps a recycled row from dialing an earlier order's number.
            holder.clientPhone.setOnClickListener(null);
        }


        // Every view given this adapter as its listener gets an Integer position tag, which
        // onClick casts back.
        holder.itemLayout.setOnClickListener(this);
        holder.itemLayout.setTag(position);


        // Tags are set on the split and receive buttons whether or not a listener was attached to
        // them.
        holder.fzrSubmenu.setTag(position);
        holder.fzrReceive.setTag(position);

        holder.qsReceive.setTag(position);

    }

    @Override
    public void onClick(View v) {

        if (null != listener) {
            // The listener tells row, split and receive clicks apart by the view it receives; the
            // position is the one stored at bind time, not read again from the holder.
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * PhotoAdapter also uses this interface, so changing its signature affects both adapters.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return null == orders ? 0 : orders.size();
    }
}
