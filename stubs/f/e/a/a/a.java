/*
 * Stand-in for the device-names library that Devices calls under its obfuscated name (f.e.a.a.a):
 * no served package maps models to marketing names, so the device's marketing name is its model.
 */
package f.e.a.a;

import android.os.Build;

public class a {
    /** The marketing name of this device. */
    public static String b() {
        return Build.MODEL;
    }
}
