/*
 * Walks the identity check under Robolectric against ExchangeServer and FaceService. The flows
 * are: the mainland face check passing and failing, the overseas upload of a name, number and two
 * photos, the senior check's recorded video, and the levels and statement screens. Camera, audio
 * and storage permissions are granted before each test. Screens that need a picture or video start
 * the camera for a result, which the tests answer themselves through receiveResult. Outcomes are
 * read both on the screens and in the user's certification at the exchange.
 */
package com.belnotix.fine.new_version.activity.personalCenter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.belnotix.fine.R
import com.belnotix.fine.closeScreens
import com.belnotix.fine.launchMain
import com.belnotix.fine.nextScreen
import com.belnotix.fine.rows
import com.belnotix.fine.signIn
import com.belnotix.fine.tap
import com.belnotix.fine.text
import com.belnotix.fine.ui.newi.main1.NewMainActivity
import com.belnotix.fine.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.exchange.ExchangeServer
import standin.exchange.Images
import standin.face.FaceService
import java.io.ByteArrayInputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IdentityCheckTest {
    @After
    fun stopScreens() = closeScreens()

    private val accounts = ExchangeServer.accounts

    @Before
    fun startExchange() {
        ExchangeServer.ensureStarted()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /** The identity check's first screen, once it knows where the user's check stands. */
    private fun chooseVerify(main: NewMainActivity = launchMain()): ChooseVerifyActivity {
        main.startActivity(Intent(main, ChooseVerifyActivity::class.java))
        val choose = main.nextScreen<ChooseVerifyActivity>()
        waitUntil { choose.findViewById<TextView>(R.id.chinese_user).text.isNotEmpty() }
        return choose
    }

    /**
     * Fills the EditText with id et_input inside a compound field view, such as the name and ID
     * number fields.
     */
    private fun View.type(text: String) = findViewById<EditText>(R.id.et_input).setText(text)

    /** Takes a photo for the view: the camera answers a small picture (40 x 30), shown once uploaded. */
    private fun RealNameCertificationActivity.takePhoto(id: Int) {
        findViewById<View>(id).tap()
        val camera = shadowOf(this).nextStartedActivityForResult
        // The reply carries a Bitmap in the "data" extra, as a camera thumbnail result does. It is
        // 40 px wide so the wait below can tell it apart from whatever the view showed before.
        shadowOf(this).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)))
        waitUntil { (findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap.width == 40 }
    }

    @Test
    fun aMainlandUserPassesTheFaceCheckAndSeesTheBasicCheckVerified() {
        val token = signIn("13900000301")
        val choose = chooseVerify()
        choose.findViewById<View>(R.id.chinese_user).tap()
        val face = choose.nextScreen<AliyunBasicCertification>()
        face.findViewById<View>(R.id.tet_name).type("Zhang San")
        face.findViewById<View>(R.id.tet_id_number).type("110101199001011234")
        face.findViewById<View>(R.id.cub_next).tap()
        // The face check starts 1500 ms after the click with the name the certify answer brings: the clock waits for it.
        waitUntil(step = Duration.ZERO) { face.realName.isNotEmpty() }
        // Once the name arrives, the face screen starts its result screen, and the test waits for
        // that start.
        waitUntil { shadowOf(face).peekNextStartedActivity() != null }
        assertEquals(VerifySuccessActivity::class.java.name, shadowOf(face).nextStartedActivity.component!!.className)
        // The exchange is polled because its certification may be updated after the result screen
        // starts. Status 2 comes with auth level 1.
        waitUntil { accounts.user(token).certification.status == 2 }
        assertEquals(1, accounts.user(token).authLevel)

        // A second pass through the chooser now leads to the status screen instead of the face
        // check, showing the name, number and ID card type sent above.
        val again = chooseVerify()
        again.findViewById<View>(R.id.chinese_user).tap()
        val status = again.nextScreen<RealNameCHinaActivity>()
        waitUntil { status.text(R.id.tx_cert) == status.getString(R.string.personal_text_verified) }
        assertEquals("Zhang San", status.text(R.id.base_name))
        assertEquals("110101199001011234", status.text(R.id.base_number))
        assertEquals(status.getString(R.string.idcard), status.text(R.id.base_type))
    }

    @Test
    fun aFaceCheckWithoutACertifyIdFails() {
        val main = launchMain()
        // No signIn precedes this test, and the face screen is entered directly rather than
        // through the chooser.
        AliyunBasicCertification.enter(main)
        val face = main.nextScreen<AliyunBasicCertification>()
        val next = face.findViewById<View>(R.id.cub_next)
        face.findViewById<View>(R.id.tet_name).type("Zhang San")
        // With the ID number still empty, the tap starts nothing. The check proceeds only once
        // both fields are filled.
        next.tap()
        assertEquals(null, shadowOf(face).peekNextStartedActivity())
        face.findViewById<View>(R.id.tet_id_number).type("110101199001011234")
        next.tap()
        waitUntil { shadowOf(face).peekNextStartedActivity() != null }
        assertEquals(VerifyFailActivity::class.java.name, shadowOf(face).nextStartedActivity.component!!.className)
        assertFalse(FaceService.check(""))
    }

    @Test
    fun anOverseasUserSendsTheirDocumentsForReview() {
        // This sign-in uses an email account, unlike the phone numbers of the mainland tests.
        val token = signIn("user302@mail.example")
        val choose = chooseVerify()
        choose.findViewById<View>(R.id.oversea_user).tap()
        val realName = choose.nextScreen<RealNameActivity>()
        assertEquals(realName.getString(R.string.otc_goto_cert), realName.text(R.id.tx_cert))
        realName.findViewById<View>(R.id.tx_cert).tap()
        val form = realName.nextScreen<RealNameCertificationActivity>()
        form.findViewById<EditText>(R.id.et_name).setText("Jane Roe")
        form.findViewById<EditText>(R.id.et_number).setText("X1234567")
        form.takePhoto(R.id.iv_front)
        form.takePhoto(R.id.iv_back)
        form.findViewById<View>(R.id.cub_submit).tap()
        // The form finishes once submitted and opens the progress screen, whose status is loaded,
        // hence the wait for pending.
        waitUntil { form.isFinishing }
        val progress = form.nextScreen<RealNameCertificaionSuccessActivity>()
        waitUntil { progress.text(R.id.tv_status) == progress.getString(R.string.noun_login_pending) }
        assertEquals("Jane Roe", progress.text(R.id.tv_name))
        val sent = accounts.user(token).certification
        // Level 1, status 1 and type 1 are stored for this upload. Both image URLs start with
        // Images.BASE_URL, so the photos were uploaded before the form was sent.
        assertEquals(listOf(1, 1, 1), listOf(sent.certifiedLevel, sent.status, sent.certifiedType))
        assertTrue(sent.idCardFrontImgUrl.startsWith(Images.BASE_URL) && sent.idCardBackImgUrl.startsWith(Images.BASE_URL))
    }

    @Test
    fun anUncheckedUserClosesTheCheckLevelsScreen() {
        signIn("13900000305")
        // created only: the level (0) is what the screen has drawn from, before any other reply
        val realName = Robolectric.buildActivity(RealNameActivity::class.java).create().get()
        // The limit line ends with 0CNY for an unchecked user. Cancel is clicked only after that,
        // and it finishes the screen at once.
        waitUntil { realName.findViewById<TextView>(R.id.base_single_max).text.endsWith("0CNY") }
        realName.findViewById<View>(R.id.cancel).performClick()
        assertTrue(realName.isFinishing)
    }

    @Test
    fun theStatementListsTheLevelsAndMarksTheUsersOwn() {
        val token = signIn("13900000304")
        val main = launchMain()
        RealNameActivity.enter(main)
        val realName = main.nextScreen<RealNameActivity>()
        // Each call opens a fresh StatementActivity, waits for its three rows, checks the
        // withdrawal limit after the colon in each row, and returns the status column.
        fun levels(): List<String> {
            realName.findViewById<View>(R.id.tx_verification_statement).tap()
            val list = realName.nextScreen<StatementActivity>().findViewById<RecyclerView>(R.id.rv_statement)
            waitUntil { list.childCount == 3 }
            assertEquals(listOf("0BTC", "5BTC", "100BTC"), list.rows(R.id.tx_withdrawal_limit).map { it.substringAfter(":").trim() })
            return list.rows(R.id.statement_status)
        }
        // The user's own row shows its number followed by "(current)", while the other rows show
        // "Lv" and their number. Before any check, the user is at level 0.
        assertEquals(listOf("0(current)", "Lv1", "Lv2"), levels())
        // The face check is passed at the exchange directly: startFaceCheck gives the id that
        // FaceService checks, and faceCheckResult settles it. The user's own row then moves to
        // level 1.
        FaceService.check(accounts.startFaceCheck(token, "Wang Wu", "110101199303031234"))
        accounts.faceCheckResult(token)
        assertEquals(listOf("Lv0", "1(current)", "Lv2"), levels())
    }

    @Test
    fun theSeniorCheckSendsTheRecordedVideo() {
        val token = signIn("13900000303")
        // The basic check is passed at the exchange first, which is what makes the senior check's
        // entry offer to start.
        FaceService.check(accounts.startFaceCheck(token, "Li Si", "110101199202021234"))
        accounts.faceCheckResult(token)
        val main = launchMain()
        RealNameActivity.enter(main)
        val realName = main.nextScreen<RealNameActivity>()
        waitUntil { realName.text(R.id.tx_advanced_cert) == realName.getString(R.string.otc_goto_cert) }
        realName.findViewById<View>(R.id.tx_advanced_cert).tap()
        val senior = realName.nextScreen<AdvanceCertificationActivity>()
        senior.findViewById<View>(R.id.record_video).tap()
        // The record button finishes the senior screen and starts RecordVideoActivity, which then
        // asks the camera for a video.
        assertTrue(senior.isFinishing)
        val record = senior.nextScreen<RecordVideoActivity>()
        val camera = shadowOf(record).nextStartedActivityForResult
        val video = Uri.parse("content://media/external/video/1")
        // The content URI is given 64 bytes so the screen can read the recorded file when
        // uploading it.
        shadowOf(record.contentResolver).registerInputStream(video, ByteArrayInputStream(ByteArray(64) { it.toByte() }))
        shadowOf(record).receiveResult(camera.intent, Activity.RESULT_OK, Intent().setData(video))
        waitUntil { record.isFinishing }
        // Recording ends by starting a new AdvanceCertificationActivity, whose VIDEOURL extra
        // holds the uploaded video's URL.
        val recorded = record.nextScreen<AdvanceCertificationActivity>()
        assertTrue(recorded.intent.getStringExtra(AdvanceCertificationActivity.VIDEOURL)!!.startsWith(Images.BASE_URL))
        // the screen sends the documents of the status it loads, so it waits for that first
        val status = AdvanceCertificationActivity::class.java.getDeclaredField("mUserVerifiedData").apply { isAccessible = true }
        waitUntil { status.get(recorded) != null }
        recorded.findViewById<View>(R.id.cub_next).tap()
        waitUntil { recorded.isFinishing }
        // At the exchange the certification is now level 2 with status 1, and the screen goes back
        // to the levels screen.
        assertEquals(listOf(2, 1), accounts.user(token).certification.let { listOf(it.certifiedLevel, it.status) })
        assertEquals(RealNameActivity::class.java.name, shadowOf(recorded).nextStartedActivity.component!!.className)
    }
}
