/*
 * Robolectric tests for the main screen after sign-in. They cover the drawer's contents by role
 * and permissions, the tab counts, leaving with two back presses, the unread-message icon, the
 * health-card banners, and the push alias written to the log. mainWithSocket does by hand what
 * Android would do for the websocket service: it creates, binds and starts the service. Its
 * controller is kept in the socket field so tearDown can destroy it. Pushes sent through the
 * backend server are then checked by the hint text and by the ShadowMediaPlayer instances that a
 * create listener records in order.
 */
package com.obtenia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtenia.service.data.AppSettings;
import com.obtenia.service.view.MainActivity;
import com.obtenia.service.view.MessageActivity;
import com.obtenia.service.view.center.HealthProveActivity;
import com.zhangke.websocket.WebSocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** The main screen, its drawer, badge, health banners, push and push alias (the location report is in WaitOrderTest). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private BackendServer server;
    /**
     * Stays null unless a test calls mainWithSocket, which is why tearDown checks it first.
     */
    private ServiceController<WebSocketService> socket;

    @Before
    public void setUp() {
        server = Backend.fresh();
    }

    /** Closes this test's websocket, so that a later test's pushes reach only its own screen. */
    @After
    public void tearDown() {
        if (socket != null) {
            socket.destroy();
        }
    }

    /**
     * Signs in with the shared test password and builds MainActivity from the intent the login
     * started, so the screen gets the same extras.
     */
    private static MainActivity main(String user) {
        Intent next = Backend.signIn(user, "123456");
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the title-bar bitmap was decoded from, so a test can compare it with
     * R.mipmap ids. The drawable must be a BitmapDrawable, or the cast throws.
     */
    private static int icon(MainActivity main, int id) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) main.findViewById(id)).getDrawable();
        return shadowOf(drawable.getBitmap()).getCreatedFromResId();
    }

    /**
     * Builds the android.resource URI for a raw clip. Registering and comparing data sources both
     * go through this, so equal ids give equal DataSources.
     */
    private static DataSource clip(int raw) {
        return DataSource.toDataSource("android.resource://com.obtenia.service/" + raw);
    }

    @Test
    public void drawerShowsNameTodaysCountAndTheTabsTheirCounts() {
        MainActivity main = main("13800000001");
        // The left title-bar item opens the drawer.
        main.findViewById(R.id.ll_titlebar_left).performClick();
        DrawerLayout drawer = main.findViewById(R.id.dl_main_activity);
        // Fifty steps of 20 ms advance the looper by one second in total. computeScroll after each
        // step moves the drawer's slide animation along until it is fully open.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // His one order of today (T1015) was placed 28 minutes ago, so just after midnight it is yesterday's.
        String today = server.order("T1015").get("fiInserttime").getAsString()
                .startsWith(LocalDate.now().toString()) ? "1" : "0";
        Backend.await(() -> text(main, R.id.tv_order_main_activity).equals(today));
        assertEquals("张调度", text(main, R.id.tv_name_main_activity));
        // For this account the shop, statistics and title-bar search entries are all visible. The
        // next test removes permissions and checks the opposite.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_my_shop_main_activity).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_my_statistics_main_activity).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_titlebar_right_1).getVisibility());
        // The tab headers carry the waiting and accepted counts from the backend: 5 and 7 for this
        // account.
        Backend.await(() -> text(main, R.id.tv_titlebar_center_left).equals("待接单(5)"));
        assertEquals("已接单(7)", text(main, R.id.tv_titlebar_center_right));
    }

    @Test
    public void drawerItemsAndSearchFollowPermissionsAndRole() {
        // Sign-in stores the permission list. The test removes two entries and writes the list
        // back before MainActivity is built without an intent, so the screen reads the reduced
        // list.
        Backend.signIn("13800000002", "123456");
        List<String> permissions = AppSettings.INSTANCE.getPermissions();
        permissions.removeAll(Arrays.asList("waimai:userstore:orderList", "waimai:balanceCourier:courier"));
        AppSettings.INSTANCE.setPermissions(permissions);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.ll_my_shop_main_activity).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_my_statistics_main_activity).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_history_order_main_activity).getVisibility());
        // For this account the search icon stays visible but has no click listener.
        assertFalse(main.findViewById(R.id.iv_titlebar_right_1).hasOnClickListeners());
        Backend.await(() -> text(main, R.id.tv_titlebar_center_right).equals("已接单(4)"));
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() {
        MainActivity main = main("13800000002");
        // The first back press only shows the exit toast. The second follows with no clock
        // advance, so it falls inside the two-second window and finishes the screen.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void unreadMessagesMarkTheMessageIconUntilAllAreRead() {
        // The controller is kept so the screen can later be paused and resumed, as it would be
        // when returning from another screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                Backend.signIn("13800000002", "123456")).setup();
        MainActivity main = controller.get();
        Backend.await(() -> icon(main, R.id.iv_titlebar_right_2) == R.mipmap.unread_msg);

        // He reads everything ("全部已读") and comes back to the main screen.
        MessageActivity messages = Screens.open(main, R.id.iv_titlebar_right_2, MessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.xrv_message_activity);
        Backend.await(() -> Screens.count(list) == 3);
        // The title bar's right text marks all messages read.
        messages.findViewById(R.id.tv_titlebar_right).performClick();
        int grey = messages.getResources().getColor(R.color.color_gray_bbbbbb);
        // Row 2 is the last of the three. Its title turning grey shows the server has answered the
        // mark-all request.
        Backend.await(() -> ((TextView) Screens.row(list, 2).findViewById(R.id.tv_msg_title_adapter_item))
                .getCurrentTextColor() == grey);
        // Pause and resume stand in for coming back to the main screen, which must refresh the
        // icon to the plain message image.
        controller.pause().resume();
        Backend.await(() -> icon(main, R.id.iv_titlebar_right_2) == R.mipmap.msg);
    }

    @Test
    public void healthCardStateShowsItsHintOrAsksForAnUpload() {
        // This account's health card is under review, so only the dismissible hint banner shows.
        MainActivity reviewing = main("13800000002");
        View hint = reviewing.findViewById(R.id.rl_health_hint_main_activity);
        Backend.await(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("健康证正在审核中", text(reviewing, R.id.tv_message_health_hint_main_activity));
        reviewing.findViewById(R.id.tv_know_health_hint_main_activity).performClick();
        assertEquals(View.GONE, hint.getVisibility());

        // This account has no card, so the upload banner shows instead.
        MainActivity missing = main("13800000003");
        View banner = missing.findViewById(R.id.rl_upload_health_main_activity);
        Backend.await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("您还未上传健康证，请尽快上传", text(missing, R.id.tv_message_upload_health_main_activity));
        missing.findViewById(R.id.tv_sure_upload_health_main_activity).performClick();
        ShadowActivity.IntentForResult started = shadowOf(missing).getNextStartedActivityForResult();
        assertEquals(HealthProveActivity.class.getName(), started.intent.getComponent().getClassName());
        // The test feeds the result back with result code 10 and isUpload set to true, and that
        // hides the upload banner.
        shadowOf(missing).receiveResult(started.intent, 10, new Intent().putExtra("isUpload", true));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void pushAliasIsTheUserId() {
        // Clearing the log first means the checks below see only this sign-in's entries.
        ShadowLog.clear();
        main("13800000002");
        // Idling runs the work posted to the main looper, including the alias setup whose log
        // lines are checked below.
        shadowOf(Looper.getMainLooper()).idle();
        // The alias and the single tag are both the user id, 2.
        assertTrue(ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.equals("alias 2, tags [2]")));
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.contains("别名设置成功")));
    }

    /**
     * The websocket service as Android would give it, once MainActivity's onCreate has set the socket
     * up: bound to the screen's connection, started by its intent.
     */
    private MainActivity mainWithSocket(String user, List<ShadowMediaPlayer> players) {
        // Each tone clip gets a registered length of 250 ms so that ShadowMediaPlayer can prepare
        // it.
        for (int raw : new int[]{R.raw.cd, R.raw.cs, R.raw.new_order, R.raw.order_allot}) {
            ShadowMediaPlayer.addMediaInfo(clip(raw), new ShadowMediaPlayer.MediaInfo(250, 0));
        }
        // Every player created after this point is recorded in creation order, so players.get(0)
        // is the first tone played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity main = main(user);
        // Robolectric only records startService, so the intent MainActivity sent is taken and used
        // to build the service by hand.
        Intent started = shadowOf(main).getNextStartedService();
        socket = Robolectric.buildService(WebSocketService.class, started).create();
        // Binding is done manually: the service's binder is passed to every connection the app has
        // bound, which completes the screen's side of the bind.
        IBinder binder = socket.get().onBind(started);
        for (ServiceConnection connection : shadowOf(main.getApplication()).getBoundServiceConnections()) {
            connection.onServiceConnected(started.getComponent(), binder);
        }
        // Start flags 0 and start id 1, as for a first start.
        socket.startCommand(0, 1);
        return main;
    }

    @Test
    public void allotPushPlaysItsToneAndShowsItsHint() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        MainActivity main = mainWithSocket("13800000002", players);
        // push returns whether the message went out, and await repeats the send until it does.
        // Type "2" is the allot push, with its own tone and hint text.
        Backend.await(() -> server.push("2", "{\"type\":\"2\"}"));
        Backend.await(() -> text(main, R.id.tv_tones_hint_main_activity).equals("有新订单分配，请注意查看"));
        // The allot push creates one player for the order_allot clip and starts it.
        assertEquals(clip(R.raw.order_allot), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        main.findViewById(R.id.tv_tones_hint_main_activity).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.tv_tones_hint_main_activity).getVisibility());

        // The next push frees the player of the tone that has played out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Backend.await(() -> server.push("2", "{\"type\":\"2\"}"));
        Backend.await(() -> players.size() == 2);
        // The second push created a second player and released the first, leaving it in the END
        // state.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void eachToneSwitchGovernsItsTypes() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        MainActivity main = mainWithSocket("13800000002", players);
        // Two tone switches are turned off before any push is sent.
        AppSettings.setOrderTones("false");
        AppSettings.setMoreTones("false");
        TextView hint = main.findViewById(R.id.tv_tones_hint_main_activity);
        Backend.await(() -> server.push("2", "{\"type\":\"1\"}"));
        Backend.await(() -> server.push("2", "{\"type\":\"4\"}"));
        // The type "4" push shows its timeout hint even though two switches are off.
        Backend.await(() -> hint.getText().toString().equals("有订单即将超时，请注意查看"));
        assertEquals(1, players.size());
        // Only one of the two pushes gets a tone: a single player, playing the cs clip.
        assertEquals(clip(R.raw.cs), players.get(0).getDataSource());
    }
}
