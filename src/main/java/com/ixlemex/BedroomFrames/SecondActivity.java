/*
 * Starts the system image picker. When it answers OK, StorageUtils turns the chosen URI into a
 * file path, which is handed to FramePlusPicture as the SELECTED_PHOTO extra, and this screen
 * finishes.
 */
package com.ixlemex.BedroomFrames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.ixlemex.BedroomFrames.imageview.StorageUtils;

/**
 * The home screen: picks a photo from the gallery and opens the framing screen with it.
 */
public class SecondActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code that ties the picker's answer back to onActivityResult.
	 */
	private static final int PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second);
		findViewById(R.id.pick).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a different request code, leaves the screen open and does nothing.
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
			Intent i = new Intent(this, FramePlusPicture.class);
			// The path is null when the provider has no DATA row; it is passed on as is.
			i.putExtra("SELECTED_PHOTO", StorageUtils.getPathFromUri(data.getData(), this));
			startActivity(i);
			// Finishing removes the home screen from the back stack, so it is not waiting
			// underneath the framing screen.
			finish();
		}
	}
}
