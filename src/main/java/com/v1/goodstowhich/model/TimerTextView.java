/*
 * A TextView that counts down minutes and seconds once per second, by reposting itself to the
 * view's message queue while the run flag is set.
 */
package com.v1.goodstowhich.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.v1.goodstowhich.R;

public class TimerTextView extends TextView implements Runnable {

	private long mmin;
	private long msecond;
	private boolean run = false;
	private long[] tiems;

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TimeTextView);
		array.recycle();
	}

	public long[] getTimes() {
		return tiems;
	}

	/**
	 * Expects at least two entries: minutes at index 0 and seconds at index 1.
	 */
	public void setTimes(long[] timearray) {
		tiems = timearray;
		mmin = timearray[0];
		msecond = timearray[1];
		
	}
	
	private void ComputeTime(){
		msecond--;
 
		// Borrows a minute, so 1:00 becomes 0:59; at 0:00 the minute goes negative, so the display
		// clamps to 0:0 and stops.
		if (msecond < 0) {
			mmin--;
			msecond = 59;
			if(mmin<0){
				mmin = 0;
				msecond = 0;
				stopRun();
			}
		}
	}
	
	public boolean isRun() {
		return run;
	}

	public void beginRun(){
		// 设置线程运行标志为true
		run = true;
		run();
	}
	
	public void stopRun(){
		run=false;
	}
	
	
	@Override
	public void run() {
		if (run) {
			ComputeTime();
			// There is no zero padding, so five seconds shows as 0:5.
			String strTime = mmin+":"+msecond;
			setText(strTime);
			postDelayed(this, 1000);
		}else{
			this.removeCallbacks(this);
		}
	}

}
