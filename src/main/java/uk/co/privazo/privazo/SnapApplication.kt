package uk.co.privazo.privazo

import android.app.Application

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector

import javax.inject.Inject

import uk.co.privazo.privazo.di.DaggerAppComponent
import uk.co.privazo.privazo.model.retrofit.ApiClient

/**
 * The application: builds the graph, which injects the activities that ask for it
 * (AndroidInjection), and gives ApiClient the context it reads the saved token from.
 */
class SnapApplication : Application(), HasAndroidInjector {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    override fun onCreate() {
        super.onCreate()
        DaggerAppComponent.builder().application(this).build().inject(this)
        ApiClient.getInstance().apiConfig.context = this
    }

    override fun androidInjector(): AndroidInjector<Any> = dispatchingAndroidInjector
}
