/*
 * Shows a list of help topics as tappable rows, each displaying the topic's localized title. Row
 * taps are routed through the adapter itself. Each bound title view carries its list position as a
 * tag, and onClick reads that tag and forwards the view and position to the listener given through
 * setOnClickListener. A listener must therefore be set before any row can be tapped.
 */
package com.fenrofen.Application.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.Application.Model.HelpSubListModel;
import com.fenrofen.R;

import java.util.ArrayList;

public class AdapterSublistOfReport extends RecyclerView.Adapter<AdapterSublistOfReport.MyViewHolder> implements View.OnClickListener {
    String ride_request_id;
    Context context;
    ArrayList<HelpSubListModel.Data> help;
    OnClickListener onClickListener;

    @Override
    public void onClick(View view) {
        // The tag is always the Integer position written in onBindViewHolder, so the cast back to
        // int holds for every view this adapter registers.
        onClickListener.onClickListener(view, (int) view.getTag());
    }

    public void setOnClickListener(final OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public AdapterSublistOfReport(Context context, ArrayList<HelpSubListModel.Data> help, String ride_request_id) {

        this.context = context;
        this.help = help;
        this.ride_request_id = ride_request_id;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView txtHelp;
        LinearLayout linear_help;


        public MyViewHolder(View view) {
            super(view);
            txtHelp = view.findViewById(R.id.txtHelp);
            linear_help = view.findViewById(R.id.linear_help);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_help, parent, false);
        return new MyViewHolder(view);


    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        HelpSubListModel.Data result = help.get(position);

        holder.txtHelp.setText(help.get(position).getLang_help_title());
        // Only the title view gets the tag and the click listener, so taps elsewhere in the row
        // are not forwarded.
        holder.txtHelp.setTag(position);
        holder.txtHelp.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return help.size();
    }

    public interface OnClickListener {
        void onClickListener(View view, int positon);

    }

}
