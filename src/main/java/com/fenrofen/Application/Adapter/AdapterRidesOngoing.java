/*
 * Shows a user's ongoing bookings in one of two row forms, chosen by adapterRideType for the whole
 * list. Ride rows show a static route map, car, fare, payment mode, date and drop-off. Parcel rows
 * show the other party's name and address, order time, drop-off window and total. Holders are
 * created and cast by the current type, so setAdapterRideType must be called before the list
 * builds its rows. Tapping a row goes through its track label to NewOnRidePickUpActivity, with a
 * screen type taken from the ride status. Parcel cancel and location taps go through this
 * adapter's onClick to the listener set with setOnClickListener.
 */
package com.fenrofen.Application.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.fenrofen.Application.Activity.NewOnRidePickUpActivity;
import com.fenrofen.Application.Model.OnGoingRideModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.DrawPathOnStaticMap;
import com.fenrofen.Services.PolyUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

public class AdapterRidesOngoing extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    Context context;
    ArrayList<OnGoingRideModel> arrayResult;
    private RelativeLayout relativeMain;
    Activity activity;
    /**
     * Shared across all rows and overwritten on each pool-ride bind, so they only hold the most
     * recently bound pool ride.
     */
    private LatLng pickUpLatLng;
    private LatLng dropOffLatLng;
    ArrayList<LatLng> points = new ArrayList<>();
    /**
     * "ride" selects ride rows; any other value selects parcel rows.
     */
    private String adapterRideType = "ride";
    private String parcel_booking_type = "";

    public AdapterRidesOngoing(Activity context, ArrayList<OnGoingRideModel> arrayResult, RelativeLayout relativeMain) {
        this.context = context;
        this.arrayResult = arrayResult;
        this.relativeMain = relativeMain;
        this.activity = context;
    }

    /**
     * Turns the tapped view's id into an action string and passes on the position stored in its
     * tag. Only the parcel rows register this handler. setOnClickListener must have been called
     * first, or this throws NullPointerException.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgLocation) {
            onClickListener.onClickListener(v, (Integer) v.getTag(), "change_location");
        } else if (v.getId() == R.id.txt_btn_cancel) {
            onClickListener.onClickListener(v, (Integer) v.getTag(), "cancel_ride");
        }
    }

    OnClickListener onClickListener;

    public interface OnClickListener {
        void onClickListener(View view, int position, String action);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Holder for ride rows; its constructor also mirrors the layout once when the user language is
     * Arabic.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtRideId;
        TextView txtDateTime;
        TextView txtCarName;
        TextView txtPaymentValue;
        TextView txtPaymentMode;
        ImageView imgMap;
        TextView txtTrack;
        LinearLayout linearTop;
        LinearLayout linearBottom;
        TextView txtDropOffValue;
        ImageView imgDropOff;
        RelativeLayout itemMain;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemMain = itemView.findViewById(R.id.main);
            imgMap = itemView.findViewById(R.id.map_img);
            txtRideId = itemView.findViewById(R.id.txt_ride_id);
            linearBottom = itemView.findViewById(R.id.linear_bottom);
            txtDateTime = itemView.findViewById(R.id.txt_time);
            txtCarName = itemView.findViewById(R.id.txt_car_name);
            txtPaymentValue = itemView.findViewById(R.id.txt_payment_value);
            txtPaymentMode = itemView.findViewById(R.id.txt_payment_mode);
            linearTop = itemView.findViewById(R.id.linear_top);
            txtTrack = itemView.findViewById(R.id.txt_track);
            // The track label is hidden in ride rows, but its click listener still runs through
            // performClick when the whole row is tapped.
            txtTrack.setVisibility(View.GONE);
            txtDropOffValue = itemView.findViewById(R.id.txt_drop_off_point_value);
            imgDropOff = itemView.findViewById(R.id.img_drop_off);

            // Mirror the row layout for right-to-left (Arabic) display
            if (Content.getUserLangName(context).equalsIgnoreCase("ar")) {
                // Reverses the first two children of the bottom strip: children [A, B] become [B,
                // A]. It needs at least two children, and any child after the second is not
                // re-added.
                int count = linearBottom.getChildCount();
                View[] views = new View[count];
                for (int i = 0; i < count; i++) {
                    views[i] = linearBottom.getChildAt(i);
                }
                linearBottom.removeAllViews();
                linearBottom.addView(views[1]);
                linearBottom.addView(views[0]);

                txtDateTime.setGravity(Gravity.RIGHT);
                txtCarName.setGravity(Gravity.RIGHT);
                txtPaymentValue.setGravity(Gravity.LEFT);
                txtPaymentMode.setGravity(Gravity.LEFT);

                // Reverses three children of the top strip: [A, B, C] becomes [C, B, A]. It needs
                // at least three children, and any further children are not re-added.
                int count2 = linearTop.getChildCount();
                View[] views2 = new View[count2];
                for (int i = 0; i < count2; i++) {
                    views2[i] = linearTop.getChildAt(i);
                }
                linearTop.removeAllViews();
                linearTop.addView(views2[2]);
                linearTop.addView(views2[1]);
                linearTop.addView(views2[0]);

                txtTrack.setGravity(Gravity.LEFT);
                txtDropOffValue.setGravity(Gravity.RIGHT);
                // Flips the drop-off icon horizontally so it points the other way in right-to-left
                // rows.
                imgDropOff.setScaleX(-1);
            }
        }
    }

    /**
     * Holder for parcel rows; this holder does no Arabic mirroring.
     */
    public class MyViewHolderParcel extends RecyclerView.ViewHolder {
        CardView card_view;
        LinearLayout linearBottom;
        ImageView imgLocation;
        TextView txt_business_name;
        TextView txt_order_status;
        TextView txt_business_address;
        TextView txt_track;
        TextView txt_value_ordered_on;
        TextView txt_value_dropoff_time;
        TextView txt_total_value;
        TextView txt_btn_cancel;

        private MyViewHolderParcel(View itemView) {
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

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type argument is not used; every holder follows adapterRideType as it is at
        // creation time.
        if (adapterRideType.equals("ride")) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ride_ongoing, viewGroup, false);
            return new AdapterRidesOngoing.MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_new_deliver_sender, viewGroup, false);
            return new AdapterRidesOngoing.MyViewHolderParcel(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int i) {
        final OnGoingRideModel item = arrayResult.get(i);
        // The holder was created under the same type check, so the cast matches only if
        // adapterRideType has not changed since the holders were made.
        if (adapterRideType.equals("ride")) {
            final AdapterRidesOngoing.MyViewHolder holder = (AdapterRidesOngoing.MyViewHolder) viewHolder;
            holder.txtRideId.setText(item.getRide_id());

            // Coordinates are parsed with Double.valueOf; a value that is not a number throws
            // NumberFormatException and stops the bind.
            LatLng sourceLatLng = new LatLng(Double.valueOf(item.getPickup_lat()), Double.valueOf(item.getPickup_long()));
            LatLng dstLatLng = new LatLng(Double.valueOf(item.getDropoff_lat()), Double.valueOf(item.getDropoff_long()));
            // Map size is 330 by 70 dp converted to whole pixels; at density 2.0 this gives
            // "660x140".
            String sizeStr = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 330, context.getResources().getDisplayMetrics()) + "x" + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, context.getResources().getDisplayMetrics()));
            // Any service code other than "pool", including an empty one, draws the route through
            // DrawPathOnStaticMap; pool rides get an arc instead.
            if (item.getService_code().equalsIgnoreCase("") || !item.getService_code().equalsIgnoreCase("pool")) {
                new DrawPathOnStaticMap(context, sourceLatLng, dstLatLng, holder.imgMap, sizeStr);
            } else {
                pickUpLatLng = new LatLng(Double.valueOf(item.getPickup_lat()), Double.valueOf(item.getPickup_long()));
                dropOffLatLng = new LatLng(Double.valueOf(item.getDropoff_lat()), Double.valueOf(item.getDropoff_long()));

                // Arc points between pickup and drop-off are encoded as a polyline, then
                // URL-encoded so the result can sit inside the static map URL.
                ArrayList<LatLng> arcArrayList = Content.getArcPoints(pickUpLatLng, dropOffLatLng);

                try {
                    String source = pickUpLatLng.latitude + "," + pickUpLatLng.longitude;
                    String dest = dropOffLatLng.latitude + "," + dropOffLatLng.longitude;
                    String polylineStr = PolyUtil.encode(arcArrayList);
                    polylineStr = URLEncoder.encode(polylineStr, "UTF-8");
                    String staticMapFinalURL = Content.getStaticMapUrl(context, source, dest, sizeStr, polylineStr);
                    Picasso.get().load(staticMapFinalURL).into(holder.imgMap);
                } catch (Exception e) {
                }
            }

            holder.txtCarName.setText(item.getModel_name());
            holder.txtPaymentValue.setText(item.getApprox_fare_amt());
            // Payment codes: "0" is cash, "1" is card, "2" is PayPal. Any other value clears the
            // text.
            if (item.getPayment_method().equalsIgnoreCase("0")) {
                holder.txtPaymentMode.setText(context.getString(R.string.cash));
            } else if (item.getPayment_method().equalsIgnoreCase("1")) {
                holder.txtPaymentMode.setText(context.getString(R.string.card));
            } else if (item.getPayment_method().equalsIgnoreCase("2")) {
                holder.txtPaymentMode.setText(context.getString(R.string.paypal));
            } else {
                holder.txtPaymentMode.setText("");
            }
            // created_on is split on whitespace into a date and a time. An empty value skips the
            // line, but a value with no whitespace throws ArrayIndexOutOfBoundsException at the
            // time part.
            if (item.getCreated_on().toString().length() > 0) {
                String[] separated = item.getCreated_on().split("\\s");
                String date = separated[0];
                String time = separated[1];
                Content.setDateTimeFormatForList(date, time, holder.txtDateTime, "MMM dd");
            }
            holder.txtDropOffValue.setText(item.getDropoff_location());
            holder.txtTrack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Status "4" or "5" opens the driver-on-the-way view and forwards that status,
                    // "1" opens start_trip, and "7" opens the drop-point view. Any other status
                    // does nothing. Request code 5 returns the result to the host activity, which
                    // must be an AppCompatActivity for the cast to succeed.
                    if (item.getRide_status().equals("4") || item.getRide_status().equals("5")) {
                        Intent intent = new Intent(context, NewOnRidePickUpActivity.class);
                        intent.putExtra("type", "driver_on_the_way");
                        intent.putExtra("ride_request_id", item.getRide_request_id());
                        intent.putExtra("ride_status", item.getRide_status());
                        ((AppCompatActivity) context).startActivityForResult(intent, 5);
                    } else if (item.getRide_status().equals("1")) {
                        Intent intent = new Intent(context, NewOnRidePickUpActivity.class);
                        intent.putExtra("type", "start_trip");
                        intent.putExtra("ride_status", "1");
                        intent.putExtra("ride_request_id", item.getRide_request_id());
                        ((AppCompatActivity) context).startActivityForResult(intent, 5);
                    } else if (item.getRide_status().equals("7")) {
                        Intent intent = new Intent(activity, NewOnRidePickUpActivity.class);
                        intent.putExtra("type", "driver_at_drop_point");
                        intent.putExtra("ride_request_id", item.getRide_request_id());
                        intent.putExtra("ride_status", "7");
                        ((AppCompatActivity) activity).startActivityForResult(intent, 5);
                    }
                }
            });

            holder.itemMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the row acts as a tap on the track label.
                    holder.txtTrack.performClick();
                }
            });
        } else {
            final AdapterRidesOngoing.MyViewHolderParcel holder = (MyViewHolderParcel) viewHolder;
            // The type is compared with the localized receiver string, so the value given to
            // setAdapterRideType must match that text in the current locale. A match shows the
            // sender and pickup point; any other parcel type shows the receiver and drop-off
            // point.
            if (adapterRideType.equalsIgnoreCase(activity.getResources().getString(R.string.receiver))) {
                holder.txt_business_name.setText(item.getSender_name());
                holder.txt_business_address.setText(item.getPickup_location());
            } else {
                holder.txt_business_name.setText(item.getReceiver_name());
                holder.txt_business_address.setText(item.getDropoff_location());
            }

            // Visibility is set on every bind because holders are recycled between rows.
            holder.txt_order_status.setVisibility(View.GONE);
            holder.txt_track.setVisibility(View.VISIBLE);
            holder.linearBottom.setVisibility(View.VISIBLE);


            holder.txt_total_value.setText(item.getApprox_fare_amt());
            holder.txt_value_ordered_on.setText(item.getCreated_on());
            // The drop-off window is shown as "start - end" from the two raw values.
            holder.txt_value_dropoff_time.setText(item.getDrop_off_start_date_time() + " - " + item.getDrop_off_end_date_time());

            holder.txt_track.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Parcel rows handle only statuses "4", "5" and "1"; a status of "7" opens
                    // nothing here.
                    if (item.getRide_status().equals("4") || item.getRide_status().equals("5")) {
                        Intent intent = new Intent(context, NewOnRidePickUpActivity.class);
                        intent.putExtra("type", "driver_on_the_way");
                        intent.putExtra("ride_request_id", item.getRide_request_id());
                        intent.putExtra("ride_status", item.getRide_status());
                        ((AppCompatActivity) context).startActivityForResult(intent, 5);
                    } else if (item.getRide_status().equals("1")) {
                        Intent intent = new Intent(context, NewOnRidePickUpActivity.class);
                        intent.putExtra("type", "start_trip");
                        intent.putExtra("ride_status", "1");
                        intent.putExtra("ride_request_id", item.getRide_request_id());
                        ((AppCompatActivity) context).startActivityForResult(intent, 5);
                    }
                }
            });

            // These tags hold the bound position that onClick passes on with the action string.
            holder.txt_btn_cancel.setTag(i);
            holder.imgLocation.setTag(i);

            holder.txt_btn_cancel.setOnClickListener(this);
            holder.imgLocation.setOnClickListener(this);


            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the card acts as a tap on the track label.
                    holder.txt_track.performClick();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return arrayResult.size();
    }

    /**
     * Only takes effect for holders created after the call; rows already built keep their holder
     * class.
     */
    public void setAdapterRideType(String rideType) {
        adapterRideType = rideType;
    }

    public void setParcelBookingType(String rideType) {
        parcel_booking_type = rideType;
    }
}
