/*
 * Shows one row per MediaFile of the given list, each row the platform's simple_list_item_1 text
 * view holding the file's name.
 */
package com.brivono.facebook.master.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.imagepicker.model.MediaFile;

import java.util.List;

/**
 * The picked files of the documents screen, one row each, by name.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.ViewHolder> {

    /**
     * The list is kept as passed in, so the adapter shows changes made to it by its owner after a
     * notify call.
     */
    private final List<MediaFile> mediaFiles;

    public FileListAdapter(List<MediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of simple_list_item_1 is itself a TextView, so the cast holds, and the holder
        // keeps that root as its name view.
        return new ViewHolder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(mediaFiles.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return mediaFiles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
