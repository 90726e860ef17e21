/*
 * Builds a fresh options object on each call. Decoded images are kept in memory, and the EXIF
 * orientation is applied so that photos display upright.
 */
package com.elvorio.allsocialmediadownloader.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The image loader options of every thumbnail and preview.
 */
public class ImageOptions {

    public static DisplayImageOptions buildOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
    }
}
