/*
 * Feeds copies of the seeded order T1011 into the received-order details screen and its list
 * adapters, with single fields replaced, and checks what each rule shows. The setUp step opens the
 * details screen for T1011 once, and every test reuses that instance by calling showOrderDetails
 * or binding a row adapter against it. The helpers store the permission list in AppSettings before
 * each bind, because the screens read it while they bind. Row and details buttons, the floating
 * button's offer, phone extensions, delivery times, the QR code and the map are each compared with
 * literal expected texts.
 */
package com.obtenia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtenia.service.adapter.OrderInfoAdapter;
import com.obtenia.service.adapter.ReceiveOrderAdapter;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.entity.OrderDetailsEntity;
import com.obtenia.service.entity.OrderInfoEntity;
import com.obtenia.service.view.ReceiveOrderDetailsActivity;
import com.obtenia.service.view.WaitOrderDetailsActivity;
import com.obtenia.service.view.center.HistoryOrderDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules the received-order jobs rest on, applied to orders shaped like the server's: the
 * buttons a status, channel and permission give (row and details alike), which platform sends and
 * cancels the floating button offers per channel state, the extension split of phone numbers, the
 * brand 47 time, the brand 70 QR code and the states that hide the map.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {
    /**
     * Permissions given to a rider: courier updates, real purchase and store choice, but no
     * dispatch or platform permissions.
     */
    private static final List<String> RIDER = Arrays.asList("waimai:deliver:updateByCourier",
            "waimai:deliver:realbuy", "waimai:deliver:chooseShop");
    /**
     * Permissions given to a dispatcher: the rider's permissions plus assigning the order and
     * sending, cancelling and querying on each of the four platforms.
     */
    private static final List<String> DISPATCHER = Arrays.asList("waimai:deliver:givesender",
            "waimai:deliver:updateByCourier", "waimai:deliver:realbuy", "waimai:deliver:chooseShop",
            "waimai:dada:sendOrder", "waimai:dada:addTip", "waimai:dada:getRealTimeStatus",
            "waimai:dada:ordersCancel", "waimai:jiaoma:pushOrder", "waimai:jiaoma:cancel",
            "waimai:jiaoma:statusQuery", "waimai:meituan:createByShop", "waimai:meituan:cancel",
            "waimai:meituan:statusQuery", "waimai:fengniao:pushOrder", "waimai:fengniao:cancel",
            "waimai:fengniao:statusQuery");

    /**
     * The message the floating button asks before it cancels a running dispatch, and the text
     * assertFab expects for "cancel" states.
     */
    private static final String CANCEL = "取消后，此渠道不可再发单";

    /**
     * The T1011 JSON as the backend serves it, which order() copies before changing any field.
     */
    private JsonObject base;
    /**
     * One details screen shared by every helper, so each show() call replaces what the previous
     * call displayed.
     */
    private ReceiveOrderDetailsActivity details;

    @Before
    public void setUp() {
        // Backend.fresh() returns the seeded server, and its T1011 record becomes the template for
        // every test order.
        base = Backend.fresh().order("T1011");
        Backend.signIn("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiveOrderDetailsActivity.class)
                .putExtra("orderId", "T1011");
        details = Robolectric.buildActivity(ReceiveOrderDetailsActivity.class, intent).setup().get();
        TextView tid = details.findViewById(R.id.tv_order_tid_receive_order_details_activity);
        // The details screen has loaded once the order number field reads T1011, so later
        // showOrderDetails calls never race the initial load.
        Backend.await(() -> "T1011".equals(tid.getText().toString()));
    }

    /** T1011 with the given fields replaced; values are JSON ("\"1\"", "47", "{...}", "null"). */
    private JsonObject order(String... fields) {
        // Copying deeply means that changing a nested object such as pushOrderChannel in one test
        // order leaves base, and the orders built after it, unchanged.
        JsonObject o = base.deepCopy();
        // Fields come in name/value pairs, so order("fiStatus", "\"1\"") runs once and sets
        // fiStatus to the JSON string "1".
        for (int i = 0; i < fields.length; i += 2) {
            // Values are parsed as JSON, so "null" stores an explicit JSON null, "47" a number and
            // "{...}" a nested object.
            JsonElement value = JsonParser.parseString(fields[i + 1]);
            o.add(fields[i], value);
        }
        return o;
    }

    private void show(JsonObject order, List<String> permissions) {
        // The permissions are set before the entity is shown, so the details screen picks its
        // buttons from this list.
        AppSettings.INSTANCE.setPermissions(permissions);
        details.showOrderDetails(new Gson().fromJson(order, OrderDetailsEntity.class));
    }

    private View bindRow(JsonObject order, List<String> permissions) {
        AppSettings.INSTANCE.setPermissions(permissions);
        // The same JSON is deserialised into the list row's bean type, so row and details rules
        // are checked on identical data.
        List<OrderInfoEntity.RowsBean> rows = Collections.singletonList(new Gson().fromJson(order, OrderInfoEntity.RowsBean.class));
        ReceiveOrderAdapter adapter = new ReceiveOrderAdapter(details, rows);
        // A bare FrameLayout serves as the parent, and view type 0 is passed, so the holder is
        // built without a RecyclerView.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(details), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }

    private static String label(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** "left|right" of the bottom buttons, or "info:" and the single text when they give way to it. */
    private static String buttons(View root, int left, int right, int buttons, int info) {
        // When the two-button bar is hidden, the single delivery-info text is reported instead;
        // for example a Meituan order at status 20 yields "info:" followed by that text.
        if (root.findViewById(buttons).getVisibility() != View.VISIBLE) {
            return "info:" + label(root, info);
        }
        return label(root, left) + "|" + label(root, right);
    }

    /** The same labels on the list row and on the details screen. */
    private void assertButtons(String expected, JsonObject order, List<String> permissions) {
        // The row is checked first; showing the same order on the shared details screen afterwards
        // must give the same string.
        View row = bindRow(order, permissions);
        assertEquals(expected, buttons(row, R.id.tv_left_receive_order_item, R.id.tv_right_receive_order_item,
                R.id.ll_bottom_two_btn, R.id.tv_bottom_delivery_info));
        show(order, permissions);
        View screen = details.getWindow().getDecorView();
        assertEquals(expected, buttons(screen, R.id.tv_left_receive_order_details_activity,
                R.id.tv_right_receive_order_details_activity, R.id.ll_bottem_btn_receive_order_details_activity,
                R.id.tv_delivery_info));
    }

    @Test
    public void buttonsFollowStatusChannelAndPermission() {
        // With the base order, a rider gets a left return button and a dispatcher gets a left
        // split button, while the right button names the next step.
        assertButtons("退回|已到店", order(), RIDER);
        assertButtons("分单|已到店", order(), DISPATCHER);
        // A permission list holding neither the courier nor the assign permission yields the same
        // label on both buttons.
        assertButtons("无法操作|无法操作", order(), Collections.singletonList("waimai:deliver:one"));
        assertButtons("退回|已出餐", order("fiStatus", "\"1\""), RIDER);
        // Send status 9 together with fiStatus 1 moves the right button on to the completion step.
        assertButtons("退回|已完成", order("fiSendstatus", "\"9\"", "fiStatus", "\"1\""), RIDER);
        // Brand 27 with no purchase store asks for a branch first; once fiBuyStoreId is set, the
        // next line expects the usual arrival step.
        assertButtons("退回|分店", order("fiBrandId", "27"), RIDER);
        assertButtons("退回|已到店", order("fiBrandId", "27", "fiBuyStoreId", "\"9001\""), RIDER);
        String dada = "{\"drlOrderStatus\":%d}";
        // A Dada dispatch at status 2 replaces both buttons with tip and delivery-info actions,
        // but at status 5 the plain dispatcher buttons come back.
        assertButtons("添加小费|配送信息", order("pushOrderChannel", "{\"pushChannel\":1}",
                "dadaResultList", String.format(dada, 2)), DISPATCHER);
        assertButtons("分单|已到店", order("dadaResultList", String.format(dada, 5)), DISPATCHER);
        // A running Meituan (20), Jiaoma (5) or Fengniao (3) dispatch hides the buttons behind the
        // info text, and Meituan status 99 restores them.
        assertButtons("info:配送信息", order("pushOrderChannel", "{\"pushChannel\":3}",
                "meituanCallback", "{\"mtStatus\":20,\"mtDeliveryId\":\"1\",\"mtPeisongId\":\"MT1\"}"), DISPATCHER);
        assertButtons("分单|已到店", order("pushOrderChannel", "{\"pushChannel\":3}",
                "meituanCallback", "{\"mtStatus\":99,\"mtDeliveryId\":\"1\",\"mtPeisongId\":\"MT1\"}"), DISPATCHER);
        assertButtons("info:配送信息", order("pushOrderChannel", "{\"pushChannel\":2}",
                "jiaomaCallback", "{\"jmStatus\":5}"), DISPATCHER);
        assertButtons("info:配送信息", order("pushOrderChannel", "{\"pushChannel\":4}",
                "fengniaoCallback", "{\"fnOrderStatus\":3,\"fnOrderId\":\"FN1\"}"), DISPATCHER);
    }

    /** What the floating button offers now: "more" (send back / send), "none", or the message it asks. */
    private String fab() {
        // A hidden floating button means it offers nothing, which is reported as "none".
        View fab = details.findViewById(R.id.iv_btn_receive_order_details_activity);
        if (fab.getVisibility() != View.VISIBLE) {
            return "none";
        }
        // Keeping the latest popup from before the tap tells a popup opened by this tap apart from
        // one left over from an earlier call.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        fab.performClick();
        PopupWindow after = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The send-to-platform icon marks the "more" menu, and dismissing it keeps the next
        // assertFab call from seeing it as new.
        if (after != before && after.getContentView().findViewById(R.id.iv_key_allot_popup) != null) {
            after.dismiss();
            return "more";
        }
        // Any other tap opens the app's message dialog, whose text is returned, and the dialog is
        // dismissed so it does not stack under the next one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        return ((TextView) dialog.findViewById(R.id.tv_alert_dialog_msg_msg)).getText().toString();
    }

    private void assertFab(String expected, int channel, String... statuses) {
        // Both arrays are indexed by the channel number 1 to 4, so channel 3 writes
        // meituanCallback.mtStatus, and index 0 is never used.
        String[] keys = {null, "dadaResultList", "jiaomaCallback", "meituanCallback", "fengniaoCallback"};
        String[] fields = {null, "drlOrderStatus", "jmStatus", "mtStatus", "fnOrderStatus"};
        for (String status : statuses) {
            // Every callback also gets Meituan and Fengniao ids, so the channels that need them
            // have them and the others carry them unused.
            show(order("pushOrderChannel", "{\"pushChannel\":" + channel + "}", keys[channel], "{\"" + fields[channel]
                    + "\":" + status + ",\"mtDeliveryId\":\"1\",\"mtPeisongId\":\"MT1\",\"fnOrderId\":\"FN1\"}"), DISPATCHER);
            // Each status is shown and checked on its own, and the failure message names the
            // channel and status that broke.
            assertEquals("channel " + channel + " status " + status, expected, fab());
        }
    }

    @Test
    public void floatingButtonCancelsARunningDispatchAndSendsAfterAnEndedOne() {
        show(order(), DISPATCHER);
        assertEquals("more", fab());
        // Dada statuses 1, 2 and 7 lead to the cancel question, 3, 4, 8, 9 and 10 hide the button,
        // and 5 and the out-of-range 1000 open the menu again.
        assertFab(CANCEL, 1, "1", "2", "7");
        assertFab("none", 1, "3", "4", "8", "9", "10");
        assertFab("more", 1, "5", "1000");
        // For Jiaoma, a null status counts as running just like 0 to 4, 5 hides the button, and 6
        // and 7 free the order to be sent again.
        assertFab(CANCEL, 2, "null", "0", "1", "2", "3", "4");
        assertFab("none", 2, "5");
        assertFab("more", 2, "6", "7");
        // For Meituan, null, 0, 20 and 30 can be cancelled, 50 hides the button, and 99 allows
        // sending again.
        assertFab(CANCEL, 3, "null", "0", "20", "30");
        assertFab("none", 3, "50");
        assertFab("more", 3, "99");
        // For Fengniao, null, 1, 2, 20 and 80 can be cancelled, 3 hides the button, and 4 and 5
        // allow sending again.
        assertFab(CANCEL, 4, "null", "1", "2", "20", "80");
        assertFab("none", 4, "3");
        assertFab("more", 4, "4", "5");
        // Under the rider login role the button is hidden even on the base order; the role is set
        // back to the dispatcher value before the next case.
        AppSettings.INSTANCE.setLoginRoleType("QS");
        show(order(), RIDER);
        assertEquals("none", fab());
        AppSettings.INSTANCE.setLoginRoleType("FZR");
        // With the courier-update permission alone, the button skips the menu and asks the return
        // question straight away.
        show(order(), Arrays.asList("waimai:deliver:updateByCourier"));
        assertEquals("是否将订单退回？", fab());
    }

    @Test
    public void phoneExtensionIsShownAndTheNumberBeforeItDialled() {
        // Each case holds the stored number, the bracketed extension or null when none shows, and
        // the number that is dialled.
        String[][] cases = {{"13900000012,1234", "(1234)", "13900000012"}, {"13900000012_88", "(88)", "13900000012"},
                {"13900000012", null, "13900000012"}, {"1390000,12", null, "1390000,12"}, {"13900000012,", "()", "13900000012"}};
        for (String[] c : cases) {
            View row = bindRow(order("fiMobile", "\"" + c[0] + "\""), RIDER);
            TextView extension = row.findViewById(R.id.tv_phone_virtual_receive_order_item);
            // The stored number is the failure message, so a broken case names its input.
            assertEquals(c[0], c[1] == null ? View.GONE : View.VISIBLE, extension.getVisibility());
            if (c[1] != null) {
                assertEquals(c[1], extension.getText().toString());
            }
            // Tapping the phone icon opens a confirm dialog holding the number, and confirming it
            // must start an ACTION_CALL intent for "tel:" plus that number.
            row.findViewById(R.id.iv_client_phone_receive_order_item).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(c[2], ((TextView) dialog.findViewById(R.id.tv_alert_dialog_msg_msg)).getText().toString());
            dialog.findViewById(R.id.btn_alert_dialog_msg_two_ok).performClick();
            Intent call = shadowOf(details).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:" + c[2], call.getDataString());
        }

        // A separator with nothing after it leaves the brackets empty on each details screen too.
        OrderDetailsEntity ended = new Gson().fromJson(order("fiMobile", "\"13900000012_\""), OrderDetailsEntity.class);
        // The same order, ending in "_", is then shown on the received, waiting and history
        // details screens, and each must show empty brackets.
        details.showOrderDetails(ended);
        assertEquals("()", label(details.getWindow().getDecorView(), R.id.tv_phone_virtual_receivet_order_details_activity));
        WaitOrderDetailsActivity waiting = opened(WaitOrderDetailsActivity.class, R.id.tv_order_tid_wait_order_details_activity);
        waiting.showOrderDetails(ended);
        assertEquals("()", label(waiting.getWindow().getDecorView(), R.id.tv_phone_virtual_wait_order_details_activity));
        HistoryOrderDetailsActivity history = opened(HistoryOrderDetailsActivity.class, R.id.tv_order_tid_history_order_details_activity);
        history.showOrderDetails(ended);
        assertEquals("()", label(history.getWindow().getDecorView(), R.id.tv_phone_virtual_history_order_details_activity));
    }

    /** The details screen of T1011, once its order number shows. */
    private <T extends Activity> T opened(Class<T> type, int tidId) {
        // The screen is opened for T1011 from the shared details activity, and its own order
        // number field, not the shared one, is waited on.
        T screen = Robolectric.buildActivity(type, new Intent(details, type).putExtra("orderId", "T1011")).setup().get();
        Backend.await(() -> "T1011".equals(label(screen.getWindow().getDecorView(), tidId)));
        return screen;
    }

    @Test
    public void recycledRowsKeepNothingOfTheOrderBefore() {
        // The dispatcher permissions stay set for both adapters bound below, since neither bind
        // sets them itself.
        AppSettings.INSTANCE.setPermissions(DISPATCHER);
        // The first row sets everything the second must clear: the booking tag, a phone extension,
        // and a Meituan dispatch whose info text hides the buttons.
        JsonObject before = order("book", "\"1\"", "fiMobile", "\"13900000012,1234\"", "pushOrderChannel",
                "{\"pushChannel\":3}", "meituanCallback", "{\"mtStatus\":20,\"mtDeliveryId\":\"1\",\"mtPeisongId\":\"MT1\"}");
        // A booking flag other than 1, no phone, and a Fengniao status that no branch lists.
        JsonObject after = order("book", "\"0\"", "fiMobile", "\"\"", "pushOrderChannel", "{\"pushChannel\":4}",
                "fengniaoCallback", "{\"fnOrderStatus\":7}");
        // Both rows are bound in turn, and the view returned must show the booking tag, extension,
        // buttons and info text hidden, and carry no phone click listener.
        View row = Screens.bindEach(new ReceiveOrderAdapter(details, Screens.rows(before.toString(), after.toString())));
        assertGone(row, R.id.tv_yy_tag_receive_order_item, R.id.tv_phone_virtual_receive_order_item,
                R.id.ll_bottom_two_btn, R.id.tv_bottom_delivery_info);
        assertFalse(row.findViewById(R.id.iv_client_phone_receive_order_item).hasOnClickListeners());

        // The search row, from a number that ends in its separator to an order (on its way) without one.
        before.addProperty("fiMobile", "13900000012_");
        // On the search adapter, send status 9 and a missing phone must not keep the first row's
        // booking tag, received-order block or info text.
        after.addProperty("fiSendstatus", "9");
        after.remove("fiMobile");
        View search = Screens.bindEach(new OrderInfoAdapter(details, Screens.rows(before.toString(), after.toString())));
        assertGone(search, R.id.tv_yy_tag_search_order_item, R.id.ll_receive_order_search_order_item,
                R.id.tv_bottom_delivery_info);
    }

    private static void assertGone(View row, int... ids) {
        for (int id : ids) {
            // The resource entry name becomes the failure message, so the assertion names the view
            // that stayed visible.
            assertEquals(row.getResources().getResourceEntryName(id), View.GONE, row.findViewById(id).getVisibility());
        }
    }

    @Test
    public void detailsWithoutAMobileNumberShowTheOrder() {
        // An explicit null mobile must not keep either details screen from filling, and the
        // customer name is the proof.
        show(order("fiMobile", "null"), RIDER);
        assertEquals("钱先生", label(details.getWindow().getDecorView(), R.id.tv_client_name_receive_order_details_activity));
        HistoryOrderDetailsActivity history = opened(HistoryOrderDetailsActivity.class,
                R.id.tv_order_tid_history_order_details_activity);
        history.showOrderDetails(new Gson().fromJson(order("fiMobile", "null"), OrderDetailsEntity.class));
        assertEquals("钱先生", label(history.getWindow().getDecorView(), R.id.tv_client_name_history_order_details_activity));
    }

    private String deliveryTime(String time) {
        // The predicted-time field of the details screen shows the full date and time after the
        // shift.
        show(order("fiStartDeliverytime", "\"" + time + "\""), RIDER);
        return ((TextView) details.findViewById(R.id.tv_predict_time_receive_order_details_activity)).getText().toString();
    }

    private String rowTime(String time) {
        // The row shows only the shifted hour and minute, followed by a fixed suffix.
        View row = bindRow(order("fiStartDeliverytime", "\"" + time + "\""), RIDER);
        return ((TextView) row.findViewById(R.id.tv_time_receive_order_item)).getText().toString();
    }

    /** The search screen's row, in the waiting ("0") or received ("1") branch. */
    private String searchRowTime(String status, String time) {
        // The send status chooses the search adapter's branch, "0" for waiting and "1" for
        // received, and both must shift the time.
        List<OrderInfoEntity.RowsBean> rows = Collections.singletonList(new Gson().fromJson(order("fiSendstatus",
                "\"" + status + "\"", "fiStartDeliverytime", "\"" + time + "\""), OrderInfoEntity.RowsBean.class));
        OrderInfoAdapter adapter = new OrderInfoAdapter(details, rows);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(details), 0);
        adapter.onBindViewHolder(holder, 0);
        return label(holder.itemView, R.id.tv_time_search_order_item);
    }

    @Test
    public void brand47TimeIsHalfAnHourEarlier() {
        // Thirty minutes come off each time: 14:35 becomes 14:05, 14:30 becomes 14:00, and 00:10
        // on 2024-01-01 crosses midnight to 23:40 on 2023-12-31.
        assertEquals("2024-01-01 14:05:00", deliveryTime("2024-01-01 14:35:00"));
        assertEquals("2024-01-01 14:00:00", deliveryTime("2024-01-01 14:30:00"));
        assertEquals("2024-01-01 13:40:00", deliveryTime("2024-01-01 14:10:00"));
        assertEquals("2023-12-31 23:40:00", deliveryTime("2024-01-01 00:10:00"));
        // Rows drop the date, so the midnight case reads only 23:40 even though the day changes.
        assertEquals("14:05送达", rowTime("2024-01-01 14:35:00"));
        assertEquals("13:40送达", rowTime("2024-01-01 14:10:00"));
        assertEquals("23:40送达", rowTime("2024-01-01 00:10:00"));
        assertEquals("13:40送达", searchRowTime("1", "2024-01-01 14:10:00"));
        assertEquals("23:40送达", searchRowTime("1", "2024-01-01 00:10:00"));
        assertEquals("23:40送达", searchRowTime("0", "2024-01-01 00:10:00"));

        HistoryOrderDetailsActivity history = opened(HistoryOrderDetailsActivity.class,
                R.id.tv_order_tid_history_order_details_activity);
        // The history screen applies the same shift, checked on the same two inputs, including the
        // one across midnight.
        history.showOrderDetails(new Gson().fromJson(order("fiStartDeliverytime", "\"2024-01-01 14:10:00\""),
                OrderDetailsEntity.class));
        assertEquals("2024-01-01 13:40:00", label(history.getWindow().getDecorView(),
                R.id.tv_predict_time_history_order_details_activity));
        history.showOrderDetails(new Gson().fromJson(order("fiStartDeliverytime", "\"2024-01-01 00:10:00\""),
                OrderDetailsEntity.class));
        assertEquals("2023-12-31 23:40:00", label(history.getWindow().getDecorView(),
                R.id.tv_predict_time_history_order_details_activity));
    }

    @Test
    public void brand70ShowsTheQrCodeAndStatesHideTheMap() {
        // Brand 70 with a view id shows the QR icon, and tapping it opens a popup whose image must
        // hold a drawable, that is, a generated code.
        show(order("fiBrandId", "70", "fiTidView", "\"V1011\""), RIDER);
        View qr = details.findViewById(R.id.iv_qr_code_receiver_order_details_activity);
        assertEquals(View.VISIBLE, qr.getVisibility());
        qr.performClick();
        ImageView code = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.iv_code_zxing_code_popup);
        assertNotNull(code.getDrawable());

        // State "2000" hides the map and "999" leaves it shown; both use the same rider
        // permissions so only the state differs.
        show(order("fiState", "\"2000\""), RIDER);
        assertEquals(View.GONE, details.findViewById(R.id.map_receive_order_details_activity).getVisibility());
        show(order("fiState", "\"999\""), RIDER);
        assertEquals(View.VISIBLE, details.findViewById(R.id.map_receive_order_details_activity).getVisibility());
    }
}
