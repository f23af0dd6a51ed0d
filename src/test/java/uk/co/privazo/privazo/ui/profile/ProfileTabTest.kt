/*
 * Covers the profile tab of the main screen against the test server. It loads and saves the
 * details, email and password, changes the avatar from the gallery and then the camera, fails an
 * upload, logs out and deletes the account. profileTab saves the signed-in user before opening
 * MainActivity, so each test starts on the tab as that user. server() reads the profile back with
 * the saved token to check what actually reached the server. chooseAvatar answers by hand the
 * screens the avatar menu starts for a result.
 */
package uk.co.privazo.privazo.ui.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.LoginResponse
import uk.co.privazo.privazo.model.objects.User
import uk.co.privazo.privazo.model.profile.ProfileRepository
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.ui.JourneyTest
import uk.co.privazo.privazo.ui.common.ResourceUtil
import uk.co.privazo.privazo.ui.main.MainActivity
import uk.co.privazo.privazo.ui.main.SplashActivity

/** The profile tab of the main screen: the user's details, email, password, avatar, log-out, deletion. */
class ProfileTabTest : JourneyTest() {

    private val repository = ProfileRepository()

    /** The main screen of the signed-in seeded user, on the profile tab. */
    private fun profileTab(): MainActivity {
        // Saving the user first means MainActivity opens already signed in.
        UserUtils.saveUser(context, signIn().user)
        val main = open(MainActivity::class.java)
        tap(main, R.id.groupProfile)
        return main
    }

    /**
     * Reads with whatever token is saved at the time, so it follows the session as it changes.
     * value!! fails the test if the read gives no user.
     */
    private fun server(): User = call<User> { repository.getProfile(UserUtils.getToken(context), it) }.value!!

    @Test
    fun theDetailsLoadAndNameReferralEmailAndPasswordAreSaved() {
        val main = profileTab()
        // The four fields in order: name, school, year and current email.
        assertEquals(listOf("Sam Student", "Hill School", "Year 12", "sam@privazo.example"),
            listOf(R.id.edtName, R.id.edtSchool, R.id.tvYear, R.id.tvCurrentMail).map { main.findViewById<TextView>(it).text.toString() })

        type(main, R.id.edtName, "Sam Smith")
        type(main, R.id.edtReferral, "FRIEND1")
        tap(main, R.id.btnSaveProfile)
        assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast())
        // After a successful save the button turns off until something changes again.
        assertFalse(main.findViewById<View>(R.id.btnSaveProfile).isEnabled)
        assertEquals(listOf("Sam Smith", "FRIEND1"), server().run { listOf(name, profile?.referral) })

        type(main, R.id.edtNewEmail, "sam@mail.example")
        type(main, R.id.edtConfirmNewEmail, "sam@mail.example")
        tap(main, R.id.btnSaveEmail)
        assertEquals("sam@mail.example", main.findViewById<TextView>(R.id.tvCurrentMail).text.toString())

        type(main, R.id.edtCurrentPassword, "password1")
        type(main, R.id.edtNewPassword, "password9x")
        type(main, R.id.edtConfirmNewPassword, "password9x")
        tap(main, R.id.btnSavePassword)
        assertFalse(main.findViewById<View>(R.id.btnSavePassword).isEnabled)
        // Signing in with both the new email and the new password proves that both changes reached
        // the server.
        assertEquals("Sam Smith", signIn("sam@mail.example", "password9x").user.name)
    }

    @Test
    fun theAvatarIsChangedFromTheGalleryThenByTheCamera() {
        // Granting these up front means the avatar menu needs no permission prompt.
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Registers an app that handles ACTION_IMAGE_CAPTURE so the camera intent resolves to a
        // handler.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } })
        val main = profileTab()

        val picked = File(context.cacheDir, "picked.png").apply { outputStream().use { photo(it) } }
        chooseAvatar(main, 0) { Intent().setData(Uri.fromFile(picked)) }
        val fromGallery = until { server().profile?.picture }

        chooseAvatar(main, 1) { request ->
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.action)
            // A capture result carries its image in the file the app supplied, not in the returned
            // intent, so the photo is written there and the answer is null.
            ResourceUtil.getPhotoFileUri(context)!!.outputStream().use { photo(it) }
            null
        }
        // Passes only once the stored picture differs from the gallery one, so the camera upload
        // really replaced it.
        until { server().profile?.picture?.takeIf { it != fromGallery } }
    }

    @Test
    fun anAvatarThatCannotBeSentIsToldAndItsSpinnerStops() {
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = profileTab()
        val picked = File(context.cacheDir, "picked.png").apply { outputStream().use { photo(it) } }
        // With the server stopped, the upload below cannot connect.
        server.stop()
        chooseAvatar(main, 0) { Intent().setData(Uri.fromFile(picked)) }
        assertTrue(dialogOk().contains("cannot connect"))
        // The avatar spinner must be hidden even though the upload failed.
        assertEquals(View.GONE, main.findViewById<View>(R.id.progressBarLoadingAvatar).visibility)
    }

    /**
     * A solid 40×40 image written as PNG. PNG is lossless, so the quality value of 100 has no
     * effect.
     */
    private fun photo(out: java.io.OutputStream) =
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(0xff3366cc.toInt()) }
            .compress(Bitmap.CompressFormat.PNG, 100, out)

    /** Picks [item] of the avatar menu; the app it opens answers with [answer]. */
    private fun chooseAvatar(main: Activity, item: Int, answer: (Intent) -> Intent?) {
        tap(main, R.id.tvChangeAvatar)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item)
        idle()
        val request = shadowOf(main).nextStartedActivityForResult
        // answer gets the intent the app sent, and its return value, which may be null, becomes
        // the result data.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, answer(request.intent))
        idle()
    }

    @Test
    fun logOutThenDeleteTheAccount() {
        var main = profileTab()
        tap(main, R.id.btnLogout)
        dialogOk()
        val splash = started(main, SplashActivity::class.java)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, splash.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        // The log-out clears the task, so back cannot return to the signed-in screens.
        assertTrue(splash.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("", UserUtils.getToken(context))

        main = profileTab()
        tap(main, R.id.btnRemoveAccount)
        dialogOk()
        assertEquals("Your account has been removed.", dialogOk())
        started(main, SplashActivity::class.java)
        // After deletion, the old credentials must give a login error.
        assertNotEquals(null, call<LoginResponse> { repository.login("sam@privazo.example", "password1", it) }.error)
    }
}
