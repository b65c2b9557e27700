/*
 * Fills RecyclerView rows from a list of past ride records, with the row layout picked by a mode
 * string that defaults to "ride". In that mode each row shows ride id, car name, fare, payment
 * mode and date. It switches between the payment fields and a cancelled label by ride status, and
 * a tap opens RideDetailsActivity with the request id and polyline. Any other mode inflates a
 * delivery layout whose holder only looks up its views, and onBindViewHolder fills rows only in
 * "ride" mode. Set the mode before the list creates rows, because onCreateViewHolder picks the
 * holder class from it and the bind step casts to MyViewHolder.
 */
package com.fenrofen.Application.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.Application.Activity.RideDetailsActivity;
import com.fenrofen.Application.Model.PastRideModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;

import java.util.ArrayList;

public class AdapterRidesPast extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<PastRideModel> arrayResult;
    private String parcel_booking_type = "";
    /**
     * Mode read by both onCreateViewHolder and onBindViewHolder; "ride" is compared
     * case-sensitively, and any other value selects the delivery layout.
     */
    private String adapterRideType = "ride";
    private RelativeLayout relativeMain;

    public AdapterRidesPast(Context activity, ArrayList<PastRideModel> arrayResult, RelativeLayout relativeMain) {
        this.context = activity;
        this.arrayResult = arrayResult;
        this.relativeMain = relativeMain;
    }


    /**
     * viewType is not used: every row gets the layout of the current mode, so all holders are of
     * one class while the mode stays the same.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        View view;
        if (adapterRideType.equals("ride")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ride_past, parent, false);

            // Arabic users get a right-to-left row, set once on each newly inflated row; recycled
            // rows keep the direction they were given.
            if (Content.getString(context, Content.USER_LANG).equals("ar")) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }

            viewHolder = new MyViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_deliver_sender, parent, false);
            viewHolder = new MyViewHolderParcel(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The adapter keeps the caller's list object, so position indexes straight into it; with
        // an empty list nothing is bound.
        if (arrayResult.size() > 0) {

            final PastRideModel item = arrayResult.get(position);

            if (adapterRideType.equals("ride")) {
                final MyViewHolder myViewHolder = (MyViewHolder) holder;

                myViewHolder.txtRideId.setText(item.getRide_id());
                // The server value can be the literal text "null", which is not shown here. The
                // car name is cleared then.
                if (!item.getModel_name().equals("null")) {
                    myViewHolder.txtCarName.setText(item.getModel_name());
                } else {
                    myViewHolder.txtCarName.setText("");
                }

                // Status "3" and "6" hide the payment fields and show the cancelled label, and
                // only "6" changes its text. For "3" the label is reset to its layout text.
                if (item.getRide_status().equalsIgnoreCase("3") || item.getRide_status().equalsIgnoreCase("6")) {
                    myViewHolder.txtCancelled.setVisibility(View.VISIBLE);
                    myViewHolder.txtPaymentMode.setVisibility(View.GONE);
                    myViewHolder.txtPaymentValue.setVisibility(View.GONE);
                    if (item.getRide_status().equalsIgnoreCase("6")) {
                        myViewHolder.txtCancelled.setText(context.getResources().getString(R.string.auto_cancel));
                    } else {
                        myViewHolder.txtCancelled.setText(myViewHolder.cancelledText);
                    }
                } else {
                    myViewHolder.txtCancelled.setVisibility(View.GONE);
                    myViewHolder.txtPaymentMode.setVisibility(View.VISIBLE);
                    myViewHolder.txtPaymentValue.setVisibility(View.VISIBLE);
                }

                myViewHolder.txtPaymentValue.setText(item.getFare_amt());

                // Payment codes "0", "1" and "2" map to cash, card and PayPal text; any other code
                // sets nothing, so a recycled row keeps the text it showed before.
                if (item.getPayment_method().equalsIgnoreCase("0")) {
                    myViewHolder.txtPaymentMode.setText(context.getString(R.string.cash));
                } else if (item.getPayment_method().equalsIgnoreCase("1")) {
                    myViewHolder.txtPaymentMode.setText(context.getString(R.string.card));
                } else if (item.getPayment_method().equalsIgnoreCase("2")) {
                    myViewHolder.txtPaymentMode.setText(context.getString(R.string.paypal));
                }


                // created_on is expected as "date time" separated by whitespace. A non-empty value
                // without a space, e.g. "2020-01-01", is shown as it is.
                if (item.getCreated_on().length() > 0) {
                    // An empty created_on skips this block and leaves the date text of a recycled
                    // row in place.
                    String[] dateAndTime = item.getCreated_on().split("\\s");

                    if (dateAndTime.length > 1) {
                        // For "2020-01-01 10:30:00" the parts are "2020-01-01" and "10:30:00",
                        // both handed to Content together with txtDateTime and the "MMM dd"
                        // pattern.
                        Content.setDateTimeFormatForList(dateAndTime[0], dateAndTime[1], myViewHolder.txtDateTime, "MMM dd");
                    } else {
                        myViewHolder.txtDateTime.setText(item.getCreated_on());
                    }
                }

                // The listener is set again on each bind, replacing the previous item's one, so it
                // captures this position's item; itemView here is the holder's own field, the view
                // with id main.
                myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, RideDetailsActivity.class);
                        intent.putExtra("ride_request_id", item.getRide_request_id());
                        intent.putExtra("polyline", item.getPolyline());
                        context.startActivity(intent);
                    }
                });


            }
        }

    }

    @Override
    public int getItemCount() {
        // Count is the size of the caller's list at the moment RecyclerView asks.
        return arrayResult.size();
    }


    // This is your ViewHolder class that helps to populate data to the view
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Hides the inherited itemView field: inside this adapter, myViewHolder.itemView is the
         * view with id main, not the row root passed to super.
         */
        RelativeLayout itemView;
        ImageView imgMap;

        LinearLayout linearBottom;

        TextView txtRideId;
        TextView txtCarName;
        TextView txtPaymentValue;
        TextView txtPaymentMode, txtCancelled;
        TextView txtDateTime;
        /**
         * Label text as inflated from the layout, read in the constructor before any bind so a
         * status "3" row can put it back after a status "6" row set the auto-cancel text.
         */
        CharSequence cancelledText;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtCancelled = itemView.findViewById(R.id.txt_cancelled);
            cancelledText = txtCancelled.getText();
            this.itemView = itemView.findViewById(R.id.main);

            imgMap = itemView.findViewById(R.id.map_img);
            linearBottom = itemView.findViewById(R.id.linear_bottom);

            txtDateTime = itemView.findViewById(R.id.txt_time);
            txtCarName = itemView.findViewById(R.id.txt_car_name);
            txtPaymentValue = itemView.findViewById(R.id.txt_payment_value);
            txtPaymentMode = itemView.findViewById(R.id.txt_payment_mode);

            txtRideId = itemView.findViewById(R.id.txt_ride_id);

        }
    }

    /**
     * Holder for the delivery layout; it only looks up views and nothing in this adapter writes to
     * them.
     */
    public class MyViewHolderParcel extends RecyclerView.ViewHolder {
        CardView card_view;
        LinearLayout linearBottom;
        ImageView imgLocation;
        TextView txt_track;
        TextView txt_business_name;
        TextView txt_order_status;
        TextView txt_business_address;
        TextView txt_value_ordered_on;
        TextView txt_value_dropoff_time;
        TextView txt_total_value;
        TextView txt_btn_cancel;

        public MyViewHolderParcel(View itemView) {
            super(itemView);


            card_view = itemView.findViewById(R.id.card_view);
            linearBottom = itemView.findViewById(R.id.linear_bottom);
            imgLocation = itemView.findViewById(R.id.imgLocation);
            txt_track = itemView.findViewById(R.id.txt_track);
            txt_business_name = itemView.findViewById(R.id.txt_business_name);
            txt_order_status = itemView.findViewById(R.id.txt_order_status);
            txt_business_address = itemView.findViewById(R.id.txt_business_address);
            txt_value_ordered_on = itemView.findViewById(R.id.txt_value_ordered_on);
            txt_value_dropoff_time = itemView.findViewById(R.id.txt_value_dropoff_time);
            txt_total_value = itemView.findViewById(R.id.txt_total_value);
            txt_btn_cancel = itemView.findViewById(R.id.txt_btn_cancel);

        }
    }

    public void setParcelBookingType(String val) {
        this.parcel_booking_type = val;
    }

    /**
     * Call before the list creates rows: holders already created keep the class of the mode they
     * were made in, and onBindViewHolder casts to MyViewHolder in "ride" mode.
     */
    public void setAdapterRideType(String rideType) {
        adapterRideType = rideType;
    }

}
