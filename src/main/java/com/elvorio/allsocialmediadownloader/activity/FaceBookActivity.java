/*
 * Hosts a FacebookFragment in the container_body slot under a toolbar titled "Facebook Status",
 * whose white back arrow goes through onBackPressed. onCreate inflates the layout first because
 * both the fragment transaction and the toolbar lookup need its views.
 */
package com.elvorio.allsocialmediadownloader.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elvorio.allsocialmediadownloader.R;
import com.elvorio.allsocialmediadownloader.fragment.FacebookFragment;

public class FaceBookActivity extends AppCompatActivity {
    Toolbar toolbar;

    //OPERATIONAL METHODS
    private void addInitialFragment() {
        replaceFragment(new FacebookFragment());
    }

    //PRIVATE METHODS
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Facebook Status");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation icon only exists after setDisplayHomeAsUpEnabled(true) above, so the tint
        // must follow those calls; SRC_ATOP recolors the icon's drawn pixels white.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment that has not been added yet has no tag, so it goes in untagged; replace drops
        // whatever fragment was in container_body.
        transaction.replace(R.id.container_body, fragment, fragment.getTag());
        transaction.commit();
    }

    //ACTIVITY OVERRIDDEN METHODS
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook);
        addInitialFragment();
        setupToolbar();
    }
}
