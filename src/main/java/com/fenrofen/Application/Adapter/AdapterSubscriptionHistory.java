/*
 * Shows the user's subscriptions read-only, each row giving the plan's localized title,
 * description, price and its active period. The list comes in through the constructor. Rows are
 * mirrored right to left when the stored user language is "ar", and no click handling is bound to
 * rows.
 */
package com.fenrofen.Application.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.Application.Model.SubscriptionHistoryModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;

import java.util.ArrayList;

public class AdapterSubscriptionHistory extends RecyclerView.Adapter<AdapterSubscriptionHistory.MyViewHolder> {
    Activity context;
    ArrayList<SubscriptionHistoryModel> subscriptionList;
    AdapterSubscription.OnClickListener onClickListener;

    public AdapterSubscriptionHistory(Activity context, ArrayList<SubscriptionHistoryModel> subscriptionList) {
        this.context = context;
        this.subscriptionList = subscriptionList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView txtSubscriptionName, txtSubscriptionDesc, txtSubscriptionPrice, txtDate;

        public MyViewHolder(View view) {
            super(view);
            txtSubscriptionName = view.findViewById(R.id.txt_subscription_name);
            txtSubscriptionDesc = view.findViewById(R.id.txt_subscription_plan_desc);
            txtSubscriptionPrice = view.findViewById(R.id.txt_price_for_subscription_plan);
            txtDate = view.findViewById(R.id.txt_date);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_subscribed_plan, parent, false);

        // Content.getString is given the Activity as its context. The direction is set once when
        // the row view is created, so recycled rows keep it.
        if (com.fenrofen.Services.Content.getString(context, com.fenrofen.Services.Content.USER_LANG).equals("ar")) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        return new AdapterSubscriptionHistory.MyViewHolder(view);


    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        SubscriptionHistoryModel subscription = subscriptionList.get(position);

        holder.txtSubscriptionName.setText(subscription.getLang_subscription_title());
        holder.txtSubscriptionDesc.setText(subscription.getLang_subscription_description());
        holder.txtSubscriptionPrice.setText(subscription.getPrice());
        // The period is built as the start date, a spaced hyphen, then the end date, each exactly
        // as the model returns it. Java string concatenation turns a null date into the text null.
        holder.txtDate.setText(subscription.getSubscription_start_date() + " - " + subscription.getSubscription_end_date());
    }

    @Override
    public int getItemCount() {
        return subscriptionList.size();
    }
}
