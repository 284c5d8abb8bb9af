/*
 * Bare holder with one static field of its own type and no behaviour.
 */
package app.dialog;

public class ContextHolder {
    public static ContextHolder instance;
}
