package quavelio.minimoviemaker.Studio.photo_video.data;

import java.io.Serializable;

/**
 * One image of the device: its file, its folder's name and how many times it is chosen.
 */
public class ImageData implements Serializable {
    public String imagePath;
    public String folderName;
    public int selectedCount;
}
