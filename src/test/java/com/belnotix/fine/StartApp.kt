package com.belnotix.fine

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.exchange.ExchangeServer
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command: starts the exchange stand-in, runs the rate service the app started, launches the
 * app's launcher activity, prints the texts it shows and writes target/launcher.png. Left out of the test run
 * (surefire excludes it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    /**
     * NATIVE graphics mode makes draw produce real pixels for the screenshot.
     */
    @Test
    fun start() {
        ExchangeServer.ensureStarted()
        // the host's part: Robolectric only records the service the app started (ChainUpApp), Android would run it
        runRatesService()
        val main = launchMain()
        val root = main.window.decorView
        println("== ${main.javaClass.simpleName} shows:")
        printTexts(root)
        // Sized from the laid-out window. A width or height of 0 would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The directory comes from the screenshot.dir property, and is "target" when that is not
        // set.
        val png = File(System.getProperty("screenshot.dir", "target"), "launcher.png")
        // PNG is lossless, so the quality of 100 is ignored.
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: $png")
    }

    private fun printTexts(view: View) {
        // A hidden view is skipped along with all its children.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
