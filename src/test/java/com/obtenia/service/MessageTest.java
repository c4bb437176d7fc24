/*
 * Tests for the message screen, opened after sign-in from the title bar's message icon. They check
 * the three listed messages, paging that stops after an empty page, and marking one or all
 * messages read, both on screen and in the server's unread count. They also check that a pull
 * refresh reloads rows as the server holds them after a mark-read request has failed. unread()
 * queries the backend itself with OkHttp, outside the app, so server-side state can be checked
 * directly.
 */
package com.obtenia.service;

import static com.obtenia.service.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.view.MessageActivity;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;


/** Read messages, page, mark one read, mark all read. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Test
    public void messagesAreListedPagedAndMarkedRead() throws Exception {
        MessageActivity screen = Screens.signedIn("13800000002", R.id.iv_titlebar_right_2, MessageActivity.class);
        XRecyclerView list = screen.findViewById(R.id.xrv_message_activity);
        Backend.await(() -> Screens.count(list) == 3);
        // The newest message comes first.
        assertEquals("顾客催单：T1021", title(list, 0).getText().toString());

        // The second page is empty: paging ends there.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Backend.await(() -> !loading.isShowing());
        assertEquals(3, Screens.count(list));
        // Once an empty page has come back, the same callback no longer shows the loading dialog,
        // so no further page is requested.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertFalse(loading.isShowing());

        int grey = screen.getResources().getColor(R.color.color_gray_bbbbbb);
        row(list, 0).performClick();
        // The row turns grey as soon as it is clicked, before any server answer arrives.
        assertEquals(grey, title(list, 0).getCurrentTextColor());
        // The server's count is polled until the single mark-read has reached it.
        Backend.await(() -> unread() == 1);

        screen.findViewById(R.id.tv_titlebar_right).performClick();
        // The rows turn grey once the app has the server's answer.
        Backend.await(() -> title(list, 1).getCurrentTextColor() == grey);
        assertEquals(0, unread());
    }

    @Test
    public void aPullShowsTheRowsAsTheServerHoldsThem() {
        // A fresh server so that this test's messages start unread, whatever the earlier test
        // marked read.
        BackendServer server = Backend.fresh();
        MessageActivity screen = Screens.signedIn("13800000002", R.id.iv_titlebar_right_2, MessageActivity.class);
        XRecyclerView list = screen.findViewById(R.id.xrv_message_activity);
        Backend.await(() -> Screens.count(list) == 3);
        // The row is marked read on the screen, but the network is down: the server keeps it unread.
        server.offline(true);
        // The toast count is taken before the click, so the wait below needs a new toast: the
        // failed request's message.
        int toasts = ShadowToast.shownToastCount();
        row(list, 0).performClick();
        Backend.await(() -> ShadowToast.shownToastCount() > toasts);
        // The server is back online before the pull, so the refresh can load.
        server.offline(false);

        long now = SystemClock.uptimeMillis();
        // Both events share the same down time. The finger goes down at y 10 and lifts at y 500
        // 100 ms later, a downward drag of 490 px that the list takes as a pull to refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 500, 0));
        int black = screen.getResources().getColor(R.color.color_black_000000);
        // After the refresh the first title is black again, because the server still holds that
        // message unread, and the loading indicator has closed.
        Backend.await(() -> !Screens.loading() && title(list, 0).getCurrentTextColor() == black);
    }

    private static TextView title(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.tv_msg_title_adapter_item);
    }

    /** The unread count the server holds for the signed-in courier. */
    private static int unread() throws Exception {
        // The token the app stored at sign-in is sent as a form field, as the app's own requests
        // are.
        RequestBody form = new FormBody.Builder().add("access_token", AppSettings.INSTANCE.getLoginToken()).build();
        // The path is appended directly to the backend.url system property, so the property must
        // end with a slash.
        Request request = new Request.Builder().url(System.getProperty("backend.url") + "manage/msg/unreadNum").post(form).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The count is the integer "data" field of the JSON answer. try-with-resources closes
            // the response even if parsing fails.
            return new JSONObject(response.body().string()).getInt("data");
        }
    }
}
