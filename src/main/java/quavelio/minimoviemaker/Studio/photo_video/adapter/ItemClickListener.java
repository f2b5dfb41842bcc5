/*
 * Callback for a click on an adapter row; it receives the clicked view and the row's item.
 */
package quavelio.minimoviemaker.Studio.photo_video.adapter;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View v, T item);
}
