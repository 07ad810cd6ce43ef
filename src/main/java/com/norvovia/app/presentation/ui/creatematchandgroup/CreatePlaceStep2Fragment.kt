/*
 * The fragment works only inside SelectOrCreateMatchPlaceActivity. It casts its host to that class
 * and reads the address parts stored there, then writes the typed name back onto it. A text
 * watcher keeps the create button enabled only while the name has non-blank text. A click builds a
 * CreateNewPlaceDTO from the activity's fields and passes it to CreatePlaceViewModel. The view
 * model's createPlace LiveData then drives the loading dialog, the hand-back of the result and any
 * error toast.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.KeyboardUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.data.store.remote.dto.createselectplace.CreateNewPlaceDTO

import dagger.android.support.DaggerFragment

import javax.inject.Inject

import kotlinx.android.synthetic.main.create_place_step2_fragment.*

/**
 * Second step of creating a place: the address found by CreatePlaceFragment (kept on the host
 * activity) gets a name, is saved, and the new place goes back to the caller.
 */
class CreatePlaceStep2Fragment : DaggerFragment() {

    // Dagger fills this field through DaggerFragment before onActivityCreated, where it builds the
    // view model.
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: CreatePlaceViewModel
    private lateinit var progressDialog: MaterialDialog

    companion object {
        /**
         * The arguments bundle stays empty; every input comes from the host activity's fields
         * instead.
         */
        fun newInstance() = CreatePlaceStep2Fragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.create_place_step2_fragment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this, ...) scopes the view model to this fragment, so the same
        // instance, and any request it is running, outlives a configuration change.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CreatePlaceViewModel::class.java)
        progressDialog = DialogUtils.getLoadingDialog(getString(R.string.com_facebook_loading), requireContext())
        // Throws ClassCastException if the fragment is placed in any other activity.
        val activity = activity as SelectOrCreateMatchPlaceActivity
        placeAddress.text = activity.fullAddress

        // The button's look and state change only after the name text changes. Until the first
        // edit, it keeps whatever the layout gives it.
        placeName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // isNotBlank treats whitespace-only text as empty: a name of two spaces keeps the
                // button disabled, while "A" enables it.
                createPlace.isEnabled = s.toString().isNotBlank()
                createPlace.setBackgroundResource(if (createPlace.isEnabled) R.drawable.background_button_corner_black
                else R.drawable.background_button_corner_black_disabled)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        createPlace.setOnClickListener {
            // The name is stored on the activity first, and the DTO then reads it back from there,
            // so the activity holds the name together with the address.
            activity.addressName = placeName.text.toString()
            // Falls back to the full address when no street was found. Latitude and longitude are
            // sent as strings and become null when the activity has no coordinates.
            viewModel.createNewPlace(CreateNewPlaceDTO(
                    country = activity.addressCountry,
                    zipCode = activity.addressZip,
                    address = activity.addressStreet ?: activity.fullAddress,
                    city = activity.addressCity,
                    latitude = activity.addressLat?.toString(),
                    countryCode = activity.addressCountryCode,
                    name = activity.addressName,
                    addressNumber = activity.addressNumber,
                    state = activity.addressState,
                    subLocation = activity.addressSubLocation,
                    longitude = activity.addressLong?.toString()))
        }

        // Observes with this fragment's lifecycle. Only a non-null result from
        // getContentIfNotHandled is acted on, so a null wrapper or null content does nothing.
        viewModel.createPlace.observe(this, Observer {
            it?.getContentIfNotHandled()?.let { resource ->
                when (resource.status) {
                    Resource.Status.LOADING -> {
                        // Closes the keyboard before the loading dialog appears.
                        KeyboardUtils.hideKeyboard(activity)
                        progressDialog.show()
                    }
                    Resource.Status.SUCCESS -> {
                        progressDialog.dismiss()
                        // data!! throws NullPointerException if a SUCCESS status arrives without
                        // data. Otherwise the created place goes to the activity.
                        activity.returnIntentValue(resource.data!!)
                    }
                    Resource.Status.ERROR -> {
                        progressDialog.dismiss()
                        // The dialog is already dismissed; the toast appears only when the error
                        // text is non-null.
                        resource.error?.let { error -> Toast.makeText(activity, error, Toast.LENGTH_SHORT).show() }
                    }
                }
            }
        })
    }
}
