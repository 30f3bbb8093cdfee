/*
 * Shows a message dialog with a title, a subtitle, an optional cover image and an action button
 * that opens a link. bindData fills the views from a ShareInfo and keeps its link. The action
 * button opens that link through AppLinks and closes the dialog, while the dismiss button only
 * closes it. Both close through cancel, which wakes the RequestQueue worker first.
 */
package app.dialog.share;

import com.app.client.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.target.ImageLoaderUtils;
import app.model.share.ShareInfo;
import app.request.queue.RequestQueue;
import app.text.tag.AppLinks;
import app.text.tag.LinkNormalizer;
import app.ui.base.ScreenUtil;
import app.ui.dialog.BaseDialog;
import app.util.storage.StringUtils;

public class MessageDialog extends BaseDialog {

	public String linkUrl;

	public LinearLayout rootLayout = null;
	public Context context;

	public TextView titleText;
	public ImageView iconImage;
	public TextView subtitleText;
	public LinearLayout dismissButton;
	public LinearLayout linkButton;
	public TextView actionText;


	/////constract method
	
	public MessageDialog(Context ctx) {
		super(ctx);
		
		if (rootLayout == null){
			if(ctx != null) {
				this.context = ctx;
				rootLayout = (LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.dialog_message, null);
				
				titleText = rootLayout.findViewById(R.id.message_title);
				iconImage = rootLayout.findViewById(R.id.message_image);
				subtitleText = rootLayout.findViewById(R.id.sub_title_text);
				
				dismissButton = rootLayout.findViewById(R.id.btn_can);
				linkButton = rootLayout.findViewById(R.id.btn_ok);
				actionText = rootLayout.findViewById(R.id.ok_btn_text);
			}
		}
		
		bindClicks();
	}
	
	public int dialogWidth(){
		int width = ScreenUtil.screenWidth;
		// Leaves a fifth of the screen free: a 1080-pixel-wide screen gives 1080 - 216 = 864.
		return width - (width / 5);
	}

	@Override
	public void cancel(){
		// Both buttons close through this method, so the worker is woken whichever button was
		// pressed.
		RequestQueue.getInstance().wakeWorker();
		super.cancel();
	}
	
	//control ////////////////////////////////////
	public final void bindClicks(){
		View.OnClickListener listener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switch (v.getId()){
				case R.id.btn_can:						
					cancel();
					break;
				case R.id.btn_ok:
					// With no link stored, the action button does nothing and the dialog stays
					// open.
					if(!StringUtils.isEmpty(linkUrl))
					{	
						AppLinks.handleLink(getContext(), LinkNormalizer.normalize(linkUrl), true, true, null);
						cancel();
					}
					break;
				default:
					break;
				}
			}
		};
		
		dismissButton.setOnClickListener(listener);
		linkButton.setOnClickListener(listener);

	}

	public void bindData(Object object) {
		// Any other object type is ignored, and the views keep whatever they showed before.
		if (object instanceof ShareInfo) {
			titleText.setText(((ShareInfo)object).title);
			subtitleText.setText(((ShareInfo)object).content);

			linkUrl = ((ShareInfo)object).link;
			actionText.setText(((ShareInfo)object).btnName);

			// The cover image loads only when a URL is present; otherwise iconImage is left
			// untouched.
			if (!StringUtils.isEmpty(((ShareInfo) object).coverUrl))
			{
				ImageLoaderUtils.loadUrlWithSize(context, iconImage, ((ShareInfo)object).coverUrl, 0, 0);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(rootLayout, new ViewGroup.LayoutParams(dialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void show() {
		// Touches outside the dialog do not close it.
		setCanceledOnTouchOutside(false);
		super.show();
	}
}
