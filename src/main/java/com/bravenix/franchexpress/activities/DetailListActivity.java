/*
 * Shows one list of shipment rows built from static data on DashboardActivity: server rows read
 * from dashboardDetailList.get(1) and local updates from updateDRSModelList, merged per AWB and
 * chosen by the "showlist" intent extra. onCreate binds the views and calls showDetatilList, which
 * sets the header counts and calls addShowList; each mode's builder fills showDetailList and hands
 * it to setAdapter, which sorts rows by DRS time in the order saved under "sort" in the "SortBy"
 * preferences. The search icon clears the filters and opens a dialog whose spinner is filled by an
 * asynchronous area request, and pressing Search rebuilds showDetailList through getSearchList and
 * recounts it. The header text "Search Result" marks search mode, and both back paths read it to
 * rebuild the original mode instead of closing.
 */
package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravenix.franchexpress.Model.AreasModel;
import com.bravenix.franchexpress.Model.StatusListModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.adapter.StatusListAdapter;
import com.bravenix.franchexpress.utils.APIClient;
import com.bravenix.franchexpress.utils.BasePosition;
import com.bravenix.franchexpress.utils.ProgressHUD;
import com.wonshinhyo.dragrecyclerview.DragRecyclerView;
import com.wonshinhyo.dragrecyclerview.SimpleClickListener;
import com.wonshinhyo.dragrecyclerview.SimpleDragListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for img_back and img_search through this class; img_home gets its own listener.
 * Every list build starts on the main thread, from onCreate, from a back handler or from the
 * dialog's Search button, and all of them read the same static DashboardActivity lists.
 */
public class DetailListActivity extends Activity implements View.OnClickListener {

    /**
     * Shows showDetailList. Each builder either makes it visible through setAdapter or hides it
     * and shows txt_no_item when its list ends up empty.
     */
    private DragRecyclerView recyclerView;
    private ImageView img_back;
    private TextView txt_list_header, txt_no_item;
    /**
     * Mode key from the "showlist" extra. It is read once in onCreate and reused by both back
     * paths to rebuild the same mode after a search.
     */
    private String getshowlist;
    /**
     * Rows on screen. addShowList and the img_search click replace it with a new list, the
     * builders append to it, and setAdapter sorts it in place before a new adapter is bound to it.
     */
    private ArrayList<StatusListModel> showDetailList;
    /**
     * Scratch reference shared by the builder loops. A new object is assigned before each row is
     * filled, so two listed rows never point at the same instance.
     */
    private StatusListModel statusListModel;
    /**
     * Code of the DRS whose id matches the "drsId" extra; written into the header in the DRS list
     * mode.
     */
    private String drs_code;
    private LinearLayout lay_details;
    private TextView txt_total, txt_nostatus, txt_delivered, txt_undelivered, txt_rto, txt_mis;
    private ImageView img_search;
    /**
     * Search filters. search_doc_type is null, "D" or "N"; search_areaName is "" until the spinner
     * reports an area. Each img_search click resets both before the dialog opens.
     */
    private String search_doc_type, search_areaName;
    /**
     * Written by getSearchList for the row being tested, then compared with search_areaName
     * ignoring case.
     */
    private String areaName;
    /**
     * Doc type of the server row matched to a local update in getSearchList; compared with
     * search_doc_type.
     */
    private String doc_type;
    /**
     * Area name compared, ignoring case, with each loaded area to choose the spinner's preselected
     * entry.
     */
    private String area;
    /**
     * Spinner of the dialog now open. It is reassigned in each showSearchDialog before getAreas,
     * so the asynchronous response fills the dialog that made the request.
     */
    private Spinner spinner;
    /**
     * Body of the area request; only its first element is read, for its status and its area list.
     */
    private List<AreasModel> areasModels;
    private List<AreasModel.Area> areas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_list);
        // Views are looked up first, as showDetatilList below writes counts and header text into
        // them.
        recyclerView = findViewById(R.id.recycler_view);
        img_back = findViewById(R.id.img_back);
        img_search = findViewById(R.id.img_search);
        txt_list_header = findViewById(R.id.txt_header);
        txt_no_item = findViewById(R.id.txt_no_item);
        txt_total = findViewById(R.id.txt_total);
        txt_nostatus = findViewById(R.id.txt_nostatus);
        txt_delivered = findViewById(R.id.txt_delivered);
        txt_undelivered = findViewById(R.id.txt_undelivered);
        txt_rto = findViewById(R.id.txt_rto);
        txt_mis = findViewById(R.id.txt_mis);
        lay_details = findViewById(R.id.lay_details);


        img_back.setOnClickListener(this);
        img_search.setOnClickListener(this);

        AppCompatImageView img_home = findViewById(R.id.img_home);
        img_home.setVisibility(View.VISIBLE);
        // Opens DashboardActivity on top of this screen; this activity does not finish here.
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailListActivity.this, DashboardActivity.class);
                startActivity(intent);
            }
        });

        // The layout manager is set before any adapter is bound, so rows lay out in one vertical
        // column.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Read once. The value stays fixed for this activity and is the key addShowList switches
        // on, both here and after a search.
        getshowlist = getIntent().getStringExtra("showlist");
        showDetatilList();


    }

    private void showDetatilList() {
        // Counts here come from DashboardActivity's static counters, not from the rows built
        // below. Only the DRS list mode and search recount from rows, through getSearchItemCount.
        setTextView("TOTAL ", String.valueOf(DashboardActivity.taken_delivered), "'#5198BA'", txt_total);
        setTextView("NS ", String.valueOf(DashboardActivity.pending), "'#3F3F3F'", txt_nostatus);
        setTextView("DS ", String.valueOf(DashboardActivity.deliverd), "'#00a851'", txt_delivered);
        setTextView("UDS ", String.valueOf(DashboardActivity.undeliverd), "'#911907'", txt_undelivered);
        setTextView("RTO ", String.valueOf(DashboardActivity.rto), "'#0c3e68'", txt_rto);
        setTextView("MSRT ", String.valueOf(DashboardActivity.misroute), "'#ed602d'", txt_mis);

        // Rows are rebuilt only when dashboard data exists; otherwise the counts are shown and the
        // list views keep the state they had. Every branch of addShowList reads
        // dashboardDetailList.get(1), so that list needs at least two entries.
        if (DashboardActivity.dashboardDetailList != null && DashboardActivity.dashboardDetailList.size() > 0) {
            addShowList(getshowlist);
        }
    }

    /**
     * Writes the plain label followed by the value in the given color. Example: ("DS ", "5",
     * "'#00a851'", tv) builds DS <font color='#00a851'>5</font>, which Html.fromHtml turns into a
     * styled span.
     */
    private void setTextView(String text, String data, String color, TextView textView) {

        // color carries its own single quotes, so the attribute comes out quoted in the markup.
        String content = "<font color=" + color + ">" + data + "</font>";
        textView.setText(Html.fromHtml(text + content));
    }

    /**
     * Each mode sets the header text, fills a fresh showDetailList and then shows it through
     * setAdapter or shows txt_no_item.
     */
    private void addShowList(String getShowList) {
        showDetailList = new ArrayList<>();
        // Hidden first; only the "taken for delivered" and "DRS List" modes make the count row
        // visible again.
        lay_details.setVisibility(View.GONE);
        // A key that matches no case leaves the new list empty, binds no adapter and leaves the
        // header text as it was.
        switch (getShowList) {
            // Lists every local update first, then every server row whose AWB is not yet listed,
            // whatever its status.
            case "taken for delivered":
                lay_details.setVisibility(View.VISIBLE);
                img_search.setVisibility(View.VISIBLE);
                txt_list_header.setText("TAKEN FOR DELIVERY");
                // Local rows take their time from getDtm, the receiver name as the recipient name
                // and the update's phone; the pin code is set to an empty string.
                if (DashboardActivity.updateDRSModelList != null && DashboardActivity.updateDRSModelList.size() > 0) {
                    for (int pos = 0; pos < DashboardActivity.updateDRSModelList.size(); pos++) {
                        statusListModel = new StatusListModel();
                        statusListModel.setDrsDateTime(DashboardActivity.updateDRSModelList.get(pos).getDtm());
                        statusListModel.setAwbNo(DashboardActivity.updateDRSModelList.get(pos).getAwbNo());

                        statusListModel.setToName(DashboardActivity.updateDRSModelList.get(pos).getRcvdName());
                        statusListModel.setToPhone(DashboardActivity.updateDRSModelList.get(pos).getUdPhone());
                        statusListModel.setToPinCode("");

                        statusListModel.setBkQty(DashboardActivity.updateDRSModelList.get(pos).getBkQty());
                        statusListModel.setDelvStatus(DashboardActivity.updateDRSModelList.get(pos).getDelvStatus());

                        // Area, image, weight and call and OTP fields come from server rows with
                        // the same AWB, ignoring case. There is no break, so the last match wins.
                        // Doc type is not copied for local rows in this mode.
                        for (int ii = 0; ii < DashboardActivity.dashboardDetailList.get(1).getApiData().size(); ii++) {
                            if (DashboardActivity.updateDRSModelList.get(pos).getAwbNo().equalsIgnoreCase(DashboardActivity.dashboardDetailList.get(1).getApiData().get(ii).getAwbNo())) {
                                statusListModel.setDelvArea(DashboardActivity.dashboardDetailList.get(1).getApiData().get(ii).getAreaName());
                                statusListModel.setAdrs_image(DashboardActivity.dashboardDetailList.get(1).getApiData().get(ii).getAdrsImage());
                                statusListModel.setBkWeight(DashboardActivity.dashboardDetailList.get(1).getApiData().get(ii).getBkWeight());
                                statusListModel.setMakeCall(DashboardActivity.dashboardDetailList.get(1).getApiData().get(ii).getMake_call());
                                statusListModel.setOtp_check(DashboardActivity.dashboardDetailList.get(1).getApiData().get(ii).getOtp_check());
                                statusListModel.setOtp(DashboardActivity.dashboardDetailList.get(1).getApiData().get(ii).getOtp());
                            }
                        }

                        String udsId = DashboardActivity.updateDRSModelList.get(pos).getUdsId();
                        statusListModel.setRcvdName(DashboardActivity.updateDRSModelList.get(pos).getRcvdName());
                        statusListModel.setRelId(DashboardActivity.updateDRSModelList.get(pos).getRelId());

                        // The reason name is taken from the first reason entry whose udsId equals
                        // the update's, ignoring case; with no match the reason stays unset.
                        for (int x = 0; x < DashboardActivity.dashboardDetailList.get(1).getReasons().size(); x++) {
                            if (udsId.equalsIgnoreCase(DashboardActivity.dashboardDetailList.get(1).getReasons().get(x).getUdsId())) {
                                statusListModel.setDelv_reason(DashboardActivity.dashboardDetailList.get(1).getReasons().get(x).getUdsName());
                                break;
                            }
                        }
                        showDetailList.add(statusListModel);
                    }
                }
                // Server rows are built in full first; the AWB check below decides whether the row
                // is added.
                for (int k = 0; k < DashboardActivity.dashboardDetailList.get(1).getApiData().size(); k++) {
                    statusListModel = new StatusListModel();
                    statusListModel.setDrsDateTime(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getDrsDateTime());
                    statusListModel.setAwbNo(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getAwbNo());

                    statusListModel.setToName(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getToName());
                    statusListModel.setToPhone(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getToPhone());
                    statusListModel.setToPinCode(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getToPinCode());

                    statusListModel.setDocType(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getDocType());
                    statusListModel.setBkQty(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getBkQty());
                    statusListModel.setBkWeight(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getBkWeight());
                    statusListModel.setDelvStatus(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getDelvStatus());
                    statusListModel.setDelvArea(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getAreaName());
                    statusListModel.setRcvdName(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getRcvdName());
                    statusListModel.setRelId(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getRelId());
                    statusListModel.setAdrs_image(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getAdrsImage());
                    statusListModel.setMakeCall(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getMake_call());
                    statusListModel.setOtp_check(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getOtp_check());
                    statusListModel.setOtp(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getOtp());



                    String udsId = DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getUdsId();
                    for (int x = 0; x < DashboardActivity.dashboardDetailList.get(1).getReasons().size(); x++) {
                        if (udsId.equalsIgnoreCase(DashboardActivity.dashboardDetailList.get(1).getReasons().get(x).getUdsId())) {
                            statusListModel.setDelv_reason(DashboardActivity.dashboardDetailList.get(1).getReasons().get(x).getUdsName());
                            break;
                        }
                    }

                    // A server row is added only when no listed row has its AWB. The loop reaches
                    // its last index only after every earlier row differed; the add then ends the
                    // loop, so the grown list is not scanned again. Example: listed AWBs [A, B];
                    // server row B stops at index 1, and server row C passes both and becomes the
                    // third row.
                    if (showDetailList.size() > 0) {
                        for (int x = 0; x < showDetailList.size(); x++) {
                            String awbNo = showDetailList.get(x).getAwbNo();
                            if (DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getAwbNo().equalsIgnoreCase(awbNo)) {
                                break;
                            } else {
                                if (showDetailList.size() - 1 == x) {
                                    showDetailList.add(statusListModel);
                                    break;
                                }
                            }
                        }
                    } else {
                        showDetailList.add(statusListModel);
                    }
                }

                if (showDetailList.size() > 0) {
                    setAdapter(false);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    txt_no_item.setVisibility(View.VISIBLE);
                }
                break;
            case "no status":

                // Replaces the recycler's layout params with match-parent size and a weight of 10;
                // the delivered, undelivered, RTO and misroute builders do the same.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 10f);
                recyclerView.setLayoutParams(params);

                txt_list_header.setText("NO STATUS");
                // Keeps server rows whose status parses to 0. Each status must be an integer
                // string, as Integer.parseInt throws NumberFormatException on anything else.
                for (int i = 0; i < DashboardActivity.dashboardDetailList.get(1).getApiData().size(); i++) {
                    if (Integer.parseInt(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getDelvStatus()) == 0) {
                        statusListModel = new StatusListModel();
                        statusListModel.setDrsDateTime(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getDrsDateTime());
                        statusListModel.setAwbNo(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getAwbNo());

                        statusListModel.setToName(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getToName());
                        statusListModel.setToPhone(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getToPhone());
                        statusListModel.setToPinCode(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getToPinCode());

                        String docType = DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getDocType();
                        statusListModel.setDocType(docType);
                        statusListModel.setBkQty(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getBkQty());
                        statusListModel.setBkWeight(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getBkWeight());
                        statusListModel.setDelvStatus(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getDelvStatus());
                        statusListModel.setDelvArea(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getAreaName());
                        statusListModel.setRcvdName(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getRcvdName());
                        statusListModel.setRelId(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getRelId());
                        statusListModel.setAdrs_image(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getAdrsImage());
                        statusListModel.setMakeCall(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getMake_call());
                        statusListModel.setOtp_check(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getOtp_check());
                        statusListModel.setOtp(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getOtp());
                        showDetailList.add(statusListModel);
                    }
                }

                // Drops rows whose AWB has a local update, since the update now holds that row's
                // status. Each update removes at most one row, the first with its AWB. Example:
                // rows [A, B, C] and updates [B] leave [A, C].
                if (DashboardActivity.updateDRSModelList != null && DashboardActivity.updateDRSModelList.size() > 0) {
                    for (int j = 0; j < DashboardActivity.updateDRSModelList.size(); j++) {
                        for (int ii = 0; ii < showDetailList.size(); ii++) {
                            String awbNo = showDetailList.get(ii).getAwbNo();
                            if (DashboardActivity.updateDRSModelList.get(j).getAwbNo().equalsIgnoreCase(awbNo)) {
                                showDetailList.remove(ii);
                                break;
                            }
                        }
                    }
                }

                if (showDetailList.size() > 0) {
                    setAdapter(false);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    txt_no_item.setVisibility(View.VISIBLE);
                }
                break;
            case "delivered":
                txt_list_header.setText("DELIVERED");
                // Lists rows whose status is 1 from both sources, as described on addList.
                addList();

                break;
            case "undelivered":
                txt_list_header.setText("UNDELIVERED");
                // The codes passed here match the labels in getSearchItemCount: -1 undelivered, -2
                // RTO and -3 misroute.
                addListUDRM(-1);
                break;
            case "rto":
                txt_list_header.setText("RTO");
                addListUDRM(-2);
                break;
            case "misroute":
                lay_details.setVisibility(View.GONE);
                txt_list_header.setText("MISROUTE");
                addListUDRM(-3);
                break;
            case "DRS List":
                txt_list_header.setText("DRS AWB LIST");
                // Id of the DRS to show, from the "drsId" extra; equalsIgnoreCase is called on it,
                // so the extra must be present.
                String drsId = getIntent().getStringExtra("drsId");
                // No break, so if several entries share the id the last one's code becomes the
                // header; with no match the header stays "DRS AWB LIST".
                for (int j = 0; j < DashboardActivity.dashboardDetailList.get(1).getDrslist().size(); j++) {
                    if (drsId.equalsIgnoreCase(DashboardActivity.dashboardDetailList.get(1).getDrslist().get(j).getDrsId())) {
                        drs_code = DashboardActivity.dashboardDetailList.get(1).getDrslist().get(j).getDrsCode();
                        txt_list_header.setText(drs_code);
                    }
                }
                // Builds the rows for this DRS and recounts the header from them.
                addDRSIDList(drsId);
                break;
        }

    }


    /**
     * Sorts showDetailList in place, then binds a new StatusListAdapter to it. Every call in this
     * class passes false, so handle drag and long-press drag are off, and swipe is turned off for
     * every adapter made here.
     */
    private void setAdapter(boolean dragEnabled) {
        recyclerView.setVisibility(View.VISIBLE);
        txt_no_item.setVisibility(View.GONE);

        // The "sort" flag in the "SortBy" preferences chooses the order: true, or no stored value,
        // puts earlier times first; false puts later times first.
        SharedPreferences sharedPref = getSharedPreferences("SortBy", MODE_PRIVATE);

        Collections.sort(showDetailList, new Comparator<StatusListModel>() {
            @Override
            public int compare(StatusListModel lhs, StatusListModel rhs) {
                try {
                    String drsDateTime = lhs.getDrsDateTime();
                    String rdrsDateTime = rhs.getDrsDateTime();
                    // Values of 12 characters or fewer are not parsed. For example a date-only
                    // "yyyy-MM-dd" value has 10 characters; it is compared by its text below. A
                    // full value in the format below has 19 characters.
                    if (drsDateTime.length() > 12 && rdrsDateTime.length() > 12) {
                        // Parsing uses this full pattern; a value that does not fit throws
                        // ParseException, which the catch below takes, and the pair then falls
                        // back to text order.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date lhsDate = null;
                        Date rhsDate = null;
                        lhsDate = sdf.parse(drsDateTime);
                        rhsDate = sdf.parse(rdrsDateTime);

                        // Example: with sort true, a left row at 09:00 and a right row at 10:00 on
                        // the same day give a negative result, so the left row comes first.
                        if (sharedPref.getBoolean("sort", true)) {

                            return lhsDate.compareTo(rhsDate);
                        } else {
                            return rhsDate.compareTo(lhsDate);

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Text order is date order for "yyyy-MM-dd" forms, short or full, so every pair
                // of rows compares the same way whichever is parsed.
                int byText = lhs.getDrsDateTime().compareTo(rhs.getDrsDateTime());
                return sharedPref.getBoolean("sort", true) ? byText : -byText;
            }
        });
        // The adapter is given showDetailList after sorting, so its first binding already shows
        // the sorted order.
        StatusListAdapter adapter = new StatusListAdapter(this, showDetailList);
        recyclerView.setAdapter(adapter);
        //enable or disable item dragging
        adapter.setHandleDragEnabled(dragEnabled);
        adapter.setLongPressDragEnabled(dragEnabled);
        adapter.setSwipeEnabled(false);
        //set click listener
        adapter.setOnItemClickListener(new SimpleClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                super.onItemClick(itemView, position);
            }

            @Override
            public void onItemLongClick(View itemView, int position) {
                super.onItemClick(itemView, position);
            }


        });


        //set drag listener
        adapter.setOnItemDragListener(new SimpleDragListener() {
            // After a drop the new AWB order is written to the log through getItemPostion; nothing
            // in this handler saves it.
            @Override
            public void onDrop(int from, int to) {
                super.onDrop(from, to);
                getItemPostion();
                //add log
                Log.i("drag", "onDrop " + from + " -> " + to);
            }

            // Logs the swiped position and shows it in a short toast.
            @Override
            public void onSwiped(int pos) {
                super.onSwiped(pos);
                Log.d("drag", "onSwiped " + pos);
                Toast.makeText(DetailListActivity.this, "onSwiped\npos: " + pos, Toast.LENGTH_SHORT).show();
            }


        });


    }

    /**
     * Logs each row's AWB in list order under the tag "Awblist "; it does nothing when the list is
     * null or empty.
     */
    private void getItemPostion() {
        if (showDetailList != null && showDetailList.size() > 0) {

            for (int i = 0; i < showDetailList.size(); i++) {
                Log.i("Awblist ", showDetailList.get(i).getAwbNo());
            }

        }
    }

    /**
     * Builds the rows of one DRS: each server row whose DRS id matches, ignoring case, with
     * status, receiver and reason taken from a local update for the same AWB when one exists.
     */
    private void addDRSIDList(String drsId) {
        // This mode shows the count row, which getSearchItemCount fills from these rows below.
        lay_details.setVisibility(View.VISIBLE);
        for (int k = 0; k < DashboardActivity.dashboardDetailList.get(1).getApiData().size(); k++) {
            if (DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getDrsId().equalsIgnoreCase(drsId)) {
                statusListModel = new StatusListModel();
                statusListModel.setDrsDateTime(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getDrsDateTime());
                statusListModel.setAwbNo(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getAwbNo());

                statusListModel.setToName(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getToName());
                statusListModel.setToPhone(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getToPhone());
                statusListModel.setToPinCode(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getToPinCode());

                String docType = DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getDocType();
                statusListModel.setDocType(docType);
                statusListModel.setBkQty(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getBkQty());
                statusListModel.setBkWeight(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getBkWeight());
                statusListModel.setDelvArea(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getAreaName());
                statusListModel.setRcvdName(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getRcvdName());
                statusListModel.setRelId(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getRelId());
                statusListModel.setAdrs_image(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getAdrsImage());
                statusListModel.setMakeCall(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getMake_call());

                statusListModel.setOtp_check(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getOtp_check());
                statusListModel.setOtp(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getOtp());

                // With updates present, the first update whose AWB matches supplies status,
                // receiver, relation id and reason, and the loop stops. When none matches, the
                // last pass copies the server status. Example: updates for X and Y and server row
                // Z; both passes differ, the second is last, so Z keeps its server status.
                if (DashboardActivity.updateDRSModelList != null && DashboardActivity.updateDRSModelList.size() > 0) {
                    for (int pos = 0; pos < DashboardActivity.updateDRSModelList.size(); pos++) {
                        if (DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getAwbNo().equalsIgnoreCase(DashboardActivity.updateDRSModelList.get(pos).getAwbNo())) {
                            statusListModel.setDelvStatus(DashboardActivity.updateDRSModelList.get(pos).getDelvStatus());
                            statusListModel.setRcvdName(DashboardActivity.updateDRSModelList.get(pos).getRcvdName());
                            statusListModel.setRelId(DashboardActivity.updateDRSModelList.get(pos).getRelId());
                            String udsId = DashboardActivity.updateDRSModelList.get(pos).getUdsId();
                            for (int x = 0; x < DashboardActivity.dashboardDetailList.get(1).getReasons().size(); x++) {
                                if (udsId.equalsIgnoreCase(DashboardActivity.dashboardDetailList.get(1).getReasons().get(x).getUdsId())) {
                                    statusListModel.setDelv_reason(DashboardActivity.dashboardDetailList.get(1).getReasons().get(x).getUdsName());
                                    break;
                                }
                            }

                            break;
                        } else {
                            if (pos == DashboardActivity.updateDRSModelList.size() - 1)
                                statusListModel.setDelvStatus(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getDelvStatus());
                        }
                    }
                } else {
                    // With no updates at all, both status and reason come from the server row.
                    statusListModel.setDelvStatus(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getDelvStatus());
                    String udsId = DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getUdsId();
                    for (int x = 0; x < DashboardActivity.dashboardDetailList.get(1).getReasons().size(); x++) {
                        if (udsId.equalsIgnoreCase(DashboardActivity.dashboardDetailList.get(1).getReasons().get(x).getUdsId())) {
                            statusListModel.setDelv_reason(DashboardActivity.dashboardDetailList.get(1).getReasons().get(x).getUdsName());
                            break;
                        }
                    }
                }

                showDetailList.add(statusListModel);
            }
        }

        // Counts are recomputed from these rows, so the header shows this DRS alone rather than
        // the dashboard totals.
        if (showDetailList.size() > 0) {
            getSearchItemCount();
            setAdapter(false);
        } else {
            recyclerView.setVisibility(View.GONE);
            txt_no_item.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The delivered list takes server rows with status 1, then local updates with status 1. A
     * server row whose AWB has a local update is left out, as the update is its current status.
     * Local rows borrow area, doc type, image and weight from the server row with the same AWB.
     * There is no break, so the last match wins.
     */
    private void addList() {

        // Same layout params as the no status mode.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 10f);
        recyclerView.setLayoutParams(params);
        for (int i = 0; i < DashboardActivity.dashboardDetailList.get(1).getApiData().size(); i++) {
            // Example: server rows A(1), B(1) and C(0) with a local update for B whose status is
            // -1. A is listed; B is skipped here and again in the update loop, as its update is
            // not 1; C fails the status test.
            if (Integer.parseInt(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getDelvStatus()) == 1
                    && !updatedLocally(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getAwbNo())) {
                statusListModel = new StatusListModel();
                statusListModel.setDrsDateTime(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getDrsDateTime());
                statusListModel.setAwbNo(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getAwbNo());

                statusListModel.setToName(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getToName());
                statusListModel.setToPhone(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getToPhone());
                statusListModel.setToPinCode(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getToPinCode());

                String docType = DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getDocType();
                statusListModel.setDocType(docType);
                statusListModel.setBkQty(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getBkQty());
                statusListModel.setBkWeight(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getBkWeight());
                statusListModel.setDelvStatus(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getDelvStatus());
                statusListModel.setDelvArea(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getAreaName());
                statusListModel.setRcvdName(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getRcvdName());
                statusListModel.setAdrs_image(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getAdrsImage());
                statusListModel.setMakeCall(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getMake_call());

                statusListModel.setOtp_check(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getOtp_check());
                statusListModel.setOtp(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getOtp());
                statusListModel.setRelId(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getRelId());
                // Status is set to "1" after the copy; the filter above already required 1.
                statusListModel.setDelvStatus("1");
                showDetailList.add(statusListModel);
            }
        }

        if (DashboardActivity.updateDRSModelList != null && DashboardActivity.updateDRSModelList.size() > 0) {
            for (int pos = 0; pos < DashboardActivity.updateDRSModelList.size(); pos++) {
                // Each update status must parse as an integer, as Integer.parseInt throws
                // otherwise.
                if (Integer.parseInt(DashboardActivity.updateDRSModelList.get(pos).getDelvStatus()) == 1) {
                    statusListModel = new StatusListModel();
                    statusListModel.setDrsDateTime(DashboardActivity.updateDRSModelList.get(pos).getDtm());
                    statusListModel.setAwbNo(DashboardActivity.updateDRSModelList.get(pos).getAwbNo());

                    statusListModel.setToName(DashboardActivity.updateDRSModelList.get(pos).getRcvdName());
                    statusListModel.setToPhone(DashboardActivity.updateDRSModelList.get(pos).getUdPhone());
                    statusListModel.setToPinCode("");
                    statusListModel.setBkQty(DashboardActivity.updateDRSModelList.get(pos).getBkQty());
                    statusListModel.setDelvStatus(DashboardActivity.updateDRSModelList.get(pos).getDelvStatus());
                    statusListModel.setRcvdName(DashboardActivity.updateDRSModelList.get(pos).getRcvdName());
                    statusListModel.setRelId(DashboardActivity.updateDRSModelList.get(pos).getRelId());
                    String udsId = DashboardActivity.updateDRSModelList.get(pos).getUdsId();
                    // No break here, so if several reason entries share the udsId, the last one's
                    // name is kept.
                    for (int m = 0; m < DashboardActivity.dashboardDetailList.get(1).getReasons().size(); m++) {
                        if (udsId.equalsIgnoreCase(DashboardActivity.dashboardDetailList.get(1).getReasons().get(m).getUdsId())) {
                            statusListModel.setDelv_reason(DashboardActivity.dashboardDetailList.get(1).getReasons().get(m).getUdsName());
                        }
                    }
                    for (int k = 0; k < DashboardActivity.dashboardDetailList.get(1).getApiData().size(); k++) {
                        if (DashboardActivity.updateDRSModelList.get(pos).getAwbNo().equalsIgnoreCase(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getAwbNo())) {

                            statusListModel.setDelvArea(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getAreaName());
                            String docType = DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getDocType();
                            statusListModel.setDocType(docType);
                            statusListModel.setAdrs_image(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getAdrsImage());
                            statusListModel.setBkWeight(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getBkWeight());
                        }
                    }
                    // Status is set to "1" again after the copy; the filter above already required
                    // 1.
                    statusListModel.setDelvStatus("1");
                    showDetailList.add(statusListModel);
                }
            }
        }

        // Header counts are left as the dashboard totals; this mode does not recount.
        if (showDetailList.size() > 0) {
            setAdapter(false);
        } else {
            recyclerView.setVisibility(View.GONE);
            txt_no_item.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists server rows, then local updates, whose parsed status equals the given code. A server
     * row whose AWB has a local update is left out, as in addList. In local rows, quantity and
     * status come from the update, and area, image and weight come from the first server row with
     * the same AWB.
     */
    private void addListUDRM(int status) {
        // Same layout params as the no status mode.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 10f);
        recyclerView.setLayoutParams(params);
        for (int i = 0; i < DashboardActivity.dashboardDetailList.get(1).getApiData().size(); i++) {

            // Example with status -2: a server row with status "-2" and no update is listed; one
            // with an update is skipped here and appears below only if the update's status is also
            // -2.
            if (Integer.parseInt(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getDelvStatus()) == status
                    && !updatedLocally(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getAwbNo())) {
                statusListModel = new StatusListModel();
                statusListModel.setDrsDateTime(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getDrsDateTime());
                statusListModel.setAwbNo(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getAwbNo());

                statusListModel.setToName(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getToName());
                statusListModel.setToPhone(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getToPhone());
                statusListModel.setToPinCode(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getToPinCode());

                statusListModel.setBkQty(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getBkQty());
                statusListModel.setBkWeight(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getBkWeight());
                String docType = DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getDocType();
                statusListModel.setDocType(docType);
                statusListModel.setDelvStatus(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getDelvStatus());
                statusListModel.setDelvArea(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getAreaName());
                String udsId = DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getUdsId();
                statusListModel.setAdrs_image(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getAdrsImage());
                // The first reason entry whose udsId matches, ignoring case, names the reason;
                // with none it stays unset.
                for (int m = 0; m < DashboardActivity.dashboardDetailList.get(1).getReasons().size(); m++) {
                    if (udsId.equalsIgnoreCase(DashboardActivity.dashboardDetailList.get(1).getReasons().get(m).getUdsId())) {
                        statusListModel.setDelv_reason(DashboardActivity.dashboardDetailList.get(1).getReasons().get(m).getUdsName());
                        break;
                    }
                }
                showDetailList.add(statusListModel);
            }
        }
        if (DashboardActivity.updateDRSModelList != null && DashboardActivity.updateDRSModelList.size() > 0) {

            for (int pos = 0; pos < DashboardActivity.updateDRSModelList.size(); pos++) {
                // Each update status must parse as an integer, as Integer.parseInt throws
                // otherwise.
                if (Integer.parseInt(DashboardActivity.updateDRSModelList.get(pos).getDelvStatus()) == status) {
                    statusListModel = new StatusListModel();
                    statusListModel.setDrsDateTime(DashboardActivity.updateDRSModelList.get(pos).getDtm());
                    statusListModel.setAwbNo(DashboardActivity.updateDRSModelList.get(pos).getAwbNo());

                    statusListModel.setToName(DashboardActivity.updateDRSModelList.get(pos).getRcvdName());
                    statusListModel.setToPhone(DashboardActivity.updateDRSModelList.get(pos).getUdPhone());
                    statusListModel.setToPinCode("");
                    statusListModel.setRcvdName(DashboardActivity.updateDRSModelList.get(pos).getRcvdName());
                    statusListModel.setRelId(DashboardActivity.updateDRSModelList.get(pos).getRelId());
                    String udsId = DashboardActivity.updateDRSModelList.get(pos).getUdsId();
                    for (int m = 0; m < DashboardActivity.dashboardDetailList.get(1).getReasons().size(); m++) {
                        if (udsId.equalsIgnoreCase(DashboardActivity.dashboardDetailList.get(1).getReasons().get(m).getUdsId())) {
                            statusListModel.setDelv_reason(DashboardActivity.dashboardDetailList.get(1).getReasons().get(m).getUdsName());
                            break;
                        }
                    }
                    for (int k = 0; k < DashboardActivity.dashboardDetailList.get(1).getApiData().size(); k++) {
                        if (DashboardActivity.updateDRSModelList.get(pos).getAwbNo().equalsIgnoreCase(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getAwbNo())) {
                            statusListModel.setDelvArea(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getAreaName());
                            statusListModel.setAdrs_image(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getAdrsImage());
                            statusListModel.setBkWeight(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getBkWeight());
                            break;
                        }
                    }
                    // Set after the server lookup, so these two values always come from the
                    // update.
                    statusListModel.setBkQty(DashboardActivity.updateDRSModelList.get(pos).getBkQty());
                    statusListModel.setDelvStatus(DashboardActivity.updateDRSModelList.get(pos).getDelvStatus());
                    showDetailList.add(statusListModel);
                }
            }
        }

        // Header counts are left as the dashboard totals; this mode does not recount.
        if (showDetailList.size() > 0) {
            setAdapter(false);
        } else {
            recyclerView.setVisibility(View.GONE);
            txt_no_item.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when the AWB has a local update, whose status replaces the server row's.
     */
    private boolean updatedLocally(String awbNo) {
        // A null list counts as no updates. AWBs are compared ignoring case, and the first match
        // returns.
        if (DashboardActivity.updateDRSModelList != null) {
            for (int pos = 0; pos < DashboardActivity.updateDRSModelList.size(); pos++) {
                if (DashboardActivity.updateDRSModelList.get(pos).getAwbNo().equalsIgnoreCase(awbNo)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only img_back and img_search are registered with this listener.
        switch (view.getId()) {
            case R.id.img_back:
                // The header text doubles as the search-mode flag. It must stay in step with the
                // text set for img_search below, and the comparison ignores case.
                if ("Search Result".equalsIgnoreCase(txt_list_header.getText().toString())) {
                    // Rebuilds the original mode from getshowlist. Each mode sets its own header
                    // text, which ends search mode, and showDetatilList puts back the dashboard
                    // counts.
                    showDetatilList();
                } else {
                    finish();
                    // Plays the enter and exit animations for this close.
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                break;
            case R.id.img_search:
                // This header text is the search-mode flag read by both back paths.
                txt_list_header.setText("Search Result");
                // An empty result list is started here; getSearchList appends to it when Search is
                // pressed.
                showDetailList = new ArrayList<>();

                // Cleared so that choosing no radio option filters by area only, and so that a
                // search with no area chosen (the areas did not load) finds nothing.
                search_doc_type = null;
                search_areaName = "";
                showSearchDialog();
                break;
        }
    }

    private void showSearchDialog() {
        // Not cancelable, so back presses and taps outside do not close it; the Search button is
        // the only dismiss here.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_search_details);
        // Width comes from BasePosition.getDisplayWidth and height wraps the content; getWindow
        // must not be null, or requireNonNull throws.
        Objects.requireNonNull(dialog.getWindow()).setLayout(BasePosition.getDisplayWidth(DetailListActivity.this), ViewGroup.LayoutParams.WRAP_CONTENT);

        Button btn_search = dialog.findViewById(R.id.btn_search);
        RadioGroup radioParcelType = dialog.findViewById(R.id.radioParcelType);

        // The spinner field is set before getAreas, whose response writes its adapter into it.
        spinner = dialog.findViewById(R.id.spinner);
        getAreas();

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog and builds results from whatever filter values are set at this
                // moment.
                dialog.dismiss();
                getSearchList();
            }
        });

        // A Spinner reports its initial selection after an adapter is set, so the first or
        // preselected area becomes search_areaName without a tap.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                SpinnerAdapter spinnerAdapter = (SpinnerAdapter) parent.getAdapter();
                // The selected entry must not be null, or requireNonNull throws; only its name is
                // kept.
                AreasModel.Area area = Objects.requireNonNull(spinnerAdapter.getItem(pos));
                search_areaName = area.getDaName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Only the two radio ids set a value; with neither checked, search_doc_type stays null and
        // doc type is not filtered.
        radioParcelType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioDocument:
                        search_doc_type = "D";
                        break;
                    case R.id.radioNonDocument:
                        search_doc_type = "N";
                        break;
                }
            }
        });

        dialog.show();
    }

    private void getAreas() {
        // Any exception thrown while starting the request is caught and printed; the dialog stays
        // open either way.
        try {
            // Runs only when BasePosition reports a network; otherwise nothing is requested and
            // the spinner stays empty, so search_areaName remains "".
            if (BasePosition.isNetworkAvailable(this) || BasePosition.isConnected()) {
                ProgressHUD.show(this);
                Call<List<AreasModel>> call = APIClient.getApiService().getAreaList(BasePosition.U_ID);
                // Retrofit on Android delivers these callbacks on the main thread, which the
                // spinner updates below rely on.
                call.enqueue(new Callback<List<AreasModel>>() {
                    @Override
                    public void onResponse(Call<List<AreasModel>> call, Response<List<AreasModel>> response) {
                        // The progress HUD is closed first in both callbacks, so it closes
                        // whatever the outcome.
                        ProgressHUD.dismissHUD();
                        if (response.isSuccessful()) {
                            areasModels = response.body();
                            if (areasModels != null && areasModels.size() > 0) {
                                AreasModel areasModel = areasModels.get(0);
                                AreasModel.Status status = areasModel.getStatus();
                                // "1" is the success value here; any other status shows its
                                // message in a failure toast. getStatus must return non-null, as
                                // it is dereferenced.
                                if (status.getStatus().equals("1")) {
                                    areas = new ArrayList<>();
                                    areas = areasModel.getAreas();
                                    if (areas.size() > 0) {
                                        SpinnerAdapter dataAdapter = new SpinnerAdapter(DetailListActivity.this, android.R.layout.simple_spinner_item, areas);
                                        spinner.setAdapter(dataAdapter);
                                        // No break: each matching index is selected in turn, so
                                        // the last match ends selected; with no match the spinner
                                        // keeps its first entry.
                                        for (int i = 0; i < areas.size(); i++) {
                                            if (areas.get(i).getDaName().equalsIgnoreCase(area)) {
                                                spinner.setSelection(i);
                                            }
                                        }
                                    } else {
                                        // With an empty list a single "Select Area" entry with id
                                        // "0" fills the spinner; once selected, search_areaName
                                        // becomes "Select Area".
                                        AreasModel.Area placeholderArea = new AreasModel.Area();
                                        placeholderArea.setDaName("Select Area");
                                        placeholderArea.setDaId("0");
                                        List<AreasModel.Area> areaList = new ArrayList<>();
                                        areaList.add(placeholderArea);

                                        SpinnerAdapter dataAdapter = new SpinnerAdapter(DetailListActivity.this, android.R.layout.simple_spinner_item, areaList);
                                        spinner.setAdapter(dataAdapter);
                                        spinner.setSelection(0);
                                    }
                                } else {
                                    BasePosition.showToast(DetailListActivity.this, "Error : " + status.getMsg(), R.drawable.custom_toast_background_failure);
                                }
                            } else {
                                BasePosition.showToast(DetailListActivity.this, "Please make sure you have at least \"ONE Area\" through web portal", R.drawable.custom_toast_background_failure);
                            }
                        } else {
                            // A response that is not successful also gets the single "Select Area"
                            // entry, with no toast.
                            AreasModel.Area placeholderArea = new AreasModel.Area();
                            placeholderArea.setDaName("Select Area");
                            placeholderArea.setDaId("0");
                            List<AreasModel.Area> areaList = new ArrayList<>();
                            areaList.add(placeholderArea);

                            SpinnerAdapter dataAdapter = new SpinnerAdapter(DetailListActivity.this, android.R.layout.simple_spinner_item, areaList);
                            spinner.setAdapter(dataAdapter);
                            spinner.setSelection(0);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<AreasModel>> call, Throwable t) {
                        // On a network or parsing failure the spinner keeps no adapter, and a
                        // failure toast is shown.
                        ProgressHUD.dismissHUD();
                        Log.d("Error", String.valueOf(t.getMessage()));
                        BasePosition.showToast(DetailListActivity.this,"Please make sure you have at least \"ONE Area\" through web portal", R.drawable.custom_toast_background_failure);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the search result from local updates first, then from server rows whose AWB is not
     * yet listed. A row is kept when its area matches search_areaName and, if a radio option was
     * chosen, its doc type matches search_doc_type. Both comparisons ignore case. search_areaName
     * is "" until an area is picked, so such a search lists nothing.
     */
    private void getSearchList() {
        // Local updates are checked first, so for an AWB present in both sources the update's
        // status is the one listed.
        if (DashboardActivity.updateDRSModelList != null && DashboardActivity.updateDRSModelList.size() > 0) {
            for (int pos = 0; pos < DashboardActivity.updateDRSModelList.size(); pos++) {

                statusListModel = new StatusListModel();
                statusListModel.setDrsDateTime(DashboardActivity.updateDRSModelList.get(pos).getDtm());
                statusListModel.setAwbNo(DashboardActivity.updateDRSModelList.get(pos).getAwbNo());

                statusListModel.setToName(DashboardActivity.updateDRSModelList.get(pos).getRcvdName());
                statusListModel.setToPhone(DashboardActivity.updateDRSModelList.get(pos).getUdPhone());
                statusListModel.setToPinCode("");

                statusListModel.setBkQty(DashboardActivity.updateDRSModelList.get(pos).getBkQty());
                statusListModel.setDelvStatus(DashboardActivity.updateDRSModelList.get(pos).getDelvStatus());
                // There is no break, so the last server row with the same AWB supplies areaName
                // and doc_type. If no row matches, both stay null and the row is not listed.
                areaName = null;
                doc_type = null;
                for (int i = 0; i < DashboardActivity.dashboardDetailList.get(1).getApiData().size(); i++) {
                    if (DashboardActivity.updateDRSModelList.get(pos).getAwbNo().equalsIgnoreCase(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getAwbNo())) {
                        statusListModel.setDelvArea(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getAreaName());
                        areaName = DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getAreaName();
                        statusListModel.setAdrs_image(DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getAdrsImage());
                        doc_type = DashboardActivity.dashboardDetailList.get(1).getApiData().get(i).getDocType();
                    }
                }

                String udsId = DashboardActivity.updateDRSModelList.get(pos).getUdsId();
                statusListModel.setRcvdName(DashboardActivity.updateDRSModelList.get(pos).getRcvdName());
                statusListModel.setRelId(DashboardActivity.updateDRSModelList.get(pos).getRelId());
                for (int x = 0; x < DashboardActivity.dashboardDetailList.get(1).getReasons().size(); x++) {
                    if (udsId.equalsIgnoreCase(DashboardActivity.dashboardDetailList.get(1).getReasons().get(x).getUdsId())) {
                        statusListModel.setDelv_reason(DashboardActivity.dashboardDetailList.get(1).getReasons().get(x).getUdsName());
                        break;
                    }
                }

                // Example: search_doc_type "D" and search_areaName "Zone A": a row with doc type
                // "d" in area "zone a" is kept; one in "Zone B" is not.
                if (search_doc_type != null) {
                    if (search_doc_type.equalsIgnoreCase(doc_type) && search_areaName.equalsIgnoreCase(areaName)) {
                        showDetailList.add(statusListModel);
                    }
                } else {
                    if (search_areaName.equalsIgnoreCase(areaName)) {
                        showDetailList.add(statusListModel);
                    }
                }
            }
        }

        // Server rows are checked by AWB before the filters, so a row already listed from an
        // update is not added twice.
        for (int k = 0; k < DashboardActivity.dashboardDetailList.get(1).getApiData().size(); k++) {
            statusListModel = new StatusListModel();
            statusListModel.setDrsDateTime(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getDrsDateTime());
            statusListModel.setAwbNo(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getAwbNo());

            statusListModel.setToName(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getToName());
            statusListModel.setToPhone(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getToPhone());
            statusListModel.setToPinCode(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getToPinCode());

            String docType = DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getDocType();
            statusListModel.setDocType(docType);
            statusListModel.setBkQty(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getBkQty());
            statusListModel.setBkWeight(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getBkWeight());
            statusListModel.setDelvStatus(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getDelvStatus());
            statusListModel.setDelvArea(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getAreaName());
            areaName = DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getAreaName();
            statusListModel.setRcvdName(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getRcvdName());
            statusListModel.setRelId(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getRelId());
            statusListModel.setAdrs_image(DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getAdrsImage());

            String udsId = DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getUdsId();
            for (int m = 0; m < DashboardActivity.dashboardDetailList.get(1).getReasons().size(); m++) {
                if (udsId.equalsIgnoreCase(DashboardActivity.dashboardDetailList.get(1).getReasons().get(m).getUdsId())) {
                    statusListModel.setDelv_reason(DashboardActivity.dashboardDetailList.get(1).getReasons().get(m).getUdsName());
                    break;
                }
            }

            // Same AWB scan as in the taken for delivered mode: the filters are tested only when
            // the last listed row is reached without a match, and the loop then ends.
            if (showDetailList.size() > 0) {
                for (int x = 0; x < showDetailList.size(); x++) {
                    String awbNo = showDetailList.get(x).getAwbNo();
                    if (DashboardActivity.dashboardDetailList.get(1).getApiData().get(k).getAwbNo().equalsIgnoreCase(awbNo)) {
                        break;
                    } else {
                        if (showDetailList.size() - 1 == x) {
                            if (search_doc_type != null) {
                                if (search_doc_type.equalsIgnoreCase(docType) && search_areaName.equalsIgnoreCase(areaName)) {
                                    showDetailList.add(statusListModel);
                                }
                            } else {
                                if (search_areaName.equalsIgnoreCase(areaName)) {
                                    showDetailList.add(statusListModel);
                                }
                            }
                            break;
                        }
                    }
                }
            } else {
                // With nothing listed yet, the filters alone decide.
                if (search_doc_type != null) {
                    if (search_doc_type.equalsIgnoreCase(docType) && search_areaName.equalsIgnoreCase(areaName)) {
                        showDetailList.add(statusListModel);
                    }
                } else {
                    if (search_areaName.equalsIgnoreCase(areaName)) {
                        showDetailList.add(statusListModel);
                    }
                }
            }
        }

        // Results are recounted so the header counts describe the search result, not the dashboard
        // totals.
        if (showDetailList.size() > 0) {
            getSearchItemCount();
            setAdapter(false);
        } else {
            recyclerView.setVisibility(View.GONE);
            txt_no_item.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts rows by status and writes the six header values. Example: 10 rows with 4 delivered, 2
     * undelivered, 1 RTO and no misroute give NS 10 - 7 = 3.
     */
    private void getSearchItemCount() {
        int total = showDetailList.size();
        int noStatus = 0;
        int delivered = 0;
        int undelivered = 0;
        int rto = 0;
        int misroute = 0;

        // With no rows the labels are left as they are; each shown caller checks for rows first.
        if (total > 0) {
            for (int i = 0; i < total; i++) {
                // Each status must parse as an integer, as Integer.parseInt throws otherwise.
                // Codes with no case here, 0 among them, fall into no status through the
                // subtraction below.
                switch (Integer.parseInt(showDetailList.get(i).getDelvStatus())) {
                    case -1: //Undelivered
                        undelivered++;
                        break;

                    case 1: //Delivered
                        delivered++;
                        break;

                    case -2:  //RTO
                        rto++;
                        break;

                    case -3: //Misroute
                        misroute++;
                        break;
                }
            }
            noStatus = total - (delivered + undelivered + rto + misroute);
            setTextView("TOTAL ", String.valueOf(total), "'#5198BA'", txt_total);
            setTextView("NS ", String.valueOf(noStatus), "'#3F3F3F'", txt_nostatus);
            setTextView("DS ", String.valueOf(delivered), "'#00a851'", txt_delivered);
            setTextView("UDS ", String.valueOf(undelivered), "'#911907'", txt_undelivered);
            setTextView("RTO ", String.valueOf(rto), "'#0c3e68'", txt_rto);
            setTextView("MSRT ", String.valueOf(misroute), "'#ed602d'", txt_mis);
        }
    }

    /**
     * Shows each area's DaName: the closed view uses the resource passed in with
     * android.R.id.text1, and the drop-down uses item_spinner_dropdown with R.id.text1.
     */
    private class SpinnerAdapter extends ArrayAdapter<AreasModel.Area> {

        private final LayoutInflater mInflater;
        private final int mResource;
        private final List<AreasModel.Area> items;

        /**
         * items holds the same list reference given to ArrayAdapter, so getItem and these views
         * read the same entries.
         */
        SpinnerAdapter(Context context, int resource, List<AreasModel.Area> objects) {
            super(context, resource, objects);

            mInflater = LayoutInflater.from(context);
            mResource = resource;
            items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createDropDownItemView(position, convertView, parent);
        }

        private View createItemView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call; convertView is not reused.
            final View view = mInflater.inflate(mResource, parent, false);
            AreasModel.Area area = items.get(position);

            final TextView tv = view.findViewById(android.R.id.text1);
            tv.setText(area.getDaName());
            return view;
        }

        private View createDropDownItemView(int position, View convertView, ViewGroup parent) {
            // Each drop-down row is inflated from item_spinner_dropdown; convertView is not
            // reused.
            final View view = mInflater.inflate(R.layout.item_spinner_dropdown, parent, false);
            AreasModel.Area area = items.get(position);

            final TextView tv = view.findViewById(R.id.text1);
            tv.setText(area.getDaName());
            return view;
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as img_back: in search mode, back rebuilds the original mode instead of
        // leaving.
        if ("Search Result".equalsIgnoreCase(txt_list_header.getText().toString())) {
            showDetatilList();
        } else {
            // Outside search mode the system back handling runs, then the same enter and exit
            // animations as img_back.
            super.onBackPressed();
            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    }
}
