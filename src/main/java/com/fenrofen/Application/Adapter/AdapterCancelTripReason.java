/*
 * Shows the list of trip-cancellation reasons in a RecyclerView and hands the chosen one back to
 * the screen that owns it. The constructor takes the reason list and a CancelTrip callback. Each
 * bound row shows the reason's localized name and right-aligns it for Arabic users. A tap passes
 * that row's reason id and reason type code to the callback.
 */
package com.fenrofen.Application.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.Application.Model.CancellResonModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;

import java.util.ArrayList;

public class AdapterCancelTripReason extends RecyclerView.Adapter<AdapterCancelTripReason.MyViewHolder> {
    Context context;
    ArrayList<CancellResonModel.Data> cancelreson = new ArrayList<>();
    boolean flag = false;
    String ride_request_id;
    CancelTrip cancelTrip;

    /**
     * The owning screen implements this. The adapter calls it once per tap, with the tapped row's
     * reason id first and its reason type code second.
     */
    public interface CancelTrip {

        void CancelTrip(String id, String ride_id);

    }

    public AdapterCancelTripReason(Context context, ArrayList<CancellResonModel.Data> cancelreson, CancelTrip cancelTrip, String ride_request_id) {
        this.context = context;
        this.cancelreson = cancelreson;
        this.cancelTrip = cancelTrip;
        this.ride_request_id = ride_request_id;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_itemreportcustomer, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        final CancellResonModel.Data cancelData = cancelreson.get(position);
        holder.txtReport.setText(cancelData.getLang_reason_name());

        // Only Arabic sets right gravity; other languages keep the gravity defined in the row
        // layout.
        if (Content.getUserLangName(context).equalsIgnoreCase("ar")) {
            holder.txtReport.setGravity(Gravity.RIGHT);
        }
        holder.txtReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on every bind and captures the final cancelData, so a
                // recycled row always reports the item it currently shows.
                cancelTrip.CancelTrip(cancelData.getReason_id(), cancelData.getReason_type_code());

            }
        });
    }

    @Override
    public int getItemCount() {
        return cancelreson.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView txtReport;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtReport = itemView.findViewById(R.id.txtReport);

        }
    }
}
