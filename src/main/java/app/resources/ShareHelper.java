package app.resources;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a text through the system's share sheet.
 */
public class ShareHelper {

    public static void shareText(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
