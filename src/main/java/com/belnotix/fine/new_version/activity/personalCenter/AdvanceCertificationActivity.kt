/*
 * Runs the advanced certification step, where the user records a handheld video and submits
 * identity data for level 2. The launching intent carries the recorded video's URL. onCreate
 * starts an asynchronous fetch of the user's verification status and builds the screen at once
 * from that URL. initView runs again when the status arrives, and submission uses that status. The
 * shared fields are videoUrl, mUserVerifiedData and headImage. Tapping the record image asks for
 * permissions and then leaves this screen for RecordVideoActivity.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.request.RequestOptions
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserVerifiedStatus
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.otc.dialog.DialogUtil
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ImageTools
import com.belnotix.fine.utils.LogUtils
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.dhh.rxlife2.bindToLifecycle
import com.jaeger.library.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 高级认证：录制手持视频并提交认证信息
 */
class AdvanceCertificationActivity : NewBaseActivity() {
    /**
     * Sent as userHead on submission and handed to RecordVideoActivity; it is public and starts
     * empty, and this class never assigns it.
     */
    var headImage: String = ""
    /**
     * Copied from the intent extra by getData; empty means no video yet, which disables next and
     * shows the unrecorded image.
     */
    private var videoUrl: String = ""
    /**
     * Stays null until the first successful status response; submission cannot proceed without it.
     */
    private var mUserVerifiedData: UserVerifiedStatus? = null
    var imageTool: ImageTools? = null
    var idHeadImgPath = ""
    var startTimehandler: Handler? = null
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The status request is only started here, so initView first runs with a null status and
        // runs again from the success callback.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advance_certification)
        StatusBarUtil.setLightMode(this)
        getUserVerifiedStatus()
        showEnable()
        initView()
    }
    private fun getDrawable(filePath: String): Drawable? {
        val bitmap = BitmapFactory.decodeFile(filePath)
        return BitmapDrawable(resources, bitmap)
    }
    // 已录制视频时才可点击下一步
    private fun showEnable() {
        // Empty video URL disables the button, so submission needs a recorded video.
        if (videoUrl != "") {
            findViewById<CommonlyUsedButton>(R.id.cub_next)?.setEnable(true)
        } else {
            findViewById<CommonlyUsedButton>(R.id.cub_next)?.setEnable(false)
        }
    }
    private fun getUserVerifiedStatus() {
        // bindToLifecycle ties the request to this activity's lifecycle; the network call runs on
        // io and the result is handled on the main thread because initView touches views.
        ApiClient.instance.getUserVerifiedStatus().bindToLifecycle(this)
            .subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(object :
            ResponseObserver<UserVerifiedStatus>() {
            override fun onSuccess(data: UserVerifiedStatus?) {
                LogUtils.d("用户认证状态为+++", data.toString())
                // A null response is ignored, keeping any earlier status.
                if (data != null) {
                    mUserVerifiedData = data
                    // Rebuilding re-reads the video extra, refreshes the images and button, and
                    // re-registers every click listener, replacing the old ones.
                    initView()
                }
            }
        })
    }
    fun setOnclick() {
        findViewById<CommonlyUsedButton>(R.id.cub_next)?.setListener(object :
            CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                // If the status has not loaded yet, a tap only starts a new fetch and returns, so
                // the user has to tap again after it arrives.
                val status = mUserVerifiedData ?: run {
                    getUserVerifiedStatus()
                    return
                }
                // Card images, passport and auth type come from the fetched status; idCardInHand
                // carries the video URL and level is fixed at 2.
                ApiClient.instance.submitCertification(
                    authType = status.certifiedType,
                    idCardNum = mUserVerifiedData?.idCardNumber.toString(),
                    userName = mUserVerifiedData?.name.toString(),
                    userHead = headImage,
                    idCardFronted = status.idCardFrontImgUrl,
                    idCardNegative = status.idCardBackImgUrl,
                    idCardInHand = videoUrl,
                    userId = LoginManager.getInstance().userInfo.id,
                    passport = status.passportImg,
                    level = 2
                ).subscribeOn(
                    Schedulers.io()
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ResponseObserver<Any>() {
                        override fun onSuccess(info: Any?) {
                            DisplayUtil.showSnackBar(
                                window?.decorView, getString(R.string.toast_cert_summit_suc), true
                            )
                            // The cached user is marked level 2 locally and saved before moving on
                            // to RealNameActivity and closing this screen.
                            val data = LoginManager.getInstance().userInfo
                            data.authLevel = 2
                            LoginManager.getInstance().saveUserInfo(data)
                            RealNameActivity.enter(context)
                            finish()
                        }
                        override fun onFailure(code: Int, msg: String?) {
                            // The base observer handles the failure first; the message is then
                            // logged and shown in a snackbar.
                            super.onFailure(code, msg)
                            Log.d(TAG, "======error:==" + code + ":msg+" + msg)
                            DisplayUtil.showSnackBar(window?.decorView, msg, true)
                        }
                    })
            }
        })
    }
    /**
     * Builds a three-entry chooser: index 0 is gallery, index 1 is camera, and cancel is index 2.
     */
    private fun showBottomMenu() {
        val title = getString(R.string.title)
        val subTitle1 = getString(R.string.subtitle_from_gallery)
        val subTitle2 = getString(R.string.subtitle_take_photo)
        showBottomDialog(title, subTitle1, subTitle2)
    }
    private fun initView() {
        getData()
        val advanceTextTip = findViewById<TextView>(R.id.advanced_text_tip)
        advanceTextTip.text = getString(R.string.RecordVideo_Hand_held)
        if (videoUrl != "") {
            findViewById<ImageView>(R.id.record_video).setImageResource(R.mipmap.img_record_video_success)
        } else {
            findViewById<ImageView>(R.id.record_video)
                .setImageResource(R.mipmap.img_record_video)
        }
        // Cancel just closes this screen without submitting.
        findViewById<ImageView>(R.id.cancel)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<ImageView>(R.id.record_video)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Recording goes through the permission check before anything is launched.
                    checkopenCamera()
                }
            })
        // The button state is set before the next-button listener is attached, and both are
        // refreshed on every initView call.
        showEnable()
        setOnclick()
    }
    @SuppressLint("CheckResult")
    private fun openCamera() {
        // Requests only the camera permission; a denial shows a warning toast.
        RxPermissions(this).request(Manifest.permission.CAMERA)
            .subscribe(object : Consumer<Boolean?> {
                override fun accept(granted: Boolean?) {
                    if (!granted!!) {
                        ToastUtils.show(getString(R.string.warn_camera_permission))
                    }
                }
            })
    }
    @SuppressLint("CheckResult")
    private fun checkopenCamera() {
        // RxPermissions emits true only when all four permissions are granted, so one denial shows
        // the warning.
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        RxPermissions(this).request(*permissions).subscribe(object : Consumer<Boolean?> {
            override fun accept(granted: Boolean?) {
                if (granted!!) {
                    // headImage is passed along, and this screen is finished, so the recorded
                    // video's URL can only reach this class through a new launching intent.
                    RecordVideoActivity.enter(context, headImage)
                    finish()
                } else {
                    ToastUtils.show(getString(R.string.warn_camera_permission))
                }
            }
        })
    }
    private fun showBottomDialog(
        titleText: String, fristText: String, secondTextUtils: String
    ) {
        // List order defines the positions handled below; the cancel entry at index 2 falls into
        // the empty else branch.
        val array =
            mutableListOf(fristText, secondTextUtils, getString(R.string.common_text_btnCancel))
        DialogUtil.show(this, array, object : DialogUtil.ConfirmListener {
            override fun onSelect(position: Int) {
                when (position) {
                    0 -> {
                        imageTool?.openGallery()
                    }
                    1 -> {
                        openCamera()
                    }
                    else -> {}
                }
            }
        })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are delegated to imageTool; its callback re-reads the video extra, fetches the
        // status again and refreshes the next button.
        imageTool?.handleActivityResult(
            requestCode,
            resultCode,
            data,
            object : ImageTools.OnResultListener {
                override fun onResult(tag: Bitmap?, filePath: String?) {
                    RequestOptions().placeholder(R.mipmap.ic_sample).error(R.mipmap.ic_sample)
                    getData()
                    getUserVerifiedStatus()
                    showEnable()
                }
            })
    }
    fun getData() {
        // The key matches VIDEOURL, the extra written by enter.
        videoUrl = intent.getStringExtra("videoUrl")!!
    }
    companion object {
        const val VIDEOURL = "videoUrl"
        /**
         * Starts this screen with an explicit intent carrying the video URL under VIDEOURL, which
         * getData reads back.
         */
        fun enter(context: Context, videoUrl: String) {
            val intent = Intent()
            intent.setClass(context, AdvanceCertificationActivity::class.java)
            intent.putExtra(VIDEOURL, videoUrl)
            context.startActivity(intent)
        }
    }
}
