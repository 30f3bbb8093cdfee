/*
 * A status panel inflated from a layout, with a title, a loading section and an error section that
 * holds a message and a retry button. setLoadState switches between loading and error, so only one
 * of the two shows at a time. setTryCallBack wires up the retry button. A click switches back to
 * loading, then calls the callback with 1 and this view.
 */
package com.app.client.ui.widget;

import app.events.IntCallback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.client.R;

public class MyProcessBar extends LinearLayout{
	public Context context;
	public LinearLayout mainLayout;
	public TextView titleText;
	public LinearLayout loadingLayout;
	public LinearLayout errorLayout;
	public TextView errorText ;
	public TextView errorButton ;
	public IntCallback retryListener;
	public MyProcessBar(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews();
	}
	public MyProcessBar(Context context) {
		super(context);
		this.context=context;
		initViews();
	}

	/**
	 * Must run before any setter, because every view field stays null until these lookups assign
	 * it. The layout is attached to this view, so the ids are found inside it.
	 */
	public void initViews(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_process_bar, this, true);
		mainLayout = (LinearLayout) findViewById(R.id.layoutProcessBar);
		titleText=(TextView)mainLayout.findViewById(R.id.textProcessBarTitle);
		ProgressBar progrss_loading = (ProgressBar)mainLayout.findViewById(R.id.progressProcessBar);
		loadingLayout= (LinearLayout) findViewById(R.id.layoutLoading);
		errorLayout= (LinearLayout) findViewById(R.id.layoutError);
		errorText = (TextView)mainLayout.findViewById(R.id.textError);
		errorButton = (TextView)mainLayout.findViewById(R.id.buttonError);
	}

	/**
	 * The int overloads take string resource ids. The CharSequence overloads further down take
	 * literal text.
	 */
	public void setErrorButtonText(int string)
	{
		errorButton.setText(string);
	}

	public void setErrorText(int string)
	{
		errorText.setText(string);
	}
	public void setLoadState(boolean isLoading){
		if (isLoading){
			loadingLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
		}else{
			loadingLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
	}
	public void setMainVisibility(int visibility)
	{
		mainLayout.setVisibility(visibility);
	}

	public void setText(int res) {
		titleText.setText(res);
		onTextUpdated();
	}
	public void setTextColor(int color)
	{
		titleText.setTextColor(color);
	}
	/**
	 * An empty hook called after each title change. Subclasses can override it.
	 */
	public void onTextUpdated(){}
	public void setTryCallBack(IntCallback callBack)
	{
		retryListener = callBack;
		// A null callback removes the click listener and hides the button, so no retry can start.
		if (callBack !=null)
		{
			errorButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The callback is read again at click time, so the click uses whatever the
					// public field holds at that moment.
					if (MyProcessBar.getRetryListener(MyProcessBar.this) != null)
					{
						// Loading is shown before the callback runs. A callback that fails
						// straight away and calls setLoadState(false) therefore leaves the error
						// section showing.
						MyProcessBar.this.setLoadState(true);
						MyProcessBar.getRetryListener(MyProcessBar.this).onInt(1,MyProcessBar.this);
					}
				}
			});

			errorButton.setVisibility(View.VISIBLE);
		}
		else
		{
			errorButton.setOnClickListener(null);
			errorButton.setVisibility(View.GONE);
		}
		
	}

	/**
	 * A static read of the public field, used by the click listener.
	 */
	public static IntCallback getRetryListener(MyProcessBar bar)
	{
		return bar.retryListener;
	}
	public void setErrorButtonText(CharSequence string)
	{
		errorButton.setText(string);
	}
	public void setErrorText(CharSequence string)
	{
		errorText.setText(string);
	}

	public void setText(CharSequence text)
	{
		titleText.setText(text);
		this.onTextUpdated();
	}
}
