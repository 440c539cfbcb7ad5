/*
 * Shows the bookmarked sites from NewsSiteDao in a RecyclerView and lets the user delete all of
 * them from the options menu after a confirmation dialog. onAttach requires the host to implement
 * SiteCallback, and onCreateView loads the list and builds a NewsAdapter with this fragment as its
 * SiteListener. Taps on a site come back through onSiteToggled and are forwarded to the host.
 * refresh reloads the same list object in place, so it relies on onCreateView having set items and
 * adapter first.
 */
package smart.news.world.pro.ui.bookmarks;

import app.actions.ActionUtils;
import web.menu.DialogCancelListener;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import smart.news.world.pro.R;
import app.model.NewsSite;
import app.model.SiteCallback;
import app.model.SiteListener;
import app.model.dao.NewsSiteDao;
import news.list.NewsAdapter;

import java.util.List;

public class BookmarksFragment extends Fragment implements SiteListener{

    /**
     * Grid column count; 1 or less gives a single vertical list.
     */
    public int columnCount = 1;
    public SiteCallback listener;
    public NewsAdapter adapter;
    public List<NewsSite> items;
    public BookmarksFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the bundle has no "column-count" key, and onCreateView treats
            // 0 as a single-column list.
            columnCount = getArguments().getInt("column-count");
        }
    }

    @Override
    public void refresh() {
        // Clears and refills the list object that was handed to the adapter in onCreateView rather
        // than assigning a new list, then tells the adapter to redraw.
        items.clear();
        items.addAll(new NewsSiteDao(requireActivity()).getBookmarks());
        // notify the adapter that its data set changed
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the host reference is gone, so onSiteToggled must not be reached until the
        // fragment is attached again.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        // The layout manager, items and adapter are only set when the inflated root is a
        // RecyclerView; otherwise they stay unset.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // For example, columnCount 0 or 1 gives a LinearLayoutManager, and 3 gives a
            // three-column GridLayoutManager.
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            items = new NewsSiteDao(requireActivity()).getBookmarks();
            recyclerView.setAdapter(adapter = new NewsAdapter(items,requireActivity(),this));
        }
        // Without this call the framework would not call onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time when the host cannot receive site selections.
        if (context instanceof SiteCallback) {
            listener = (SiteCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement SiteCallback");
        }
    }




    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.bookmarks_menu, menu);
    }



    @Override
    public void onSiteToggled(NewsSite newsSite) {
        listener.onSiteSelected(newsSite);
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
         // Only the delete-all item is handled. The positive button hands the context, this
         // fragment and the dialog to ActionUtils.deleteAllBookmarks, and the negative button uses
         // DialogCancelListener.
         if(item.getItemId() == R.id.delete_bookmarks){
            final Context context = requireActivity();
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // dialog title and icon
            builder.setTitle(context.getString(R.string.delete_all_bookmarks));
            builder.setIcon(R.drawable.ic_delete_grey_24dp);

            String msg= context.getString(R.string.delete_all_bookmarks_conf_msg);
            // dialog message
            builder.setMessage(msg);
            builder.setPositiveButton(context.getString(R.string.delete),
                    (dialog, id) -> ActionUtils.deleteAllBookmarks(context,this,dialog,id));
            builder.setNegativeButton(context.getString(R.string.cancel), new DialogCancelListener());
            builder.show();
        }
        // Returns false for every item, including the handled one, so normal menu processing
        // continues.
        return false;
    }
}
