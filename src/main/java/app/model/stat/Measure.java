/*
 * Holds a double value together with an integer unit code.
 */
package app.model.stat;

public class Measure {
    public double value;
    public int unit;
}
