/*
 * A progress bar paired with a button that shows the percentage, both inflated from a layout.
 * setPercent updates the two together, and each visibility setter shows or hides one of them on
 * its own.
 */
package com.app.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app.client.R;

public class PercentProcessBar extends LinearLayout{
	public Context context;
	public ProgressBar progressBar;
	public Button percentButton;
	public PercentProcessBar(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews();
	}
	public PercentProcessBar(Context context) {
		super(context);
		this.context=context;
		initViews();
	}

	public void initViews(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.percent_progress_bar, this, true);
		progressBar=(ProgressBar)findViewById(R.id.progressPercentProcessBar);
		percentButton=(Button)findViewById(R.id.buttonPercentProcessBar);
	}
	public void setLayoutGravity(int gravity){
		// The cast assumes the button's parent is a LinearLayout. The params object is changed in
		// place, so the new gravity takes effect the next time the view is laid out.
		LayoutParams params=(LayoutParams) percentButton.getLayoutParams();
		params.gravity=gravity;
	}

	public void setPercent(int percent){
		// The value is not clamped here. For example, 150 reads "150%" on the button, while the
		// ProgressBar keeps its progress within its own range.
		percentButton.setText(percent + "%");
			progressBar.setProgress(percent);
	}

	public void setPercentVisibility(boolean isVisibility){
		percentButton.setVisibility(isVisibility?VISIBLE:GONE);
	}
	public void setStatusVisibility(boolean isVisibility){
		progressBar.setVisibility(isVisibility?VISIBLE:GONE);
	}
}
