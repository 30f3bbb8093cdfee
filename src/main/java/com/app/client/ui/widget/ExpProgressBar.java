/*
 * Inflates a ring progress bar and a time text. updateProgress sets the ring to the remaining part
 * of a start-to-end span and writes the time left as mm:ss via formatTime. Separately, tickHandler
 * animates the ring toward targetValue in steps of step, one every 50 ms, once message 0 is sent
 * to it.
 */
package com.app.client.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.client.R;

import java.text.DecimalFormat;

public class ExpProgressBar extends LinearLayout {
	public RoundProgressBar ringProgress;
	public TextView timeText;
	public float currentValue;
	public float maxValue;

	public int targetValue;
	public float step;

	/**
	 * Each message 0 adds step, clamps to targetValue and then maxValue, and shows the integer
	 * part. It stops once maxValue is reached. Example: current 0, step 30, target 70 shows 30,
	 * 60, then 70. The next tick sends message 1, which this switch ignores.
	 */
	public Handler tickHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (targetValue > currentValue) {
					if (maxValue > currentValue) {
						currentValue = currentValue + step;
						if (currentValue > targetValue) {
							currentValue = targetValue;
						}
						if (currentValue > maxValue) {
							currentValue = maxValue;
						}
						DecimalFormat decimalFormat = new DecimalFormat(".0");
						int i = (int) currentValue;
						ringProgress.setProgress(i);
						tickHandler.sendEmptyMessageDelayed(0, 50);
					}
				} else {
					tickHandler.sendEmptyMessageDelayed(1, 800);
				}
				break;
			}
		}
	};

	public ExpProgressBar(Context context) {
		super(context);
		initView(context);
	}

	public ExpProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ExpProgressBar, defStyle, 0);

		a.getResourceId(0, R.drawable.exp_progress_default);

		initView(context);
	}

	public final void initView(Context context) {
		View v = inflate(context, R.layout.view_exp_progress_bar, this);
		timeText = (TextView) v.findViewById(R.id.time_text);
		ringProgress = (RoundProgressBar) v.findViewById(R.id.ringProgress);
	}



	public void updateProgress(long startTime, long currentTime, long endTime) {
		int time = (int) (endTime - startTime);
		ringProgress.setMax(time);
		// Progress is the time left. Example: start 0, current 40, end 100 gives max 100 and
		// progress 60.
		ringProgress.setProgress(time - (int) (currentTime - startTime));
		timeText.setText(formatTime(endTime - currentTime));
	}

	public static String formatTime(long time) {
		String unitStr = "";
		// time is taken as seconds, so 3725 gives "02:05", dropping whole hours. Zero or less
		// gives "00:00".
		if (time > 0) {
			
			int second = (int) (time % 60);
			int min = (int) (time / 60) % 60;
			if (min < 10) {
				unitStr += "0" + min;
			} else {
				unitStr += min;
			}
			unitStr += ":";
			if (second < 10) {
				unitStr += "0" + second;
			} else {
				unitStr += second;
			}
		} else {
			unitStr = "00:00";
		}
		return unitStr;
	}

}
