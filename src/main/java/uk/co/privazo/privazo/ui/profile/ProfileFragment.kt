/*
 * Shows the signed-in user's account and lets them edit it: name, school, year and referral,
 * email, password and avatar, plus logout and account deletion. Button clicks check input locally,
 * show a spinner and call ProfileViewModel. Results come back through the OnProfileViewListener
 * callbacks below, which hide the spinners and disable the matching save button. The fragment
 * registers itself as that listener in onCreate. Avatar changes pass a Dexter permission check,
 * then open an external gallery or camera activity. onActivityResult tells the two apart by
 * request code 0 or 1, turns the image into a file and uploads it. The order matters: onCreate
 * creates the view model and requests the profile, onActivityCreated subscribes the observers, and
 * onViewCreated wires the clicks and the text watchers that enable the save buttons.
 */
package uk.co.privazo.privazo.ui.profile

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import java.io.File

import kotlinx.android.synthetic.main.fragment_profile.*

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Profile
import uk.co.privazo.privazo.model.objects.ProfileBuilder
import uk.co.privazo.privazo.model.objects.User
import uk.co.privazo.privazo.model.objects.UserBuilder
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.tracking.AppTracking
import uk.co.privazo.privazo.model.tracking.DripObject
import uk.co.privazo.privazo.model.tracking.PropertiesDeleteAccount
import uk.co.privazo.privazo.model.tracking.PropertiesUpdateUserInformation
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.common.DialogUtils
import uk.co.privazo.privazo.ui.common.isEmailFormat
import uk.co.privazo.privazo.ui.common.isPasswordValidate
import uk.co.privazo.privazo.ui.common.onTextChanged
import uk.co.privazo.privazo.ui.common.ResourceUtil
import uk.co.privazo.privazo.ui.common.glide.GlideApp
import uk.co.privazo.privazo.ui.main.SplashActivity

/**
 * The fragment is its own click listener for every action button and its own listener for the view
 * model's results.
 */
class ProfileFragment : BaseFragment(), OnProfileViewListener, View.OnClickListener {

    /**
     * This is assigned in onCreate, so no click or callback can reach it before then.
     */
    private lateinit var mProfileViewModel: ProfileViewModel

    /**
     * This holds the camera output path. It is overwritten when a capture file is prepared and
     * read back under request code 1. It lives only in this instance and is not written to saved
     * state.
     */
    private var photoFilePath: String = "badge.jpg"

    /**
     * Work is chosen by the clicked view's id; a null view or an unlisted id does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnSaveProfile -> {
                progressBarLoading.visibility = View.VISIBLE
                // Only university, year and referral are set on the profile sent for saving.
                val profile = ProfileBuilder.Builder()
                        .university(edtSchool.text.toString())
                        .year(tvYear.text.toString())
                        .referral(edtReferral.text.toString())
                        .build()
                // The user object sent alongside carries only the edited name.
                val user = UserBuilder.Builder()
                        .name(edtName.text.toString())
                        .build()
                mProfileViewModel.updateMyProfile(user, profile)
            }
            R.id.btnSaveEmail -> {
                val newMail = edtNewEmail.text.toString()
                val confirmNewMail = edtConfirmNewEmail.text.toString()
                // The format check runs before the match check, so a malformed address gets the
                // format message even when the two fields also differ.
                if (!newMail.isEmailFormat() || !confirmNewMail.isEmailFormat()) {
                    context?.let {
                        DialogUtils.showAlertDialogConfirm(it, getString(R.string.error_name), getString(R.string.email_not_validate_message), null)
                    }
                    // Returning here leaves the spinner hidden and sends no request.
                    return
                }
                if (!TextUtils.equals(newMail, confirmNewMail)) {
                    context?.let {
                        DialogUtils.showAlertDialogConfirm(it, getString(R.string.error_name), getString(R.string.email_not_match_message), null)
                    }
                    return
                }
                progressBarLoading.visibility = View.VISIBLE
                mProfileViewModel.updateMyEmail(newMail)
            }
            R.id.btnSavePassword -> {
                val currentPW = edtCurrentPassword.text.toString()
                val newPW = edtNewPassword.text.toString()
                val confirmNewPW = edtConfirmNewPassword.text.toString()
                // Only the new password and its confirmation go through isPasswordValidate. The
                // current password is only required to be non-blank by the text watcher.
                if (!newPW.isPasswordValidate() || !confirmNewPW.isPasswordValidate()) {
                    context?.let {
                        DialogUtils.showAlertDialogConfirm(it, getString(R.string.error_name), getString(R.string.password_not_validate_message), null)
                    }
                    return
                }
                if (!TextUtils.equals(newPW, confirmNewPW)) {
                    context?.let {
                        DialogUtils.showAlertDialogConfirm(it, getString(R.string.error_name), getString(R.string.password_not_match_message), null)
                    }
                    return
                }
                progressBarLoading.visibility = View.VISIBLE
                // The confirmation stays local; only the current and the new password go to the
                // view model.
                mProfileViewModel.updateMyPassword(currentPW, newPW)
            }
            R.id.btnLogout -> {
                context?.let {
                    // Logout happens only through the dialog's confirm callback; dismissing the
                    // dialog changes nothing.
                    DialogUtils.showAlertDialog(it, null, getString(R.string.logout_title), object : DialogUtils.OnListener {
                        override fun onConfirmClick() {
                            onLogout()
                        }
                    })
                }
            }
            R.id.btnRemoveAccount -> {
                context?.let {
                    val message = getString(R.string.remove_account_message)
                    // The spinner and the delete request both wait for confirmation, so cancelling
                    // leaves the screen untouched.
                    DialogUtils.showAlertDialog(it, null, message, object : DialogUtils.OnListener {
                        override fun onConfirmClick() {
                            progressBarLoading.visibility = View.VISIBLE
                            mProfileViewModel.deleteMyAccount()
                        }
                    })
                }
            }
            R.id.tvChangeAvatar -> {
                AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.change_avatar_title))
                        .setItems(R.array.change_image_array, DialogInterface.OnClickListener { dialog, which ->
                            when (which) {
                                // The which index follows the item order of
                                // R.array.change_image_array (0 opens the gallery, 1 the camera).
                                // Reordering that array means changing this mapping.
                                0 -> changeAvatarFromGallery()
                                1 -> changeAvatarFromCamera()
                            }
                            dialog.dismiss()
                        })
                        .create()
                        .show()
            }
        }
    }

    /**
     * The camera capture starts only after CAMERA permission is granted.
     */
    private fun changeAvatarFromCamera() {
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse) {
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // The returned file, if any, becomes the place the camera app writes its
                        // image.
                        val photoFile: File? = context?.let { ResourceUtil.getPhotoFileUri(it) }
                        // The path is recorded so onActivityResult can decode the same file under
                        // request code 1.
                        photoFile?.let { photoFilePath = it.absolutePath }
                        // FileProvider.getUriForFile turns the file into a content Uri another app
                        // can write to. It needs a provider declared with this authority whose
                        // paths cover the file, and otherwise throws.
                        val fileProvider = if (context != null && photoFile != null) FileProvider.getUriForFile(context!!, "uk.co.privazo.privazo", photoFile) else null
                        // With EXTRA_OUTPUT set, the camera app writes the full-size image to that
                        // Uri instead of returning it in the result Intent.
                        if (fileProvider != null) {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider)
                        }
                        // resolveActivity is null when no app handles image capture, and then
                        // nothing is launched.
                        if (intent.resolveActivity(requireActivity().packageManager) != null) {
                            // Request code 1 selects the camera branch in onActivityResult.
                            startActivityForResult(intent, 1)
                        }
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse) {
                        // Only a permanent denial sends the user to settings; an ordinary denial
                        // ends silently.
                        if (response.isPermanentlyDenied) {
                            context?.let {
                                DialogUtils.showSettingsPermission(it)
                            }
                        }
                    }

                    // No rationale is shown and the token is left unused.
                    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
                    }
                })
                .check()
    }

    /**
     * The gallery pick starts only after READ_EXTERNAL_STORAGE permission is granted.
     */
    private fun changeAvatarFromGallery() {
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                            type = "image/*"
                        }
                        // Request code 0 selects the gallery branch in onActivityResult.
                        startActivityForResult(intent, 0)
                    }

                    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                        // This listener's response parameter is nullable, so it is checked before
                        // isPermanentlyDenied is read.
                        if (response != null && response.isPermanentlyDenied) {
                            context?.let {
                                DialogUtils.showSettingsPermission(it)
                            }
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
                    }

                })
                .check()
    }

    /**
     * A cancelled or failed pick returns before any spinner is shown, so the avatar state stays as
     * it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            0 -> {
                // The avatar spinner appears first; onAvatarChange, or a failed load or upload,
                // hides it again.
                progressBarLoadingAvatar.visibility = View.VISIBLE
                // The first load shows the picked image in imgAvatar at once. The second load
                // below decodes the same Uri into a bitmap for upload.
                GlideApp.with(this)
                        .load(data?.data)
                        .circleCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imgAvatar)
                // The bitmap target is not bound to a view, so it only hands the decoded image to
                // the file-and-upload step.
                GlideApp.with(this)
                        .asBitmap()
                        .load(data?.data)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                context?.let {
                                    // The image is written under the name from
                                    // R.string.badge_image_name, and the upload is made only when
                                    // a file comes back.
                                    val file = ResourceUtil.getFileImage(it, resource, getString(R.string.badge_image_name))
                                    if (file != null) {
                                        mProfileViewModel.uploadAvatar(file)
                                    }
                                }
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                // A failed decode hides the avatar spinner, because no upload will
                                // follow.
                                progressBarLoadingAvatar.visibility = View.GONE
                            }
                        })
            }
            1 -> {
                progressBarLoadingAvatar.visibility = View.VISIBLE
                // The full image is decoded from the path stored when the capture was prepared.
                val takenImage = BitmapFactory.decodeFile(File(photoFilePath).absolutePath)
                context?.let {
                    // The decoded bitmap is written and uploaded the same way as a gallery pick.
                    val file = ResourceUtil.getFileImage(it, takenImage, getString(R.string.badge_image_name))
                    if (file != null) {
                        mProfileViewModel.uploadAvatar(file)
                    }
                }
                // The captured bitmap is shown with both Glide caches skipped, so a new capture is
                // not replaced by a cached image.
                GlideApp.with(this)
                        .load(takenImage)
                        .placeholder(R.drawable.img_avatar_placeholder)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .circleCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imgAvatar)
            }
        }
    }

    /**
     * The new path is ignored, because imgAvatar already shows the local image; only the spinner
     * is hidden.
     */
    override fun onAvatarChange(pathImage: String) {
        progressBarLoadingAvatar.visibility = View.GONE
    }

    /**
     * Loading a profile disables Save, since the fields now hold the stored values.
     */
    override fun onProfileLoaded(user: User) {
        progressBarLoading.visibility = View.GONE
        btnSaveProfile.isEnabled = false

        edtName.setText(user.name)
        // profile can be null; setText(null) on an EditText shows empty text.
        edtSchool.setText(user.profile?.university)
        tvYear.text = user.profile?.year
        edtReferral.setText(user.profile?.referral)

        tvCurrentMail.text = user.email

        // Both caches are skipped, so each load fetches the picture again and a newly uploaded
        // avatar at the same URL is not served stale.
        GlideApp.with(this)
                .load(user.profile?.picture)
                .placeholder(R.drawable.ic_logo_profile)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .circleCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imgAvatar)
    }

    /**
     * The email shown is the one returned by the server, not the text typed in.
     */
    override fun onEmailUpdateSuccess(user: User) {
        tvCurrentMail.text = user.email
        Toast.makeText(context, getString(R.string.update_success_message), Toast.LENGTH_SHORT).show()
        progressBarLoading.visibility = View.GONE
        // The email fields keep their text; typing in them enables the button again.
        btnSaveEmail.isEnabled = false
    }

    override fun onPasswordUpdateSuccess(user: User) {
        Toast.makeText(context, getString(R.string.update_success_message), Toast.LENGTH_SHORT).show()
        progressBarLoading.visibility = View.GONE
        btnSavePassword.isEnabled = false
    }

    /**
     * A successful profile save also sends a tracking event built from the returned profile.
     */
    override fun onProfileUpdateSuccess(profile: Profile) {
        Toast.makeText(context, getString(R.string.update_success_message), Toast.LENGTH_SHORT).show()
        progressBarLoading.visibility = View.GONE
        btnSaveProfile.isEnabled = false

        val properties = PropertiesUpdateUserInformation().apply {
            userType = profile.userType
            school = profile.university
            year = profile.year
            position = profile.degree
        }
        // The event email comes from the stored user and can be null when no context or no stored
        // user exists.
        val user = context?.let { UserUtils.getUser(it) }
        AppTracking.trackingDrip(DripObject(user?.email, properties.action, properties))
    }

    /**
     * This failure callback is shared by the profile, email, password, delete and avatar upload
     * requests, and it hides both spinners.
     */
    override fun onUpdateFailure(message: String) {
        progressBarLoading.visibility = View.GONE
        progressBarLoadingAvatar.visibility = View.GONE
        context?.let { DialogUtils.showAlertDialogConfirm(it, getString(R.string.error_name), message, null) }
    }

    /**
     * The stored user is read for tracking before onLogout clears the stored data, so this order
     * must be kept.
     */
    override fun onMyAccountDeleteSuccess() {
        progressBarLoading.visibility = View.GONE
        context?.let {
            val user = UserUtils.getUser(it)
            val properties = PropertiesDeleteAccount().apply {
                id = user?.id
                email = user?.email
                name = user?.name
            }
            AppTracking.trackingDrip(DripObject(properties.email, properties.action, properties))

            val message = getString(R.string.message_account_removed)
            // Logout runs only after the user confirms the account-removed message.
            DialogUtils.showAlertDialogConfirm(it, null, message, object : DialogUtils.OnListener {
                override fun onConfirmClick() {
                    onLogout()
                }
            })
        }
    }

    /**
     * This sets up the view model and requests the profile before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment, so a recreated
        // fragment gets the same instance back. The listener is reassigned on the next line so
        // callbacks reach the current fragment, and getMyProfile runs again on each onCreate.
        mProfileViewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)
        mProfileViewModel.onProfileViewListener = this

        // The profile is requested with the stored token, which is empty when none is stored.
        context?.let { context ->
            UserUtils.getToken(context).let { token -> mProfileViewModel.getMyProfile(token) }
        }
    }

    /**
     * Both observers subscribe with this fragment; this runs after onCreate, when the view model
     * exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mProfileViewModel.subscribeProfileObserve(this)
        mProfileViewModel.subscribeMyProfileUpdateObserve(this)
    }

    /**
     * attachToRoot is false because the fragment manager adds the view to its container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    /**
     * The synthetic view references only resolve once the view exists, which is why listeners are
     * wired here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnLogout.setOnClickListener(this)
        btnSaveProfile.setOnClickListener(this)
        btnSaveEmail.setOnClickListener(this)
        btnSavePassword.setOnClickListener(this)
        btnRemoveAccount.setOnClickListener(this)
        tvChangeAvatar.setOnClickListener(this)
        onHandlerFieldsChanged()
    }

    /**
     * Each watcher recomputes one save button's enabled state from the current field values.
     */
    private fun onHandlerFieldsChanged() {
        tvYear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                context?.let { context ->
                    DialogUtils.showDialogYearPicker(context, object : DialogUtils.OnYearListener {
                        override fun onYear(year: String) {
                            tvYear.text = year
                            // The picked year is passed directly along with the other three
                            // fields, so Save reflects the new value at once.
                            btnSaveProfile.isEnabled = mProfileViewModel.isEditedUser(edtName.text.toString(), edtSchool.text.toString(), year, edtReferral.text.toString())
                        }
                    })
                }
            }
        })

        // Any of the three profile text fields recomputes the button through isEditedUser with all
        // four values.
        edtName.onTextChanged {
            btnSaveProfile.isEnabled = mProfileViewModel.isEditedUser(edtName.text.toString(), edtSchool.text.toString(), tvYear.text.toString(), edtReferral.text.toString())
        }
        edtSchool.onTextChanged {
            btnSaveProfile.isEnabled = mProfileViewModel.isEditedUser(edtName.text.toString(), edtSchool.text.toString(), tvYear.text.toString(), edtReferral.text.toString())
        }
        edtReferral.onTextChanged {
            btnSaveProfile.isEnabled = mProfileViewModel.isEditedUser(edtName.text.toString(), edtSchool.text.toString(), tvYear.text.toString(), edtReferral.text.toString())
        }

        edtNewEmail.onTextChanged {
            // Email Save needs both fields to be non-blank (whitespace counts as blank); the
            // format is checked only on click.
            btnSaveEmail.isEnabled = edtNewEmail.text.isNotBlank() && edtConfirmNewEmail.text.isNotBlank()
        }
        edtConfirmNewEmail.onTextChanged {
            btnSaveEmail.isEnabled = edtNewEmail.text.isNotBlank() && edtConfirmNewEmail.text.isNotBlank()
        }

        edtNewPassword.onTextChanged {
            // Password Save needs all three password fields to be non-blank.
            btnSavePassword.isEnabled = edtNewPassword.text.isNotBlank() && edtConfirmNewPassword.text.isNotBlank() && edtCurrentPassword.text.isNotBlank()
        }
        edtConfirmNewPassword.onTextChanged {
            btnSavePassword.isEnabled = edtNewPassword.text.isNotBlank() && edtConfirmNewPassword.text.isNotBlank() && edtCurrentPassword.text.isNotBlank()
        }
        edtCurrentPassword.onTextChanged {
            btnSavePassword.isEnabled = edtNewPassword.text.isNotBlank() && edtConfirmNewPassword.text.isNotBlank() && edtCurrentPassword.text.isNotBlank()
        }
    }

    /**
     * Logout clears the stored data, finishes the activity and starts SplashActivity.
     */
    private fun onLogout() {
        context?.let {
            UserUtils.clearData(it)
            activity?.finish()
            Intent(it, SplashActivity::class.java).apply {
                // NEW_TASK with CLEAR_TASK empties the task, so Back cannot return to this screen
                // after logout.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(this)
            }
            // The push-up animations replace the default transition for finishing the activity.
            activity?.overridePendingTransition(R.transition.push_up_in, R.transition.push_up_out)
        }
    }

    /**
     * This only calls through to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
