/*
 * Tests Util's static platform helpers against a launched activity under Robolectric. Each test
 * launches the activity, calls Util, and reads the result back from shadows. It checks the intents
 * Util started, the permissions it requested, and what the package manager and telephony manager
 * return. The cases cover sharing text and images through a chooser, the installer name, the
 * subscriber id, and the four permission checks, which give 1 when granted and 0 when denied and
 * request only when denied. It also covers package lookup and the C2D_MESSAGE permission declared
 * in the manifest.
 */
package com.pelrara.androidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    /**
     * The order matters: the denied test expects the request from the i-th request method to be
     * PERMISSIONS[i].
     */
    private static final String[] PERMISSIONS = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.GET_ACCOUNTS,
            android.Manifest.permission.READ_PHONE_STATE};

    private Activity activity;
    private ShadowApplication app;

    @Before
    public void launch() {
        activity = AppLaunch.launch(null);
        app = shadowOf(activity.getApplication());
    }

    /** The intent that the started chooser offers to share. */
    private Intent shared() {
        // Each call takes the oldest started intent, so two shared() calls in one test read the
        // two shares in order.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent under EXTRA_INTENT.
        Intent sharing = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sharing.getAction());
        assertEquals("Score", sharing.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I won", sharing.getStringExtra(Intent.EXTRA_TEXT));
        return sharing;
    }

    @Test
    public void shareTextOpensChooserForPlainText() {
        Util.shareText("Score", "I won");
        assertEquals("text/plain", shared().getType());
    }

    @Test
    public void shareImageGivesContentUriForFilesDirAndFileUriOtherwise() throws Exception {
        // Creates an empty file in internal storage, so the first share finds the image there.
        new File(activity.getFilesDir(), "shot.png").createNewFile();

        Util.shareImage("Score", "I won", "shot.png");
        Intent sharing = shared();
        // A file that exists in the files dir is shared as a content URI under the fileprovider
        // authority.
        assertEquals(Uri.parse("content://com.pelrara.zodiacpop.fileprovider/files/shot.png"),
                sharing.getParcelableExtra(Intent.EXTRA_STREAM));
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((sharing.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        Util.shareImage("Score", "I won", "missing.png");
        assertEquals(Uri.parse("file://" + activity.getExternalFilesDir(null) + "/missing.png"),
                shared().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void installerIsTheRecordedOne() {
        // Robolectric's package manager records the installer set here; Util must return it
        // unchanged.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        assertEquals("com.android.vending", Util.getInstallerPackageName());
    }

    @Test
    public void imsiIsTheSubscriberId() {
        // The subscriber id is read with READ_PHONE_STATE granted. The shadow returns the value
        // set here, so Util must pass it through as is.
        app.grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("310150123456789");
        assertEquals("310150123456789", Util.getIMSI());
    }

    @Test
    public void permissionsGrantedGiveOneAndAreNotAskedAgain() {
        app.grantPermissions(PERMISSIONS);
        assertEquals(1, Util.permReadExtStorageGranted());
        assertEquals(1, Util.permWriteExtStorageGranted());
        assertEquals(1, Util.permGetAccountsGranted());
        assertEquals(1, Util.permReadPhoneStateGranted());
        Util.permReadExtStorageRequest();
        Util.permWriteExtStorageRequest();
        Util.permGetAccountsRequest();
        Util.permReadPhoneStateRequest();
        // A null last request shows that no request method asked for a permission already granted.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void permissionsDeniedGiveZeroAndAreAsked() {
        app.denyPermissions(PERMISSIONS);
        assertEquals(0, Util.permReadExtStorageGranted());
        assertEquals(0, Util.permWriteExtStorageGranted());
        assertEquals(0, Util.permGetAccountsGranted());
        assertEquals(0, Util.permReadPhoneStateGranted());
        Util.permReadExtStorageRequest();
        // Each request must ask for exactly its own permission, placed first in the request.
        assertEquals(PERMISSIONS[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Util.permWriteExtStorageRequest();
        assertEquals(PERMISSIONS[1], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Util.permGetAccountsRequest();
        assertEquals(PERMISSIONS[2], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Util.permReadPhoneStateRequest();
        assertEquals(PERMISSIONS[3], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void packageCheckTellsInstalledFromMissing() {
        assertTrue(Util.IsPackageInstalled(activity.getPackageName()));
        // An unknown package gives false rather than an exception.
        assertFalse(Util.IsPackageInstalled("com.example.not.installed"));
    }

    @Test
    public void bothC2dMessageConstantsNameTheDeclaredPermission() throws Exception {
        // The library's Manifest and the app's com.pelrara.zodiacpop.Manifest must name the same
        // permission string.
        assertEquals(Manifest.permission.C2D_MESSAGE, com.pelrara.zodiacpop.Manifest.permission.C2D_MESSAGE);
        // getPermissionInfo throws for a permission the merged manifest does not declare, so
        // reaching the assertion shows it is declared.
        assertNotNull(activity.getPackageManager().getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0));
        String[] requested = activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // The permission must also be among those the package requests, not only declared.
        assertTrue(java.util.Arrays.asList(requested).contains(Manifest.permission.C2D_MESSAGE));
    }
}
