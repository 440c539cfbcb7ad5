/*
 * On a tap, drops focus from the search field, hides the soft keyboard from its window, then moves
 * to the next match forward in the web view. The context must be a WebViewProvider, since it is
 * cast to one to reach the web view.
 */
package web.menu;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.model.WebViewProvider;

public final class FindNextClickListener implements View.OnClickListener {

    public final Context context;
    public final EditText searchField;

    @Override
    public void onClick(View v) {
        searchField.clearFocus();
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        ((WebViewProvider) context).getWebView().findNext(true);
    }

    public FindNextClickListener(Context context, EditText searchField) {
        this.context = context;
        this.searchField = searchField;
    }
}
