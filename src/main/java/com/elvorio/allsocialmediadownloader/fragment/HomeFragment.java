/*
 * Builds the home screen and wires its four tool entries to their activities. The wiring lives in
 * a static helper that the drawer menu also calls. The drawer passes a hook to run before each
 * launch; the home screen passes none.
 */
package com.elvorio.allsocialmediadownloader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elvorio.allsocialmediadownloader.R;
import com.elvorio.allsocialmediadownloader.activity.FaceBookActivity;
import com.elvorio.allsocialmediadownloader.activity.InstagramActivity;
import com.elvorio.allsocialmediadownloader.activity.WADirectActivity;
import com.elvorio.allsocialmediadownloader.activity.WpActivity;

/**
 * Home screen: one entry for each tool, opening its screen.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        setupToolEntries(view, null);
        return view;
    }

    /**
     * Makes each tool entry in view open its screen. beforeOpen, when given, runs first on each
     * tap.
     */
    static void setupToolEntries(View view, final Runnable beforeOpen) {
        // entryIds and screens are parallel arrays, so index i of one pairs with index i of the
        // other, e.g. R.id.llInstagram with InstagramActivity. Both must change together and keep
        // the same length.
        int[] entryIds = {R.id.llWpStatus, R.id.llFacebook, R.id.llInstagram, R.id.llWaDirect};
        Class<?>[] screens = {WpActivity.class, FaceBookActivity.class, InstagramActivity.class, WADirectActivity.class};
        for (int i = 0; i < entryIds.length; i++) {
            // Copied into a final local so each anonymous listener captures its own screen rather
            // than the loop index.
            final Class<?> screen = screens[i];
            view.findViewById(entryIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (beforeOpen != null) {
                        beforeOpen.run();
                    }
                    // The tapped view's own context starts the activity, so the listener holds no
                    // reference to the fragment.
                    v.getContext().startActivity(new Intent(v.getContext(), screen));
                }
            });
        }
    }
}
