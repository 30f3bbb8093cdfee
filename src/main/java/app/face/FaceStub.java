/*
 * Empty type; the face methods here take an instance as a parameter without reading it.
 */
package app.face;

public class FaceStub {
}
