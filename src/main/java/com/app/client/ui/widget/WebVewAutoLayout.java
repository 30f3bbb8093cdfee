/*
 * A WebView that reports its own size changes. A global layout listener is registered at
 * construction; on each layout pass it compares the measured size with the last one seen, calls
 * the SizeCallback with the width and height deltas and the new size, then stores the new size.
 * destroy removes the listener.
 */
package com.app.client.ui.widget;

import app.target.SizeCallback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

public class WebVewAutoLayout extends WebView {
	
	public SizeCallback sizeChangeListener = null;
	
	
	/**
	 * Both start at 0, so the first layout with a real size reports the full size as the delta.
	 */
	public int  lastHeight = 0;
	public int  lastWidth = 0;
	
	public WebVewAutoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerLayoutListener();
    }

    public WebVewAutoLayout(Context context) {
        super(context);
        registerLayoutListener();
    }
    
  
    @Override
    public void destroy() {
    	super.destroy();
    	getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
    
	
    
	/**
	 * The field initialiser runs before the constructor bodies, so registerLayoutListener never
	 * adds a null listener.
	 */
	public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener(){ 
        public void onGlobalLayout()   { 
        	int currentHeight = getMeasuredHeight();
        	int currentWidth = getMeasuredWidth();
        	
            // True whenever either dimension differs; e.g. 1080 x 600 to 1080 x 900 reports deltas
            // 0 and 300.
            if(currentHeight > lastHeight || currentHeight < lastHeight || currentWidth > lastWidth
	        		|| currentWidth < lastWidth)
            { 
            	if(sizeChangeListener != null){
            		sizeChangeListener.onSizeReady(currentWidth - lastWidth, currentHeight - lastHeight, currentWidth,currentHeight);
            	}
            	
            	lastHeight = currentHeight;
            	lastWidth = currentWidth;
            } 
        } 
    };
    
    public void registerLayoutListener(){
    	getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
    
       
    public void setSizeChannelListener(SizeCallback listener){
    	this.sizeChangeListener = listener;
    }
    
    
   
}
