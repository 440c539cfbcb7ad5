/*
 * List adapter that shows each country string beside its flag drawable, reusing a recycled row
 * when the list supplies one.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import smart.news.world.pro.R;

public class CountryAdapter extends ArrayAdapter<String> {

    public final Context context;
    public final TypedArray flags;
    public final List<String> countries;

    /**
     * The countries and flags arrays must be parallel: the flag at index i belongs to the country
     * at index i.
     */
    public CountryAdapter(Context context, String[] countries, TypedArray flags) {
        super(context, 0, countries);
        this.context = context;
        this.flags = flags;
        this.countries = Arrays.asList(countries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.country_item, parent, false);
        }

        String title = getItem(position);

        TextView titleTextView = view.findViewById(R.id.country_title);
        titleTextView.setText(title);

        ImageView iconImageView = view.findViewById(R.id.country_icon);
        // Looks the title up in the full, unfiltered list rather than using position, so each row
        // keeps its own flag after filtering shrinks the visible list; for example, the third
        // search match still shows its own country's flag.
        iconImageView.setImageDrawable(flags.getDrawable(countries.indexOf(title)));

        return view;
    }

}
