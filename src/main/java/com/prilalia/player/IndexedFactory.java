package com.prilalia.player;

/**
 * The app's small lambda holder: an object and the number of the job it does with it. Only the
 * icon row's click listener (job 6, holding the PlayerActivity) is left; ControlItemClickListener
 * reads the activity back from it.
 */
public final class IndexedFactory implements IconAdapter.IconClickListener {

    public final Object target;
    public final int index;

    public IndexedFactory(Object target, int index) {
        this.target = target;
        this.index = index;
    }
}
