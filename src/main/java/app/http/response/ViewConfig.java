/*
 * Display settings in which mode defaults to 1 and the scale and density values start at 0.
 */
package app.http.response;

public class ViewConfig {
    public int mode = 1;
    public double scaleX;
    public double scaleY;
    public double density;
}
