/*
 * Lists the report topics of a ride, one text row per LastRideDetailModel.Report, each with its
 * arrow icon shown. Row taps are not handled per row. Every row's container shares this adapter as
 * its click listener, stores its position as a view tag, and the adapter forwards the view and
 * position to one OnClickListener registered by the caller.
 */
package com.fenrofen.Application.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.Application.Model.LastRideDetailModel;
import com.fenrofen.R;

import java.util.ArrayList;

public class AdapterReport extends RecyclerView.Adapter<AdapterReport.MyViewHolder>implements View.OnClickListener {
    Context context;
    ArrayList<LastRideDetailModel.Report> help;
    String ride_request_id;
    OnClickListener onClickListener;

    /**
     * Reads back the Integer tag set in onBindViewHolder. setOnClickListener must be called before
     * any row is tapped, or this throws NullPointerException.
     */
    @Override
    public void onClick(View view) {
        onClickListener.onClickListener(view, (Integer) view.getTag());
    }


    /**
     * Callback receiving the tapped row view and its adapter position, which the caller uses to
     * index its own report list.
     */
    public interface OnClickListener {
        void onClickListener(View view, int position);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public AdapterReport(Context context, ArrayList<LastRideDetailModel.Report> help, String ride_request_id) {
        this.context = context;
        this.help = help;
        this.ride_request_id = ride_request_id;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtHelp;
        ImageView imageView;
        LinearLayout linear_help;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_go);
            txtHelp = itemView.findViewById(R.id.txtHelp);
            linear_help=itemView.findViewById(R.id.linear_help);
        }

    }

    @NonNull
    @Override
    public AdapterReport.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Reuses the item_help row layout, which holds the img_go arrow and the linear_help
        // container looked up by the holder.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_help, viewGroup, false);
        return new AdapterReport.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AdapterReport.MyViewHolder viewHolder, final int i) {
        LastRideDetailModel.Report report = help.get(i);
        viewHolder.txtHelp.setText(help.get(i).
                getLang_help_topic());
        // The tag is reset on every bind, so a recycled row always reports its current position
        // rather than the one it was first created for.
        viewHolder.linear_help.setTag(i);
        viewHolder.imageView.setVisibility(View.VISIBLE);
        viewHolder.linear_help.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return help.size();
    }
}
