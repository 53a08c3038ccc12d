/*
 * Binds shipment rows in a draggable list, showing receiver, AWB number, weight, quantity, area
 * and a doc-type label, then styles each row by its delivery status code. The status decides the
 * badge text and background, whether the phone or the badge shows, and whether the row can be
 * swiped. Delivered rows also look up relation names in the shared dashboard data at index 1.
 * Tapping a row opens a details screen or a taken-for-delivery screen, depending on status, but
 * only when a connection is available. The update action finishes the current activity before it
 * opens delivery entry.
 */
package com.bravenix.franchexpress.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.bravenix.franchexpress.Model.StatusListModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.activities.DashboardActivity;
import com.bravenix.franchexpress.activities.DeliveryEntryActivity;
import com.bravenix.franchexpress.activities.DetailsActivity;
import com.bravenix.franchexpress.activities.TakenForDeliveryDetailActivity;
import com.bravenix.franchexpress.utils.BasePosition;
import com.wonshinhyo.dragrecyclerview.DragAdapter;
import com.wonshinhyo.dragrecyclerview.DragHolder;

import java.util.ArrayList;

public class StatusListAdapter extends DragAdapter {
    private final ArrayList<StatusListModel> statusDataList;
    private final Activity context;
    /**
     * Written on each delivered-row bind; it only carries the last relation lookup into the
     * receiver text.
     */
    private String relationname;

    public StatusListAdapter(Activity context, ArrayList<StatusListModel> showDataList) {
        super(context, showDataList);
        this.context = context;
        this.statusDataList = showDataList;
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new Holder(LayoutInflater.from(getContext()).inflate(R.layout.layout_status_details, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        final Holder statusHolder= (Holder) holder;
        statusHolder.txt_receivername.setText(statusDataList.get(position).getToName());
        statusHolder.txt_awb_number.setText(statusDataList.get(position).getAwbNo());
        String weight=statusDataList.get(position).getBkWeight();
        // A null or empty weight shows a fixed "0.250 Kgs" instead of a blank.
        if(weight!=null && weight.length()>0) {
            statusHolder.txt_bk_weight.setText(statusDataList.get(position).getBkWeight() + " Kgs");
        }
        else
        {
            statusHolder.txt_bk_weight.setText("0.250 Kgs");
        }
        statusHolder.txt_quantity.setText((statusDataList.get(position).getBkQty())+" Qty");
        statusHolder.txt_contact_number.setText(statusDataList.get(position).getToPhone());


        // These defaults are set on every bind, so a reused row starts with the badge shown, the
        // phone hidden and no address icon. The status and doc-type branches below then change
        // them as needed.
        statusHolder.txt_contact_number.setVisibility(View.GONE);
        statusHolder.txt_status.setVisibility(View.VISIBLE);

        statusHolder.img_address.setVisibility(View.GONE);


        String area=statusDataList.get(position).getDelvArea();
        if(area!=null && area.length()>0) {
            statusHolder.txt_area.setText(area);
        }
        else
        {
            statusHolder.txt_area.setText("");
        }
        // Swipe starts enabled. Delivered, RTO and misroute rows turn it off, while pending ("0")
        // and undelivered ("-1") rows keep it. A null status throws at the next comparison.
        statusHolder.swipeLayout.setSwipeEnabled(true);
        final String delv_status=statusDataList.get(position).getDelvStatus();
        // Status "0" means pending: the phone number is shown in place of the badge.
        if(delv_status.equalsIgnoreCase("0"))
        {
            statusHolder.txt_contact_number.setVisibility(View.VISIBLE);
            statusHolder.txt_status.setVisibility(View.GONE);
        }
        else if(delv_status.equalsIgnoreCase("1"))
        {
            statusHolder.txt_status.setBackground(context.getResources().getDrawable(R.drawable.status_delivered_bg));
            statusHolder.txt_status.setText("DELIVERED");
            statusHolder.swipeLayout.setSwipeEnabled(false);

            String receiver_name = statusDataList.get(position).getRcvdName();
            String Relation_id = statusDataList.get(position).getRelId();
            if (receiver_name != null && receiver_name.length() > 0) {
                // Only the first letter is raised, so "abc" becomes "Abc". A null or empty name
                // becomes a single space, which gives text such as " | " followed by the relation
                // name.
                receiver_name = receiver_name.substring(0, 1).toUpperCase() + receiver_name.substring(1);
            } else {
                receiver_name = " ";
            }
            // The relation name is looked up by relId in the dashboard data at index 1. A null
            // relId throws. When nothing matches, the relation shows empty.
            relationname = "";
            for (int i = 0; i < DashboardActivity.dashboardDetailList.get(1).getRelationship().size(); i++)
            {
                if (Relation_id.equalsIgnoreCase(DashboardActivity.dashboardDetailList.get(1).getRelationship().get(i).getRelId())) {
                    relationname = DashboardActivity.dashboardDetailList.get(1).getRelationship().get(i).getRelName();
                    break;
                }

            }


            // The receiver line is the name, a bar, then the relation; when no relation matches it
            // reads like "Abc | ".
            statusHolder.txt_receivername.setText(receiver_name + " | " + relationname);

        }
        else if(delv_status.equalsIgnoreCase("-1"))
        {
            // Undelivered, RTO and misroute rows replace the receiver name with the delivery
            // reason.
            statusHolder.txt_receivername.setText(statusDataList.get(position).getDelv_reason());
            statusHolder.txt_status.setBackground(context.getResources().getDrawable(R.drawable.status_un_delivered_bg));
            statusHolder.txt_status.setText("UNDELIVERED");

        }
        else if(delv_status.equalsIgnoreCase("-2"))
        {
            statusHolder.swipeLayout.setSwipeEnabled(false);
            statusHolder.txt_receivername.setText(statusDataList.get(position).getDelv_reason());
            statusHolder.txt_status.setBackground(context.getResources().getDrawable(R.drawable.status_rto_bg));
            statusHolder.txt_status.setText("RTO");
        }
        else if(delv_status.equalsIgnoreCase("-3"))
        {
            statusHolder.swipeLayout.setSwipeEnabled(false);
            statusHolder.txt_receivername.setText(statusDataList.get(position).getDelv_reason());
            statusHolder.txt_status.setBackground(context.getResources().getDrawable(R.drawable.status_misroute_bg));
            statusHolder.txt_status.setText("MISROUTE");
        }
        String doc_type=statusDataList.get(position).getDocType();
        // A null or empty doc type leaves the label unchanged. The address icon is shown only for
        // non-"D" types that have a non-empty image value.
        if(doc_type!=null && doc_type.length()>0)
        {
            if(doc_type.equalsIgnoreCase("D")) {
                statusHolder.txt_doc_type.setText("DOCS");
            }
            else
            {
                statusHolder.txt_doc_type.setText("NDOCS");

                if(statusDataList.get(position).getAdrs_image()!=null && statusDataList.get(position).getAdrs_image().length()>0)
                {
                    statusHolder.img_address.setVisibility(View.VISIBLE);

                }
            }
        }

        statusHolder.txt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current activity is finished first, then the delivery entry screen starts
                // with this row's AWB number under "Awb_No".
                context.finish();
               context.startActivity(new Intent(context, DeliveryEntryActivity.class).putExtra("Awb_No", statusDataList.get(position).getAwbNo()));
            }
        });

        statusHolder.img_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a preview dialog for this row's address image.
                BasePosition.DialogPreview(context, statusDataList.get(position).getAdrs_image());
            }
        });

        statusHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Passing either check counts as online. Otherwise a failure toast is shown
                    // and no screen opens.
                    if (BasePosition.isNetworkAvailable(context) || BasePosition.isConnected()) {
                        // Non-pending shipments open DetailsActivity with the AWB number and
                        // status. Pending ones open TakenForDeliveryDetailActivity with the row
                        // position and the whole list, so the list's items must be serializable
                        // for the intent to carry them.
                        if (!statusDataList.get(position).getDelvStatus().equals("0")) {
                            Intent intent = new Intent(context, DetailsActivity.class);
                            intent.putExtra("awb_number", statusDataList.get(position).getAwbNo());

                            intent.putExtra("status", statusDataList.get(position).getDelvStatus());

                            context.startActivity(intent);
                        } else
                            {
                                Intent intent = new Intent(context,  TakenForDeliveryDetailActivity.class);
                                intent.putExtra("position",position);
                                intent.putExtra("models",statusDataList);
                                intent.putExtra("updatefrom","drsList");
                                context.startActivity(intent);
                            }

                    } else
                        BasePosition.showToast(context, "Internet Connection Required", R.drawable.custom_toast_background_failure);

                } catch (Exception e) {
                    // Any exception while opening a screen is only printed, and the tap does
                    // nothing further.
                    e.printStackTrace();
                }


            }
        });

    }
    /**
     * Holds the row views; note that txt_receivername is bound to R.id.txt_name.
     */
    private final class Holder extends DragHolder {

        TextView txt_update,txt_delete,txt_receivername,txt_awb_number,txt_contact_number,txt_doc_type,txt_quantity,txt_bk_weight,txt_area,txt_status;
       LinearLayout lay_update;
       AppCompatImageView img_address;
       SwipeLayout swipeLayout;
        Holder(View view) {
            super(view);



            txt_update=view.findViewById(R.id.txt_update);
            txt_delete=view.findViewById(R.id.txt_delete);
            txt_receivername=view.findViewById(R.id.txt_name);
            txt_awb_number=view.findViewById(R.id.txt_awb_number);
            txt_contact_number=view.findViewById(R.id.txt_contact_number);
            txt_doc_type=view.findViewById(R.id.txt_doc_type);
            txt_quantity=view.findViewById(R.id.txt_quantity);
            txt_bk_weight=view.findViewById(R.id.txt_bk_weight);
            txt_area=view.findViewById(R.id.txt_area);
            txt_status=view.findViewById(R.id.txt_status);
            lay_update=view.findViewById(R.id.lay_update);
            img_address=view.findViewById(R.id.img_address);
            swipeLayout=view.findViewById(R.id.swipe);

        }
    }

}
