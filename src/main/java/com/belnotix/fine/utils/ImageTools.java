package com.belnotix.fine.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures for upload: picked from the gallery or taken with the camera for one screen, kept as a JPEG in the
 * app's cache; and saving a picture to the phone's gallery.
 */
public class ImageTools {
    /**
     * The two request codes tell this class's results apart in handleActivityResult, so they must
     * not clash with the activity's other requests.
     */
    private static final int REQUEST_GALLERY = 0x1301;
    private static final int REQUEST_CAMERA = 0x1302;
    /**
     * A gallery picture is decoded at a power-of-two sample size so its longer side is at most
     * this many pixels.
     */
    private static final int MAX_SIDE = 1280;

    private final Activity activity;

    public interface OnResultListener {
        void onResult(Bitmap bitmap, String filePath);
    }

    /**
     * handleActivityResult must be called from this activity's onActivityResult, since the
     * requests are started from it.
     */
    public ImageTools(Activity activity) {
        this.activity = activity;
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void takePhoto() {
        // Without an output address the camera returns only a small picture in the result's
        // extras, which readCamera takes.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /** Hands the picture a gallery or camera request returned to the listener; other results are not its. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, OnResultListener listener) {
        if (resultCode != Activity.RESULT_OK || data == null
                || (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA)) {
            return;
        }
        Bitmap bitmap = requestCode == REQUEST_GALLERY ? readGallery(data.getData()) : readCamera(data.getExtras());
        if (bitmap == null) {
            return;
        }
        // The time in milliseconds gives each picture its own file in the cache.
        File file = new File(activity.getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // When the file cannot be written, the listener is not called.
            return;
        }
        listener.onResult(bitmap, file.getAbsolutePath());
    }

    /** The picture as base64 JPEG text, as the upload takes it. */
    public String toBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private Bitmap readGallery(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the size, no pixels.
            bounds.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // E.g. a 4000 px side: 4000 and 2000 are over 1280, so the sample size ends at 4 and
            // the picture is 1000 px.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            // The stream is opened again because the first pass has read it.
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap readCamera(Bundle extras) {
        // The camera's picture comes under the extra "data"; anything else there counts as no
        // picture.
        Object picture = extras == null ? null : extras.get("data");
        return picture instanceof Bitmap ? (Bitmap) picture : null;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Scales to exactly width by height, with filtering; the aspect ratio is not kept.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Saves the picture to the phone's gallery; false when it could not. */
    public static boolean saveImage(Context context, Bitmap bitmap) {
        return saveImage(context, "picture_" + System.currentTimeMillis(), bitmap) != null;
    }

    /** Saves the picture to the phone's gallery under the title; its address there, or null when it could not. */
    public static Uri saveImage(Context context, String title, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, null);
        // insertImage returns null when the picture could not be saved.
        return url == null ? null : Uri.parse(url);
    }
}
