/*
 * Shows the favorite sites from NewsSiteDao in a RecyclerView, with an options-menu action that
 * adds a newspaper through ActionUtils.addNewspaper. The host must implement SiteCallback (checked
 * in onAttach), and the adapter reports taps back through onSiteToggled, which forwards them to
 * the host. onCreateView must run before refresh, because it creates the items list and the
 * adapter that refresh updates.
 */
package smart.news.world.pro.ui.favorites;

import app.actions.ActionUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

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

public class FavoritesFragment extends Fragment implements SiteListener{

    public int columnCount = 1;
    public SiteCallback listener;
    public NewsAdapter adapter;
    public List<NewsSite> items;

    public FavoritesFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing "column-count" key yields 0, which still selects the single-column list.
            columnCount = getArguments().getInt("column-count");
        }
    }

    @Override
    public void refresh() {
        // Refills the list object the adapter was built with instead of replacing it, then
        // notifies the adapter.
        items.clear();
        items.addAll(new NewsSiteDao(requireActivity()).getFavorites());
        // notify the adapter that its data set changed
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onSiteToggled relies on this field, so it must only be reached while attached.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // A count of 1 or less gives a vertical list, and 2 gives a two-column grid.
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            // items and adapter are only created when the root view is a RecyclerView.
            items = new NewsSiteDao(requireActivity()).getFavorites();
            recyclerView.setAdapter(adapter = new NewsAdapter(items,requireActivity(),this));
        }
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without SiteCallback throws immediately.
        if (context instanceof SiteCallback) {
            listener = (SiteCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement SiteCallback");
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.favorites_menu, menu);
    }



    @Override
    public void onSiteToggled(NewsSite newsSite) {
        listener.onSiteSelected(newsSite);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.add_newspaper){
            // The true flag is passed here, while NewspapersFragment passes false for the same
            // action.
            ActionUtils.addNewspaper(requireActivity(),this,true);
        }
        // false is returned for every item, so menu processing is not stopped.
        return false;
    }
}
