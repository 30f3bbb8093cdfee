/*
 * Holds page position, total and link data; the numbers start at 0 and the strings at null.
 */
package app.http.response;

public class PageInfo {
    public int index = 0;
    public int total = 0;
    public String title = null;
    public String thumbnail = null;
    public String link = null;
}
