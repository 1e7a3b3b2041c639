/*
 * Extends the game's start activity so that, before it starts, it looks for save folders in
 * app-specific external storage that are newer than their internal counterparts. Each newer folder
 * is copied into internal storage beside the original, under the folder name plus "_ext". The two
 * folder names are checked and copied one at a time, and then the parent onCreate runs. On
 * creation and on every resume, the launching intent is passed to the Swrve GCM MainActivity
 * helper. copyFile is a static recursive copier that handles either a single file or a whole
 * folder tree.
 */
package com.pelrara.androidlib;

import android.os.Bundle;
import android.util.Log;

import com.pelrara.zodiacpop.StartGameActivity;
import com.swrve.unity.gcm.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OverrideNativeActivity extends StartGameActivity {

    @Override
    // Restore newer external saves before the game starts
    protected void onCreate(Bundle savedInstanceState) {
        // Each folder is handled on its own, so a newer "_sp_default" is restored even when
        // "_ags_default" is not.
        if (isExternalSaveLatest("_ags_default")) {
            copyExternalSaveToInternal("_ags_default");
        }
        if (isExternalSaveLatest("_sp_default")) {
            copyExternalSaveToInternal("_sp_default");
        }

        super.onCreate(savedInstanceState);
        MainActivity.processIntent(getApplicationContext(),getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainActivity.processIntent(getApplicationContext(),getIntent());
    }

    /**
     * True only when internal dir/0 and external dir/0 both exist, no dir_ext/0 exists yet, and
     * the external file's modification time is strictly later; any exception, such as a missing
     * external files directory, leaves it false.
     */
    protected boolean isExternalSaveLatest(String dir) {
        boolean latest = false;

        try {
            String pathInternalExt = getFilesDir().getCanonicalPath() + "/"+dir+"_ext/0";

            File fileInternalExt= new File(pathInternalExt);

            // A completed copy of dir creates dir_ext/0, so later launches stop here and the copy
            // is not repeated.
            if (fileInternalExt.exists()) {
                Log.d("Unity", "External backup already exists, have beenn previously backed up");
                return false;
            }

            String pathInternal = getFilesDir().getCanonicalPath() + "/"+dir+"/0";
            String pathExternal = getExternalFilesDir(null).getCanonicalPath() + "/"+dir+"/0";

            File fileInternal = new File(pathInternal);
            File fileExternal = new File(pathExternal);

            if (fileInternal.exists() && fileExternal.exists() && fileExternal.lastModified()> fileInternal.lastModified()) {
                Log.d("Unity", pathExternal+" is newer than " + pathInternal);
                latest = true;
            }
        }catch (Exception e) {
        }

        return latest;
    }

    protected void copyExternalSaveToInternal(String dir) {
        try {
            // The copy goes to dir_ext rather than over dir, so the original internal save is
            // kept; any failure is swallowed without a log.
            String pathDst = getFilesDir().getCanonicalPath() + "/"+dir+"_ext";
            String pathSrc = getExternalFilesDir(null).getCanonicalPath() + "/"+dir;
            Log.d("Unity", "Copying " + pathSrc + " --> " + pathDst);

            copyFile(new File(pathSrc), new File(pathDst));
        } catch (Exception e) {
        }
    }

    // Copies a folder with its content, or a single file, to fileDst.
    public static void copyFile(File fileSrc, File fileDst) throws IOException {
        // If the path is a folder
        if (fileSrc.isDirectory()) {
            //Create the folder
            if (!fileDst.exists()) {
                // mkdir creates one level only, so the parent of fileDst must already exist.
                fileDst.mkdir();
            }

            String[] children = fileSrc.list();
            // There are items inside it
            for (int i = 0; i < children.length; i++) {
                // Recursive to copy inside.
                copyFile(new File(fileSrc, children[i]), new File(fileDst, children[i]));
            }

            return;
        }
        else {
            // Make streams for both files
            InputStream in = new FileInputStream(fileSrc);
            OutputStream out = new FileOutputStream(fileDst);

            // Write
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop; with the 1024-byte buffer, a
            // 3000-byte file takes reads of 1024, 1024 and 952 bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
    }
}
