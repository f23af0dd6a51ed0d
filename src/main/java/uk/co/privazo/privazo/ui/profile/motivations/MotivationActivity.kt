/*
 * Lists motivations loaded through MotivationViewModel and lets the user leave for the main
 * screen. onCreate wires the skip row, registers this activity with the view model, requests
 * motivations, shows a spinner and sets up the list. The result arrives in onMotivationsLoaded,
 * which hides the spinner and fills the adapter. Tapping a motivation only relabels the skip text.
 * Leaving stores false for the show-motivation setting, sends a tracking event with the user's
 * details and the adapter's selected motivation, and starts MainActivity on a fresh task.
 */
package uk.co.privazo.privazo.ui.profile.motivations

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_motivaitons.*

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Motivation
import uk.co.privazo.privazo.model.objects.User
import uk.co.privazo.privazo.model.profile.UserUtils
import uk.co.privazo.privazo.model.tracking.AppTracking
import uk.co.privazo.privazo.model.tracking.DripObject
import uk.co.privazo.privazo.model.tracking.PropertiesMotivation
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration
import uk.co.privazo.privazo.ui.common.OnItemClickListener
import uk.co.privazo.privazo.ui.main.MainActivity
import uk.co.privazo.privazo.ui.profile.motivations.adapter.MotivationRecyclerAdapter
import uk.co.privazo.privazo.ui.profile.motivations.viewmodel.MotivationViewModel
import uk.co.privazo.privazo.ui.quiz.BaseActivity

class MotivationActivity : BaseActivity(), OnItemClickListener<Motivation>, OnMotivationViewListener {

    private lateinit var mMotivationViewModel: MotivationViewModel
    /**
     * Nullable and created in onCreate, so every use goes through a safe call.
     */
    private var mMotivationAdapter: MotivationRecyclerAdapter? = null

    override fun onMotivationsLoaded(motivations: List<Motivation>) {
        progressLoading.visibility = View.GONE
        mMotivationAdapter?.setElements(motivations)
    }

    override fun onItemClick(item: Motivation) {
        // Only the label changes here. The chosen motivation is read back from the adapter when
        // the user leaves.
        tvSkip.text = getString(R.string.text_letgo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_motivaitons)
        llSkip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UserUtils.setShowMotivation(this@MotivationActivity, false)
                onDripTrackingMotivation()
                val intent = Intent(this@MotivationActivity, MainActivity::class.java)
                // NEW_TASK together with CLEAR_TASK clears the existing task, so pressing back in
                // MainActivity does not return to this screen.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                // Called right after startActivity so the slide animation applies to this
                // transition.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                finish()
            }
        })
        mMotivationViewModel = ViewModelProviders.of(this).get(MotivationViewModel::class.java)
        mMotivationViewModel.subscribeMotivationsObserve(this)
        // The listener is set before getMotivations so the loaded list can reach
        // onMotivationsLoaded.
        mMotivationViewModel.mOnMotivationViewListener = this
        mMotivationViewModel.getMotivations()
        progressLoading.visibility = View.VISIBLE
        mMotivationAdapter = MotivationRecyclerAdapter(this)
        recyclerMotivations.layoutManager = LinearLayoutManager(this)
        recyclerMotivations.addItemDecoration(EqualSpacingItemDecoration(resources.getDimensionPixelOffset(R.dimen._10sdp), 1))
        recyclerMotivations.adapter = mMotivationAdapter
        // Registers this activity so row taps reach onItemClick.
        mMotivationAdapter?.mOnItemClickListener = this
    }

    private fun onDripTrackingMotivation() {
        // A missing user or missing fields become empty strings, so every property sent is
        // non-null text.
        val user: User? = UserUtils.getUser(this)
        val motivation = PropertiesMotivation()
        motivation.email = user?.email ?: ""
        motivation.name = user?.name ?: ""
        motivation.school = user?.profile?.university ?: ""
        // Empty when no motivation is selected or the adapter does not exist.
        motivation.motivation = mMotivationAdapter?.getMotivationSelected()?.description
                ?: ""
        // The event uses the email set above and the action already held by PropertiesMotivation,
        // which this method does not set.
        AppTracking.trackingDrip(DripObject(motivation.email, motivation.action, motivation))
    }
}
