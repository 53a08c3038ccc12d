/*
 * Shows a list of scanned barcode strings, one per row, with a header on the first row and a
 * remove icon on every row. Removal is not done here: the icon hands the row position back to the
 * owning bulk-entry screen, which is expected to change the list and refresh the adapter.
 */
package com.bravenix.franchexpress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.activities.BulkEntryActivity;

import java.util.ArrayList;

public class BulkListAdapter  extends RecyclerView.Adapter<BulkListAdapter.MyViewHolder>
{

    /**
     * The adapter keeps the caller's list itself rather than a copy, so changes the activity makes
     * show up once the adapter is notified.
     */
    private final ArrayList<String> barcodeList;
    private final Context context;

    public BulkListAdapter(BulkEntryActivity context, ArrayList<String> barcodeList){
        this.context=context;
        this.barcodeList=barcodeList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bulk_code_list_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Only the first row keeps the header; every row from position 1 onward hides it.
        if(position>0)
        {
            holder.txt_header.setVisibility(View.GONE);
        }

        holder.txt_barcode.setText(barcodeList.get(position));

        holder.img_remove.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The constructor accepts only a BulkEntryActivity, so this check passes for any
                // adapter built through it.
                if(context instanceof BulkEntryActivity)
                {
                    ((BulkEntryActivity)context).removeItem(position);
                }

            }
        });
    }

    @Override
    public int getItemCount()
    {
        return barcodeList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {


        TextView txt_barcode,txt_header;
        AppCompatImageView img_remove;
        MyViewHolder(View view) {
            super(view);

            txt_barcode=view.findViewById(R.id.txt_barcode);
            txt_header=view.findViewById(R.id.txt_header);
            img_remove=view.findViewById(R.id.img_remove);
        }
    }
}
