/*
 * Handles each team-list load result for ProfileForm. Loading shows the loader, and an error hides
 * it and shows a long toast. Success hides it and opens a picker of team names in list order.
 * Choosing a team writes its name into the favorite team field and its id into user.teamID, then
 * rechecks the form's button. The country picker resets that same teamID and field.
 */
package com.norvovia.app.presentation.ui.register.view

import android.arch.lifecycle.Observer
import android.support.design.widget.TextInputEditText
import android.view.View
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.presentation.ui.register.model.TeamsByCountryModel
import java.util.ArrayList

class TeamObserver(private val activity: ProfileForm) : Observer<SingleLiveEvent<Resource<TeamsByCountryModel>>>{

    override fun onChanged(teamsEvent: SingleLiveEvent<Resource<TeamsByCountryModel>>?) {
        // A null event or null content ends the call with no UI change.
        var t = teamsEvent?.contentIfNotHandled
        t?.let { t ->
            when (t.status) {
                Resource.Status.SUCCESS -> {
                    activity.enableLoader(false)
                    val menuList = ArrayList<String>()
                    // Names are added in list order, so the picker position maps to teams[which].
                    // For example, tapping the first row reads teams[0]. A null list, entry or
                    // name throws.
                    t.data?.teams!!.forEach {
                        menuList.add(it!!.name!!)
                    }
                    DialogUtils.getListPicker(activity.getString(R.string.selectATeam),menuList,activity.getContext()!!).itemsCallback(object : MaterialDialog.ListCallback {
                        override fun onSelection(dialog: MaterialDialog?, view: View?, which: Int, text: CharSequence?) {
                            // Looks the team up in the captured Resource, not the tapped text. A
                            // null id throws on assignment.
                            var idTeam = t.data?.teams!![which]!!.id
                            var nameTeam = t.data?.teams!![which]!!.name

                            activity.findViewById<TextInputEditText>(R.id.favoriteTeam).setText(nameTeam!!)
                            activity.user.teamID = idTeam!!
                            // Called after teamID is set, so the check sees a non-zero team
                            // instead of the 0 left by a country change.
                            activity.checkButtonAvailability()
                        }
                    }).show()
                }
                Resource.Status.LOADING -> {
                    activity.enableLoader(true)
                }
                Resource.Status.ERROR -> {
                    activity.enableLoader(false)
                    var error = t.error
                    // error!! throws if the ERROR Resource carries no message.
                    Toast.makeText(activity.getContext(), error!!, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

}

/**
 * Alias for the same class, so both names share this behaviour.
 */
typealias TeamsObserver = TeamObserver
