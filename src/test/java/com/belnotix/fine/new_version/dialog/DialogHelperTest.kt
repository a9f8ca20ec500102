/*
 * Drives the dialogs built by DialogHelper under Robolectric. Each test opens a dialog on the
 * launcher, reads its views, clicks its buttons and checks what reaches the callback or listener
 * it was given. The private helpers idle the main looper before looking up a view and after each
 * click, so the work the dialog posts has run before any assertion. Every test starts the exchange
 * server first and calls closeScreens afterwards. The verify tests save a user in LoginManager
 * before the dialog is built, and the code rows the dialog shows differ with that user's settings.
 */
package com.belnotix.fine.new_version.dialog

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.bean.UserInfoData
import com.belnotix.fine.closeScreens
import com.belnotix.fine.launchMain
import com.belnotix.fine.manager.LoginManager
import com.belnotix.fine.new_version.view.CommonlyUsedButton
import com.belnotix.fine.new_version.view.PwdSettingView
import com.timmy.tdialog.TDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.exchange.ExchangeServer

@RunWith(RobolectricTestRunner::class)
class DialogHelperTest {
    @After
    fun stopScreens() = closeScreens()

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
    }

    /**
     * Runs every task queued on the paused main looper. A TDialog is added and dismissed through
     * posted work, so its view and its effects only exist after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idles first so that a dialog shown a moment ago has created its view. Both !! fail the test
     * at once if the dialog has no view or the id is not in it.
     */
    private fun TDialog.view(id: Int): View = idle().let { view!!.findViewById<View>(id)!! }

    /**
     * Idles after the click so dismissal, toasts and callbacks triggered by the click have
     * happened before the caller asserts.
     */
    private fun TDialog.click(id: Int) {
        view(id).performClick()
        idle()
    }

    /**
     * A dismissed dialog is no longer added or no longer showing, so this turns false once a
     * button has closed it.
     */
    private fun TDialog.isOpen() = isAdded && dialog?.isShowing == true

    /** The verify dialog of a user set up by [user] on the launcher, and the codes each confirm hands on. */
    private fun verifyDialogOf(user: UserInfoData.() -> Unit): Pair<TDialog, List<List<String?>>> {
        // Saved before the dialog is built, because the code rows the dialog shows differ with the
        // saved user: mobile check alone shows only the phone row, and email with google shows the
        // google and mail rows.
        LoginManager.getInstance().saveUserInfo(UserInfoData().apply(user))
        // Holds one entry per confirm that got through, each with the sms, email and google codes
        // in that order. The password argument is not recorded.
        val submitted = mutableListOf<List<String?>>()
        val dialog = DialogHelper.showVerifyDialog(launchMain(), 11, object : DialogHelper.VerifyCallback {
            override fun onVerify(smsCode: String?, emailCode: String?, googleCode: String?, password: String?) {
                submitted += listOf(smsCode, emailCode, googleCode)
            }

            override fun onCancel() {}
        })
        return dialog to submitted
    }

    @Test
    fun confirmRunsTheActionAndCancelOnlyCloses() {
        val main = launchMain()
        var actions = 0
        val callback = object : DialogHelper.ActionCallback {
            override fun onAction() {
                actions++
            }
        }

        // The first dialog uses the default confirm text. Its confirm button runs the action once
        // and dismisses the dialog.
        val confirmed = DialogHelper.showConfirmDialog(main, "Remove BTC/USDT from favourites?", callback)
        assertEquals("Remove BTC/USDT from favourites?", (confirmed.view(R.id.tv_content) as TextView).text.toString())
        assertEquals(main.getString(R.string.common_text_btnConfirm), (confirmed.view(R.id.tv_confirm_btn) as TextView).text.toString())
        confirmed.click(R.id.tv_confirm_btn)
        assertEquals(1, actions)
        assertFalse(confirmed.isOpen())

        // The second dialog passes its own confirmText. Cancel must leave the count at 1, which
        // proves it skips the action, and must still dismiss the dialog.
        val cancelled = DialogHelper.showConfirmDialog(main, "Log out?", callback, confirmText = "Log out")
        assertEquals("Log out", (cancelled.view(R.id.tv_confirm_btn) as TextView).text.toString())
        cancelled.click(R.id.tv_cancel)
        assertEquals(1, actions)
        assertFalse(cancelled.isOpen())
    }

    @Test
    fun verificationHandsTheTypedCodeOnAndRefusesAnEmptyOne() {
        // A user with a mobile number and mobile check on, and nothing else, gets only the phone
        // row.
        val (dialog, submitted) = verifyDialogOf {
            mobileNumber = "13800000002"
            setOpenMobileCheck(1)
        }
        assertEquals(View.VISIBLE, dialog.view(R.id.rl_phone_layout).visibility)
        assertEquals(View.GONE, dialog.view(R.id.rl_google_layout).visibility)
        assertEquals(View.GONE, dialog.view(R.id.rl_mail_layout).visibility)

        // Confirming while the code field is empty shows the no-mobile-code toast and hands
        // nothing on.
        dialog.click(R.id.tv_confirm)
        assertEquals(dialog.getString(R.string.toast_no_mobile_code), ShadowToast.getTextOfLatestToast())
        assertTrue(submitted.isEmpty())

        // Every row has its own field with the id et_code, so the field is looked up inside the
        // phone row's container and not on the dialog as a whole.
        dialog.view(R.id.cv_content_phone).findViewById<EditText>(R.id.et_code).setText("246810")
        dialog.click(R.id.tv_confirm)
        // The codes of rows that are not shown arrive as empty strings, not as null.
        assertEquals(listOf(listOf<String?>("246810", "", "")), submitted)
    }

    @Test
    fun verificationWithGoogleOnShowsItsRowAndHandsOnTheGoogleAndMailCodes() {
        // This user has an email and google on but no mobile check, so both the google row and the
        // mail row are shown.
        val (dialog, submitted) = verifyDialogOf {
            email = "user@mail.example"
            googleStatus = 1
        }
        assertTrue(dialog.view(R.id.cv_content_google).isShown)
        assertTrue(dialog.view(R.id.cv_content_mail).isShown)

        dialog.view(R.id.cv_content_google).findViewById<EditText>(R.id.et_code).setText("135790")
        dialog.view(R.id.cv_content_mail).findViewById<EditText>(R.id.et_code).setText("864202")
        dialog.click(R.id.tv_confirm)
        // The order is sms, email, google. The google code therefore comes last although its field
        // was filled first, and the hidden phone row gives an empty string.
        assertEquals(listOf(listOf<String?>("", "864202", "135790")), submitted)
    }

    @Test
    fun thePasswordDialogHandsOnWhatIsTypedAndTellsOfACancel() {
        val main = launchMain()
        val told = mutableListOf<String>()
        val listener = object : DialogHelper.OnPasswordConfirmListener {
            override fun onConfirm(content: String) {
                told += "confirm $content"
            }

            override fun onCancel() {
                told += "cancel"
            }
        }
        val dialog = DialogHelper.showInputDialog(main, "Security check", listener, "Login password")
        assertEquals("Security check", (dialog.view(R.id.tv_title) as TextView).text.toString())
        val field = (dialog.view(R.id.et_pwd_hint) as PwdSettingView).editText
        assertEquals("Login password", field.hint.toString())
        // The confirm control is a CommonlyUsedButton, so its label is read through content rather
        // than through a TextView's text.
        assertEquals(main.getString(R.string.common_text_btnConfirm), (dialog.view(R.id.tv_confirm) as CommonlyUsedButton).content)

        // With the password empty, confirm shows the input-password toast and the listener hears
        // nothing.
        dialog.click(R.id.tv_confirm)
        assertEquals(main.getString(R.string.register_tip_inputPassword), ShadowToast.getTextOfLatestToast())
        assertTrue(told.isEmpty())

        field.setText("Pa55word")
        dialog.click(R.id.tv_confirm)
        // The typed text reaches onConfirm as it is.
        assertEquals(listOf("confirm Pa55word"), told)

        // Cancel adds its own entry after the earlier confirm and dismisses the dialog.
        dialog.click(R.id.tv_security_cancel)
        assertEquals(listOf("confirm Pa55word", "cancel"), told)
        assertFalse(dialog.isOpen())
    }

    @Test
    fun aChoiceHandsThePickedOptionOn() {
        val main = launchMain()
        val options = arrayListOf("Green rises", "Red rises")
        var picked: String? = null
        // Index 1 is the current choice, and the test checks that its row is coloured main_blue.
        val dialog = DialogHelper.showChoice(main, options, 1, object : DialogHelper.ChoiceListener {
            override fun onChoice(data: ArrayList<String>, index: Int) {
                picked = data[index]
            }
        })
        val list = dialog.view(R.id.rv_resolution) as RecyclerView
        // The list is measured and laid out by hand so the RecyclerView creates its rows. Without
        // this layout pass childCount stays at 0.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) as TextView }
        assertEquals(options, rows.map { it.text.toString() })
        assertEquals(main.getColor(R.color.main_blue), rows[1].currentTextColor)
        assertNull(picked)
        // Clicking the first row hands the whole option list and index 0 to onChoice, and the
        // listener picks the text out of them.
        rows[0].performClick()
        assertEquals("Green rises", picked)
    }
}
