/*
 * Sets up the image loader for the whole process at startup, so later display calls find it ready.
 */
package com.elvorio.allsocialmediadownloader;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Initialises the image loader once, before any screen shows a thumbnail or preview.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The loader gets its default configuration, built from this application context.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
