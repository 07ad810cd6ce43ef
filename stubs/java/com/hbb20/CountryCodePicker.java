/*
 * Stand-in for CountryCodePicker (com.hbb20): the served versions (2.5+) are built on AndroidX. Shows the
 * selected country's calling code (ccp_defaultNameCode in the layout, else the device's country); a tap offers
 * every region to choose from. The registered number field gets, as asked, as-you-type formatting and an
 * example-number hint for the country; the full number joins the calling code and the field's number. Country
 * names and calling codes come from java.util.Locale and libphonenumber.
 */
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends TextView {

    /**
     * Only MOBILE exists here; the library's enum also has fixed-line and other number types.
     */
    public enum PhoneNumberType { MOBILE }

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }

    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private String region;
    private EditText carrierNumber;
    private boolean autoFormatting = true;
    private boolean hintEnabled;
    private PhoneNumberType hintType = PhoneNumberType.MOBILE;
    private OnCountryChangeListener countryChangeListener;
    private final TextWatcher formatter = new TextWatcher() {
        private boolean editing;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editing) {
                return;
            }
            AsYouTypeFormatter typing = phoneUtil.getAsYouTypeFormatter(region);
            String formatted = "";
            for (char c : s.toString().toCharArray()) {
                if (Character.isDigit(c)) {
                    formatted = typing.inputDigit(c);
                }
            }
            if (!formatted.equals(s.toString())) {
                editing = true;
                s.replace(0, s.length(), formatted);
                editing = false;
            }
        }
    };

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String code = null;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("ccp_defaultNameCode".equals(attrs.getAttributeName(i))) {
                code = attrs.getAttributeValue(i);
            }
        }
        if (code == null || phoneUtil.getCountryCodeForRegion(code.toUpperCase(Locale.US)) == 0) {
            code = Locale.getDefault().getCountry();
        }
        region = phoneUtil.getCountryCodeForRegion(code.toUpperCase(Locale.US)) == 0 ? "BR" : code.toUpperCase(Locale.US);
        setOnClickListener(v -> chooseCountry());
        showCountry();
    }

    public void registerCarrierNumberEditText(EditText editText) {
        carrierNumber = editText;
        setNumberAutoFormattingEnabled(autoFormatting);
        updateHint();
    }

    public void setNumberAutoFormattingEnabled(boolean enabled) {
        autoFormatting = enabled;
        if (carrierNumber != null) {
            carrierNumber.removeTextChangedListener(formatter);
            if (enabled) {
                carrierNumber.addTextChangedListener(formatter);
            }
        }
    }

    public void setHintExampleNumberEnabled(boolean enabled) {
        hintEnabled = enabled;
        updateHint();
    }

    public void setHintExampleNumberType(PhoneNumberType type) {
        hintType = type;
        updateHint();
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        countryChangeListener = listener;
    }

    public String getSelectedCountryEnglishName() {
        return new Locale("", region).getDisplayCountry(Locale.ENGLISH);
    }

    public String getSelectedCountryCode() {
        return String.valueOf(phoneUtil.getCountryCodeForRegion(region));
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + getSelectedCountryCode();
    }

    /** The calling code and the national number, digits only. */
    public String getFullNumber() {
        String typed = carrierNumber == null ? "" : carrierNumber.getText().toString();
        try {
            Phonenumber.PhoneNumber number = phoneUtil.parse(typed, region);
            return number.getCountryCode() + phoneUtil.getNationalSignificantNumber(number);
        } catch (NumberParseException e) {
            return getSelectedCountryCode() + typed.replaceAll("[^0-9]", "");
        }
    }

    public String getFullNumberWithPlus() {
        return "+" + getFullNumber();
    }

    private void showCountry() {
        setText(flag(region) + " " + getSelectedCountryCodeWithPlus());
    }

    private void updateHint() {
        if (carrierNumber == null) {
            return;
        }
        Phonenumber.PhoneNumber example = hintEnabled && hintType == PhoneNumberType.MOBILE
                ? phoneUtil.getExampleNumberForType(region, PhoneNumberUtil.PhoneNumberType.MOBILE) : null;
        carrierNumber.setHint(example == null ? null : phoneUtil.format(example, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
    }

    /**
     * A plain AlertDialog list with no search box, whereas the library's country dialog can be
     * searched.
     */
    private void chooseCountry() {
        final List<String> regions = new ArrayList<>(phoneUtil.getSupportedRegions());
        Collections.sort(regions, (a, b) -> englishName(a).compareTo(englishName(b)));
        CharSequence[] names = new CharSequence[regions.size()];
        for (int i = 0; i < regions.size(); i++) {
            String code = regions.get(i);
            names[i] = flag(code) + " " + englishName(code) + " (+" + phoneUtil.getCountryCodeForRegion(code) + ")";
        }
        new AlertDialog.Builder(getContext()).setItems(names, (dialog, which) -> {
            region = regions.get(which);
            showCountry();
            updateHint();
            if (countryChangeListener != null) {
                countryChangeListener.onCountrySelected();
            }
        }).show();
    }

    private static String englishName(String region) {
        return new Locale("", region).getDisplayCountry(Locale.ENGLISH);
    }

    private static String flag(String region) {
        int first = Character.codePointAt(region, 0) - 'A' + 0x1F1E6;
        int second = Character.codePointAt(region, 1) - 'A' + 0x1F1E6;
        return new String(Character.toChars(first)) + new String(Character.toChars(second));
    }
}
