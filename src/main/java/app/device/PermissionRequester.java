/*
 * Collects permission groups by code, asks for them through a runtime request object, and reports
 * the outcome through a QuadCallback with 1 or 0. create picks which context to hold. The request
 * helpers add groups to requestedCodes and map each permission string to its group in
 * permissionCodes. requestPermissions or requestDelayed then reaches startRequest, which attaches
 * listeners and starts the request. Denials go to onPermissionsResult, which offers at most one
 * rationale dialog per round, tracked by requesting, before ending with a message or an error
 * dialog. Media playback follows the outcome only when group 1 was requested.
 */
package app.device;

import app.events.QuadCallback;
import app.resources.ResourceUtils;
import app.state.AppState;
import app.ui.dialog.SelectDialog;
import app.ui.system.DialogUtils;
import app.util.storage.StringUtils;

import a.g.a.a_2;
import a.g.a.b_2;
import a.g.a.e_2;
import a.g.a.f_2;
import a.g.a.g_2;
import a.g.a.h_2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.app.client.R;
import com.dorrinia.platform.enums.DialogPick;
import com.dorrinia.platform.enums.DialogType;
import com.dorrinia.platform.tools.AppLogs;
import com.dorrinia.platform.tools.MediaManager;
import com.dorrinia.platform.ui.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runtime permission request coordinator
 * Handles showing rationale dialogs and maintaining permission state.
 */
public class PermissionRequester {

    /**
     * Gets onQuad(1, ...) from the listener given to runtimeRequest.c and onQuad(0, ...) on the
     * paths that give up; it may stay null, and every call site checks it.
     */
    public QuadCallback callback = null;

    /**
     * Set by onPermissionsResult when it shows the rationale dialog and cleared by startRequest;
     * while true, a further denial ends the flow instead of asking again.
     */
    public boolean requesting = false;

    /**
     * Rebuilt by every startRequest; onPermissionsResult calls d() on it, so startRequest has to
     * have run before any result arrives.
     */
    public g_2 runtimeRequest = null;
    /**
     * Single-group text set by the request helpers; the last helper that added a new group wins,
     * and buildRationaleMessage returns it only when exactly one group was requested.
     */
    public String rationale = "";

    /**
     * Group codes in the order they were added, free of duplicates because addPermissionGroup
     * checks contains first.
     */
    public ArrayList<Integer> requestedCodes = null;
    /**
     * Maps each permission string to its group code; its key set is what startRequest asks for and
     * what hasAllPermissions checks, and a string shared by two groups keeps the code added later.
     */
    public HashMap<String, Integer> permissionCodes = null;

    /**
     * create sets only one of these three, chosen by the context's type, and resolveContext reads
     * them in the same priority.
     */
    public Context appContext = null;
    public Activity activity = null;
    public SuperActivity superActivity = null;

    /**
     * buildRationaleMessage returns this as is, instead of building any text, when it is neither
     * null nor the empty literal.
     */
    public String customMessage = "";
    /**
     * Prefix of the multi-group message, loaded from resources when empty; buildRationaleMessage
     * stores the built text back into this field.
     */
    public String multiTipText = "";

    /**
     * Sizes the map and list small, then stores the context in the field that matches its type.
     */
    public static PermissionRequester create(final Context context) {
        PermissionRequester requester = new PermissionRequester();

        requester.permissionCodes = new HashMap<String, Integer>(3);
        requester.requestedCodes = new ArrayList<>(1);

        // Tested first, so a SuperActivity lands only in superActivity and has this requester
        // bound to it.
        if (context instanceof SuperActivity) {
            requester.superActivity = (SuperActivity) context;
            requester.superActivity.bindPermissionManager(requester);
        } else if (context instanceof Activity) {
            requester.activity = (Activity) context;
        } else {
            requester.appContext = context;
        }
        return requester;
    }

    /**
     * Retrieves permissions for given type code.
     */
    public static String[] getPermissionsFor(int permissionCode) {
        // Codes 1 to 8 return the arrays held by e_2 and codes 9 to 15 build new arrays; any other
        // code returns null, which addPermissionGroup treats as nothing to add.
        String[] permissions = null;

        switch (permissionCode) {
            case 1: {
                permissions = e_2.h;
                break;
            }

            case 2: {
                permissions = e_2.b;
                break;
            }

            case 3: {
                permissions = e_2.a;
                break;
            }

            case 4: {
                permissions = e_2.c;
                break;
            }

            case 5: {
                permissions = e_2.d;
                break;
            }

            case 6: {
                permissions = e_2.e;
                break;
            }

            case 7: {
                permissions = e_2.f;
                break;
            }

            case 8: {
                permissions = e_2.g;
                break;
            }

            case 9: {
                permissions = new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                };
                break;
            }

            case 10: {
                permissions = new String[]{
                        Manifest.permission.CALL_PHONE,
                };
                break;
            }

            case 11: {
                permissions = new String[]{
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.WRITE_CALL_LOG
                };
                break;
            }

            case 12: {
                permissions = new String[]{
                        Manifest.permission.ADD_VOICEMAIL,
                        Manifest.permission.USE_SIP
                };
                break;
            }

            case 13: {
                permissions = new String[]{
                        Manifest.permission.PROCESS_OUTGOING_CALLS,
                };
                break;
            }

            case 14: {
                permissions = new String[]{
                        Manifest.permission.REQUEST_INSTALL_PACKAGES,
                };
                break;
            }

            case 15: {
                permissions = new String[]{
                        Manifest.permission.WRITE_APN_SETTINGS,
                };
                break;
            }
        }

        return permissions;
    }

    /**
     * Adds camera permission group.
     */
    public PermissionRequester requestCamera() {
        // The rationale changes only when the group was newly added, so a repeated call keeps the
        // earlier text.
        boolean added = addPermissionGroup(2);
        if (added) {
            rationale = ResourceUtils.getFormattedString(R.string.permission_reuest_msg, getPermissionName(2));
        }
        return this;
    }

    /**
     * Adds phone state permission group.
     */
    public PermissionRequester requestPhoneState() {
        // Uses the _war message resource, unlike the camera and storage helpers.
        boolean added = addPermissionGroup(9);
        if (added) {
            rationale = ResourceUtils.getFormattedString(R.string.permission_reuest_msg_war, getPermissionName(9));
        }
        return this;
    }

    /**
     * Adds storage permission group.
     */
    public PermissionRequester requestStorage() {
        boolean added = addPermissionGroup(1);
        if (added) {
            rationale = ResourceUtils.getFormattedString(R.string.permission_reuest_msg, getPermissionName(1));
        }
        return this;
    }

    /**
     * Returns true only for a code not seen before that maps to an array. For example, calling it
     * with 2 twice adds the group once and returns false the second time, and 99 returns false
     * without recording anything.
     */
    public final boolean addPermissionGroup(int permissionCode) {
        if (requestedCodes.contains(permissionCode)) {
            return false;
        }

        String[] permissions = getPermissionsFor(permissionCode);
        if (permissions != null) {
            requestedCodes.add(permissionCode);

            for (String permission : permissions) {
                permissionCodes.put(permission, permissionCode);
            }
            return true;
        }
        return false;
    }

    /**
     * Shows dialog to explain permission rationale.
     */
    public final void showRationaleDialog(final h_2 requestAgain, final List<String> deniedPermissions) {
        // Nothing is shown without a re-request handle, since both buttons act on it.
        if (requestAgain == null) {
            return;
        }
        SelectDialog dialog = new SelectDialog(resolveContext());
        dialog.setTitle(R.string.permission_title);
        dialog.setMessage(buildRationaleMessage(deniedPermissions));
        // Not cancelable, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.setCallbackOnCancel(true);
        dialog.setButtonTextRes(R.string.permission_resume, R.string.dialog_cancel);
        dialog.applyDialogType(DialogType.ok_cancel, new SelectDialog.OnPickListener() {
            @Override
            public void onPick(final DialogPick pick, SelectDialog selectDialog, Object arg3, Object arg4) {
                // Ok calls execute() on the handle and any other pick calls cancel(); this dialog
                // never calls callback itself.
                if (pick == DialogPick.ok) {
                    requestAgain.execute();
                } else {
                    requestAgain.cancel();
                }
            }
        });
        dialog.show();
    }

    /**
     * Displays final error prompt when permission is missing.
     */
    public final void showErrorDialog() {
        // Shown by onPermissionsResult when d() yields no re-request handle.
        SelectDialog dialog = new SelectDialog(resolveContext());
        dialog.setTitle(R.string.permission_title);
        dialog.setMessageRes(R.string.permission_request_error_kill);
        dialog.setCancelable(false);
        dialog.setCallbackOnCancel(true);
        dialog.setButtonTextRes(R.string.permission_resume, R.string.dialog_cancel);

        dialog.applyDialogType(DialogType.ok_cancel, new SelectDialog.OnPickListener() {
            @Override
            public void onPick(final DialogPick pick, SelectDialog selectDialog, Object arg3, Object arg4) {
                if (pick == DialogPick.ok) {
                    // Passes request code 10010 to the object from b_2.c; onActivityResult matches
                    // the same code and runs onPermissionsResult(null) again.
                    b_2.c(getContext(PermissionRequester.this)).a(10010);

                    // With a SuperActivity bound, ok neither pauses media nor reports here;
                    // without one, the flow ends at once with 0.
                    if (superActivity == null) {
                        setMediaEnabled(PermissionRequester.this, false);

                        if (callback != null) {
                            callback.onQuad(0, null, null, null);
                        }
                    }
                } else {
                    // Cancel always ends the flow: it shows the end message, pauses media when
                    // group 1 was requested, and reports 0.
                    DialogUtils.showMessage(getContext(PermissionRequester.this), ResourceUtils.getString(R.string.permission_request_end));

                    //结束播放
                    setMediaEnabled(PermissionRequester.this, false);
                    if (callback != null) {
                        callback.onQuad(0, null, null, null);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Checks if all registered permissions are granted.
     */
    public boolean hasAllPermissions() {
        // Before API 23 permissions are granted at install time, so there is nothing to check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        Context context = resolveContext();
        // resolveContext already falls back to the application, so null here is treated as
        // granted.
        if (context == null) {
            return true;
        }

        // Stops at the first denied permission; with no groups added the key set is empty and the
        // result is true.
        for (String permission : permissionCodes.keySet()) {
            if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles permission result callback.
     * What can keep is granted
     */
    public final void onPermissionsResult(List<String> missingPermissions) {
        // Whatever b_2.a returns, the handling is the same. If the rationale was already shown
        // this round, it ends with a message, paused media and 0. Otherwise it asks d() for a
        // re-request handle and shows the rationale, or the error dialog when there is none.
        if (b_2.a(resolveContext(), missingPermissions)) {
            // A second denial in the same round ends the flow instead of showing the dialog again.
            if (requesting) {
                DialogUtils.showMessageById(resolveContext(), R.string.permission_request_end);

                //结束播放
                toggleMedia(false);

                if (callback != null) {
                    callback.onQuad(0, null, null, null);
                }
            } else {
                // missingPermissions is null when coming from onActivityResult;
                // buildRationaleMessage then lists every requested group.
                h_2 again = runtimeRequest.d();
                if (again != null) {
                    requesting = true;
                    showRationaleDialog(again, missingPermissions);
                } else {
                    showErrorDialog();
                }
            }
        } else {
            if (requesting) {
                DialogUtils.showMessageById(resolveContext(), R.string.permission_request_end);

                //结束播放
                toggleMedia(false);

                if (callback != null) {
                    callback.onQuad(0, null, null, null);
                }
            } else {
                h_2 again = runtimeRequest.d();
                if (again != null) {
                    requesting = true;
                    showRationaleDialog(again, missingPermissions);
                } else {
                    showErrorDialog();
                }
            }
        }
    }

    /**
     * Prefers superActivity, then activity, then appContext, and falls back to
     * AppState.getApplication() when none of them is set.
     */
    public final Context resolveContext() {
        Context context = null;

        if (superActivity != null) {
            context = superActivity;
        } else if (activity != null) {
            context = activity;
        } else if (appContext != null) {
            context = appContext;
        } else {
            context = AppState.getApplication();
        }

        return context;
    }

    /**
     * Order of choice: the custom message, then a numbered list when more than one group was
     * requested, otherwise the single-group rationale.
     */
    public final String buildRationaleMessage(final List<String> missing) {
        if (customMessage == null || customMessage == "") {
        } else {
            return customMessage;
        }

        // For example, with groups [1, 2] requested and only camera strings missing, just the
        // camera line is listed. When the missing list is non-empty but none of its strings map to
        // a group, items stays empty and no lines are added.
        if (requestedCodes.size() > 1) {
            if (StringUtils.isEmpty(multiTipText)) {
                multiTipText = ResourceUtils.getString(R.string.permission_multiple_prefix_tip);
            }

            multiTipText = multiTipText + "\n";
            ArrayList<Integer> items = null;

            // A null or empty missing list leaves items null, so every requested group is listed.
            if (missing != null && missing.size() > 0) {
                items = new ArrayList<>(2);
                Integer value = null;

                for (String permission : missing) {
                    value = permissionCodes.get(permission);
                    // Skips strings with no group and keeps each group once, so two missing
                    // strings from group 1 give a single line.
                    if ((value != null) && (value.intValue() > 0)) {
                        if (!items.contains(value)) {
                            items.add(value);
                        }
                    }
                }
            }
            if (items == null) {
                items = requestedCodes;
            }

            int index = 1;
            for (Integer value : items) {
                int permissionCode = value.intValue();
                String permissionName = getPermissionName(permissionCode);

                // Each line is a tab, the 1-based index, a colon, the name and a newline, so the
                // first line for code 1 is a tab, "1:" and the storage name.
                multiTipText = multiTipText + "\t" + index + ":" + permissionName + "\n";
                index++;
            }

            return multiTipText;
        }

        return rationale;
    }

    /**
     * Codes outside 1 to 15 give the empty string; codes 14 and 15 share the same name resource.
     */
    public final String getPermissionName(int permissionCode) {
        String name = "";

        switch (permissionCode) {
            case 1: {
                name = ResourceUtils.getString(R.string.permission_name_storage);
                break;
            }

            case 2: {
                name = ResourceUtils.getString(R.string.permission_name_camera);
                break;
            }

            case 3: {
                name = ResourceUtils.getString(R.string.permission_name_calendar);
                break;
            }

            case 4: {
                name = ResourceUtils.getString(R.string.permission_name_contacts);
                break;
            }

            case 5: {
                name = ResourceUtils.getString(R.string.permission_name_location);
                break;
            }

            case 6: {
                name = ResourceUtils.getString(R.string.permission_name_microphone);
                break;
            }

            case 7: {
                name = ResourceUtils.getString(R.string.permission_name_sensors);
                break;
            }

            case 8: {
                name = ResourceUtils.getString(R.string.permission_name_sms);
                break;
            }

            case 9: {
                name = ResourceUtils.getString(R.string.permission_name_phone_info);
                break;
            }

            case 10: {
                name = ResourceUtils.getString(R.string.permission_name_phone_call);
                break;
            }

            case 11: {
                name = ResourceUtils.getString(R.string.permission_name_phone_calllog);
                break;
            }

            case 12: {
                name = ResourceUtils.getString(R.string.permission_name_phone_status);
                break;
            }

            case 13: {
                name = ResourceUtils.getString(R.string.permission_name_phone_accout);
                break;
            }

            case 14: {
                name = ResourceUtils.getString(R.string.permission_name_install_packages);
                break;
            }

            case 15: {
                name = ResourceUtils.getString(R.string.permission_name_install_packages);
                break;
            }
        }

        return name;
    }

    /**
     * Returns the registered permission strings.
     */
    public String[] getPermissionList() {
        // Null only for an instance not made by create; the keys come in HashMap iteration order,
        // which need not match the order the groups were added.
        if (permissionCodes == null) {
            return null;
        }

        String[] permissions = permissionCodes.keySet().toArray(new String[0]);
        return permissions;
    }

    /**
     * Extra checks onActivityResult
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 10010, the one showErrorDialog passes on ok, and re-evaluates
        // with no missing list.
        if (requestCode == 10010) {
            onPermissionsResult(null);
        }
    }

    /**
     * Switches media playback on or off when the storage group was requested.
     */
    public final void toggleMedia(boolean play) {
        // Acts only when group 1 was requested. Each branch calls togglePlayback only when
        // isPlaying differs from the wanted state, so repeated calls with the same flag do not
        // toggle twice.
        if (requestedCodes.contains(1)) {
            if (play) {
                if (!MediaManager.isPlaying()) {
                    MediaManager.togglePlayback();
                }
            } else {
                if (MediaManager.isPlaying()) {
                    MediaManager.togglePlayback();
                }
            }
        }
    }

    /**
     * Returns this so the call can be chained after the request helpers.
     */
    public PermissionRequester setCallback(final QuadCallback quadCallback) {
        this.callback = quadCallback;
        return this;
    }

    public void requestPermissions() {
        requestDelayed(0);
    }

    /**
     * A positive delay posts to the main looper of resolveContext(); zero or a negative delay
     * starts at once on the calling thread.
     */
    public void requestDelayed(long delay) {
        if (delay > 0) {
            Handler handler = new Handler(resolveContext().getMainLooper());
            postDelayedRequest(handler, delay);
        } else {
            startRequest();
        }
    }

    /**
     * A missing handler or a non-positive delay falls back to an immediate start.
     */
    public void postDelayedRequest(Handler handler, long delay) {
        if (handler != null && delay > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runDelayed(PermissionRequester.this);
                }
            }, delay);
        } else {
            startRequest();
        }
    }

    public final void startRequest() {
        // Cleared so that a fresh round may show the rationale again.
        requesting = false;

        // Builds a new request over every registered permission string; all three listeners are
        // attached before start() is called at the end.
        runtimeRequest = b_2.d(resolveContext()).b(this.getPermissionList());
        // The listener given to e() calls execute() on its handle straight away and shows nothing.
        runtimeRequest.e(new f_2() {
            @Override
            public void a(Context context, List<String> list, h_2 requestObj) {
                requestObj.execute();
            }
        });
        // The listener given to c() resumes media when group 1 was requested and reports 1; any
        // exception from either step is logged, not rethrown.
        runtimeRequest.c(new a_2() {
            @Override
            public void a(List<String> list) {
                try {
                    setMediaEnabled(PermissionRequester.this, true);

                    if (callback != null) {
                        callback.onQuad(1, null, null, null);
                    }
                } catch (Exception e) {
                    AppLogs.logError(e);
                }
            }
        });
        // The listener given to f() re-checks the registered permissions itself when a context is
        // available and forwards the list to onPermissionsResult only if one is still denied (-1
        // is PackageManager.PERMISSION_DENIED); below API 23 it always forwards.
        runtimeRequest.f(new a_2() {
            @Override
            public void a(@NonNull List<String> data) {
                Context context = getContext(PermissionRequester.this);
                if (context == null) {
                    reportMissing(PermissionRequester.this, data);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    HashMap codes = getPermissionMap(PermissionRequester.this);

                    // report only when one of the permissions is still denied
                    for (Object key : codes.keySet()) {
                        if (context.checkSelfPermission((String) key) == -1) {
                            reportMissing(PermissionRequester.this, data);
                            return;
                        }
                    }
                } else {
                    reportMissing(PermissionRequester.this, data);
                }
            }
        });

        runtimeRequest.start();
    }

    /**
     * Static accessors through which the anonymous listeners and the posted Runnable reach this
     * requester's members.
     */
    public static HashMap getPermissionMap(PermissionRequester requester) {
        return requester.permissionCodes;
    }

    public static void runDelayed(PermissionRequester requester) {
        requester.startRequest();
    }

    public static void setMediaEnabled(PermissionRequester requester, boolean play) {
        requester.toggleMedia(play);
    }

    public static Context getContext(PermissionRequester requester) {
        return requester.resolveContext();
    }

    public static void reportMissing(PermissionRequester requester, List<String> list) {
        requester.onPermissionsResult(list);
    }
}
