/*
 * Binds DRS rows in a draggable list, showing code, shipment count, doc type, quantity, weight and
 * area, and decides for each row whether its swipe action is enabled. That decision reads the
 * shared dashboard data at index 1 (its drsdata and apiData) and the pending updateDRSModelList,
 * so that data must be loaded before the list binds. The update area opens the DRS generation
 * screen for the row's code, and tapping the row opens the detail list for its DRS id. Each bind
 * also writes the row's code to the shared BasePosition.DRS_CODE.
 */
package com.bravenix.franchexpress.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.bravenix.franchexpress.Model.Drslist;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.activities.DashboardActivity;
import com.bravenix.franchexpress.activities.DetailListActivity;
import com.bravenix.franchexpress.activities.GenerateDRSActivity;
import com.bravenix.franchexpress.utils.BasePosition;
import com.wonshinhyo.dragrecyclerview.DragAdapter;
import com.wonshinhyo.dragrecyclerview.DragHolder;

import java.util.ArrayList;

public class DRSListAdapter extends DragAdapter {
    private final Context context;
    private final ArrayList<Drslist> showDataList;
    /**
     * A field shared by all rows, but recomputed from the dashboard drsdata on every bind.
     */
    private boolean drs_allowed = false;
    /**
     * Becomes false once any entry of the row's DRS blocks swipe. It is reset to true at the start
     * of each row's swipe scan.
     */
    private boolean allowed = true;


    public DRSListAdapter(Context context, ArrayList<Drslist> showDataList) {
        super(context, showDataList);
        this.context = context;
        this.showDataList = showDataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drs_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final MyViewHolder myHolder = (MyViewHolder) holder;
        // After this loop drs_allowed is true when any drsdata entry has getAllowDrs() == 1, as the
        // dashboard's Generate DRS gate reads them. With no entries it keeps its earlier value,
        // which starts false.
        for (int i = 0; i < DashboardActivity.dashboardDetailList.get(1).getDrsdata().size(); i++) {
            if (DashboardActivity.dashboardDetailList.get(1).getDrsdata().get(i).getAllowDrs() == 1) {
                drs_allowed = true;
                break;
            } else {
                drs_allowed = false;
            }
        }

        myHolder.txt_drs_number.setText(showDataList.get(position).getDrsCode());
        String awbCount = showDataList.get(position).getTotalAwb();
        myHolder.txt_awb_count.setText(awbCount);

        // Any doc type other than "D", in any letter case, shows as NDOCS. A null doc type throws
        // here.
        if (showDataList.get(position).getDocType().equalsIgnoreCase("D")) {
            myHolder.txt_doc_type.setText("DOCS");
        } else {
            myHolder.txt_doc_type.setText("NDOCS");
        }

        // Values are shown as received with a unit appended, so a total weight of "2.5" reads "2.5
        // Kgs".
        myHolder.txt_quantity.setText(showDataList.get(position).getTotalQty() + " Qty");
        myHolder.txt_bk_weight.setText(showDataList.get(position).getTotalWeight() + " Kgs");
        myHolder.txt_area.setText(showDataList.get(position).getAreaName());

        String drsCode = showDataList.get(position).getDrsCode();
        String drsId = showDataList.get(position).getDrsId();
        // Each bind overwrites this shared value, so after scrolling it holds the code of
        // whichever row was bound last. The update click sets it again for the row that was
        // tapped.
        BasePosition.DRS_CODE = drsCode;

        // This scan over apiData decides swipe. Any entry of this DRS whose delvStatus is not "0"
        // disables swipe and ends the scan. Swipe is switched on only when the last apiData index
        // is reached with the flags still set. allowed starts true again for each row.
        allowed = true;
        for (int j = 0; j < DashboardActivity.dashboardDetailList.get(1).getApiData().size(); j++) {

            // Example: there are three apiData entries and index 1 belongs to this DRS with
            // delvStatus "1". At j = 1 swipe is disabled and the scan stops, so swipe stays off
            // for this row.
            if (DashboardActivity.dashboardDetailList.get(1).getApiData().get(j).getDrsId().equalsIgnoreCase(drsId)) {
                if (!DashboardActivity.dashboardDetailList.get(1).getApiData().get(j).getDelvStatus().equalsIgnoreCase("0")) {

                    allowed = false;
                    myHolder.swipeLayout.setSwipeEnabled(false);
                    break;
                } else {
                    // When pending updates exist, each one is matched by AWB number against this
                    // apiData entry. The inner loop can enable swipe only at the last apiData
                    // index; otherwise it can only disable it.
                    if (DashboardActivity.updateDRSModelList != null && DashboardActivity.updateDRSModelList.size() > 0) {
                        for (int k = 0; k < DashboardActivity.updateDRSModelList.size(); k++) {
                            if (DashboardActivity.dashboardDetailList.get(1).getApiData().get(j).getAwbNo().equalsIgnoreCase(DashboardActivity.updateDRSModelList.get(k).getAwbNo())) {
                                // A match enables swipe only when all four hold: the matched
                                // update is still "0", it is the last update, this is the last
                                // apiData entry, and drs_allowed is true. Any other match sets
                                // allowed to false and disables swipe. This branch does not check
                                // allowed.
                                if (DashboardActivity.updateDRSModelList.get(k).getDelvStatus().equalsIgnoreCase("0") && DashboardActivity.updateDRSModelList.size() - 1 == k
                                        && DashboardActivity.dashboardDetailList.get(1).getApiData().size() - 1 == j
                                        && drs_allowed) {

                                    myHolder.swipeLayout.setSwipeEnabled(true);
                                    break;
                                } else {
                                    allowed = false;
                                    myHolder.swipeLayout.setSwipeEnabled(false);
                                    break;
                                }
                            } else {
                                // A non-matching update can enable swipe only at both the last
                                // update and the last apiData index. It also needs both flags to
                                // still be true.
                                if (DashboardActivity.updateDRSModelList.size() - 1 == k) {
                                    if (DashboardActivity.dashboardDetailList.get(1).getApiData().size() - 1 == j) {
                                        if (allowed) {
                                            if (drs_allowed) {

                                                myHolder.swipeLayout.setSwipeEnabled(true);
                                            }

                                        }

                                    }
                                }

                            }
                        }
                    } else {
                        // With no pending updates, reaching the last apiData entry enables swipe
                        // when both flags are still true.
                        if (DashboardActivity.dashboardDetailList.get(1).getApiData().size() - 1 == j) {
                            if (drs_allowed) {
                                if (allowed) {
                                    myHolder.swipeLayout.setSwipeEnabled(true);
                                }
                            }

                        }

                    }
                }
            } else {
                // Entries with another DRS id never block swipe. When the last one is reached, the
                // enable check still runs.
                if (DashboardActivity.dashboardDetailList.get(1).getApiData().size() - 1 == j) {
                    if (drs_allowed) {
                        if (allowed) {
                            myHolder.swipeLayout.setSwipeEnabled(true);
                        }
                    }

                }
            }
        }

        myHolder.lay_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is read from the list again at tap time and stored in BasePosition. The
                // new-task flag lets the start work from whatever Context was passed in.
                String drs_code = showDataList.get(position).getDrsCode();
                BasePosition.DRS_CODE = drs_code;
                context.startActivity(new Intent(context, GenerateDRSActivity.class).putExtra("drs", drs_code).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        });
        myHolder.lay_drs_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id comes from the dashboard drslist at the same position, not from
                // showDataList. The two lists must be in the same order for the right DRS to open.
                String drsId = DashboardActivity.dashboardDetailList.get(1).getDrslist().get(position).getDrsId();
                context.startActivity(new Intent(context, DetailListActivity.class).putExtra("showlist", "DRS List").putExtra("updatefrom", "drsList").putExtra("drsId", drsId).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

    }

    @Override
    public int getItemCount() {
        return showDataList.size();
    }

    /**
     * swipeLayout is the view whose swipe the scan in onBindViewHolder switches on or off.
     */
    private final class MyViewHolder extends DragHolder {

        LinearLayout lay_awb_no;
        LinearLayout lay_update;
        LinearLayout lay_drs_item;
        TextView txt_awb_count;
        TextView txt_drs_number;
        TextView txt_doc_type;
        TextView txt_quantity;
        TextView txt_bk_weight;
        TextView txt_area;
        SwipeLayout swipeLayout;


        MyViewHolder(View view) {
            super(view);

            lay_awb_no = view.findViewById(R.id.lay_awb_no);
            lay_update = view.findViewById(R.id.lay_update);
            lay_drs_item = view.findViewById(R.id.lay_drs_item);
            txt_awb_count = view.findViewById(R.id.txt_awb_count);
            txt_drs_number = view.findViewById(R.id.txt_drs_number);
            txt_doc_type = view.findViewById(R.id.txt_doc_type);
            txt_quantity = view.findViewById(R.id.txt_quantity);
            txt_bk_weight = view.findViewById(R.id.txt_bk_weight);
            txt_area = view.findViewById(R.id.txt_area);
            swipeLayout = view.findViewById(R.id.swipe);
        }
    }
}
