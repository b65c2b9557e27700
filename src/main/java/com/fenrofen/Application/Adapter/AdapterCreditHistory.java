/*
 * Lists credit transactions and styles each row as a debit or a credit based on its transaction
 * type. A type of "utillized" is a debit: orange, with no offer label. Any other type is a credit:
 * green, with the type text shown as the offer label. The ride id stays visible only for
 * "utillized" and "refund". The creation date is shown as a short month-day label, and Arabic
 * users get a separate row layout chosen when holders are created.
 */
package com.fenrofen.Application.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.Application.Model.CreditHistoryModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;

import java.util.ArrayList;

public class AdapterCreditHistory extends RecyclerView.Adapter<AdapterCreditHistory.MyViewHolder> {

    Context context;
    AppCompatActivity activity;
    ArrayList<CreditHistoryModel.UserHistory> arrayResult;

    public AdapterCreditHistory(Context context, ArrayList<CreditHistoryModel.UserHistory> arrayResult) {

        this.context = context;
        this.arrayResult = arrayResult;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView;
        // The layout is chosen per holder, so every holder created under one language keeps that
        // layout.
        String lang = Content.getUserLangName(context);
        if (lang.equals("ar"))
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_credits_ar, parent, false);
        else
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_credits, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        CreditHistoryModel.UserHistory creditData = arrayResult.get(position);
        String offerName = creditData.getTransaction_type();

        // The ride id is made visible on every bind because holders are reused. The credit branch
        // then hides it again unless the type is "refund".
        holder.txt_credit_rideID.setVisibility(View.VISIBLE);
        // The comparison is exact and case-sensitive, so this literal must match the
        // transaction_type string exactly as it arrives.
        if (offerName.equals("utillized")) {

            holder.txt_credit_title.setText(R.string.str_amount_debited);
            holder.txt_price_credit.setTextColor(context.getResources().getColor(R.color.orange));
            holder.txt_credit_offer.setVisibility(View.GONE);

        } else {
            holder.txt_credit_title.setText(R.string.str_amount_credited);
            holder.txt_price_credit.setTextColor(context.getResources().getColor(R.color.green));
            holder.txt_credit_offer.setVisibility(View.VISIBLE);
            holder.txt_credit_offer.setText(offerName);
            // "refund" is the only credit type that keeps its ride id, e.g. a refund row shows
            // both the offer label "refund" and the ride id.
            if (!offerName.equals("refund"))
                holder.txt_credit_rideID.setVisibility(View.GONE);
        }

        holder.txt_credit_rideID.setText(creditData.getRide_id());
        holder.txt_price_credit.setText(creditData.getCredits());

        // An empty created_date leaves the time label as it was. Otherwise the converted
        // "yyyy-MM-dd HH:mm:ss" text is split on whitespace into date and time, and it must
        // contain a space or driverDate[1] throws ArrayIndexOutOfBoundsException.
        if (creditData.getCreated_date().length() > 0) {

            String dateTime = Content.getDateCurrentTimeZone(creditData.getCreated_date(), "yyyy-MM-dd HH:mm:ss");
            String driverDate[] = dateTime.split("\\s");
            // "MMM dd" renders the label as an abbreviated month name followed by the day of the
            // month.
            Content.setDateTimeFormatForList(driverDate[0], driverDate[1], holder.txt_credit_time, "MMM dd");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayResult.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_credit_title, txt_credit_offer, txt_credit_time, txt_credit_rideID, txt_price_credit;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_credit_title = itemView.findViewById(R.id.txt_credit_title);
            txt_credit_offer = itemView.findViewById(R.id.txt_credit_offer);
            txt_credit_time = itemView.findViewById(R.id.txt_credit_time);
            txt_credit_rideID = itemView.findViewById(R.id.txt_credit_rideID);
            txt_price_credit = itemView.findViewById(R.id.txt_price_credit);
        }
    }
}
