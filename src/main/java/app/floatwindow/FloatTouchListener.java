/*
 * Drags the floating icon with the finger and pauses its fade-out timer while touched. Every event
 * first places the window from the raw touch point, using the icon size measured in initViews.
 * Then a down cancels the hide timer and records the position, a move shifts by the delta since
 * the last position, and an up restarts the timer and either keeps x or pins it to the left edge.
 */
package app.floatwindow;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class FloatTouchListener implements View.OnTouchListener {
	public final FloatWindow owner;

	public FloatTouchListener(FloatWindow floatWindow) {  
        this.owner = floatWindow;  
    }

	public float lastRawX, lastRawY;
	/**
	 * Set on each move to rawX plus half the icon width and kept across gestures. It starts at 0,
	 * so an up with no earlier move keeps any positive x.
	 */
	public int edgeThreshold;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		FloatWindow.getLayoutParams().x = (int) event.getRawX()
				- FloatWindow.getFloatIcon(owner).getMeasuredWidth() / 2;
		Log.i("FloatActivity", "RawX" + event.getRawX());
		Log.i("FloatActivity", "X" + event.getX());
		Log.i("FloatActivity", "Width:"
				+ FloatWindow.getFloatIcon(owner).getMeasuredWidth());
		FloatWindow.getLayoutParams().y = (int) event.getRawY()
				- FloatWindow.getFloatIcon(owner).getMeasuredHeight() / 2 - 25;
		Log.i("FloatActivity", "RawY" + event.getRawY());
		Log.i("FloatActivity", "Y" + event.getY());
		FloatWindow.getWindowManager().updateViewLayout(FloatWindow.getRootView(),
				FloatWindow.getLayoutParams());
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			FloatWindow.getRootView().setAlpha(1.0f);
			FloatWindow.getHideTimer(owner).cancel();
			this.lastRawX = event.getRawX();
			this.lastRawY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			FloatWindow.getHideTimer(owner).start();
			// Example: a last move at rawX 300 with a 100-px icon gives a threshold of 350. An up
			// at rawX 300 recomputes x as 250, which is not above 350, so x snaps to 0.
			if (FloatWindow.getLayoutParams().x > edgeThreshold) {
				FloatWindow.getLayoutParams().x = (int) (event.getRawX())
						- FloatWindow.getFloatIcon(owner).getMeasuredWidth() / 2;
			} else {
				FloatWindow.getLayoutParams().x = 0;
			}
			FloatWindow.getWindowManager().updateViewLayout(FloatWindow.getRootView(),
					FloatWindow.getLayoutParams());
			break;
		case MotionEvent.ACTION_MOVE:
			final int deltaRawX = (int) (event.getRawX() - this.lastRawX);
			final int deltaRawY = (int) (event.getRawY() - this.lastRawY);
			edgeThreshold = ((int) event.getRawX()
					+ FloatWindow.getFloatIcon(owner).getMeasuredWidth() / 2);
			FloatWindow.getLayoutParams().x = FloatWindow.getLayoutParams().x - deltaRawX;
			FloatWindow.getLayoutParams().y = FloatWindow.getLayoutParams().y - deltaRawY;
			FloatWindow.getWindowManager().updateViewLayout(FloatWindow.getRootView(),
					FloatWindow.getLayoutParams());
			this.lastRawX = event.getRawX();
			this.lastRawY = event.getRawY();
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the icon's own touch handling, and the
		// click listener set on it, still run.
		return false;

	}
}
