/*
 * Lists the extra stops added to one ride request and lets the rider cancel them. Each row shows
 * pickup, an optional drop-off, the request time and a colored status from setStatus. The cancel
 * button opens showDeleteDialog, whose OK button calls cancelStop. cancelStop sends a cancel
 * request for the stop's id together with the ride request id and the user language. On a positive
 * reply it removes the stop from the caller's own list object, refreshes the rows, and shows an
 * indefinite snackbar on linearMain whose OK closes the host activity with a result.
 */
package com.fenrofen.Application.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.fenrofen.Application.Model.AllStopModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;
import com.fenrofen.Services.ServiceGenerator;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Response;

public class AdapterViewstops extends RecyclerView.Adapter<AdapterViewstops.MyViewHolder> {
    Context context;
    AppCompatActivity activity;
    ArrayList<AllStopModel> arrayResult;
    /**
     * Holds the most recent success snackbar so its own action can dismiss it; it is reassigned on
     * each successful cancel.
     */
    Snackbar snackbar;
    /**
     * View that anchors every snackbar this adapter shows.
     */
    LinearLayout linearMain;
    String ride_request_id;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtPickupPointValue, txtDropOffPointValue, txtAddStop, txtAddstopWidMember, txtRequsetTimeValue, txtBtnCancel, txtStatusValue;
        ImageView imgDropOff;
        View viewVertical;

        public MyViewHolder(View view) {
            super(view);
            txtPickupPointValue = view.findViewById(R.id.txt_pick_up_point_value);
            txtDropOffPointValue = view.findViewById(R.id.txt_drop_off_point_value);
            txtAddStop = view.findViewById(R.id.txt_add_stop);
            txtAddstopWidMember = view.findViewById(R.id.txt_add_stop_wid_member);
            txtRequsetTimeValue = view.findViewById(R.id.txt_request_time_value);
            txtBtnCancel = view.findViewById(R.id.txt_btn_cancel);
            txtStatusValue = view.findViewById(R.id.txt_status);
            imgDropOff = view.findViewById(R.id.img_drop_off);
            viewVertical = view.findViewById(R.id.view_vertical);
        }
    }

    public AdapterViewstops(Context context, ArrayList<AllStopModel> arrayResult, String ride_request_id, AppCompatActivity activity, LinearLayout linearMain) {
        this.context = context;
        this.arrayResult = arrayResult;
        this.ride_request_id = ride_request_id;
        this.activity = activity;
        this.linearMain = linearMain;
    }

    @Override
    public AdapterViewstops.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (com.fenrofen.Services.Content.getUserLangName(context).equalsIgnoreCase("ar")) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_stop, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_stop, parent, false);
        }
        AdapterViewstops.MyViewHolder myViewHolder = new AdapterViewstops.MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(AdapterViewstops.MyViewHolder holder, final int position) {
        AllStopModel allStopModel = arrayResult.get(position);
        // Type "2", compared ignoring case, marks a stop with its own drop-off. For it, the
        // drop-off text, its icon, the connecting line and the member label are shown and the
        // plain add-stop label is hidden. Any other type reverses all five.
        if (allStopModel.getAdd_stop_type().equalsIgnoreCase("2")) {
            holder.txtDropOffPointValue.setVisibility(View.VISIBLE);
            holder.txtAddstopWidMember.setVisibility(View.VISIBLE);
            holder.txtAddStop.setVisibility(View.GONE);
            holder.imgDropOff.setVisibility(View.VISIBLE);
            holder.viewVertical.setVisibility(View.VISIBLE);
        } else {
            holder.txtDropOffPointValue.setVisibility(View.GONE);
            holder.imgDropOff.setVisibility(View.GONE);
            holder.viewVertical.setVisibility(View.GONE);
            holder.txtAddstopWidMember.setVisibility(View.GONE);
            holder.txtAddStop.setVisibility(View.VISIBLE);
        }

        holder.txtPickupPointValue.setText(allStopModel.getPickup_location());
        holder.txtDropOffPointValue.setText(allStopModel.getDropoff_location());
        holder.txtRequsetTimeValue.setText(" " + allStopModel.getRequest_time());
        holder.txtRequsetTimeValue.setSelected(true);
        // setStatus shows the cancel button first and hides it for a status of "2" or "3", so a
        // recycled row never keeps stale visibility.
        setStatus(allStopModel.getStop_status(), holder.txtStatusValue, holder.txtBtnCancel);

        holder.txtBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured here is the bind-time index, and cancelStop removes the
                // stop read at that index from the list.
                showDeleteDialog(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return arrayResult.size();
    }

    /**
     * Maps the status code to a label and a color: "0" is pending in orange, "1" accepted in
     * green, "2" rejected in red and "3" complete in the primary color. Rejected and complete
     * stops hide the cancel button with INVISIBLE, which keeps its space. Any other code leaves
     * the text and color from the previous bind and keeps the button visible.
     */
    public void setStatus(String status, TextView txtStatus, TextView txtBtnCancel) {
        txtBtnCancel.setVisibility(View.VISIBLE);
        if (status.equalsIgnoreCase("0")) {
            txtStatus.setText(context.getString(R.string.pending));
            txtStatus.setTextColor(context.getResources().getColor(R.color.orange));
        } else if (status.equalsIgnoreCase("1")) {
            txtStatus.setText(context.getString(R.string.accept));
            txtStatus.setTextColor(context.getResources().getColor(R.color.green));
        } else if (status.equalsIgnoreCase("2")) {
            txtStatus.setText(context.getString(R.string.reject));
            txtStatus.setTextColor(context.getResources().getColor(R.color.red));
            txtBtnCancel.setVisibility(View.INVISIBLE);
        } else if (status.equalsIgnoreCase("3")) {
            txtStatus.setText(context.getString(R.string.complete));
            txtStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            txtBtnCancel.setVisibility(View.INVISIBLE);
        }
    }

    public void cancelStop(final int position) {
        // The stop is read before the request starts, and that same stop is removed on success,
        // so a change to the list in the meantime does not remove a different row.
        final AllStopModel stop = arrayResult.get(position);
        String ride_stop_id = stop.getRide_stop_id();
        // The call is built from the API with the stop id, the ride request id and the user's
        // language id, then handed with the callback to ServiceGenerator. Only the success
        // callback is handled here.
        new ServiceGenerator(activity, new ServiceGenerator.ServiceGeneratorInterface() {
            @Override
            public void OnSuccess(Response<JsonObject> response) {
                try {
                    // The response body is reread as an org.json object. A missing or false
                    // "status" counts as failure, and "message" supplies the text either way; a
                    // missing message throws into the catch below.
                    JSONObject object = new JSONObject(response.body().toString());
                    if (object.optBoolean("status")) {
                        arrayResult.remove(stop);
                        // notifyDataSetChanged rebinds every row, so cancel listeners holding old
                        // positions are replaced by ones holding the current positions.
                        notifyDataSetChanged();

                        // The snackbar stays until the user taps OK. OK then returns the host
                        // activity's own intent with result code -1, the value of
                        // Activity.RESULT_OK, and finishes the activity.
                        snackbar = Snackbar.make(linearMain, object.getString("message"), Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackbar.dismiss();
                                Intent intent = activity.getIntent();
                                activity.setResult(-1, intent);
                                activity.finish();
                            }
                        });
                        snackbar.show();
                    } else {
                        com.fenrofen.Services.Content.showSnackbar(context, linearMain, object.getString("message"));
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply, such as a null body or a missing
                    // message, ends in the generic try-again snackbar.
                    com.fenrofen.Services.Content.showSnackbar(context, linearMain, context.getString(R.string.sorry_plz_try_again));
                }
            }
        }, ServiceGenerator.CreateAPi(activity).rider_cancel_add_stop(ride_stop_id, ride_request_id, com.fenrofen.Services.Content.getUserLangId(context)), false);
    }

    /**
     * Asks for confirmation before cancelling, using the Arabic popup layout when the user
     * language is exactly "ar". OK dismisses the dialog and then calls cancelStop with the given
     * position; Cancel only dismisses it.
     */
    public void showDeleteDialog(final int position) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView;
        if (com.fenrofen.Services.Content.getUserLangName(context).equals("ar")) {
            // Inflated with a null parent because setView places the view in the dialog's own
            // container.
            dialogView = inflater.inflate(R.layout.popup_close_ar, null);
        } else {
            dialogView = inflater.inflate(R.layout.popup_close, null);
        }
        builder.setView(dialogView);

        TextView txtOk = dialogView.findViewById(R.id.txt_ok);
        TextView txtCancel = dialogView.findViewById(R.id.txt_cancel);
        TextView txtDesc = dialogView.findViewById(R.id.txt_desc);
        txtDesc.setText(context.getString(R.string.r_u_sure_u_wan_to_cancel_stop));

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                cancelStop(position);
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
