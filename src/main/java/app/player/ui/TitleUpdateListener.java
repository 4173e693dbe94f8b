package app.player.ui;

import com.prilalia.player.PlayerActivity;

import java.util.List;

import l2.f1_2;
import l2.h1_2;
import l2.i1_2;
import l2.u0;
import l2.u1_2;
import l2.v0_2;
import l2.v1_2;

/**
 * Keeps the title text in step with the player; only Q does any work, and all other callbacks are
 * empty.
 */
public final class TitleUpdateListener implements i1_2.c_2 {
    public final PlayerActivity playerActivity;

    public TitleUpdateListener(PlayerActivity activity) {
        playerActivity = activity;
    }

    @Override
    public final void Q(v1_2 timeline) {
        // player.W() is used directly as an index into mediaItems, so that list must hold one
        // entry per player item in the same order. An index outside it throws
        // IndexOutOfBoundsException from the callback. This runs on every Q call, whatever
        // changed.
        playerActivity.titleText.setText(playerActivity.mediaItems.get(playerActivity.player.W()).title);
    }

    @Override
    public final void B(f1_2 error) {}

    @Override
    public final void F(int i) {}

    @Override
    public final void G(boolean flag, int i) {}

    @Override
    public final void H(int i) {}

    @Override
    public final void I(boolean flag, int i) {}

    @Override
    public final void M(boolean flag) {}

    @Override
    public final void P(u0 item, int i) {}

    @Override
    public final void T(f4.l_2 parameters) {}

    @Override
    public final void V(i1_2.a_2 commands) {}

    @Override
    public final void W(i1_2.b_2 events) {}

    @Override
    public final void Z(f1_2 error) {}

    @Override
    public final void a0(boolean flag) {}

    @Override
    public final void b(j4.r_2 size) {}

    @Override
    public final void c0(int i, int j) {}

    @Override
    public final void d0(h1_2 parameters) {}

    @Override
    public final void e(v3.c_2 group) {}

    @Override
    public final void e0(int i) {}

    @Override
    public final void f(int i) {}

    @Override
    public final void f0(boolean flag) {}

    @Override
    public final void h(d3.a_2 data) {}

    @Override
    public final void j0(i1_2.d first, i1_2.d second, int i) {}

    @Override
    public final void k0(u1_2 state, int i) {}

    @Override
    public final void l0(v0_2 data) {}

    @Override
    public final void m0(float value) {}

    @Override
    public final void o0(int i, boolean flag) {}

    @Override
    public final void p() {}

    @Override
    public final void p0(boolean flag) {}

    @Override
    public final void q0(l2.o_2 info) {}

    @Override
    public final void r() {}

    @Override
    public final void s(boolean flag) {}

    @Override
    public final void y(List list) {}
}
