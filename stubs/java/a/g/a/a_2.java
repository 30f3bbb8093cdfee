// Stand-in for the obfuscated runtime-permission library (AndPermission 2.x shape, not served by any registry):
// its Action, called with the granted or the denied permissions.
package a.g.a;

import java.util.List;

public interface a_2 {
    void a(List<String> permissions);
}
