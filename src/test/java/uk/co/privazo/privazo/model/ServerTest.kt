package uk.co.privazo.privazo.model

import android.content.Context
import android.os.Looper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import server.StubServer
import uk.co.privazo.privazo.model.objects.LoginResponse
import uk.co.privazo.privazo.model.objects.ProfileBuilder
import uk.co.privazo.privazo.model.profile.ProfileRepository
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.retrofit.ApiCallback
import uk.co.privazo.privazo.model.retrofit.ApiError
import uk.co.privazo.privazo.model.retrofit.HostInterceptor

/**
 * Runs the stand-in server (stubs/server) in-process on a free port, points the app at it through
 * the privazo.server setting, and waits on the app's own calls to it while the main looper, where
 * the app's callbacks run, turns.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ServerTest {

    protected lateinit var server: StubServer
    protected val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StubServer.start(0)
        System.setProperty(HostInterceptor.SERVER_PROPERTY, server.url())
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(HostInterceptor.SERVER_PROPERTY)
    }

    class Outcome<T>(val value: T?, val error: ApiError?)

    /** Starts a call that answers through an ApiCallback and returns what it answered. */
    protected fun <T> call(start: (ApiCallback<T>) -> Unit): Outcome<T> {
        var outcome: Outcome<T>? = null
        start(object : ApiCallback<T>() {
            override fun success(value: T?) {
                outcome = Outcome(value, null)
            }

            override fun failure(error: ApiError?) {
                outcome = Outcome(null, error)
            }
        })
        waitFor { outcome != null }
        return outcome!!
    }

    /** Runs a suspend call off the main thread and returns its result. */
    protected fun <T> await(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        waitFor { job.isCompleted }
        return runBlocking { job.await() }
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no answer from the server" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(2)
        }
    }

    /** Signs in through the app's repository and keeps the token as the app does. */
    protected fun signIn(email: String = "sam@privazo.example", password: String = "password1"): LoginResponse {
        val login = call<LoginResponse> { ProfileRepository().login(email, password, it) }.value!!
        UserUtils.saveToken(context, login.token)
        return login
    }

    /** A new student account, signed in. */
    protected fun signUp(email: String = "new@privazo.example"): LoginResponse {
        val builder = ProfileBuilder.Builder().email(email).name("Nia New").password("password22")
            .user_type("student").university("Low School").year("Year 13").build()
        val login = call<LoginResponse> { ProfileRepository().signUp(builder, it) }.value!!
        UserUtils.saveToken(context, login.token)
        return login
    }
}
