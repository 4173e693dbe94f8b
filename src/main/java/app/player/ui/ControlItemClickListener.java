/*
 * Handles taps on the player's icon row by reading the tapped row's adapter position and acting on
 * the PlayerActivity reached through the listener: position 0 expands or collapses the row by
 * rewriting the shared iconList, and positions 1 to 5 toggle mute, open the volume dialog, open
 * the equalizer, toggle the night overlay and pick a playback speed. Each change to iconList is
 * followed by notifyDataSetChanged so the adapter redraws, and isMenuExpanded on the activity
 * records which layout is current.
 */
package app.player.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prilalia.player.EqualizerFragment;
import com.prilalia.player.IconAdapter;
import com.prilalia.player.IconClickTarget;
import com.prilalia.player.PlayerActivity;
import com.prilalia.player.R;

/**
 * Click handler for the player's icon row: positions index into iconList, and each position has
 * its own branch.
 */
public final class ControlItemClickListener implements View.OnClickListener {

    /**
     * The holder supplies the row's position at click time, not the position it had when bound.
     */
    public final IconAdapter.IconViewHolder holder;
    public final IconAdapter.IconClickListener listener;

    public ControlItemClickListener(IconAdapter.IconViewHolder holder, IconAdapter.IconClickListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {

            int position = holder.getAdapterPosition();

            // A row without a position (NO_POSITION) is ignored.
            if (position != RecyclerView.NO_POSITION) {

                // Assumes listener is an IconClickTarget whose target is the PlayerActivity; any
                // other type throws ClassCastException.
                PlayerActivity playerActivity = (PlayerActivity) ((IconClickTarget) listener).target;

                if (position == 0) {

                    // Collapsing leaves two items: the expand arrow and a mute icon chosen by the
                    // same getVolume test as position 1.
                    if (playerActivity.isMenuExpanded) {

                        // Clearing and rebuilding drops the four extra icons, so positions 2 to 5
                        // no longer exist until the row is expanded again.
                        playerActivity.iconList.clear();

                        playerActivity.iconList.add(new NamedValue(R.drawable.ic_right));

                        if (playerActivity.player.getVolume() == 0) {
                            playerActivity.iconList.add(new NamedValue(R.drawable.ic_volume_off));
                        } else {
                            playerActivity.iconList.add(new NamedValue(R.drawable.ic_volume_on));
                        }

                        playerActivity.iconAdapter.notifyDataSetChanged();

                        playerActivity.isMenuExpanded = false;

                    } else {

                        // The four extra icons are appended only when the row holds just the
                        // collapsed pair, which keeps repeated expansions from adding duplicates;
                        // the result is six icons matching positions 0 to 5.
                        if (playerActivity.iconList.size() == 2) {

                            playerActivity.iconList.add(new NamedValue(R.drawable.ic_volume));
                            playerActivity.iconList.add(new NamedValue(R.drawable.ic_equalizer));
                            // The icon follows the same rule as the position 4 branch: sunny while
                            // nightModeView is gone, night while it shows.
                            if (playerActivity.nightModeView.getVisibility() == View.GONE) {
                                playerActivity.iconList.add(new NamedValue(R.drawable.ic_sunny_mode));
                            } else {
                                playerActivity.iconList.add(new NamedValue(R.drawable.ic_night_mode));
                            }
                            playerActivity.iconList.add(new NamedValue(R.drawable.ic_speed));

                        }

                        // Replacing index 0 in place turns the expand arrow into the collapse
                        // arrow.
                        playerActivity.iconList.set(position, new NamedValue(R.drawable.ic_left));
                        playerActivity.iconAdapter.notifyDataSetChanged();

                        playerActivity.isMenuExpanded = true;

                    }

                }

                // When the volume is 0, setVolume(1) is called and the icon shows volume on;
                // otherwise setVolume(0) is called and the icon shows volume off.
                if (position == 1) {

                    if (playerActivity.player.getVolume() == 0) {
                        playerActivity.player.setVolume(1);
                        playerActivity.iconList.set(position, new NamedValue(R.drawable.ic_volume_on));
                    } else {
                        playerActivity.player.setVolume(0);
                        playerActivity.iconList.set(position, new NamedValue(R.drawable.ic_volume_off));
                    }
                    playerActivity.iconAdapter.notifyDataSetChanged();

                }

                if (position == 2) {

                    // shows the volume dialog under the tag "dialog"
                    DialogFragment volumeDialog = new VolumeDialog();
                    volumeDialog.show(playerActivity.getSupportFragmentManager(), "dialog");

                    playerActivity.iconAdapter.notifyDataSetChanged();

                }

                if (position == 3) {

                    // The frame is only ever made visible here, never hidden, so later taps just
                    // replace the fragment inside it.
                    if (playerActivity.eqFrame.getVisibility() == View.GONE) {
                        playerActivity.eqFrame.setVisibility(View.VISIBLE);
                    }

                    int audioSessionId = playerActivity.player.getAudioSessionId();

                    EqualizerFragment.themeColor = Color.parseColor("#1A78F2");

                    Bundle bundle = new Bundle();
                    // The player's audio session id reaches the fragment through its arguments
                    // under the key audio_session_id.
                    bundle.putInt("audio_session_id", audioSessionId);

                    Fragment equalizerFragment = new EqualizerFragment();
                    equalizerFragment.setArguments(bundle);

                    // replace removes any fragment already in eqFrame, so repeated taps leave a
                    // single equalizer fragment there.
                    playerActivity.getSupportFragmentManager().beginTransaction().replace(R.id.eqFrame, equalizerFragment).commit();

                    playerActivity.iconAdapter.notifyDataSetChanged();

                }

                if (position == 4) {

                    if (playerActivity.nightModeView.getVisibility() == View.GONE) {
                        playerActivity.nightModeView.setVisibility(View.VISIBLE);
                        playerActivity.iconList.set(position, new NamedValue(R.drawable.ic_night_mode));
                    } else {
                        playerActivity.nightModeView.setVisibility(View.GONE);
                        playerActivity.iconList.set(position, new NamedValue(R.drawable.ic_sunny_mode));
                    }
                    playerActivity.iconAdapter.notifyDataSetChanged();

                }

                if (position == 5) {

                    // single-choice speed list with an "OK" button and no item pre-selected
                    AlertDialog.Builder builder = new AlertDialog.Builder(playerActivity);
                    builder.setTitle(R.string.stPlaySpeed);

                    // A null listener on OK means the button only closes the dialog; the speed is
                    // applied as soon as an item is tapped.
                    builder.setPositiveButton("OK", null);

                    // The order of these labels must match the case indices 0 to 4 in
                    // SpeedDialogListener, which maps each index to its speed.
                    String[] speeds = {"0.5x", "1x", "1.25x", "1.5x", "2x"};
                    SpeedDialogListener speedListener = new SpeedDialogListener(playerActivity);
                    builder.setSingleChoiceItems(speeds, -1, speedListener);

                    builder.create().show();

                }

            }

        }
    }
}
