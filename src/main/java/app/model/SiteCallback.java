/*
 * Callback invoked with the news site a user picked.
 */
package app.model;

public interface SiteCallback {
    void onSiteSelected(NewsSite newsSite);
}
