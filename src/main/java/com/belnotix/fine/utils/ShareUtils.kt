package com.belnotix.fine.utils

import com.belnotix.fine.R
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * What the share dialogs hand to a share: it tells the user whether the share went through.
 */
object ShareUtils {
    /**
     * One listener shared by every share, holding no activity.
     */
    @JvmStatic
    val callback: UMShareListener = object : UMShareListener {
        // Start and cancel show nothing.
        override fun onStart(platform: SHARE_MEDIA) {}

        override fun onResult(platform: SHARE_MEDIA) = ToastUtils.show(StringUtils.getString(R.string.share_success))

        override fun onError(platform: SHARE_MEDIA, t: Throwable?) = ToastUtils.show(StringUtils.getString(R.string.share_failed))

        override fun onCancel(platform: SHARE_MEDIA) {}
    }
}
