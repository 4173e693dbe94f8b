package com.prilalia.player;

/**
 * The icon row's click listener as the adapter holds it: the PlayerActivity the clicks act on, and
 * the number of that job (6). ControlItemClickListener reads the activity back from it.
 */
public final class IconClickTarget implements IconAdapter.IconClickListener {

    public final Object target;
    public final int index;

    public IconClickTarget(Object target, int index) {
        this.target = target;
        this.index = index;
    }
}
