package com.calrora.manual;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calrora.ckmonstervillage.AppDelegate;
import com.calrora.ckmonstervillage.MainViewController;
import com.calrora.ckmonstervillage.R;

/**
 * Full-screen manual: a ManualScrollViewUnit filling the layout, with a Back button over its
 * bottom-right corner. MainViewController builds it once (initManualLayout), slides it in with
 * doManualLayoutDisplay and out with doManualLayoutHidden, which calls doHidden when the slide
 * ends.
 */
public class ManualLayout extends RelativeLayout {
	
	private float finalWidth = 0f;
	private float finalHeight = 0f;
	private float zoomRate = 1f;
	
	public float closeButtonWidth = 100f;
	public float closeButtonHeight = 40f;
	public float closeButtonMarginRight = 14f;   // clears the 6 unit scroll bar on the right edge
	public float closeButtonMarginBottom = 10f;
	public float closeButtonFontSize = 20f;
	public float closeButtonRadius = 10f;
	public float closeButtonStrokeWidth = 2f;
	
	public ManualScrollViewUnit manualScrollViewUnit = null;
	public Button closeButton = null;
	
	private AppDelegate appDelegate = null;
	private MainViewController mainViewController = null;
	
	public ManualLayout(Context context, float _finalwidth, float _finalheight, float _zoomrate, MainViewController _mainViewController) {
		super(context);
		
		if (context.getApplicationContext() instanceof AppDelegate) {
			this.appDelegate = (AppDelegate) context.getApplicationContext();
		}
		this.mainViewController = _mainViewController;
		
		this.finalWidth = _finalwidth;
		this.finalHeight = _finalheight;
		this.zoomRate = _zoomrate;
		
		//---- scroll view : full size ----//
		this.manualScrollViewUnit = new ManualScrollViewUnit(context, this.finalWidth, this.finalHeight, this.zoomRate);
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams((int)this.finalWidth, (int)this.finalHeight);
		scrollParams.leftMargin = 0;
		scrollParams.topMargin = 0;
		this.addView(this.manualScrollViewUnit, scrollParams);
		
		//---- close button : bottom-right corner, over the scroll view ----//
		this.closeButtonWidth = 100f * this.zoomRate;
		this.closeButtonHeight = 40f * this.zoomRate;
		this.closeButtonMarginRight = 14f * this.zoomRate;
		this.closeButtonMarginBottom = 10f * this.zoomRate;
		this.closeButtonFontSize = 20f * this.zoomRate;
		this.closeButtonRadius = 10f * this.zoomRate;
		this.closeButtonStrokeWidth = 2f * this.zoomRate;
		
		this.closeButton = new Button(context);
		this.closeButton.setText(context.getResources().getString(R.string.Back));
		this.closeButton.setAllCaps(false);
		this.closeButton.setTextColor(0xFFFFFFFF);
		this.closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.closeButtonFontSize);
		if (this.appDelegate != null && this.appDelegate.typeface_FONTNAME_00 != null) {
			this.closeButton.setTypeface(this.appDelegate.typeface_FONTNAME_00);
		}
		this.closeButton.setGravity(Gravity.CENTER);
		this.closeButton.setPadding(0, 0, 0, 0);
		this.closeButton.setMinWidth(0);
		this.closeButton.setMinHeight(0);
		this.closeButton.setMinimumWidth(0);
		this.closeButton.setMinimumHeight(0);
		// menu button look: purple fill, black outline
		GradientDrawable closeButtonBackground = new GradientDrawable();
		closeButtonBackground.setColor(0xFF9C7ABC);
		closeButtonBackground.setCornerRadius(this.closeButtonRadius);
		closeButtonBackground.setStroke((int)Math.max(1f, this.closeButtonStrokeWidth), 0xFF000000);
		this.closeButton.setBackground(closeButtonBackground);
		this.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ManualLayout.this.doClose();
			}
		});
		
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int)this.closeButtonWidth, (int)this.closeButtonHeight);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		closeParams.rightMargin = (int)this.closeButtonMarginRight;
		closeParams.bottomMargin = (int)this.closeButtonMarginBottom;
		// added after the scroll view, so it is drawn above it and gets its touches first
		this.addView(this.closeButton, closeParams);
	}
	
	/**
	 * Close button: sound 1, then slide out. doManualLayoutHidden ignores the call unless the
	 * manual is visible, so a second tap during the slide does nothing.
	 */
	public void doClose() {
		if (this.getVisibility() != View.VISIBLE) {
			return;
		}
		if (this.appDelegate != null) {
			this.appDelegate.doSoundPoolPlay(1);
		}
		if (this.mainViewController != null) {
			this.mainViewController.doManualLayoutHidden(true);
		}
	}
	
	/**
	 * Loads manual 0 or 1 (image and scroll range reset to the top).
	 */
	public void changeManualIndex(short _index) {
		if (this.manualScrollViewUnit != null) {
			this.manualScrollViewUnit.changManualIndex(_index);
		}
	}
	
	/**
	 * Runs when the slide-out ends: releases the manual bitmap. changeManualIndex loads it again
	 * on the next display.
	 */
	public void doHidden() {
		if (this.manualScrollViewUnit != null) {
			this.manualScrollViewUnit.clearBitmap();
		}
	}
	
	public void onDestroy() {
		if (this.closeButton != null) {
			this.closeButton.setOnClickListener(null);
		}
		// Removed before ManualScrollViewUnit.onDestroy nulls its MyDraw, so it is never drawn
		// again afterwards.
		this.removeAllViews();
		if (this.manualScrollViewUnit != null) {
			this.manualScrollViewUnit.onDestroy();
			this.manualScrollViewUnit = null;
		}
		this.closeButton = null;
		this.mainViewController = null;
		this.appDelegate = null;
	}
	
}
