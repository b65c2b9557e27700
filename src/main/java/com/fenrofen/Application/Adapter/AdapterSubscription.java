/*
 * Lists subscription plans, each row showing its localized title, description and price, with a
 * buy button. The host supplies the plan list at construction and a listener through
 * setOnClickListener. Tapping buy reaches the adapter's own onClick, which turns the button's tag
 * back into the plan's position and hands it to that listener. Rows are laid out right to left
 * when the stored user language is Arabic.
 */
package com.fenrofen.Application.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.Application.Model.SubscriptionModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;

import java.util.ArrayList;

public class AdapterSubscription extends RecyclerView.Adapter<AdapterSubscription.MyViewHolder> implements View.OnClickListener {
    Context context;
    ArrayList<SubscriptionModel.Data> subscriptionList;
    AdapterSubscription.OnClickListener onClickListener;

    @Override
    public void onClick(View view) {
        // The listener is called without a check, so it must be set before any buy button is
        // tapped; the position it receives indexes subscriptionList.
        onClickListener.onClickListener(view, (int) view.getTag());
    }

    public void setOnClickListener(final AdapterSubscription.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public AdapterSubscription(Context context, ArrayList<SubscriptionModel.Data> subscriptionList) {
        this.context = context;
        this.subscriptionList = subscriptionList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView txtSubscriptionName, txtSubscriptionDesc, txtSubscriptionPrice;
        Button btnBuy;
        CardView card_view;
        LinearLayout linearSub;

        public MyViewHolder(View view) {
            super(view);
            txtSubscriptionName = view.findViewById(R.id.txt_subscription_name);
            card_view = view.findViewById(R.id.card_view);
            txtSubscriptionDesc = view.findViewById(R.id.txt_subscription_plan_desc);
            txtSubscriptionPrice = view.findViewById(R.id.txt_price_for_subscription_plan);
            linearSub = view.findViewById(R.id.linear_second);
            btnBuy = view.findViewById(R.id.btn_buy);


        }
    }

    @Override
    public AdapterSubscription.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_subscription_plan, parent, false);

        // The language code is read once per created row view, and only the exact code "ar" flips
        // the direction. Other rows keep the inherited layout direction, and a recycled row keeps
        // whatever was set here.
        if (com.fenrofen.Services.Content.getString(context, com.fenrofen.Services.Content.USER_LANG).equals("ar")) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        return new AdapterSubscription.MyViewHolder(view);


    }

    @Override
    public void onBindViewHolder(final AdapterSubscription.MyViewHolder holder, final int position) {
        SubscriptionModel.Data subscription = subscriptionList.get(position);

        holder.txtSubscriptionName.setText(subscription.getLang_subscription_title());
        holder.txtSubscriptionDesc.setText(subscription.getLang_subscription_description());
        holder.txtSubscriptionPrice.setText(subscription.getPrice());

        // Tagging at bind time keeps the position current when a recycled holder is rebound to
        // another plan.
        holder.btnBuy.setTag(position);
        holder.btnBuy.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return subscriptionList.size();
    }

    public interface OnClickListener {
        void onClickListener(View view, int positon);

    }
}
