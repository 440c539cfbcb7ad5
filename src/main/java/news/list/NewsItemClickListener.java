/*
 * Forwards a tap on a news row to the adapter's SiteListener as onSiteToggled with the holder's
 * current site, doing nothing when no listener is set.
 */
package news.list;

import android.view.View;

import app.model.SiteListener;

public class NewsItemClickListener implements View.OnClickListener {

    public final NewsAdapter adapter;
    public final NewsAdapter.ViewHolder holder;

    @Override
    public void onClick(View v) {
        SiteListener listener = adapter.listener;
        if (listener != null)
            listener.onSiteToggled(holder.item);
    }

    public NewsItemClickListener(NewsAdapter adapter, NewsAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
}
