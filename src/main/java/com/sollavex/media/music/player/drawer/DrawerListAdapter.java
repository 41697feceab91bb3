/*
 * List adapter that shows DrawerItem rows in the navigation drawer, each with an icon, a title and
 * an optional swatch tinted with the current theme color.
 */
package com.sollavex.media.music.player.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.media.music.player.R;
import com.sollavex.media.music.player.util.ThemeUtils;

import java.util.ArrayList;

/**
 * Adapter for the navigation drawer rows.
 */
public class DrawerListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DrawerItem> items;

    public DrawerListAdapter(Context context, ArrayList<DrawerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a row only while the list order
        // does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only a null convertView inflates a new one, so
        // every field below must be set again for each position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.drawer_list_item, null);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        ImageView themeColor = (ImageView) convertView.findViewById(R.id.theme_color);
        icon.setImageResource(items.get(position).getIconRes());
        title.setText(items.get(position).getTitle());
        // Rows without theme coloring get GONE so that a recycled row does not keep the visible
        // swatch of an earlier item.
        if (items.get(position).isThemeColored()) {
            themeColor.setVisibility(View.VISIBLE);
            themeColor.setColorFilter(ThemeUtils.getThemeColor(this.context));
        } else {
            themeColor.setVisibility(View.GONE);
        }
        return convertView;
    }

}
