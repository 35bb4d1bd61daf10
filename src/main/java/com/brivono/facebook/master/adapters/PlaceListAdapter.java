/*
 * Lists favorites with their title and address in a row layout chosen by the caller, and sends a
 * tapped row's favorite to PlaceListAdapterListener. setFilter replaces the shown list and redraws
 * all rows.
 */
package com.brivono.facebook.master.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivono.facebook.master.R;
import com.brivono.facebook.master.model.Favorite;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of saved places on the main screen; a tap on a row hands its favorite to the listener.
 */
public class PlaceListAdapter extends RecyclerView.Adapter<PlaceListAdapter.ViewHolder> {

    /**
     * Inflated for every row; it must contain views with the ids place_list_item_title and
     * place_list_item_address, which the holder looks up.
     */
    private final int layoutId;
    /**
     * Not final because setFilter swaps it for a copy of the filtered list.
     */
    private List<Favorite> favorites;
    private final PlaceListAdapterListener listener;

    public PlaceListAdapter(int layoutId, List<Favorite> favorites, PlaceListAdapterListener listener) {
        this.layoutId = layoutId;
        this.favorites = favorites;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click listener reports the favorite bound here, even after the holder is
        // recycled and bound again.
        final Favorite favorite = favorites.get(position);
        holder.title.setText(favorite.getTitle());
        holder.address.setText(favorite.getAddress());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlaceListSelected(favorite);
            }
        });
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    public void setFilter(List<Favorite> filtered) {
        // Copied so later changes to the caller's list do not alter what the adapter shows.
        // notifyDataSetChanged then rebinds everything: a filter keeping 2 of 5 favorites leaves 2
        // rows.
        favorites = new ArrayList<>(filtered);
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView address;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.place_list_item_title);
            address = itemView.findViewById(R.id.place_list_item_address);
        }
    }

    public interface PlaceListAdapterListener {
        void onPlaceListSelected(Favorite favorite);
    }
}
