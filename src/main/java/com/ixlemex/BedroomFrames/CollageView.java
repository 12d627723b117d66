/*
 * Overrides touch dispatch so that a gesture starting off the drawn photo is refused. Returning
 * false on ACTION_DOWN lets the parent offer the gesture to the views beneath, while the later
 * events of an accepted gesture pass through unchanged.
 */
package com.ixlemex.BedroomFrames;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * One photo layer of the frame area. Each layer fills the area, so a layer takes a touch only
 * where its photo is drawn; a touch beside the photo reaches the layer below.
 */
public class CollageView extends ImageView {
	public CollageView(Context context) {
		super(context);
	}

	public CollageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only the down event is tested. Once a layer has taken the down, the rest of that gesture
		// comes to it even when it moves off the photo.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !isOnPhoto(event.getX(), event.getY())) {
			return false;
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean isOnPhoto(float x, float y) {
		Drawable photo = getDrawable();
		// A layer with no drawable takes no touches at all.
		if (photo == null) {
			return false;
		}
		// Maps the touch into drawable coordinates: padding is removed, then the inverse image
		// matrix undoes scaling and translation. With the photo scaled by 2, a touch at (100, 60)
		// becomes (50, 30), inside bounds of 80 by 60.
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		float[] point = { x - getPaddingLeft(), y - getPaddingTop() };
		inverse.mapPoints(point);
		return new RectF(photo.getBounds()).contains(point[0], point[1]);
	}
}
