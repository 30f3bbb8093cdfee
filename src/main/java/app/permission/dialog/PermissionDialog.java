/*
 * Shows a dialog that explains storage and location permissions and turns closing it into a
 * runtime permission request. The constructor inflates the layout and wires the list and the close
 * view, and onCreate installs that prebuilt view. Each show() rebuilds the list rows, then
 * displays the dialog and logs an analytics event. cancel() logs an event, then asks for
 * phone-state and storage permissions. On a result of 1 it starts background tasks and may show a
 * guide dialog.
 */
package app.permission.dialog;

import app.analytics.EventNames;
import app.analytics.FirebaseTracker;
import app.device.PermissionRequester;
import app.dialog.share.GuideDialog;
import app.events.QuadCallback;
import app.lifecycle.AppInitializer;
import app.prefs.AppInfoPrefs;
import app.ui.dialog.BaseDialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.client.R;
import com.app.client.ui.widget.layout.DividerItemDecoration;
import com.app.client.ui.widget.permission.PermissionItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class PermissionDialog extends BaseDialog {

	public RelativeLayout rootView = null;
	public Context context;
	public RecyclerView recyclerView;
	// 标题栏的取消按钮
	public TextView titleView;

	public PermissionItemAdapter permissionAdapter;

	// 页面上的权限说明条目。
	public List<PermissionItem> items = new ArrayList<>();

	public PermissionDialog(Context context) {
		super(context);
		this.context = context;

		if (rootView == null) {
			// Inflated without a parent so onCreate can pass the whole tree to setContentView; the
			// list and title lookups below rely on this layout's ids.
			rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_permission, null);

			recyclerView = rootView.findViewById(R.id.permission_list);
			LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
			DividerItemDecoration decoration = new DividerItemDecoration(this.context, LinearLayoutManager.VERTICAL);
			// Dividers go only between rows, with none above the first row or below the last.
			decoration.setHeaderDivider(false);
			decoration.setBottomDivider(false);
			recyclerView.addItemDecoration(decoration);
			recyclerView.setLayoutManager(layoutManager);

			titleView = rootView.findViewById(R.id.tv_title);

			bindCloseButton();
		}
	}

	@Override
	public void show() {
		populateItems();
		// Touches outside the dialog do not cancel it, so closing has to come through the close
		// view or another cancel() path.
		this.setCanceledOnTouchOutside(false);
		super.show();

		// 统计埋点，显示
		FirebaseTracker.logEventWithUser(context, EventNames.givePermission);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// rootView was built in the constructor, which runs before onCreate, so it is already set
		// here.
		super.setContentView(rootView);
	}

	/**
	 * 关闭时请求权限
	 */
	@Override
	public void cancel() {

		// 统计埋点，关闭
		FirebaseTracker.logFindLocation();


		// 请求权限
		PermissionRequester requester = PermissionRequester.create(context);
		// Phone-state and storage are queued on the requester, then the callback is attached, and
		// only requestPermissions() sends the request.
		requester.requestPhoneState();
		requester.requestStorage();
		requester.setCallback(new QuadCallback() {
			@Override
			public void onQuad(int result, Object o, Object o1, Object o2) {
				// Only a result of 1 starts follow-up work; any other value just lets the dialog
				// close.
				if (result == 1) {
					AppInitializer.app.startBackgroundTasks();

					// 首次引导时显示引导弹窗
					if (AppInfoPrefs.isFirstGuide()) {
						GuideDialog guideDialog = new GuideDialog(context);
						guideDialog.show();
					}
				}
			}
		});
		requester.requestPermissions();

		// Recorded whatever the permission outcome, and before the dialog closes.
		AppInfoPrefs.setFirstPermissionTips();
		super.cancel();
	}

	public final void bindCloseButton() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is attached only to the title view, so only its clicks cancel the
				// dialog.
				if (v.getId() == R.id.tv_title) {
					cancel();
				}
			}
		};
		titleView.setOnClickListener(listener);
	}

	public final void populateItems() {
		// A fresh list and adapter on every show means repeated shows never add duplicate rows;
		// storage is added first, so it appears above location.
		items = new ArrayList<>();
		PermissionItem storageItem = new PermissionItem();
		storageItem.type = PermissionItem.PERMISSION_TYPE_STORAGE;
		items.add(storageItem);
		PermissionItem locationItem = new PermissionItem();
		locationItem.type = PermissionItem.PERMISSION_TYPE_LOCATION;
		items.add(locationItem);


		if (items != null && items.size() > 0) {
			permissionAdapter = new PermissionItemAdapter(items);
			recyclerView.setAdapter(permissionAdapter);
		}

	}
}
