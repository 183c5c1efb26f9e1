/*
 * Builds the path string to a file on external storage. It uses the storage root when the folder
 * is empty, otherwise the public directory for that folder type, then appends a separator and the
 * file name.
 */
package com.priralor.app.common;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    public static String buildStoragePath(String Folder, String FileName) {
        String Storage = "";
        // A null Folder throws NullPointerException here; only the empty string selects the root.
        if (Folder.isEmpty()) {
            Storage = Environment.getExternalStorageDirectory().getPath();
        } else {
            Storage = Environment.getExternalStoragePublicDirectory(Folder).getPath();
        }
        Storage += File.separator + FileName;
        return Storage;
    }
}
