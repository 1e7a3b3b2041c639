/*
 * Static helpers that all act through the current Unity player activity. They open share sheets
 * for text or an image, schedule local notifications as AlarmManager broadcasts to AlarmReceiver,
 * look up the installer package, subscriber ID and installed packages, and check or request
 * runtime permissions. Scheduling and cancelling build matching PendingIntents, so the request
 * code given to notifCreate is the handle notifCancel uses to remove that alarm. The permission
 * helpers report their results as 1 or 0.
 */
package com.pelrara.androidlib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Calendar;

public class Util
{
    static final String LOG_TAG = "Altitude";

    /**
     * Every helper reads its activity from this static Unity field and uses it without a null
     * check, so each needs a running Unity activity.
     */
    public static Activity getUnityActivity()
    {
        return UnityPlayer.currentActivity;
    }

    //Opens share dialog and shares text
    public static void shareText(String subject, String body) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
        // Wrapping the intent in a chooser shows the app picker each time instead of letting a
        // default app take it.
        getUnityActivity().startActivity(Intent.createChooser(sharingIntent, "Share via"));

        Log.d(LOG_TAG, "Share Text: { subject:" + subject + " body:" + body + " }");
    }

    //Opens share dialog and shares an image with text
    public static void shareImage(String subject, String body, String filename) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, body);

        Activity activity = UnityPlayer.currentActivity;
        // This must match a FileProvider authority declared in the manifest, e.g. package
        // com.example.game gives com.example.game.fileprovider; otherwise getUriForFile throws.
        String authority = activity.getPackageName() + ".fileprovider";
        File file = new File(activity.getFilesDir(), filename);

        Uri uri;
        if (file.exists()) {
            uri = FileProvider.getUriForFile(activity, authority, file);
        } else {
            String path = "file://"+activity.getExternalFilesDir(null)+"/" + filename;
            uri = Uri.parse(path);
        }

        Log.d(LOG_TAG, "Authority: " + authority);
        Log.d(LOG_TAG, "File: " + file.toString());
        Log.d(LOG_TAG, "URI: " + uri.toString());
        Log.d(LOG_TAG, "File exists? " + file.exists());

        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without holding its own storage permission.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        getUnityActivity().startActivity(Intent.createChooser(sharingIntent, "Share via"));

        Log.d(LOG_TAG, "Share Image: { uri:" + uri.toString() + " subject:" + subject + " body:" + body + " }");
    }

    //Clears all shown notifications
    public static void notifClearAll() {
        NotificationManager notificationManager = (NotificationManager) getUnityActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only those scheduled
        // through notifCreate.
        notificationManager.cancelAll();
    }

    public static void notifCancel(int requestCode)
    {
        Activity activity = getUnityActivity();
        // Same component as the intent notifCreate builds; PendingIntent matching ignores extras,
        // so with the same request code this resolves to the scheduled alarm's PendingIntent, and
        // cancel removes it.
        Intent intent = new Intent(activity, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(activity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(sender);
        }

        Log.d(LOG_TAG, "Cancel notifs with code " + requestCode);
    }

    //Creates a notification which fires at <seconds> from now, displaying <title> and <text>
    public static void notifCreate(int secondsFromNow, String title, String text, int requestCode)
    {
        Activity activity = getUnityActivity();
        String packageName = activity.getPackageName();
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        String className = launchIntent.getComponent().getClassName();

        Calendar cal = Calendar.getInstance();
        // Wall-clock target: secondsFromNow = 90 at 12:00:00 gives 12:01:30; zero or negative
        // values give a time already passed, which AlarmManager fires at once.
        cal.add(Calendar.SECOND, secondsFromNow);

        Intent intent = new Intent(activity, AlarmReceiver.class);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("activity", className);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with this request
        // code, and set() with an equal PendingIntent replaces the earlier alarm, so reusing a
        // code reschedules the alarm rather than adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(activity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Get the AlarmManager service
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            // RTC_WAKEUP uses wall-clock time and wakes the device; from API 19, set() may be
            // delivered inexactly.
            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender);
        }

        Log.d(LOG_TAG, "Initiated alarm with code " + requestCode + ". Triggered after " + secondsFromNow + " seconds");
    }

    public static String getInstallerPackageName()
    {
        Activity activity = getUnityActivity();
        String packageName = activity.getPackageName();
        // Returns null when no installer is recorded, for example for an app installed through
        // adb.
        return activity.getPackageManager().getInstallerPackageName(packageName);
    }

    public static String getIMSI()
    {
        TelephonyManager telephonyManager = (TelephonyManager) getUnityActivity().getSystemService(
                Context.TELEPHONY_SERVICE);

        // Requires READ_PHONE_STATE (see permReadPhoneStateRequest), and the result can be null,
        // for example with no SIM present.
        return telephonyManager.getSubscriberId();
    }

    /**
     * Each pair covers one runtime permission: the Granted methods return 1 or 0 from permGranted,
     * and the Request methods ask only when the permission is not yet granted.
     */
    public static int permReadExtStorageGranted() {return permGranted(android.Manifest.permission.READ_EXTERNAL_STORAGE); }
    public static int permWriteExtStorageGranted() {return permGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE); }
    public static int permGetAccountsGranted() {return permGranted(android.Manifest.permission.GET_ACCOUNTS); }
    public static int permReadPhoneStateGranted() { return permGranted(android.Manifest.permission.READ_PHONE_STATE); }
    public static void permReadExtStorageRequest() {permRequest(android.Manifest.permission.READ_EXTERNAL_STORAGE); }
    public static void permWriteExtStorageRequest() {permRequest(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);}
    public static void permGetAccountsRequest(){permRequest(android.Manifest.permission.GET_ACCOUNTS);}
    public static void permReadPhoneStateRequest(){permRequest(android.Manifest.permission.READ_PHONE_STATE);}


    private static int permGranted(String permission) {
        Activity activity = getUnityActivity();
        int permissionCheck = ContextCompat.checkSelfPermission(activity ,
                permission);
        return permissionCheck == PackageManager.PERMISSION_GRANTED ? 1 : 0;
    }

    private static void permRequest(String permission){
        Activity activity = getUnityActivity();
        // The request is asynchronous with request code 0; the answer goes to the activity's
        // onRequestPermissionsResult, not here, so the Granted methods must be called again to
        // learn the outcome.
        if (permGranted(permission) == 0) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission},
                    0);
        }
    }



    public static boolean IsPackageInstalled(String packageName) {

        Activity activity = getUnityActivity();
        PackageManager packageManager = activity.getPackageManager();
        boolean installed = false;
        try {
            // Only the lookup matters: NameNotFoundException means the package is absent, and any
            // normal return counts as installed.
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
