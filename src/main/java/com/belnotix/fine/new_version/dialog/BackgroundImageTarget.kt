/*
 * Glide target that sets each loaded drawable as the background of the given ConstraintLayout; if
 * the layout is null, the finished load changes nothing.
 */
package com.belnotix.fine.new_version.dialog

import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import org.jetbrains.anko.backgroundDrawable

 class BackgroundImageTarget(private val layout: ConstraintLayout?) : SimpleTarget<Drawable>() {

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            layout?.let { it.backgroundDrawable = resource }
        }

    }
