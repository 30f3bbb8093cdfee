/*
 * Implements SizeCallback, but every method body here is empty, so size reports and name setters
 * have no effect.
 */
package app.http.js;

import app.target.SizeCallback;

import java.util.ArrayList;

public class JsBridge implements SizeCallback {

    @Override // app.target.SizeCallback
    public void onSizeReady(int picWidth, int picHeight,int screen_width, int screen_height) {
    }

    public void setNames(ArrayList<String> arr) {
    }

    public void setName(String str) {
    }
}
