/*
 * Callback that receives a callback name and its data as two strings.
 */
package app.http.js;

public interface JsCallback {
    void jsCallBack(String callback_name, String callback_data);
}
