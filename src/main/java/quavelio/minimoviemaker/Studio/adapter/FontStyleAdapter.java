/*
 * BaseAdapter that shows one TextView per asset font path, styling each row with the typeface read
 * from that path. Rows are recycled through a holder stored in the view's tag. The context must be
 * an Activity, since getView casts it to get the layout inflater.
 */
package quavelio.minimoviemaker.Studio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import quavelio.minimoviemaker.Studio.R;

public class FontStyleAdapter extends BaseAdapter {
    private Context context;
    private final String[] fontPaths;

    public FontStyleAdapter(Context context, String[] paths) {
        this.context = context;
        this.fontPaths = paths;
    }

    public int getCount() {
        return this.fontPaths.length;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0L;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        FontStyleViewHolder holder;
        if (view == null) {
            view = ((Activity) this.context).getLayoutInflater().inflate(R.layout.listitem_fontstyle, viewGroup, false);
            holder = new FontStyleViewHolder();
            holder.textView = view.findViewById(R.id.img_grid_item);
            view.setTag(holder);
        } else {
            holder = (FontStyleViewHolder) view.getTag();
        }
        // The typeface is loaded from assets on every bind rather than cached per path.
        // Typeface.createFromAsset throws if the path names no usable font.
        holder.typeface = Typeface.createFromAsset(this.context.getAssets(), this.fontPaths[i]);
        holder.textView.setTypeface(holder.typeface);
        return view;
    }

    static class FontStyleViewHolder {
        TextView textView;
        Typeface typeface;

        FontStyleViewHolder() {
        }
    }
}
