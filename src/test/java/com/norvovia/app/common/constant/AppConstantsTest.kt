/*
 * Checks AppConstants helpers under Robolectric: the stored token and login, dates and times per
 * default locale, durations, ages, names, and code-to-label lookups. Before each test the locale
 * is set to US. After each test the original locale is restored and DBLiteConnection loses its
 * token and last login, so no test sees another's session.
 */
package com.norvovia.app.common.constant

import android.content.Context
import com.norvovia.app.R
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AppConstantsTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val defaultLocale = Locale.getDefault()

    @Before
    fun english() = Locale.setDefault(Locale.US)

    @After
    fun restore() {
        Locale.setDefault(defaultLocale)
        DBLiteConnection.getInstance(context).removeConnectionToken()
        DBLiteConnection.getInstance(context).removeLastLoginInformation()
    }

    /** Stores a token the way the token request does: expiry saved a minute early. */
    private fun storeToken(type: String, expiresInSeconds: Int) {
        // The expiry is now plus expiresInSeconds minus 60: 3600 gives 59 minutes ahead, and 30
        // gives 30 seconds in the past.
        val expires = Calendar.getInstance().apply { add(Calendar.SECOND, expiresInSeconds - 60) }
        val db = DBLiteConnection.getInstance(context)
        // The old row is removed first, so each call leaves only the new token.
        db.removeConnectionToken()
        db.insertConnectionToken("bearer abc", expiresInSeconds, expires.timeInMillis, type, "u1", "5511999", "a@b.c", "Ana Souza", "ana", "3")
    }

    @Test
    fun tokenIsValidUntilItsStoredExpiryAndOnlyANamedLoginCountsAsLoggedIn() {
        // With nothing stored, all three checks are false.
        assertFalse(AppConstants.checkIfHasTokenRegistered(context))
        assertFalse(AppConstants.checkIsValidToken(context))
        assertFalse(AppConstants.hasUserLogged(context))

        storeToken("EML", 3600)
        assertTrue(AppConstants.checkIsValidToken(context))
        assertTrue(AppConstants.hasUserLogged(context))
        // The stored session is what the request headers read.
        assertEquals("bearer abc", AppConstants.connectionToken)
        assertEquals("u1", AppConstants.connectionId)
        assertEquals("Ana Souza", AppConstants.fullname)

        // Expiring within the minute of margin: registered, no longer valid.
        storeToken("EML", 30)
        // With expiresInSeconds 30, the expiry was saved 30 seconds in the past, so the token
        // still exists but is no longer valid.
        assertTrue(AppConstants.checkIfHasTokenRegistered(context))
        assertFalse(AppConstants.checkIsValidToken(context))

        // The type is the only change from the first call: "TKN" gives a valid token but no
        // logged-in user, while "EML" gave both.
        storeToken("TKN", 3600)
        assertTrue(AppConstants.checkIsValidToken(context))
        assertFalse(AppConstants.hasUserLogged(context))
    }

    @Test
    fun clearingTheTokenDropsTheSessionAndTheLoginSoTheNextTokenIsAnonymous() {
        storeToken("EML", 3600)
        val db = DBLiteConnection.getInstance(context)
        db.insertLastLoginInformation("5511999", "1234", "EML", "", "")

        AppConstants.clearTokenAndRestartApp(context)

        // Both the token row and the last-login row are gone, and the in-memory connectionToken is
        // null too.
        assertNull(db.connectionToken)
        assertNull(db.lastLoginInformation)
        assertNull(AppConstants.connectionToken)
        assertFalse(AppConstants.checkIsValidToken(context))
    }

    @Test
    fun serverDatesAreReadAndWrittenInTheLanguagesOrder() {
        // Parsing and then formatting gives back the same server string.
        val date = AppConstants.formatDate("2019-03-07")
        assertEquals("2019-03-07", AppConstants.formatDate(date))
        assertEquals("07-03-2019", AppConstants.formatDate("2019-03-07", "dd-MM-yyyy"))
        // An empty pattern falls back to the locale's order: 03/07/2019 for US here, 07/03/2019
        // for pt-BR below.
        assertEquals("03/07/2019", AppConstants.formatDate("2019-03-07", ""))
        // Text that does not parse is returned unchanged.
        assertEquals("not a date", AppConstants.formatDate("not a date", "dd/MM/yyyy"))
        assertEquals("Thursday, 03/07/2019", AppConstants.getFormatedDateForMatch("2019-03-07", null))
        // US times use a 12-hour clock, while pt-BR below uses 24-hour times; both join the two
        // times with an en dash.
        assertEquals("7:30 PM – 9:00 PM", AppConstants.getFormatedTimeForMatch(context, "19:30", "21:00"))

        Locale.setDefault(Locale("pt", "BR"))
        assertEquals("pt-BR", AppConstants.getCurrentLanguage())
        assertEquals("07/03/2019", AppConstants.formatDate("2019-03-07", ""))
        assertEquals("19:30 – 21:00", AppConstants.getFormatedTimeForMatch(context, "19:30", "21:00"))
    }

    @Test
    fun durationsAgesAndNumbersAreWrittenAsTheScreensExpect() {
        // The edit screen finds the duration text among the picker's entries.
        val durations = context.resources.getStringArray(R.array.durationValue).toList()
        // The minutes map in order onto the durationValue entries, so each picker entry must equal
        // minutesToHour's text exactly.
        assertEquals(durations, listOf(45, 60, 90, 120, 150, 180, 210, 240).map { AppConstants.minutesToHour(context, it) })
        assertEquals("05", AppConstants.formatIntTwoDecimal(5))

        // A year more on the birthday, not the day before, whether born in a leap year or not (four years
        // in a row hold one; from March on its days of the year are one ahead of a common year's).
        val today = LocalDate.now()
        fun age(birth: LocalDate) = AppConstants.getAge(Date.from(birth.atStartOfDay(ZoneId.systemDefault()).toInstant()))
        // Four consecutive years, 24 to 27, always include one born in a leap year.
        for (years in 24L..27L) {
            assertEquals("$years", age(today.minusYears(years)))
            // A birth date one day later than exactly `years` ago has not reached its birthday
            // yet, so the age is one less.
            assertEquals("${years - 1}", age(today.minusYears(years).plusDays(1)))
        }
        // A null birth date gives "0".
        assertEquals("0", AppConstants.getAge(null))
    }

    @Test
    fun namesGiveTheirPartsInitialsAndSectionLetter() {
        // Leading spaces are skipped before the first word is taken.
        assertEquals("Ana", AppConstants.getFirstName("  Ana Maria Souza"))
        assertEquals("Ana Maria", AppConstants.getFirstAndSecondName("Ana Maria Souza"))
        // The initials take the first and last words, upper-cased, so the middle name is dropped;
        // a single name gives one letter.
        assertEquals("AS", AppConstants.getNameInitials("ana maria souza"))
        assertEquals("P", AppConstants.getNameInitials("Pelé"))
        assertEquals("", AppConstants.getNameInitials(null))
        // An accented first letter is kept and upper-cased, and a leading digit gives "#".
        assertEquals("É", AppConstants.getNameFirstLetter("élton"))
        assertEquals("#", AppConstants.getNameFirstLetter("9 Lives"))
        assertTrue(AppConstants.isEmailValid("ana@mail.com"))
        assertFalse(AppConstants.isEmailValid("ana@"))
    }

    @Test
    fun codesOfPositionsFieldsGendersAndIntensityReadAsTheirLabels() {
        // The extension form and the static form read the same table; lowercase codes are
        // accepted, null gives "--", and unknown codes pass through unchanged.
        assertEquals("GK", "gk".translatePositionToShow(context))
        assertEquals("--", AppConstants.translatePositionToShow(null, context))
        assertEquals("XYZ", AppConstants.translatePositionToShow("XYZ", context))
        assertEquals("Striker", AppConstants.getPositionDescription(context, "ST"))
        // "ST" gives 7, and null gives 0.
        assertEquals(7, AppConstants.getPositionNumber(context, "ST"))
        assertEquals(0, AppConstants.getPositionNumber(context, null))

        assertEquals("Sand", AppConstants.getFieldDescription(context, "A"))
        // "SA" is not a code in this table and gives an empty string, as does "Z" for intensity
        // below.
        assertEquals("", AppConstants.getFieldDescription(context, "SA"))
        // These lookups ignore case: "society" gives "S" and "PARQUET" gives "C".
        assertEquals("S", AppConstants.getFieldTypeFromEasyquadras("society"))
        assertEquals("C", AppConstants.getFieldTypeFromEasyquadras("PARQUET"))
        assertEquals("Grass", AppConstants.getFieldDescriptionBooking(context, "GRASS"))

        assertEquals("Women only", AppConstants.getGenderDescription(context, "F"))
        assertEquals("Mixed", AppConstants.getGenderDescriptionCompact(context, "x"))
        assertEquals("Competitive", AppConstants.getIntensity(context, "F"))
        assertEquals("", AppConstants.getIntensity(context, "Z"))
    }
}
