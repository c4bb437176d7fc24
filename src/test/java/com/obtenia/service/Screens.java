package com.obtenia.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obtenia.service.entity.OrderInfoEntity;
import com.obtenia.service.view.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What the tests of the personal-centre screens do on them: open, type, read rows, pick, wait for loading. */
final class Screens {

    private Screens() {
    }

    /**
     * FileProvider keeps each authority's roots for the life of the JVM, while every test gets a new
     * storage folder: forget them, so a photo's Uri is made against this test's folder.
     */
    static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** On a reseeded stand-in, signs the courier in and opens a screen from the main screen. */
    static <T extends Activity> T signedIn(String user, int viewId, Class<T> type) {
        Backend.fresh();
        Backend.signIn(user, "123456");
        return open(main(), viewId, type);
    }

    /** Taps the view and builds the screen it starts. */
    static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The row's view, the list laid out on a tall screen. */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** List rows from orders as the server sends them (JSON). */
    static List<OrderInfoEntity.RowsBean> rows(String... orders) {
        List<OrderInfoEntity.RowsBean> rows = new ArrayList<>();
        for (String order : orders) {
            rows.add(new Gson().fromJson(order, OrderInfoEntity.RowsBean.class));
        }
        return rows;
    }

    /** One holder bound to each of the adapter's rows in turn, as a recycled row is; its view. */
    static <H extends RecyclerView.ViewHolder> View bindEach(RecyclerView.Adapter<H> adapter) {
        H holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.onBindViewHolder(holder, i);
        }
        return holder.itemView;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** True while the latest dialog, a screen's loading dialog while a request runs, is up. */
    static boolean loading() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    static View popup() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static boolean popupShows() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing();
    }

    static String popupText(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView view = popup == null ? null : popup.getContentView().findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** Picks an item of the options picker that is open, or that a tap on opener opens once its list has come. */
    static void pick(int index, View opener) {
        if (opener != null) {
            Dialog before = ShadowDialog.getLatestDialog();
            Backend.await(() -> {
                opener.performClick();
                return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog;
            });
        }
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = picker.getListView();
        items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
        submit(picker);
    }

    static void submit(AlertDialog picker) {
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
