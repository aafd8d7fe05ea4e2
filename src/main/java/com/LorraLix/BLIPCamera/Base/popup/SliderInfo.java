/*
 * Holds a slider popup's range, level, origin, labels and tag. The label setters also write their
 * text into the popup's view once it exists. Range and level are only read when the slider is
 * shown.
 */
package com.LorraLix.BLIPCamera.Base.popup;

import com.LorraLix.BLIPCamera.Base.IdResources;

public class SliderInfo {
	/**
	 * A back reference used to reach the popup's sliderView and setViewText.
	 */
	final SliderPopupWindow	slider;
	/**
	 * A value chosen by the caller and handed back unchanged with every progress report.
	 */
	private int				origin	= 0;
	private int				max		= 0;
	private int				min		= 0;
	/**
	 * An absolute value between min and max. The seek bar stores it as level minus min.
	 */
	private int				level	= 0;

	private String			title	= null;
	private String			maxLabel	= null;
	private String			minLabel	= null;
	private String			levelLabel	= null;

	private Object			tag		= null;

	public SliderInfo(SliderPopupWindow window) {
		this.slider = window;

		this.origin = 0;
		this.max = 0;
		this.min = 0;
		this.level = 0;

		this.title = null;
		this.maxLabel = null;
		this.minLabel = null;
		this.levelLabel = null;

		this.tag = null;
	}

	public int getOrigin() {
		return this.origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setTitle(String title) {
		this.title = title;

		// Before showSlider, sliderView is null, so the text is only stored. showSlider applies it
		// when it builds the view.
		if (slider.sliderView != null) {
			slider.setViewText(slider.sliderView, IdResources.IDTV_TITLE, this.title);
		}
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		// Not checked here; SliderPopupWindow.setSliderInfo only calls this when max is greater
		// than min.
		this.max = max;
	}

	public void setMaxLabel(String maxLabel) {
		this.maxLabel = maxLabel;
		if (slider.sliderView != null) {
			slider.setViewText(slider.sliderView, IdResources.IDTV_MAX, this.maxLabel);
		}
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public void setMinLabel(String minLabel) {
		this.minLabel = minLabel;

		if (slider.sliderView != null) {
			slider.setViewText(slider.sliderView, IdResources.IDTV_MIN, this.minLabel);
		}
	}

	public int getLevel() {
		return this.level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLevelLabel(String levelLabel) {
		this.levelLabel = levelLabel;

		if (slider.sliderView != null) {
			slider.setViewText(slider.sliderView, IdResources.IDTV_LEVEL, this.levelLabel);
		}
	}

	public Object getTag() {
		return this.tag;
	}

	public String getTitle() {
		return this.title;
	}

	public String getMaxLabel() {
		return this.maxLabel;
	}

	public String getMinLabel() {
		return this.minLabel;
	}

	public String getLevelLabel() {
		return this.levelLabel;
	}
}
