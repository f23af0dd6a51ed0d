/*
 * Swaps a BaseFragment into a container view with one FragmentManager transaction. The fragment's
 * class-name tag serves both as its lookup tag and as its back-stack entry name. The transaction
 * gets one of two slide animation sets, chosen by an integer code.
 */
package uk.co.privazo.privazo.ui.common

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import uk.co.privazo.privazo.R

object ActivityUtils {

  fun replaceFragment(
    fragmentManager: FragmentManager,
    fragment: BaseFragment,
    containerId: Int,
    animationType: Int = 1
  ) {
    val transaction = fragmentManager.beginTransaction()
    setCustomAnimations(animationType, transaction)
    transaction.replace(containerId, fragment, fragment.fragmentTag)
    // Adding the transaction to the back stack lets Back undo the replace, and the pop animations
    // set for type 1 run at that point.
    transaction.addToBackStack(fragment.fragmentTag)
    transaction.commit()
  }

  fun replaceFragmentWithoutStack(
    fragmentManager: FragmentManager,
    fragment: BaseFragment,
    containerId: Int,
    animationType: Int
  ) {
    // Without addToBackStack, Back cannot restore the fragment that was replaced.
    val transaction = fragmentManager.beginTransaction()
    setCustomAnimations(animationType, transaction)
    transaction.replace(containerId, fragment, fragment.fragmentTag)
    transaction.commit()
  }

  private fun setCustomAnimations(
    animationType: Int,
    transaction: FragmentTransaction
  ) {
    // Type 1, the default for replaceFragment, also sets pop animations, and type 2 sets only
    // enter and exit. Any other value leaves the transaction unanimated.
    when (animationType) {
      // slide towards the left, reversed on pop
      1 -> transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
      // slide towards the right
      2 -> transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right)
      else -> Unit
    }
  }
}
