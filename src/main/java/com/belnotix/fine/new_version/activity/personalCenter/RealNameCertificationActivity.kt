/*
 * The radio group decides which photo views are shown. Tapping one of them stores it in photoView
 * and starts the capture through ImageTools. The result comes back through onActivityResult and is
 * uploaded for that view. Each upload's returned address is stored under the view's id. Submit
 * only goes ahead when the name, the number and every photo the chosen document needs are present,
 * and success opens the status screen and closes this one.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.belnotix.fine.R
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ImageTools
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_real_name_certification.*

/**
 * The basic identity check with documents: the name and number of an identity card (photos of both sides) or a
 * passport (a photo of it), each photo taken and uploaded, then sent for review.
 */
class RealNameCertificationActivity : NewBaseActivity() {
    companion object {
        /**
         * Sent as authType: 1 for an identity card, 2 for a passport.
         */
        const val TYPE_ID_CARD = 1
        const val TYPE_PASSPORT = 2

        fun enter(context: Context) {
            context.startActivity(Intent(context, RealNameCertificationActivity::class.java))
        }
    }

    private val imageTool by lazy { ImageTools(this) }
    /** The photo being taken, and the addresses of those uploaded, by their view. */
    private var photoView: ImageView? = null
    // Keyed by view id. Taking a photo again for the same view replaces its entry, and entries for
    // the other document type stay but are not sent.
    private val uploaded = HashMap<Int, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_real_name_certification)
        rg_type.setOnCheckedChangeListener { _, checkedId ->
            val idCard = checkedId == R.id.rb_idcard
            iv_front.visibility = if (idCard) View.VISIBLE else View.GONE
            iv_back.visibility = if (idCard) View.VISIBLE else View.GONE
            iv_passport.visibility = if (idCard) View.GONE else View.VISIBLE
        }
        // Checked after the listener is set, so the first layout already hides the passport view.
        rg_type.check(R.id.rb_idcard)
        listOf(iv_front, iv_back, iv_passport).forEach { view ->
            view.setOnClickListener {
                // Stored before capture because the result arrives later in onActivityResult with
                // no reference to the tapped view.
                photoView = view
                imageTool.takePhoto()
            }
        }
        cub_submit.setEnable(true)
        cub_submit.setListener(object : CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                submit()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imageTool.handleActivityResult(requestCode, resultCode, data, object : ImageTools.OnResultListener {
            override fun onResult(bitmap: Bitmap, filePath: String) {
                // If no view was stored, the photo is dropped.
                upload(photoView ?: return, bitmap)
            }
        })
    }

    /** Uploads the photo; it shows in its place once uploaded. */
    private fun upload(view: ImageView, bitmap: Bitmap) {
        ApiClient.instance.uploadImage(imageTool.toBase64(bitmap)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this).subscribe(object : ResponseObserver<JsonObject>() {
                override fun onSuccess(data: JsonObject?) {
                    data ?: return
                    // The stored address is base_image_url and filename joined with nothing
                    // between them. The preview is set only after the address is stored, so a
                    // photo on screen means an uploaded one.
                    uploaded[view.id] = data.get("base_image_url").asString + data.get("filename").asString
                    view.setImageBitmap(bitmap)
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    showSnackBar(msg, false)
                }
            })
    }

    private fun submit() {
        val idCard = rg_type.checkedRadioButtonId == R.id.rb_idcard
        val name = et_name.text.toString().trim()
        val number = et_number.text.toString().trim()
        // Only the photos of the selected type are required: two for an identity card, one for a
        // passport.
        val photos = if (idCard) listOf(R.id.iv_front, R.id.iv_back) else listOf(R.id.iv_passport)
        if (name.isEmpty() || number.isEmpty() || photos.any { uploaded[it] == null }) {
            showSnackBar(getString(R.string.common_tip_inputAll), false)
            return
        }
        // The !! reads below rely on the check above. Fields this flow does not use are sent as
        // empty strings, and a missing user sends id 0.
        ApiClient.instance.submitCertification(
            authType = if (idCard) TYPE_ID_CARD else TYPE_PASSPORT,
            idCardNum = number,
            userName = name,
            userHead = "",
            idCardFronted = if (idCard) uploaded[R.id.iv_front]!! else "",
            idCardNegative = if (idCard) uploaded[R.id.iv_back]!! else "",
            idCardInHand = "",
            userId = LoginManager.getInstance().userInfo?.id ?: 0,
            passport = if (idCard) "" else uploaded[R.id.iv_passport]!!,
            level = 1
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).bindToLifecycle(this)
            .subscribe(object : ResponseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    RealNameCertificaionSuccessActivity.start(this@RealNameCertificationActivity)
                    finish()
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    showSnackBar(msg, false)
                }
            })
    }
}
