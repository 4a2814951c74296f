package com.syledex.android.widgets.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and image settings for the indicator shown during a pull. Separate labels cover the pull,
 * release and refreshing states.
 */
public interface ILoadingLayout {

	/**
	 * set the label for last update time
	 * 
	 * @param label
	 */
	public abstract void setLastUpdatedLabel(CharSequence label);

	/**
	 * set drawable
	 * 
	 * @param drawable
	 */
	public abstract void setLoadingDrawable(Drawable drawable);

	/**
	 * set pull label
	 * 
	 * @param pullLabel
	 */
	public abstract void setPullLabel(CharSequence pullLabel);

	/**
	 * set refreshing label
	 * 
	 * @param refreshingLabel
	 */
	public abstract void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * set release label
	 * 
	 * @param releaseLabel
	 */
	public abstract void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * typeface for text
	 * 
	 * @param tf
	 */
	public abstract void setTextTypeface(Typeface tf);

}
