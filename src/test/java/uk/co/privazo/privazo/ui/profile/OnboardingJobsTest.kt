/*
 * Walks the steps that follow sign-up. UpdateProfileActivity fills in missing profile details,
 * SubjectSelectionActivity picks subjects through an exam-board dialog, SubjectsPagerActivity sets
 * a goal per subject, and MotivationActivity leads on to MainActivity. Subjects pass between
 * screens as a Gson JSON list in the SUBJECTS extra, which aLevelSubjects writes and subjects
 * reads. Outcomes are checked against what the server stores, read through ProfileRepository and
 * ApiClient. Some tests recreate the activity partway through to check that picks and open dialogs
 * survive.
 */
package uk.co.privazo.privazo.ui.profile

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.LoginResponse
import uk.co.privazo.privazo.model.objects.ProfileBuilder
import uk.co.privazo.privazo.model.objects.Qualification
import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.model.objects.User
import uk.co.privazo.privazo.model.profile.ProfileRepository
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.retrofit.ApiClient
import uk.co.privazo.privazo.ui.JourneyTest
import uk.co.privazo.privazo.ui.main.MainActivity
import uk.co.privazo.privazo.ui.profile.goals.CardSubjectFragment
import uk.co.privazo.privazo.ui.profile.goals.SubjectsPagerActivity
import uk.co.privazo.privazo.ui.profile.motivations.MotivationActivity
import uk.co.privazo.privazo.ui.profile.signin.SignInActivity
import uk.co.privazo.privazo.ui.profile.signup.SignUpActivity
import uk.co.privazo.privazo.ui.profile.signup.UpdateProfileActivity
import uk.co.privazo.privazo.ui.profile.subject.SubjectSelectionActivity

/** After sign-up: finishing the profile, choosing subjects, a weekly goal for each, a motivation. */
class OnboardingJobsTest : JourneyTest() {

    /**
     * Shared by the profile test for sign-up, profile fetch and login.
     */
    private val repository = ProfileRepository()

    @Test
    fun theProfileIsFinishedAfterASignInAndAfterAFacebookSignUp() {
        // This account is built with no year, so signing in is expected to route to
        // UpdateProfileActivity first.
        val missingYear = ProfileBuilder.Builder().email("una@privazo.example").name("Una").password("password22")
            .user_type("student").university("Low School").build()
        call<LoginResponse> { repository.signUp(missingYear, it) }
        val signIn = open(SignInActivity::class.java)
        type(signIn, R.id.edtEmail, "una@privazo.example")
        type(signIn, R.id.edtPassword, "password22")
        tap(signIn, R.id.btnSignIn)
        // For an account that signed in, finishing the profile leads to MainActivity.
        finishProfile(follow(signIn, UpdateProfileActivity::class.java), MainActivity::class.java)
        // Year dialog item 5, picked in finishProfile, is read back here as "Year 12".
        assertEquals("Year 12", call<User> { repository.getProfile(UserUtils.getToken(context), it) }.value?.year)

        withAccount("facebook", "fb-6|fin@privazo.example|Fin") {
            val signUp = open(SignUpActivity::class.java, Intent().putExtra("USER_TYPE", "student"))
            // The Facebook sign-up also lands on the profile form. After submit it shows a dialog
            // first and then goes to SubjectSelectionActivity, hence created is true.
            tap(signUp, R.id.btnSignupFb)
            answerSignIn(signUp)
            val update = follow(signUp, UpdateProfileActivity::class.java)
            // The Facebook profile id is handed to the form in FB_PROFILE_ID.
            assertEquals("fb-6", update.intent.getStringExtra("FB_PROFILE_ID"))
            finishProfile(update, SubjectSelectionActivity::class.java, true)
        }
        // Logging in with that id alone returns the user carrying the school and year typed into
        // the form.
        val user = call<LoginResponse> { repository.login("fb-6", it) }.value!!.user!!
        assertEquals(listOf("fin@privazo.example", "student", "Hill School", "Year 12"),
            listOf(user.email, user.profile?.userType, user.profile?.university, user.profile?.year))
    }

    /**
     * Types a school, picks year item 5 and submits. When created is true, the dialog shown after
     * the account is made is dismissed before the next screen is checked.
     */
    private fun finishProfile(update: UpdateProfileActivity, next: Class<*>, created: Boolean = false) {
        type(update, R.id.edtSchool, "Hill School")
        tap(update, R.id.tvYear)
        // The tvYear tap opens a list dialog, which getLatestAlertDialog returns so its item can
        // be clicked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5)
        tap(update, R.id.btnSignup)
        if (created) dialogOk()
        started(update, next)
    }

    /**
     * A grid tap opens the board dialog, and picking a board adds the subject. Tapping a picked
     * row again removes it, so the count goes from 2 to 1 and only Maths with Edexcel reaches the
     * goals screen.
     */
    @Test
    fun subjectsArePickedByExamBoardThenGoToTheGoals() {
        signUp()
        val selection = open(SubjectSelectionActivity::class.java)
        val grid = selection.findViewById<RecyclerView>(R.id.recyclerSelectSubject)
        // A-level first: Biology (AQA), then Maths (AQA, Edexcel).
        pickBoard(selection, grid, 1, 1)
        pickBoard(selection, grid, 0, 0)
        assertEquals("2", selection.findViewById<TextView>(R.id.tvCountSubjects).text)
        // Row 0 is Biology, already picked, so this tap drops it rather than opening the dialog.
        tapRow(grid, 0)
        assertEquals("1", selection.findViewById<TextView>(R.id.tvCountSubjects).text)
        assertEquals(View.VISIBLE, selection.findViewById<View>(R.id.rlNext).visibility)

        tap(selection, R.id.btnToGoals)
        val goals = started(selection, SubjectsPagerActivity::class.java)
        // Each subject carries its chosen board to the goals screen inside SUBJECTS.
        assertEquals(listOf("Edexcel"), subjects(goals).map { it.examboard })
    }

    /**
     * Recreates twice. The first time follows a pick and checks that the count and the Next bar
     * survive. The second happens while the board dialog is open and checks that the restored
     * dialog still adds to the restored selection.
     */
    @Test
    fun theSelectionAndTheBoardPickerOutliveARecreatedScreen() {
        signUp()
        val screen = Robolectric.buildActivity(SubjectSelectionActivity::class.java, Intent(context, SubjectSelectionActivity::class.java)).setup()
        idle()
        pickBoard(screen.get(), screen.get().findViewById(R.id.recyclerSelectSubject), 1, 1)
        // recreate() returns the controller and get() the new instance, so the old selection
        // reference would point at the destroyed screen.
        var selection = screen.recreate().get()
        idle()
        assertEquals(View.VISIBLE, selection.findViewById<View>(R.id.rlNext).visibility)
        assertEquals("1", selection.findViewById<TextView>(R.id.tvCountSubjects).text)

        tapRow(selection.findViewById(R.id.recyclerSelectSubject), 0)
        selection = screen.recreate().get()
        idle()
        // last() rather than single() tolerates other dialog fragments still registered with the
        // manager.
        val dialog = selection.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        tapRow(dialog.requireView().findViewById(R.id.recyclerExamBoard), 0)
        // A count of 2 is the subject restored from before the first recreate plus the one picked
        // in the restored dialog.
        assertEquals("2", selection.findViewById<TextView>(R.id.tvCountSubjects).text)
    }

    private fun pickBoard(selection: SubjectSelectionActivity, grid: RecyclerView, row: Int, board: Int) {
        tapRow(grid, row)
        val dialog = selection.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        tapRow(dialog.requireView().findViewById(R.id.recyclerExamBoard), board)
    }

    /**
     * Reads the SUBJECTS extra back as a list of Subject in the same Gson form that aLevelSubjects
     * writes.
     */
    private fun subjects(intent: Intent): List<Subject> =
        Gson().fromJson(intent.getStringExtra("SUBJECTS"), object : TypeToken<List<Subject>>() {}.type)

    /**
     * Only the first of two subjects gets a goal. Continuing warns about the missing goal and then
     * still opens MotivationActivity, so subject 3 is stored with no goal.
     */
    @Test
    fun aGoalIsSetForOneSubjectAndTheOtherIsLeftAfterConfirming() {
        signUp()
        // Qualification 0 from the server is the A-level list, and its subjects with ids 1 and 3
        // are sent to the pager.
        val aLevel = call<List<Qualification>> { ApiClient.getInstance().apiService.qualifications.enqueue(it) }.value!![0]
        val chosen = aLevel.subjects.filter { it.id == 1 || it.id == 3 }
        val pager = open(SubjectsPagerActivity::class.java, Intent().putExtra("SUBJECTS", Gson().toJson(chosen)))
        val firstCard = pager.supportFragmentManager.fragments.filterIsInstance<CardSubjectFragment>()
            .first { it.requireArguments().getInt("SUBJECT_POSITION") == 0 }
        // Picking a goal on the first card moves the pager to page 1, and the button label changes
        // to "Let's go".
        tapRow(firstCard.requireView().findViewById(R.id.recyclerGoal), 1)
        assertEquals(1, pager.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPagerGoals).currentItem)
        assertEquals("Let's go", pager.findViewById<TextView>(R.id.tvSkip).text)

        tap(pager, R.id.llSkip)
        assertEquals("Please pick a goal for each subject.", dialogOk(2000))
        started(pager, MotivationActivity::class.java)
        val mine = call<List<Subject>> { ApiClient.getInstance().apiService.mySubjects.enqueue(it) }.value!!
        // Goal row 1 is stored as "Ambitious", and subject 3 has a null goal.
        assertEquals(mapOf(1 to "Ambitious", 3 to null), mine.associate { it.id to it.goal?.name })
    }

    private fun aLevelSubjects(vararg ids: Int): Intent {
        val aLevel = call<List<Qualification>> { ApiClient.getInstance().apiService.qualifications.enqueue(it) }.value!![0]
        return Intent(context, SubjectsPagerActivity::class.java)
            .putExtra("SUBJECTS", Gson().toJson(aLevel.subjects.filter { it.id in ids }))
    }

    /**
     * Finds the card by its SUBJECT_POSITION argument, which still works after the fragments are
     * restored by a recreate.
     */
    private fun pickGoal(pager: SubjectsPagerActivity, page: Int, row: Int) =
        tapRow(pager.supportFragmentManager.fragments.filterIsInstance<CardSubjectFragment>()
            .first { it.requireArguments().getInt("SUBJECT_POSITION") == page }.requireView().findViewById(R.id.recyclerGoal), row)

    /**
     * The goal on page 0 is picked before a recreate and the one on page 1 after it. Two quick
     * taps on llSkip must then start MotivationActivity once and store each goal.
     */
    @Test
    fun goalsOutliveARecreatedScreenAndASecondTapSendsThemOnce() {
        signUp()
        val screen = Robolectric.buildActivity(SubjectsPagerActivity::class.java, aLevelSubjects(1, 3)).setup()
        idle()
        pickGoal(screen.get(), 0, 1)
        val pager = screen.recreate().get()
        idle()
        pickGoal(pager, 1, 0)

        pager.findViewById<View>(R.id.llSkip).performClick()
        pager.findViewById<View>(R.id.llSkip).performClick()
        started(pager, MotivationActivity::class.java)
        idle()
        // A null here shows the second tap started nothing more.
        assertNull(shadowOf(pager).nextStartedActivity)
        val mine = call<List<Subject>> { ApiClient.getInstance().apiService.mySubjects.enqueue(it) }.value!!
        // Row 1 is stored as Ambitious and row 0 as Steady, so both picks survived the recreate.
        assertEquals(mapOf(1 to "Ambitious", 3 to "Steady"), mine.associate { it.id to it.goal?.name })
    }

    /**
     * No goal is picked, so the first dialog dismissed is the missing-goal warning. With the
     * server stopped, the second dialog carries the connection error.
     */
    @Test
    fun aGoalThatCannotBeSentIsToldAndTheSpinnerStops() {
        signUp()
        val pager = open(SubjectsPagerActivity::class.java, aLevelSubjects(1))
        server.stop()
        tap(pager, R.id.llSkip)
        dialogOk()
        assertTrue(dialogOk().contains("cannot connect"))
        // The loading spinner is hidden again after the failed send.
        assertEquals(View.GONE, pager.findViewById<View>(R.id.progressLoading).visibility)
    }

    /**
     * Picking motivation row 1 changes the label. llSkip then starts MainActivity as a new task
     * that clears the old one, and isShowMotivation reads false afterwards.
     */
    @Test
    fun aMotivationIsPickedThenTheMainScreenOpens() {
        signUp()
        val motivations = open(MotivationActivity::class.java)
        tapRow(motivations.findViewById(R.id.recyclerMotivations), 1)
        assertEquals("Let's go", motivations.findViewById<TextView>(R.id.tvSkip).text)
        tap(motivations, R.id.llSkip)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            started(motivations, MainActivity::class.java).flags)
        assertEquals(false, UserUtils.isShowMotivation(context))
    }
}
