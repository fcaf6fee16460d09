/*
 * Stand-in for the full-screen ad network (not rebuilt): no ad server answers here. A load is ready
 * at once, and show() covers the screen with a plain placeholder that the player closes.
 */
package standin.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FullScreenAd {

	private boolean loaded = false;

	public void load() {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Shows the placeholder over the activity; it is used up until the next load.
	 */
	public Dialog show(Activity activity) {
		loaded = false;
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.DKGRAY);
		TextView label = new TextView(activity);
		label.setText("Ad");
		label.setTextColor(Color.WHITE);
		label.setTextSize(32);
		layout.addView(label);
		Button closeButton = new Button(activity);
		closeButton.setText("Close");
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		layout.addView(closeButton);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
