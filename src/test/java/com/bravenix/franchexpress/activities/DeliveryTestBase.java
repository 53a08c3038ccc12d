package com.bravenix.franchexpress.activities;

import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravenix.franchexpress.AppTest;
import com.bravenix.franchexpress.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


/** Shared steps of the delivery job tests (staff1's run sheet DRS00001 and the seed's DRS00002). */
abstract class DeliveryTestBase extends AppTest {

    /** Logs staff1 in and waits until the dashboard has fetched the run sheet. */
    DashboardActivity staff1() {
        DashboardActivity.otpserial = null;
        DashboardActivity dash = loginAs("staff1", "staff@123", DashboardActivity.class);
        waitFor(() -> DashboardActivity.otpserial != null);
        return dash;
    }

    /** Types the AWB on the delivery entry screen, picks the outcome and opens the status entry it starts. */
    DeliveredStatusEntryActivity outcome(DeliveryEntryActivity entry, String awb, int option) {
        ((TextView) entry.findViewById(R.id.edt_awb_no)).setText(awb);
        entry.findViewById(R.id.btn_update).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(option)).setChecked(true);
        dialog.findViewById(R.id.btn_save).performClick();
        return next(entry, DeliveredStatusEntryActivity.class);
    }

    /** The AWB numbers of a list screen's rows (none while the list is hidden), in order, as its adapter binds them. */
    static List<String> rows(DetailListActivity list) {
        List<String> awbs = new ArrayList<>();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        for (int i = 0; rv.isShown() && i < rv.getAdapter().getItemCount(); i++) {
            awbs.add(((TextView) row(rv, i).findViewById(R.id.txt_awb_number)).getText().toString());
        }
        return awbs;
    }

    /** Taps the list row of this AWB. */
    static void tap(DetailListActivity list, String awb) {
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        row(rv, rows(list).indexOf(awb)).performClick();
    }

    private static android.view.View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(position));
        rv.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** What awbstatus.php reports for the AWB: its awbData object. */
    static JsonObject awbStatus(String awb) throws Exception {
        String answer = post("awbstatus.php", "log_id=11&awb_no=" + awb);
        return JsonParser.parseString(answer).getAsJsonArray().get(1).getAsJsonObject().getAsJsonObject("awbData");
    }
}
