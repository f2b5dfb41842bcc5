package quavelio.minimoviemaker.Studio;

/**
 * Called when the editor's stickers and overlays leave their edit state.
 */
public interface OnEditClearListener {
    void onEditClear();
}
