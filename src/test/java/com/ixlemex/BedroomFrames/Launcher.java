/*
 * Follows the app's entry path in order. It builds the launcher activity, clicks pick, and answers
 * the recorded pick intent with the photo's file URI. It then builds whichever activity the home
 * screen started and prints its class, its visible buttons and the decoded photo's size. Each step
 * relies on the one before having queued the next intent.
 */
package com.ixlemex.BedroomFrames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The start: runs the app under Robolectric, its host, as its users run it. It opens the
 * manifest's launcher activity, taps its pick button, answers the gallery pick with the photo
 * file given as -Dphoto, opens the screen that the home screen asks for, and prints what it shows.
 * Run by the README's start command (JUnitCore through exec:java), not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity home = launch(main);
		home.findViewById(R.id.pick).performClick();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		// -Dphoto must be set, since a missing property makes new File(null) throw. A relative
		// path is resolved against the working directory.
		Uri photo = Uri.fromFile(new File(System.getProperty("photo")).getAbsoluteFile());
		// Answering the recorded pick intent routes the result to the home screen's
		// onActivityResult.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Activity screen = launch(shadowOf(home).getNextStartedActivity());
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		StringBuilder buttons = new StringBuilder();
		listButtons(screen.getWindow().getDecorView(), buttons);
		System.out.println("Buttons:" + buttons);
		ImageView imageview1 = (ImageView) screen.findViewById(R.id.imageview1);
		// A screen without imageview1 prints no photo line.
		if (imageview1 != null) {
			// the photo is decoded on a worker thread
			Screens.idleUntil(() -> Screens.shown(imageview1) != null);
			Bitmap shown = Screens.shown(imageview1);
			// The view is checked again after the wait, and a view still empty prints nothing.
			if (shown != null) {
				System.out.println("Photo: " + shown.getWidth() + "x" + shown.getHeight());
			}
		}
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent's component, so any activity the intent names can be
		// built.
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start and resume, and idling then runs what they posted.
		Activity started = Robolectric.buildActivity(activity, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return started;
	}

	private static void listButtons(View view, StringBuilder buttons) {
		// isShown is false under a hidden parent, so only buttons actually on screen are listed,
		// depth first in tree order.
		if (view instanceof Button && view.isShown()) {
			buttons.append(" [").append(((Button) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				listButtons(((ViewGroup) view).getChildAt(i), buttons);
			}
		}
	}
}
