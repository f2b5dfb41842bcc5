/*
 * Feeds a GridView from a list of AppItem. It inflates app_item cells, reuses recycled ones, and
 * has Glide load each icon from its URL.
 */
package quavelio.minimoviemaker.Studio.aaaaaaa_splash.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.aaaaaaa_splash.model.AppItem;

/**
 * Grid cells of listed apps: the icon and the name. On the exit screen (onExit) the names are
 * light, for its dark background.
 */
public class AppAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppItem> items;
    private final boolean onExit;

    public AppAdapter(Context context, ArrayList<AppItem> items, boolean onExit) {
        this.context = context;
        this.items = items;
        this.onExit = onExit;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, since an AppItem carries no id of its own.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A recycled cell is reused as it is; the name, color and icon are all set again below, so
        // nothing from its previous item shows.
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.app_item, parent, false);
        AppItem item = items.get(i);
        TextView name = view.findViewById(R.id.tvAppName);
        name.setText(item.getName());
        name.setTextColor(onExit ? Color.WHITE : Color.DKGRAY);
        // Glide loads asynchronously into the ImageView; on a recycled cell the new request takes
        // the place of the one made for the earlier item.
        Glide.with(context).load(item.getIcon()).into((ImageView) view.findViewById(R.id.ivAppIcon));
        return view;
    }
}
