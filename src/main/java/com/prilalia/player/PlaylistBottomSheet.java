/*
 * Shows a list of VideoItem entries in a bottom sheet dialog, one row per entry with its title,
 * its duration and a thumbnail loaded by Glide. The list arrives through the constructor and is
 * stored by reference, so the nested VideoAdapter reads the same ArrayList the caller passed in.
 * onAttach takes a VideoClickListener from the parent fragment or, if there is none, from the
 * hosting context, and onDetach clears it. onCreateDialog builds the dialog, its RecyclerView and
 * a new adapter each time the dialog is created.
 */
package com.prilalia.player;

import android.app.Dialog;
import android.os.Bundle;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import listeners.ViewClickListener;

import java.util.ArrayList;

import playback.VideoItem;

public final class PlaylistBottomSheet extends BottomSheetDialogFragment {

    public ArrayList<VideoItem> playlist;
    public VideoClickListener listener;
    public RecyclerView recyclerView;
    public BottomSheetDialog bottomSheetDialog;
    public VideoAdapter adapter;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment bsParentFragment = getParentFragment();

        // The host is the parent fragment if there is one, otherwise the context
        if (bsParentFragment != null){
            // The cast throws ClassCastException when the host does not implement
            // VideoClickListener, so any fragment or activity that shows this sheet must implement
            // it.
            listener = (VideoClickListener) bsParentFragment;
        }else {
            listener = (VideoClickListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        bottomSheetDialog = new BottomSheetDialog(requireContext(), getTheme());
        LayoutInflater layoutInflater = LayoutInflater.from(requireContext());
        // A null parent is passed because the view goes straight to the dialog through
        // setContentView, which supplies its container.
        View view = layoutInflater.inflate(R.layout.playlist_bs_layout, null);
        bottomSheetDialog.setContentView(view);

        recyclerView = view.findViewById(R.id.playlist_rv);
        // playlist must be non-null here, because the adapter keeps this reference and
        // getItemCount calls size() on it.
        adapter = new VideoAdapter(playlist, requireContext());
        // vertical orientation, not reversed
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return bottomSheetDialog;
    }

    public PlaylistBottomSheet(ArrayList<VideoItem> playlist) {

        this.playlist = playlist;

    }

    /**
     * One row per VideoItem, showing its title and duration and its thumbnail.
     */
    public final class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public VideoAdapter(ArrayList<VideoItem> videos, Context context) {
            this.videos = videos;
            this.context = context;
        }

        public final ArrayList<VideoItem> videos;

        public final Context context;


        public final class VideoViewHolder extends RecyclerView.ViewHolder {
            /**
             * Exposes the enclosing sheet, and through it its listener, to code that holds only
             * this view holder.
             */
            public final PlaylistBottomSheet sheet = PlaylistBottomSheet.this;
            public ImageView thumbnail;
            public TextView name, duration;

            public VideoViewHolder(View itemView) {
                super(itemView);

                thumbnail = itemView.findViewById(R.id.thumbnail);
                name = itemView.findViewById(R.id.video_name);
                duration = itemView.findViewById(R.id.video_duration);
                itemView.setOnClickListener(new ViewClickListener(this, 5));
            }
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            VideoAdapter.VideoViewHolder videoVH = (VideoViewHolder) holder;

            videoVH.name.setText(videos.get(position).title);
            videoVH.duration.setText(videos.get(position).duration);

            // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL value, so the thumbnail is loaded at the
            // image's own dimensions instead of being scaled to the ImageView.
            Glide.with(context)
                    .load(videos.get(position).thumbnailUri)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .into(videoVH.thumbnail);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.video_item, parent, false);
            return new VideoViewHolder(view);
        }

    }

    public interface VideoClickListener {
        void onItemClick(int position);
    }

    @Override
    public void onDetach() {
        // Cleared on detach so the sheet keeps no reference to its former host; onAttach sets it
        // again on the next attach.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
