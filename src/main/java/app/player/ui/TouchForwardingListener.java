/*
 * Lets pinch gestures and the parent's touch handling share one view listener.
 */
package app.player.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.prilalia.player.PlayerActivity;

public final class TouchForwardingListener extends GestureTouchListener {
    public final PlayerActivity playerActivity;

    public TouchForwardingListener(PlayerActivity activity, Context context) {
        super(context);
        playerActivity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Each event reaches the scale detector first; its result is dropped, and only the
        // parent's return value decides whether the event is consumed.
        playerActivity.scaleGestureDetector.onTouchEvent(event);
        return super.onTouch(view, event);
    }
}
