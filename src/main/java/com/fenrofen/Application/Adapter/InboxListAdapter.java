/*
 * Lists inbox entries for help requests. Each row shows a display name and profile photo, the ride
 * id, the help topic title, pickup and drop-off, the total fare and the creation time. Rows are
 * mirrored right to left when the stored language is "ar". Tapping a row opens
 * ViewAllCommentsActivity for that entry's ride request and help topic. The host can also store an
 * OnClickListener through setOnClickListener.
 */
package com.fenrofen.Application.Adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.Application.Activity.ViewAllCommentsActivity;
import com.fenrofen.Application.Model.InboxModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.View.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class InboxListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    FragmentActivity activity;
    ArrayList<InboxModel> arrayResult;
    OnClickListener onClickListener;

    public void setOnClickListener(final OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public InboxListAdapter(FragmentActivity activity, ArrayList<InboxModel> arrayResult) {
        this.activity = activity;
        this.arrayResult = arrayResult;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_user_name, txt_status_code, txt_reason, txt_value_pickup_location, txt_value_dropoff_location, txt_value_date, txt_value_total;
        CircleImageView img_profile;
        LinearLayout main;

        public MyViewHolder(View view) {
            super(view);
            txt_user_name = view.findViewById(R.id.txt_user_name);
            txt_status_code = view.findViewById(R.id.txt_status_code);
            txt_reason = view.findViewById(R.id.txt_reason);
            txt_value_pickup_location = view.findViewById(R.id.txt_value_pickup_location);
            txt_value_dropoff_location = view.findViewById(R.id.txt_value_dropoff_location);
            txt_value_date = view.findViewById(R.id.txt_value_date);
            txt_value_total = view.findViewById(R.id.txt_value_total);
            img_profile = view.findViewById(R.id.img_profile);
            main = view.findViewById(R.id.main);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_inbox, parent, false);
        // Read once per created row view; recycled rows keep the direction set here.
        if (com.fenrofen.Services.Content.getString(activity, com.fenrofen.Services.Content.USER_LANG).equals("ar")) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final InboxModel item = arrayResult.get(position);

        // The adapter is typed on the base ViewHolder, so binding casts back. The cast holds
        // because onCreateViewHolder only ever returns MyViewHolder.
        final MyViewHolder myViewHolder = (MyViewHolder) holder;


        // The photo loads only when its path is non-empty; otherwise the view keeps its previous
        // image.
        if (!com.fenrofen.Services.Content.isEmpty(arrayResult.get(position).getProfile_image())) {
            com.fenrofen.Services.Content.loadS3Img(myViewHolder.img_profile, arrayResult.get(position).getProfile_image(), activity);
        }
        myViewHolder.txt_user_name.setText(item.getDisplay_name());
        myViewHolder.txt_value_pickup_location.setText(item.getPickup_location());
        myViewHolder.txt_value_dropoff_location.setText(item.getDropoff_location());
        myViewHolder.txt_value_total.setText(item.getTotal_fare_amt());
        // The status-code view shows the ride id, and the reason view shows the help title.
        myViewHolder.txt_status_code.setText(item.getRide_id());
        myViewHolder.txt_reason.setText(item.getLang_help_title());


        // Prefixing "" turns created_on into a string, and the block is skipped only when that
        // string is empty. The value is read as a long count of milliseconds since the epoch. It
        // is formatted twice in the default locale and time zone, once as
        // day/month/four-digit-year and once as a 12-hour time with an AM/PM marker, and the two
        // are joined by " At ".
        String createDate = "" + item.getCreated_on();
        if (createDate.length() > 0) {
            String date;
            String time;
            date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Long.valueOf(item.getCreated_on()));
            time = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Long.valueOf(item.getCreated_on()));
            myViewHolder.txt_value_date.setText(date + " At " + time);
        }
        // The listener captures this bind's item. It passes that item's ride request id, help id
        // and help title as extras under the keys ride_request_id, help_id and title.
        myViewHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ViewAllCommentsActivity.class);
                intent.putExtra("ride_request_id", item.getRide_request_id());
                intent.putExtra("help_id", item.getHelp_id());
                intent.putExtra("title", item.getLang_help_title());
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayResult.size();
    }

    /**
     * Callback taking the clicked view, its position and a source string.
     */
    public interface OnClickListener {
        void onClickListener(View view, int position, String from);
    }
}
