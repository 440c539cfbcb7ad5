/*
 * Renders NameCount entries as menu rows, showing the name as the title and the count as an icon
 * drawable id. getView inflates a row only when no recycled view is given, keeps its icon and
 * title views in the row's tag, then fills them for the position.
 */
package web.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.model.NameCount;

import java.util.List;

import smart.news.world.pro.R;

public class ContextMenuAdapter extends ArrayAdapter<NameCount> {

    public Context context;
    public List<NameCount> items;
    /**
     * Refers to the views of the row handled by the latest getView call and is overwritten on
     * every call.
     */
    public ContextMenuItemViews viewHolder;

    public ContextMenuAdapter(Context context, List<NameCount> resource) {
        super(context, R.layout.context_menu_item, resource);
        this.context = context;
        this.items = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.context_menu_item, null);
            viewHolder = new ContextMenuItemViews();
            viewHolder.icon = convertView.findViewById(R.id.icon);
            viewHolder.title = convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContextMenuItemViews) convertView.getTag();
        }

        viewHolder.title.setText(items.get(position).name);
        // count is used as a drawable resource id here.
        viewHolder.icon.setImageResource(items.get(position).count);

        return convertView;
    }
}
