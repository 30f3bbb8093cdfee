// Stand-in for the obfuscated runtime-permission library (AndPermission 2.x shape): its entry point.
// d(Context) = with(context), b(..) = permission(..); c(Context).a(code) = open the app's settings page for a result;
// a(Context, List) = hasAlwaysDeniedPermission.
package a.g.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.List;

public class b_2 {

    public final Context context;

    public b_2(Context context) {
        this.context = context;
    }

    public static b_2 d(Context context) {
        return new b_2(context);
    }

    public static b_2 c(Context context) {
        return new b_2(context);
    }

    /** True when one of the permissions is denied and the system will no longer ask for it. */
    public static boolean a(Context context, List<String> permissions) {
        if (!(context instanceof Activity) || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public g_2 b(String... permissions) {
        return new g_2(context, permissions);
    }

    /** Opens the app's details in the system settings; the return comes to onActivityResult with requestCode. */
    public void a(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
