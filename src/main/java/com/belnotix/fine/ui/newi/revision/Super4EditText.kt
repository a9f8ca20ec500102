/*
 * A code-entry field that paints its own content instead of the normal EditText text: maxLength
 * slots side by side, each shown as an underline, with each typed character (or a dot when isPwd)
 * centred in its slot. The constructor reads the styled attributes and, only when attributes are
 * given, calls init to build the paints and the length filter. onSizeChanged then derives the slot
 * size from the view width. Each text change stores the text, triggers a redraw through onDraw,
 * and notifies textChangedListener.
 */
package com.belnotix.fine.ui.newi.revision

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.text.InputFilter
import android.util.AttributeSet
import android.util.Log
import android.view.inputmethod.InputMethodManager
import com.belnotix.fine.R

/**
 * onDraw does not call super.onDraw, so the text and cursor that EditText would normally draw are
 * not shown; only the slots and glyphs painted here appear.
 */
class Super4EditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatEditText(context, attrs, defStyleAttr) {

    var textChangedListener: TextChangedListener? = null
    /**
     * One reusable rectangle that is moved to each slot in turn before drawing that slot's
     * underline.
     */
    private var boxRectF: RectF? = null
    private var paint: Paint? = null
    private var borderPaint: Paint? = null
    private var focusableBorderPaint: Paint? = null
    private var contentText: CharSequence? = null
    /**
     * Gap in pixels between slots, also left before the first slot.
     */
    private var spacing: Int = 0
    private var boxWidth: Int = 0
    private var boxHeight: Int = 0
    var width1: Int = 0
    var showCursor = true
    var isPwd = false
    var borderColor = 0
    var focusableBlockColor = 0
    private var borderRectF: RectF? = null
    private var height1: Int = 0
    var maxLength: Int = 0
    var borderWidth: Int = 0
    var text_color: Int = 0
    var focusableBorderWidth: Int = 0

    init {

        if (attrs != null) {

            // Attributes are read by their index in the Super4EditText styleable. Defaults are a
            // 6-slot length, a 5px border and a 10px focus border.
            val array = context.obtainStyledAttributes(attrs, R.styleable.Super4EditText, 0, 0)
            isPwd = array.getBoolean(6, false)
            showCursor = array.getBoolean(7, true)
            borderColor = array.getColor(1, ContextCompat.getColor(getContext(), R.color.c_314167))
            focusableBlockColor = array.getColor(3, ContextCompat.getColor(getContext(), R.color.c_E3ECFF))
            borderWidth = array.getDimension(2, 5f).toInt()
            focusableBorderWidth = array.getDimension(4, 10f).toInt()
            spacing = array.getDimension(0, 0f).toInt()
            maxLength = array.getInt(5, 6)
            text_color = array.getColor(8, ContextCompat.getColor(getContext(), R.color.main_font_color))
            array.recycle()

            init()
        }


    }


    /**
     * Only stores the colour and posts a redraw; the text paint takes its colour from text_color
     * inside init.
     */
    override fun setTextColor(color: Int) {
        this.text_color = color
        postInvalidate()
    }

    fun init() {
        setFocusableInTouchMode(true)
        setFocusable(true)
        requestFocus()
        setCursorVisible(false)
        // Caps the text at maxLength characters, which keeps every slot index within 0 until
        // maxLength.
        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = InputFilter.LengthFilter(maxLength)
        setFilters(filters)
        // After 500 ms, toggles the soft keyboard for the field that just requested focus.
        Handler().postDelayed({
            val context = getContext() as Context
            val m =
                    context
                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }, 500)
        paint = Paint()
        paint!!.isAntiAlias = true
        paint!!.color = text_color
        paint!!.style = Paint.Style.FILL_AND_STROKE
        paint!!.strokeWidth = 1f
        borderPaint = Paint()
        borderPaint!!.isAntiAlias = true
        borderPaint!!.color = borderColor
        borderPaint!!.style = Paint.Style.STROKE
        borderPaint!!.strokeWidth = borderWidth.toFloat()
        boxRectF = RectF()
        //聚焦时边框颜色
        focusableBorderPaint = Paint()
        focusableBorderPaint!!.isAntiAlias = true
        focusableBorderPaint!!.color = focusableBlockColor
        focusableBorderPaint!!.style = Paint.Style.STROKE
        focusableBorderPaint!!.strokeWidth = 10f
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width1 = w
        height1 = h
        // Slots share the width left after maxLength + 1 gaps; for example, width 660, spacing 10
        // and maxLength 6 give (660 - 70) / 6 = 98, with a text size of 49.
        boxWidth = (getWidth() - spacing * (maxLength + 1)) / maxLength
        boxHeight = getHeight()
        borderRectF?.set(0f, 0f, getWidth().toFloat(), getHeight().toFloat())
        paint?.textSize = (boxWidth / 2).toFloat()
    }

    private fun drawRect(canvas: Canvas) {

        // Slot i spans boxWidth * i + spacing * (i + 1) to that value plus boxWidth; with the
        // numbers above, slot 2 spans 226 to 324.
        for (i in 0 until maxLength) {
            boxRectF!!.set(
                    (boxWidth * i + spacing * (i + 1)).toFloat(),
                    0f,
                    (boxWidth * i + boxWidth + spacing * (i + 1)).toFloat(),
                    boxHeight.toFloat()
            )
            canvas.drawLine(boxRectF!!.left, boxRectF!!.bottom, boxRectF!!.right, boxRectF!!.bottom, borderPaint!!)
        }

    }

    private fun drawText(canvas: Canvas, text: CharSequence) {
        Log.d("+++++++++++", text.toString().length.toString() + "")

        // With no text, the first slot's underline is drawn with the focus paint to mark where
        // input starts.
        if (text.length == 0) {

            boxRectF!!.set(
                    (boxWidth * 0 + spacing * (0 + 1)).toFloat(),
                    0f,
                    (boxWidth * 0 + boxWidth + spacing * (0 + 1)).toFloat(),
                    boxHeight.toFloat()
            )
            canvas.drawLine(
                    boxRectF!!.left,
                    boxRectF!!.bottom,
                    boxRectF!!.right,
                    boxRectF!!.bottom,
                    focusableBorderPaint!!
            )

        }
        // While the field is not full, this moves the rectangle to the next empty slot, index
        // text.length. When the field is full, it keeps the last slot set by drawRect.
        if (text.length < maxLength) {
            boxRectF!!.set(
                    (boxWidth * text.length + spacing * (text.length + 1)).toFloat(),
                    0f,
                    (boxWidth * text.length + boxWidth + spacing * (text.length + 1)).toFloat(),
                    boxHeight.toFloat()
            )

        }

        // Every pass draws at the same rectangle. On the last pass, a field that is not full gets
        // the focus underline under the next empty slot.
        for (i in 1 until text.length + 1) {
            if (text.length == i && i != maxLength) {
                canvas.drawLine(
                        boxRectF!!.left,
                        boxRectF!!.bottom,
                        boxRectF!!.right,
                        boxRectF!!.bottom,
                        focusableBorderPaint!!
                )


            } else {
                canvas.drawLine(
                        boxRectF!!.left,
                        boxRectF!!.bottom,
                        boxRectF!!.right,
                        boxRectF!!.bottom,
                        borderPaint!!
                )

            }

        }


        //draw input text
        for (i in 0 until text.length) {
            // x centres the glyph horizontally in its slot, and y puts the baseline where the
            // text's ascent and descent are split evenly around the slot's middle.
            val x = (boxWidth * i + spacing * (i + 1) + boxWidth / 2 - paint!!.measureText(
                    text[i].toString()
            ) / 2).toInt()
            val y =
                    (boxHeight / 2 + 0 - (paint!!.descent() + paint!!.ascent()) / 2).toInt()
            val cx = boxWidth * i + spacing * (i + 1) + boxWidth / 2
            val cy = boxHeight / 2 + 0
            // In password mode each character becomes a filled dot of one-sixth the slot width,
            // for example 98 / 6 = 16.
            val radius = boxWidth / 6
            if (isPwd) {
                canvas.drawCircle(cx.toFloat(), cy.toFloat(), radius.toFloat(), paint!!)
            } else {
                canvas.drawText(
                        text[i].toString(),
                        x.toFloat(),
                        y.toFloat(),
                        paint!!
                )

            }
        }
    }

    /**
     * Setting empty text goes through onTextChanged, so the view redraws and the listener is
     * notified.
     */
    fun clearText() {
        this.setText("")
    }
    override fun onDraw(canvas: Canvas?) {
        drawRect(canvas!!)
        drawText(canvas, contentText!!)
        // Redraws the base underlines on top of the focus underline.
        drawRect(canvas)

    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        contentText = text
        invalidate()

        if (null != textChangedListener) {
            // For example, with maxLength 6, typing the sixth character calls textCompleted, and
            // any shorter content calls textChanged.
            if (null != text && text.length == maxLength) {
                textChangedListener!!.textCompleted(text)
            } else {
                textChangedListener!!.textChanged(text!!)
            }
        }
    }

    /**
     * Callbacks for text edits: one for each change that leaves the field not full, and one when
     * the content reaches maxLength characters.
     */
    interface TextChangedListener {
        fun textChanged(content: CharSequence)
        fun textCompleted(content: CharSequence)
    }


}
