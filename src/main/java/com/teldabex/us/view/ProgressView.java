/*
 * Modal spinner dialog built with a custom theme. onCreate lightly dims the screen behind it and
 * tints the indeterminate spinner.
 */
package com.teldabex.us.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.teldabex.us.R;

public class ProgressView extends Dialog {
	
	public ProgressView(Context ctx) {
		super(ctx,R.style.progress_dialog_theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// dimAmount runs from 0 (no dimming) to 1 (fully dark), so 0.1 darkens the background only
		// slightly.
		lpWindow.dimAmount = 0.1f;
		getWindow().setAttributes(lpWindow);
		
		setContentView(R.layout.view_progress);
		ProgressBar spinner = (ProgressBar)findViewById(R.id.progcircle);
		// MULTIPLY combines the color with the drawable's own pixels, so the spinner keeps its
		// shape and transparency.
		spinner.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.box_pink), PorterDuff.Mode.MULTIPLY);
	}
 
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
