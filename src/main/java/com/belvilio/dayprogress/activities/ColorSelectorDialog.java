/*
 * Shows a dialog holding a ColorSelector filled with the app's progress colours, preselected with
 * the colour constant given at construction. An external listener is attached first, then the
 * dialog's own listener, which closes the dialog 100 ms after any selection change, so a choice
 * both reaches the caller and closes the picker.
 */
package com.belvilio.dayprogress.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.belvilio.dayprogress.ProgressColors;
import com.belvilio.dayprogress.R;
import com.belvilio.dayprogress.ui.ColorSelector;

public class ColorSelectorDialog extends Dialog
{
	/**
	 * Colour constant to preselect; the constructor always overwrites the -1.
	 */
	private int initialColorConst = -1;
	private ColorSelector.Listener colorSelectorListener;

	public ColorSelectorDialog(@NonNull Context context, int initialColor) {
		super(context);
		initialColorConst = initialColor;
	}

	/**
	 * Takes effect only if called before the dialog is first shown, because onCreate reads this
	 * field once.
	 */
	public void setColorSelectorListener(ColorSelector.Listener l) {
		colorSelectorListener = l;
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_colorselector);

		Handler uiThreadHandler = new Handler();

		ColorSelector colorSelector = (ColorSelector)findViewById(R.id.colorselector);
		colorSelector.setColors( ProgressColors.getI(getContext()).getColors() );
		if(colorSelectorListener!=null) colorSelector.addListener(colorSelectorListener); // add external listener
		colorSelector.addListener(new ColorSelector.Listener() {
			@Override public void onSelectionChange(int colorConst) {
				uiThreadHandler.postDelayed(new Runnable() {
					@Override public void run() {
						ColorSelectorDialog.this.dismiss(); // dismiss after a short delay so previous ColorSelector listeners can handle the selection first
					}
				}, 100);
			}
		});
		colorSelector.setSelection(initialColorConst);
	}
}
