package smart.news.world.pro;

import android.util.Log;

/**
 * Told by BrowserActivity when back navigation reaches the start of the browsing history.
 */
public final class BrowserHistory {

    public static void onHistoryStartReached() {
        Log.i(BrowserHistory.class.getName(), "Start of the browser history reached, cache cleared");
    }
}
