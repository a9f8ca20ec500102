/*
 * Exercises two input widgets inside a bare Robolectric activity. An EditText limited by
 * DecimalInputFilter rejects keystrokes past its decimal scale. PwdSettingView runs its check
 * listener when it loses focus, passes every text change through its text listener, and flips the
 * password mask when its eye icon is clicked.
 */
package com.belnotix.fine.new_version.view

import android.app.Activity
import android.text.InputFilter
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.otc.DecimalInputFilter
import com.belnotix.fine.utils.StringUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** What amount and password inputs let through. */
@RunWith(RobolectricTestRunner::class)
class InputRulesTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun anAmountKeepsToItsScale() {
        val price = EditText(activity)
        price.filters = arrayOf<InputFilter>(DecimalInputFilter(2))
        "12.345".forEach { price.append(it.toString()) }
        assertEquals("12.34", price.text.toString())
        // A second decimal point is refused as well.
        price.append(".")
        assertEquals("12.34", price.text.toString())
        // Deleting "34" leaves "12.", and a digit inserted at the front is accepted, so the
        // integer part has no length cap here.
        price.text.delete(3, 5)
        price.text.insert(0, "9")
        assertEquals("912.", price.text.toString())
        // The "5" and then the "0" are each inserted at offset 4. Each insert keeps two decimals
        // or fewer, so "912.05" results.
        price.text.insert(4, "5")
        price.text.insert(4, "0")
        assertEquals("912.05", price.text.toString())

        val whole = EditText(activity)
        // Scale 0 allows no fraction at all, so the decimal point itself is rejected.
        whole.filters = arrayOf<InputFilter>(DecimalInputFilter(0))
        whole.append("7")
        whole.append(".")
        assertEquals("7", whole.text.toString())
    }

    @Test
    fun aPasswordIsCheckedWhenItLosesFocusAndTheErrorGoesWhenTyping() {
        val pwd = PwdSettingView(activity)
        val other = EditText(activity)
        activity.setContentView(LinearLayout(activity).apply {
            addView(pwd)
            addView(other)
        })
        // The listener returns an empty string for a valid password and the error text otherwise.
        // The view shows whatever non-empty text comes back.
        pwd.setCheckContentListener { view ->
            if (StringUtils.isPasswordValid(view.getText())) "" else activity.getString(R.string.filter_action_reset)
        }
        val changes = ArrayList<String>()
        pwd.setOnTextListener(object : PwdSettingView.OnTextListener {
            override fun onTextChanged(text: String): String {
                changes.add(text)
                // The returned text is written back into the field. That is why "abc " becomes
                // "abc", and why the listener is called a second time with "abc".
                return text.trim()
            }

            override fun onTextIndex(index: Int) {}

            override fun onTextAreaClick() {}
        })
        val error = pwd.findViewById<TextView>(R.id.tv_error)
        val input = pwd.getEditText()

        input.requestFocus()
        pwd.setText("abc ")
        assertEquals("abc", pwd.getText())
        // Moving focus to the other field runs the check. "abc" fails it, so the error shows and
        // the input row is activated.
        other.requestFocus()
        assertEquals(View.VISIBLE, error.visibility)
        assertTrue(pwd.findViewById<View>(R.id.ll_input).isActivated)

        input.requestFocus()
        // Typing clears the error straight away, before any new check runs.
        input.append("12345")
        assertEquals(View.GONE, error.visibility)
        // "abc12345" passes on the next focus loss, so the error stays hidden and the row is
        // deactivated.
        other.requestFocus()
        assertEquals(View.GONE, error.visibility)
        assertFalse(pwd.findViewById<View>(R.id.ll_input).isActivated)
        // The three entries are the set text, its trimmed write-back, and the appended text.
        assertEquals(listOf("abc ", "abc", "abc12345"), changes)

        assertTrue(input.transformationMethod is PasswordTransformationMethod)
        // The eye icon swaps the password mask off.
        pwd.findViewById<View>(R.id.iv_eye).performClick()
        assertFalse(input.transformationMethod is PasswordTransformationMethod)
    }
}
