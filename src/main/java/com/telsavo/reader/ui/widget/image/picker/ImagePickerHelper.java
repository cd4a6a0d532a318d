package com.telsavo.reader.ui.widget.image.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks one image from the gallery for the given activity and hands it on as a file in the cache
 * directory. The activity forwards its onActivityResult here.
 */
public class ImagePickerHelper {

    public interface OnImagePickedListener {
        void onImagePicked(File file);
    }

    private static final int REQUEST_PICK_IMAGE = 0x1A01;

    private final Activity activity;
    private final OnImagePickedListener listener;

    public ImagePickerHelper(Activity activity, OnImagePickedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        if (uri == null) {
            return;
        }
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (listener != null) {
            listener.onImagePicked(file);
        }
    }
}
