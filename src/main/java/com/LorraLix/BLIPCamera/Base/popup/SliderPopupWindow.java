/*
 * A popup holding a seek bar and optional text labels. Settings are stored in a SliderInfo.
 * showSlider inflates the layout, applies the stored text and range, then sizes and places the
 * window relative to the anchor. Each progress change is turned back into an absolute level for
 * the SliderListener. Set the range with setSliderInfo before showSlider, because the seek bar
 * reads it only then.
 */
package com.LorraLix.BLIPCamera.Base.popup;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.LayoutIds;
import com.LorraLix.log.LogHelper;
import com.LorraLix.util.ActivityHelper;

public class SliderPopupWindow extends BasePopupWindow implements SeekBar.OnSeekBarChangeListener {
	private SliderListener	sliderListener	= null;
	private SliderInfo		sliderInfo		= null;

	/**
	 * Set by showSlider. Until then, label setters only store their text.
	 */
	View					sliderView		= null;

	public SliderPopupWindow(Context context, SliderListener sl) {
		super(context);

		LogHelper.logDebug(false, this, "SliderPopupWindow");

		this.sliderListener = sl;

		this.sliderInfo = new SliderInfo(this);

		this.sliderView = null;
	}

	void setViewText(View v, int res, String text) {
		TextView tv = (TextView) v.findViewById(res);
		// Null or empty text leaves the TextView as it was, so this can show a label but never
		// hide or clear one.
		if (tv != null && text != null && text.length() > 0) {
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		}
	}

	public void setOrigin(int origin) {
		sliderInfo.setOrigin(origin);
	}

	public void setSliderInfo(int max, int min, int level) {
		LogHelper.logDebug(false, this, "setSliderInfo");

		// If max is not greater than min, the whole call is ignored and the previous range stays.
		if (max > min) {
			sliderInfo.setMax(max);
			sliderInfo.setMin(min);

			if (level > max || level < min) {
				// An out-of-range level is reset to the midpoint. Example: max 10, min 2, level 15
				// gives (10 - 2) / 2 + 2 = 6.
				level = (max - min) / 2 + min;
			}

			sliderInfo.setLevel(level);
		}
	}

	public void showSlider(View anchor, boolean upSide) {
		LogHelper.logDebug(false, this, "popupSlider");

		// Returns without doing anything while a popup from this instance is still open.
		if (getPopupWindow() != null || sliderInfo == null) {
			return;
		}

		int screenWidth = ActivityHelper.getScreenWidth(context);
		int screenHeight = ActivityHelper.getScreenHeight(context);

		LogHelper.logDebug(false, this, "screen: " + screenWidth + "," + screenHeight);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(LayoutIds.popup_slider_layout, null);

		v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		int contentHeight = v.getMeasuredHeight();

		sliderView = v;

		setViewText(v, IdResources.IDTV_TITLE, sliderInfo.getTitle());
		setViewText(v, IdResources.IDTV_MAX, sliderInfo.getMaxLabel());
		setViewText(v, IdResources.IDTV_MIN, sliderInfo.getMinLabel());
		setViewText(v, IdResources.IDTV_LEVEL, sliderInfo.getLevelLabel());

		v.findViewById(IdResources.IDLINEAR_SLIDER_CONTAINER).setVisibility(View.VISIBLE);

		SeekBar sb = (SeekBar) v.findViewById(IdResources.IDSB_LEVEL);
		if (sb != null) {
			// The seek bar runs from 0 to max - min. Example: min -3, max 3, level 1 gives seek
			// bar max 6 and progress 4.
			sb.setMax(sliderInfo.getMax() - sliderInfo.getMin());
			sb.setProgress(sliderInfo.getLevel() - sliderInfo.getMin());

			// The listener is attached after setProgress, so the initial position is not reported
			// as a change.
			sb.setOnSeekBarChangeListener(this);
		}

		// Measures again now that the labels and container are visible, so the height includes
		// them.
		v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		LogHelper.logDebug(false, this, "v: " + v.getMeasuredWidth() + "," + v.getMeasuredHeight());

		contentHeight = v.getMeasuredHeight();

		int maxWidth = getMaxPopupWidth(screenWidth, screenHeight);

		PopupWindow popupWindow = new PopupWindow(context);

		popupWindow.setContentView(v);
		// The width is fixed at four fifths of the shorter screen side, whatever the measured
		// content width.
		popupWindow.setWidth(maxWidth);
		popupWindow.setHeight(contentHeight);

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// Registered before showing, so any dismissal clears the stored window and a later
		// showSlider can proceed.
		setPopupWindow(popupWindow);

		int anchorWidth = anchor.getWidth();
		int[] rect = new int[2];

		anchor.getLocationOnScreen(rect);

		LogHelper.logDebug(false, this, "anchor screen pos: " + rect[0] + "," + rect[1]);

		// Centers the popup on the anchor horizontally. Example: a 200 px anchor and an 864 px
		// popup give (200 - 864) / 2 = -332.
		int xoffset = (anchorWidth - maxWidth) / 2;

		// keep the popup inside the right edge of the screen
		if (rect[0] + xoffset + maxWidth + 4 > screenWidth) {
			// Pulls the popup left to leave a 4 px margin on the right. Example: screen 1080,
			// anchor at x 900, width 864 gives 1080 - 864 - 4 - 900 = -688, so the left edge lands
			// at 212 and the right edge at 1076.
			xoffset = screenWidth - maxWidth - 4 - rect[0];
		}

		// show above the anchor when there is room for it
		int yoffset = 0;
		// When upSide is true, yoffset stays 0 and the popup drops straight below the anchor.
		if (!upSide) {
			// This is the space left above the anchor after fitting the popup plus a 4 px gap. If
			// it is not positive, the popup stays below the anchor.
			yoffset = rect[1] - contentHeight - 4;
			if (yoffset <= 0) {
				yoffset = 0;
			}
			else {
				// showAsDropDown measures from the anchor's bottom, so this negative offset lifts
				// the popup above the anchor's top. Example: anchor height 100, content 300 gives
				// -404.
				yoffset = -(anchor.getHeight() + contentHeight + 4);
			}
		}

		popupWindow.showAsDropDown(anchor, xoffset, yoffset);
	}

	public void setTag(Object tag) {
		this.sliderInfo.setTag(tag);
	}

	public void setTitle(String title) {
		this.sliderInfo.setTitle(title);
	}

	public void setTitleResource(int res) {
		// Non-positive ids are ignored. A missing resource is printed and leaves the title
		// unchanged.
		if (res > 0) {
			try {
				this.sliderInfo.setTitle(this.context.getResources().getString(res));
			}
			catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public void setMaxLabel(String text) {
		this.sliderInfo.setMaxLabel(text);
	}

	public void setMinLabel(String text) {
		this.sliderInfo.setMinLabel(text);
	}

	public void setLevelLabel(String text) {
		this.sliderInfo.setLevelLabel(text);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		LogHelper.logDebug(false, this, "progress: " + progress);

		if (sliderListener != null) {
			// Converts seek bar progress back to an absolute level. Example: min -3, progress 4
			// reports level 1.
			sliderListener.onSliderProgress(sliderInfo.getOrigin(), sliderInfo.getMin() + progress, sliderInfo);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
