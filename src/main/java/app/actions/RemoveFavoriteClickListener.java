/*
 * Clears a site's favorite flag when the dialog's Yes is tapped, then stores the site through
 * ActionUtils.updateSite, which also asks the listener to refresh its list.
 */
package app.actions;

import android.content.Context;
import android.content.DialogInterface;

import app.model.NewsSite;
import app.model.SiteListener;

/**
 * Yes of the remove-favorite dialog: the site stops being a favorite.
 */
public final class RemoveFavoriteClickListener implements DialogInterface.OnClickListener {

    public final Context context;
    public final SiteListener listener;
    public final NewsSite site;

    public RemoveFavoriteClickListener(Context context, SiteListener listener, NewsSite site) {
        this.context = context;
        this.listener = listener;
        this.site = site;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is changed on the caller's own site object before the update, so that object
        // and the stored row agree.
        site.favorite = false;
        ActionUtils.updateSite(context, listener, site);
    }
}
