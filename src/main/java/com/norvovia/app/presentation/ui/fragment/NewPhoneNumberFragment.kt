/*
 * Shows a title-less dialog where the user types a new phone number next to a country picker and
 * hands the result to the hosting EditAccountActivity. When the view is created, the picker is
 * bound to the number field and one of two input modes is set: a Brazilian mask watcher with a
 * 15-character cap, or the picker's own auto-formatting with a mobile example hint. The country
 * listener picks the mode again on every country change. Submitting sends the picker's full number
 * with plus sign and closes the dialog.
 */
package com.norvovia.app.presentation.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.MaskWatcher
import com.norvovia.app.presentation.ui.activity.EditAccountActivity
import com.hbb20.CountryCodePicker

import kotlinx.android.synthetic.main.fragment_dialog_new_phonenumber.view.*

class NewPhoneNumberFragment : DialogFragment() {

    companion object {

        fun newInstance(): NewPhoneNumberFragment {
            val fragment = NewPhoneNumberFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_new_phonenumber, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The keyboard is opened here and hidden in onDestroyView, once per view.
        AppConstants.openKeyboard(context, view.phoneNumber)

    }

    override fun onDestroyView() {

        // Called before super so the phone field is still reachable.
        AppConstants.hideKeyboard(context, view.phoneNumber)

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets the picker read the typed digits, which fullNumberWithPlus later joins with the
        // selected country code.
        view.ccp.registerCarrierNumberEditText(view.phoneNumber)

        val maskWatcher2 = MaskWatcher.buildBrazilPhoneMaskWithDDD()
        // The starting mode follows the app language, not the selected country; later switches
        // come only from the country listener below.
        if (AppConstants.getCurrentLanguage() == "pt-BR") {
            view.ccp.setNumberAutoFormattingEnabled(false)
            view.ccp.setHintExampleNumberEnabled(false)
            view.phoneNumber.addTextChangedListener(maskWatcher2)

            // The filter counts every character in the field, so characters the mask watcher
            // inserts also count toward the 15.
            val filter = InputFilter.LengthFilter(15)
            view.phoneNumber.filters = arrayOf(filter)
        } else {
            view.ccp.setNumberAutoFormattingEnabled(true)
            view.ccp.setHintExampleNumberType(CountryCodePicker.PhoneNumberType.MOBILE)
        }

        view.ccp.setOnCountryChangeListener {
            if (view.ccp.selectedCountryEnglishName == "Brazil") {
                view.ccp.setNumberAutoFormattingEnabled(false)
                view.ccp.setHintExampleNumberEnabled(false)
                // Removing first keeps the same watcher from being attached twice when Brazil is
                // picked again or the pt-BR branch already added it.
                view.phoneNumber.removeTextChangedListener(maskWatcher2)
                view.phoneNumber.addTextChangedListener(maskWatcher2)

                val filter = InputFilter.LengthFilter(15)
                view.phoneNumber.filters = arrayOf(filter)
            } else {
                view.phoneNumber.removeTextChangedListener(maskWatcher2)
                // An empty filter array lifts the 15-character cap.
                view.phoneNumber.filters = arrayOf<InputFilter>()
                view.ccp.setNumberAutoFormattingEnabled(true)
                view.ccp.setHintExampleNumberType(CountryCodePicker.PhoneNumberType.MOBILE)
            }
        }

        // The keyboard action key runs the same check as the change button; returning true
        // consumes the event.
        view.phoneNumber.setOnEditorActionListener { _, _, _ ->
            view.changePhone.callOnClick()
            true
        }
        view.actionBar.setPadding(0, AppConstants.getStatusBarHeight(context), 0, 0)
        setupListeners()
    }


    private fun setupListeners() {

        // Both listeners cast context to EditAccountActivity, so the dialog must be hosted by that
        // activity or a click throws ClassCastException.
        view.close.setOnClickListener {
            (context as EditAccountActivity).onBackPressed()
        }

        view.changePhone.setOnClickListener {
            // Only emptiness is checked; whatever number the picker builds is sent, then the
            // dialog closes through the activity's back handling.
            if (view.phoneNumber.text.toString().isNotEmpty()) {
                (context as EditAccountActivity).updatePhoneNumber(view.ccp.fullNumberWithPlus)
                (context as EditAccountActivity).onBackPressed()
            } else {
                Toast.makeText(context, R.string.phone_number_cant_be_empty, Toast.LENGTH_SHORT).show()
            }

        }

    }

}
