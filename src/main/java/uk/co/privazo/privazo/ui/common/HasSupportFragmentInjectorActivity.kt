/*
 * Base activity that hands Dagger's injected dispatcher back as its android injector, so child
 * components can be injected through it; fragmentInjector must be injected before androidInjector
 * is called.
 */
package uk.co.privazo.privazo.ui.common

import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

import uk.co.privazo.privazo.di.Injectable

abstract class HasSupportFragmentInjectorActivity : BaseActivity(), HasAndroidInjector, Injectable {

    @Inject
    lateinit var fragmentInjector: DispatchingAndroidInjector<Any>

    override fun androidInjector(): DispatchingAndroidInjector<Any> {
        return fragmentInjector
    }
}
