/*
 * Shows the splash layout, then opens the next screen after a delay. If the stored app setting
 * already marks the live version it waits 2000 ms; otherwise AppSettingViewModel loads the
 * setting, which is saved and sets the API client's host before a 500 ms wait, and a loading error
 * waits 2000 ms. The shared Handler holds the pending start so onDestroy can cancel it.
 */
package uk.co.privazo.privazo.ui.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.appversion.AppSettingViewModel
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.retrofit.ApiClient
import uk.co.privazo.privazo.ui.profile.StartControllerActivity

class SplashActivity : AppCompatActivity() {

    private lateinit var mAppVersionViewModel: AppSettingViewModel
    private val mHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        onCheckLiveVersion()
    }

    private fun onCheckLiveVersion() {
        val appSetting = UserUtils.getSettingApp(this)
        // A null stored setting is not equal to true, so a first launch with nothing saved takes
        // the loading branch.
        if (appSetting?.isUsingLiveVersion == true) {
            onHandlerStartApp()
        } else {
            //loading app version
            mAppVersionViewModel =
                ViewModelProviders.of(this).get(AppSettingViewModel::class.java)
            mAppVersionViewModel.getAppSetting()
            // The load starts before the observers attach; LiveData still gives a new observer its
            // current value once the activity is active, so a result that arrives first is not
            // lost.
            mAppVersionViewModel.appSetting.observe(this, Observer { setting ->
                setting?.let {
                    UserUtils.saveSettingApp(this, it)
                }

                // A null setting still reaches this line and leaves the client on the fallback
                // host.
                ApiClient.getInstance().apiConfig.hostApi =
                    setting?.hostApi ?: "https://app.example/"
                onHandlerStartApp(500)
            })

            mAppVersionViewModel.errorCheckSetting.observe(this, Observer {
                onHandlerStartApp(2000)
            })
        }
    }

    private fun onHandlerStartApp(delay: Long = 2000) {
        // Handler() binds to the looper of the thread that built this activity, the main thread,
        // so the activity is started on the UI thread.
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                // Login is checked when the delay ends, not when the splash opened, and picks
                // StartControllerActivity or MainActivity.
                if (!UserUtils.isLogin(this@SplashActivity)) {
                    startActivity(
                        Intent(
                            this@SplashActivity,
                            StartControllerActivity::class.java
                        )
                    )
                } else {
                    startActivity(
                        Intent(
                            this@SplashActivity,
                            MainActivity::class.java
                        )
                    )
                }
                this@SplashActivity.overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
                // Finishing takes the splash off the back stack, so Back from the next screen does
                // not return here.
                this@SplashActivity.finish()

            }
        }, delay)
    }

    override fun onDestroy() {
        // A splash left before its delay ends starts no screen.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
