/*
 * An empty class with no fields or methods of its own.
 */
package app.model.payment;

public class Marker {
}
