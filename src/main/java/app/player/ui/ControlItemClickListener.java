package app.player.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertController;
import androidx.fragment.app.w;

import com.prilalia.player.EqualizerFragment;
import com.prilalia.player.IconAdapter;
import com.prilalia.player.PlayerActivity;
import com.prilalia.player.R;

import l2.g0_2;

/**
 * Click handler for the player's icon row: positions index into iconItems, and each position has
 * its own branch.
 */
public final class ControlItemClickListener implements View.OnClickListener {

    public final IconAdapter.IconViewHolder holder;
    public final IconAdapter.IconItemClickListener item;

    public ControlItemClickListener(IconAdapter.IconViewHolder holder, IconAdapter.IconItemClickListener item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (item != null) {

            int position = holder.e();

            // A position of -1 is ignored.
            if (position != -1) {

                // Assumes item is an l2.t_2 whose g is the PlayerActivity; any other type throws
                // ClassCastException.
                PlayerActivity playerActivity = (PlayerActivity) ((l2.t_2) item).g;

                if (position == 0) {

                    // Collapsing leaves two items: the expand arrow and a mute icon chosen by the
                    // same c0 test as position 1.
                    if (playerActivity.isMenuExpanded) {

                        playerActivity.iconItems.clear();

                        playerActivity.iconItems.add(new NamedValue(R.drawable.ic_right));

                        g0_2 player = playerActivity.player;
                        player.C0();
                        if (player.c0 == 0) {
                            playerActivity.iconItems.add(new NamedValue(R.drawable.ic_volume_off));
                        } else {
                            playerActivity.iconItems.add(new NamedValue(R.drawable.ic_volume_on));
                        }

                        playerActivity.iconAdapter.c();

                        playerActivity.isMenuExpanded = false;

                    } else {

                        // Items are added only when exactly two remain, so repeated expands don't
                        // duplicate them; the result is six entries matching positions 0 to 5.
                        if (playerActivity.iconItems.size() == 2) {

                            playerActivity.iconItems.add(new NamedValue(R.drawable.ic_volume));
                            playerActivity.iconItems.add(new NamedValue(R.drawable.ic_equalizer));
                            if (playerActivity.nightModeView.getVisibility() == View.GONE) {
                                playerActivity.iconItems.add(new NamedValue(R.drawable.ic_sunny_mode));
                            } else {
                                playerActivity.iconItems.add(new NamedValue(R.drawable.ic_night_mode));
                            }
                            playerActivity.iconItems.add(new NamedValue(R.drawable.ic_speed));

                        }

                        playerActivity.iconItems.set(position, new NamedValue(R.drawable.ic_left));
                        playerActivity.iconAdapter.c();

                        playerActivity.isMenuExpanded = true;

                    }

                }

                // When c0 is 0, w0(1) is called and the icon shows volume on; otherwise w0(0) is
                // called and the icon shows volume off.
                if (position == 1) {

                    g0_2 player = playerActivity.player;
                    player.C0();
                    if (player.c0 == 0) {
                        playerActivity.player.w0(1);
                        playerActivity.iconItems.set(position, new NamedValue(R.drawable.ic_volume_on));
                    } else {
                        playerActivity.player.w0(0);
                        playerActivity.iconItems.set(position, new NamedValue(R.drawable.ic_volume_off));
                    }
                    playerActivity.iconAdapter.c();

                }

                if (position == 2) {

                    // shows the volume dialog under the tag "dialog"
                    androidx.fragment.app.l_2 volumeDialog = new VolumeDialog();
                    w fragmentManager = playerActivity.p();
                    volumeDialog.j0_3 = false;
                    volumeDialog.k0 = true;
                    androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                    transaction.f(0, volumeDialog, "dialog", 1);
                    transaction.d();

                    playerActivity.iconAdapter.c();

                }

                if (position == 3) {

                    // The frame is shown here but never hidden by this listener.
                    if (playerActivity.equalizerFrame.getVisibility() == View.GONE) {
                        playerActivity.equalizerFrame.setVisibility(View.VISIBLE);
                    }

                    g0_2 player = playerActivity.player;
                    player.C0();

                    int audioSessionId = player.a0;

                    // Static theme color set before the fragment is built; the session id goes in
                    // under "audio_session_id".
                    EqualizerFragment.themeColor = Color.parseColor("#1A78F2");

                    Bundle bundle = new Bundle();
                    bundle.putInt("audio_session_id", audioSessionId);

                    androidx.fragment.app.m_2 equalizerFragment = new EqualizerFragment();
                    equalizerFragment.X(bundle);

                    w fragmentManager = playerActivity.p();
                    androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                    transaction.f(R.id.eqFrame, equalizerFragment, null, 2);
                    transaction.d();

                    playerActivity.iconAdapter.c();

                }

                if (position == 4) {

                    // Mirrors the expand branch: a visible night view shows ic_night_mode, a
                    // hidden one ic_sunny_mode.
                    if (playerActivity.nightModeView.getVisibility() == View.GONE) {
                        playerActivity.nightModeView.setVisibility(View.VISIBLE);
                        playerActivity.iconItems.set(position, new NamedValue(R.drawable.ic_night_mode));
                    } else {
                        playerActivity.nightModeView.setVisibility(View.GONE);
                        playerActivity.iconItems.set(position, new NamedValue(R.drawable.ic_sunny_mode));
                    }
                    playerActivity.iconAdapter.c();

                }

                if (position == 5) {

                    // single-choice speed list with an "OK" button and no item pre-selected
                    androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(playerActivity);
                    AlertController.b_2 params = builder.a;
                    params.d = params.a.getText(R.string.stPlaySpeed);

                    params.g = "OK";
                    params.h = null;

                    // Order must match the cases in SpeedDialogListener, where index 0 is 0.5x and
                    // index 4 is 2x.
                    String[] speeds = {"0.5x", "1x", "1.25x", "1.5x", "2x"};
                    SpeedDialogListener speedListener = new SpeedDialogListener(playerActivity);
                    params.l = speeds;
                    params.n = speedListener;
                    params.q = -1;
                    params.p = true;

                    // A new dialog is built on every click.
                    builder.create().show();

                }

            }

        }
    }
}
