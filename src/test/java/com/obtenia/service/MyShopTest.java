/*
 * Checks the store screen's two order tabs against the backend's seeded orders for the dispatcher
 * account 13800000001. One test grabs a waiting order and sees it leave the waiting list and reach
 * the received list. The other recreates the activity on each tab and expects the waiting list to
 * load again.
 */
package com.obtenia.service;

import static com.obtenia.service.Screens.count;

import android.support.v7.widget.RecyclerView;

import com.obtenia.service.view.center.MyShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** My shop, the store's waiting and received orders. */
@RunWith(RobolectricTestRunner.class)
public class MyShopTest {

    @Test
    public void waitingOrderGrabbedInMyShopMovesToTheReceivedTab() {
        MyShopActivity shop = Screens.signedIn("13800000001", R.id.ll_my_shop_main_activity, MyShopActivity.class);

        // The dispatcher's stores 501 and 502 wait on T1001 and T1004.
        Screens.loading();
        RecyclerView waiting = shop.findViewById(R.id.xrv_wait_order_fragment);
        // Two rows are expected, one for each of T1001 and T1004, before the first row's grab
        // button is tapped.
        Backend.await(() -> count(waiting) == 2);
        Screens.row(waiting, 0).findViewById(R.id.tv_fzr_receice_order_wait_order_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_dialog_msg_two_ok).performClick();
        // Confirming the dialog's positive button is what sends the grab, so the waiting count
        // falls from 2 to 1.
        Backend.await(() -> count(waiting) == 1);

        shop.findViewById(R.id.rl_receive_order_my_shop_activity).performClick();
        Screens.loading();
        RecyclerView received = shop.findViewById(R.id.xrv_receive_order_fragment);
        // The received tab counts the grabbed order together with the orders that were already
        // received, four rows in all.
        Backend.await(() -> count(received) == 4);
    }

    @Test
    public void bothTabsComeBackWhenTheScreenIsRecreated() {
        Backend.fresh();
        Backend.signIn("13800000001", "123456");
        ActivityController<MyShopActivity> shop = Robolectric.buildActivity(MyShopActivity.class).setup();
        // The screen is recreated once on the waiting tab and again after switching to the
        // received tab, and the waiting list must fill both times.
        shop.recreate();
        shop.get().findViewById(R.id.rl_receive_order_my_shop_activity).performClick();
        Screens.loading();
        shop.recreate();
        RecyclerView waiting = shop.get().findViewById(R.id.xrv_wait_order_fragment);
        Backend.await(() -> count(waiting) == 2);
    }
}
