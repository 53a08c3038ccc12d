package com.bravenix.franchexpress.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravenix.franchexpress.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20: a pending shipment of a run sheet in detail, calling its consignee as make_call says. */
public class TakenForDeliveryDetailActivityTest extends DeliveryTestBase {


    @Test
    public void callsThroughCallPatchOrDialsAsMakeCallSays() {
        staff1();
        DetailListActivity list = Robolectric.buildActivity(DetailListActivity.class, new Intent()
                .putExtra("showlist", "DRS List").putExtra("updatefrom", "drsList").putExtra("drsId", "1")).setup().get();
        assertEquals("DRS00001", ((TextView) list.findViewById(R.id.txt_header)).getText().toString());
        tap(list, "77000001083");
        TakenForDeliveryDetailActivity detail = next(list, TakenForDeliveryDetailActivity.class);
        assertEquals("Fathima B", text(detail, R.id.txt_name));
        assertEquals("0.750 Kgs", text(detail, R.id.txt_bk_weight));
        assertEquals(View.GONE, detail.findViewById(R.id.txt_contact_number).getVisibility());

        // make_call "API": the server connects the call, the phone dials nothing
        TextView call = detail.findViewById(R.id.btn_mob_call);
        call.performClick();
        waitFor(() -> "Call Connected. Please Wait...".equals(lastToast()));
        assertFalse(call.isEnabled());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // the next shipment has make_call "YES": its number is shown and dialled
        while (!text(detail, R.id.txt_awb_number).equals("77000001094")) {
            detail.findViewById(R.id.next).performClick();
        }
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_contact_number).getVisibility());
        assertTrue(call.isEnabled());
        call.performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:+919840049494", dial.getDataString());

        // update hands the AWB on to the delivery entry, which opens the outcome choice at once
        detail.findViewById(R.id.update).performClick();
        DeliveryEntryActivity entry = next(detail, DeliveryEntryActivity.class);
        assertEquals("77000001094", entry.getIntent().getStringExtra("Awb_No"));
        assertEquals("drsList", entry.getIntent().getStringExtra("updatefrom"));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rdo_delivered));
    }
}
