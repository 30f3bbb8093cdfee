/*
 * Holds three static int status values: ok 129, retry 130 and fail 131.
 */
package app.http.response;

public class StatusCodes {
    public static int STATUS_OK = 129;
    public static int STATUS_RETRY = 130;
    public static int STATUS_FAIL = 131;
}
