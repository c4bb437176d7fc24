/*
 * Tests the waiting-orders list on the main screen and the screens reached from it: order details,
 * grabbing an order and allotting it to a courier. Most tests sign in through waitingList,
 * optionally dropping permissions first, and wait until the five waiting orders are shown. Helpers
 * support them: row lays the RecyclerView out so its rows can be clicked, popup and popupList read
 * the latest popup window, and confirm answers the two-button dialog. The rider's location is set
 * through Robolectric's LocationManager shadow and checked on the backend server. The last tests
 * bind WaitOrderAdapter rows straight from JSON orders to check time shifts, recycled rows and
 * distances without a server round trip.
 */
package com.obtenia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obtenia.service.adapter.WaitOrderAdapter;
import com.obtenia.service.base.App;
import com.obtenia.service.data.AppSettings;
import com.obtenia.service.entity.OrderDetailsEntity;
import com.obtenia.service.view.MainActivity;
import com.obtenia.service.view.OrderAllotActivity;
import com.obtenia.service.view.WaitOrderDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** The orders waiting to be taken, grabbing, details, allotting, and the rider's location. */
@RunWith(RobolectricTestRunner.class)
public class WaitOrderTest {

    /**
     * The fresh backend for each test, kept for reading reported locations, switching it offline
     * and fetching order JSON.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.fresh();
    }

    /** The rider stands at 31.2304,121.4737, as the location stand-in reports it. */
    private static void riderAtPeoplesSquare() {
        riderAt(31.2304, 121.4737);
    }

    private static void riderAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants fine location, enables the GPS provider and makes the given point its last known
        // location stamped with the current time; calling it again replaces that point.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The main screen of a courier signed in without the given permissions, once his five waiting orders show. */
    private static MainActivity waitingList(String user, String... withoutPermissions) {
        Backend.signIn(user, "123456");
        // The permission list is read, reduced and written back through setPermissions before
        // MainActivity is built, so the screen starts with the reduced set.
        List<String> permissions = AppSettings.INSTANCE.getPermissions();
        permissions.removeAll(Arrays.asList(withoutPermissions));
        AppSettings.INSTANCE.setPermissions(permissions);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rows counts only a visible list, so this waits for the list to be shown as well as
        // filled.
        Backend.await(() -> rows(list(main)) == 5);
        return main;
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.xrv_wait_order_fragment);
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Counts the list's full refreshes (notifyDataSetChanged). */
    private static int[] changes(RecyclerView list) {
        // A one-element array lets the anonymous observer increment a count that the caller can
        // read.
        int[] changes = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        return changes;
    }

    private static int rows(RecyclerView list) {
        // A missing adapter or a list that is not VISIBLE counts as zero rows, so a hidden list
        // never matches a non-zero count.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        // A 480x5000 layout gives every row room, so a holder exists for the position; an
        // off-screen position would make the itemView access throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Each view's text: pairs of view id and expected text. */
    private static void assertTexts(View parent, Object... idsAndTexts) {
        // Walks the arguments two at a time, a view id and then the text expected in it; an odd
        // count overruns the array.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            assertEquals(idsAndTexts[i + 1], text(parent, (Integer) idsAndTexts[i]));
        }
    }

    private static ListView popupList() {
        return popup().findViewById(R.id.lv_popup_list);
    }

    private static String item(ListView list, int position) {
        // getView with no convert view inflates a fresh row for the position.
        return text(list.getAdapter().getView(position, null, list), R.id.tv_popup_list_item);
    }

    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks the dialog's message before pressing its OK button.
        assertEquals(message, text(dialog.getWindow().getDecorView(), R.id.tv_alert_dialog_msg_msg));
        dialog.findViewById(R.id.btn_alert_dialog_msg_two_ok).performClick();
    }

    private static void pull(RecyclerView list) {
        long now = SystemClock.uptimeMillis();
        // The drag is 80 dp converted to pixels with the display density, sent as a down and an up
        // at the same x with no move events between them.
        float distance = 80 * list.getResources().getDisplayMetrics().density;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
    }

    @Test
    public void listShowsTheWaitingOrdersAndFiltersByBrandAndStore() {
        riderAtPeoplesSquare();
        MainActivity main = waitingList("13800000001");
        // Waiting for the backend's stored location shows the rider's position was reported before
        // the distances are read.
        Backend.await(() -> "31.2304,121.4737".equals(server.location(1)));
        RecyclerView list = list(main);
        assertTexts(row(list, 0), R.id.tv_store_name_wait_order_item, "面馆(人民广场店)5",
                R.id.tv_store_address_wait_order_item, "示例路1号", R.id.tv_store_distance_wait_order_item, "0.28km",
                R.id.tv_client_distance_wait_order_item, "0.44km", R.id.tv_client_name_wait_order_item, "陈先生",
                R.id.tv_client_address_wait_order_item, "样例小区1号楼101", R.id.tv_from_tag_wait_order_item, "饿了么");
        // The part of the mobile field after the comma is shown in parentheses as the virtual
        // number.
        assertEquals("(1234)", text(row(list, 1), R.id.tv_phone_virtual_wait_order_item));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_cd_tag_wait_order_item).getVisibility());
        assertEquals("小秘", text(row(list, 2), R.id.tv_from_tag_wait_order_item));

        main.findViewById(R.id.ll_choose_brand_wait_order_fragment).performClick();
        ListView brands = popupList();
        assertEquals(Arrays.asList("全部", "示例面馆", "示例饭堂", "示例咖啡"),
                Arrays.asList(item(brands, 0), item(brands, 1), item(brands, 2), item(brands, 3)));
        // Choosing the first brand after the all entry narrows the list to that brand's two orders
        // and shows the brand in its label.
        brands.performItemClick(null, 1, 1);
        Backend.await(() -> rows(list) == 2);
        assertEquals("示例面馆", text(main, R.id.tv_choose_brand_wait_order_fragment));

        View storeChoice = main.findViewById(R.id.ll_choose_store_wait_order_fragment);
        // Once a brand is chosen, the store chooser is enabled.
        assertTrue(storeChoice.isEnabled());
        storeChoice.performClick();
        ListView stores = popupList();
        assertEquals("南京西路店", item(stores, 1));
        stores.performItemClick(null, 1, 1);
        // Choosing a store narrows the list to one order, which carries the booking tag.
        Backend.await(() -> rows(list) == 1);
        assertEquals("面馆(南京西路店)6", text(row(list, 0), R.id.tv_store_name_wait_order_item));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_yy_tag_wait_order_item).getVisibility());

        main.findViewById(R.id.ll_choose_brand_wait_order_fragment).performClick();
        popupList().performItemClick(null, 0, 0);
        Backend.await(() -> rows(list) == 5);
        assertEquals("选择店铺", text(main, R.id.tv_choose_store_wait_order_fragment));
        // Going back to all brands resets the store label to its placeholder and disables the
        // store chooser again.
        assertFalse(storeChoice.isEnabled());
    }

    @Test
    public void locationIsReportedAgainWhenTheAppIsReopened() {
        riderAtPeoplesSquare();
        Backend.signIn("13800000001", "123456");
        MainActivity main = Screens.main();
        Backend.await(() -> "31.2304,121.4737".equals(server.location(1)));
        // A scan that the location SDK answers with no location at all is passed over.
        App.getInstance().getLocationListener().onReceiveLocation(null);
        // It takes two back presses before the main screen is finishing.
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // Opened again in the same process, the app reports where the rider has moved since.
        riderAt(31.2311, 121.4752);
        Screens.main();
        // The stored location changes to the new point, so reopening the app sends a new report
        // rather than keeping the first one.
        Backend.await(() -> "31.2311,121.4752".equals(server.location(1)));
    }

    @Test
    public void pullRefreshesAndTheNextPageEndsTheList() {
        MainActivity main = waitingList("13800000002");
        RecyclerView list = list(main);
        int[] changes = changes(list);
        // Laying out through the last row and then reporting an idle scroll requests the next
        // page.
        row(list, 4);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // That load causes two full refreshes, yet the count stays 5, so the next page was empty
        // and the list has ended.
        Backend.await(() -> changes[0] == 2);
        assertEquals(5, list.getAdapter().getItemCount());
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Another idle scroll after the end causes no further refresh.
        assertEquals(2, changes[0]);

        // With every permission removed, a pull refresh is refused with a toast, and the no-order
        // view replaces the list.
        AppSettings.INSTANCE.setPermissions(new ArrayList<>());
        pull(list);
        assertEquals("您没有待接单权限", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_no_order_wait_order_fragment).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void lostNetworkShowsItsViewUntilARefreshSucceeds() {
        MainActivity main = waitingList("13800000002");
        RecyclerView list = list(main);
        View noNetwork = main.findViewById(R.id.rl_no_network_wait_order_fragment);
        // While the backend is offline, the refresh icon brings up the no-network view and hides
        // the list.
        server.offline(true);
        main.findViewById(R.id.iv_refresh_wait_order_fragment).performClick();
        Backend.await(() -> noNetwork.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        server.offline(false);
        main.findViewById(R.id.iv_refresh_wait_order_fragment).performClick();
        // Once the backend answers again, a refresh brings the rows back and hides the no-network
        // view.
        Backend.await(() -> rows(list) == 5);
        assertEquals(View.GONE, noNetwork.getVisibility());
    }

    @Test
    public void riderGrabsAnOrderFromTheList() {
        MainActivity main = waitingList("13800000002");
        RecyclerView list = list(main);
        View button = row(list, 0).findViewById(R.id.tv_qs_receice_order_wait_order_item);
        assertEquals("接单", ((TextView) button).getText().toString());
        button.performClick();
        confirm("是否接单");
        // Grabbing removes the order from the list; the title then shows 4 waiting and 5 taken.
        Backend.await(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()) && rows(list) == 4);
        assertEquals("待接单(4)", text(main, R.id.tv_titlebar_center_left));
        assertEquals("已接单(5)", text(main, R.id.tv_titlebar_center_right));
    }

    @Test
    public void rowActionsFollowRoleAndPermissions() {
        // A dispatcher signed in without the single-deliver and grab permissions.
        MainActivity main = waitingList("13800000001", "waimai:deliver:one", "waimai:deliver:rob");
        RecyclerView list = list(main);
        // The toast count is taken before any tap, so the last check can tell whether the second
        // tap added a toast.
        int toasts = ShadowToast.shownToastCount();
        View first = row(list, 0);
        // Without those permissions, the dispatcher's take button reads that it cannot be used,
        // while the allot button stays.
        assertEquals("无法操作", text(first, R.id.tv_fzr_receice_order_wait_order_item));
        assertEquals("分单", text(first, R.id.tv_fzr_submenu_wait_order_item));
        first.findViewById(R.id.ll_wait_order_item).performClick();
        assertEquals("您没有查看订单详情的权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Switching the role to rider and rebinding the rows hides the dispatcher block.
        AppSettings.INSTANCE.setLoginRoleType("QS");
        list.getAdapter().notifyDataSetChanged();
        first = row(list, 0);
        assertEquals(View.GONE, first.findViewById(R.id.ll_fzr_wait_order_item).getVisibility());
        first.findViewById(R.id.ll_wait_order_item).performClick();
        // As a rider, tapping the row adds no toast beyond the earlier one and opens nothing.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static WaitOrderDetailsActivity details(MainActivity main, int position) {
        row(list(main), position).findViewById(R.id.ll_wait_order_item).performClick();
        // The row tap starts the details screen; the test builds that screen from the same intent
        // and waits until the backend has filled in the client name.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WaitOrderDetailsActivity.class.getName(), intent.getComponent().getClassName());
        WaitOrderDetailsActivity details = Robolectric.buildActivity(WaitOrderDetailsActivity.class, intent).setup().get();
        Backend.await(() -> text(details, R.id.tv_client_name_wait_order_details_activity).length() > 0);
        return details;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void detailsShowTheOrderAndItsRoutesAndTheOrderIsGrabbedThere() {
        riderAtPeoplesSquare();
        WaitOrderDetailsActivity details = details(waitingList("13800000001"), 1);
        assertTexts(details.getWindow().getDecorView(), R.id.tv_store_name_wait_order_details_activity, "饭堂(淮海路店)9",
                R.id.tv_store_address_wait_order_details_activity, "示例街8号",
                R.id.tv_store_distance_wait_order_details_activity, "0.70km",
                R.id.tv_client_distance_wait_order_details_activity, "0.36km",
                R.id.tv_client_name_wait_order_details_activity, "周女士",
                R.id.tv_phone_virtual_wait_order_details_activity, "(1234)",
                R.id.tv_orders_store_wait_order_details_activity, "示例饭堂(淮海路店)");
        // This order has no discounts, so the discount entry is hidden, and it lists a single
        // goods line.
        assertEquals(View.GONE, details.findViewById(R.id.tv_order_discounts_details_wait_order_details_activity).getVisibility());
        assertEquals(1, ((ListView) details.findViewById(R.id.lv_order_details_wait_order_details_activity)).getAdapter().getCount());

        MapView map = details.findViewById(R.id.map_wait_order_details_activity);
        // Idling the main looper finishes the route drawing posted after loading, before the
        // overlays are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Polyline> routes = new ArrayList<>();
        for (Overlay overlay : map.getMap().getOverlays()) {
            if (overlay instanceof Polyline) {
                routes.add((Polyline) overlay);
            }
        }
        // Four polylines are drawn: the second runs from the rider's latitude to the store's, and
        // the fourth from the store's to the client's.
        assertEquals(4, routes.size());
        assertEquals(31.2304, routes.get(1).getPoints().get(0).latitude, 1e-9);
        assertEquals(31.2250, routes.get(1).getPoints().get(1).latitude, 1e-9);
        assertEquals(31.2250, routes.get(3).getPoints().get(0).latitude, 1e-9);
        assertEquals(31.2270, routes.get(3).getPoints().get(1).latitude, 1e-9);

        map.performClick();
        // Tapping the map hides the scroll view that holds the details; the close icon shows it
        // again.
        assertEquals(View.GONE, details.findViewById(R.id.ns).getVisibility());
        details.findViewById(R.id.iv_map_close_wait_order_details_activity).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.ns).getVisibility());

        details.findViewById(R.id.tv_receive_order_wait_order_details_activity).performClick();
        confirm("是否接单");
        // Grabbing from the details screen finishes it before the success toast is checked.
        Backend.await(() -> details.isFinishing());
        assertEquals("接单成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsPopupsAndCopy() {
        WaitOrderDetailsActivity details = details(waitingList("13800000001"), 0);
        ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);

        // The discount entry opens a popup listing each discount rule.
        details.findViewById(R.id.tv_order_discounts_details_wait_order_details_activity).performClick();
        ListView discountList = popup().findViewById(R.id.lv_discounts_details);
        assertEquals("满40减5", text(discountList.getAdapter().getView(0, null, discountList), R.id.tv_details_explain_popup_item));

        // The cost entry opens a popup with the order total and the income amount.
        details.findViewById(R.id.tv_cost_wait_order_details_activity).performClick();
        View amounts = popup();
        assertEquals("41.00元", text(amounts, R.id.tv_order_total_amt_details_popup));
        assertEquals("38.00元", text(amounts, R.id.tv_order_income_amt_details_popup));

        // After the shipping-fee row is tapped, the invoice value and the arrival amount show
        // 38.00 and 36.00.
        details.findViewById(R.id.rl_shipping_fee_wait_order_details_activity).performClick();
        assertEquals("￥38.00", text(details, R.id.tv_invoice_value_wait_order_details_activity));
        assertEquals("￥36.00", text(details, R.id.tv_arrival_amount_wait_order_details_activity));

        ListView goods = details.findViewById(R.id.lv_order_details_wait_order_details_activity);
        // Tapping a goods line opens a popup whose container holds the option texts at children 0
        // and 2.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_details_lv_item).performClick();
        ViewGroup lines = popup().findViewById(R.id.ll_details_popup);
        assertEquals("大份", ((TextView) lines.getChildAt(0)).getText().toString());
        assertEquals("加蛋", ((TextView) lines.getChildAt(2)).getText().toString());

        // A long press on the client address copies it to the clipboard.
        details.findViewById(R.id.tv_client_address_wait_order_details_activity).performLongClick();
        assertEquals("样例小区1号楼101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        details.findViewById(R.id.tv_titlebar_right).performClick();
        // The title menu's order-info entry copies a summary of store, address, client, phone,
        // remark and each goods line with its quantity and price. Options are joined with +, every
        // field is followed by two spaces, and a toast confirms the copy.
        popup().findViewById(R.id.tv_order_info).performClick();
        assertEquals("面馆示例面馆(人民广场店)  样例小区1号楼101  陈先生  13900000011  不要葱  "
                + "牛肉面  1  28.00  套餐详情  大份+加蛋卤蛋  2  4.00  ",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dispatcherAllotsAWaitingOrderToTheCourierHeFinds() {
        MainActivity main = waitingList("13800000001");
        // The first row's allot button starts the allot screen, passing the numeric order id 1001
        // as the orderId extra.
        row(list(main), 0).findViewById(R.id.tv_fzr_submenu_wait_order_item).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(1001, intent.getIntExtra("orderId", 0));
        OrderAllotActivity allot = Robolectric.buildActivity(OrderAllotActivity.class, intent).setup().get();
        RecyclerView couriers = allot.findViewById(R.id.xrv_order_allot_activity);
        // The courier list shows four entries, each labelled with its region, a dash and the
        // courier's name.
        Backend.await(() -> rows(couriers) == 4);
        assertEquals("A区-李骑手", text(row(couriers, 1), R.id.tv_name_order_allot_item));
        assertEquals("4/2", text(row(couriers, 1), R.id.tv_number_order_allot_item));

        allot.findViewById(R.id.ll_order_allot_activity).performClick();
        ListView regions = popupList();
        assertEquals(Arrays.asList("全部", "A区", "B区"), Arrays.asList(item(regions, 0), item(regions, 1), item(regions, 2)));
        // Choosing the third region entry narrows the list to two couriers; typing a name then
        // filters it to one as the text changes, without pressing search.
        regions.performItemClick(null, 2, 2);
        Backend.await(() -> rows(couriers) == 2);
        ((EditText) allot.findViewById(R.id.et_name_order_allot_activity)).setText("王");
        Backend.await(() -> rows(couriers) == 1);
        int[] changes = changes(couriers);
        View courier = row(couriers, 0);
        // An idle scroll at the end asks for another page, which refreshes twice but adds no
        // courier.
        couriers.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        Backend.await(() -> changes[0] == 2);
        assertEquals(1, rows(couriers));

        courier.findViewById(R.id.tv_order_allot_item).performClick();
        // Tapping a courier's allot button opens a confirm popup that names the region and the
        // courier.
        assertEquals("B区-王骑手", text(popup(), R.id.tv_name_sure_allot_popup));
        popup().findViewById(R.id.tv_sure_sure_allot_popup).performClick();
        Backend.await(() -> "分单成功".equals(ShadowToast.getTextOfLatestToast()));
        // On success the screen starts MainActivity with a new intent; a main screen built from
        // that intent shows the waiting count down to 4.
        Intent home = shadowOf(allot).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Backend.await(() -> text(again, R.id.tv_titlebar_center_left).equals("待接单(4)"));
    }

    @Test
    public void eachAllotStepNeedsItsPermission() {
        // A dispatcher without the give-sender permission: the courier list loads, but the final
        // confirm is refused.
        waitingList("13800000001", "waimai:deliver:givesender");
        OrderAllotActivity allot = allot(1001);
        RecyclerView couriers = allot.findViewById(R.id.xrv_order_allot_activity);
        Backend.await(() -> rows(couriers) == 4);
        row(couriers, 2).findViewById(R.id.tv_order_allot_item).performClick();
        popup().findViewById(R.id.tv_sure_sure_allot_popup).performClick();
        assertEquals("您没有分单权限", ShadowToast.getTextOfLatestToast());

        // With no permissions at all, opening the screen, searching and choosing a region are each
        // refused, and search never shows the loading indicator.
        AppSettings.INSTANCE.setPermissions(new ArrayList<>());
        allot = allot(1001);
        assertEquals("您没有获取分单列表权限", ShadowToast.getTextOfLatestToast());
        allot.findViewById(R.id.tv_search_order_allot_activity).performClick();
        assertFalse(Screens.loading());
        allot.findViewById(R.id.ll_order_allot_activity).performClick();
        assertEquals("您没有选择区域权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshWithoutTheReadPermissionLeavesNoLoadingUp() {
        Backend.signIn("13800000001", "123456");
        List<String> permissions = AppSettings.INSTANCE.getPermissions();
        permissions.remove("waimai:deliver:read");
        AppSettings.INSTANCE.setPermissions(permissions);
        MainActivity main = Screens.main();
        // Waits until the first load has cleared the loading indicator, so the later check is
        // about the refresh alone.
        Backend.await(() -> !Screens.loading());
        main.findViewById(R.id.iv_refresh_wait_order_fragment).performClick();
        // A refresh without the read permission shows a toast and must not leave the loading
        // indicator up.
        assertFalse(Screens.loading());
        assertEquals("您没有待接单权限", ShadowToast.getTextOfLatestToast());
    }

    private static OrderAllotActivity allot(int orderId) {
        // Builds the allot screen with only the orderId extra, the same extra the waiting row
        // passes.
        return Robolectric.buildActivity(OrderAllotActivity.class, new Intent().putExtra("orderId", orderId)).setup().get();
    }

    /** One row of the waiting list, bound from the given order (then from each next one, as when recycled). */
    private static View bound(String... orders) {
        return Screens.bindEach(new WaitOrderAdapter(RuntimeEnvironment.getApplication(), Screens.rows(orders)));
    }

    private static String deliveryTime(int brand, String time) {
        // Builds a minimal order from a brand id and a delivery start of the form yyyy-MM-dd
        // HH:mm:ss and returns the row's time label.
        return text(bound("{\"fiBrandId\":" + brand + ",\"fiStartDeliverytime\":\"2024-05-01 " + time + ":00\"}"),
                R.id.tv_time_wait_order_item);
    }

    @Test
    public void brand47IsDueHalfAnHourEarlier() {
        AppSettings.INSTANCE.setLoginRoleType("QS");
        AppSettings.INSTANCE.setPermissions(new ArrayList<>());
        // Brand 47 shows a time 30 minutes before its start, so 12:45 becomes 12:15 and 00:10
        // wraps back to 23:40; any other brand, here 12, shows its start time unchanged.
        assertEquals("12:15送达", deliveryTime(47, "12:45"));
        assertEquals("12:05送达", deliveryTime(47, "12:35"));
        assertEquals("12:00送达", deliveryTime(47, "12:30"));
        assertEquals("11:40送达", deliveryTime(47, "12:10"));
        assertEquals("23:40送达", deliveryTime(47, "00:10"));
        assertEquals("12:10送达", deliveryTime(12, "12:10"));
    }

    @Test
    public void recycledRowKeepsNoBookingTagOrPhoneOfTheOrderBefore() {
        AppSettings.INSTANCE.setLoginRoleType("QS");
        AppSettings.INSTANCE.setPermissions(new ArrayList<>());
        // A mobile with nothing after the comma still shows empty parentheses.
        assertEquals("()", text(bound("{\"fiMobile\":\"13900000012,\"}"), R.id.tv_phone_virtual_wait_order_item));
        // The same row is bound first to a booked order with a virtual number, then recycled for
        // an unbooked order with no mobile.
        View row = bound("{\"book\":\"1\",\"fiMobile\":\"13900000012,1234\"}", "{\"book\":\"0\"}");
        assertEquals(View.GONE, row.findViewById(R.id.tv_yy_tag_wait_order_item).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_phone_virtual_wait_order_item).getVisibility());
        // The rebind must clear the booking tag, hide the virtual number and drop the phone icon's
        // click listener.
        assertFalse(row.findViewById(R.id.iv_client_phone_wait_order_item).hasOnClickListeners());
    }

    @Test
    public void detailsShowBrand47HalfAnHourEarlierAcrossMidnight() {
        WaitOrderDetailsActivity details = details(waitingList("13800000001"), 0);
        JsonObject order = server.order("T1001");
        order.addProperty("fiBrandId", 47);
        order.addProperty("fiStartDeliverytime", "2024-05-01 00:10:00");
        // showOrderDetails is called directly with the edited order JSON, without going through
        // the backend.
        details.showOrderDetails(new Gson().fromJson(order, OrderDetailsEntity.class));
        // Half an hour before 00:10 falls on the previous day, so the date rolls back along with
        // the time.
        assertEquals("2024-04-30 23:40:00", text(details, R.id.tv_predict_time_wait_order_details_activity));
    }

    @Test
    public void detailsWithoutAStoreShowTheOrderAndOnlyTheRider() {
        WaitOrderDetailsActivity details = details(waitingList("13800000001"), 0);
        JsonObject order = server.order("T1002");
        // Removing the store object leaves the map with exactly one new overlay, a marker, while
        // the client details still show.
        order.remove("sysElemeId");
        MapView map = details.findViewById(R.id.map_wait_order_details_activity);
        int before = map.getMap().getOverlays().size();
        details.showOrderDetails(new Gson().fromJson(order, OrderDetailsEntity.class));
        assertEquals("周女士", text(details, R.id.tv_client_name_wait_order_details_activity));
        List<Overlay> overlays = map.getMap().getOverlays();
        assertEquals(before + 1, overlays.size());
        assertTrue(overlays.get(before) instanceof Marker);
    }

    @Test
    public void detailsWithoutAMobileNumberShowTheOrder() {
        WaitOrderDetailsActivity details = details(waitingList("13800000001"), 0);
        JsonObject order = server.order("T1002");
        // Without fiMobile the details still render, checked by the client name being shown.
        order.remove("fiMobile");
        details.showOrderDetails(new Gson().fromJson(order, OrderDetailsEntity.class));
        assertEquals("周女士", text(details, R.id.tv_client_name_wait_order_details_activity));
    }

    @Test
    public void distancesAreGreatCircleKilometresFromTheRiderAndTheStore() {
        AppSettings.INSTANCE.setLoginRoleType("QS");
        AppSettings.INSTANCE.setPermissions(new ArrayList<>());
        // The rider is placed directly on the app's location manager at latitude 30, longitude
        // 120.
        App.getInstance().locationManager.setLatitude(30.0);
        App.getInstance().locationManager.setLongitude(120.0);
        View row = bound("{\"sysElemeId\":{\"address\":\"\",\"latitude\":\"31.0\",\"longitude\":\"120.0\"},"
                + "\"fiLatitude\":\"31.0\",\"fiLongitude\":\"121.0\"}");
        // The store at 31,120 lies one degree of latitude north of the rider: 6371 km × π/180 ≈
        // 111.19 km. The client distance is measured from the store, one degree east at latitude
        // 31: 111.19 × cos 31° ≈ 95.31 km. An empty store address shows the no-address text.
        assertEquals("111.19km", text(row, R.id.tv_store_distance_wait_order_item));
        assertEquals("95.31km", text(row, R.id.tv_client_distance_wait_order_item));
        assertEquals("暂无地址", text(row, R.id.tv_store_address_wait_order_item));
    }
}
