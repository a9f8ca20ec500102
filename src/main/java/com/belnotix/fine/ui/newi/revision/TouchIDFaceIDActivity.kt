/*
 * Shows the on or off switch for sign-in by fingerprint or by face, depending on the type in the
 * intent. Flipping the switch stores the choice right away in the login manager's gesture status.
 */
package com.belnotix.fine.ui.newi.revision

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belnotix.fine.R
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.ui.newi.NewBaseActivity
import kotlinx.android.synthetic.main.activity_touch_id_face_id.*

/**
 * Signing in with the fingerprint (type 0) or the face (1): a switch that turns it on or off, on at the start when
 * isOpen.
 */
class TouchIDFaceIDActivity : NewBaseActivity() {
    companion object {
        const val TYPE = "type"
        const val IS_OPEN = "isOpen"

        fun start(context: Context, type: Int, isOpen: Boolean) {
            context.startActivity(Intent(context, TouchIDFaceIDActivity::class.java).putExtra(TYPE, type).putExtra(IS_OPEN, isOpen))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_touch_id_face_id)
        // Any type other than 0 shows the face title.
        tv_title.setText(if (intent.getIntExtra(TYPE, 0) == 0) R.string.personal_text_fingerprint else R.string.personal_text_faceId)
        // The starting state is set before the listener is added, so it does not write a status.
        switch_open.isChecked = intent.getBooleanExtra(IS_OPEN, false)
        // On stores 1 and off stores 0, whichever type is shown.
        switch_open.setOnCheckedChangeListener { _, isChecked -> LoginManager.getInstance().gestureStatus = if (isChecked) 1 else 0 }
    }
}
