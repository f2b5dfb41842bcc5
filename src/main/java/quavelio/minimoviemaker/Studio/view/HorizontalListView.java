/*
 * Fills a LinearLayout inside a horizontal scroll view with one view per adapter item, building
 * all of them again on each data change the adapter reports. A click on a child calls the listener
 * with that child's position and the adapter's item id. setAdapter must come before any data
 * change, since rebuild reads the adapter.
 */
package quavelio.minimoviemaker.Studio.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A scrolling row of an adapter's views, built again whenever the adapter's data changes. A click
 * on a view reports its position.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Kept as one field so the same observer can be unregistered from an old adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(ListAdapter adapter) {
        // Detaching from the old adapter stops its later changes from rebuilding the row with the
        // new one.
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        rebuild();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void rebuild() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // A null convertView means every child is created new on each rebuild; none is reused.
            final View child = adapter.getView(i, null, row);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(null, child, position, adapter.getItemId(position));
                }
            });
            row.addView(child);
        }
    }
}
