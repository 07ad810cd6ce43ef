/*
 * Shows the profile owner's own details and lets each section be edited and saved: the
 * description, the measures (age, birthday, weight, shirt number, height), availability, game
 * types, the last-played text, the member-since month and the nationality. The Profile is read
 * from the arguments Bundle in onCreateView, can be replaced later by a local broadcast, and
 * fillFields copies it into the custom widgets. setupListeners wires each widget's start, finish
 * and changed callbacks. Starting an edit locks the host activity's pager and tab strip and
 * cancels edits in the other widgets, and a change is posted to the server together with the old
 * value, which some error paths restore. Nationality calls run through RxJava subscriptions held
 * in a CompositeDisposable, while the other updates enqueue Retrofit Callbacks directly.
 * onViewCreated must run fillFields, then setupListeners, then build the progress dialog.
 */
package com.norvovia.app.presentation.ui.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcel
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.AppCompatTextView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.Availability
import com.norvovia.app.common.ui.widgets.EditDescription
import com.norvovia.app.common.ui.widgets.GameType
import com.norvovia.app.common.ui.widgets.MeasuresDetails
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.AvailabilityDayTime
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.Measures
import com.norvovia.app.data.model.NationalitiesItem
import com.norvovia.app.data.model.NationalitiesModel
import com.norvovia.app.data.model.NationalityPost
import com.norvovia.app.data.model.Profile
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.activity.DetailMatchActivity
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import com.google.gson.Gson
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter

import de.mrapp.android.dialog.ProgressDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.HashSet

import okhttp3.MediaType
import okhttp3.RequestBody

import org.jetbrains.anko.selector
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnDateSetListener so that the birthday picker opened from the age click reports the
 * chosen date back through onDateSet on this fragment.
 */
class ProfileInfoOwnerFragment : Fragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Read from the arguments in onCreateView and replaced by broadcasts. The update methods read
     * profile?.id!! and getNationalitiesSuccess reads profile!!, so a null profile or id throws
     * when they run.
     */
    internal var profile: Profile? = null
    /**
     * Stays null until a fetch returns a non-empty list. The nationality click listener uses null
     * to choose between fetching again with the progress dialog and opening the selector at once.
     * Its order must match the selector entries built in openNationalityDialog, because the
     * selected index is looked up here.
     */
    private var nationalityArray: ArrayList<NationalitiesItem?>? = null
    /**
     * Label text from before the optimistic change in setNationality. The error paths put it back.
     */
    private var backupEmoji = ""
    /**
     * Holds the nationality fetch and update subscriptions. It is disposed only in onDestroy, so a
     * reply that arrives after onDestroyView still reaches handlers whose view lookups then yield
     * null.
     */
    private val disposables = CompositeDisposable()
    /**
     * Built on first use with context!!, so that first use must happen while the fragment is
     * attached. fillFields, through getNationalities(false), is the earliest use.
     */
    private val profileService: ProfileService by lazy {
        ProfileService.create(context!!)
    }

    /**
     * Set in onCreateView. Each set*Api method builds a GenericService from it per call, and if it
     * or its retrofit is null the ?. chain skips the request without any message.
     */
    private var retrofit: RetrofitBuilder? = null
    /**
     * Created at the end of onViewCreated. Only getNationalities(true) and its reply handlers touch
     * it, and those run only from the nationality click listener.
     */
    private lateinit var pd: ProgressDialog

    companion object {

        /**
         * Stores the profile under "profileDetails", the same key that onCreateView reads back, so
         * the two must stay in step. A null profile is accepted.
         */
        fun newInstance(profile: Profile?) =
            ProfileInfoOwnerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("profileDetails", profile)
                }
            }
    }

    // BroadcastReceiver Region

    private val broadcastReceiver = object : BroadcastReceiver() {
        // Only intents that carry the details extra replace the profile. A refill also calls
        // getNationalities(false) again, which shows "--" until the list returns.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("com.norvovia.app.Utils.PROFILE_DETAILS")) {
                profile = intent.getParcelableExtra("com.norvovia.app.Utils.PROFILE_DETAILS")
                fillFields()
            }
        }
    }

    /**
     * Only an UnknownHostException produces a toast, with the offline text. Every other error
     * passed here is dropped without a message.
     */
    private fun apiError(error: Throwable) {
        if (error is UnknownHostException) {
            val message = getString(R.string.offline)
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Cancels any pending nationality calls so that their handlers do not run on a destroyed
     * fragment.
     */
    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * Undoes the registration made in onCreateView, so that broadcasts stop calling fillFields
     * once the view is gone.
     */
    override fun onDestroyView() {
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .unregisterReceiver(broadcastReceiver)
        }
        super.onDestroyView()
    }

    // Fragment Region

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_profile_info_owner, container, false)
        // Must be set before any set*Api call, because those methods create their services from
        // it.
        retrofit = RetrofitBuilder.getInstance(context)
        // Listens for the "updateProfileDetails" action, and only while the view exists.
        // onDestroyView removes the registration.
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(broadcastReceiver, IntentFilter("updateProfileDetails"))
        }
        // Read here, before onViewCreated, so that the first fillFields call already has the
        // profile.
        profile = arguments?.getParcelable("profileDetails")

        return view
    }

    // Fill fields

    private fun fillFields() {

        // Description
        view?.findViewById<EditDescription>(R.id.editDescription)?.let {
            // Both values may be null when the profile or its fields are missing. What the widget
            // shows for null is up to EditDescription.
            it.setDescription(profile?.about)
            it.setNameForHeader(profile?.nickname)
        }


        // Measures region
        val birthday = try {
            // Expects text such as "yyyy-MM-dd". A ParseException falls back to the current date,
            // so the age and birthday widgets then show today.
            val inFormat = SimpleDateFormat("yyyy-MM-dd")
            inFormat.parse(profile?.birthday)
        } catch (e: ParseException) {
            e.printStackTrace()
            Date()
        }

        // Nullable numbers go through Kotlin's Any?.toString(), so a missing weight, shirt number
        // or height reaches the widget as the text "null".
        val measures = Measures(
            AppConstants.getAge(birthday),
            birthday,
            profile?.weight.toString(),
            profile?.shirtNumber.toString(),
            profile?.height.toString()
        )

        val measuresComponent = view?.findViewById<MeasuresDetails>(R.id.measures)
        measuresComponent?.setMeasures(measures)

        // Availability region

        val availabilityComponent = view?.findViewById<Availability>(R.id.availability)
        // Passes the profile's availability straight to the widget, including null when it is
        // missing.
        availabilityComponent?.setNewAvailability(profile?.availability)

        val lastPlayedAt: String? = profile?.lastPlayedAt
        // A null, empty or whitespace-only value shows "--". Any other value is shown unchanged.
        if (lastPlayedAt == null || lastPlayedAt.isBlank()) {
            view?.findViewById<TextView>(R.id.lastPlayedAt)?.text = "--"
        } else {
            view?.findViewById<TextView>(R.id.lastPlayedAt)?.text = profile?.lastPlayedAt
        }

        val gameTypeComponent = view?.findViewById<GameType>(R.id.gameType)
        // Passes the profile's field types as they are.
        gameTypeComponent?.setNewGameType(profile?.fieldTypes)

        val memberSinceTextView = view?.findViewById<TextView>(R.id.norvoviaMemberSince)
        memberSinceTextView?.text = getFormatedMemberSince()

        // Resets the nationality label to "--", then fetches the list in the background to find
        // this profile's emoji.
        getNationalities(false)
    }

    /**
     * Builds a short label from memberSinceAt: the first letter of the default locale's month name
     * in lower case, then its next two letters, a space and the year.
     */
    private fun getFormatedMemberSince(): String {
        val inFormat = SimpleDateFormat("yyyy-MM-dd")
        val calendar = Calendar.getInstance()

        try {
            // If parsing fails, the calendar keeps the current time, so the label shows the
            // current month and year.
            val memberSince = inFormat.parse(profile?.memberSinceAt)
            calendar.time = memberSince
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // The month names come from the default locale, so the label follows the device language.
        val months = DateFormatSymbols().months
        val year = calendar.get(Calendar.YEAR)

        // Calendar.MONTH is a 0-based index into months, so a parsed March reads months[2],
        // "March".
        val month = if (calendar.get(Calendar.MONTH) in 0..11) {
            months[calendar.get(Calendar.MONTH)]
        } else {
            "wrong"
        }

        // With "March" the result is "m" + "ar", a space and the year, giving "mar" and the year.
        // substring(1, 3) needs a name of at least three characters.
        return month.substring(0, 1).toLowerCase() + month.substring(1, 3) + " " + year
    }

    /**
     * With showDialog true the call is user-initiated. It shows pd, which onViewCreated creates,
     * and a successful reply opens the selector. With false it only refreshes the label, which
     * reads "--" until the reply comes.
     */
    private fun getNationalities(showDialog: Boolean) {

        if (showDialog) {
            pd.show()
        } else {
            view?.findViewById<AppCompatTextView>(R.id.nationality)?.text = "--"
        }

        // Passes the DetailProfileActivity class name as the first argument of the service call.
        val classNameCall: String = DetailProfileActivity::class.java.name

        // The request runs on the io scheduler and its results arrive on the main thread, so the
        // handlers can touch views.
        disposables.add(
            profileService.getNationalities(classNameCall)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> getNationalitiesSuccess(result, showDialog) },
                    { error ->
                        if (showDialog) {
                            // Dismissed before apiError so that the dialog never stays open after
                            // a failed user-initiated fetch.
                            pd.dismiss()
                        }
                        apiError(error)
                    }
                )
        )
    }

    /**
     * waitingForDialog carries the same showDialog flag from getNationalities. It decides both
     * whether pd is dismissed and whether the selector opens.
     */
    private fun getNationalitiesSuccess(result: NationalitiesModel, waitingForDialog: Boolean) {

        if (waitingForDialog) {
            // Dismissed before the result is checked, so the dialog closes on both error and
            // success replies.
            pd.dismiss()
        }

        // A null error flag throws here. A true flag shows the server message instead.
        if (!result.error!!) {

            val nationalitiesArray = result.nationalities

            // A null or empty list leaves nationalityArray unchanged and the label at "--", and
            // opens no selector even after a click.
            if (nationalitiesArray != null && nationalitiesArray.isNotEmpty()) {

                // Copies the list so that later selector indexes refer to this fixed order.
                nationalityArray = ArrayList(nationalitiesArray)

                // The loop does not stop at the first match, so if several items share the
                // profile's nationalityID, the last one sets the label. With no match the label
                // stays "--".
                for (nationalities in nationalitiesArray) {
                    val profileNationalityID = profile!!.nationalityID
                    if (profileNationalityID == nationalities!!.nationalityID) {
                        view?.findViewById<AppCompatTextView>(R.id.nationality)?.text =
                            nationalities.emoji
                    }
                }

                // Only the fetch started from the nationality click goes on to open the selector,
                // once the list is cached.
                if (waitingForDialog) {
                    openNationalityDialog()
                }

            }

        } else {
            // An error reply must carry a message, because the !! throws on null.
            val message = result.message!!
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Each entry reads emoji, " - ", then name, in nationalityArray order, so the index that
     * Anko's selector returns maps straight back to the cached item. Null items or fields appear
     * as "null" in the text.
     */
    private fun openNationalityDialog() {
        val list = ArrayList<String>()

        nationalityArray?.forEach {
            list.add(it?.emoji + " - " + it?.name)
        }

        val title = getString(R.string.nacionalityLabel)

        // The selector reports only the index, and the !! calls require both the cached list and
        // the chosen item to be non-null.
        activity?.selector(title, list, { _, i ->
            setNationality(nationalityArray!![i]!!)
        })
    }

    /**
     * Offline, the widget is reset to oldAvailability at once. Online, it is reset when a body
     * comes back with error set or the call fails. A non-2xx reply leaves the new value on
     * screen.
     */
    private fun setAvailabilityApi(
        oldAvailability: List<AvailabilityDayTime>,
        newAvailability: List<AvailabilityDayTime>
    ) {
        if (NetworkUtils.isNetworkAvailable(context)) {

            // A new GenericService is created from the shared Retrofit instance on each call.
            val service = retrofit?.retrofit?.create(GenericService::class.java)

            val params = HashMap<String, Any>()

            val gson = Gson()
            // Gson turns the list into JSON text, and JSONArray parses it back, so
            // JSONObject(params) nests a real array instead of a quoted string.
            val json = gson.toJson(newAvailability)
            // If parsing fails, the availability key is left out and the request is still sent
            // with only userID.
            try {
                params["availability"] = JSONArray(json)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // A null profile or profile id throws here, before anything is sent.
            params["userID"] = profile?.id!!

            // The body is a JSON object with an availability array and userID, sent as UTF-8 JSON.
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                JSONObject(params).toString()
            )

            // Passes the DetailMatchActivity class name as the service call's first argument, as
            // the other update methods do.
            val classNameCall : String = DetailMatchActivity::class.java.name

            val call = service?.setAvailability(classNameCall, body)

            call?.enqueue(object : Callback<GenericResponse> {
                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    // Covers transport errors, for example no reply or a broken connection. The
                    // widget is reset and a generic error toast is shown.
                    Log.d("onFailure", t.toString())
                    view?.findViewById<Availability>(R.id.availability)?.setNewAvailability(oldAvailability)
                    context?.let {
                        Toast.makeText(it, it.getString(R.string.apiErrorMessage), Toast.LENGTH_LONG).show()
                    }
                }

                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                    if (response.isSuccessful) {
                        // Any exception while reading the body is only printed, and the new value
                        // stays on screen.
                        try {
                            val genericResponse = response.body()
                            // A null body counts as success here. Only an explicit error flag
                            // resets the widget.
                            if (genericResponse != null && genericResponse.error) {
                                view?.findViewById<Availability>(R.id.availability)?.setNewAvailability(oldAvailability)
                                Toast.makeText(context, getString(R.string.apiErrorMessage), Toast.LENGTH_LONG).show()
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        // Matches the HTTP reason phrase without regard to case, so only a reply
                        // whose message is "Unauthorized" shows the invalid-token error. Other
                        // non-2xx replies show nothing.
                        if (response.message().equals("Unauthorized", ignoreCase = true)) {
                            NetworkUtils.showConnectionError(
                                NetworkUtils.TYPE_INVALID_TOKEN,
                                getString(R.string.tokenInvalid),
                                null,
                                context
                            )
                        }
                    }
                }

            })
        } else {
            // Offline, no request is built. The old value goes back into the widget and the
            // offline error is shown.
            view?.findViewById<Availability>(R.id.availability)?.setNewAvailability(oldAvailability)
            NetworkUtils.showConnectionError(
                NetworkUtils.TYPE_OFFLINE,
                getString(R.string.offline),
                null,
                context
            )
        }
    }

    /**
     * oldDescription is restored on transport failure, on an explicit error flag and when offline.
     * A non-2xx reply leaves the edited text in place.
     */
    private fun setDescriptionApi(oldDescription: String?, newDescription: String?) {
        if (NetworkUtils.isNetworkAvailable(context)) {

            val service = retrofit?.retrofit?.create(GenericService::class.java)
            val params = HashMap<String, Any>()
            // A null newDescription leaves out the about key, so the body then holds only userID.
            if (newDescription != null) {
                params["about"] = newDescription
            }

            // A null profile or profile id throws here, so a description can only be saved for a
            // loaded profile.
            params["userID"] = profile?.id!!

            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                JSONObject(params).toString()
            )

            val classNameCall : String = DetailMatchActivity::class.java.name

            val call = service?.setAbout(classNameCall, body)

            call?.enqueue(object : Callback<GenericResponse> {
                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                    // A transport failure puts the old description back and shows a generic error
                    // toast.
                    view?.findViewById<EditDescription>(R.id.editDescription)?.setDescription(oldDescription)
                    context?.let {
                        Toast.makeText(it, it.getString(R.string.apiErrorMessage), Toast.LENGTH_LONG).show()
                    }
                }

                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                    if (response.isSuccessful) {
                        try {
                            val genericResponse = response.body()
                            // A null body counts as success. Only an explicit error flag restores
                            // the previous text.
                            if (genericResponse != null && genericResponse.error) {
                                val description = view?.findViewById<EditDescription>(R.id.editDescription)
                                description?.setDescription(oldDescription)
                                Toast.makeText(context, getString(R.string.apiErrorMessage), Toast.LENGTH_LONG).show()
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        // Only a reason phrase equal to "Unauthorized", ignoring case, shows the
                        // invalid-token dialog.
                        if (response.message().equals("Unauthorized", ignoreCase = true)) {
                            NetworkUtils.showConnectionError(
                                NetworkUtils.TYPE_INVALID_TOKEN,
                                getString(R.string.tokenInvalid),
                                null,
                                context
                            )
                        }
                    }
                }

            })
        } else {
            // Offline, the old text is restored at once and no request is made.
            val description = view?.findViewById<EditDescription>(R.id.editDescription)
            description?.setDescription(oldDescription)
            NetworkUtils.showConnectionError(
                NetworkUtils.TYPE_OFFLINE,
                getString(R.string.offline),
                null,
                context
            )
        }
    }

    /**
     * Sends the full new set of game types. Only an explicit error flag or being offline restores
     * oldGameType.
     */
    private fun setGameType(oldGameType: HashSet<String>, newGameType: HashSet<String>) {

        if (NetworkUtils.isNetworkAvailable(context)) {

            val service = retrofit?.retrofit?.create(GenericService::class.java)
            val params = HashMap<String, Any>()
            // org.json's JSONObject(Map) wraps a collection value as a JSON array, so the set goes
            // out as an array of strings in the set's iteration order.
            params["gameTypes"] = newGameType
            // A null profile or profile id throws before the request is built.
            params["userID"] = profile?.id!!

            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                JSONObject(params).toString()
            )

            val classNameCall : String = DetailMatchActivity::class.java.name

            val call = service?.setGameType(classNameCall, body)

            call?.enqueue(object : Callback<GenericResponse> {
                // A transport failure is only logged. The widget keeps the new selection and no
                // toast appears.
                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                }

                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                    if (response.isSuccessful) {
                        try {
                            val genericResponse = response.body()
                            // A null body is treated as success, and only error == true puts back
                            // the previous set.
                            if (genericResponse != null && genericResponse.error) {
                                view?.findViewById<GameType>(R.id.gameType)?.setNewGameType(oldGameType)
                                Toast.makeText(context, getString(R.string.apiErrorMessage), Toast.LENGTH_LONG).show()
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        // Only a reason phrase equal to "Unauthorized", ignoring case, shows the
                        // invalid-token dialog. Other non-2xx replies keep the new selection.
                        if (response.message().equals("Unauthorized", ignoreCase = true)) {
                            NetworkUtils.showConnectionError(
                                NetworkUtils.TYPE_INVALID_TOKEN,
                                getString(R.string.tokenInvalid),
                                null,
                                context
                            )
                        }
                    }
                }

            })
        } else {
            // Offline, the previous selection is restored and no request is built.
            view?.findViewById<GameType>(R.id.gameType)?.setNewGameType(oldGameType)
            NetworkUtils.showConnectionError(
                NetworkUtils.TYPE_OFFLINE,
                getString(R.string.offline),
                null,
                context
            )
        }
    }

    /**
     * Posts shirt number, weight, height and birthday together with userID. oldMeasures is
     * restored only for an explicit error flag or when offline.
     */
    private fun setMeasuresApi(oldMeasures: Measures, newMeasures: Measures) {

        if (NetworkUtils.isNetworkAvailable(context)) {

            val service = retrofit?.retrofit?.create(GenericService::class.java)
            val calendar = Calendar.getInstance()
            // Spreads the new birthday into year, month and day for the date string below.
            calendar.time = newMeasures.birthday

            val params = HashMap<String, Any>()
            // These three values go out as they are held in Measures. Text built by fillFields,
            // including "null", is not converted to numbers here.
            params["shirtNumber"] = newMeasures.shirtNumber
            params["weight"] = newMeasures.weight
            params["height"] = newMeasures.height
            // Calendar months start at 0
            val dateString = calendar.get(Calendar.YEAR).toString() + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(
                Calendar.DATE
            )
            params["birthday"] = dateString
            // A null profile or profile id throws before the request is built.
            params["userID"] = profile?.id!!

            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                JSONObject(params).toString()
            )


            val classNameCall : String = DetailMatchActivity::class.java.name

            val call = service?.setMeasures(classNameCall, body)

            call?.enqueue(object : Callback<GenericResponse> {
                // A transport failure is only logged, and the edited measures stay on screen.
                override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
                    Log.d("onFailure", t.toString())
                }

                override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
                    if (response.isSuccessful) {
                        try {
                            val genericResponse = response.body()
                            // A null body is treated as success. error == true restores
                            // oldMeasures and shows a toast.
                            if (genericResponse != null && genericResponse.error) {
                                view?.findViewById<MeasuresDetails>(R.id.measures)?.setMeasures(oldMeasures)
                                Toast.makeText(context, getString(R.string.apiErrorMessage), Toast.LENGTH_LONG).show()
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        // Only an "Unauthorized" reason phrase, ignoring case, shows the
                        // invalid-token dialog.
                        if (response.message().equals("Unauthorized", ignoreCase = true)) {
                            NetworkUtils.showConnectionError(
                                NetworkUtils.TYPE_INVALID_TOKEN,
                                getString(R.string.tokenInvalid),
                                null,
                                context
                            )
                        }
                    }
                }

            })
        } else {
            // Offline, the previous measures go back into the widget and no request is built.
            view?.findViewById<MeasuresDetails>(R.id.measures)?.setMeasures(oldMeasures)
            NetworkUtils.showConnectionError(
                NetworkUtils.TYPE_OFFLINE,
                getString(R.string.offline),
                null,
                context
            )
        }
    }

    /**
     * Updates optimistically: the label shows the new emoji before the server replies, and the
     * previous text is kept for the error paths.
     */
    private fun setNationality(nationality: NationalitiesItem) {

        // Read before the label is overwritten on the next line. If the label is missing,
        // toString() of a null text gives "null".
        backupEmoji = view?.findViewById<AppCompatTextView>(R.id.nationality)?.text.toString()
        view?.findViewById<AppCompatTextView>(R.id.nationality)?.text = nationality.emoji

        val classNameCall : String = DetailProfileActivity::class.java.name

        // Only the nationality id is set in NationalityPost. Its other two arguments are null.
        disposables.add(
            profileService.setNationality(classNameCall, NationalityPost(nationality.nationalityID, null, null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> setNationalitySuccess(result, nationality) },
                    { error ->
                        view?.findViewById<AppCompatTextView>(R.id.nationality)?.text = backupEmoji
                        // Any failure restores the saved label, but apiError shows a toast only
                        // for UnknownHostException.
                        apiError(error)
                    }
                )
        )
    }

    private fun setNationalitySuccess(result: GenericResponse, natonality: NationalitiesItem) {
        // An explicit error flag reverts the label here. Errors routed to apiError revert it in
        // setNationality.
        if (result.error) {
            view?.findViewById<AppCompatTextView>(R.id.nationality)?.text = backupEmoji
            // An error reply must carry a message, because the !! throws on null.
            val message = result.message!!
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }

    // Setup listeners

    private fun setupListeners() {

        // Casts the context to Activity to reach the activity's app bar, so the fragment must be
        // hosted by an Activity that contains app_bar_layout.
        val appbar = (context as Activity).findViewById<AppBarLayout>(R.id.app_bar_layout)

        view?.findViewById<EditDescription>(R.id.editDescription)?.setOnDescriptionStartEditingListener(object : EditDescription.OnDescriptionStartEditingListener {
            // Each of the four start-editing listeners cancels the other three widgets, so at most
            // one section stays in edit mode at a time.
            override fun onDescriptionStartEditing() {
                (activity as DetailProfileActivity).setViewPagerScrollingEnabled(false)
                (activity as DetailProfileActivity).setTableLayoutStipsEnabled(false)
                // Collapses the app bar at once. The measures listener does this inside its posted
                // block instead.
                appbar.setExpanded(false)
                val editDescription = view?.findViewById<EditDescription>(R.id.editDescription)
                // The scroll target is the widget's top plus AppConstants.pxToDp(44). The top is
                // read before the post, from the current layout.
                val yDescriptionScroll = editDescription!!.top + AppConstants.pxToDp(44)

                // Posted so that the scrolls run on a later pass of the main thread's queue. The
                // view first scrolls to the top, then to the target.
                view?.findViewById<NestedScrollView>(R.id.nestedScrollView)?.post {
                    view?.findViewById<NestedScrollView>(R.id.nestedScrollView)?.smoothScrollTo(0, 0)
                    view?.findViewById<NestedScrollView>(R.id.nestedScrollView)?.smoothScrollTo(0, yDescriptionScroll)
                }

                val measuresEditing = view?.findViewById<MeasuresDetails>(R.id.measures)?.isEditing
                // isEditing is read through ?., so a missing widget makes the !! throw.
                if (measuresEditing!!) {
                    view?.findViewById<MeasuresDetails>(R.id.measures)?.executeCancelOperation()
                }

                val availabilityEditing = view?.findViewById<Availability>(R.id.availability)?.isEditing
                if (availabilityEditing!!) {
                    view?.findViewById<Availability>(R.id.availability)?.executeCancelOperation()
                }

                val gameTypeEditing = view?.findViewById<GameType>(R.id.gameType)?.isEditing
                if (gameTypeEditing!!) {
                    view?.findViewById<GameType>(R.id.gameType)?.executeCancelOperation()
                }

            }

        })

        view?.findViewById<EditDescription>(R.id.editDescription)?.setOnDescriptionFinishEditingListener(object : EditDescription.OnDescriptionFinishEditingListener {
            // Restores pager swiping and the tab strip that the start listener turned off.
            override fun onDescriptionFinishEditingChanged() {
                (activity as DetailProfileActivity).setViewPagerScrollingEnabled(true)
                (activity as DetailProfileActivity).setTableLayoutStipsEnabled(true)
            }

        })

        view?.findViewById<EditDescription>(R.id.editDescription)?.setOnDescriptionChangedListener(object : EditDescription.OnDescriptionChangedListener {
            override fun onDescriptionChanged(oldValue: String?, changedValue: String?) {
                // Every reported change goes to the server. The widget passes the old value so
                // that the error paths can restore it.
                setDescriptionApi(oldValue, changedValue)
            }
        })

        view?.findViewById<MeasuresDetails>(R.id.measures)?.setOnAgeClicktListener(object : MeasuresDetails.OnAgeClicktListener {
            override fun onAgeClickedListener() {
                // now sets the picker's upper limit, and maxTime, 100 years earlier, sets its
                // start date.
                val now = Calendar.getInstance()
                val maxTime = Calendar.getInstance()
                maxTime.add(Calendar.YEAR, -100)

                // Limits the picker to the last 100 years, up to today.
                val calendarMax = object : DateRangeLimiter {
                    override fun describeContents(): Int {
                        return 0
                    }

                    override fun getEndDate(): Calendar {
                        return now
                    }

                    // The year range is the current year and the 100 years before it.
                    override fun getMaxYear(): Int {
                        return now.get(Calendar.YEAR)
                    }

                    override fun getMinYear(): Int {
                        return now.get(Calendar.YEAR) - 100
                    }

                    override fun getStartDate(): Calendar {
                        return maxTime

                    }

                    // Returns true only for days later than today in the current month of the
                    // current year. For example, with today the 10th, day 11 of this month is out
                    // of range.
                    override fun isOutOfRange(year: Int, month: Int, day: Int): Boolean {
                        return (year == now.get(Calendar.YEAR)
                                && month == now.get(Calendar.MONTH)
                                && day > now.get(Calendar.DAY_OF_MONTH))
                    }

                    // Returns the given calendar unchanged.
                    override fun setToNearestDate(day: Calendar): Calendar {
                        return day
                    }

                    // Nothing is written to the parcel, so the limiter's state is not restored
                    // from it.
                    override fun writeToParcel(parcel: Parcel, i: Int) {
                    }

                }

                var dpd: DatePickerDialog? = null

                // When the birthday is exactly "0001-01-01", the picker opens 28 years before
                // today on today's month and day. Otherwise it opens on the stored birthday.
                if (profile?.birthday != "0001-01-01") {
                    var date = Date()
                    try {
                        val inFormat = SimpleDateFormat("yyyy-MM-dd")
                        // If parsing fails, date keeps today's value, so the picker opens on
                        // today.
                        date = inFormat.parse(profile?.birthday)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }

                    val calendar = Calendar.getInstance()
                    calendar.time = date

                    // Calendar.MONTH is 0-based, and the picker takes the same 0-based month.
                    dpd = DatePickerDialog.newInstance(
                        this@ProfileInfoOwnerFragment, calendar.get(Calendar.YEAR), // Initial year selection
                        calendar.get(Calendar.MONTH), // Initial month selection
                        calendar.get(Calendar.DAY_OF_MONTH) // Inital day selection
                    )
                } else {
                    dpd = DatePickerDialog.newInstance(
                        this@ProfileInfoOwnerFragment, now.get(Calendar.YEAR) - 28, // Initial year selection
                        now.get(Calendar.MONTH), // Initial month selection
                        now.get(Calendar.DAY_OF_MONTH) // Inital day selection
                    )
                }

                // Both branches above assign dpd, so the !! cannot fail here.
                dpd!!.setThemeDark(true)
                dpd.showYearPickerFirst(true)
                dpd.version = DatePickerDialog.Version.VERSION_1


                // The colours are set only while a context exists. Otherwise the picker keeps its
                // default colours.
                context?.let {
                    dpd.setOkColor(ContextCompat.getColor(it, R.color.colorPrimary))
                    dpd.setCancelColor(ContextCompat.getColor(it, R.color.colorPrimary))
                    dpd.setAccentColor(ContextCompat.getColor(it, R.color.colorPrimary))
                }

                dpd.setDateRangeLimiter(calendarMax)

                // The result comes back through onDateSet, because this fragment was passed as the
                // listener.
                dpd.show(activity?.fragmentManager, "Datepickerdialog")
            }
        })

        view?.findViewById<MeasuresDetails>(R.id.measures)?.setOnMeasuresStartEditingListener(object : MeasuresDetails.OnMeasuresStartEditingListener {
            override fun onMeasuresStartEditing() {
                (activity as DetailProfileActivity).setViewPagerScrollingEnabled(false)
                (activity as DetailProfileActivity).setTableLayoutStipsEnabled(false)
                val measures = view?.findViewById<MeasuresDetails>(R.id.measures)
                // Same target rule as for the description: the widget's top plus
                // AppConstants.pxToDp(44).
                val yMeasuresScroll = measures!!.top + AppConstants.pxToDp(44)

                view?.findViewById<NestedScrollView>(R.id.nestedScrollView)?.post {
                    view?.findViewById<NestedScrollView>(R.id.nestedScrollView)?.smoothScrollTo(0, 0)
                    view?.findViewById<NestedScrollView>(R.id.nestedScrollView)?.smoothScrollTo(0, yMeasuresScroll)
                    // Collapsing the app bar is part of the posted block here, so it runs after
                    // the two scroll calls.
                    appbar.setExpanded(false)
                }

                val descriptionEditing =
                    view?.findViewById<EditDescription>(R.id.editDescription)?.isEditing
                // Each isEditing read uses !!, so all three widgets must be present in the layout.
                if (descriptionEditing!!) {
                    view?.findViewById<EditDescription>(R.id.editDescription)?.executeCancelOperation()
                }

                val availabilityEditing = view?.findViewById<Availability>(R.id.availability)?.isEditing
                if (availabilityEditing!!) {
                    view?.findViewById<Availability>(R.id.availability)?.executeCancelOperation()
                }

                val gameTypeEditing = view?.findViewById<GameType>(R.id.gameType)?.isEditing
                if (gameTypeEditing!!) {
                    view?.findViewById<GameType>(R.id.gameType)?.executeCancelOperation()
                }
            }
        })

        view?.findViewById<MeasuresDetails>(R.id.measures)?.setOnMeasuresFinishEditingListener(object : MeasuresDetails.OnMeasuresFinishEditingListener {
            // Re-enables the pager and tab strip that the measures start listener turned off.
            override fun onMeasuresFinishEditing() {
                (activity as DetailProfileActivity).setViewPagerScrollingEnabled(true)
                (activity as DetailProfileActivity).setTableLayoutStipsEnabled(true)
            }

        })

        view?.findViewById<MeasuresDetails>(R.id.measures)?.setOnMeasuresChangedListener(object : MeasuresDetails.OnMeasuresChangedListener {
            override fun onMeasuresChanged(oldValue: Measures, changedValue: Measures) {
                // Posts the changed measures. oldValue is kept for the error-flag and offline
                // paths.
                setMeasuresApi(oldValue, changedValue)
            }
        })

        view?.findViewById<Availability>(R.id.availability)?.setOnAvailabilityStartEditingListener(object : Availability.OnAvailabilityStartEditingListener {
            // Unlike the description and measures listeners, this one neither scrolls nor
            // collapses the app bar. It locks the pager and cancels the other three editors.
            override fun onAvailabilityStartEditing() {

                (activity as DetailProfileActivity).setViewPagerScrollingEnabled(false)
                (activity as DetailProfileActivity).setTableLayoutStipsEnabled(false)

                val descriptionEditing =
                    view?.findViewById<EditDescription>(R.id.editDescription)?.isEditing
                if (descriptionEditing!!) {
                    view?.findViewById<EditDescription>(R.id.editDescription)?.executeCancelOperation()
                }

                val measuresEditing = view?.findViewById<MeasuresDetails>(R.id.measures)?.isEditing

                if (measuresEditing!!) {
                    view?.findViewById<MeasuresDetails>(R.id.measures)?.executeCancelOperation()
                }

                val gameTypeEditing = view?.findViewById<GameType>(R.id.gameType)?.isEditing
                if (gameTypeEditing!!) {
                    view?.findViewById<GameType>(R.id.gameType)?.executeCancelOperation()
                }
            }

        })

        view?.findViewById<Availability>(R.id.availability)?.setOnAvailabilityFinishEditingListener(object : Availability.OnAvailabilityFinishEditingListener {
            // Re-enables the pager and tab strip that the availability start listener turned off.
            override fun onAvailabilityFinishEditingListener() {
                (activity as DetailProfileActivity).setViewPagerScrollingEnabled(true)
                (activity as DetailProfileActivity).setTableLayoutStipsEnabled(true)
            }

        })

        view?.findViewById<Availability>(R.id.availability)?.setOnAvailabilityChangedListener(object : Availability.OnAvailabilityChangedListener {
            override fun onAvailabilityChanged(oldValue: List<AvailabilityDayTime>, changedValue: List<AvailabilityDayTime>) {
                // Sends the new list. The old list is kept so the error paths can put it back.
                setAvailabilityApi(oldValue, changedValue)
            }

        })

        view?.findViewById<GameType>(R.id.gameType)?.setOnGameTypeStartEditingtListener(object : GameType.OnGameTypeStartEditingtListener {
            // Like the availability listener, this one locks the pager and tab strip and cancels
            // the other three editors, without scrolling.
            override fun OnGameTypeStartEditing() {

                (activity as DetailProfileActivity).setViewPagerScrollingEnabled(false)
                (activity as DetailProfileActivity).setTableLayoutStipsEnabled(false)

                val measuresEditing = view?.findViewById<MeasuresDetails>(R.id.measures)?.isEditing

                if (measuresEditing!!) {
                    view?.findViewById<MeasuresDetails>(R.id.measures)?.executeCancelOperation()
                }

                val descriptionEditing =
                    view?.findViewById<EditDescription>(R.id.editDescription)?.isEditing
                if (descriptionEditing!!) {
                    view?.findViewById<EditDescription>(R.id.editDescription)?.executeCancelOperation()
                }

                val availabilityEditing = view?.findViewById<Availability>(R.id.availability)?.isEditing
                if (availabilityEditing!!) {
                    view?.findViewById<Availability>(R.id.availability)?.executeCancelOperation()
                }
            }

        })

        view?.findViewById<GameType>(R.id.gameType)?.setOnGameTypeFinishEditingtListener(object : GameType.OnGameTypeFinishEditingtListener {
            // Re-enables the pager and tab strip that the game-type start listener turned off.
            override fun OnGameTypeFinishEditing() {
                (activity as DetailProfileActivity).setViewPagerScrollingEnabled(true)
                (activity as DetailProfileActivity).setTableLayoutStipsEnabled(true)
            }

        })

        view?.findViewById<GameType>(R.id.gameType)?.setOnGameTypeChangedListener(object : GameType.OnGameTypeChangedListener {
            override fun onGameTypeChanged(oldValue: HashSet<String>, changedValue: HashSet<String>) {
                // Sends the whole new set together with the previous one for the error paths.
                setGameType(oldValue, changedValue)
            }

        })

        view?.findViewById<TextView>(R.id.editNationality)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A cached list opens the selector at once. Otherwise the list is fetched with the
                // progress dialog, and the selector opens only if the fetch returns a non-empty
                // list.
                if (nationalityArray != null) {
                    openNationalityDialog()
                } else {
                    getNationalities(true)
                }
            }
        })
    }


    /**
     * fillFields runs before setupListeners, so the widgets hold the profile data before their
     * callbacks are attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fillFields()

        // Register listener
        setupListeners()

        // pd is created last. That is enough because only the nationality click, which comes after
        // this method, calls getNationalities(true).
        val builder = context?.let { ProgressDialog.Builder(it) }
        // builder!! requires an attached context. A null context throws before pd is set.
        builder!!.setMessage(R.string.com_facebook_loading)
        builder.setProgressBarPosition(ProgressDialog.ProgressBarPosition.LEFT)
        pd = builder!!.create()
    }

    /**
     * monthOfYear is 0-based, as Calendar expects, so it goes straight into calendar.set.
     */
    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {

        val calendar = Calendar.getInstance()
        // Only year, month and day are changed, so the time of day stays as Calendar.getInstance()
        // set it.
        calendar.set(year, monthOfYear, dayOfMonth)

        // view inside this block is the DatePickerDialog parameter. this.view is the fragment's
        // layout, which holds the measures widget.
        view.let {
            val measuresDetails = this.view?.findViewById<MeasuresDetails>(R.id.measures)
            measuresDetails?.setAge(AppConstants.getAge(calendar.time))
        }

        // Writes the picked date into the widget. Both the age above and this birthday come from
        // the same calendar.
        this.view?.findViewById<MeasuresDetails>(R.id.measures)?.setBirthday(calendar.time)
    }


}
