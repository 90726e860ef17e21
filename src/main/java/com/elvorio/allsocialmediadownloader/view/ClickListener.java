/*
 * Forwards each click straight to onClicked, so a subclass implements only that method.
 */
package com.elvorio.allsocialmediadownloader.view;

import android.view.View;

/**
 * A click listener whose clicks arrive at onClicked.
 */
public abstract class ClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        onClicked(view);
    }

    public abstract void onClicked(View view);
}
