/*
 * Robolectric tests of the launcher activity, which is resolved from the app's launch intent. A
 * test content provider registered under the media authority serves image rows and counts queries,
 * so folder loading shows up as the query count. Each test first sets storage permissions, the
 * running-services list or the shared isBreak flag, and builds the activity through setup. It then
 * clicks views, presses dialog buttons or calls callbacks. Finally it checks which activity or
 * intent started, whether the activity finishes, and what is stored in preferences.
 */
package com.ralviria.foldergallery.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.lornevan.dslrvideomaker.R;
import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.service.CreateVideoService;
import com.ralviria.foldergallery.service.ImageCreatorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /** A media provider holding images as (path, folder) rows, or giving no cursor for null; it counts its queries. */
    public static class Media extends ContentProvider {
        String[][] rows = {};
        /**
         * Incremented on every call, including one that returns null; tests read it to tell
         * whether folders were loaded.
         */
        int queries;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            queries++;
            if (rows == null) return null;
            // These column names match the MediaStore DATA and BUCKET_DISPLAY_NAME constants, so
            // getColumnIndexOrThrow in getFolderList finds them.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data", "bucket_display_name"});
            for (String[] row : rows) cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Registered under the media authority, so the app's MediaStore image queries land here. JUnit
     * builds a new test instance per method, so each test starts at zero queries.
     */
    private final Media media = Robolectric.buildContentProvider(Media.class).create("media").get();

    private LauncherActivity launch(boolean storageGranted) {
        // With false nothing is granted, so both storage permissions stay at their denied default.
        if (storageGranted) shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry no longer points at LauncherActivity.
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        // setup drives the lifecycle through create, start and resume, so startup checks and
        // dialogs have run before the test continues.
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    private static String click(LauncherActivity activity, int id) {
        activity.findViewById(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // For an explicit intent this returns the started class name; for an implicit one such as
        // a store link it returns the data string. It returns null when nothing was started.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper lets work posted by the click run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsControlsAndLoadsFolders() {
        LauncherActivity activity = launch(true);
        for (int id : new int[] {R.id.btnCreateVideo, R.id.btnViewVideo, R.id.imgGameStudio, R.id.imgMainMore,
                R.id.imgMainRate, R.id.imgMainShare, R.id.imgMainPrivacy}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // Exactly one query means the folders were loaded once during a permitted startup.
        assertEquals(1, media.queries);
    }

    @Test
    public void deniedStartExplainsRequestsAndLoadsFoldersAfterGrant() {
        LauncherActivity activity = launch(false);
        // The explanation dialog shown at startup is confirmed here, and that is what triggers the
        // permission request.
        press(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // A denied result must not load folders, so the count stays at zero.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals(0, media.queries);
        // The shadow grant comes before the granted callback so the app's permission state matches
        // the result it receives.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(1, media.queries);
    }

    @Test
    public void runningVideoServiceOpensProgressAndFinishes() {
        // Each pass replaces the running list with a single service; either service alone must
        // redirect to ProgressActivity and finish the launcher.
        for (Class<?> service : Arrays.asList(CreateVideoService.class, ImageCreatorService.class)) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service);
            shadowOf(app.getSystemService(ActivityManager.class)).setServices(Arrays.asList(info));
            LauncherActivity activity = launch(true);
            assertEquals(ProgressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void createVideoOpensImageSelectionAfterTheAdOrExplainsWhenDenied() {
        LauncherActivity denied = launch(false);
        // Clearing dialogs from startup makes sure the dialog checked below comes from the click.
        ShadowDialog.reset();
        // With storage denied the click starts nothing and shows a dialog instead.
        assertNull(click(denied, R.id.btnCreateVideo));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The flag is set true beforehand to show that the create-video path resets it to false.
        MyApplication.isBreak = true;
        assertEquals(ImageSelectionActivity.class.getName(), click(launch(true), R.id.btnCreateVideo));
        assertFalse(MyApplication.isBreak);
    }

    @Test
    public void myVideosOpensTheAlbum() {
        assertEquals(VideoAlbumActivity.class.getName(), click(launch(true), R.id.btnViewVideo));
    }

    @Test
    public void gamesOpensGameZoneEvenWithStorageDenied() {
        // The games button is expected to work without the storage grant.
        assertEquals(GameZoneActivity.class.getName(), click(launch(false), R.id.imgGameStudio));
    }

    @Test
    public void rateShareMoreAndPrivacySendTheirIntents() {
        LauncherActivity activity = launch(true);
        // Rate and more send implicit intents, so click returns their data strings rather than
        // class names.
        assertEquals("market://details?id=com.lornevan.dslrvideomaker", click(activity, R.id.imgMainRate));
        assertEquals("market://search?q=pub:Lornevan", click(activity, R.id.imgMainMore));
        assertEquals("https://apps.example/privacy-policy", click(activity, R.id.imgMainPrivacy));
        activity.findViewById(R.id.imgMainShare).performClick();
        // Share carries no data URI, so its intent is read directly for its type and text.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.app_name)));
    }

    @Test
    public void backAsksThenRateNowOrLaterAndExit() {
        MyApplication.isBreak = false;
        LauncherActivity activity = launch(true);
        activity.onBackPressed();
        // Back alone only shows a dialog and must not finish.
        assertFalse(activity.isFinishing());
        press(AlertDialog.BUTTON_POSITIVE);
        // The positive button is expected to set isBreak, finish, and open the store details page
        // checked next.
        assertTrue(MyApplication.isBreak && activity.isFinishing());
        assertEquals("market://details?id=com.lornevan.dslrvideomaker", shadowOf(activity).getNextStartedActivity().getDataString());
        // With a default of true, the preference is expected to read false after the first
        // negative press and true after the second.
        for (boolean stored : new boolean[] {false, true}) {
            activity = launch(true);
            activity.onBackPressed();
            press(AlertDialog.BUTTON_NEGATIVE);
            assertTrue(activity.isFinishing());
            assertEquals(stored, app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getBoolean("key_name", true));
        }
    }

    @Test
    public void folderListGroupsImagesByFolderAndIsEmptyWithoutCursor() {
        // Rows run DCIM, Pics, DCIM, so the expected string checks both the grouping and the
        // first-seen folder order.
        media.rows = new String[][] {{"/sd/DCIM/a.jpg", "DCIM"}, {"/sd/Pics/b.jpg", "Pics"}, {"/sd/DCIM/c.jpg", "DCIM"}};
        Map<String, List<String>> folders = MyApplication.getInstance().getFolderList();
        assertEquals("{DCIM=[/sd/DCIM/a.jpg, /sd/DCIM/c.jpg], Pics=[/sd/Pics/b.jpg]}", folders.toString());
        // Null rows make the provider return no cursor, which covers the empty-map branch.
        media.rows = null;
        assertTrue(MyApplication.getInstance().getFolderList().isEmpty());
    }
}
