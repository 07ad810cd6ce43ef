/*
 * Reacts to each country-list load result by driving the ProfileForm loader. On success it opens a
 * picker with one row per entry in the nationalities list, in list order. Picking a row stores
 * that entry's nationality ID as the form's selectedCountry and shows its emoji on the country
 * button. It also clears any team chosen before, since teams depend on the country. On error it
 * hides the loader and shows the message in a long toast.
 */
package com.norvovia.app.presentation.ui.register.view

import android.arch.lifecycle.Observer
import android.support.design.widget.TextInputEditText
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.presentation.ui.register.model.CountryWithTeamModel
import java.util.ArrayList

/**
 * Registered as a LiveData observer. It holds the ProfileForm and writes into it directly.
 */
class CountryObserver(private val activity: ProfileForm) : Observer<SingleLiveEvent<Resource<CountryWithTeamModel>>>{

    override fun onChanged(countryWithTeamsEvent: SingleLiveEvent<Resource<CountryWithTeamModel>>?) {
        // A null event or null content ends the call with no UI change. Only a non-null Resource
        // drives the loader, picker or toast.
        var c = countryWithTeamsEvent?.contentIfNotHandled
        c?.let { c ->
            when (c.status) {
                Resource.Status.SUCCESS -> {
                    activity.enableLoader(false)
                    val menuList = ArrayList<String>()
                    // Rows are added in list order, so the picker position maps straight back to
                    // the same index. For example, tapping the third row reads nationalities[2]. A
                    // null list, entry or name throws here.
                    c.data?.nationalities!!.forEach {
                        menuList.add(it!!.emoji + " " + it.name!!)
                    }
                    DialogUtils.getListPicker(activity.getString(R.string.selectACountry),menuList,activity.getContext()!!).itemsCallback(object : MaterialDialog.ListCallback {
                        override fun onSelection(dialog: MaterialDialog?, view: View?, which: Int, text: CharSequence?) {
                            // The ID and emoji come from the captured Resource c, not from the
                            // tapped text, so they match the list the picker was built from.
                            var idCountry = c.data?.nationalities!![which]!!.nationalityID
                            var emojiCountry = c.data?.nationalities!![which]!!.emoji

                            val buttonCountry = activity.findViewById<AppCompatButton>(R.id.country)
                            buttonCountry.text = emojiCountry
                            activity.selectedCountry = idCountry!!
                            // Changing country resets teamID to 0 and empties the team field, so a
                            // team picked under the previous country is not kept.
                            activity.user.teamID = 0
                            activity.findViewById<TextInputEditText>(R.id.favoriteTeam).setText("")
                        }
                    }).show()
                }
                Resource.Status.LOADING -> {
                    activity.enableLoader(true)
                }
                Resource.Status.ERROR -> {
                    activity.enableLoader(false)
                    var error = c.error
                    // error!! throws if the ERROR Resource carries no message.
                    Toast.makeText(activity.getContext(), error!!, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

}

/**
 * Both aliases name the same class, so all three names share this behaviour.
 */
typealias CountrysObserver = CountryObserver
typealias CountryAvailableObserver = CountryObserver
