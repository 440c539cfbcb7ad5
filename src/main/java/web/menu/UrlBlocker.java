package web.menu;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Whether we should block the requests to the address.
 */
public class UrlBlocker {

    public static final Set<String> blockedHosts = new HashSet<>();

    /**
     * Checks the whole string, then each suffix after a dot. For example, "ads.example.com" tests
     * "ads.example.com" and then "example.com"; the last part, such as "com", is never tested. A
     * string with no dot is never blocked.
     */
    public static boolean isBlocked(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        int separator = url.indexOf(".");
        if (separator < 0) {
            return false;
        }

        if (blockedHosts.contains(url)) {
            return true;
        }

        // Next level: without the leading part of the url.
        return separator + 1 < url.length() && isBlocked(url.substring(separator + 1));
    }

    // An empty text/plain response.
    public static WebResourceResponse emptyResponse() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
    }
}
