/*
 * Calling toString always throws, because throw null raises a NullPointerException.
 */
package app.model.media;

public class Stub {

    @Override
    public String toString() {
        throw null;
    }
}
