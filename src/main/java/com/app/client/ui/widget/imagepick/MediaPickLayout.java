/*
 * Shows media items full-screen in a swipeable pager, in one of three modes held in model: a fixed
 * list, a list grown in 20-item pages from a MediaDataSource as the user reaches either end, or an
 * endless loop over the list. The anonymous adapter built in setupAdapter reads items,
 * currentIndex and model from this layout. onPageChanged keeps currentIndex up to date, loads more
 * pages and starts a background fetch of an item's original image when its local file is missing.
 * setCurrentItem called before setupAdapter only stores the index, which setupAdapter then
 * applies.
 */
package com.app.client.ui.widget.imagepick;

import app.model.media.MediaItem;
import app.image.file.FileUtils;
import app.events.IntCallback;
import app.ui.media.pick.preview.task.ItemLoadTask;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.client.R;
import com.app.client.ui.widget.SlidingViewPager;
import com.app.client.ui.widget.imagepick.adapter.MediaPickAdapter;

import java.util.ArrayList;
import java.util.List;

public class MediaPickLayout extends LinearLayout{

	/**
	 * Returns up to cnt items after or before the item identified by cur_id; the layout treats a
	 * null or empty result as the end in that direction.
	 */
	public static interface MediaDataSource {
		public List<MediaItem> loadNext(Object cur_id, int cnt);
		public List<MediaItem>  loadPrevious(Object cur_id, int cnt);
	}
	public Context context;
	public SlidingViewPager viewPager;
	public List<MediaItem> items = new ArrayList<MediaItem>(1);
	public MediaPickAdapter adapter;
	// 0: plain list, 1: single item with paged loading, 2: endless loop
	public int model = 0;
	/**
	 * Position of the page last handled; -1 means none was set, so setupAdapter does not move the
	 * pager.
	 */
	public int currentIndex = -1;
	/**
	 * Keys passed to dataSource when loading earlier or later pages; setCurrentItemRequestDataObj
	 * sets both to the same object.
	 */
	public Object prependKey = null;
	public Object appendKey = null;
	public MediaDataSource dataSource = null;
	public TextView tipView;
	public ImageView closeButton;
	public IntCallback listener = null;
	/**
	 * Fetch of the current item's original image; a click on the tip view cancels it.
	 */
	public ItemLoadTask loadTask = null;
	public boolean showBottomBtn = true;
	
	public void setModel(int model) {
		this.model = model;
	}
	
	/**
	 * Bounds-checked lookup: out-of-range or missing lists give null, which onPageChanged and the
	 * adapter use to detect the edge of the loaded range.
	 */
	public MediaItem getItem(int pos) {
		if(null != items && pos >= 0 && pos < items.size()) {
			return items.get(pos);
		}
		return null;
	}
	
	public final void initViews()
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		inflater.inflate(R.layout.app_media_pick_layout, this, true);
		
		viewPager = (SlidingViewPager)findViewById(R.id.app_viewpager);
		tipView = (TextView)findViewById(R.id.app_nooriginal_pic_desc);
		closeButton = (ImageView)findViewById(R.id.app_photo_pick_close);
		
		// The close button reports code 0 to the listener; the tip click stops any running fetch,
		// redraws the pages and hides the tip.
		OnClickListener mOnClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()) {
				case R.id.app_photo_pick_close:
					if(null != listener) {
						listener.onInt(0, MediaPickLayout.this);
					}
					break;
				case R.id.app_nooriginal_pic_desc:
					if(null != loadTask) {
						loadTask.cancel(true);
					}
					adapter.notifyDataSetChanged();
					tipView.setVisibility(GONE);
					break;
				}
			}
		};
		closeButton.setOnClickListener(mOnClickListener);
		tipView.setOnClickListener(mOnClickListener);
	}

	public MediaPickLayout(Context context) {
		super(context);
		this.context = context;
        initViews();
	}

	public MediaPickLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        initViews();
	}
	
	public MediaPickLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
        initViews();
	}
	
	/**
	 * Afterwards items is null, so getCount reports 0 outside model 2 and getItem returns null.
	 */
	public void clearItems()
	{
		if(null != viewPager)	{
			viewPager.removeAllViews();
		}
		
		if(null != items)	{
			if(items.size() > 0) {
				items.clear();
			}
			items = null;
		}
	}

	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int index, float arg1, int arg2) {}
		

		@Override
		public void onPageSelected(int index) {
			onPageChanged(index);
		}
	};
	
	/**
	 * Appends up to 20 items and returns true only when something was added, so callers can turn
	 * off right swiping when it returns false.
	 */
	public boolean loadNextPage() {
		boolean result = false;
		List<MediaItem> nextList = dataSource.loadNext(appendKey, 20);
		if(null != nextList && nextList.size() > 0) {
			items.addAll(nextList);
			if(null != adapter) {
				adapter.notifyDataSetChanged();
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * Prepends up to 20 items and shifts currentIndex by their count so it still points at the
	 * same item, e.g. index 0 with 20 new items becomes 20. The listener is removed first so the
	 * setCurrentItem jump is not handled as a swipe; with init true the adapter is not refreshed,
	 * the pager is not moved and the listener stays off.
	 */
	public boolean loadPreviousPage(boolean init) {
		boolean result = false;
		List<MediaItem> lastList = dataSource.loadPrevious(prependKey, 20);
		if(null != lastList && lastList.size() > 0) {
			items.addAll(0, lastList);
			
			currentIndex += lastList.size();
			viewPager.removeOnPageChangeListener(pageChangeListener);
			if(!init) {
				if(null != adapter) {
					adapter.notifyDataSetChanged();
				}
				viewPager.setCurrentItem(currentIndex);
				viewPager.addOnPageChangeListener(pageChangeListener);
			} 
			result = true;
		}
		return result;
	}
	
	public void onPageChanged(int index) {
		if(model == 1) {
			if(currentIndex > index) {
				// Moving left onto the first loaded item: after a successful prepend, index takes
				// the shifted currentIndex, e.g. currentIndex 1, index 0 and 20 new items end with
				// index 20.
				MediaItem item = getItem(index - 1);
				if(null == item) {
					currentIndex = index;
					if(!loadPreviousPage(false)) {
						viewPager.setLeftScrollble(false);
					} else {
						index = currentIndex;
					}
				}
			} else if(currentIndex < index) {
				MediaItem item = getItem(index + 1);
				if(null == item) {
					currentIndex = index;
					if(!loadNextPage()) {
						// No later items exist, so right swipes are blocked.
						viewPager.setRightScrollble(false);
					}
				}
			}
		}
		
		currentIndex = index;
		MediaItem item = getItem(index);
		tipView.setVisibility(GONE);
		// The fetch runs at most once per item, since loaded is set when it finishes whatever the
		// result.
		if(null != item && !FileUtils.exists(item.localPath) && !item.loaded) {
			//如果原图不存在，并且没有加载过原图
			loadTask = new ItemLoadTask(context, item) {
				@Override
				public void onPostExecute(String result) {
					this.item.loaded = true;
					if(TextUtils.isEmpty(result)) {
						MediaItem currentItem = getItem(currentIndex);
						// The user may have swiped on before the fetch finished, so the tip or
						// refresh only happens when the item's hashCode still matches the current
						// one.
						if(null != currentItem && item.hashCode() == currentItem.hashCode()) {
							//item仍旧是当前显示的对象，显示查看原图的文字按钮
							showBottomTip();
						}
					} else {
						this.item.localPath = result;
						MediaItem currentItem = getItem(currentIndex);
						if(null != currentItem && item.hashCode() == currentItem.hashCode()) {
							//item仍旧是当前显示的对象，刷新以显示原图
							adapter.notifyDataSetChanged();
						}
					}
				}
			};
			loadTask.execute();
		}
		
		// Re-enables left swiping unless on the first page and right swiping unless on the last.
		if(model == 1) {
			if(currentIndex != 0 && !viewPager.isLeftScrollble()) {
				viewPager.setLeftScrollble(true);
			}
			if(!viewPager.isRightScrollble()) {
				if(currentIndex < getCount() - 1) {
					viewPager.setRightScrollble(true);
				}
			}
		}
	}
	
	public int getCount() {
		// Model 2 reports Integer.MAX_VALUE so the pager scrolls without a practical end; the
		// adapter maps positions back into the list with a modulo.
		if(model == 2) {
			return Integer.MAX_VALUE;
		}
		return null == items ? 0 : items.size();
	}
	
    public IntCallback getListener() {
		return listener;
	}

	public int getModel() {
		return model;
	}
	
	public void setupAdapter() {
		boolean inited = false;
		if(null == adapter) {
			inited = true;
			adapter = new MediaPickAdapter(context) {
				@Override
				public int getCount() {
					switch(MediaPickLayout.this.getModel()) {
					case 0:
					case 1:
						return MediaPickLayout.this.getCount();
					case 2:
						return Integer.MAX_VALUE;
					}
					return 0;
				}
				
				@Override
				public MediaItem getItem(int pos) {
					switch(MediaPickLayout.this.getModel()) {
					case 0:
						return MediaPickLayout.this.getItem(pos);
					case 1:
						if(null != dataSource) {
							MediaItem item = null;
							// For any other position, a missing item triggers a page load on that
							// side and the swipe flag follows its result; the item returned is the
							// one looked up before loading.
							if(currentIndex == pos) {
								item = MediaPickLayout.this.getItem(pos);
							} else if(currentIndex > pos) {
								item = MediaPickLayout.this.getItem(pos);
								if(null == item) {
									if(!loadPreviousPage(false)) {
										viewPager.setLeftScrollble(false);
									} else {
										viewPager.setLeftScrollble(true);
									}
								} else {
									viewPager.setLeftScrollble(true);
								}
							} else {
								item = MediaPickLayout.this.getItem(pos);
								if(null == item) {
									if(!loadNextPage()) {
										viewPager.setRightScrollble(false);
									} else {
										viewPager.setRightScrollble(true);
									}
								} else {
									viewPager.setRightScrollble(true);
								}
							}
							return item;
						} else {
							return null;
						}
					case 2:
						// Wraps pos into the list: with 5 items, pos 12 maps to 2, and pos -3
						// gives -3, then 2 after adding size. With an empty list pos is kept and
						// getItem returns null.
						int size = null == items ? 0 : items.size();
						int posi = size > 0 ? pos%size : pos;
						if(posi < 0) {
							posi+=size;
						}
						return MediaPickLayout.this.getItem(posi);
					default:
						return MediaPickLayout.this.getItem(pos);
					}
				}
				
			};
			viewPager.setAdapter(adapter);
		}
		
		// On a repeat call the existing adapter is only refreshed.
		if(!inited) {
			adapter.notifyDataSetChanged();
		}
		// Applies an index stored by setCurrentItem before the adapter existed.
		if(currentIndex != -1) {
			viewPager.setCurrentItem(currentIndex);
		}
		viewPager.addOnPageChangeListener(pageChangeListener);
		
		setVisibility(View.VISIBLE);
	}
	
	public void showBottomTip() {
		if(showBottomBtn) {
			tipView.setText(R.string.original_pic_desc);
			tipView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * After setupAdapter this only moves the pager, and the page-change listener updates
	 * currentIndex; before it, the index is stored for setupAdapter.
	 */
	public void setCurrentItem(int index) {
		if(null != adapter) {
			viewPager.setCurrentItem(index);
		} else {
			currentIndex = index;
		}
	}
	
	public void setCurrentItemRequestDataObj(Object requestObj) {
		prependKey = requestObj;
		appendKey = requestObj;
	}
	
	/**
	 * Restarts the list around one item: the prepend with init true shifts currentIndex without
	 * moving the pager, then the next page is appended and onPageChanged handles the start item.
	 * The page-change listener stays detached until setupAdapter adds it.
	 */
	public void setCurrentRequestItem(MediaItem item) {
		viewPager.removeOnPageChangeListener(pageChangeListener);
		items.clear();
		items.add(item);
		currentIndex = 0;
		
		loadPreviousPage(true);
		loadNextPage();

		onPageChanged(currentIndex);
	}
	
	public void setItems(List<MediaItem> list) {
		this.items = list;
	}
	
	public void setListener(IntCallback listener) {
		this.listener = listener;
	}

	public void setShowBottomBtn(boolean showBottomBtn) {
		this.showBottomBtn = showBottomBtn;
	}
}
