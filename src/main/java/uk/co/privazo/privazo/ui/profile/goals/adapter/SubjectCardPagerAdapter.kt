/*
 * Pages subject cards. The page count follows the size of mNewSubjects, and each page is a
 * CardSubjectFragment built from its position only, not from the subject itself.
 */
package uk.co.privazo.privazo.ui.profile.goals.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import uk.co.privazo.privazo.model.objects.Subject
import uk.co.privazo.privazo.ui.main.SmartFragmentStatePagerAdapter
import uk.co.privazo.privazo.ui.profile.goals.CardSubjectFragment

class SubjectCardPagerAdapter(fm: FragmentManager) : SmartFragmentStatePagerAdapter(fm) {

    var mNewSubjects = ArrayList<Subject>()

    override fun getItem(i: Int): Fragment {
        return CardSubjectFragment.newInstance(i)
    }

    override fun getCount(): Int {
        return mNewSubjects.size
    }
}
