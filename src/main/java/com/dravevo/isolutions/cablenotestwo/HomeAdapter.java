/*
 * Adapter over the HomeItem list it is given. Counts and items come straight from that list. The
 * row id is each item's own id rather than its position. Each row view shows the item's icon above
 * its title.
 */
package com.dravevo.isolutions.cablenotestwo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each HomeItem as its icon above its title.
 */
public class HomeAdapter extends BaseAdapter {
    private final Context context;
    private final List<HomeItem> items;

    public HomeAdapter(Context context, List<HomeItem> items) {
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
        // The item's own id, not the position, is what an item-click listener receives as its id
        // argument.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one and inflates a new view only when
        // convertView is null; attachToRoot is false because the parent adds the view itself.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.home_item, parent, false);
        }
        HomeItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.homeItemIcon)).setImageResource(item.getIconResId());
        ((TextView) view.findViewById(R.id.homeItemTitle)).setText(item.getTitle());
        return view;
    }
}
