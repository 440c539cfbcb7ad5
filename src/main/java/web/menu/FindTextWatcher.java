/*
 * Searches the browser's page again on each edit of the watched text, so the highlighted matches
 * follow the field as the user types. The before and after hooks do nothing.
 */
package web.menu;

import android.text.Editable;
import android.text.TextWatcher;

import smart.news.world.pro.BrowserActivity;

/**
 * Highlights every match of the typed text in the browser's page.
 */
public final class FindTextWatcher implements TextWatcher {

    public final BrowserActivity activity;

    public FindTextWatcher(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole current text is searched anew each time, not just the changed range.
        activity.getWebView().findAllAsync(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
