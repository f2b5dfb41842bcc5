package quavelio.minimoviemaker.Studio.data;

import java.util.ArrayList;

/**
 * Paths of the videos listed in My Creations. CreationAdapter is given this same list.
 */
public class VideoStore {
    public static ArrayList<String> videos = new ArrayList<>();
}
