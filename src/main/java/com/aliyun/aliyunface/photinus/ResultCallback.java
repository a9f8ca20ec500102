/*
 * Reports a run's start, messages, progress and finish, plus unencrypted and encrypted output file
 * URIs.
 */
package com.aliyun.aliyunface.photinus;

import android.net.Uri;

public interface ResultCallback {
    void onStart();
    void onMessage(String message);
    void onProgress(int progress);
    void onFinish();
    void onUris(Uri unencryptedFileUri, Uri encryptedFileUri);
}
