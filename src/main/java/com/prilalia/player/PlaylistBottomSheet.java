package com.prilalia.player;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.m_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.i_2;

import listeners.ViewClickListener;

import java.util.ArrayList;

import app.player.ui.MediaItem;

public final class PlaylistBottomSheet extends com.google.android.material.bottomsheet.b_2  {

    public ArrayList<MediaItem> playlist;
    public VideoClickListener listener;
    public RecyclerView recyclerView;
    public com.google.android.material.bottomsheet.a_2 bottomSheetDialog;
    public VideoAdapter adapter;
    /**
     * Both casts throw ClassCastException if the chosen host does not implement
     * VideoClickListener.
     */
    @Override
    public void A(Context context) {
        super.A(context);
        m_2 bsParentFragment = this.z;

        // The host is the parent fragment if there is one, otherwise the context
        if (bsParentFragment != null){
            listener = (VideoClickListener) bsParentFragment;
        }else {
            listener = (VideoClickListener) context;
        }
    }

    @Override
    public Dialog b0() {
        bottomSheetDialog = new com.google.android.material.bottomsheet.a_2(l(), this.b0);
        LayoutInflater layoutInflater = LayoutInflater.from(l());
        // With no parent given, the root's layout_* attributes are not applied; the view is added
        // only as the dialog's content.
        View view = layoutInflater.inflate(R.layout.playlist_bs_layout, null);
        bottomSheetDialog.setContentView(view);

        recyclerView = view.findViewById(R.id.playlist_rv);
        TextView playlistName = view.findViewById(R.id.playlist_name);
        // The adapter holds the same list the sheet was given, not a copy, so a null playlist
        // fails on the first item count.
        adapter = new VideoAdapter(playlist, l());
        l();
        // vertical orientation, not reversed
        LinearLayoutManager layoutManager = new LinearLayoutManager(1, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.c();

        return bottomSheetDialog;
    }

    /**
     * The playlist must be supplied here because it is read when the dialog is built.
     */
    public PlaylistBottomSheet(ArrayList<MediaItem> playlist) {

        this.playlist = playlist;

    }

    /**
     * One row per MediaItem, showing its name and duration and a thumbnail for its path.
     */
    public final class VideoAdapter extends RecyclerView.d {

        public VideoAdapter(ArrayList<MediaItem> videos, Context context) {
            this.videos = videos;
            this.context = context;
        }

        public final ArrayList<MediaItem> videos;

        public final Context context;


        public final class VideoViewHolder extends RecyclerView.z_2 {
            public ImageView thumbnail;
            public TextView name, duration;

            public VideoViewHolder(View itemView) {
                super(itemView);

                thumbnail = itemView.findViewById(R.id.thumbnail);
                ImageView menuMore = itemView.findViewById(R.id.video_menu_more);
                name = itemView.findViewById(R.id.video_name);
                duration = itemView.findViewById(R.id.video_duration);
                // Set once per holder, not per bind, so the same click handler follows the holder
                // through recycling.
                itemView.setOnClickListener(new ViewClickListener(this, 5));
            }
        }

        @Override
        public int a() {
            return videos.size();
        }

        @Override
        public void d(@NonNull RecyclerView.z_2 holder, int position) {
            VideoAdapter.VideoViewHolder videoVH = (VideoViewHolder) holder;

            videoVH.name.setText(videos.get(position).name);
            videoVH.duration.setText(videos.get(position).duration);

            i_2 requestManager = com.bumptech.glide.b_2.e(context);
            ((com.bumptech.glide.h_2) new com.bumptech.glide.h_2<>(requestManager.f, requestManager, Drawable.class, requestManager.g)
                    .x(videos.get(position).path)
                    .g(Integer.MIN_VALUE, Integer.MIN_VALUE))
                    .w(videoVH.thumbnail);
        }

        @NonNull
        @Override
        public RecyclerView.z_2 e(@NonNull ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.video_item, parent, false);
            return new VideoViewHolder(view);
        }

    }

    public interface VideoClickListener {
        void onItemClick(int position);
    }

    /**
     * The host reference is dropped before calling super, so the sheet no longer holds it
     * afterwards.
     */
    @Override
    public void F() {
        listener = null;
        super.F();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
