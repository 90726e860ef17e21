/*
 * Exercises the WhatsApp status grid, the media preview with its image and video cells, and the
 * saved-media counter. Before each test, setUp grants storage and writes a PNG, a small mp4 and a
 * .nomedia file into the statuses folder under external storage. The tests then tap cells and
 * buttons and wait on loading through TestSupport.waitUntil. They check the intents started, the
 * toasts shown, files copied into the save folder and the pref_media_count preference. They also
 * check which ExoPlayer a preview cell holds as it scrolls on and off screen and when the activity
 * is destroyed.
 */
package com.elvorio.allsocialmediadownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvorio.allsocialmediadownloader.activity.MediaPreviewActivity;
import com.elvorio.allsocialmediadownloader.activity.WpActivity;
import com.elvorio.allsocialmediadownloader.helper.AppUtils;
import com.elvorio.allsocialmediadownloader.util.MediaUtils;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.IntPredicate;

/** Jobs 5, 6 and 12: WhatsApp statuses, the media preview and its players, the media counter. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    /**
     * Relative to external storage; the trailing slash lets file names be appended directly.
     */
    private static final String STATUSES = "WhatsApp/Media/.Statuses/";
    private File image;
    private File video;

    @Before
    public void setUp() throws Exception {
        TestSupport.grantStorage();
        image = TestSupport.storageImage(STATUSES + "a.png");
        // Only the name marks this file as a video; its length comes from metadata registered in
        // the duration test.
        video = TestSupport.storageFile(STATUSES + "b.mp4", new byte[]{0, 0, 0, 24});
        // The .nomedia file is there so the grid can be shown to skip it: two cells are expected,
        // not three.
        TestSupport.storageFile(STATUSES + ".nomedia", new byte[0]);
    }

    @Test
    public void statusesListMediaAndSaveTheSelection() throws Exception {
        WpActivity activity = Robolectric.buildActivity(WpActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvStatus);
        TestSupport.waitUntil(() -> grid.getChildCount() == 2);
        // The adapter is checked as well, so the count is of listed items, not just of laid-out
        // views.
        assertEquals(2, grid.getAdapter().getItemCount());

        // A plain tap opens the preview and marks it as coming from the status screen.
        grid.getChildAt(0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("fromWAStatus", false));

        // A long press starts selection, which shows the bottom bar of actions.
        grid.getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBottomOption).getVisibility());
        activity.findViewById(R.id.llDownload).performClick();
        // Saving finishes after the click returns, so the test waits for the success toast.
        TestSupport.waitUntil(() -> "Status Saved Successfully!".equals(ShadowToast.getTextOfLatestToast()));

        // Exactly one file must land in the save folder, and the bottom bar must hide again once
        // saving ends.
        File[] saved = MediaUtils.getFolder(MediaUtils.whatsappFolder).listFiles();
        assertEquals(1, saved.length);
        assertEquals(View.GONE, activity.findViewById(R.id.llBottomOption).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aVideoLengthShowsOnlyOnTheCellStillBoundToThatVideo() throws Exception {
        // 90500 ms must show as 01:30: 90 whole seconds are one minute and thirty seconds, and the
        // leftover 500 ms are dropped.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "90500");
        WpActivity activity = Robolectric.buildActivity(WpActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvStatus);
        TestSupport.waitUntil(() -> grid.getChildCount() == 2);
        RecyclerView.Adapter adapter = grid.getAdapter();
        IntPredicate badgeShown = pos -> grid.getChildAt(pos).findViewById(R.id.llVideoInfo).getVisibility() == View.VISIBLE;
        // Which cell holds the video depends on the listing order, so the test finds it by its
        // visible badge.
        TestSupport.waitUntil(() -> badgeShown.test(0) || badgeShown.test(1));
        int videoPos = badgeShown.test(0) ? 0 : 1;
        View videoCell = grid.getChildAt(videoPos);
        assertEquals("01:30", ((TextView) videoCell.findViewById(R.id.txtDuration)).getText().toString());

        // A cell is rebound to the image while its video's length is still being read
        RecyclerView.ViewHolder recycled = grid.getChildViewHolder(grid.getChildAt(1 - videoPos));
        // Binding this holder to the video starts a length read for it, and binding it straight
        // away to the image must cancel that read's effect on this holder.
        adapter.bindViewHolder(recycled, videoPos);
        adapter.bindViewHolder(recycled, 1 - videoPos);
        adapter.bindViewHolder(grid.getChildViewHolder(videoCell), videoPos);
        // Once the real video cell shows its badge again, the reads have had time to finish, so a
        // badge leaking to the rebound holder would now be visible.
        TestSupport.waitUntil(() -> videoCell.findViewById(R.id.llVideoInfo).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.llVideoInfo).getVisibility());
    }

    /**
     * Passes the files as absolute path strings under filePathList, unlike the saved preview,
     * which takes File objects. setup() takes the activity through create, start and resume.
     */
    private ActivityController<MediaPreviewActivity> preview(boolean fromWAStatus, File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) paths.add(file.getAbsolutePath());
        Intent intent = new Intent().putExtra("filePathList", paths).putExtra("fromWAStatus", fromWAStatus);
        return Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup();
    }

    @Test
    public void previewDownloadCopiesTheFileIntoTheSaveFolder() throws Exception {
        MediaPreviewActivity activity = preview(true, image).get();
        RecyclerView list = activity.findViewById(R.id.rvMedia);
        TestSupport.waitUntil(() -> list.getChildCount() == 1);

        // The test asserts right after the click with no wait, so it needs the copy and the count
        // done during the click itself.
        list.getChildAt(0).findViewById(R.id.llDownload).performClick();
        assertTrue(MediaUtils.getFolder(MediaUtils.whatsappFolder + "/a.png").exists());
        // The default 0 stands for an unset preference; one download must raise the count to 1.
        assertEquals(1, AppUtils.getPrefInt(activity, "pref_media_count", 0));
    }

    @Test
    public void previewDeleteAfterYesRemovesTheFileAndReturnsOk() throws Exception {
        MediaPreviewActivity activity = preview(false, image).get();
        RecyclerView list = activity.findViewById(R.id.rvMedia);
        TestSupport.waitUntil(() -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.llDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming must delete the file and finish with RESULT_OK, the same result the saved
        // preview returns.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(image.exists());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void previewShowsTheImageAndPlaysTheVideoOnlyWhileOnScreen() throws Exception {
        // The image is at position 0 and the video at position 1.
        ActivityController<MediaPreviewActivity> controller = preview(false, image, video);
        RecyclerView list = controller.get().findViewById(R.id.rvMedia);
        TestSupport.waitUntil(() -> list.getChildCount() > 0);
        ImageView imageView = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgPreviewImage);
        // The image loads after the cell is bound, so a drawable appearing shows it was decoded.
        TestSupport.waitUntil(() -> imageView.getDrawable() != null);

        list.scrollToPosition(1);
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        PlayerView playerView = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.player);
        // The player is attached by posted work, so the test waits for it, then expects it set to
        // play when ready.
        TestSupport.waitUntil(() -> playerView.getPlayer() != null);
        Player player = playerView.getPlayer();
        assertTrue(player.getPlayWhenReady());

        list.scrollToPosition(0);
        // Scrolling back to the image must take the player off the video view, which shows it was
        // released rather than only paused.
        TestSupport.waitUntil(() -> playerView.getPlayer() == null);

        list.scrollToPosition(1);
        TestSupport.waitUntil(() -> playerView.getPlayer() != null);
        controller.pause().stop().destroy();
        // Destroying the activity while the video shows must release the player too.
        assertNull(playerView.getPlayer());
    }

    @Test
    public void savingOrViewingMediaRaisesTheCounter() {
        // A bare Activity is enough, so the counter depends on no screen of the app.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // After exactly MEDIA_PER_AD calls the stored count must equal MEDIA_PER_AD, so reaching
        // that number does not reset it.
        for (int i = 0; i < MediaUtils.MEDIA_PER_AD; i++) {
            MediaUtils.countMediaAndShowAd(activity);
        }
        assertEquals(MediaUtils.MEDIA_PER_AD, AppUtils.getPrefInt(activity, "pref_media_count", 0));
    }
}
