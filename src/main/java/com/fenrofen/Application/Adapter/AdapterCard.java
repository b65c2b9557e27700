/*
 * Lists saved payment cards, highlights the default one, and sends taps on a card or on its delete
 * icon to one listener along with the row position. The adapter is itself the click listener for
 * both views. Each bind stores the position in the view's tag, and onClick reads that tag back
 * before calling the OnClickListener given through setOnClickListener. The receiver tells the card
 * and the delete icon apart by the View it is passed.
 */
package com.fenrofen.Application.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.Application.Model.CardDetailModel;
import com.fenrofen.R;

import java.util.ArrayList;

public class AdapterCard extends RecyclerView.Adapter<AdapterCard.MyViewHolder> implements View.OnClickListener {

    ArrayList<CardDetailModel.Data> cardList = new ArrayList<>();
    Context context;
    OnClickListener onClickListener;


    public AdapterCard(Context context, ArrayList<CardDetailModel.Data> cardList) {
        this.context = context;
        this.cardList = cardList;

    }

    /**
     * The tag is the Integer written during binding, so the cast recovers the row position.
     * setOnClickListener must have been called before the first tap.
     */
    @Override
    public void onClick(View v) {
       onClickListener.onClickListener(v, (Integer) v.getTag());

    }

    public interface OnClickListener {
        void onClickListener(View view, int position);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final CardDetailModel.Data dataModal = cardList.get(position);
        holder.txtCardNo.setText(dataModal.getCard_number());
        // Both views carry the position because they share the one onClick, which has no other way
        // to know the row.
        holder.imgDelete.setTag(position);
        holder.llnCard.setTag(position);
        // An is_default of "1" marks the default card and paints it sky blue; any other value
        // gives grey. getIs_default must not return null here.
        if (dataModal.getIs_default().equals("1")) {
            holder.llnCard.setBackgroundColor(context.getResources().getColor(R.color.skyBlue));
        } else {
            holder.llnCard.setBackgroundColor(Color.parseColor("#919191"));
        }
        holder.imgDelete.setOnClickListener(this);
        holder.llnCard.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtCardNo;
        ImageView imgDelete;
        LinearLayout llnCard;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtCardNo = itemView.findViewById(R.id.txtCardNo);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            llnCard = itemView.findViewById(R.id.llnCard);

        }
    }

}
