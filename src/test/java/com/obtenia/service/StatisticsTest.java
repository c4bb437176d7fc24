/*
 * Covers two screens: the my-statistics screen, where a dispatcher sees today's and this month's
 * totals and can switch to a courier, and the date-range screen, which asks for figures only once
 * both a start and an end are set. Dates are picked through the shared popup's DatePicker as a
 * number of days back from the device clock. The expected totals assume backend orders for the
 * courier dated today (3), yesterday (8) and twelve days ago (10).
 */
package com.obtenia.service;

import static com.obtenia.service.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;

import com.obtenia.service.view.center.ChooseDateMyStatisticsActivity;
import com.obtenia.service.view.center.MyStatisticsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** My statistics (today, this month, the courier picker) and a chosen date range. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Ids of the range screen's order total and of its start and end labels, which open the date
     * popup when tapped.
     */
    private static final int TOTAL = R.id.tv_order_total_choose_date_my_statistics_activity;
    private static final int START = R.id.tv_start_time_choose_date_my_statistics_activity;
    private static final int END = R.id.tv_end_time_choose_date_my_statistics_activity;

    @Before
    public void setUp() {
        Backend.fresh();
    }

    @Test
    public void dispatcherSeesTodayAndThisMonthOfAChosenCourier() {
        MyStatisticsActivity screen = Screens.signedIn("13800000001", R.id.ll_my_statistics_main_activity,
                MyStatisticsActivity.class);
        int total = R.id.tv_order_total_my_statistics_activity;
        // Before any courier is picked, the dispatcher's own figures show 1 order today.
        Backend.await(() -> text(screen, total).equals("1"));
        assertEquals("4.00", text(screen, R.id.tv_psf_my_statistics_activity));

        // Picking the first entry of the courier list switches the figures to that courier, whose
        // today total is 3.
        Screens.pick(0, screen.findViewById(R.id.ll_user_info_my_statistics_activity));
        assertEquals("李骑手", text(screen, R.id.tv_name_my_statistics_activity));
        Backend.await(() -> text(screen, total).equals("3"));

        screen.findViewById(R.id.ll_month_my_statistics_activity).performClick();
        int today = daysAgo(0).get(Calendar.DAY_OF_MONTH);
        // The month total adds yesterday's 8 and the 10 from twelve days ago to today's 3, but
        // only when that day's day-of-month is smaller than today's, meaning it falls in this
        // month. On the 20th, 19 and 8 are both smaller, giving 21; on the 5th, twelve days back
        // lands in the previous month, giving 11; on the 1st only 3 remain.
        int month = 3 + (daysAgo(1).get(Calendar.DAY_OF_MONTH) < today ? 8 : 0)
                + (daysAgo(12).get(Calendar.DAY_OF_MONTH) < today ? 10 : 0);
        Backend.await(() -> text(screen, total).equals(String.valueOf(month)));

        screen.findViewById(R.id.iv_titlebar_right_1).performClick();
        assertEquals(ChooseDateMyStatisticsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rangeIsAskedOnceBothEndsAreSetAndAStartAfterTheEndIsRefused() {
        Activity screen = dateScreen();
        View figures = screen.findViewById(R.id.rl_date_choose_date_my_statistics_activity);

        chooseDate(screen, END, 1);
        // With only an end chosen, the figures stay hidden.
        assertEquals(View.GONE, figures.getVisibility());
        chooseDate(screen, START, 0);
        // A start later than the end is refused with a toast, and the start label goes back to its
        // placeholder text.
        assertEquals("开始时间不能大于截止时间，请重新选择时间", ShadowToast.getTextOfLatestToast());
        assertEquals("开始时间", text(screen, START).trim());

        // The refused start is not kept: a new end alone asks for nothing.
        chooseDate(screen, END, 0);
        Screens.loading();
        assertEquals(View.GONE, figures.getVisibility());

        chooseDate(screen, START, 12);
        // Twelve days ago through today covers all three days: 10 + 8 + 3 = 21.
        Backend.await(() -> text(screen, TOTAL).equals("21"));
        assertEquals("100.00", text(screen, R.id.tv_psf_choose_date_my_statistics_activity));
    }

    @Test
    public void startEqualToTheEndIsAllowed() {
        Activity screen = dateScreen();
        chooseDate(screen, START, 1);
        chooseDate(screen, END, 1);
        // A start equal to the end is accepted, and a one-day range on yesterday counts only that
        // day's 8 orders.
        Backend.await(() -> text(screen, TOTAL).equals("8"));
    }

    private static Activity dateScreen() {
        Backend.signIn("13800000002", "123456");
        return Robolectric.buildActivity(ChooseDateMyStatisticsActivity.class).setup().get();
    }

    /**
     * Opens the popup from the label, sets the picker to the day counted back from now and
     * confirms; Calendar's zero-based month is what DatePicker.updateDate expects.
     */
    private static void chooseDate(Activity screen, int label, int daysAgo) {
        screen.findViewById(label).performClick();
        View popup = Screens.popup();
        Calendar day = daysAgo(daysAgo);
        ((DatePicker) popup.findViewById(R.id.dp_choose_time_pop))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        popup.findViewById(R.id.tv_sure_choose_time_pop).performClick();
    }

    /**
     * Calendar.add rolls the month and year over, so counting back across a month boundary still
     * gives the right date.
     */
    private static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }
}
