package listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prilalia.player.PlaylistBottomSheet;

/**
 * Click handler of a playlist row: hands the row's position to the sheet's VideoClickListener,
 * which plays that item.
 */
public final class ViewClickListener implements View.OnClickListener {

    public final PlaylistBottomSheet.VideoAdapter.VideoViewHolder holder;
    public final int index;

    public ViewClickListener(PlaylistBottomSheet.VideoAdapter.VideoViewHolder holder, int index) {
        this.holder = holder;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            holder.sheet.listener.onItemClick(position);
        }
    }
}
