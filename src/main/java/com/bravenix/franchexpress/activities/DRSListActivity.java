/*
 * Lists DRS entries in a drag-enabled recycler view, reading them from the second element of the
 * static dashboardDetailList held by DashboardActivity rather than loading them itself. onCreate
 * checks that this shared list exists and has a non-empty DRS list before building the adapter;
 * otherwise it shows the empty-state text and hides the list. setAdapter sets up DRSListAdapter
 * with drag by handle and by long press while swipe stays off, and calls getItemPostion after each
 * drop. The home icon opens DashboardActivity, while the back arrow and the back key close the
 * screen.
 */
package com.bravenix.franchexpress.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.adapter.DRSListAdapter;
import com.bravenix.franchexpress.utils.RecyclerItemClickListener;
import com.wonshinhyo.dragrecyclerview.DragRecyclerView;
import com.wonshinhyo.dragrecyclerview.SimpleClickListener;
import com.wonshinhyo.dragrecyclerview.SimpleDragListener;

import java.util.ArrayList;

public class DRSListActivity extends Activity implements View.OnClickListener {
    private ImageView img_back;
    private TextView txt_list_header, txt_no_item;
    private DragRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drslist);

        img_back = findViewById(R.id.img_back);
        txt_list_header = findViewById(R.id.txt_header);
        txt_no_item = findViewById(R.id.txt_no_item);
        recyclerView = findViewById(R.id.recycler_view);

        img_back.setOnClickListener(this);
        txt_list_header.setText("DRS LIST");

        AppCompatImageView home = findViewById(R.id.img_home);
        home.setVisibility(View.VISIBLE);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dash_intent = new Intent(DRSListActivity.this, DashboardActivity.class);
                startActivity(dash_intent);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The checks run in order, so get(1) is reached only after null and size have passed; for
        // example, a list of size 1 goes straight to the empty state without an index error.
        if (DashboardActivity.dashboardDetailList != null &&
                DashboardActivity.dashboardDetailList.size() >= 2 &&
                DashboardActivity.dashboardDetailList.get(1).getDrslist().size() > 0) {
            setAdapter(false);
        } else {
            txt_no_item.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }
                }));
    }

    /**
     * Sets visibility the opposite way to the empty branch in onCreate, then binds a new adapter
     * over the shared DRS list.
     */
    private void setAdapter(boolean reload) {
        recyclerView.setVisibility(View.VISIBLE);
        txt_no_item.setVisibility(View.GONE);
        // The cast succeeds only when the object returned by getDrslist is an ArrayList; any other
        // List type throws a ClassCastException here.
        DRSListAdapter adapter = new DRSListAdapter(this,
                (ArrayList) DashboardActivity.dashboardDetailList.get(1).getDrslist());
        recyclerView.setAdapter(adapter);

        // Enable drag by handle and long press, disable swipe
        adapter.setHandleDragEnabled(true);
        adapter.setLongPressDragEnabled(true);
        adapter.setSwipeEnabled(false);

        adapter.setOnItemClickListener(new SimpleClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                super.onItemClick(view, position);
            }
        });

        // After each drop, getItemPostion is called with no arguments; the from and to positions
        // go only to the superclass.
        adapter.setOnItemDragListener(new SimpleDragListener() {
            @Override
            public void onDrop(int from, int to) {
                super.onDrop(from, to);
                getItemPostion();
            }

            @Override
            public void onSwiped(int pos) {
                super.onSwiped(pos);
                Toast.makeText(DRSListActivity.this, "onSwiped\npos: " + pos, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getItemPostion() {
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // The back arrow finishes the screen instead of starting a dashboard, so the user
                // returns to whatever launched this list.
                finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
