/*
 * Cubic easing curves: each method moves a value from begin to begin plus change as time runs from
 * zero to duration.
 */
package com.syledex.android.widgets.imageview.easing;

public class Cubic implements Easing {

	@Override
	public double easeIn(double time, double begin, double change, double duration) {
		return change * (time /= duration) * time * time + begin;
	}

	@Override
	public double easeInOut(double time, double begin, double change, double duration) {
		// Time is counted in half-durations, so at time 5 of 10 it becomes 1, takes the second
		// branch and returns begin plus change/2.
		if ((time /= duration / 2) < 1) return change / 2 * time * time * time + begin;
		return change / 2 * ((time -= 2) * time * time + 2) + begin;
	}

	@Override
	public double easeOut(double time, double begin, double change, double duration) {
		return change * ((time = time / duration - 1) * time * time + 1) + begin;
	}
}
