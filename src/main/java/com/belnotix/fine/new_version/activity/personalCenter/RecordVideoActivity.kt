/*
 * Opens the system video capture as soon as it is created. In onActivityResult it reads the
 * recorded content, base64-encodes it off the main thread and uploads it through the image upload
 * request. A cancelled capture, a failure reported to onFailure and a success each end in back.
 * Back opens the senior check screen with the resulting address and closes this one.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Records the hand-held video of the senior identity check with the camera, uploads it and goes back to the senior
 * check with its address ("" when nothing was recorded).
 */
class RecordVideoActivity : NewBaseActivity() {
    companion object {
        const val HEAD_IMAGE = "headImage"
        private const val REQUEST_VIDEO = 0x1401

        fun enter(context: Context, headImage: String) {
            context.startActivity(Intent(context, RecordVideoActivity::class.java).putExtra(HEAD_IMAGE, headImage))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start, so a recreated activity does not open the camera a second time.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, a result other than OK, or a missing data URI is treated as
        // nothing recorded.
        val video = data?.data?.takeIf { requestCode == REQUEST_VIDEO && resultCode == RESULT_OK }
        if (video == null) {
            back("")
            return
        }
        Observable.fromCallable {
            // The whole file is read into memory. A null stream is turned into an exception so the
            // chain errors instead of uploading nothing.
            val bytes = contentResolver.openInputStream(video)?.use { it.readBytes() }
                ?: throw java.io.FileNotFoundException(video.toString())
            Base64.encodeToString(bytes, Base64.NO_WRAP)
        }.flatMap { ApiClient.instance.uploadImage(it) }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).bindToLifecycle(this).subscribe(object : ResponseObserver<JsonObject>() {
                override fun onSuccess(data: JsonObject?) {
                    back(data?.let { it.get("base_image_url").asString + it.get("filename").asString } ?: "")
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    showSnackBar(msg, false)
                    back("")
                }
            })
    }

    private fun back(videoUrl: String) {
        AdvanceCertificationActivity.enter(this, videoUrl)
        finish()
    }
}
