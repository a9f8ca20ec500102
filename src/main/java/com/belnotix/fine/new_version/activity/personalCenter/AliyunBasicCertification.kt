/*
 * Collects a name and an ID number, asks the backend for a certify value, then runs the Aliyun
 * face verification with that value and opens a success or failure screen. Two text listeners copy
 * the inputs into fields and decide whether the next button is enabled. A tap sends the certify
 * request and stores the face flow in faceVerifyTask. The request's success or error callback then
 * runs that flow and clears it. After the face result, a certify-result request is sent, and its
 * response goes to GetAliCertifyObserver.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.aliyun.aliyunface.api.ZIMFacade
import com.aliyun.aliyunface.api.ZIMFacadeBuilder
import com.belnotix.fine.R
import com.belnotix.fine.new_version.utils.DisplayUtil
import com.belnotix.fine.new_version.utils.ImmersiveUtil
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.new_version.view.TextViewAddEditTextView
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ImageTools
import com.belnotix.fine.utils.LogUtils
import com.belnotix.fine.utils.ToastUtils
import com.belnotix.fine.utils.network.ApiClient
import com.belnotix.fine.utils.network.retrofit.NetObserver
import com.belnotix.fine.wedegit.AppBarStateChangeListener
import com.dhh.rxlife2.bindToLifecycle
import com.jaeger.library.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

class AliyunBasicCertification : NewBaseActivity() {

    /**
     * Holds the text from tet_id_number and is sent as the first argument of the certify request.
     */
    var certNum = ""
    /**
     * Holds the text typed into tet_name and is sent as the second, name, argument of the certify
     * request.
     */
    var certifyId = ""
    /**
     * Set from the certify response's string form and passed as the first argument of
     * zimFacade.verify. It stays empty until a request succeeds.
     */
    var realName = ""

    var imageTool: ImageTools? = null

    /**
     * Holds the face flow waiting for the certify response. Each tap sets it, and
     * runFaceVerifyTask clears it, so a stored flow runs at most once.
     */
    private var faceVerifyTask: Runnable? = null

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.mToolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        val appbar = findViewById<AppBarLayout>(R.id.mAppBarLayout)
        appbar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                // The title shows only when the bar is fully collapsed. The expanded and
                // in-between states both hide it.
                when (state) {
                    State.EXPANDED -> {
                        findViewById<TextView>(R.id.mToolbar_title)?.visibility = View.GONE
                    }
                    State.COLLAPSED -> {
                        findViewById<TextView>(R.id.mToolbar_title)?.visibility = View.VISIBLE
                    }
                    else -> {
                        findViewById<TextView>(R.id.mToolbar_title)?.visibility = View.GONE
                    }
                }
            }
        })
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightMode(this)
        setContentView(R.layout.activity_aliyun_basic_certification)

        initToolbar()

        // The permission result does not gate the button or the face flow.
        openCamera()

        //按钮置灰
        findViewById<CommonlyUsedButton>(R.id.cub_next)?.setEnable(false)
        initView()
        setOnclick()

    }


    fun initView(){
        //监听姓名输入的字符串
        findViewById<TextViewAddEditTextView>(R.id.tet_name)?.setListener(object : TextViewAddEditTextView.OnTextChangedListener {
            override fun onTextChanged(text: String): String {
                certifyId = text
                // Called on every change, so the button always reflects both fields together.
                showEnable()
                return text
            }
        })

        //监听身份证输入的字符串
        findViewById<TextViewAddEditTextView>(R.id.tet_id_number)?.setListener(object : TextViewAddEditTextView.OnTextChangedListener {
            override fun onTextChanged(text: String): String {
                certNum = text
                showEnable()
                return text
            }
        })

        findViewById<LinearLayout>(R.id.cs_real)?.setOnClickListener{
            ImmersiveUtil.setImmersive(this@AliyunBasicCertification)
        }

    }

    //申请权限
    @SuppressLint("CheckResult")
    private fun openCamera() {
        // Only a denial has an effect here, which is a toast. A grant does nothing further.
        RxPermissions(this).request(Manifest.permission.CAMERA)
            .subscribe(object : Consumer<Boolean> {
                override fun accept(granted: Boolean) {
                    checkGranted(granted)
                }

                private fun checkGranted(granted: Boolean) {
                    if (!granted) {
                        ToastUtils.show(getString(R.string.warn_camera_permission))
                    }
                }

            })
    }


    /**
     * The steps must run in this order. The certify request starts first, and the face flow runs
     * once its response has filled realName.
     */
    fun setOnclick() {
        findViewById<CommonlyUsedButton>(R.id.cub_next)?.setListener(object : CommonlyUsedButton.ButtonListener {
            override fun onClick() {
                // realName is only filled when this request's response arrives on the main thread.
                // The face flow below is run from that response.
                getAliCertify(certNum,certifyId)
                ZIMFacade.install(applicationContext)
                val metaInfo = ZIMFacade.getMetaInfos(applicationContext)
                LogUtils.d("metainfo是",metaInfo)
                // Kept until the certify response arrives, then run with realName filled.
                faceVerifyTask = Runnable {
                    //初始化ZIMFacade对象
                    val zimFacade = ZIMFacadeBuilder.create(this@AliyunBasicCertification)
                    val config = zimFacade.getConfig()
                    val version = config.version
                    var setConfig = HashMap<String,String>()
                    // Both SDK colour keys get the same value.
                    setConfig["ext_params_key_ocr_bottom_button_color"] = "#0A5DD2"
                    setConfig["ext_params_key_face_progress_color"] = "#0A5DD2"
                    // The callback returns true after handling. A null response, or any code other
                    // than 1000, takes the failure branch.
                    zimFacade.verify(realName,true,setConfig) {
                        zimResponse ->
                        if(zimResponse != null && 1000 == zimResponse.code){
                            DisplayUtil.showSnackBar(window?.decorView,getString(R.string.successful_verification),true)
                            showSuccessDialog()
                            closelongSuccessDialog()
                            // Both branches send the certify-result query before opening the next
                            // screen. Its response reaches only GetAliCertifyObserver.
                            fetchCertifyResult()
                            //跳转到认证成功页面
                            val intent =  Intent()
                            intent.setClass(applicationContext,VerifySuccessActivity::class.java)
                            startActivity(intent)

                        }else{
                            DisplayUtil.showSnackBar(window?.decorView,getString(R.string.failed_verification),false)
                            fetchCertifyResult()
                            val intent =  Intent()
                            intent.setClass(applicationContext,VerifyFailActivity::class.java)
                            startActivity(intent)
                        }
                        true
                    }
                }
           }
        })
    }

    /**
     * 判断按钮是否可点
     */
    private fun showEnable(){
        // Both fields must be non-empty. For example, name "A" with an empty ID number keeps the
        // button disabled.
        if (certifyId.length > 0 && certNum.length > 0){
            findViewById<CommonlyUsedButton>(R.id.cub_next)?.setEnable(true)
        }else{
            findViewById<CommonlyUsedButton>(R.id.cub_next)?.setEnable(false)
        }
    }

    private fun getAliCertify(cerNumber: String,name: String){
        // Arguments go in the order ID number, then name field, matching the call in setOnclick.
        val getAliCertify = ApiClient.instance.aliCertify(cerNumber,name)
        // The request is bound to the activity lifecycle. If the subscription is disposed before a
        // response arrives, neither callback runs and the stored face flow is left unrun.
        getAliCertify.bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NetObserver<Any>(){
                override fun onHandleSuccess(t: Any?) {
                    // Any body becomes its string form. A null body becomes the text "null", which
                    // is then passed to verify.
                    realName = t.toString()
                    runFaceVerifyTask()
                }

                // A refused request still runs the face flow, which then fails without a name.
                override fun onHandleError(code: Int, msg: String?) {
                    // Base error handling runs first. realName is left as it was, which is empty
                    // unless an earlier request succeeded.
                    super.onHandleError(code, msg)
                    runFaceVerifyTask()
                }
            })
    }

    /** Runs the face flow kept for the certify response, once. */
    private fun runFaceVerifyTask() {
        // The task is read and nulled before it runs, so a second response, or a call made from
        // inside the task, finds nothing to run.
        val task = faceVerifyTask
        faceVerifyTask = null
        task?.run()
    }

    fun fetchCertifyResult() {
        // Takes no arguments. The result is handed to GetAliCertifyObserver on the main thread.
        val getAliCertifyResult = ApiClient.instance.aliCertifyResult()
        getAliCertifyResult.bindToLifecycle(this)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GetAliCertifyObserver())
    }


    companion object {
        /**
         * Lets other screens open this activity from any Context with a plain explicit Intent.
         */
        fun enter(context: Context) {
            val intent = Intent()
            intent.setClass(context, AliyunBasicCertification::class.java)
            context.startActivity(intent)
        }
    }
}
