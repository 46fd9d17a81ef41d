/*
 * Writes a Bitmap as a PNG into the app-specific external Pictures directory, named from the
 * caller's file name. It reports either the absolute path of the saved file or an empty string.
 */
package com.branefen.baselibs.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.branefen.baselibs.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves images as PNG files in the app's external Pictures folder.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    private final Context mContext;

    public FileUtils(Context context) {
        mContext = context;
    }

    /** Writes bitmap to "<fileName>.png"; returns the file path, or "" when saving fails. */
    public String saveBitmap(String fileName, Bitmap bitmap) {
        // An existing file with the same name is replaced, so equal names always end up sharing
        // one file.
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress reports an encoding failure by returning false rather than throwing. The
            // quality value 100 has no effect for PNG, which is lossless.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return "";
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.e(TAG, "saveBitmap fail, " + file + ": " + e);
            return "";
        }
    }
}
