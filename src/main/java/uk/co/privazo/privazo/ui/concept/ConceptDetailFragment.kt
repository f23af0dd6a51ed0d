/*
 * Shows one concept as a tabbed pager. newInstance stores the Concept in the arguments.
 * initViewModel reads it back, hands it to a fragment-scoped ConceptViewModel, sets the header and
 * wires a fresh pager adapter to the tab strip. initLoadData then starts ConceptTabsLoader, which
 * fills that adapter. initViewModel calls requireView, so the view from onCreateView must already
 * exist when it runs.
 */
package uk.co.privazo.privazo.ui.concept

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import kotlinx.coroutines.launch

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.course.CourseRepository
import uk.co.privazo.privazo.model.objects.courses.Concept
import uk.co.privazo.privazo.ui.common.BaseFragment
import uk.co.privazo.privazo.ui.concept.viewmodel.ConceptViewModel
import uk.co.privazo.privazo.ui.course.CourseInfoViewModel
import uk.co.privazo.privazo.widget.ViewHeader

/**
 * A concept's screen: its tabs (Videos, Exam Pack, Revision Guide, Summary), which
 * ConceptTabsLoader adds once the concept's materials and packs are loaded.
 */
class ConceptDetailFragment : BaseFragment() {

    /**
     * Activity-scoped, so the tabs see the course and subject the course detail screen stored.
     */
    val mCourseInfoViewModel: CourseInfoViewModel? by lazy {
        // lazy keeps its first result, so a read before the fragment is attached leaves this null
        // for the rest of the fragment's life.
        activity?.let { ViewModelProviders.of(it).get(CourseInfoViewModel::class.java) }
    }

    val mConceptViewModel: ConceptViewModel by lazy {
        // The provider keeps one ConceptViewModel per fragment, so this factory runs only when
        // none exists yet; each one it builds gets a new CourseRepository.
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ConceptViewModel(CourseRepository()) as T
            }
        }).get(ConceptViewModel::class.java)
    }

    lateinit var mConceptPagerAdapter: ConceptPagerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_concept_detail, container, false)
    }

    override fun initViewModel() {
        super.initViewModel()
        // The cast fails unless the arguments hold a Concept under CONCEPT, the key newInstance
        // uses.
        val concept = arguments?.getSerializable("CONCEPT") as Concept
        mConceptViewModel.setConcept(concept)
        val viewHeader = requireView().findViewById<ViewHeader>(R.id.viewHeader)
        viewHeader.setTitle(concept.title)
        viewHeader.setOnBackClick { mRootMainListener?.popFragment() }

        // A new adapter per view: the tabs are built again each time the view is created.
        mConceptPagerAdapter = ConceptPagerAdapter(childFragmentManager)
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPagerConcept)
        // Three pages on each side of the selected one stay alive, so swiping between nearby tabs
        // does not rebuild them.
        viewPager.offscreenPageLimit = 3
        viewPager.adapter = mConceptPagerAdapter
        requireView().findViewById<TabLayout>(R.id.tabMaterial).setupWithViewPager(viewPager)
    }

    override fun initLoadData() {
        super.initLoadData()
        // load() runs in a coroutine, so initLoadData returns before the tabs are added.
        with(ConceptTabsLoader(this)) { launch { load() } }
    }

    companion object {
        fun newInstance(concept: Concept): ConceptDetailFragment {
            val bundle = Bundle().apply { putSerializable("CONCEPT", concept) }
            return ConceptDetailFragment().apply { arguments = bundle }
        }
    }
}
