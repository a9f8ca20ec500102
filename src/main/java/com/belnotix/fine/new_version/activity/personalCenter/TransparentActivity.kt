/*
 * Shows a sample front-of-ID-card image with a one-line status caption, chosen by an integer type
 * passed in the launching intent. Callers open it through the companion `enter`, which stores the
 * type under `TYPE`, and `onCreate` reads it back to pick the caption text and its leading icon.
 * Type 0 pairs the standard caption with a check icon, while types 1 to 3 each pair a different
 * caption with an x icon. Tapping the sample image or the close button ends the screen.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.ui.newi.NewBaseActivity

class TransparentActivity : NewBaseActivity() {

    /**
     * Holds the type read in `onCreate`, and stays 0 until then.
     */
    private var mType = 0

    companion object {
        /**
         * Extra key written by `enter` and read by `onCreate`, so both must use this same
         * constant.
         */
        const val TYPE = "type"

        fun enter(context: Context, type: Int) {
            val intent = Intent(context, TransparentActivity::class.java)
            intent.putExtra(TYPE, type)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transparent)
        // A launch without the extra falls back to 0, so it gets the standard caption with the
        // check icon.
        mType = intent.getIntExtra(TYPE, 0)
        // Any value outside 0 to 3 matches no branch, and the caption and image stay as the layout
        // inflates them.
        when (mType) {
            0 -> {
                findViewById<TextView>(R.id.img_status).let {
                    it?.text = getString(R.string.standard)
                    // Puts the icon at the left of the text, and the three nulls leave the top,
                    // right and bottom with no drawable.
                    it?.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(it.context, R.drawable.ic_check_full), null, null, null)
                }
                findViewById<ImageView>(R.id.authentication_sample)
                        .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.img_id_card_front))
            }
            // Cases 1 to 3 set the same image and icon and differ only in the caption, so type 2
            // shows the blurred-photo text beside the x icon.
            1 -> {
                findViewById<TextView>(R.id.img_status).let {
                    it?.text = getString(R.string.missing_border)
                    it?.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(it.context, R.drawable.ic_x_full), null, null, null)
                }
                findViewById<ImageView>(R.id.authentication_sample)
                        .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.img_id_card_front))
            }
            2 -> {
                findViewById<TextView>(R.id.img_status).let {
                    it?.text = getString(R.string.blurred_photo)
                    it?.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(it.context, R.drawable.ic_x_full), null, null, null)
                }
                findViewById<ImageView>(R.id.authentication_sample)
                        .setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.img_id_card_front))
            }
            3 -> {
                findViewById<TextView>(R.id.img_status).let {
                    it?.text = getString(R.string.intense_flash)
                    it?.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(it.context, R.drawable.ic_x_full), null, null,
                        null
                    )
                }
                findViewById<ImageView>(R.id.authentication_sample).setImageDrawable(
                    ContextCompat.getDrawable(this, R.mipmap.img_id_card_front)
                )
            }
        }

        // Both the sample image and the close button just call `finish`, with no result set for
        // the caller.
        findViewById<ImageView>(R.id.authentication_sample).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            finish()
        }
    }
}
