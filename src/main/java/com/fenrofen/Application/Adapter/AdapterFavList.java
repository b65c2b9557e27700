/*
 * Displays saved favourite locations in a RecyclerView, one text row per location showing its
 * title. onCreateViewHolder picks the row layout: an Arabic variant when the user language is
 * "ar", otherwise the default. Binding only replaces the title text.
 */
package com.fenrofen.Application.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrofen.Application.Model.FavLocationModel;
import com.fenrofen.R;
import com.fenrofen.Services.Content;

import java.util.ArrayList;

public class AdapterFavList extends RecyclerView.Adapter<AdapterFavList.MyViewHolder> {
    Context context;
    ArrayList<FavLocationModel> help = new ArrayList<>();


    public interface tellUsMore {
        void tellUsMore(String str);
    }

    public AdapterFavList(Context context, ArrayList<FavLocationModel> help) {
        this.context = context;
        this.help = help;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView;
        // The check ignores case, so "AR" also selects the Arabic layout. The choice is made per
        // holder, so holders created under one language keep its layout.
        if (Content.getUserLangName(context).equalsIgnoreCase("ar"))
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fav_list_ar, parent, false);
        else
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fav_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {


        // Only the title is bound, so a recycled holder just needs its text replaced.
        holder.txtHelp.setText(help.get(position).getLocation_title());


    }

    @Override
    public int getItemCount() {
        return help.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        TextView txtHelp;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtHelp = itemView.findViewById(R.id.txtHelp);

        }
    }
}
