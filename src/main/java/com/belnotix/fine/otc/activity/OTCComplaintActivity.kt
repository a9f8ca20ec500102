/*
 * Lets the user file a complaint on one OTC order, whose id arrives as the "otc_complain_order"
 * extra and is read by getData. The user picks one of two reasons, which sets complaintTypeEight
 * or complaintTypeNine, types a description, and may attach one picture from the gallery or camera
 * through ImageTools. ImageTools exists only after storage permission is granted. A picked picture
 * is previewed on the add button, uploaded as Base64, and its resulting URL kept in firstImgPath.
 * Submitting calls createProblem, then changeOrderState with the returned complainId, and the
 * screen finishes only when both calls succeed.
 */
package com.belnotix.fine.otc.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.belnotix.fine.R
import com.belnotix.fine.otc.dialog.DialogUtil
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ImageLoader
import com.belnotix.fine.utils.ImageTools
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.ResponseObserver
import com.google.gson.JsonObject
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class OTCComplaintActivity : NewBaseActivity() {

    /**
     * Filled from the intent extra by getData; it is sent only in the second request, together
     * with the server's complainId.
     */
    var orderId=""
    /**
     * Stays null until storage permission is granted, so the gallery and camera choices and result
     * handling silently do nothing while it is missing.
     */
    var imageTool: ImageTools? = null
    /**
     * Holds "8" only while the first reason is selected and is empty otherwise; it is sent as
     * rqUnreleased.
     */
    var complaintTypeEight = "" //未释放
    /**
     * Holds "9" only while the second reason is selected and is empty otherwise; it is sent as
     * rqUnpaid.
     */
    var complaintTypeNine = "" //未支付
    /**
     * Set from the last upload response as base_image_url + filename, e.g. "img/" and "a.png" give
     * "img/a.png"; it stays empty when nothing was uploaded, and the complaint is then sent with
     * an empty image.
     */
    var firstImgPath: String = ""

    companion object {
        /**
         * The extra key must match the one getData reads, or the new screen throws on creation.
         */
        fun netIntent(context: Context,orderId: String) {
            val intent = Intent(context, OTCComplaintActivity::class.java)
            intent.putExtra("otc_complain_order", orderId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otc_complaint)
        setSelectOnclcik()
        getData()

        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { aBoolean ->
                if (aBoolean!!) {
                    imageTool = ImageTools(this@OTCComplaintActivity)
                } else {
                    ToastUtils.show(getString(R.string.warn_storage_permission))
                }
            }
    }

    /**
     * When the extra is absent this throws a NullPointerException from onCreate, so the screen
     * cannot open without an order id.
     */
    fun getData(){
        if(intent!=null) {
            val order_id: String? = intent.getStringExtra("otc_complain_order")
            if(order_id==null) throw NullPointerException("")
            orderId=order_id
       }
    }


    fun setSelectOnclcik(){
        // Dialog entries map by index: 0 is the first reason, 1 the second, and 2 is cancel.
        findViewById<RelativeLayout>(R.id.activity_otc_complaint_type_layout).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {    //申诉原因-选择
                DialogUtil.show(this@OTCComplaintActivity, listOf(getString(R.string.otc_not_open_coin), getString(R.string.otc_not_open_pay),getString(R.string.common_text_btnCancel)),object: DialogUtil.ConfirmListener{
                    override fun onSelect(index: Int) {
                        // Each branch sets the two codes and the shown reason text together, so at
                        // most one code is non-empty and the text is blank exactly when neither is
                        // set.
                        when(index){
                            0 -> {  //未释放
                                complaintTypeEight="8"
                                complaintTypeNine=""
                                findViewById<TextView>(R.id.activity_otc_complaint_content).setText(getString(R.string.otc_not_open_coin))    //未释放
                            }
                            1 -> {  //未支付
                                complaintTypeEight=""
                                complaintTypeNine="9"
                                findViewById<TextView>(R.id.activity_otc_complaint_content).setText(getString(R.string.otc_not_open_pay))    //未支付
                            }
                            // Clearing the shown text makes the submit check reject the form again
                            // until a reason is chosen.
                            2-> {   //取消
                                complaintTypeEight=""
                                complaintTypeNine=""
                                findViewById<TextView>(R.id.activity_otc_complaint_content).setText("")
                            }
                        }
                    }
                })
            }
        })

        findViewById<ImageView>(R.id.activity_icon_otc_complaint_add_image_btn).setOnClickListener(object: View.OnClickListener{   //添加 申诉图片
            override fun onClick(v: View?) {
                showBottomDialog(getString(R.string.title),getString(R.string.subtitle_from_gallery),getString(R.string.subtitle_take_photo))
            }
        })

        //确认提交 申诉信息
        findViewById<Button>(R.id.activity_icon_otc_complaint_submit).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Validation reads the displayed reason text rather than the codes; this relies on
                // onSelect always updating both together.
                if(TextUtils.isEmpty(findViewById<TextView>(R.id.activity_otc_complaint_content).getText()))  {  //无 申诉原因
                    ToastUtils.show(getString(R.string.otc_shensu_reason_choose))
                }else if(TextUtils.isEmpty(findViewById<EditText>(R.id.activity_otc_complaint_edittext_content).getText().toString())){  //无 申诉内容
                    ToastUtils.show(getString(R.string.otc_shensu_reason_input))
                }else   //数据 ok
                    createProblem(findViewById<EditText>(R.id.activity_otc_complaint_edittext_content).getText().toString(),"7",complaintTypeEight,complaintTypeNine,
                        firstImgPath)   //OTC 申诉
            }
        })
    }

    /**
     * Offers gallery at index 0, camera at index 1 and cancel at index 2; choosing cancel does
     * nothing.
     */
    fun showBottomDialog(titleText: String, fristText: String, secondTextUtils: String) {
        val ss: Array<String> = arrayOf(fristText, secondTextUtils,getString(R.string.common_text_btnCancel))
        DialogUtil.show(this,ss.toList(),object: DialogUtil.ConfirmListener{
            override fun onSelect(index: Int) {
                when(index){
                    0 -> {  //本地照片
                        // Returns only when the activity is both finishing and destroyed.
                        if(isFinishing && isDestroyed) return
                        imageTool?.openGallery()
                    }
                    1 -> {  //拍照
                        if(isFinishing && isDestroyed) return
                        openCamera()
                    }
                }
            }
        })

    }

    @SuppressLint("CheckResult")
    private fun openCamera() {
        // Camera permission is asked on every camera choice, and the photo is taken only on a
        // grant.
        RxPermissions(this).request(Manifest.permission.CAMERA)
            .subscribe { aBoolean ->
                if (aBoolean!!) {
                    imageTool?.takePhoto()
                } else {
                    ToastUtils.show(getString(R.string.warn_camera_permission))
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ImageTools decides from requestCode whether the result is its own; onResult receives the
        // decoded bitmap and its file path.
        imageTool?.handleActivityResult(requestCode, resultCode, data, object :
            ImageTools.OnResultListener {
            override fun onResult(bitmap: Bitmap, pathName: String) {
                val options = RequestOptions()
                    .placeholder(R.mipmap.ic_sample)
                    .error(R.mipmap.ic_sample)
                // The preview replaces the add button's own image; the sample image is used while
                // loading and on error.
                ImageLoader.load(
                    this@OTCComplaintActivity,
                    pathName,
                    findViewById<ImageView>(R.id.activity_icon_otc_complaint_add_image_btn),
                    options
                )
                // A null encoding throws here, so no upload is attempted for a bitmap that cannot
                // be encoded.
                val bytes = imageTool!!.toBase64(bitmap) ?: throw NullPointerException()
                uploadImg(bytes, 0)
            }
        })
    }

    fun uploadImg(imageBase: String, index: Int) { //上传图片
        showProgressDialog(getString(R.string.pic_uploading))
        ApiClient.instance
            .uploadImage(imageBase)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<JsonObject?>() {
                override fun onSuccess(result: JsonObject?) {
                    if (result == null) return
                    val json = JSONObject(result.toString())
                    cancelProgressDialog()
                    val base_image_url = json.getString("base_image_url")
                    val filename = json.getString("filename")
                    // An empty filename is treated as a failed upload; the preview is reset to the
                    // sample image below.
                    if (!TextUtils.isEmpty(filename)) {
                        DisplayUtil.showSnackBar(window?.decorView, getString(R.string.toast_upload_pic_suc), true)
                    } else {
                        DisplayUtil.showSnackBar(window?.decorView,getString(R.string.toast_upload_pic_failed), true)
                    }
                    firstImgPath = base_image_url + filename
                    if (TextUtils.isEmpty(filename)) {
                        findViewById<ImageView>(R.id.activity_icon_otc_complaint_add_image_btn).setImageResource(R.mipmap.ic_sample)
                    }
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    cancelProgressDialog()
                    DisplayUtil.showSnackBar(window?.decorView,getString(R.string.toast_upload_pic_failed), true)
                }
            })
    }

    //申诉
    fun createProblem(rqDescribe:String,rqType: String,rqUnreleased:String,rqUnpaid:String,imageDataStr:String){
        // No progress dialog or double-tap guard is shown here; each tap on submit sends a new
        // request.
        ApiClient.instance
            .createProblem(rqDescribe,rqType,rqUnreleased,rqUnpaid,imageDataStr)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<JsonObject>() {
                override fun onSuccess( t:JsonObject) {
                    Log.d("okhttp", t.toString())
                    val json = JSONObject(t.toString())
                    // getString throws if the response lacks "complainId", and then the order
                    // state is not changed.
                    val complainId=json.getString("complainId") //OTC 申诉id
                    complain2changeOrderState4OTC(orderId,complainId)  //OTC 申诉后的 操作
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    ToastUtils.show(msg)
                }
            })

    }

    //OTC 申诉后的 操作
    fun complain2changeOrderState4OTC(sequence: String,complainId: String){
        // Sends the order id as sequence with the new complaint id; on failure the message is
        // shown and the screen stays open.
        ApiClient.instance
            .changeOrderState(sequence,complainId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :ResponseObserver<Any>(){
                override fun onSuccess(result: Any?) {

                    finish()
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    ToastUtils.show(msg)
                }
            })

    }
}
