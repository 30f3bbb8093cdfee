/*
 * Maps a permission type code to the title, description and icon for one row of the permission
 * list, with all three getters switching on the same two type constants.
 */
package app.permission.dialog;

import app.resources.ResourceUtils;

import com.app.client.R;

public class PermissionItem {

	public static final int PERMISSION_TYPE_LOCATION = 1;
	public static final int PERMISSION_TYPE_STORAGE = 9;

	public int type;

	/**
	 * Any type other than the two constants gives an empty title, and getDescription does the
	 * same.
	 */
	public String getTitle() {
		String title = "";
		switch (type) {
			case PERMISSION_TYPE_LOCATION:
				title = ResourceUtils.getString(R.string.permission_location);
				break;

			case PERMISSION_TYPE_STORAGE:
				title = ResourceUtils.getString(R.string.permission_storage);
				break;
		}
		return title;
	}

	public int getIconRes() {
		// Fallback for an unknown type: for example, an unset type of 0 returns locker_clean.
		int icon = R.drawable.locker_clean;
		switch (type) {
			case PERMISSION_TYPE_LOCATION:
				icon = R.drawable.permission_location;

				break;

			case PERMISSION_TYPE_STORAGE:
				icon = R.drawable.permission_storage;
				break;

		}
		return icon;
	}

	public String getDescription() {
		String desc = "";
		switch (type) {
			case PERMISSION_TYPE_LOCATION:
				desc = ResourceUtils.getString(R.string.permission_location_desc);
				break;

			case PERMISSION_TYPE_STORAGE:
				desc = ResourceUtils.getString(R.string.permission_storage_desc);
				break;

		}
		return desc;
	}
}
