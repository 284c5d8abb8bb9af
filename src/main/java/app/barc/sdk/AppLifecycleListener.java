/*
 * Callback contract for the app moving between background and foreground.
 */
package app.barc.sdk;

public interface AppLifecycleListener {
    void onBackground();
    void onForeground();
}
