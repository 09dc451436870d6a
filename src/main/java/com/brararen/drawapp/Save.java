package com.brararen.drawapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes a drawing as a PNG into the app's folder on external storage and shows it to the gallery.
 */
public class Save {

    public void SaveImage(Context context, Bitmap bitmap) {
        // The folder name is joined without a separator, so it must begin with one to land inside
        // external storage.
        File folder = new File(Environment.getExternalStorageDirectory() + Global.NameOfFolder);
        // The result is ignored: an existing folder returns false, and a folder that cannot be
        // made fails below at the stream.
        folder.mkdirs();
        String date = new SimpleDateFormat(Global.DATE_FORMAT).format(new Date());
        File file = new File(folder, Global.NameOfFile + date + Global.IMAGE_PNG);

        // A failed write leaves the drawing on screen and the app running.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // Skips the scan, so the gallery is never told of a file that failed to write.
            return;
        }
        // the gallery lists the new file
        MediaScannerConnection.scanFile(context, new String[]{ file.getPath() }, null, null);
    }
}
