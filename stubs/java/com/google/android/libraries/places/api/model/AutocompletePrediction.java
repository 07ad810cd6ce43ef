/*
 * Stand-in for the Places SDK's AutocompletePrediction: see com.google.android.libraries.places.api.Places for
 * why. The texts come back with the given style on the parts that match the text searched.
 */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {
    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final String query;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText, String query) {
        this.placeId = placeId;
        this.primaryText = primaryText == null ? "" : primaryText;
        this.secondaryText = secondaryText == null ? "" : secondaryText;
        this.query = query == null ? "" : query;
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, matchStyle);
    }

    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return styled(secondaryText, matchStyle);
    }

    public SpannableString getFullText(CharacterStyle matchStyle) {
        return styled(secondaryText.isEmpty() ? primaryText : primaryText + ", " + secondaryText, matchStyle);
    }

    private SpannableString styled(String text, CharacterStyle style) {
        SpannableString spannable = new SpannableString(text);
        if (style == null) {
            return spannable;
        }
        String lower = text.toLowerCase(Locale.getDefault());
        // Each whitespace-separated word of the query is styled only at its first occurrence:
        // query "main st" on "Main Street" styles "Main" and "St". The Places SDK styles the
        // matched ranges its service returns.
        for (String word : query.toLowerCase(Locale.getDefault()).split("\\s+")) {
            int start = word.isEmpty() ? -1 : lower.indexOf(word);
            if (start >= 0) {
                spannable.setSpan(CharacterStyle.wrap(style), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
