/*
 * Listener told when a site is toggled and when its list should refresh.
 */
package app.model;

public interface SiteListener {

    void onSiteToggled(NewsSite site);

    void refresh();

}
