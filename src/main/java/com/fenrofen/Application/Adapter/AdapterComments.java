/*
 * Renders a chat-style comment thread in which each row holds two bubbles, one for the current
 * user and one for anyone else, and shows exactly one of them. A message is the user's own when
 * its sender id matches the stored USER_ID, ignoring case. created_on is in seconds and is
 * multiplied by 1000 both for the time label and for a yyyy-MM-dd day header. That header is
 * hidden when the previous message falls on the same day, so the list must be in time order for
 * the headers to group correctly. Arabic users get rows laid out right to left.
 */
package com.fenrofen.Application.Adapter;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.Application.Model.Message;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.View.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdapterComments extends RecyclerView.Adapter<AdapterComments.MyViewHolder> {

    Activity activity;
    ArrayList<Message> arrayResult;
    View relativeMain;

    public AdapterComments(Activity activity, ArrayList<Message> arrayResult, View relativeMain) {
        this.activity = activity;
        this.arrayResult = arrayResult;
        this.relativeMain = relativeMain;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_help_comment, parent, false);

        // Direction is set when the view is inflated, not on each bind, so every holder keeps the
        // language that was read when it was created.
        String lang = Content.getString(activity, Content.USER_LANG);
        if (lang.equals("ar"))
            itemView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        Message message = arrayResult.get(position);

        // Both branches set the visibility of both bubbles because holders are reused; without
        // that, a recycled row could show both sides or the wrong one.
        if (message.getFrom_user_id().equalsIgnoreCase(Content.getString(activity, Content.USER_ID))) {

            // Message sent by the current user
            holder.linearMe.setVisibility(View.VISIBLE);
            holder.linearOther.setVisibility(View.GONE);
            holder.txtMeName.setText(message.getFrom_user_name());
            holder.txtMeComment.setText(message.getComment());

            if ((message.getCreated_on() + "").length() > 0) {

                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                // Converts seconds to milliseconds, e.g. 90 becomes 90000. The "hh:mm a" pattern
                // gives a 12-hour time with an AM/PM marker in the calendar's default time zone.
                calendar.setTimeInMillis(message.getCreated_on() * 1000L);
                String date = DateFormat.format("hh:mm a", calendar).toString();
                holder.txtMeTime.setText(date);

            }
            // The avatar is only loaded when an image name is present.
            if (!Content.isEmpty(message.getFrom_profile_image()))
                Content.loadS3Img(holder.img_profile_mine, message.getFrom_profile_image(), activity);

        } else {

            holder.linearMe.setVisibility(View.GONE);
            holder.linearOther.setVisibility(View.VISIBLE);
            holder.txtOtherName.setText(message.getFrom_user_name());
            holder.txtOtherComment.setText(message.getComment());

            if ((message.getCreated_on() + "").length() > 0) {

                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                calendar.setTimeInMillis(message.getCreated_on() * 1000L);
                String date = DateFormat.format("hh:mm a", calendar).toString();
                holder.txtOtherTime.setText(date);

            }

            // The other side's avatar comes from the sender's from_profile_image field, not
            // to_profile_image.
            if (!Content.isEmpty(message.getFrom_profile_image()))
                Content.loadS3Img(holder.img_profile_their, message.getFrom_profile_image(), activity);

        }

        // Dates: show the header only when the day differs from the previous message
        Date date = new Date(message.getCreated_on() * 1000L);
        // The formatter uses the device's default time zone, so days split at local midnight.
        // Messages at 23:59 and 00:01 local time therefore get separate headers.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String finalDate = simpleDateFormat.format(date);
        holder.txtDate.setText(finalDate);
        // The first row always shows its header. Every later row compares its day string with the
        // row above, e.g. two rows that both format to the same yyyy-MM-dd hide the second header.
        if (position > 0) {

            // The previous message's created_on is converted in the same way, so the two day
            // strings are directly comparable.
            Long befMSec = arrayResult.get(position - 1).getCreated_on();
            Date befTime = new Date(befMSec * 1000L);
            String befDate = simpleDateFormat.format(befTime);

            if (finalDate.equalsIgnoreCase(befDate))
                holder.txtDate.setVisibility(View.GONE);
            else
                holder.txtDate.setVisibility(View.VISIBLE);

        } else {

            holder.txtDate.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        return arrayResult.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout linearMe;
        LinearLayout linearOther;
        CircleImageView img_profile_their, img_profile_mine;
        TextView txtOtherName, txtOtherComment, txtOtherTime, txtDate;
        TextView txtMeName, txtMeComment, txtMeTime;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            txtDate = itemView.findViewById(R.id.txt_date);

            linearMe = itemView.findViewById(R.id.linear_me);
            linearOther = itemView.findViewById(R.id.linear_other);
            txtOtherName = itemView.findViewById(R.id.txt_name);
            txtOtherComment = itemView.findViewById(R.id.txt_comment);
            txtOtherTime = itemView.findViewById(R.id.txt_time);

            txtMeName = itemView.findViewById(R.id.txt_name_of_rider);
            txtMeComment = itemView.findViewById(R.id.txt_comment_of_rider);
            txtMeTime = itemView.findViewById(R.id.txt_time_of_rider);

            img_profile_their = itemView.findViewById(R.id.img_profile_their);
            img_profile_mine = itemView.findViewById(R.id.img_profile_mine);

        }
    }
}
