/*
 * Declares an empty class with no fields or methods.
 */
package app.marker.ad;

public class EmptyPlaceholder {
}
