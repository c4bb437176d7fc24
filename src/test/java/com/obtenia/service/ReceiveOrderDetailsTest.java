/*
 * Drives the received-order details screen against the seeded backend server and checks both the
 * screen and the server's stored orders after each action. The open helper resets the server and
 * signs in, and show reopens the screen for an order and waits for it to load, so a test can walk
 * one order through several steps. Actions go through taps on the screen's buttons, popups and
 * dialogs, with small helpers for confirming, picking from a list, sending and cancelling.
 * assertClosedWith waits for the screen to finish and then reads a dotted path from the server's
 * copy of the order.
 */
package com.obtenia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonElement;
import com.obtenia.service.view.OrderAllotActivity;
import com.obtenia.service.view.ReceiveOrderDetailsActivity;
import com.obtenia.service.view.SubmitPhotoAndInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The received order's details, and the actions from that screen (through ReceiveOrderPresenter).
 * 13800000001 is the dispatcher (every permission), 13800000002 a rider.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveOrderDetailsTest {

    /**
     * The seeded server from the last Backend.fresh() call, read after actions to see what the
     * screen changed.
     */
    private BackendServer server;
    /**
     * The details screen opened most recently; show() replaces it, so helpers always act on the
     * current order.
     */
    private ReceiveOrderDetailsActivity details;

    /** Signs in and opens the details of the order, as a row tap does. */
    private void open(String user, String fiTid) {
        // A fresh server per test keeps state changes from earlier tests, such as a cancelled
        // dispatch, out of this one.
        server = Backend.fresh();
        Backend.signIn(user, "123456");
        show(fiTid);
    }

    /** Opens the details of the order and waits for them to load. */
    private void show(String fiTid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiveOrderDetailsActivity.class)
                .putExtra("orderId", fiTid);
        details = Robolectric.buildActivity(ReceiveOrderDetailsActivity.class, intent).setup().get();
        // The screen counts as loaded once the order number field shows the requested order.
        Backend.await(() -> fiTid.equals(text(R.id.tv_order_tid_receive_order_details_activity)));
    }

    private String text(int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    private View view(int id) {
        return details.findViewById(id);
    }

    /**
     * The newest popup window the app has shown, whether or not it is still open.
     */
    private View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /** A text of the popup showing now; null while none with it shows. */
    private String popupText(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A popup that has been dismissed, or one without the view, yields null, so await
        // conditions keep waiting instead of reading stale text.
        TextView text = popup == null || !popup.isShowing() ? null : popup.getContentView().findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    /** Taps the positive button of the app's own message dialog. */
    private void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is checked before the positive button is tapped, so a test cannot confirm
        // the wrong question.
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_alert_dialog_msg_msg)).getText().toString());
        dialog.findViewById(R.id.btn_alert_dialog_msg_two_ok).performClick();
    }

    /** Chooses an entry of the picker dialog now showing and submits it. */
    private void pick(int position) {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item click only marks the choice; the positive button submits it.
        shadowOf(picker).clickOnItem(position);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the bottom button after checking that it offers the action. */
    private void tap(int id, String label) {
        // Checking the label first ensures the tap triggers the action the test means, since the
        // same button changes with the order's state.
        assertEquals(label, text(id));
        view(id).performClick();
    }

    /** Sends the order to a platform through the floating button's menu and "一键发单". */
    private void send(int platform) {
        view(R.id.iv_btn_receive_order_details_activity).performClick();
        // The menu popup opens first, and its send icon replaces it with the platform list, so
        // popup() is read again for each step.
        popup().findViewById(R.id.iv_key_allot_popup).performClick();
        popup().findViewById(platform).performClick();
    }

    /** Cancels the running dispatch through the floating button, giving the reason at the position. */
    private void cancel(int reason) {
        view(R.id.iv_btn_receive_order_details_activity).performClick();
        // Cancelling always asks the same question before the reason list appears.
        confirm("取消后，此渠道不可再发单");
        pick(reason);
    }

    /** Waits for the screen to close after the action and checks the order as the server holds it now. */
    private void assertClosedWith(String fiTid, String path, String value) {
        // The screen finishing marks the action as done on the server.
        Backend.await(details::isFinishing);
        JsonElement e = server.order(fiTid);
        // A path such as "fengniaoCallback.fnOrderStatus" steps into fengniaoCallback and then
        // reads fnOrderStatus.
        for (String key : path.split("\\.")) {
            e = e.getAsJsonObject().get(key);
        }
        // A missing last key is compared as null, as the Dada cancel test relies on for
        // pushOrderChannel.
        assertEquals(value, e == null ? null : e.getAsString());
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item of the primary clip is read, which is where each copy action puts
        // its text.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void detailsFillTheScreen() {
        open("13800000001", "T1011");
        // Store, customer, fee and goods come from the seeded T1011; the goods list holds two
        // entries and the allot info two child views.
        assertEquals("面馆(人民广场店)2", text(R.id.tv_store_name_receive_order_details_activity));
        assertEquals("示例路1号", text(R.id.tv_store_address_receive_order_details_activity));
        assertEquals("钱先生", text(R.id.tv_client_name_receive_order_details_activity));
        assertEquals("示例面馆(人民广场店)", text(R.id.tv_orders_store_receive_order_details_activity));
        assertEquals("￥5.00", text(R.id.tv_shipping_fee_receive_order_details_activity));
        assertEquals(2, ((ListView) view(R.id.lv_order_details_receive_order_details_activity)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) view(R.id.ll_order_allot_info_receive_order_details_activity)).getChildCount());
        assertEquals("分单", text(R.id.tv_left_receive_order_details_activity));
        assertEquals("已到店", text(R.id.tv_right_receive_order_details_activity));
        assertEquals(View.GONE, view(R.id.iv_qr_code_receiver_order_details_activity).getVisibility());

        // The map shows both routes, and a tap on it takes the whole screen until closed.
        MapView map = (MapView) view(R.id.map_receive_order_details_activity);
        assertEquals(View.VISIBLE, map.getVisibility());
        // Two overlays stand for the two routes drawn once the backend answers.
        Backend.await(() -> map.getMap().getOverlays().size() >= 2);
        View fab = view(R.id.iv_btn_receive_order_details_activity);
        assertEquals(View.VISIBLE, fab.getVisibility());
        // Tapping the map hides the scroll content and the floating button; the close icon must
        // bring both back.
        map.performClick();
        assertEquals(View.GONE, view(R.id.ns).getVisibility());
        assertEquals(View.GONE, fab.getVisibility());
        view(R.id.iv_map_close_receive_order_details_activity).performClick();
        assertEquals(View.VISIBLE, view(R.id.ns).getVisibility());
        assertEquals(View.VISIBLE, fab.getVisibility());

        // The left button opens the allot screen with the order id as the int 1011, not the
        // "T1011" string.
        view(R.id.tv_left_receive_order_details_activity).performClick();
        Intent allot = shadowOf(details).getNextStartedActivity();
        assertEquals(OrderAllotActivity.class.getName(), allot.getComponent().getClassName());
        assertEquals(1011, allot.getIntExtra("orderId", 0));
    }

    @Test
    public void flungAsideTheFloatingButtonComesBackOnATap() {
        open("13800000001", "T1011");
        View fab = view(R.id.iv_btn_receive_order_details_activity);
        // The main looper is idled so the button is laid out and its right edge has a real value.
        shadowOf(Looper.getMainLooper()).idle();
        int right = fab.getRight();
        // The fling starts at x 100 and ends at x 300 with a horizontal speed of 2000, so it moves
        // rightward and pushes the button further right.
        details.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0),
                MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 300, 400, 0), 2000, 0);
        endAnimation(fab);
        assertTrue(fab.getRight() > right);
        // One tap brings the button back to exactly the right edge it had before the fling.
        fab.performClick();
        endAnimation(fab);
        assertEquals(right, fab.getRight());
    }

    /** Runs the view's animation to its end and lays the screen out again. */
    private static void endAnimation(View view) {
        Animation animation = view.getAnimation();
        long now = AnimationUtils.currentAnimationTimeMillis();
        // The first call starts the animation at the current time; the call a second later ends
        // any animation shorter than that, so its end logic runs.
        animation.getTransformation(now, new Transformation());
        animation.getTransformation(now + 1000, new Transformation());
        // Idling afterwards lets the layout changes made when the animation ends take effect
        // before positions are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void returnFromTheDetails() {
        open("13800000002", "T1011");
        // The rider account gets no floating button and returns the order through the left button
        // instead.
        assertEquals(View.GONE, view(R.id.iv_btn_receive_order_details_activity).getVisibility());
        tap(R.id.tv_left_receive_order_details_activity, "退回");
        confirm("是否将订单退回？");
        // A returned order goes back to send status 0 on the server.
        assertClosedWith("T1011", "fiSendstatus", "0");
    }

    @Test
    public void returnFromTheMoreMenu() {
        open("13800000001", "T1013");
        // The dispatcher returns T1013 through the send-back entry of the floating button's menu.
        view(R.id.iv_btn_receive_order_details_activity).performClick();
        popup().findViewById(R.id.iv_send_back_popup).performClick();
        confirm("是否将订单退回？");
        assertClosedWith("T1013", "fiSendstatus", "0");
    }

    @Test
    public void branchThenArrivedThenMealReadyThenDeliveredFromTheDetails() {
        open("13800000002", "T1012");
        tap(R.id.tv_right_receive_order_details_activity, "分店");
        // The branch picker comes from the server, so the test waits until an AlertDialog is the
        // latest dialog before picking.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        pick(0);
        // Picking the first branch stores 9001 as the order's purchase store.
        assertClosedWith("T1012", "fiBuyStoreId", "9001");
        assertEquals("选择成功", ShadowToast.getTextOfLatestToast());
        // Each action gives the screen its next one: the server moved the order on.
        String[][] steps = {{"已到店", "fiStatus", "1"}, {"已出餐", "fiSendstatus", "9"}};
        // Arrival sets fiStatus to 1 and meal-ready sets send status to 9; each pass reopens the
        // screen so the button reflects the new state.
        for (String[] step : steps) {
            show("T1012");
            tap(R.id.tv_right_receive_order_details_activity, step[0]);
            assertClosedWith("T1012", step[1], step[2]);
        }
        show("T1012");
        tap(R.id.tv_right_receive_order_details_activity, "已完成");
        // Completion asks again in a popup; confirming sets send status to 2 and leaves fiState
        // empty.
        popup().findViewById(R.id.tv_sure_sure_completed_popup).performClick();
        assertClosedWith("T1012", "fiSendstatus", "2");
        assertEquals("", server.order("T1012").get("fiState").getAsString());
    }

    @Test
    public void dadaTipFromTheDetails() {
        open("13800000001", "T1014");
        tap(R.id.tv_left_receive_order_details_activity, "添加小费");
        View tip = popup();
        ((EditText) tip.findViewById(R.id.et_money_add_tip_popup)).setText(".");
        tip.findViewById(R.id.tv_commit_add_tip_popup).performClick();
        assertEquals("请输入小费金额", ShadowToast.getTextOfLatestToast());
        ((EditText) tip.findViewById(R.id.et_money_add_tip_popup)).setText("2.5");
        ((EditText) tip.findViewById(R.id.et_remark_add_tip_popup)).setText("雨天");
        tip.findViewById(R.id.tv_commit_add_tip_popup).performClick();
        Backend.await(() -> "添加小费成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful tip the popup closes, and the server's Dada fee reads 8.50.
        assertFalse(details.addTipPopup.isShowing());
        assertEquals("8.50", server.order("T1014").getAsJsonObject("dadaResultList").get("drlOrderFee").getAsString());
    }

    @Test
    public void sendToJiaomaAndFengniaoThenCancelWithAReason() {
        server = Backend.fresh();
        Backend.signIn("13800000001", "123456");
        // Each row lists the order, the platform's name, its channel number, the callback status
        // path and the status expected after cancelling.
        String[][] cases = {{"T1011", "角马", "2", "jiaomaCallback.jmStatus", "7"},
                {"T1013", "蜂鸟", "4", "fengniaoCallback.fnOrderStatus", "4"}};
        // The platform views line up with the rows of cases by index.
        int[] platforms = {R.id.ll_jm_push_order, R.id.ll_fn_push_order};
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i];
            show(c[0]);
            send(platforms[i]);
            confirm("是否发单到" + c[1] + "？");
            assertClosedWith(c[0], "pushOrderChannel.pushChannel", c[2]);
            assertEquals(c[1] + "一键发单成功", ShadowToast.getTextOfLatestToast());
            show(c[0]);
            // The fourth reason in the list is used to cancel both dispatches.
            cancel(3);
            assertClosedWith(c[0], c[3], c[4]);
            assertEquals(c[1] + "取消发单成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void cancelMeituanAndDadaThenEachChannelSendsOnce() {
        open("13800000001", "T1015");
        // Cancelling T1015's Meituan dispatch sets its status to 99, after which a Dada send goes
        // through without a confirm question.
        cancel(1);
        assertClosedWith("T1015", "meituanCallback.mtStatus", "99");
        assertEquals("美团取消发单成功", ShadowToast.getTextOfLatestToast());
        show("T1015");
        send(R.id.ll_dd_push_order);
        assertClosedWith("T1015", "pushOrderChannel.pushChannel", "1");
        assertEquals("达达一键发单成功", ShadowToast.getTextOfLatestToast());

        show("T1014");
        cancel(6);
        // Cancelling Dada sets its status to 5 and removes pushOrderChannel altogether.
        assertClosedWith("T1014", "dadaResultList.drlOrderStatus", "5");
        assertEquals("取消发单成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.order("T1014").get("pushOrderChannel"));
        show("T1014");
        send(R.id.ll_dd_push_order);
        // Sending to Dada a second time is refused with a toast and the screen stays open, while
        // Meituan still asks and then sends.
        assertEquals("每个渠道仅限发单一次", ShadowToast.getTextOfLatestToast());
        send(R.id.ll_mt_push_order);
        confirm("是否发单到美团？");
        assertClosedWith("T1014", "pushOrderChannel.pushChannel", "3");
        assertEquals("美团一键发单成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deliveryStatusOfDadaAndMeituan() {
        open("13800000001", "T1014");
        // For a Dada order the info popup fills in after a server query, so its status text is
        // awaited.
        tap(R.id.tv_right_receive_order_details_activity, "配送信息");
        Backend.await(() -> "待取货".equals(popupText(R.id.tv_order_status_delivery_info_popup)));

        show("T1015");
        // The Meituan order hides the two buttons and offers the single info text instead, which
        // opens the same popup.
        assertEquals(View.GONE, view(R.id.ll_bottem_btn_receive_order_details_activity).getVisibility());
        tap(R.id.tv_delivery_info, "配送信息");
        Backend.await(() -> "T1015".equals(popupText(R.id.tv_order_id_delivery_info_popup)));
        assertEquals("已接单", popupText(R.id.tv_order_status_delivery_info_popup));
    }

    @Test
    public void deliveryStatusNotYetReportedOpensBlank() {
        // T1021 went to Dada, T1022 to Meituan; neither has reported on them yet, so no rows come back.
        open("13800000001", "T1021");
        tap(R.id.tv_right_receive_order_details_activity, "配送信息");
        // An empty order id means the popup opened with no report rows; it is closed before the
        // next order so popupText reads the new one.
        Backend.await(() -> "".equals(popupText(R.id.tv_order_id_delivery_info_popup)));
        popup().findViewById(R.id.iv_close_delivery_info_popup).performClick();
        show("T1022");
        tap(R.id.tv_delivery_info, "配送信息");
        Backend.await(() -> "".equals(popupText(R.id.tv_order_id_delivery_info_popup)));
    }

    @Test
    public void callTheCustomerAndCopy() {
        open("13800000001", "T1002");
        // T1002's number "13900000012,1234" shows "(1234)" as the extension and dials only the
        // part before the comma.
        assertEquals("(1234)", text(R.id.tv_phone_virtual_receivet_order_details_activity));
        assertEquals(View.VISIBLE, view(R.id.tv_phone_virtual_receivet_order_details_activity).getVisibility());
        view(R.id.iv_client_phone_receive_order_details_activity).performClick();
        confirm("13900000012");
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000012", call.getDataString());

        view(R.id.iv_titlebar_right_1).performClick();
        popup().findViewById(R.id.tv_copy_phone).performClick();
        // The copied phone keeps the full stored number with its extension, followed by two
        // spaces.
        assertEquals("13900000012,1234  ", clipboard());
        view(R.id.iv_titlebar_right_1).performClick();
        popup().findViewById(R.id.tv_order_info).performClick();
        // The order info copy joins store, address, customer, phone and goods with two spaces
        // between fields; only its start is compared.
        assertTrue(clipboard().startsWith("饭堂示例饭堂(淮海路店)  样例大厦12楼  周女士  13900000012,1234  红烧肉饭  1  26.00  "));
        // A long press on the address copies just the address.
        view(R.id.tv_client_address_receive_order_details_activity).performLongClick();
        assertEquals("样例大厦12楼", clipboard());
    }

    @Test
    public void amountsDiscountsAndSetMeal() {
        open("13800000002", "T1011");
        // The cost popup lists the total, the discounts and the income for T1011.
        view(R.id.tv_cost_receive_order_details_activity).performClick();
        assertEquals("36.00元", popupText(R.id.tv_order_total_amt_details_popup));
        assertEquals("-1.00元", popupText(R.id.tv_hongbao_amt_details_popup));
        assertEquals("-2.50元", popupText(R.id.tv_platform_service_charge_amt_details_popup));
        assertEquals("28.00元", popupText(R.id.tv_order_income_amt_details_popup));

        view(R.id.tv_order_discounts_details_receive_order_details_activity).performClick();
        assertEquals(1, ((ListView) popup().findViewById(R.id.lv_discounts_details)).getAdapter().getCount());

        ListView goods = (ListView) view(R.id.lv_order_details_receive_order_details_activity);
        // Row 1 of the goods list is the set meal; tapping its details text lists the items, with
        // the second item at child index 2.
        View setMeal = goods.getAdapter().getView(1, null, goods);
        setMeal.findViewById(R.id.tv_details_lv_item).performClick();
        LinearLayout lines = popup().findViewById(R.id.ll_details_popup);
        assertEquals("黄瓜", ((TextView) lines.getChildAt(0)).getText().toString());
        assertEquals("木耳", ((TextView) lines.getChildAt(2)).getText().toString());
    }

    @Test
    public void cameraIconOpensThePhotoScreenForTheOrder() {
        open("13800000002", "T1011");
        view(R.id.iv_titlebar_right_2).performClick();
        Intent photos = shadowOf(details).getNextStartedActivity();
        assertEquals(SubmitPhotoAndInfoActivity.class.getName(), photos.getComponent().getClassName());
        // The photo screen receives the order number under the extra "fitid".
        assertEquals("T1011", photos.getStringExtra("fitid"));
    }
}
