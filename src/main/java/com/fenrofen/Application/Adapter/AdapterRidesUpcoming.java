/*
 * Fills RecyclerView rows from a list of upcoming ride records and launches the screens for each
 * ride. In "ride" mode a row shows pickup, drop-off, ids, approximate fare, payment mode and date.
 * Statuses "4", "5" and "1" get a highlighted theme with a track button, while other statuses
 * restore the colors and backgrounds saved when the holder was built and may show a cancel button.
 * The cancel button opens a confirmation dialog that starts CancelTripResonseActivity with request
 * code 2, and a row tap opens RideDetailUpcomingActivity with code 1 for status "0" or else runs
 * the track handler, which starts NewOnRidePickUpActivity with code 5. Any other mode inflates a
 * delivery layout that onBindViewHolder does not fill, so mode and booking type should be set
 * before rows are created and bound.
 */
package com.fenrofen.Application.Adapter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.Application.Activity.CancelTripResonseActivity;
import com.fenrofen.Application.Activity.NewOnRidePickUpActivity;
import com.fenrofen.Application.Activity.RideDetailUpcomingActivity;
import com.fenrofen.Application.Model.UpcomingRideModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;

import java.util.ArrayList;

public class AdapterRidesUpcoming extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Used to inflate, read resources and start screens for a result; the track handler also casts
     * it to AppCompatActivity, so that is what callers must pass.
     */
    FragmentActivity activity;
    ArrayList<UpcomingRideModel> arrayResult;
    /**
     * Null until setOnClickListener is called; onClick dereferences it without a check.
     */
    OnClickListener onClickListener;
    /**
     * An empty string means no booking type; a value equal, ignoring case, to the receiver string
     * keeps the cancel button hidden on every row.
     */
    private String parcel_booking_type = "";
    private String adapterRideType = "ride";
    private RelativeLayout relativeMain;

    public AdapterRidesUpcoming(FragmentActivity activity, ArrayList<UpcomingRideModel> list, RelativeLayout relativeMain) {
        this.activity = activity;
        this.arrayResult = list;
        this.relativeMain = relativeMain;
    }

    @Override
    public void onClick(View view) {
        // Routes clicks by view id: imgLocation reports "change_location" and txt_btn_cancel
        // reports "cancel_ride", with the position read from the view's tag, which must hold an
        // Integer. Views with other ids are ignored.
        if (view.getId() == R.id.imgLocation)
            onClickListener.onClickListener(view, (Integer) view.getTag(), "change_location");
        else if (view.getId() == R.id.txt_btn_cancel)
            onClickListener.onClickListener(view, (Integer) view.getTag(), "cancel_ride");
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    /**
     * viewType is not used, so all rows take the layout of the current mode; both layouts are
     * turned right-to-left for Arabic.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        View view;
        if (adapterRideType.equals("ride")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ride_upcoming, parent, false);
            if (Content.getString(activity, Content.USER_LANG).equals("ar")) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            viewHolder = new MyViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_deliver_sender, parent, false);
            if (Content.getString(activity, Content.USER_LANG).equals("ar")) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            viewHolder = new MyViewHolderParcel(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The list is the caller's own object and position indexes it directly; an empty list
        // binds nothing.
        if (arrayResult.size() > 0) {
            final UpcomingRideModel item = arrayResult.get(position);

            if (adapterRideType.equals("ride")) {
                final MyViewHolder myViewHolder = (MyViewHolder) holder;

                // When the booking type equals the receiver string, the cancel button is hidden.
                // No branch in this block shows it again, and the status branch further down keeps
                // it hidden.
                if (!parcel_booking_type.equalsIgnoreCase("")) {
                    if (parcel_booking_type.equalsIgnoreCase(activity.getResources().getString(R.string.receiver))) {
                        myViewHolder.imgBtnCancel.setVisibility(View.GONE);
                    }

                }

                myViewHolder.txtPickUpValue.setText(item.getPickup_location());
                myViewHolder.txtDropOffValue.setText(item.getDropoff_location());
                myViewHolder.txtRideId.setText(item.getRide_id());
                myViewHolder.txtCarName.setText(item.getModel_name());
                // The upcoming row shows the approximate fare.
                myViewHolder.txtPaymentValue.setText(item.getApprox_fare_amt());

                // Codes "0", "1" and "2" map to cash, card and PayPal; any other code sets
                // nothing, leaving the text of a recycled row.
                if (item.getPayment_method().equalsIgnoreCase("0")) {
                    myViewHolder.txtPaymentMode.setText(activity.getString(R.string.cash));
                } else if (item.getPayment_method().equalsIgnoreCase("1")) {
                    myViewHolder.txtPaymentMode.setText(activity.getString(R.string.card));
                } else if (item.getPayment_method().equalsIgnoreCase("2")) {
                    myViewHolder.txtPaymentMode.setText(activity.getString(R.string.paypal));
                }


                // 4, 5 = driver on the way, 1 = trip started: these rides can be tracked
                if (item.getRide_status().equals("4") || item.getRide_status().equals("5") || item.getRide_status().equals("1")) {
                    // Tracked theme: white icons and text on the btn_color background, except the
                    // ride id, which takes text_primary. Every text color set here must also be in
                    // themedTexts so the other branch can undo it on a recycled row.
                    myViewHolder.imgPickUp.setColorFilter(activity.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                    myViewHolder.imgDropOff.setColorFilter(activity.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                    myViewHolder.imgBtnCancel.setVisibility(View.GONE);
                    myViewHolder.imgTrack.setVisibility(View.VISIBLE);
                    myViewHolder.linearItemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.btn_color));
                    myViewHolder.txtRideId.setTextColor(ContextCompat.getColor(activity, R.color.text_primary));
                    myViewHolder.txtDropOffValue.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    myViewHolder.txtPickUpValue.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    myViewHolder.txtDateTime.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    myViewHolder.txtCarName.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    myViewHolder.txtPaymentMode.setTextColor(ContextCompat.getColor(activity, R.color.white));
                    myViewHolder.txtPaymentValue.setTextColor(ContextCompat.getColor(activity, R.color.white));

                    myViewHolder.view_vertical.setBackground(activity.getResources().getDrawable(R.drawable.ic_vertical_white_dotted_line));
                    // A new ColorDrawable is built on each bind for the elevation view; the other
                    // branch puts back the drawable saved in the holder.
                    myViewHolder.view_elevation.setBackground(new ColorDrawable(Color.parseColor("#f5f5f5")));
                } else {
                    myViewHolder.imgPickUp.setColorFilter(activity.getResources().getColor(R.color.btn_color), PorterDuff.Mode.SRC_IN);
                    myViewHolder.imgDropOff.setColorFilter(activity.getResources().getColor(R.color.btn_color), PorterDuff.Mode.SRC_IN);
                    // This shows the cancel button for rides that are not tracked, except for
                    // the receiver booking type, which keeps it hidden.
                    myViewHolder.imgBtnCancel.setVisibility(parcel_booking_type.equalsIgnoreCase(activity.getResources().getString(R.string.receiver)) ? View.GONE : View.VISIBLE);
                    myViewHolder.imgTrack.setVisibility(View.GONE);
                    myViewHolder.linearItemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_grey));
                    // Restores the colors read when the holder was built. A holder first bound to
                    // a status "4" row and then to a status "0" row would otherwise keep white
                    // text on the light grey background.
                    for (int i = 0; i < myViewHolder.themedTexts.length; i++) {
                        myViewHolder.themedTexts[i].setTextColor(myViewHolder.defaultTextColors[i]);
                    }
                    myViewHolder.view_vertical.setBackground(myViewHolder.defaultVertical);
                    myViewHolder.view_elevation.setBackground(myViewHolder.defaultElevation);
                }


                // A non-empty created_on must hold a date, whitespace and a time, since
                // dateAndTime[1] is read without a length check; "2020-01-01 10:30:00" gives
                // "2020-01-01" and "10:30:00".
                if (item.getCreated_on().toString().length() > 0) {
                    String[] dateAndTime = item.getCreated_on().split("\\s");

                    Content.setDateTimeFormatForList(dateAndTime[0], dateAndTime[1], myViewHolder.txtDateTime, "MMM dd");
                }

                // The dialog gets the request id and ride type captured at bind time; the size
                // check only skips it when the list is empty.
                myViewHolder.imgBtnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (arrayResult.size() > 0) {
                            generateCancelDialog(item.getRide_request_id(), item.getRide_type());
                        }

                    }
                });

                myViewHolder.linearItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only status "0" opens the detail screen, with request code 1. Every
                        // other status goes through performClick, which calls the track listener
                        // below directly, so a status "7" row reaches the pickup screen from a row
                        // tap although its track button is hidden.
                        if (item.getRide_status().equals("0")) {
                            Intent in = new Intent(activity, RideDetailUpcomingActivity.class);
                            in.putExtra("ride_request_id", item.getRide_request_id());
                            activity.startActivityForResult(in, 1);
                        } else {
                            myViewHolder.imgTrack.performClick();
                        }
                    }
                });


                myViewHolder.imgTrack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Statuses "4" and "5" open the pickup screen as "driver_on_the_way" with
                        // the row's own status, "1" as "start_trip" and "7" as
                        // "driver_at_drop_point"; all use request code 5, and any other status
                        // does nothing.
                        if (item.getRide_status().equals("4") || item.getRide_status().equals("5")) {
                            Intent intent = new Intent(activity, NewOnRidePickUpActivity.class);
                            intent.putExtra("type", "driver_on_the_way");
                            intent.putExtra("ride_request_id", item.getRide_request_id());
                            intent.putExtra("ride_status", item.getRide_status());
                            ((AppCompatActivity) activity).startActivityForResult(intent, 5);
                        } else if (item.getRide_status().equals("1")) {
                            Intent intent = new Intent(activity, NewOnRidePickUpActivity.class);
                            intent.putExtra("type", "start_trip");
                            intent.putExtra("ride_status", "1");
                            intent.putExtra("ride_request_id", item.getRide_request_id());
                            ((AppCompatActivity) activity).startActivityForResult(intent, 5);
                        } else if (item.getRide_status().equals("7")) {
                            Intent intent = new Intent(activity, NewOnRidePickUpActivity.class);
                            intent.putExtra("type", "driver_at_drop_point");
                            intent.putExtra("ride_request_id", item.getRide_request_id());
                            intent.putExtra("ride_status", "7");
                            ((AppCompatActivity) activity).startActivityForResult(intent, 5);
                        }

                    }
                });

            }
        }
    }

    /**
     * Size of the caller's list when RecyclerView asks.
     */
    @Override
    public int getItemCount() {
        return arrayResult.size();
    }


    // This is your ViewHolder class that helps to populate data to the view
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearItemView;
        TextView txtRideId;

        LinearLayout linearBottom;

        TextView txtDateTime;
        TextView txtCarName;
        TextView txtPaymentValue;
        TextView txtPaymentMode;
        ImageView imgTrack;
        View view_vertical, view_elevation;
        /**
         * themedTexts[i] and defaultTextColors[i] belong together: the text views the tracked
         * theme recolors, and their colors from the layout.
         */
        TextView[] themedTexts;
        ColorStateList[] defaultTextColors;
        /**
         * Backgrounds of view_vertical and view_elevation as inflated, put back when a row is not
         * tracked.
         */
        Drawable defaultVertical, defaultElevation;

        LinearLayout linearPickUp;
        TextView txtPickUpValue;
        ImageView imgPickUp;
        ImageView imgBtnCancel;

        LinearLayout linearDropOff;
        TextView txtDropOffValue;
        ImageView imgDropOff;

        public MyViewHolder(View itemView) {
            super(itemView);

            linearItemView = itemView.findViewById(R.id.linear_upcoming);

            txtRideId = itemView.findViewById(R.id.txt_ride_id);

            linearBottom = itemView.findViewById(R.id.linear_bottom);

            txtDateTime = itemView.findViewById(R.id.txt_time);
            txtCarName = itemView.findViewById(R.id.txt_car_name);
            txtPaymentValue = itemView.findViewById(R.id.txt_payment_value);
            txtPaymentMode = itemView.findViewById(R.id.txt_payment_mode);
            imgTrack = itemView.findViewById(R.id.img_btn_track);

            view_vertical = itemView.findViewById(R.id.view_vertical);

            view_elevation = itemView.findViewById(R.id.view_elevation);

            imgBtnCancel = itemView.findViewById(R.id.img_btn_cancel);

            linearPickUp = itemView.findViewById(R.id.linear_pick_up);
            imgPickUp = itemView.findViewById(R.id.img_pick_up);
            txtPickUpValue = itemView.findViewById(R.id.txt_pick_up_point_value);

            linearDropOff = itemView.findViewById(R.id.linear_drop_off);
            imgDropOff = itemView.findViewById(R.id.img_drop_off);
            txtDropOffValue = itemView.findViewById(R.id.txt_drop_off_point_value);

            // Must list exactly the text views recolored in the tracked branch of
            // onBindViewHolder, since the reset loop walks only this array.
            themedTexts = new TextView[]{txtRideId, txtDropOffValue, txtPickUpValue, txtDateTime, txtCarName, txtPaymentMode, txtPaymentValue};
            defaultTextColors = new ColorStateList[themedTexts.length];
            // Colors are read here, before any bind, so they are the inflated layout's values and
            // not a previous row's theme.
            for (int i = 0; i < themedTexts.length; i++) {
                defaultTextColors[i] = themedTexts[i].getTextColors();
            }
            defaultVertical = view_vertical.getBackground();
            defaultElevation = view_elevation.getBackground();
        }
    }

    /**
     * Holder for the delivery layout; it only looks up views, which onBindViewHolder does not
     * fill.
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


    public interface OnClickListener {
        /**
         * position comes from the clicked view's Integer tag and type is "change_location" or
         * "cancel_ride", as sent by onClick.
         */
        void onClickListener(View view, int position, String type);
    }

    /**
     * Builds and shows a yes/no dialog from a custom layout. Only "ride" as ride_type gives the
     * ride wording; any other value uses the delivery wording. Yes starts
     * CancelTripResonseActivity for result with code 2, passing the request id and an empty
     * class_name; No only closes the dialog.
     */
    public void generateCancelDialog(final String ride_request_id, String ride_type) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View dialogView;
        // Picks the Arabic layout through getUserLangName, a different Content lookup from the
        // USER_LANG read in onCreateViewHolder.
        if (Content.getUserLangName(activity).equalsIgnoreCase("ar")) {
            dialogView = layoutInflater.inflate(R.layout.popup_close_ar, null);
        } else {
            dialogView = layoutInflater.inflate(R.layout.popup_close, null);
        }

        builder.setView(dialogView);
        // The dialog is created before the listeners are set so both can capture and dismiss it.
        final AlertDialog alertDialog = builder.create();

        final TextView txtDesc = dialogView.findViewById(R.id.txt_desc);

        final TextView txtOk = dialogView.findViewById(R.id.txt_ok);
        final TextView txtCancel = dialogView.findViewById(R.id.txt_cancel);

        if (ride_type.equals("ride")) {
            txtDesc.setText(activity.getString(R.string.do_u_want_to_cancel_this_ride));
        } else {
            txtDesc.setText(activity.getString(R.string.are_you_sure_you_want_to_cancel_delivery));

        }

        txtCancel.setText(activity.getString(R.string.no));
        txtOk.setText(activity.getString(R.string.yes));


        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, CancelTripResonseActivity.class);
                intent.putExtra("ride_request_id", ride_request_id);
                intent.putExtra("class_name", "");
                // The cancel screen is started before the dialog closes; its result returns to the
                // activity with request code 2.
                activity.startActivityForResult(intent, 2);
                alertDialog.dismiss();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Read on every bind, so a change shows only on rows bound afterwards.
     */
    public void setParcelBookingType(String val) {
        this.parcel_booking_type = val;
    }

    public void setAdapterRideType(String rideType) {
        // Call before rows are created: existing holders keep the class of the old mode, while
        // onBindViewHolder casts to MyViewHolder in "ride" mode.
        adapterRideType = rideType;
    }
}
