/*
 * Response header with code, flag, message and timestamp; code and flag default to 0.
 */
package app.http.response;

public class ResultHeader {
    public int code = 0;
    public int flag = 0;
    public String message = null;

    public long timestamp;
}
