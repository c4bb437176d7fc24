/*
 * Robolectric tests for the history screen, opened after sign-in through the helper
 * Screens.signedIn. They check the completed and voided tab counts, the intents a row click
 * starts, and the delivery-status popup on the details screen. Robolectric only records started
 * activities, so each test builds the details activity itself from the intent the history screen
 * left behind. Checks that depend on backend answers are passed to Backend.await as conditions
 * rather than asserted at once. The last test binds adapter rows directly, with no screen
 * involved.
 */
package com.obtenia.service;

import static com.obtenia.service.Screens.count;
import static com.obtenia.service.Screens.popupText;
import static com.obtenia.service.Screens.row;
import static com.obtenia.service.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obtenia.service.adapter.CompletedOrderAdapter;
import com.obtenia.service.view.center.HistoryOrderActivity;
import com.obtenia.service.view.center.HistoryOrderDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** History, completed and voided tabs with their counts, details and delivery status. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void completedAndVoidedTabsCountAndOpenTheirDetails() {
        // The view id given here is the history entry that the main screen's drawer shows (see
        // MainScreenTest), and the last argument is the activity class the helper returns.
        HistoryOrderActivity history = Screens.signedIn("13800000001", R.id.ll_history_order_main_activity,
                HistoryOrderActivity.class);
        RecyclerView list = history.findViewById(R.id.xrv_completed_order_activity);
        // Waiting on the completed header first means the list has loaded, so the voided header
        // and the row count can then be asserted directly.
        Backend.await(() -> text(history, R.id.tv_completed_history_order_activity).equals("已完成（3）"));
        assertEquals("已作废（2）", text(history, R.id.tv_cancel_history_order_activity));
        // Three rows, matching the 3 in the completed header.
        assertEquals(3, count(list));

        // The newest completed order, T1033, went out through Fengniao: its details offer the delivery status.
        row(list, 0).performClick();
        // getNextStartedActivity hands back the intent that the row click recorded and removes it
        // from Robolectric's queue, so the later call for the voided row gets a fresh intent.
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals("T1033", next.getStringExtra("orderId"));
        // Building from the recorded intent gives the details screen the same extras a real launch
        // would; setup() runs it through create, start and resume.
        HistoryOrderDetailsActivity details = Robolectric.buildActivity(HistoryOrderDetailsActivity.class, next)
                .setup().get();
        TextView bottom = details.findViewById(R.id.tv_hint_history_order_details_activity);
        // The bottom text is clicked only once it reads "配送信息", after the details have loaded.
        Backend.await(() -> bottom.getText().toString().equals("配送信息"));
        bottom.performClick();
        Backend.await(() -> popupText(R.id.tv_order_status_delivery_info_popup).equals("已送达"));
        assertEquals("T1033", popupText(R.id.tv_order_id_delivery_info_popup));

        history.findViewById(R.id.rl_cancel_history_order_activity).performClick();
        Screens.loading();
        RecyclerView voidedList = history.findViewById(R.id.xrv_cancel_order_activity);
        Backend.await(() -> count(voidedList) == 2);
        row(voidedList, 0).performClick();
        next = shadowOf(history).getNextStartedActivity();
        // The default passed here is true, so the check passes only if the intent carries
        // isCompleted set explicitly to false.
        assertFalse(next.getBooleanExtra("isCompleted", true));
        details = Robolectric.buildActivity(HistoryOrderDetailsActivity.class, next).setup().get();
        TextView voidedBottom = details.findViewById(R.id.tv_hint_history_order_details_activity);
        // For a voided order the same bottom view shows "已作废" instead of the delivery link.
        Backend.await(() -> voidedBottom.getText().toString().equals("已作废"));
    }

    @Test
    public void deliveryStatusNotYetReportedOpensBlank() {
        HistoryOrderActivity history = Screens.signedIn("13800000001", R.id.ll_history_order_main_activity,
                HistoryOrderActivity.class);
        RecyclerView list = history.findViewById(R.id.xrv_completed_order_activity);
        Backend.await(() -> count(list) == 3);
        // T1031 went to Dada, T1032 to Jiaoma; neither has reported on them yet, so no rows come back.
        for (int position = 1; position <= 2; position++) {
            // Positions 1 and 2 are the second and third of the three completed rows.
            row(list, position).performClick();
            HistoryOrderDetailsActivity details = Robolectric.buildActivity(HistoryOrderDetailsActivity.class,
                    shadowOf(history).getNextStartedActivity()).setup().get();
            TextView bottom = details.findViewById(R.id.tv_hint_history_order_details_activity);
            Backend.await(() -> bottom.getText().toString().equals("配送信息"));
            bottom.performClick();
            // There is no status text to wait for here, so the test waits for the popup itself and
            // then checks that its order id field is empty.
            Backend.await(Screens::popupShows);
            assertEquals("", popupText(R.id.tv_order_id_delivery_info_popup));
            // The popup is closed so that the next pass begins with none open.
            Screens.popup().findViewById(R.id.iv_close_delivery_info_popup).performClick();
        }
    }

    /** The completed tab's row bound from each order in turn, as a recycled row is. */
    private static View completedRow(String... orders) {
        // The third adapter argument is passed as true, the same value the completed tab is tested
        // with here.
        return Screens.bindEach(new CompletedOrderAdapter(RuntimeEnvironment.getApplication(), Screens.rows(orders), true));
    }

    @Test
    public void recycledRowKeepsNoBookingTagOrPhoneOfTheOrderBefore() {
        // A mobile value with nothing after its trailing underscore leaves the virtual phone text
        // as an empty "()".
        View ended = completedRow("{\"fiMobile\":\"13900000041_\"}");
        assertEquals("()", ((TextView) ended.findViewById(R.id.tv_phone_virtual_compelted_order_item)).getText().toString());
        // The first order is booked and has a phone with an extension, and the second has neither.
        // Binding the second into the same row must hide the booking tag and the phone text, and
        // remove the call listener.
        View row = completedRow("{\"book\":\"1\",\"fiMobile\":\"13900000041,1234\"}", "{\"book\":\"0\"}");
        assertEquals(View.GONE, row.findViewById(R.id.tv_yy_tag_compelted_order_item).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_phone_virtual_compelted_order_item).getVisibility());
        assertFalse(row.findViewById(R.id.iv_client_phone_compelted_order_item).hasOnClickListeners());
    }
}
