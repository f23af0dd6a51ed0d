/*
 * Builder fills one FragmentFactory with the manager, fragment, container id, animation code, tag
 * and back-stack flag, and replaceFragment turns them into a single replace transaction. That
 * transaction is committed and executed at once, so the new fragment is attached when the call
 * returns.
 */
package uk.co.privazo.privazo.ui.quiz

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import uk.co.privazo.privazo.R

class FragmentFactory private constructor() {
    var fragment: Fragment? = null
    var fragmentManager: FragmentManager? = null
    var idContentView = 0
    var typeAnimation = 0
    var tag: String? = null
    var isAddToBackStack = false
    fun replaceFragment() {
        // Without a manager or a fragment, the call does nothing.
        if (fragmentManager == null || fragment == null) return
        val fragmentTransaction = fragmentManager!!.beginTransaction()
        // 1 slides in from the right, 2 from the left; any other value means no animation
        when (typeAnimation) {
            2 -> fragmentTransaction.setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
            1 -> fragmentTransaction.setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )
        }
        // The tag is also the back-stack entry name, so popping by name uses the same string as
        // finding the fragment by tag.
        if (isAddToBackStack) fragmentTransaction.addToBackStack(tag)
        fragmentTransaction.replace(idContentView, fragment!!, tag)
        // The commit is allowed after the state is saved, but this change may then be lost when
        // the activity state is restored.
        fragmentTransaction.commitAllowingStateLoss()
        fragmentManager!!.executePendingTransactions()
    }

    class Builder {
        /**
         * Each Builder wraps one factory, and build returns that same instance, so later setter
         * calls on the builder still change the built factory.
         */
        private val mFragmentFactory: FragmentFactory = FragmentFactory()
        fun setFragmentManager(fragmentManager: FragmentManager): Builder {
            mFragmentFactory.fragmentManager = fragmentManager
            return this
        }

        fun setIdContent(idContent: Int): Builder {
            mFragmentFactory.idContentView = idContent
            return this
        }

        fun setFragment(fragment: Fragment): Builder {
            mFragmentFactory.fragment = fragment
            return this
        }

        fun setAnimation(typeAnimation: Int): Builder {
            mFragmentFactory.typeAnimation = typeAnimation
            return this
        }

        fun setTag(tag: String): Builder {
            mFragmentFactory.tag = tag
            return this
        }

        fun setToBackStack(addToBackStack: Boolean): Builder {
            mFragmentFactory.isAddToBackStack = addToBackStack
            return this
        }

        fun build(): FragmentFactory {
            return mFragmentFactory
        }
    }
}
