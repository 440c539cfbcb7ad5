/*
 * Lists the sites that are not bookmarked and drives their sorting, country choice and settings
 * from an options menu. On first creation it opens a CountryDialog once and persists a FIRST_OPEN
 * flag. Sorting choices are stored as shared preferences: a boolean ORDER_BY_COUNTRY and an
 * ORDER_ALPHABETICALLY_TYPE string holding a SortOrder name. Each sorting change writes the
 * preference, calls refresh to reload the list through NewsSiteDao.getNonBookmarks, and then
 * updates the menu check mark. onCreateOptionsMenu reads the same preferences so the menu matches
 * the stored order when it is rebuilt.
 */
package smart.news.world.pro.ui.newspapers;

import app.actions.ActionUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.internal.view.SupportMenu;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import smart.news.world.pro.R;
import app.ui.CountryDialog;
import app.model.NewsSite;
import app.model.SiteCallback;
import app.model.SiteListener;
import app.model.dao.NewsSiteDao;
import app.model.dao.SortOrder;
import news.list.NewsAdapter;

import java.util.List;

import smart.news.world.pro.SettingsActivity;

public class NewspapersFragment extends Fragment implements SiteListener {

    public int columnCount = 1;
    public SiteCallback listener;
    public NewsAdapter adapter;
    public List<NewsSite> items;

    public NewspapersFragment() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.newspapers_menu, menu);
        // Menu.setGroupDividerEnabled exists only from API 28. On earlier versions it is applied
        // only when the menu is a SupportMenu.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (menu instanceof SupportMenu) {
                ((SupportMenu) menu).setGroupDividerEnabled(true);
            }
        } else {
            menu.setGroupDividerEnabled(true);
        }
        // Defaults are ascending order and no country grouping when nothing has been stored yet.
        String orderType = ActionUtils.getPreference(requireContext(), "ORDER_ALPHABETICALLY_TYPE", SortOrder.ASC.toString());
        boolean orderByCountry = ActionUtils.getPreference(requireContext(), "ORDER_BY_COUNTRY", false);
        menu.findItem(R.id.sort_by_country).setChecked(orderByCountry);
        // If the stored value is neither ASC nor DESC, neither alphabetical item is checked.
        if(SortOrder.ASC.toString().equals(orderType)){
            menu.findItem(R.id.sort_alphabetically_az).setChecked(true);
        }
        if(SortOrder.DESC.toString().equals(orderType)){
            menu.findItem(R.id.sort_alphabetically_za).setChecked(true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            columnCount = getArguments().getInt("column-count");
        }
        // The flag is written right after show(), not when the dialog closes, so the dialog
        // appears only on the first creation even if it is dismissed without a choice.
        if (ActionUtils.getPreference(requireActivity(), "FIRST_OPEN", true)) {
            CountryDialog dialog = new CountryDialog(requireActivity(), this, true);
            dialog.show();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit();
            editor.putBoolean("FIRST_OPEN", false);
            // commit writes synchronously, so the flag is stored before onCreate returns.
            editor.commit();
        }
    }

    @Override
    public void refresh() {
        items.clear();
        // Reuses the list object the adapter holds and notifies it, so onCreateView must have run
        // first.
        items.addAll(new NewsSiteDao(requireActivity()).getNonBookmarks());
        // notify the adapter that its data set changed
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onSiteToggled uses this field, so it must only be reached while attached.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // A missing "column-count" argument leaves 0 here, which selects the linear list.
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            items = new NewsSiteDao(requireActivity()).getNonBookmarks();
            recyclerView.setAdapter(adapter = new NewsAdapter(items, requireActivity(), this));
        }
        // Registers the fragment for the options callbacks that handle sorting and settings.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement SiteCallback cause an exception at attach time.
        if (context instanceof SiteCallback) {
            listener = (SiteCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement SiteCallback");
        }
    }

    @Override
    public void onSiteToggled(NewsSite newsSite) {
        listener.onSiteSelected(newsSite);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_newspaper:
                ActionUtils.addNewspaper(requireActivity(), this, false);
                break;
            case R.id.countries:
                CountryDialog countryDialog = new CountryDialog(requireActivity(), this, true);
                countryDialog.show();
                break;
            case R.id.settings:
                Intent i = new Intent(requireContext(),SettingsActivity.class);
                startActivity(i);
                break;
            case R.id.sort_by_country:
                // isChecked still holds the state before the tap, so negating it gives the new
                // state; for example, an unchecked item stores true and then becomes checked.
                boolean checked = !item.isChecked();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit();
                editor.putBoolean("ORDER_BY_COUNTRY", checked);
                // The preference is committed before refresh, so the write is complete before the
                // list is reloaded.
                editor.commit();
                this.refresh();
                item.setChecked(checked);
                break;
            case R.id.sort_alphabetically_az:
                // The sort direction is stored by name (SortOrder.ASC.toString()), which is the
                // same form onCreateOptionsMenu compares against.
                ActionUtils.setPreference(requireContext(), "ORDER_ALPHABETICALLY_TYPE", SortOrder.ASC.toString());
                this.refresh();
                item.setChecked(true);
                break;
            case R.id.sort_alphabetically_za:
                ActionUtils.setPreference(requireContext(), "ORDER_ALPHABETICALLY_TYPE", SortOrder.DESC.toString());
                this.refresh();
                item.setChecked(true);
                break;
        }
        // false is returned for every item, including the handled ones.
        return false;
    }
}
