/*
 * Callback through which the place list reports a tapped autocomplete prediction.
 */
package com.norvovia.app.presentation.ui.creatematchandgroup.adapter

import com.google.android.libraries.places.api.model.AutocompletePrediction

interface CreatePlaceAdapterListener {
  fun onLocationClicked(placesBean: AutocompletePrediction)
}
