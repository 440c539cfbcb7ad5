/*
 * Holds the icon and title views of one menu row, kept as the row's tag.
 */
package web.menu;

import android.widget.ImageView;
import android.widget.TextView;

public class ContextMenuItemViews {

    public ImageView icon;
    public TextView title;
}
