/*
 * Drives the saved-media screens under Robolectric. Image files are written into the app's
 * WhatsApp save folder through TestSupport, then the gallery tab of MainActivity and
 * SavedPreviewActivity are built and clicked as a user would. Each test waits on the main looper
 * for loading, then checks the intents started, the dialogs shown, which files still exist and the
 * result code handed back. The preview takes a serializable ArrayList of File under the extra
 * savedFileList, and the first test shows the grid launches it that way.
 */
package com.elvorio.allsocialmediadownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvorio.allsocialmediadownloader.activity.MainActivity;
import com.elvorio.allsocialmediadownloader.activity.SavedPreviewActivity;
import com.elvorio.allsocialmediadownloader.util.MediaUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Jobs 7 and 8: the saved-media grid and the saved preview. */
@RunWith(RobolectricTestRunner.class)
public class SavedMediaTest {

    @Test
    public void galleryListsSavedFilesOpensThePreviewAndReloadsAfterADelete() throws Exception {
        TestSupport.grantStorage();
        File first = TestSupport.storageImage(MediaUtils.whatsappFolder + "/one.png");
        TestSupport.storageImage(MediaUtils.whatsappFolder + "/two.png");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigationMenu)).setSelectedItemId(R.id.itemGallery);
        // Runs whatever the tab switch posted to the main looper before the grid is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = main.findViewById(R.id.rvSavedMedia);
        // Cells appear only after loading work has run, so the test polls until both files have
        // cells rather than asserting at once.
        TestSupport.waitUntil(() -> grid.getChildCount() == 2);

        // Tapping the cell at position 1 must start the preview for a result, carrying the whole
        // two-file list and that position.
        grid.getChildAt(1).performClick();
        Intent preview = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SavedPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, ((ArrayList<?>) preview.getSerializableExtra("savedFileList")).size());
        assertEquals(1, preview.getIntExtra("position", -1));

        // The file is removed directly, then RESULT_OK is delivered as if the preview had deleted
        // it; the grid must reload and drop to one cell.
        assertTrue(first.delete());
        shadowOf(main).receiveResult(preview, Activity.RESULT_OK, new Intent());
        TestSupport.waitUntil(() -> grid.getChildCount() == 1);
    }

    @Test
    public void savedPreviewPlaysSharesAndDeletes() throws Exception {
        TestSupport.grantStorage();
        // A single byte with an mp4 name is enough, because the checks below look only at intents,
        // the dialog and the file, not at playback.
        File video = TestSupport.storageFile(MediaUtils.whatsappFolder + "/clip.mp4", new byte[]{1});
        Intent intent = new Intent().putExtra("savedFileList", new ArrayList<>(Collections.singletonList(video)));
        SavedPreviewActivity activity = Robolectric.buildActivity(SavedPreviewActivity.class, intent).setup().get();

        activity.findViewById(R.id.llPlayVideo).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());

        activity.findViewById(R.id.llShare).performClick();
        // Share goes through a chooser rather than straight to one app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.llDelete).performClick();
        // The file goes only after the confirm dialog's positive button; the idle then runs
        // anything the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
        // Deleting the only file finishes the activity with RESULT_OK, which is the result the
        // gallery test uses to trigger a reload.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void deleteAfterAPermissionGrantRemovesTheChosenPage() throws Exception {
        // No grantStorage call comes first here, so the delete tap must ask for permission before
        // doing anything.
        File first = TestSupport.storageImage(MediaUtils.whatsappFolder + "/first.png");
        File second = TestSupport.storageImage(MediaUtils.whatsappFolder + "/second.png");
        Intent intent = new Intent().putExtra("savedFileList", new ArrayList<>(Arrays.asList(first, second)));
        SavedPreviewActivity activity = Robolectric.buildActivity(SavedPreviewActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pagerSavedPreview);
        // Moving to page 1 and idling lets the pager build that page; the test then takes child 1
        // of the pager as second.png's view.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        ((ViewGroup) pager).getChildAt(1).findViewById(R.id.llDelete).performClick();
        // The tap only requests storage, with request code 1001; the confirm dialog comes after
        // the grant below.
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
        TestSupport.grantStorage();
        // The callback is called directly with an empty permission array; only the request code
        // and the granted result are given.
        activity.onRequestPermissionsResult(1001, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The page chosen before the permission round trip must still be the one deleted:
        // first.png stays and second.png is gone.
        assertTrue(first.exists());
        assertFalse(second.exists());
    }
}
