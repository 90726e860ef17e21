/*
 * Builds the home screen: a toolbar with no title, a bottom navigation bar, a drawer, a fragment
 * slot and a banner ad. The bar's menu item opens the drawer, while the tab and gallery items
 * close it and swap HomeFragment or SavedMediaFragment into container_body. onCreate must run
 * initViews before setupNavigation, because the listener uses the drawer and bar fields that
 * initViews fills. The activity registers itself as the drawer fragment's callback, and the banner
 * AdView is destroyed in onDestroy.
 */
package com.elvorio.allsocialmediadownloader.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.elvorio.allsocialmediadownloader.R;
import com.elvorio.allsocialmediadownloader.fragment.HomeFragment;
import com.elvorio.allsocialmediadownloader.fragment.NewDrawerMenuFragment;
import com.elvorio.allsocialmediadownloader.fragment.SavedMediaFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity extends AppCompatActivity implements NewDrawerMenuFragment.DrawerCallback{
    private Toolbar toolbar;
    BottomNavigationView bottomNavigation;
    private AdView adView;
    DrawerLayout drawerLayout;
    private NewDrawerMenuFragment drawerMenuFragment;

    //PRIVATE METHODS
    private void initViews() {
        bottomNavigation = findViewById(R.id.navigationMenu);
        drawerLayout = findViewById(R.id.drawer_layout);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void setupBannerAd() {
        // The banner unit id comes from the ad_banner_id string resource; the listener below only
        // logs each ad event.
        adView = new AdView(this, getString(R.string.ad_banner_id), AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                Log.e("FacebookAd", "Banner ad clicked");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FacebookAd", "Banner ad loaded");
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("FacebookAd", "Banner ad failed to load: " + error.getErrorMessage());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FacebookAd", "Banner ad impression logged!");
            }
        });
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    private void setupNavigation() {
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()){
                    case R.id.itemMenu:
                        // The drawer fragment is looked up and wired again on every tap of the
                        // menu item, so setupDrawer and setDrawerCallback run each time the drawer
                        // is opened this way.
                        drawerMenuFragment = (NewDrawerMenuFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
                        drawerMenuFragment.setupDrawer(R.id.fragment_drawer, findViewById(R.id.drawer_layout));
                        drawerMenuFragment.setDrawerCallback(MainActivity.this);
                        drawerLayout.openDrawer(Gravity.START);
                        return true;
                    case R.id.itemTab:
                        drawerLayout.closeDrawer(Gravity.START);
                        replaceFragment(new HomeFragment());
                        return true;
                    case R.id.itemGallery:
                        drawerLayout.closeDrawer(Gravity.START);
                        replaceFragment(new SavedMediaFragment());
                        return true;
                }
                // Unlisted item ids also return true, so any tapped item is shown as selected.
                return true;
            }
        });
    }

    private void replaceFragment(Fragment fragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A newly built fragment has no tag before it is added, so it goes in untagged, and each
        // replace discards the previous fragment in container_body.
        transaction.replace(R.id.container_body, fragment, fragment.getTag());
        transaction.commit();
    }

    //ACTIVITY OVERRIDDEN METHODS
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupToolbar();
        initViews();
        setupNavigation();
        replaceFragment(new HomeFragment());
        setupBannerAd();
    }

    @Override
    public void onDestroy() {
        // adView is still null if onCreate did not reach setupBannerAd, hence the check before
        // destroy.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
