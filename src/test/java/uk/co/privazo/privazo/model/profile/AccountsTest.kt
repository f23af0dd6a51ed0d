/*
 * Runs account flows through ProfileRepository and AuthRepository against a server started fresh
 * for each test. One test signs up, changes profile, email, password and photo, and checks that
 * they persist. Another signs up and in with Google and Facebook ids. A third collects the
 * refusals, ending with deleting the account. signUp and signIn from ServerTest save the returned
 * token, and later calls on the same context are authorised by it.
 */
package uk.co.privazo.privazo.model.profile

import java.io.File

import kotlinx.coroutines.flow.toList

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

import uk.co.privazo.privazo.model.Result
import uk.co.privazo.privazo.model.ServerTest
import uk.co.privazo.privazo.model.objects.LoginResponse
import uk.co.privazo.privazo.model.objects.Profile
import uk.co.privazo.privazo.model.objects.ProfileBuilder
import uk.co.privazo.privazo.model.objects.User
import uk.co.privazo.privazo.model.objects.UserBuilder
import uk.co.privazo.privazo.model.retrofit.ApiClient

/** Sign-up, sign-in by password or social id, and the profile changes, against the stand-in server. */
class AccountsTest : ServerTest() {

    private val repository = ProfileRepository()

    @Test
    fun aNewAccountSignsInAndItsChangesPersist() {
        // ServerTest.signUp creates a student in "Year 13" and saves the token. That same token is
        // used for getProfile after the email and password change.
        val token = signUp("nia@privazo.example").token
        // These updates go out in separate calls and their answers are not checked here. The
        // getProfile read further down is what confirms each change.
        call<Profile> { repository.updateProfile(ProfileBuilder.Builder().university("Bay College").build(), it) }
        call<User> { repository.updateUser(UserBuilder.Builder().email("nia@mail.example").build(), it) }
        call<User> { repository.updateUser(UserBuilder.Builder().password("newpassword").build(), it) }
        // A three-byte file in the cache directory is enough to upload. The returned profile's
        // picture address is compared with what getProfile reports.
        val photo = File(context.cacheDir, "badge.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val picture = call<Profile> { repository.uploadPhoto(photo, it) }.value!!.picture!!

        // The sign-up token still reads the profile after the email and password change, so
        // changing credentials does not invalidate it.
        val user = call<User> { repository.getProfile(token, it) }.value!!
        assertEquals("nia@mail.example", user.email)
        assertEquals("Bay College", user.profile?.university)
        // The year set at sign-up survives the profile and user updates.
        assertEquals("Year 13", user.year)
        assertEquals(picture, user.profile?.picture)
        assertTrue(picture.startsWith(server.url() + "user-badges/"))
        assertEquals("Nia New", signIn("nia@mail.example", "newpassword").user?.name)
        // The correct password passes checkPassword with no error. A wrong one gives 400, as the
        // third test shows.
        assertNull(call<Void> { repository.checkPassword("nia@mail.example", "newpassword", it) }.error)
    }

    @Test
    fun socialAccountsSignInWithTheirIds() {
        // AuthRepository returns flows. toList collects every emission, whose first is Loading and
        // last the answer.
        val auth = AuthRepository(ApiClient.getInstance().apiService)
        val google = await { auth.signUpGoogle(SigUpRequest("g@privazo.example", "Gus", "google-7")).toList() }
        assertTrue(google.first() is Result.Loading)
        assertEquals("Gus", ((google.last() as Result.Success).data.user)?.name)
        // Sign-in needs only the Google id given at sign-up. It finds the account by that id and
        // returns its email.
        val again = await { auth.signInGoogle(SigInRequest("google-7")).toList().last() } as Result.Success
        assertEquals("g@privazo.example", again.data.user?.email)

        val facebook = ProfileBuilder.Builder().profileId("fb-9").email("f@privazo.example").name("Fay").user_type("parent").build()
        call<LoginResponse> { repository.signUpFacebook(facebook, it) }
        // login with a single argument signs in by the Facebook profile id. The user type given at
        // sign-up comes back in the profile.
        assertEquals("parent", call<LoginResponse> { repository.login("fb-9", it) }.value?.user?.profile?.userType)
    }

    @Test
    fun wrongCredentialsMissingTokensAndTakenEmailsAreRefused() {
        // A wrong password gets 401 with a message fit to show the user.
        val wrong = call<LoginResponse> { repository.login("sam@privazo.example", "password2", it) }.error!!
        assertEquals(401, wrong.code)
        assertEquals("The email or password is incorrect", wrong.message)
        // An unknown Facebook id and an empty token are both refused with 401.
        assertEquals(401, call<LoginResponse> { repository.login("no-such-facebook-id", it) }.error?.code)
        assertEquals(401, call<User> { repository.getProfile("", it) }.error?.code)

        val token = signIn().token
        assertEquals(400, call<Void> { repository.checkPassword("sam@privazo.example", "password2", it) }.error?.code)
        val taken = ProfileBuilder.Builder().email("sam@privazo.example").name("Sam").password("password33").build()
        // Signing up with an email that already has an account gets 409.
        assertEquals(409, call<LoginResponse> { repository.signUp(taken, it) }.error?.code)

        // deleteMyAccount uses the saved token. Afterwards both that token and the old email and
        // password are refused with 401.
        call<Void> { repository.deleteMyAccount(it) }
        assertEquals(401, call<User> { repository.getProfile(token, it) }.error?.code)
        assertEquals(401, call<LoginResponse> { repository.login("sam@privazo.example", "password1", it) }.error?.code)
    }
}
