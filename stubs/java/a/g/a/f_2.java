// Stand-in for the obfuscated runtime-permission library (AndPermission 2.x shape): its Rationale, shown before
// the request when the system says an explanation is due; the executor goes on with the request or cancels it.
package a.g.a;

import android.content.Context;

import java.util.List;

public interface f_2 {
    void a(Context context, List<String> permissions, h_2 executor);
}
