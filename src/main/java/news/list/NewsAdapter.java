/*
 * Shows news sites as rows with a country flag, a site name, an action button and a menu button,
 * and routes taps on them. Row taps go to NewsItemClickListener, the menu button to
 * OtherActionsClickListener, and the action button is handled inline, where it adds a favorite,
 * asks before removing one, or saves a bookmarked page for offline reading. All of these share the
 * adapter's activity, site list and SiteListener, and read the site from the holder when tapped.
 * The activity is cast to WebViewProvider for the offline save.
 */
package news.list;

import app.actions.ActionUtils;
import app.actions.RemoveFavoriteClickListener;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.model.NewsSite;
import app.model.SiteListener;
import app.model.WebViewProvider;

import java.io.File;
import java.util.List;

import smart.news.world.pro.R;

import web.menu.DialogCancelListener;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    public Activity activity;
    /**
     * Held by reference, not copied, so changes to the caller's list show up here once the adapter
     * is notified.
     */
    public final List<NewsSite> newsItems;
    public final SiteListener listener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Flags are drawables named after the country code, so "fr" looks up "fr_flag";
        // getIdentifier returns 0 when none exists, which sets a null drawable so a recycled row
        // shows no stale flag.
        String resourceName = newsItems.get(position).countryCode + "_flag";
        int resourceId = activity.getResources().getIdentifier(resourceName, "drawable", activity.getPackageName());

        // The holder keeps the bound site because the click listeners read it at tap time, not at
        // bind time.
        holder.item = newsItems.get(position);
        holder.flagView.setImageDrawable(resourceId > 0 ? activity.getResources().getDrawable(resourceId) : null);
        holder.siteNameView.setText(newsItems.get(position).name);
        holder.itemView.setOnClickListener(new NewsItemClickListener(this, holder));

        // A recycled row may come from a bookmark, whose button is disabled below.
        holder.favoriteButton.setEnabled(true);
        if (holder.item.favorite) {
            holder.favoriteButton.setImageResource(R.drawable.ic_star_grey_24dp);
            ActionUtils.setTooltip(holder.favoriteButton, activity.getString(R.string.remove_from_favorites));
        } else {
            holder.favoriteButton.setImageResource(R.drawable.ic_star_border_grey_24dp);
            ActionUtils.setTooltip(holder.favoriteButton, activity.getString(R.string.add_to_favorites));
        }

        // Bookmarks replace the star with an offline or online icon, overriding the favorite state
        // set above.
        if (holder.item.bookmark) {
            if (holder.item.offline) {
                holder.favoriteButton.setEnabled(false);
                holder.favoriteButton.setImageResource(R.drawable.ic_offline_grey_24dp);
                ActionUtils.setTooltip(holder.favoriteButton, activity.getString(R.string.view_offline_version));
            } else {
                holder.favoriteButton.setEnabled(false);
                holder.favoriteButton.setImageResource(R.drawable.ic_online_grey_24dp);
                ActionUtils.setTooltip(holder.favoriteButton, activity.getString(R.string.view_online_version));
            }
        }

        holder.favoriteButton.setOnClickListener((v) -> {

            final NewsSite item = holder.item;
            if (item.bookmark) {
                if (!item.offline) {
                    // Save the current page to a WebArchive (MHT) file
                    WebViewProvider webViewProvider = (WebViewProvider) activity;
                    // The archive is named after the hash of the web view's current URL, so a hash
                    // of -42 gives "-42.mht" in the app's files folder and saving the same page
                    // again writes the same file.
                    String localWebArchive = activity.getFilesDir().getAbsolutePath() + File.separator + webViewProvider.getWebView().getUrl().hashCode() + ".mht";
                    webViewProvider.getWebView().saveWebArchive(localWebArchive);
                    // The flag is set before updateSite so the update carries the offline state.
                    item.offline = true;
                    ActionUtils.updateSite(activity, listener, item);
                }
            } else if (!item.favorite) {
                // Adding needs no confirmation, unlike removing.
                ActionUtils.addToFavorites(activity, listener, item);
            } else {
                // Ask for confirmation before removing the site from the favorites
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(item.name);
                builder.setMessage(activity.getString(R.string.remove_from_favorites_conf_msg));
                builder.setIcon(R.drawable.ic_star_grey_24dp);
                // Yes is wired to RemoveFavoriteClickListener and No to a DialogCancelListener.
                builder.setPositiveButton(activity.getString(R.string.yes), new RemoveFavoriteClickListener(activity, listener, item));
                builder.setNegativeButton(activity.getString(R.string.no), new DialogCancelListener());
                builder.show();
            }
        });

        ActionUtils.setTooltip(holder.menuButton, activity.getString(R.string.edit));
        holder.menuButton.setOnClickListener(new OtherActionsClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        // Reads the list size live, so the count follows whatever the shared list holds now.
        return newsItems.size();
    }

    public NewsAdapter(List<NewsSite> items, Activity activity, SiteListener listener) {
        this.newsItems = items;
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Looks up a row's views once at creation so binding does no searches; item is replaced each
     * time the row is rebound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;
        public final ImageView flagView;
        public final TextView siteNameView;
        public final ImageButton favoriteButton;
        public final ImageButton menuButton;
        public NewsSite item;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            flagView = view.findViewById(R.id.country_icon);
            siteNameView = view.findViewById(R.id.news_site_name);
            favoriteButton = view.findViewById(R.id.main_action);
            menuButton = view.findViewById(R.id.other_actions);
        }

        @Override
        public String toString() {
            // Appends the site name in quotes to the default holder description.
            return super.toString() + " '" + siteNameView.getText() + "'";
        }
    }
}
