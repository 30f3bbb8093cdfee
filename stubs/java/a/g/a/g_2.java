// Stand-in for the obfuscated runtime-permission library (AndPermission 2.x shape): one request. It asks through
// Activity.requestPermissions; the activity hands the answer to onRequestPermissionsResult.
package a.g.a;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class g_2 implements h_2 {

    public static final int REQUEST_CODE = 10011;

    public final Context context;
    public final String[] permissions;
    public f_2 rationale;
    public a_2 granted;
    public a_2 denied;

    public g_2(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public g_2 e(f_2 rationale) {
        this.rationale = rationale;
        return this;
    }

    public g_2 c(a_2 granted) {
        this.granted = granted;
        return this;
    }

    public g_2 f(a_2 denied) {
        this.denied = denied;
        return this;
    }

    /** The executor that asks again; null when the system no longer asks for one of the denied permissions. */
    public h_2 d() {
        return b_2.a(context, deniedPermissions()) ? null : this;
    }

    public void start() {
        List<String> missing = deniedPermissions();
        if (missing.isEmpty()) {
            report(missing);
            return;
        }
        List<String> explain = new ArrayList<>();
        for (String permission : missing) {
            if (context instanceof Activity && ((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                explain.add(permission);
            }
        }
        if (!explain.isEmpty() && rationale != null) {
            rationale.a(context, explain, this);
        } else {
            execute();
        }
    }

    @Override
    public void execute() {
        List<String> missing = deniedPermissions();
        if (missing.isEmpty() || !(context instanceof Activity)) {
            report(missing);
        } else {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void cancel() {
        report(deniedPermissions());
    }

    /** The answer (an interrupted request comes with empty arrays): reports what is still denied. */
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
        if (requestCode == REQUEST_CODE) {
            report(deniedPermissions());
        }
    }

    public List<String> deniedPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public void report(List<String> missing) {
        if (missing.isEmpty()) {
            if (granted != null) {
                granted.a(java.util.Arrays.asList(permissions));
            }
        } else if (denied != null) {
            denied.a(missing);
        }
    }
}
