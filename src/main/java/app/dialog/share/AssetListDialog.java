/*
 * Shows a list of FilterConfig entries in a dialog and hands a tapped, open entry back to the
 * caller. The constructor inflates the layout and wires the close button. showAssets builds the
 * adapter from the given list, and onCreate sets the inflated view as the content at dialogWidth.
 * A tap on an entry whose isOpen is 1 calls the registered IntCallback with code 1 and the entry,
 * then closes the dialog.
 */
package app.dialog.share;

import com.app.client.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.events.IntCallback;
import app.model.filter.FilterConfig;
import app.ui.base.ScreenUtil;
import app.ui.dialog.BaseDialog;

import com.app.client.ui.adapter.dialogs.DialogAssetsAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

public class AssetListDialog extends BaseDialog {

	public RelativeLayout rootLayout = null;
	public Context context;

	public ImageView closeButton;
	public RecyclerView assetList;

	public DialogAssetsAdapter assetsAdapter;

	public IntCallback resultListener;

	public List<FilterConfig> assets;

	
	/////constract method
	
	public AssetListDialog(Context ctx) {
		super(ctx);
		
		// Views are inflated only when a context is given; bindClicks below uses the closeButton
		// found here, so it must run after these lookups.
		if (rootLayout == null){
			if(ctx != null) {
				this.context = ctx;
				rootLayout = (RelativeLayout) LayoutInflater.from(ctx).inflate(R.layout.activity_register_dialog, null);
				
				closeButton = rootLayout.findViewById(R.id.head_close);
				assetList = rootLayout.findViewById(R.id.regis_list);
				LinearLayoutManager rlManager = new LinearLayoutManager(context);
				assetList.setLayoutManager(rlManager);
			}
		}
		
		bindClicks();
	}
	
	public int dialogWidth(){
		int width = ScreenUtil.screenWidth;
		// Leaves a tenth of the screen free: a 1080-pixel-wide screen gives 1080 - 108 = 972.
		return width - (width / 10);
	}

	@Override
	public void cancel(){
		super.cancel();
	}
	
	//control ////////////////////////////////////
	public final void bindClicks(){
		View.OnClickListener listener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				switch (v.getId()){
				case R.id.head_close:
					cancel();
					break;
				default:
					break;
				}
				
			}
		};
		
		closeButton.setOnClickListener(listener);
		
		
	}
	
	public void showAssets(List<FilterConfig> ass) {
		assets = ass;
		
		// A fresh adapter is built on each call, so the list shown is always the last list passed
		// in.
		assetsAdapter = new DialogAssetsAdapter(assets);
		
		assetsAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int postion) {
				if(resultListener != null)
				{
					// Taps on entries whose isOpen is not 1 do nothing and leave the dialog open;
					// with no listener set, no tap does anything.
					if (assets.get(postion).isOpen == 1) {
						resultListener.onInt(1, assets.get(postion));
						cancel();
					}
				}
			}
		});
		

		assetList.setAdapter(assetsAdapter);
	}

	public void setResultListener(IntCallback listener) {
		this.resultListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(rootLayout, new ViewGroup.LayoutParams(dialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void show() {
		super.show();
	}
}
