/*
 * Opens a picture from the URL passed by whoever starts the screen, with a bare image view as the
 * screen's whole content.
 */
package com.belnotix.fine.otc.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.belnotix.fine.ui.newi.NewBaseActivity
import com.belnotix.fine.utils.ImageLoader

/**
 * A picture (a payment's QR code) over the whole screen; a tap closes it.
 */
class ShowImageActivity : NewBaseActivity() {
    companion object {
        private const val URL = "url"

        fun showImage(context: Context, url: String) {
            context.startActivity(Intent(context, ShowImageActivity::class.java).putExtra(URL, url))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(this)
        setContentView(image)
        ImageLoader.load(this, intent.getStringExtra(URL), image)
        // The image view covers the whole content area, so a tap anywhere closes the screen.
        image.setOnClickListener { finish() }
    }
}
