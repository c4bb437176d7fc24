/*
 * Exercises the search screen, opened from the main screen's title bar by signed-in dispatcher
 * 13800000001, against a backend reseeded before each test. A phone search is expected to return
 * one order, whose row then offers the received-list actions: taking, arrival, meal ready,
 * completion, branch store, tip and delivery status, each checked through the right button's
 * label, toasts and popups. The filter panel is checked by status, courier and start time, and
 * refusals are checked by toast when there is no phone, no filter or no permission. Helpers wait
 * for the loading dialog to close and lay the list out before reading rows.
 */
package com.obtenia.service;

import static com.obtenia.service.Screens.loading;
import static com.obtenia.service.Screens.pick;
import static com.obtenia.service.Screens.popup;
import static com.obtenia.service.Screens.popupText;
import static com.obtenia.service.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obtenia.service.data.AppSettings;
import com.obtenia.service.view.OrderAllotActivity;
import com.obtenia.service.view.ReceiveOrderDetailsActivity;
import com.obtenia.service.view.SearchActivity;
import com.obtenia.service.view.WaitOrderDetailsActivity;
import com.obtenia.service.view.center.HistoryOrderDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search orders by phone and by the filter panel, the rows' actions and taps. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Rebuilt by setUp before each test; every helper reads the list through this screen.
     */
    private SearchActivity screen;
    private RecyclerView list;

    @Before
    public void setUp() {
        // signedIn reseeds the backend first, so each test starts from the same orders.
        screen = Screens.signedIn("13800000001", R.id.iv_titlebar_right_1, SearchActivity.class);
        list = screen.findViewById(R.id.xrv_search_activity);
    }

    @Test
    public void rowTapsOpenTheDetailsScreenOfTheOrdersState() {
        // Each phone matches one order, and that order's state decides the screen the row opens: a
        // waiting order opens WaitOrderDetailsActivity, a received one opens
        // ReceiveOrderDetailsActivity with its tid, and the last two open
        // HistoryOrderDetailsActivity with isCompleted true and false.
        search("13900000011");
        assertEquals(WaitOrderDetailsActivity.class.getName(), tap().getComponent().getClassName());
        search("13900000031");
        Intent received = tap();
        assertEquals(ReceiveOrderDetailsActivity.class.getName(), received.getComponent().getClassName());
        assertEquals("T1021", received.getStringExtra("orderId"));
        search("13900000041");
        Intent completed = tap();
        assertEquals(HistoryOrderDetailsActivity.class.getName(), completed.getComponent().getClassName());
        assertTrue(completed.getBooleanExtra("isCompleted", false));
        search("13900000051");
        assertFalse(tap().getBooleanExtra("isCompleted", true));
    }

    @Test
    public void orderIsTakenThroughToDeliveredFromItsSearchRow() {
        search("13900000011");
        // Taking a waiting order asks first; the latest dialog is that confirmation, and its OK
        // sends the request.
        row().findViewById(R.id.tv_receice_wait_order_search_order_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_dialog_msg_two_ok).performClick();
        awaitRight("已到店");
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
        row().findViewById(R.id.tv_right_search_order_item).performClick();
        awaitRight("已出餐");
        row().findViewById(R.id.tv_right_search_order_item).performClick();
        awaitRight("已完成");
        row().findViewById(R.id.tv_right_search_order_item).performClick();
        // Completion is confirmed in its own popup; afterwards the row's received-actions block is
        // hidden, and a tap opens the order as completed.
        popup().findViewById(R.id.tv_sure_sure_completed_popup).performClick();
        Backend.await(() -> row().findViewById(R.id.ll_receive_order_search_order_item).getVisibility() == View.GONE);
        assertTrue(tap().getBooleanExtra("isCompleted", false));

        search("13900000012");
        // The waiting row's second button opens allotting, which receives orderId as the int 1002
        // rather than as a tid string.
        row().findViewById(R.id.tv_submenu_wait_order_search_order_item).performClick();
        Intent allot = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderAllotActivity.class.getName(), allot.getComponent().getClassName());
        assertEquals(1002, allot.getIntExtra("orderId", 0));
    }

    @Test
    public void branchStoreTipAndDeliveryStatusFromSearchRows() {
        search("13900000022");
        // The search's loading dialog is remembered, so the wait ends only when a new dialog, the
        // branch picker, appears; pick(0, null) then chooses from that open picker.
        Dialog loading = ShadowDialog.getLatestDialog();
        row().findViewById(R.id.tv_right_search_order_item).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != loading);
        pick(0, null);
        awaitRight("已到店");
        assertEquals("选择成功", ShadowToast.getTextOfLatestToast());

        search("13900000024");
        row().findViewById(R.id.tv_left_search_order_item).performClick();
        View tip = popup();
        ((EditText) tip.findViewById(R.id.et_money_add_tip_popup)).setText(".");
        tip.findViewById(R.id.tv_commit_add_tip_popup).performClick();
        assertEquals("请输入小费金额", ShadowToast.getTextOfLatestToast());
        ((EditText) tip.findViewById(R.id.et_money_add_tip_popup)).setText("3");
        tip.findViewById(R.id.tv_commit_add_tip_popup).performClick();
        Backend.await(() -> "添加小费成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the tip, the same row's right button opens the delivery status popup for T1014.
        row().findViewById(R.id.tv_right_search_order_item).performClick();
        Backend.await(() -> popupText(R.id.tv_order_id_delivery_info_popup).equals("T1014"));

        search("13900000025");
        // This row asks for its status through the bottom button instead, and the popup shows
        // T1015.
        TextView bottom = row().findViewById(R.id.tv_bottom_delivery_info);
        assertEquals("配送信息", bottom.getText().toString());
        bottom.performClick();
        Backend.await(() -> popupText(R.id.tv_order_id_delivery_info_popup).equals("T1015"));
    }

    @Test
    public void deliveryStatusNotYetReportedOpensBlank() {
        // T1021 went to Dada, T1022 to Meituan; neither has reported on them yet, so no rows come back.
        search("13900000031");
        // With no status rows the popup still opens, so the wait is for it to show, and its order
        // id text is then empty.
        row().findViewById(R.id.tv_right_search_order_item).performClick();
        Backend.await(Screens::popupShows);
        assertEquals("", popupText(R.id.tv_order_id_delivery_info_popup));
        // Closed so that the second wait cannot match this popup.
        popup().findViewById(R.id.iv_close_delivery_info_popup).performClick();
        search("13900000032");
        row().findViewById(R.id.tv_bottom_delivery_info).performClick();
        Backend.await(Screens::popupShows);
        assertEquals("", popupText(R.id.tv_order_id_delivery_info_popup));
    }

    @Test
    public void filterPanelSearchesByStatusCourierAndTime() {
        screen.findViewById(R.id.tv_more_search_activity).performClick();
        screen.findViewById(R.id.tv_choose_order_status_search_activity).performClick();
        // Status entry 2 is picked from the picker already open; the courier picker's list arrives
        // from the server, so pick keeps tapping the opener until a new AlertDialog shows.
        pick(2, null);
        pick(0, screen.findViewById(R.id.tv_choose_rider_search_activity));
        assertEquals("李骑手", text(screen, R.id.tv_choose_rider_search_activity));
        screen.findViewById(R.id.tv_search_search_activity).performClick();
        // 李骑手's completed orders.
        Backend.await(() -> !loading() && tids().equals(Arrays.asList("订单号:T1031", "订单号:T1032")));

        screen.findViewById(R.id.tv_more_search_activity).performClick();
        screen.findViewById(R.id.tv_choose_start_time_search_activity).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The start time picker is an AlertDialog holding a TimePicker, found by walking its
        // views; a start of 23:59 brings back the empty-state view.
        TimePicker time = timePicker(picker.getWindow().getDecorView());
        time.setHour(23);
        time.setMinute(59);
        Screens.submit(picker);
        assertEquals("23:59", text(screen, R.id.tv_choose_start_time_search_activity));
        screen.findViewById(R.id.tv_search_search_activity).performClick();
        Backend.await(() -> screen.findViewById(R.id.rl_no_info_search_activity).getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchesWithoutAPhoneAFilterOrThePermissionAreRefused() {
        ((EditText) screen.findViewById(R.id.et_search_activity)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An IME search with an empty phone box is refused by toast.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.tv_more_search_activity).performClick();
        screen.findViewById(R.id.tv_choose_order_status_search_activity).performClick();
        // A status is picked and then reset, so the panel's search is left with no filter.
        pick(1, null);
        screen.findViewById(R.id.tv_reset_search_activity).performClick();
        screen.findViewById(R.id.tv_search_search_activity).performClick();
        assertEquals("请输入筛选条件", ShadowToast.getTextOfLatestToast());

        // Copies the current permissions without search and courier selection, then stores them
        // back; both refusals then come by toast, with no loading dialog showing and the list
        // never given an adapter.
        List<String> permissions = new ArrayList<>(AppSettings.INSTANCE.getPermissions());
        permissions.remove("waimai:deliver:search");
        permissions.remove("waimai:courier:myCourier");
        AppSettings.INSTANCE.setPermissions(permissions);
        screen.findViewById(R.id.tv_choose_rider_search_activity).performClick();
        assertEquals("您没有选择配送员的权限", ShadowToast.getTextOfLatestToast());
        EditText phone = screen.findViewById(R.id.et_search_activity);
        phone.setText("13900000011");
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("您没有搜索权限", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());
        assertNull(list.getAdapter());
    }

    /**
     * Every search through this helper expects exactly one row; loading is awaited first so that
     * tids reads the finished list.
     */
    private void search(String phone) {
        EditText box = screen.findViewById(R.id.et_search_activity);
        box.setText(phone);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.await(() -> !loading());
        assertEquals(1, tids().size());
    }

    /**
     * Also requires the loading dialog to be gone, so a label read before the reply arrives is not
     * taken as final.
     */
    private void awaitRight(String text) {
        Backend.await(() -> !loading()
                && text.equals(((TextView) row().findViewById(R.id.tv_right_search_order_item)).getText().toString()));
    }

    /**
     * Robolectric records the started intent without opening a screen, so each call returns the
     * next recorded intent.
     */
    private Intent tap() {
        row().findViewById(R.id.ll_search_order_item).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private View row() {
        return Screens.row(list, 0);
    }

    private List<String> tids() {
        List<String> tids = new ArrayList<>();
        // A hidden list gives no tids, and so does a list without an adapter, since count then
        // returns -1.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < Screens.count(list); i++) {
            tids.add(((TextView) Screens.row(list, i).findViewById(R.id.tv_order_number_search_order_item))
                    .getText().toString());
        }
        return tids;
    }

    /**
     * Depth-first search through the view tree that returns the first TimePicker found, or null if
     * there is none.
     */
    private static TimePicker timePicker(View view) {
        if (view instanceof TimePicker) {
            return (TimePicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TimePicker found = timePicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
