/*
 * Holds a single integer count.
 */
package app.model.stat;

public class Count {
    public int count;
}
