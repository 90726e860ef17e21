/*
 * Shows a full-screen splash layout, waits three seconds, then opens MainActivity if both storage
 * permissions are held, and asks for them first if they are not. The delayed check runs through a
 * handler whose pending work onDestroy cancels. The permission answer arrives in
 * onRequestPermissionsResult, which either resets the same preference and navigates, or closes the
 * screen on denial.
 */
package com.elvorio.allsocialmediadownloader.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.elvorio.allsocialmediadownloader.R;
import com.elvorio.allsocialmediadownloader.helper.AppUtils;

public class SplashActivity extends AppCompatActivity {
    /**
     * Created with the constructing thread's looper, so the posted check runs on the UI thread,
     * where starting activities is allowed.
     */
    private final Handler handler = new Handler();

    private void checkPermissionsAndNavigate() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String[] permissionList = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};

                if (AppUtils.hasPermissions(SplashActivity.this, permissionList)) {
                    // Resets the stored media counter to zero on every launch that gets past the
                    // permission check.
                    AppUtils.putPrefInt(SplashActivity.this, "pref_media_count", 0);

                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    // Clearing the task removes the splash, so Back from MainActivity does not
                    // return here.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                } else {
                    // The code 1001 must match the one tested in onRequestPermissionsResult, or
                    // the answer is ignored.
                    ActivityCompat.requestPermissions(SplashActivity.this, permissionList, 1001);
                }
            }
        }, 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        checkPermissionsAndNavigate();
    }

    @Override
    protected void onDestroy() {
        // Leaving during the delay cancels it, so nothing opens after the user has gone
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1001) {
            // Granting continues exactly like the delayed path does; otherwise the splash closes
            // without opening the main screen.
            if (AppUtils.allGranted(grantResults)) {
                AppUtils.putPrefInt(this, "pref_media_count", 0);

                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            } else {
                finish();
            }
        }
    }
}
