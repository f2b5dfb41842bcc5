/*
 * Callback that receives three kinds of update: a float progress, a text label and a float scale.
 */
package quavelio.minimoviemaker.Studio.photo_video;

public interface ValueListener {
    void setProgress(float progress);
    void setLabel(String text);
    void setScale(float scale);
}
