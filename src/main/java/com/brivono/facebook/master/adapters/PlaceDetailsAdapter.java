/*
 * Binds each PlaceFieldData to a two-line platform row, with the name in text1 and the value in
 * text2. A tap on a row sends that row's field to the PlaceDetailsAdapterListener.
 */
package com.brivono.facebook.master.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivono.facebook.master.model.PlaceFieldData;

import java.util.List;

/**
 * Rows of the details screen, one per field: its name above its value. A tap hands the field to
 * the listener.
 */
public class PlaceDetailsAdapter extends RecyclerView.Adapter<PlaceDetailsAdapter.ViewHolder> {

    private final PlaceDetailsAdapterListener listener;
    /**
     * Read by position; its size is the row count.
     */
    private final List<PlaceFieldData> fields;

    public PlaceDetailsAdapter(PlaceDetailsAdapterListener listener, List<PlaceFieldData> fields) {
        this.listener = listener;
        this.fields = fields;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click listener captures the field bound now. A recycled holder gets a fresh
        // listener on its next bind, so a tap always reports the row on screen.
        final PlaceFieldData field = fields.get(position);
        holder.name.setText(field.getName());
        holder.value.setText(field.getValue());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlaceFieldSelected(field);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView value;

        ViewHolder(View itemView) {
            super(itemView);
            // text1 and text2 are the ids of the two text views in simple_list_item_2.
            name = itemView.findViewById(android.R.id.text1);
            value = itemView.findViewById(android.R.id.text2);
        }
    }

    /**
     * Implemented by the screen that owns the list; called once per tap.
     */
    public interface PlaceDetailsAdapterListener {
        void onPlaceFieldSelected(PlaceFieldData placeFieldData);
    }
}
