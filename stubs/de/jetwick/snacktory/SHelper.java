/*
 * Stand-in for the snacktory library, which no registry serves: only the members that this app
 * calls, written from their callers. jsoup does the fetching and parsing.
 */
package de.jetwick.snacktory;

public class SHelper {

    /**
     * A url with its spaces percent-encoded, e.g. "/a b.jpg" gives "/a%20b.jpg".
     */
    public static String replaceSpaces(String url) {
        return url.trim().replace(" ", "%20");
    }
}
