/*
 * Loads and shows a profile's achievement progress: a completed/total header with an animated
 * progress bar, and a list with one item per category. Both requests start each time the page
 * becomes visible, run on the IO scheduler, deliver on the main thread, and are held in a
 * CompositeDisposable that onDestroy disposes. Each success handler compares the response with the
 * last one kept in a backup field and skips redrawing when they are equal. fillFields clears those
 * backups and binds a fresh adapter whenever a view is created, so the next responses always
 * redraw.
 */
package com.norvovia.app.presentation.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.model.CategoriesItem
import com.norvovia.app.data.model.ListOfAchievementsModel
import com.norvovia.app.data.model.Profile
import com.norvovia.app.data.model.TotalAchievemetsModel
import com.norvovia.app.data.model.UseLinkPost
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import com.norvovia.app.presentation.ui.activity.HowDoesItWorkActivity
import com.norvovia.app.presentation.ui.item.AchievementsListItem
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_profile_achievements.view.*

import org.jetbrains.anko.startActivity

class ProfileAchievementsFragment: Fragment() {

    /**
     * Last applied responses; compared with new ones so refetching unchanged data neither rebuilds
     * the list nor replays the animation.
     */
    private var totalAchievementsBkp: TotalAchievemetsModel? = null
    private var categoriesBkp: List<CategoriesItem?>? = null
    private var adapter = FastItemAdapter<AchievementsListItem>()

    private var profile: Profile? = null

    private val disposables = CompositeDisposable()
    /**
     * Created on first request and needs an attached fragment, since context is asserted non-null.
     */
    private val profileServices by lazy { ProfileService.Factory.create(context!!) }

    companion object {

        fun newInstance(profile: Profile?): ProfileAchievementsFragment {
            val fragment = ProfileAchievementsFragment()
            val args = Bundle()
            args.putParcelable("profileDetails", profile)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_profile_achievements, container, false)
        // Reads the profile under the key newInstance uses; its id is needed by both requests.
        profile = arguments?.getParcelable("profileDetails")
        return view
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Runs on every switch to visible, so data is refetched each time; the profile and its id
        // must be set by then, or a NullPointerException is thrown while building the request.
        if (isVisibleToUser) {
            AnalyticsUtils2.openAchievement(context, activity)
            getAchievementsTotal()
            getAchievementsList()
        }
    }

    override fun onDestroy() {
        // After dispose, the composite also disposes anything added later, so requests started
        // after onDestroy are cancelled at once.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fillFields()
        setupListeners()
    }

    private fun fillFields() {

        // Placeholder header until the total response arrives.
        view!!.achievementsTitle.text = "00/00 ${getString(R.string.achievementsCompleted)}"

        //Achievement List
        totalAchievementsBkp = null
        categoriesBkp = null
        // A new adapter goes with each new view, and the cleared backups make the next responses
        // fill it even if they equal earlier ones.
        adapter = FastItemAdapter()
        adapter.setHasStableIds(true)
        view!!.achievementsList.adapter = adapter

        //View Loading
        view!!.progress.visibility = View.VISIBLE
        view!!.achievementsList.visibility = View.GONE
    }

    private fun setupListeners() {

        view!!.howDoesItWork.setOnClickListener {
            this.activity?.startActivity<HowDoesItWorkActivity>("comeFrom" to 1)
        }

    }

    /*
        /Achievements List Call
    */

    private fun getAchievementsList() {
        disposables.add(
            profileServices.getListOfAchievements(
                DetailProfileActivity::class.java.name,
                UseLinkPost(profile?.id ?: throw NullPointerException(), null)
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    getAchievementsListSuccess(result)
                }, { error ->
                    apiError(error)
                }))
    }

    private fun getAchievementsListSuccess(result: ListOfAchievementsModel) {
        // A null error flag throws; true shows the server message, which must be non-null.
        if (!(result.error ?: throw NullPointerException())) {
            if (result.categories != null && result.categories.isNotEmpty()) {
                // Compared with List equality, element by element using the items' equals; a null
                // or empty list leaves the current items untouched.
                if (categoriesBkp != result.categories) {

                    categoriesBkp = result.categories

                    adapter.clear()

                    for (categories in result.categories) {

                        // Each category becomes one item labelled totalUser/total XP, e.g. 40 and
                        // 100 give 40/100 XP; a null name or categoryID throws.
                        adapter.add(
                            AchievementsListItem(
                                activity ?: throw NullPointerException(), categories?.name
                                    ?: throw NullPointerException(), categories?.categoryID
                                    ?: throw NullPointerException(), "${categories.totalUser}/${categories.total} XP",
                                categories.achievements
                            )
                        )
                    }
                }
            }
        } else {
            Toast.makeText(activity, result.message ?: throw NullPointerException(), Toast.LENGTH_SHORT).show()
        }
        // Reached from both branches above; a failed request goes to apiError instead and does not
        // get here.
        view?.progress?.visibility = View.GONE
        view?.achievementsList?.visibility = View.VISIBLE

    }

    /*
        /Achievements Total Call
    */

    private fun getAchievementsTotal() {
        disposables.add(
            profileServices.getTotalOfAchievements(
                DetailProfileActivity::class.java.name,
                UseLinkPost(profile?.id ?: throw NullPointerException(), null)
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    getAchievementsTotalSuccess(result)
                }, { error ->
                    apiError(error)
                }))
    }

    private fun getAchievementsTotalSuccess(result: TotalAchievemetsModel) {
        if (!(result.error ?: throw NullPointerException())) {
            // The whole model is compared, so an equal response does not restart the header or the
            // animation.
            if (totalAchievementsBkp != result) {

                totalAchievementsBkp = result

                val completed: Number? = result.totalUser
                val total: Number? = result.total

                //Total Achievements Header
                if (total != null) {
                    // The count starts at 0 and is raised by the animation below.
                    view?.achievementsTitle?.text = "0/ ${total} ${getString(R.string.achievementsCompleted)}"
                }

                //Total Achievements Progress Bar
                if (completed != null && total != null && view != null) {
                    // The bar animates to result.progress, which must be non-null; if no animator
                    // comes back, nothing starts and the header stays at 0.
                    AppConstants.animateProgressBar(
                        view!!.achievementsProgress,
                        result.progress ?: throw NullPointerException()
                    )?.also {
                        it.addUpdateListener {
                            // The header count follows the animation: completed 12 at fraction 0.5
                            // gives 6.0, shown as 6/20 when total is 20, ending at 12/20.
                            val animated: Number = completed.toFloat() * it.animatedFraction.toFloat()
                            view?.achievementsTitle?.text =
                                    "${animated.toInt()}/${total} ${getString(R.string.achievementsCompleted)}"
                        }
                    }?.start()
                }
            }
        } else {
            Toast.makeText(activity, result.message ?: throw NullPointerException(), Toast.LENGTH_SHORT).show()
        }
    }

    /*
         Aux Methods
     */

    private fun apiError(error: Throwable) {
        // Only a failed host lookup shows the offline message; other errors show nothing.
        if (error is java.net.UnknownHostException) {
            Toast.makeText(activity, getString(R.string.offline), Toast.LENGTH_SHORT).show()
        }
    }
}
