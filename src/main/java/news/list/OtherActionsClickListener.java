/*
 * Opens a dialog of site actions when a row's menu button is tapped. Bookmarks get Edit and
 * Delete; other sites also get a third entry to open the link in a browser. The dialog shows the
 * entries through ContextMenuAdapter and hands the chosen index, with the same list, to
 * ActionUtils.onSiteMenuClick.
 */
package news.list;

import app.actions.ActionUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.model.NameCount;
import app.model.NewsSite;
import app.model.SiteListener;

import java.util.LinkedList;
import java.util.List;

import smart.news.world.pro.R;

import web.menu.ContextMenuAdapter;

public class OtherActionsClickListener implements View.OnClickListener {

    public final NewsAdapter adapter;
    public final NewsAdapter.ViewHolder holder;

    @Override
    public void onClick(View v) {
        // The site is read from the holder at tap time, so a recycled row acts on the site it
        // currently shows.
        NewsSite item = holder.item;
        if (item.bookmark) {
            Context context = adapter.activity;
            SiteListener siteListener = adapter.listener;
            // Each NameCount pairs a label with a drawable id; the order here fixes the index
            // passed as which, for example 1 for Delete.
            List<NameCount> menuItems = new LinkedList<>();
            menuItems.add(new NameCount(context.getString(R.string.edit), R.drawable.ic_edit_grey_24dp));
            menuItems.add(new NameCount(context.getString(R.string.delete), R.drawable.ic_delete_grey_24dp));
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(item.name);
            ContextMenuAdapter menuAdapter = new ContextMenuAdapter(context, menuItems);
            // The list itself is passed along so the handler can map which back to the tapped
            // entry.
            DialogInterface.OnClickListener listener = (dialog, which) ->
                    ActionUtils.onSiteMenuClick(menuItems, context, siteListener, item, dialog, which);
            builder.setAdapter(menuAdapter, listener);
            builder.show();
        } else {
            Context context = adapter.activity;
            SiteListener siteListener = adapter.listener;
            List<NameCount> menuItems = new LinkedList<>();
            menuItems.add(new NameCount(context.getString(R.string.edit), R.drawable.ic_edit_grey_24dp));
            menuItems.add(new NameCount(context.getString(R.string.delete), R.drawable.ic_delete_grey_24dp));
            // Only non-bookmark sites offer opening in a browser, as the entry at index 2.
            menuItems.add(new NameCount(context.getString(R.string.open_link_in_browser), R.drawable.ic_open_in_browser_grey_24dp));
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(item.name);
            ContextMenuAdapter menuAdapter = new ContextMenuAdapter(context, menuItems);
            DialogInterface.OnClickListener listener = (dialog, which) ->
                    ActionUtils.onSiteMenuClick(menuItems, context, siteListener, item, dialog, which);
            builder.setAdapter(menuAdapter, listener);
            builder.show();
        }
    }

    public OtherActionsClickListener(NewsAdapter adapter, NewsAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
}
