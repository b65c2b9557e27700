/*
 * Shows the ride service types as a horizontal strip on the home screen. Each item has its
 * localized name as a scrolling marquee, a car image, the total fare, and a highlight when
 * selected. The list lives in a static field that every constructor call overwrites. Other code
 * can therefore read the current service types through the class, and every instance displays the
 * list passed to the latest constructor.
 */
package com.fenrofen.Application.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.Application.Model.GetServiceTypeModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.View.CircleImageView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

public class HorizontalRecyclerViewAtHomeAdapter extends RecyclerView.Adapter<HorizontalRecyclerViewAtHomeAdapter.MyViewHolder> {
    /**
     * Starts as an immutable empty list, so the class reports zero items until an adapter is
     * constructed.
     */
    public static List<GetServiceTypeModel> horizontalList = Collections.emptyList();
    Activity context;

    public HorizontalRecyclerViewAtHomeAdapter(List<GetServiceTypeModel> horizontalList, Activity context) {
        this.horizontalList = horizontalList;
        this.context = context;
    }

    @Override
    public HorizontalRecyclerViewAtHomeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_home, parent, false);
        return new HorizontalRecyclerViewAtHomeAdapter.MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(HorizontalRecyclerViewAtHomeAdapter.MyViewHolder holder, final int position) {


        holder.txtCarServiceName.setText(horizontalList.get(position).getLang_service_name());

        holder.txtCarServiceName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.txtCarServiceName.setSingleLine(true);
        // The marquee scrolls only while the view is selected, which is why setSelected follows.
        // The limit of 15 stops the scrolling after fifteen repeats.
        holder.txtCarServiceName.setMarqueeRepeatLimit(15);
        holder.txtCarServiceName.setSelected(true);

        // An image is loaded only when the car image path is non-empty; otherwise the view keeps
        // whatever it already shows.
        if (!com.fenrofen.Services.Content.isEmpty(horizontalList.get(position).getCar_img())) {
            com.fenrofen.Services.Content.loadS3Img(holder.imgCar, horizontalList.get(position).getCar_img(), context);
        }

        // The "0.##" pattern keeps at least one integer digit and trims trailing zeros, for
        // example 12.5 shows as "12.5" and 0.75 as "0.75". A fare that does not parse as a number
        // throws NumberFormatException.
        DecimalFormat df = new DecimalFormat("0.##");
        holder.txtCarServicePrice.setText((df.format(Double.valueOf(horizontalList.get(position).getTotal_fare_amt()))));

        // The selected type shows the highlight background and hides the white one with INVISIBLE,
        // so the white one still takes its space. An unselected type shows only the white
        // background.
        if (horizontalList.get(position).isSelection()) {
            holder.imgSelectedBack.setVisibility(View.VISIBLE);
            holder.img_white_background.setVisibility(View.INVISIBLE);
        } else {
            holder.imgSelectedBack.setVisibility(View.GONE);
            holder.img_white_background.setVisibility(View.VISIBLE);
        }
        // For Arabic, the car image is mirrored horizontally with a negative horizontal scale.
        if (com.fenrofen.Services.Content.getUserLangName(context).equalsIgnoreCase("ar")) {
            holder.imgCar.setScaleX(-1);
        }
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView txtCarServiceName;
        TextView txtCarServicePrice;
        CircleImageView imgCar;
        CircleImageView imgSelectedBack;
        CircleImageView img_white_background;
        LinearLayout relativeImg;


        public MyViewHolder(View view) {
            super(view);
            imgSelectedBack = view.findViewById(R.id.img_selected_background);
            imgCar = view.findViewById(R.id.img_car);
            relativeImg = view.findViewById(R.id.linear_item);
            txtCarServiceName = view.findViewById(R.id.txt_car_service_name);
            txtCarServicePrice = view.findViewById(R.id.txt_car_service_price_value);
            img_white_background = view.findViewById(R.id.img_white_background);

        }
    }
}
