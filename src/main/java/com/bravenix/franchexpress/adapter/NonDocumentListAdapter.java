/*
 * Shows a numbered list of non-document shipments, each with its AWB number, quantity and weight.
 * A thumbnail icon appears only when the shipment has an address image name. Tapping the icon
 * passes the row position back to the bulk-entry screen, which shows the image.
 */
package com.bravenix.franchexpress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravenix.franchexpress.Model.DRSListDataModel;
import com.bravenix.franchexpress.R;
import com.bravenix.franchexpress.activities.BulkEntryActivity;

import java.util.List;

public class NonDocumentListAdapter extends RecyclerView.Adapter<NonDocumentListAdapter.MyViewHolder> {
    private final Context context;
    private final List<DRSListDataModel> drsData;
    /**
     * Written only during binding, so it holds the number of the row bound last rather than a
     * count.
     */
    private int slno=0;


    public NonDocumentListAdapter(BulkEntryActivity context, List<DRSListDataModel> drsData) {
        this.context=context;
        this.drsData=drsData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_non_document_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The serial number is the row's position counted from 1.
        slno=position+1;
        holder.txt_sl_no.setText(slno+"");
        holder.txt_awb_no.setText(drsData.get(position).getAwbNo());
        // Quantity and weight strings are shown as they arrive, with no unit added.
        holder.txt_quantity.setText(drsData.get(position).getBkQty());
        holder.txt_weight.setText(drsData.get(position).getBkWeight());

        String imagename=(drsData.get(position).getAdrsImage());
        // A name must be longer than one character to count as present, so an empty or
        // one-character name hides the icon. Both branches set visibility, so a reused row never
        // keeps the previous row's icon state.
        if(imagename!=null && imagename.length()>1) {
         holder.img_thumb.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.img_thumb.setVisibility(View.GONE);
        }
        holder.img_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor takes a BulkEntryActivity, so this cast succeeds for any adapter
                // built through it.
                if(context instanceof BulkEntryActivity)
                {
                    ((BulkEntryActivity)context).showImage(position);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return drsData.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txt_sl_no,txt_awb_no,txt_quantity,txt_weight;
        LinearLayout lay_header;
        AppCompatImageView img_thumb;

        MyViewHolder(View view) {
            super(view);
            txt_sl_no=view.findViewById(R.id.txt_sl_no);
            txt_awb_no=view.findViewById(R.id.txt_awb_no);
            txt_quantity=view.findViewById(R.id.txt_quantity);
            txt_weight=view.findViewById(R.id.txt_weight);
            lay_header=view.findViewById(R.id.lay_header);
            img_thumb=view.findViewById(R.id.img_thumb);




        }
    }
}
