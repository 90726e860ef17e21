/*
 * A plain holder for one file's path and a mutable selection flag; the path is fixed when the item
 * is made.
 */
package com.elvorio.allsocialmediadownloader.model;

/**
 * One media file in a list, and whether the user has selected it.
 */
public class MediaItem {
    private final String filePath;
    /**
     * Starts false, so a new item is unselected until set.
     */
    private boolean selected;

    public MediaItem(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    // The grid loads its thumbnail from this, as a local path
    public String getUrl() {
        return filePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
