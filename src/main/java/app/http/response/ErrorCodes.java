/*
 * Holds a single static server error code value, 126.
 */
package app.http.response;

public class ErrorCodes {
    public static int CODE_SERVER_ERROR = 126;
}
