/*
 * A Button that counts down after startTimer. A java.util.Timer thread lowers tempTime each second
 * and posts it to a Handler. The Handler shows the label plus the seconds in a dark style, and at
 * zero it restores the label and the normal style, resets tempTime to mTime, calls onTimeOver and
 * cancels the timer. Clicks reach the listener only while no countdown is running.
 */
package com.prirebex.imoney.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.prirebex.imoney.R;

import java.util.Timer;
import java.util.TimerTask;

public class TimerButton extends Button implements View.OnClickListener{
	
	private String text;
	private int mTime;
	/**
	 * Seconds left. The timer thread lowers it and the Handler reads it, and it is reset to mTime
	 * at the end.
	 */
	private int tempTime;
	private Timer timer;
	private boolean isTimeing;
	private TimerBtnListener timerListener;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the seconds left.
			int num = msg.what;
			// Example: the label "Resend" with 60 shows "Resend60s", and at 0 it shows plain
			// "Resend".
			if(num > 0){
				setBackgroundResource(R.drawable.shape_round_dark);
				setTextColor(getContext().getResources().getColor(R.color.dark_white));
				setText(text + num +"s");
			}else{
				setBackgroundResource(R.drawable.selector_nomar_btn);
				setTextColor(getContext().getResources().getColor(R.color.blue));
				setText(text);
				tempTime = mTime;
				if(timerListener != null){
					timerListener.onTimeOver(TimerButton.this);
				}
				timer.cancel();
			}
		}
	};
	
	public TimerButton(Context context) {
		super(context);
		init();
	}
	
	public TimerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray st = context.obtainStyledAttributes(attrs, R.styleable.TimerButton);
		// The default is 0. A zero time makes startTimer do nothing.
		mTime = st.getInt(R.styleable.TimerButton_time, 0);
		st.recycle();
		init();
	}
	
	private void init(){
		setOnClickListener(this);
		tempTime = mTime;
		// The label is captured once, so the countdown suffix is always added to the original
		// label.
		text = getText().toString();
	}
	
	public void setmTime(int mTime) {
		this.mTime = mTime;
		this.tempTime = mTime;
	}
	
	public void setTimerListener(TimerBtnListener timerListener) {
		this.timerListener = timerListener;
	}

	@Override
	public void onClick(View arg0) {
		// Clicks during a countdown are dropped.
		if(!isTimeing && timerListener != null){
			timerListener.onClick(arg0);
		}
	}

	public void startTimer(){
		if(mTime > 0){
			isTimeing = true;
			// The full time shows at once; each tick a second later takes one off.
			mHandler.sendEmptyMessage(tempTime);
			timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					tempTime--;
					if(tempTime <= 0){
						// Cleared here, so clicks work again even before the final message is
						// handled.
						isTimeing = false;
					}
					mHandler.sendEmptyMessage(tempTime);
				}
			}, 1000, 1000);
		}
	}
	
	public static interface TimerBtnListener{
		void onClick(View v);
		void onTimeOver(View v);
	}
}
