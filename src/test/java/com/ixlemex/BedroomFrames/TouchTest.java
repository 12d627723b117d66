/*
 * Drives the framing screen with made-up touches under Robolectric to check how it edits photo
 * layers. Setup opens a tall red photo, then adds a wide blue one through the addmore button's
 * pick-for-result flow. Each test then inspects the frame area's children or sends touches to the
 * area and reads each ImageView's image matrix. Translation is read straight from the matrix,
 * while scale and angle come from its first column, so the checks hold whatever scale the screen
 * gives a layer at first.
 */
package com.ixlemex.BedroomFrames;

import static com.ixlemex.BedroomFrames.Screens.idleUntil;
import static com.ixlemex.BedroomFrames.Screens.open;
import static com.ixlemex.BedroomFrames.Screens.photo;
import static com.ixlemex.BedroomFrames.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TouchTest {
	/**
	 * These four fields are set afresh by openTwoPhotos before every test.
	 */
	private FramePlusPicture screen;
	private FrameLayout area;
	private ImageView first;
	private ImageView added;

	/** Opens a tall photo, then adds a wide one through addmore. */
	@Before
	public void openTwoPhotos() throws Exception {
		screen = open(photo(60, 200, Color.RED));
		area = (FrameLayout) screen.findViewById(R.id.fram_linear_layout);
		first = (ImageView) screen.findViewById(R.id.imageview1);
		screen.findViewById(R.id.addmore).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		// The screen must start the picker with request code 156; receiveResult matches the answer
		// to the request through its intent, so the screen's result handler gets code 156 with a
		// file URI as data.
		assertEquals(156, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(200, 60, Color.BLUE))));
		// The new layer is expected at index 1, between the first photo and the frame, and is only
		// usable once its bitmap is decoded.
		added = (ImageView) area.getChildAt(1);
		idleUntil(() -> shown(added) != null);
	}

	@Test
	public void addedPhotoBecomesALayerBelowTheFrame() {
		// FrameLayout draws later children above earlier ones, so this order puts the frame view
		// on top of both photos.
		assertEquals(3, area.getChildCount());
		assertSame(first, area.getChildAt(0));
		assertTrue(added instanceof CollageView);
		assertSame(screen.findViewById(R.id.frame_imageview), area.getChildAt(2));
		Bitmap bitmap = shown(added);
		// The shown bitmap kept the wide photo's 200 px width and its blue colour.
		assertEquals(200, bitmap.getWidth());
		assertEquals(Color.BLUE, bitmap.getPixel(5, 5));
	}

	@Test
	public void dragMovesOnlyTheTouchedLayer() {
		float x = area.getWidth() / 2f, top = 10, middle = area.getHeight() / 2f;
		float[] firstBefore = values(first), addedBefore = values(added);
		// only the tall photo is drawn near the top
		touch(MotionEvent.ACTION_DOWN, x, top);
		touch(MotionEvent.ACTION_MOVE, x + 30, top + 20);
		touch(MotionEvent.ACTION_UP, x + 30, top + 20);
		// The layer's translation changes by exactly the finger's travel of 30 and 20 px.
		assertEquals(firstBefore[Matrix.MTRANS_X] + 30, values(first)[Matrix.MTRANS_X], 0.01f);
		assertEquals(firstBefore[Matrix.MTRANS_Y] + 20, values(first)[Matrix.MTRANS_Y], 0.01f);
		assertEquals(addedBefore[Matrix.MTRANS_X], values(added)[Matrix.MTRANS_X], 0.01f);

		// Both photos cover the middle; the test expects the added layer, the last one added, to
		// take the drag and the first to keep its earlier offset.
		touch(MotionEvent.ACTION_DOWN, x, middle);
		touch(MotionEvent.ACTION_MOVE, x - 40, middle);
		touch(MotionEvent.ACTION_UP, x - 40, middle);
		assertEquals(addedBefore[Matrix.MTRANS_X] - 40, values(added)[Matrix.MTRANS_X], 0.01f);
		assertEquals(firstBefore[Matrix.MTRANS_X] + 30, values(first)[Matrix.MTRANS_X], 0.01f);
	}

	@Test
	public void twoFingersScaleAndTurnTheLayer() {
		float x = area.getWidth() / 2f, y = area.getHeight() / 2f;
		float before = scale(values(added));
		touch(MotionEvent.ACTION_DOWN, x + 20, y);
		// The second pointer, at index 1, goes down; the fingers start 40 px apart on a horizontal
		// line.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x + 20, y, x - 20, y);
		touch(MotionEvent.ACTION_MOVE, x + 40, y, x - 40, y);
		// The span grows from 40 to 80 px, so the scale doubles and the angle stays 0.
		assertEquals(2 * before, scale(values(added)), 0.01f);
		assertEquals(0, angle(values(added)), 0.01f);

		touch(MotionEvent.ACTION_MOVE, x, y + 20, x, y - 20);
		// From pointer 1 to pointer 0 the line turns from (+40, 0) to (0, +40): the span is 40
		// again, so the scale is back to before, and the turn is +90° in y-down screen
		// coordinates.
		assertEquals(before, scale(values(added)), 0.01f);
		assertEquals(90, angle(values(added)), 0.01f);

		// after the second finger lifts, the move is a pinch no more
		touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y + 20, x, y - 20);
		// Spreading to 200 px apart must change neither angle nor scale.
		touch(MotionEvent.ACTION_MOVE, x + 100, y, x - 100, y);
		assertEquals(90, angle(values(added)), 0.01f);
		assertEquals(before, scale(values(added)), 0.01f);
	}

	/** Sends a touch with one pointer at each x, y pair to the frame area, as the screen gets it. */
	private void touch(int action, float... xy) {
		// Values come in x, y pairs; a trailing odd value is ignored.
		int pointers = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Ids equal indexes, so the pointer index that POINTER_DOWN and POINTER_UP name is
			// also the pointer id.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down and event time, meta and button state, device id, edge flags, source and flags are
		// all 0; x and y precision are 1.
		MotionEvent event = MotionEvent.obtain(0, 0, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		// Coordinates are in the frame area's own space, since the event goes to the area
		// directly.
		area.dispatchTouchEvent(event);
		// The event goes back to the pool, so nothing may keep it after dispatch.
		event.recycle();
	}

	private static float[] values(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values;
	}

	private static float scale(float[] m) {
		// A matrix with scale s and turn θ has first column (s·cosθ, s·sinθ), whose length is s;
		// for s = 2 and θ = 90° the column is (0, 2), giving 2.
		return (float) Math.hypot(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y]);
	}

	private static float angle(float[] m) {
		// atan2 gives θ in degrees, in the range (-180, 180].
		return (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
	}
}
