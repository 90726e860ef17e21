/*
 * A drawer menu that reuses the home screen's entry wiring, with a hook that closes the drawer
 * before a tool opens. The host activity must call setupDrawer to hand over the drawer and this
 * fragment's container view. Until it does, the hook does nothing.
 */
package com.elvorio.allsocialmediadownloader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.elvorio.allsocialmediadownloader.R;

/**
 * The drawer menu: the same tools as the home screen. A tap closes the drawer and opens the tool.
 */
public class NewDrawerMenuFragment extends Fragment {
    private DrawerLayout drawerLayout;
    private View containerView;
    private DrawerCallback drawerCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer_menu, container, false);
        HomeFragment.setupToolEntries(view, new Runnable() {
            @Override
            public void run() {
                // drawerLayout is null until setupDrawer runs, so a tap before then only opens the
                // tool.
                if (drawerLayout != null) {
                    drawerLayout.closeDrawer(containerView);
                }
            }
        });
        return view;
    }

    public void setupDrawer(int fragmentId, DrawerLayout drawerLayout) {
        // fragmentId is looked up in the host activity, so this call must come once the fragment
        // is attached and that view exists.
        this.containerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
    }

    public void setDrawerCallback(DrawerCallback drawerCallback) {
        this.drawerCallback = drawerCallback;
    }

    /**
     * Implemented by the activity that hosts the drawer.
     */
    public interface DrawerCallback {
    }
}
