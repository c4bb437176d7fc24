/*
 * Drives the main screen's received-orders tab under Robolectric against a backend reseeded for
 * each list test, and checks both what the rows show and what the server holds after each row
 * action. openList must run first in every test that uses the list, since it sets the server,
 * activity, fragment and list fields that the other helpers read. Rows are reached by idling the
 * main looper and laying the RecyclerView out on a tall area, so that each row has a bound holder.
 * Actions are then checked through label, confirm, popup and field, and Backend.await polls every
 * condition that depends on an asynchronous answer.
 */
package com.obtenia.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.obtenia.service.entity.FnDeliveryInfoEntity;
import com.obtenia.service.view.MainActivity;
import com.obtenia.service.view.ReceiveOrderDetailsActivity;
import com.obtenia.service.view.ReceiveOrderFragment;
import com.obtenia.service.widget.FnDeliveryInfoPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;

import backend.BackendServer;

/**
 * The received list, and the actions from its rows (through DeliveryPresenter). Rows come
 * sorted by delivery time: rider 13800000002 has T1021 (on the way), T1014 (Dada), T1011, T1012
 * (brand 27); the dispatcher sees T1021, T1022 (sent to Dada and Meituan, no status reported yet), T1014,
 * T1015 (Meituan), T1013, T1011, T1012.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivedListTest {

    /**
     * Set by openList; the helpers below dereference these fields, so a test that skips openList
     * fails with a null pointer.
     */
    private BackendServer server;
    private MainActivity main;
    private ReceiveOrderFragment fragment;
    private RecyclerView list;

    /** Signs in, opens the main screen's "已接单" tab and waits for its rows. */
    private void openList(String user) {
        // The server returned here is the one whose order JSON field() reads later; signing in
        // comes before MainActivity is built, because its setup already opens the first tab and
        // sends that tab's request.
        server = Backend.fresh();
        Backend.signIn(user, "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The "待接单" tab opens first; its answer is awaited, as a tab left before then takes it detached.
        TextView waiting = main.findViewById(R.id.tv_titlebar_center_left);
        Backend.await(() -> waiting.getText().toString().startsWith("待接单("));
        // Tapping the right title switches to the received tab; idling the looper lets the
        // fragment transaction commit, so findFragmentById then finds the new fragment.
        main.findViewById(R.id.tv_titlebar_center_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (ReceiveOrderFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_main_activity);
        list = fragment.getView().findViewById(R.id.xrv_receive_order_fragment);
        // Waits until the adapter is set and holds at least one row, as every list test expects.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    private int rows() {
        return list.getAdapter().getItemCount();
    }

    /**
     * Idles first so pending adapter updates run, then lays the list out 1080 by 20000 pixels so
     * that every row, seven at most here, gets a bound holder; otherwise
     * findViewHolderForAdapterPosition returns null for rows never laid out.
     */
    private View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String label(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /** Taps the row's button after checking that it offers the action. */
    private void tap(int position, int id, String label) {
        // The assertion fails before the click if the button offers another action, so a test
        // never taps the wrong step.
        assertEquals(label, label(position, id));
        row(position).findViewById(id).performClick();
    }

    /** A field of the order as the server holds it now ("a.b" for a field of an object). */
    private String field(String fiTid, String path) {
        JsonElement e = server.order(fiTid);
        for (String key : path.split("\\.")) {
            e = e.getAsJsonObject().get(key);
        }
        return e.getAsString();
    }

    /** Waits for the order to leave the rider's four rows, then checks where the server put it. */
    private void assertLeftTheList(String fiTid, String sendStatus) {
        // Three remaining rows only fits the rider 13800000002 list, which starts with four.
        Backend.await(() -> rows() == 3);
        assertEquals(sendStatus, field(fiTid, "fiSendstatus"));
    }

    /** Taps the positive button of the app's own message dialog. */
    private void confirm(String message) {
        // Only the latest dialog is read, so the confirmation must be the last dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_alert_dialog_msg_msg)).getText().toString());
        dialog.findViewById(R.id.btn_alert_dialog_msg_two_ok).performClick();
    }

    /** The content of the popup window shown last; null while none shows. */
    private View popup() {
        // A dismissed popup can still be the latest one recorded, so isShowing separates it from
        // one that is on screen.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : popup.getContentView();
    }

    /** The delivery status popup's order number and status, once it shows. */
    private String deliveryInfo() {
        // Null until the delivery status popup shows, which lets await poll it until the answer
        // arrives; the result is the order id, a space and the status, so a popup with both empty
        // reads as a single space.
        TextView status = popup() == null ? null : popup().findViewById(R.id.tv_order_status_delivery_info_popup);
        return status == null ? null : ((TextView) popup().findViewById(R.id.tv_order_id_delivery_info_popup)).getText()
                + " " + status.getText();
    }

    @Test
    public void listFiltersByBrandAndStoreAndOpensDetails() {
        openList("13800000001");
        // The dispatcher sees all seven rows, and each tab title carries its own count.
        assertEquals(7, rows());
        assertEquals("已接单(7)", ((TextView) main.findViewById(R.id.tv_titlebar_center_right)).getText().toString());
        assertEquals("待接单(5)", ((TextView) main.findViewById(R.id.tv_titlebar_center_left)).getText().toString());

        // The brand popup has nothing to pick until the brand list loads; its second entry narrows
        // the list to three rows.
        Backend.await(() -> !fragment.getBrands().isEmpty());
        fragment.getView().findViewById(R.id.ll_choose_brand_receive_order_fragment).performClick();
        ListView brands = popup().findViewById(R.id.lv_popup_list);
        brands.performItemClick(null, 1, 1);
        Backend.await(() -> rows() == 3);
        assertEquals("示例面馆", ((TextView) fragment.getView().findViewById(R.id.tv_choose_brand_receive_order_fragment)).getText().toString());

        // The store list must likewise arrive before its popup; its second entry leaves a single
        // row, T1014.
        Backend.await(() -> fragment.getStore().getRows() != null);
        fragment.getView().findViewById(R.id.ll_choose_store_receive_order_fragment).performClick();
        ListView stores = popup().findViewById(R.id.lv_popup_list);
        stores.performItemClick(null, 1, 1);
        Backend.await(() -> rows() == 1);
        assertEquals("面馆(南京西路店)4", ((TextView) row(0).findViewById(R.id.tv_store_name_receive_order_item)).getText().toString());

        // Tapping the row body records an intent for the details screen with the tid as the
        // orderId extra; Robolectric starts nothing, so the intent is read back instead.
        row(0).findViewById(R.id.ll_receive_order_item).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ReceiveOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T1014", next.getStringExtra("orderId"));
    }

    @Test
    public void returnAsksThenSendsTheOrderBack() {
        // Position 2 in the rider's sorted list is T1011; confirming the return sets its
        // fiSendstatus back to 0 and clears fiUsername.
        openList("13800000002");
        tap(2, R.id.tv_left_receive_order_item, "退回");
        confirm("是否将订单退回？");
        assertLeftTheList("T1011", "0");
        assertEquals("", field("T1011", "fiUsername"));
    }

    @Test
    public void arrivedThenMealReadyThenDelivered() {
        openList("13800000002");
        // Each action gives the row its next one: the server moved the order on.
        String[][] steps = {{"已到店", "已出餐", "fiStatus", "1"}, {"已出餐", "已完成", "fiSendstatus", "9"}};
        for (String[] step : steps) {
            tap(2, R.id.tv_right_receive_order_item, step[0]);
            Backend.await(() -> step[1].equals(label(2, R.id.tv_right_receive_order_item)));
            assertEquals(step[3], field("T1011", step[2]));
        }
        // Completion is confirmed through its own popup rather than the message dialog; afterwards
        // the order has fiSendstatus 2 and fiState 999.
        tap(2, R.id.tv_right_receive_order_item, "已完成");
        popup().findViewById(R.id.tv_sure_sure_completed_popup).performClick();
        assertLeftTheList("T1011", "2");
        assertEquals("999", field("T1011", "fiState"));
    }

    @Test
    public void branchStoreIsPickedFromTheShopList() {
        openList("13800000002");
        // Position 3 is T1012 of brand 27, whose button asks for a branch store; the picker is an
        // AlertDialog that appears only after the shop list arrives, hence the wait for its list
        // view.
        tap(3, R.id.tv_right_receive_order_item, "分店");
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two shops are offered; the second one picked is the one the server then stores as
        // fiBuyStoreId 9002.
        assertEquals(2, picker.getListView().getCount());
        shadowOf(picker).clickOnItem(1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> "选择成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("9002", field("T1012", "fiBuyStoreId"));
        // Once a branch is chosen, the row moves on to the arrival step.
        Backend.await(() -> "已到店".equals(label(3, R.id.tv_right_receive_order_item)));
    }

    @Test
    public void dadaTipNeedsAnAmount() {
        openList("13800000001");
        // Position 2 of the dispatcher's list is T1014, sent to Dada; an empty box and a lone "."
        // both get the same refusal toast.
        tap(2, R.id.tv_left_receive_order_item, "添加小费");
        View tip = popup();
        tip.findViewById(R.id.tv_commit_add_tip_popup).performClick();
        assertEquals("请输入小费金额", ShadowToast.getTextOfLatestToast());
        ((EditText) tip.findViewById(R.id.et_money_add_tip_popup)).setText(".");
        tip.findViewById(R.id.tv_commit_add_tip_popup).performClick();
        assertEquals("请输入小费金额", ShadowToast.getTextOfLatestToast());
        ((EditText) tip.findViewById(R.id.et_money_add_tip_popup)).setText("3");
        tip.findViewById(R.id.tv_commit_add_tip_popup).performClick();
        // The popup closing marks the end of the request; the server's Dada order fee then reads
        // 9.00.
        Backend.await(() -> !fragment.addTipPopup.isShowing());
        assertEquals("添加小费成功", ShadowToast.getTextOfLatestToast());
        assertEquals("9.00", field("T1014", "dadaResultList.drlOrderFee"));
    }

    @Test
    public void fengniaoArrivalTimeIsShownOnTheTwentyFourHourClock() {
        FnDeliveryInfoEntity info = new FnDeliveryInfoEntity();
        // GregorianCalendar months count from zero, so 4 is May; the expected hour 15 rather than
        // 3 is what checks the 24-hour clock. The popup is built straight from an entity, without
        // the list.
        info.setEstimate_arrive_time(new GregorianCalendar(2024, 4, 1, 15, 30).getTimeInMillis());
        new FnDeliveryInfoPopup(RuntimeEnvironment.getApplication(), "T1013", info).show();
        assertEquals("2024-05-01 15:30:00", ((TextView) popup().findViewById(R.id.tv_time_delivery_info_popup)).getText().toString());
    }

    @Test
    public void deliveryInfoOfDadaAndFengniaoRows() {
        openList("13800000001");
        // Position 2 is T1014 (Dada), whose right button asks for its status.
        tap(2, R.id.tv_right_receive_order_item, "配送信息");
        Backend.await(() -> "T1014 待取货".equals(deliveryInfo()));

        // T1013 sent to Fengniao from its details screen shows the Fengniao status on its row.
        Intent intent = new Intent(main, ReceiveOrderDetailsActivity.class).putExtra("orderId", "T1013");
        // The details screen is built from a hand-made intent rather than from a row tap.
        ReceiveOrderDetailsActivity details = Robolectric.buildActivity(ReceiveOrderDetailsActivity.class, intent).setup().get();
        View fab = details.findViewById(R.id.iv_btn_receive_order_details_activity);
        Backend.await(() -> fab.getVisibility() == View.VISIBLE);
        // The allot popup opens from the floating button, and the Fengniao entry from a second
        // popup; the screen finishes once the order has been sent.
        fab.performClick();
        popup().findViewById(R.id.iv_key_allot_popup).performClick();
        popup().findViewById(R.id.ll_fn_push_order).performClick();
        confirm("是否发单到蜂鸟？");
        Backend.await(details::isFinishing);

        // Refreshing reloads position 4, T1013, with its new carrier; its bottom delivery button
        // is awaited until visible before it is tapped.
        fragment.refresh();
        Backend.await(() -> row(4).findViewById(R.id.tv_bottom_delivery_info).getVisibility() == View.VISIBLE);
        tap(4, R.id.tv_bottom_delivery_info, "配送信息");
        Backend.await(() -> "T1013 系统已接单".equals(deliveryInfo()));
    }

    @Test
    public void deliveryInfoNotYetReportedOpensBlank() {
        // T1021 went to Dada, T1022 to Meituan; neither has reported on them yet, so no rows come back.
        openList("13800000001");
        // Position 0 (T1021, Dada) uses the right button, and position 1 (T1022, Meituan) the
        // bottom one; with no status rows, deliveryInfo reads a single space.
        tap(0, R.id.tv_right_receive_order_item, "配送信息");
        Backend.await(() -> " ".equals(deliveryInfo()));
        // Closing the first popup keeps the second wait from matching the popup that is still
        // showing.
        popup().findViewById(R.id.iv_close_delivery_info_popup).performClick();
        tap(1, R.id.tv_bottom_delivery_info, "配送信息");
        Backend.await(() -> " ".equals(deliveryInfo()));
    }
}
