/*
 * Holds a single string value.
 */
package app.model.tag;

public class Tag {
    public String value;
}
