/*
 * Displays a read-only profile for a visitor. newInstance stores the Profile in the arguments,
 * onCreateView reads it back, and onViewCreated fills the description, measures, availability,
 * last played, game type and member-since fields from it. The nationality arrives asynchronously
 * from ProfileService on an IO thread and is applied on the main thread. The shared
 * CompositeDisposable is cleared with the view and disposed with the fragment.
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
import com.norvovia.app.data.model.Measures
import com.norvovia.app.data.model.NationalitiesModel
import com.norvovia.app.data.model.Profile
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_profile_info_visitor.view.*
import java.net.UnknownHostException
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ProfileInfoVisitorFragment : Fragment() {

    private val disposables = CompositeDisposable()
    internal var profile: Profile? = null

    /**
     * Lazy, so context!! is evaluated on first use, when getNationalities runs after the fragment
     * is attached.
     */
    private val profileService by lazy {
        ProfileService.Factory.create(context!!)
    }

    private fun apiError(error: Throwable) {
        // Only UnknownHostException produces feedback, an offline toast; other failures leave the
        // "--" placeholder in place.
        when (error) {
            is UnknownHostException -> {
                val toast = Toast.makeText(activity, getString(R.string.offline), Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    private fun fillFields() {
        // A null or empty about hides the description widget rather than showing it blank.
        if (profile?.about != null && profile?.about!!.isNotEmpty()) {
            view!!.editDescription.showDescriptionFilled()
            view!!.editDescription.setDescription(profile?.about)
        } else {
            view!!.editDescription.visibility = View.GONE
        }

        // A missing or malformed birthday makes parse throw, so the current date is used as the
        // birth date.
        val date = try {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            sdf.parse(profile?.birthday ?: "")
        } catch (e: ParseException) {
            e.printStackTrace()
            Date()
        }

        // These nullable values go through toString, so an absent one reaches Measures as the text
        // "null".
        val measures = Measures(
            age = AppConstants.getAge(date),
            birthDate = date,
            weight = profile?.weight.toString(),
            dorsalNumber = profile?.shirtNumber.toString(),
            size = profile?.height.toString()
        )
        view!!.measures.setMeasures(measures)

        view!!.availability.setNewAvailability(profile?.availability)

        // A blank string is treated like null and shows "--".
        view!!.lastPlayedAt.text =
            if (profile?.lastPlayedAt != null && profile?.lastPlayedAt!!.isNotBlank())
                profile?.lastPlayedAt
            else "--"

        view!!.gameType.setNewGameType(profile?.fieldTypes)

        view!!.norvoviaMemberSince.text = getFormatedMemberSince()

        getNationalities()
    }

    // Lowercased three-letter month followed by the year, e.g. "jan 2019"
    private fun getFormatedMemberSince(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val c = Calendar.getInstance()

        // On a parse failure c keeps the current time, so the current month and year are shown.
        // For "2019-01-15", month is 0, giving "January", which becomes "jan 2019".
        try {
            c.time = sdf.parse(profile?.memberSinceAt ?: "")
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)

        val months: Array<out String> = DateFormatSymbols().months
        // DateFormatSymbols.months has a thirteenth entry, so only indices 0..11 are used. Any
        // other value would yield "wro".
        val monthName = if (month in 0..11) months[month] else "wrong"
        // substring(1, 3) needs a month name of at least three characters in the default locale.
        return "${monthName.substring(0, 1).toLowerCase()}${monthName.substring(1, 3)} $year"
    }

    private fun getNationalities() {
        // The placeholder remains if no entry matches or the request fails.
        view!!.nationality.text = "--"
        disposables.add(
            profileService.getNationalities(DetailProfileActivity::class.java.name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { success -> getNationalitiesSuccess(success) },
                    { error -> apiError(error) }
                )
        )
    }

    private fun getNationalitiesSuccess(result: NationalitiesModel) {
        // A true error flag shows the server message instead of touching the nationality field.
        if (!result.error!!) {
            if (result.nationalities != null && result.nationalities!!.isNotEmpty()) {
                // The loop does not stop at a match, so if several entries share the ID, the last
                // one's emoji is shown.
                for (nationality in result.nationalities!!) {
                    if (profile!!.nationalityID == nationality!!.nationalityID)
                        view!!.nationality.text = nationality.emoji
                }
            }
        } else {
            val toast = Toast.makeText(activity, result.message!!, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    companion object {
        fun newInstance(profile: Profile?): ProfileInfoVisitorFragment {
            val fragment = ProfileInfoVisitorFragment()
            val args = Bundle()
            // onCreateView reads the profile back under the same "profileDetails" key, so the two
            // must match.
            args.putParcelable("profileDetails", profile)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_profile_info_visitor, container, false)
        // The profile is read again each time the view is created, so a recreated view is refilled
        // from the arguments.
        profile = arguments?.getParcelable("profileDetails")
        return view
    }

    override fun onDestroyView() {
        // Cancels a pending nationality request when the view goes away; onViewCreated requests it again.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // dispose, unlike clear, makes the container dispose any later additions at once, so it
        // runs only when the fragment itself ends.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fillFields()
    }
}
