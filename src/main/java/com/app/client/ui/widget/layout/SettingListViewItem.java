/*
 * Builds one row of a settings list: a layout inflated once, with a title, an optional subtitle, a
 * left icon, a red new-item dot, an arrow or right-side text, and an optional caller-supplied
 * view. Callers set the public fields and paddings first, then call bind. bind inflates through
 * initViews, fills the text and icon, then runs the arrow, background and attached-view steps in
 * that order. Later setters such as setContext or setNewTipVisible only act on views that already
 * exist, so they do nothing before the first bind. Taps on the content row are reported to
 * listener along with clickIndex.
 */
package com.app.client.ui.widget.layout;

import app.ui.base.ScreenUtil;
import app.events.IntCallback;
import app.image.file.BitmapUtils;
import app.image.file.FileUtils;
import app.util.storage.StringUtils;
import app.face.FaceUtil;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorrinia.platform.tools.MediaManager;

public class SettingListViewItem extends LinearLayout{

	public View rootView = null;
	public TableRow contentRow = null;
	public ImageView arrowView = null;
	public TextView titleView;
	public TextView contextView;
	public ImageView leftIconView;
	public ImageView newTipView;
	public ImageView arrowIconView;
	public TextView rightTextView;

	public Context context;

	/**
	 * Read only by updateBackground; while isDefault is true, highlighted and locked have no
	 * effect there.
	 */
	public boolean highlighted = false;
	public boolean locked = false;
	public boolean isDefault = true;
	/**
	 * Used only in model 0: false keeps the arrow's space (INVISIBLE) instead of removing it.
	 */
	public boolean arrowVisible = true;
	public String iconPath;

	/**
	 * Passed back to listener so one callback can tell rows apart.
	 */
	public int clickIndex = 0;
	/**
	 * Content and icon paddings are unscaled values read once by initViews; changing them after
	 * the first bind does not reach the views.
	 */
	public int contentPaddingLeft = 10;
	public int contentPaddingRight = 10;
	public int iconPaddingLeft = 0;
	public int iconPaddingRight = 0;
	public int model = 0;

	public IntCallback listener = null;
	/**
	 * These colours are applied on each bind only when non-null, so null keeps the layout's own
	 * colours.
	 */
	public ColorStateList titleColor = null;
	public ColorStateList contextColor = null;
	public ColorStateList rightColor = null;
	/**
	 * Optional view placed into the row's rl_extra_attach container by attachExtraView.
	 */
	public View attachView = null;

	/**
	 * Reports a tap with clickIndex and the tapped view, which is contentRow because that is the
	 * only view this listener is set on here.
	 */
	public OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if(listener != null){
				listener.onInt(clickIndex, view);
			}
		}
	};

	public SettingListViewItem(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Call on each data change; inflation only happens the first time. icon may be a String path
	 * or a positive Integer resource id. Other types, empty paths, files that fail to decode and
	 * ids of zero or below leave the icon view as it was.
	 */
	public void bind(String itemStr, Object icon, boolean hasNew){
		initViews();
		if(titleColor != null) {
			titleView.setTextColor(titleColor);
		}
		if(contextColor != null) {
			contextView.setTextColor(contextColor);
		}
		if(rightColor != null){
			rightTextView.setTextColor(rightColor);
		}
		titleView.setText(itemStr);
		if(icon != null) {
			if (icon instanceof String) {
				var imagePath = icon.toString();
				// iconPath keeps the raw string even when it is empty or the file fails to load.
				iconPath = imagePath;
				if(!StringUtils.isEmpty(imagePath)) {
					var fileName = FileUtils.getBaseName(imagePath);
					if (!fileName.equals("") && fileName != null) {
						// Only the base name from FileUtils.getBaseName is kept; the directory
						// part of imagePath is replaced by MediaManager's image location.
						String filePath = MediaManager.getFilePath(MediaManager.FileType.Image, fileName);
						Bitmap bitmap = BitmapUtils.decodeFile(filePath);
						if (bitmap != null) {
							leftIconView.setImageBitmap(bitmap);
							leftIconView.setVisibility(View.VISIBLE);
						}
					}
				}
			} else if (icon instanceof Integer) {
				int imageResId = (Integer) icon;
				if (imageResId > 0) {
					leftIconView.setImageResource(imageResId);
					leftIconView.setVisibility(View.VISIBLE);
				}
			}
		}else{
			iconPath = null;
		}
		if(hasNew){
			newTipView.setVisibility(View.VISIBLE);
		}else{
			newTipView.setVisibility(View.GONE);
		}
		// Order matters: arrow and red-dot visibility must be final before attachExtraView,
		// because layoutAttachView picks its anchor from them.
		updateArrowVisibility();
		updateBackground();
		attachExtraView();
	}

	/**
	 * rootView doubles as the already-inflated flag, so repeat calls return at once. Inflates
	 * l_setting_list_item attached to this layout and hides the subtitle until setContext or
	 * setContextColor shows it. Applies the paddings held in the fields at this moment; top and
	 * bottom padding keep the layout's values.
	 */
	public final void initViews(){
		if(rootView != null) {
			return;
		}
		rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.app.client.R.layout.l_setting_list_item, this, true);
		contentRow = rootView.findViewById(com.app.client.R.id.tl_content);
		arrowIconView = rootView.findViewById(com.app.client.R.id.iv_arrow_gray);
		rightTextView = rootView.findViewById(com.app.client.R.id.tv_right);
		titleView = rootView.findViewById(com.app.client.R.id.tv_title);
		contextView = rootView.findViewById(com.app.client.R.id.tv_context);
		contextView.setVisibility(View.GONE);

		leftIconView = rootView.findViewById(com.app.client.R.id.iv_icon);
		newTipView = rootView.findViewById(com.app.client.R.id.iv_red_spot);
		arrowView = rootView.findViewById(com.app.client.R.id.iv_arrow);

		contentRow.setOnClickListener(itemClickListener);
		// With the default 10 on each side, both horizontal paddings become
		// ScreenUtil.scaleInt(10).
		contentRow.setPadding(ScreenUtil.scaleInt(contentPaddingLeft), contentRow.getPaddingTop(), ScreenUtil.scaleInt(contentPaddingRight), contentRow.getPaddingBottom());
		// Icon padding is only touched when one side is positive, so zeros keep the layout's own
		// padding.
		if(iconPaddingLeft > 0 || iconPaddingRight > 0) {
			arrowIconView.setPadding(ScreenUtil.scaleInt(iconPaddingLeft), arrowIconView.getPaddingTop(), ScreenUtil.scaleInt(iconPaddingRight), arrowIconView.getPaddingBottom());
		}
	}

	/**
	 * Default gives iphone_list_single. Highlighted and unlocked gives iphone_top_button, and
	 * highlighted and locked gives iphone_button. Locked without highlight gives
	 * iphone_list_single, and neither gives iphone_top_button. The default and locked cases also
	 * hide arrowIconView; no case here shows it again.
	 */
	public void updateBackground() {
		if (isDefault) {
			arrowIconView.setVisibility(View.GONE);
			contentRow.setBackgroundResource(com.app.client.R.drawable.iphone_list_single);
		} else {
			if (highlighted) {
				if (!locked) {
					contentRow.setBackgroundResource(com.app.client.R.drawable.iphone_top_button);
				} else {
					contentRow.setBackgroundResource(com.app.client.R.drawable.iphone_button);
					arrowIconView.setVisibility(View.GONE);
				}
			} else
			{
				if (locked) {
					contentRow.setBackgroundResource(com.app.client.R.drawable.iphone_list_single);
					arrowIconView.setVisibility(View.GONE);
				} else {
					contentRow.setBackgroundResource(com.app.client.R.drawable.iphone_top_button);
				}
			}
		}
	}

	public void attachExtraView() {
		if(attachView != null) {
			RelativeLayout attachLayout = contentRow.findViewById(com.app.client.R.id.rl_extra_attach);
			// The parent check keeps repeated bind calls from adding the same view to the
			// container a second time.
			if (attachLayout != null && attachView.getParent() != attachLayout) {
				attachLayout.addView(attachView);
			}
		}
		// Runs even when nothing new is attached, since the anchor depends on the current dot and
		// arrow state.
		layoutAttachView();
	}

	/**
	 * Anchors attachView left of the red dot while the dot takes space (VISIBLE or INVISIBLE),
	 * else left of the arrow while it takes space, else to the parent's right edge. Both old
	 * horizontal rules are cleared first so only one anchor remains. Example: model 1 with no new
	 * tip leaves both views GONE, so the view aligns right.
	 */
	public void layoutAttachView() {
		if (attachView != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) attachView.getLayoutParams();
			if (params == null) {
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			}
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.removeRule(RelativeLayout.LEFT_OF);
			if (newTipView.getVisibility() == View.VISIBLE || newTipView.getVisibility() == View.INVISIBLE) {
				params.addRule(RelativeLayout.LEFT_OF, com.app.client.R.id.iv_red_spot);
			} else if (arrowView.getVisibility() == View.VISIBLE || arrowView.getVisibility() == View.INVISIBLE) {
				params.addRule(RelativeLayout.LEFT_OF, com.app.client.R.id.iv_arrow);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
		}
	}

	/**
	 * Values are only stored; call before the first bind so initViews applies them.
	 */
	public void setIconPadding(int left, int right){
		iconPaddingLeft = left;
		iconPaddingRight = right;
	}

	/**
	 * Same as setIconPadding: only takes effect if called before the first bind.
	 */
	public void setContentPadding(int left, int right){
		contentPaddingLeft = left;
		contentPaddingRight = right;
	}

	// model 0 shows the arrow on the right, model 1 shows the right text instead
	public void updateArrowVisibility() {
		// Model values other than 0 and 1 leave both views untouched.
		switch (model) {
			case 0:
				arrowView.setVisibility(arrowVisible ? View.VISIBLE : View.INVISIBLE);
				rightTextView.setVisibility(View.GONE);
				break;
			case 1:
				arrowView.setVisibility(View.GONE);
				rightTextView.setVisibility(View.VISIBLE);
				break;
		}
	}

	public void setAttchView(View attachView) {
		this.attachView = attachView;
	}

	/**
	 * Does nothing before initViews; null hides the subtitle, and any other text is set through
	 * FaceUtil.setFaceText and shown.
	 */
	public void setContext(String context) {
		if (contextView != null) {
			if (context == null) {
				contextView.setVisibility(View.GONE);
			} else {
				FaceUtil.setFaceText(contextView, context);
				contextView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setContextColor(int contextColor) {
		if (contextView != null) {
			// A colour of 0 hides the subtitle rather than being applied as a colour.
			if (contextColor == 0) {
				contextView.setVisibility(View.GONE);
			} else {
				contextView.setTextColor(contextColor);
				contextView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setModel(int model) {
		// Skips work when unchanged; before inflation the new model is only stored and applied by
		// the next bind.
		if(this.model == model) {
			return;
		}
		this.model = model;
		if(rootView != null) {
			updateArrowVisibility();
		}
	}

	public void setNewTipVisible(Boolean visible) {
		if(newTipView != null){
			// Re-anchors the attached view, because the dot's visibility decides where it sits.
			newTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
			layoutAttachView();
		}
	}

	public void setRightContext(String context){
		if(rightTextView != null){
			// null is shown as empty text; like the other setters this is ignored before
			// inflation.
			rightTextView.setText(context == null ? "" : context);
		}
	}
}
