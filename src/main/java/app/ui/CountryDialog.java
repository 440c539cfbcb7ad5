/*
 * Dialog where the user picks which countries' sites to show, with a search box that filters the
 * list. Selections live in selectedCodes as the lowercase two-letter prefixes of the country
 * entries, seeded from the VISIBLE_COUNTRIES preference. Confirming starts a sync for each chosen
 * country, saves the codes back as a comma-separated preference and tells the listener to refresh.
 * When filter is false, the dialog can't be cancelled and has no No button, so the user must
 * confirm.
 */
package app.ui;

import app.actions.ActionUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.model.SiteListener;
import app.sync.NewsSyncTask;

import java.util.ArrayList;
import java.util.List;

import smart.news.world.pro.R;

public class CountryDialog extends AlertDialog implements View.OnClickListener {

    public final Activity activity;
    public final SiteListener listener;

    public CountryAdapter adapter;
    public EditText searchField;
    public TextView selectedLabel;
    public ListView countryList;

    /**
     * Lowercase two-letter codes, ordered first as stored in the preference and then by click;
     * this order is the one saved back.
     */
    public List<String> selectedCodes = new ArrayList<>();

    public CountryDialog(Activity activity, SiteListener listener, boolean filter) {
        super(activity, 0);

        this.activity = activity;
        this.listener = listener;

        View dialog = LayoutInflater.from(getContext()).inflate(R.layout.dialog_countries, null);

        setView(dialog);

        setCancelable(filter);

        searchField = dialog.findViewById(R.id.country_search_field);
        searchField.addTextChangedListener(searchWatcher);
        // Hides the keyboard on the search action; returning false lets the default handling run
        // as well.
        searchField.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
            }
            return false;
        });

        countryList = dialog.findViewById(R.id.countries_list);
        countryList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        adapter = new CountryAdapter(
                activity.getApplicationContext(),
                activity.getResources().getStringArray(R.array.countries),
                activity.getResources().obtainTypedArray(R.array.flags));

        countryList.setAdapter(adapter);
        countryList.setOnItemClickListener((parent, view, position, id) -> {
            // Each country entry begins with its two-letter code, so the code is its first two
            // characters in lower case; for example, an entry starting "FR" gives fr. A click
            // toggles that code in or out of the selection.
            String countryCode = ((String) countryList.getItemAtPosition(position))
                    .substring(0, 2)
                    .toLowerCase();

            if (selectedCodes.contains(countryCode)) {
                selectedCodes.remove(countryCode);
            } else {
                selectedCodes.add(countryCode);
            }

            updateSelectedCount();
        });

        Button yesButton = dialog.findViewById(R.id.btn_yes);
        yesButton.setOnClickListener(this);

        Button noButton = dialog.findViewById(R.id.btn_no);
        if (!filter) {
            noButton.setVisibility(View.GONE);
        } else {
            noButton.setOnClickListener(this);
        }

        selectedLabel = dialog.findViewById(R.id.selected_countries);

        // Restores earlier choices; an empty preference splits to a single empty string, which the
        // isEmpty check skips.
        String[] countryCodes = ActionUtils.getPreference(this.activity, "VISIBLE_COUNTRIES", "").split(",");

        for (String countryCode : countryCodes) {
            if (!countryCode.isEmpty()) {
                selectedCodes.add(countryCode);

                // Finds the position of the first entry whose prefix matches, ignoring case, and
                // checks that row.
                int index = 0;
                String[] countries = activity.getResources().getStringArray(R.array.countries);

                for (String country : countries) {
                    if (countryCode.equalsIgnoreCase(country.substring(0, 2))) {
                        break;
                    }
                    index++;
                }

                countryList.setItemChecked(index, true);
            }
        }

        updateSelectedCount();
    }

    /**
     * Yes starts one NewsSyncTask per selected code, passing an empty first argument and the code.
     * Neither case ends in break, so Yes falls through to cancel and both buttons close the
     * dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                StringBuilder sb = new StringBuilder();
                for (String code : selectedCodes) {
                    sb.append(code).append(",");
                    NewsSyncTask syncTask = new NewsSyncTask(activity, listener);
                    syncTask.execute("", code);
                }

                // Drops the trailing comma: fr and de give "fr,de", and no selection saves an
                // empty string, which getNonBookmarks treats as no filter.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }

                ActionUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.syncing), Toast.LENGTH_LONG);
                ActionUtils.setPreference(activity.getApplicationContext(), "VISIBLE_COUNTRIES", sb.toString());
                listener.refresh();
            case R.id.btn_no:
                cancel();
            default:
        }
    }

    @SuppressLint("DefaultLocale")
    public final void updateSelectedCount() {
        // The string resource is a format that takes the selection size as an integer.
        selectedLabel.setText(String.format(activity.getString(R.string.selected_countries), selectedCodes.size()));
    }

    @Override
    public void onStop() {
        // Detaches the watcher so later text changes don't filter this adapter, and releases the
        // flags, which only the closed list read.
        searchField.removeTextChangedListener(searchWatcher);
        adapter.flags.recycle();
    }

    public TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Filtering runs asynchronously, so clearing and re-checking choices happen in the
            // completion callback, after positions have shifted.
            adapter.getFilter().filter(s.toString(), filteredCount -> {
                countryList.clearChoices();

                // Re-check the selected countries at their positions in the filtered list
                for (String code : selectedCodes) {
                    if (code != null) {
                        for (String country : activity.getResources().getStringArray(R.array.countries)) {
                            if (code.equalsIgnoreCase(country.substring(0, 2))) {
                                // Swaps the code for the full entry it prefixes, because the
                                // adapter is searched by entry text, not by code.
                                code = country;
                                break;
                            }
                        }
                    }

                    int index = adapter.getPosition(code);
                    countryList.setItemChecked(index, true);
                }
            });
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
