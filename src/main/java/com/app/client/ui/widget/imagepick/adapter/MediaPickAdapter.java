/*
 * Pager adapter that inflates one page per position, holding a zoomable image view, and loads the
 * item's image into it while a progress bar shows. Subclasses may override getCount and getItem;
 * otherwise both read m_list.
 */
package com.app.client.ui.widget.imagepick.adapter;

import app.model.media.MediaItem;
import app.image.target.ImageLoaderUtils;
import app.image.file.FileUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.app.client.R;
import com.dorrinia.core.widget.TouchImageView;

import java.util.ArrayList;

public abstract class MediaPickAdapter extends PagerAdapter {
	
	public Context m_context;
	public ArrayList<MediaItem> m_list;

	public MediaPickAdapter(Context context) {
		this.m_context = context;
	}
  
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    View view = (View) object;
		container.removeView(view);
	}

	@Override
	public int getCount() {
		return null == m_list ? 0 : m_list.size();
	}
	
	public MediaItem getItem(int pos) {
		if(null != m_list && pos >= 0 && pos < m_list.size()) {
			return m_list.get(pos);
		}
		return null;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View pager = inflater.inflate(R.layout.app_media_picker_item_layout, null, false);
		ProgressBar load_progressbar = (ProgressBar)pager.findViewById(R.id.app_local_loading_progressbar);
		TouchImageView mImageView = (TouchImageView) pager.findViewById(R.id.app_viewpage_item_img);
		// Prefers an existing local file, then the remote url while the original has not been
		// fetched, and otherwise path. A position with no item still gets an empty page added.
		MediaItem item = getItem(position);
		if(null != item) {
			if(!TextUtils.isEmpty(item.localPath) && FileUtils.exists(item.localPath)) {
				ImageLoaderUtils.loadWithLoadingView(m_context, mImageView, item.localPath, load_progressbar);
			} else if(!item.loaded && !TextUtils.isEmpty(item.url)) {
				ImageLoaderUtils.loadWithLoadingView(m_context, mImageView, item.url, load_progressbar);
			} else {
				ImageLoaderUtils.loadWithLoadingView(m_context, mImageView, item.path, load_progressbar);
			}
		}
		container.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); 
        return pager;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the page view itself, so a plain identity check matches page to
		// view.
		return view == obj;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so an updated
		// localPath shows on the next refresh.
		return POSITION_NONE;
	}
}
