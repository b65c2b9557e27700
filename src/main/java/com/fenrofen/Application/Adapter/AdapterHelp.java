/*
 * Shows help topics as tappable text rows and sends each tap to one of two screens, chosen by the
 * topic's reason flag. Each row shows the title of the HelpModel at its position, and its click
 * handler reads that same position again when tapped. Topics flagged "1" open RefundActivity, and
 * all others open TellUsMoreActivity. The ride request id given to the constructor goes into the
 * intent of every row.
 */
package com.fenrofen.Application.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.Application.Activity.RefundActivity;
import com.fenrofen.Application.Activity.TellUsMoreActivity;
import com.fenrofen.Application.Model.HelpModel;
import com.fenrofen.R;

import java.util.ArrayList;

public class AdapterHelp extends RecyclerView.Adapter<AdapterHelp.MyViewHolder> {

    Context context;
    ArrayList<HelpModel> help;
    /**
     * Ride request id passed unchanged to whichever screen a tap opens.
     */
    String ride_request_id;

    public interface tellUsMore {
        void tellUsMore(String receiver_text);
    }

    public AdapterHelp(Context context, ArrayList<HelpModel> help,String ride_request_id) {
        this.context = context;
        this.help = help;
        this.ride_request_id = ride_request_id;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtHelp;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtHelp = itemView.findViewById(R.id.txtHelp);
        }

    }

    @NonNull
    @Override
    public AdapterHelp.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_help, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final AdapterHelp.MyViewHolder viewHolder, final int i) {
        viewHolder.txtHelp.setText(help.get(i).getLang_help_title());
        viewHolder.txtHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the value "1", in any letter case, selects the refund screen; "0", an empty
                // string or any other value falls through to TellUsMoreActivity, and a null flag
                // throws NullPointerException here.
                if (help.get(i).getIs_reason().equalsIgnoreCase("1")) {
                    Intent intent = new Intent(context, RefundActivity.class);
                    intent.putExtra("HelpId", help.get(i).getHelp_id());
                    intent.putExtra("ride_request_id", ride_request_id);
                    intent.putExtra("is_ride_comment",help.get(i).getIs_comment_show());
                    // The title key here is lowercase "title", while the other branch uses
                    // "Title", so each receiving screen must read its own spelling.
                    intent.putExtra("title",help.get(i).getLang_help_title());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TellUsMoreActivity.class);
                    intent.putExtra("ride_request_id", ride_request_id);
                    intent.putExtra("Title", help.get(i).getLang_help_title());
                    intent.putExtra("Description", help.get(i).getLang_help_description());
                    intent.putExtra("HelpId", help.get(i).getHelp_id());
                    intent.putExtra("IsReason", help.get(i).getIs_reason());
                    intent.putExtra("is_ride_comment",help.get(i).getIs_comment_show());
                    // Always false from this adapter, so the description is passed as plain text.
                    intent.putExtra("ishtml", false);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return help.size();
    }

}
