package com.syledex.android.widgets.imageview.easing;

/**
 * Maps elapsed time to a value that starts at b and reaches b+c at t=d. t and d must share one
 * unit. A zero d gives non-finite results instead of throwing.
 */
public interface Easing {

	/**
	 * Easing equation function for an easing in: accelerating from zero velocity.
	 * 
	 * @param t
	 *            Current time (in frames or seconds).
	 * @param b
	 *            Starting value.
	 * @param c
	 *            Change needed in value.
	 * @param d
	 *            Expected easing duration (in frames or seconds).
	 * @return The correct value.
	 */
	double easeIn(double t, double b, double c, double d);

	/**
	 * 
	 * Easing equation function for an easing in/out: acceleration until halfway, then deceleration.
	 * 
	 * @param t
	 *            Current time (in frames or seconds).
	 * @param b
	 *            Starting value.
	 * @param c
	 *            Change needed in value.
	 * @param d
	 *            Expected easing duration (in frames or seconds).
	 * @return The correct value.
	 */
	double easeInOut(double t, double b, double c, double d);

	/**
	 * Easing equation function for an easing out: decelerating to zero velocity.
	 * 
	 * @param t
	 *            Current time (in frames or seconds).
	 * @param b
	 *            Starting value.
	 * @param c
	 *            Change needed in value.
	 * @param d
	 *            Expected easing duration (in frames or seconds).
	 * @return The correct value.
	 */
	double easeOut(double t, double b, double c, double d);
}
