/*
 * Displays a list of NamedValue entries in a RecyclerView, inflating one icons_layout row per
 * entry and filling its image and text from that entry's iconId and label. Each row's click
 * handling is wired once, when its holder is created, from the adapter's listener field.
 */
package com.prilalia.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.player.ui.NamedValue;
import app.player.ui.ControlItemClickListener;

/**
 * One row per NamedValue, using iconId as the icon and label as the title.
 */
public final class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public IconAdapter(ArrayList<NamedValue> icons, Context context) {
        this.icons = icons;
        this.context = context;
    }

    /**
     * Read only in onCreateViewHolder, so it must be assigned before rows are created; holders
     * already built keep whatever value it had when they were made.
     */
    public IconClickListener listener;

    public final ArrayList<NamedValue> icons;
    public final Context context;

    public final static class IconViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public IconViewHolder(View itemView, IconClickListener listener) {
            super(itemView);

            icon = itemView.findViewById(R.id.playback_icon);
            title = itemView.findViewById(R.id.icon_title);
            itemView.setOnClickListener(new ControlItemClickListener(this, listener));
        }
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates IconViewHolder instances.
        IconAdapter.IconViewHolder iconVH = (IconViewHolder) holder;
        // iconId must be a drawable resource id.
        iconVH.icon.setImageResource(icons.get(position).iconId);
        iconVH.title.setText(icons.get(position).label);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.icons_layout, parent, false);
        return new IconViewHolder(view, listener);
    }

    /**
     * Declares no methods; it serves only as the type handed to ControlItemClickListener.
     */
    public interface IconClickListener {

    }
}
