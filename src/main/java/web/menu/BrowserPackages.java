/*
 * Lists the Android package names of two browser apps in one shared array.
 */
package web.menu;

public class BrowserPackages {
    public static String[] packages = new String[]{
            "com.android.chrome",
            "org.mozilla.firefox",
    };
}
