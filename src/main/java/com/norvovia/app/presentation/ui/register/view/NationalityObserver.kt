/*
 * Handles each nationality-list load result for ProfileForm. Loading shows the loader, and an
 * error hides it and shows a long toast. Success hides it and opens a picker of "emoji - name"
 * rows in list order. A selection marks the nationality as entered, fills the field with the
 * tapped text and stores the ID and emoji on the user. It then rechecks whether the form's button
 * can be enabled.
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
import com.norvovia.app.data.model.NationalitiesModel
import java.util.ArrayList

class NationalityObserver(private val activity: ProfileForm) : Observer<SingleLiveEvent<Resource<NationalitiesModel>>>{

    override fun onChanged(nationalitiesEvent: SingleLiveEvent<Resource<NationalitiesModel>>?) {
        // A null event or null content leaves the screen untouched.
        var n = nationalitiesEvent?.contentIfNotHandled
        n?.let { n ->
            when (n.status) {
                Resource.Status.SUCCESS -> {
                    activity.enableLoader(false)
                    val menuList = ArrayList<String>()
                    // Row order follows the nationalities list, so the picker position indexes the
                    // same entry. A null list, entry or name throws here.
                    n.data?.nationalities!!.forEach {
                        menuList.add(it!!.emoji + " - " + it.name!!)
                    }
                    DialogUtils.getListPicker(activity.getString(R.string.nacionalityLabel),menuList,activity.getContext()!!).itemsCallback(object : MaterialDialog.ListCallback {
                        override fun onSelection(dialog: MaterialDialog?, view: View?, which: Int, text: CharSequence?) {
                            activity.nationalityInputed = true

                            // ID and emoji are read from the captured Resource at the tapped
                            // index. A null ID or emoji throws when assigned below.
                            var idCountry = n.data?.nationalities!![which]!!.nationalityID
                            var emojiCountry = n.data?.nationalities!![which]!!.emoji
                            // Uses the tapped row text, so the field shows the emoji, " - " and
                            // the name, not the name alone.
                            activity.findViewById<TextInputEditText>(R.id.nationality).setText(text)
                            activity.user.nationalityId = idCountry!!
                            activity.user.nationalityEmoji = emojiCountry!!
                            // Runs last, so the availability check sees the new nationality ID,
                            // emoji and entered flag.
                            activity.checkButtonAvailability()
                        }
                    }).show()
                }
                Resource.Status.LOADING -> {
                    activity.enableLoader(true)
                }
                Resource.Status.ERROR -> {
                    activity.enableLoader(false)
                    var error = n.error
                    // error!! throws if the ERROR Resource carries no message.
                    Toast.makeText(activity.getContext(), error!!, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

}
