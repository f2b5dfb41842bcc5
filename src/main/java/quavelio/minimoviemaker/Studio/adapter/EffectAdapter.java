/*
 * BaseAdapter for an effect picker in which each cell shows the same effect_thumb image, tinted by
 * one ColorFilters helper chosen by the cell's position, 0 to 18. The cell at selectedIndex gets
 * the border_1 background and all others get border_2. The list given to the constructor sets only
 * the count; its values are not read, and getItem returns the position itself.
 */
package quavelio.minimoviemaker.Studio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import quavelio.minimoviemaker.Studio.R;
import quavelio.minimoviemaker.Studio.activity.ColorFilters;

public class EffectAdapter extends BaseAdapter {
    ArrayList<Integer> effectIds = new ArrayList<>();
    int itemWidth;
    int selectedIndex;
    private Activity activity;
    private LayoutInflater inflater = null;

    public EffectAdapter(Activity activity, ArrayList<Integer> arrayList) {
        this.activity = activity;
        this.effectIds = arrayList;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only stores the index; the borders change when getView next runs for each cell. The index is
     * returned unchanged to the caller.
     */
    public int setSelectedIndex(int i) {
        this.selectedIndex = i;
        return i;
    }

    public int getCount() {
        return this.effectIds.size();
    }

    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Cached in each row's tag so a recycled row skips findViewById.
     */
    static class EffectViewHolder {
        LinearLayout background;
        ImageView thumbnail;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        EffectViewHolder holder;
        this.itemWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.item_effect, viewGroup, false);
            holder = new EffectViewHolder();
            holder.thumbnail = view.findViewById(R.id.effect_thumb);
            holder.background = view.findViewById(R.id.ll_effect);
            view.setTag(holder);
        } else {
            holder = (EffectViewHolder) view.getTag();
        }
        // Resetting the image first gives every cell the same source before its filter is set.
        holder.thumbnail.setImageResource(R.drawable.effect_thumb);
        if (this.selectedIndex == i) {
            holder.background.setBackgroundResource(R.drawable.border_1);
        } else {
            holder.background.setBackgroundResource(R.drawable.border_2);
        }
        // Position 0 still sets the identity filter, since a recycled row may carry another
        // position's effect. The mapping follows list order, not the order of methods in
        // ColorFilters: for instance, 3 uses applyDreamTone and 8 uses applyDuskTone.
        if (i == 0) {
            ColorFilters.applyIdentity(holder.thumbnail);
        } else if (i == 1) {
            ColorFilters.applyGrayscale(holder.thumbnail);
        } else if (i == 2) {
            ColorFilters.applyWarmSaturation(holder.thumbnail);
        } else if (i == 3) {
            ColorFilters.applyDreamTone(holder.thumbnail);
        } else if (i == 4) {
            ColorFilters.applyHighContrast(holder.thumbnail);
        } else if (i == 5) {
            ColorFilters.applyMediumContrast(holder.thumbnail);
        } else if (i == 6) {
            ColorFilters.applyBrighten(holder.thumbnail);
        } else if (i == 7) {
            ColorFilters.applyBrightenWithOffset(holder.thumbnail);
        } else if (i == 8) {
            ColorFilters.applyDuskTone(holder.thumbnail);
        } else if (i == 9) {
            ColorFilters.applyCoolTint(holder.thumbnail);
        } else if (i == 10) {
            ColorFilters.applyNoir(holder.thumbnail);
        } else if (i == 11) {
            ColorFilters.applyGoldTone(holder.thumbnail);
        } else if (i == 12) {
            ColorFilters.applyWarmTone(holder.thumbnail);
        } else if (i == 13) {
            ColorFilters.applyIceTone(holder.thumbnail);
        } else if (i == 14) {
            ColorFilters.applyFadeTone(holder.thumbnail);
        } else if (i == 15) {
            ColorFilters.applySoftTone(holder.thumbnail);
        } else if (i == 16) {
            ColorFilters.applyPastelTone(holder.thumbnail);
        } else if (i == 17) {
            ColorFilters.applyVividTone(holder.thumbnail);
        } else if (i == 18) {
            ColorFilters.applyMutedTone(holder.thumbnail);
        }
        System.gc();
        return view;
    }
}
