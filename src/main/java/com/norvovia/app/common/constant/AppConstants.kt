package com.norvovia.app.common.constant

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.util.Patterns
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import at.grabner.circleprogress.CircleProgressView
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.norvovia.app.BuildConfig
import com.norvovia.app.R
import com.norvovia.app.presentation.ui.activity.LoginActivity
import com.norvovia.app.common.extension.hasLocationPermission as contextHasLocationPermission
import com.norvovia.app.common.extension.hasLocationPermissionAndLocationIsEnabled as contextHasLocationPermissionAndLocationIsEnabled
import com.norvovia.app.common.extension.hideKeyboard as contextHideKeyboard
import com.norvovia.app.common.extension.isLocationEnabled as contextIsLocationEnabled
import com.norvovia.app.common.extension.showKeyboard
import com.norvovia.app.common.tools.BranchTools
import com.norvovia.app.common.utils.DateUtils
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.LinkProperties
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * The app's shared state and helpers: the connection token and the user it belongs to (kept in the
 * SQLite store by DBLiteConnection), the current language, image URLs, formatting of dates, names
 * and codes, and small view and dialog helpers.
 */
object AppConstants {

    private const val TOKEN_ANONYMOUS = "TKN"
    private const val SERVER_DATE = "yyyy-MM-dd"

    /** Field type letters in the order of R.array.fieldType. */
    private const val FIELD_TYPES = "SFCGATR"
    /** Intensity letters in the order of R.array.intensityValue. */
    private const val INTENSITIES = "CMF"

    // Session: "<token_type> <access_token>", the grant type (TKN for an anonymous session) and the user.
    @JvmField var connectionToken: String? = null
    @JvmField var connectionTokenType: String? = null
    @JvmField var connectionId: String? = null
    @JvmField var email: String? = null
    @JvmField var fullname: String? = null
    @JvmField var nickname: String? = null
    @JvmField var phoneNumber: String? = null
    @JvmField var level: String? = null

    @JvmField val appVersion: String = BuildConfig.VERSION_NAME
    @JvmField var invalidCodeDialogAlreadyOpened = false
    /** Set once the stored login was refused, so the app restarts once however many requests fail. */
    private var smsCodeInvalid = false

    @JvmField val DEFAULT_LATITUDE_DOUBLE = -23.5505
    @JvmField val DEFAULT_LONGITUDE_DOUBLE = -46.6333
    @JvmField var CURRENT_LATITUDE_DOUBLE = DEFAULT_LATITUDE_DOUBLE
    @JvmField var CURRENT_LONGITUDE_DOUBLE = DEFAULT_LONGITUDE_DOUBLE

    const val MAX_GOALS = 99
    const val MAX_ASSISTS = 99
    const val MAX_SAVES = 99

    const val EXTRA_GROUP_ID = "com.norvovia.app.Utils.GROUP_ID"
    const val EXTRA_SCREEN_TYPE = "com.norvovia.app.Utils.SCREEN_TYPE"
    const val EXTRA_MATCH = "com.norvovia.app.Utils.MATCH"
    const val EXTRA_MATCH_ID = "com.norvovia.app.Utils.MATCH_ID"
    const val RANKING_MODE = "com.norvovia.app.presentation.ui.activity.MODE"

    /** The last location search result: 0 failed, 1 courts can be booked near the user, 2 none. */
    @JvmField var availablePlacesStatus = 0

    private val branchTools = BranchTools()

    // ---- Session ----

    /** Copies the stored token and user into memory; true when a token is stored. */
    @JvmStatic
    fun checkIfHasTokenRegistered(context: Context): Boolean {
        val db = DBLiteConnection.getInstance(context)
        connectionToken = db.connectionToken
        connectionTokenType = db.tokenType
        connectionId = db.id
        email = db.email
        fullname = db.fullname
        nickname = db.nickname
        phoneNumber = db.phone
        level = db.level
        return !connectionToken.isNullOrEmpty()
    }

    /** True while a token is stored and its expiry (saved a minute early) is still ahead. */
    @JvmStatic
    fun checkIsValidToken(context: Context): Boolean =
            checkIfHasTokenRegistered(context) &&
                    DBLiteConnection.getInstance(context).expirationDate.after(Calendar.getInstance())

    /** A user is logged in when a token is stored that is not an anonymous one. */
    @JvmStatic
    fun hasUserLogged(context: Context?): Boolean =
            context != null && checkIfHasTokenRegistered(context) &&
                    !TOKEN_ANONYMOUS.equals(connectionTokenType, ignoreCase = true)

    @JvmStatic
    fun resetSmsCodeInvalid() {
        smsCodeInvalid = false
    }

    /**
     * The server no longer knows the stored login: the token and the login are removed, so the next
     * token is an anonymous one, and the app starts again from its launcher screen (once).
     */
    @JvmStatic
    fun clearTokenAndRestartApp(context: Context) {
        val db = DBLiteConnection.getInstance(context)
        db.removeConnectionToken()
        db.removeLastLoginInformation()
        connectionToken = null
        connectionTokenType = null
        connectionId = null
        email = null
        fullname = null
        nickname = null
        phoneNumber = null
        level = null
        if (smsCodeInvalid) return
        smsCodeInvalid = true
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(it)
        }
    }

    /**
     * Offers the login screen to an anonymous user. [closeScreen] also finishes the calling
     * activity; [comeFrom] tells the login screen where the user was.
     */
    @JvmStatic
    fun openLoginDialog(context: Context?, closeScreen: Boolean, comeFrom: String) {
        context ?: return
        MaterialDialog.Builder(context)
                .backgroundColor(ContextCompat.getColor(context, R.color.colorGray20))
                .title(R.string.loginDialogTitle)
                .titleColor(ContextCompat.getColor(context, R.color.white))
                .content(R.string.loginDialogMessage)
                .contentColor(ContextCompat.getColor(context, R.color.white))
                .positiveText(R.string.loginDialogLogin)
                .positiveColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .negativeText(R.string.Cancel)
                .negativeColor(ContextCompat.getColor(context, R.color.white))
                .onPositive { _, _ ->
                    context.startActivity(Intent(context, LoginActivity::class.java).putExtra("comeFrom", comeFrom))
                    if (closeScreen && context is Activity) context.finish()
                }
                .show()
    }

    // ---- Language ----

    /** The language the server is asked to answer in: pt-BR, es-US or en-US. */
    @JvmStatic
    fun getCurrentLanguage(): String = when (Locale.getDefault().language) {
        "pt" -> "pt-BR"
        "es" -> "es-US"
        else -> "en-US"
    }

    @get:JvmName("currentLanguage")
    val currentLanguage: String
        get() = getCurrentLanguage()

    @JvmStatic
    fun getEnglishResources(context: Context): Resources {
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale.ENGLISH)
        return context.createConfigurationContext(configuration).resources
    }

    // ---- Image URLs (pictures are served by the backend under Images/<kind>/<id>) ----

    private fun imageUrl(kind: String, id: String?): String = ServerSetting.url(BuildConfig.WS_URL) + "Images/" + kind + "/" + (id ?: "")

    @JvmStatic fun generateProfileURL(context: Context?, id: String?): String = imageUrl("Profile", id)
    @JvmStatic fun generateGroupURL(context: Context?, id: String?): String = imageUrl("Group", id)
    @JvmStatic fun generateMatchURL(context: Context?, id: String?): String = imageUrl("Match", id)
    @JvmStatic fun generateEstablishmentURL(context: Context?, id: String?): String = imageUrl("Establishment", id)

    // ---- Branch links (BranchTools builds them) ----

    @JvmStatic
    fun getBranchUniversalObjectForMatch(matchId: String?, referralCode: String?, name: String?, picHash: String?): BranchUniversalObject =
            branchTools.getBranchUniversalObjectForMatch(matchId ?: "", referralCode ?: "", name ?: "", picHash ?: "")

    @JvmStatic
    fun getBranchUniversalObjectForGroup(groupId: String?, referralCode: String?, name: String?, picHash: String?): BranchUniversalObject =
            branchTools.getBranchUniversalObjectForGroup(groupId ?: "", referralCode ?: "", name ?: "", picHash ?: "")

    @JvmStatic
    fun getBranchUniversalObjectForEstablishment(establishmentId: String?, name: String): BranchUniversalObject =
            branchTools.getBranchUniversalObjectForEstablishment(establishmentId ?: "", name)

    val branchUniversalObjectForShare: BranchUniversalObject
        get() = branchTools.getBranchUniversalObjectForShare()

    @JvmStatic
    fun getLinkProperties(): LinkProperties = branchTools.getLinkProperties()

    @get:JvmName("linkProperties")
    val linkProperties: LinkProperties
        get() = getLinkProperties()

    // ---- Dates and times ----

    @JvmStatic
    fun formatIntTwoDecimal(value: Int): String = String.format(Locale.US, "%02d", value)

    /** A server date (yyyy-MM-dd). */
    @JvmStatic
    fun formatDate(date: Date?): String = if (date == null) "" else SimpleDateFormat(SERVER_DATE, Locale.US).format(date)

    /** Reads a server date (yyyy-MM-dd); anything else gives today. */
    @JvmStatic
    fun formatDate(date: String?): Date = parseServerDate(date) ?: Date()

    /**
     * Writes a server date with [pattern]; an empty pattern is the current language's date order
     * (day first in pt-BR and es-US). A date that can't be read is returned as it came.
     */
    @JvmStatic
    fun formatDate(date: String?, pattern: String): String {
        val parsed = parseServerDate(date) ?: return date ?: ""
        val datePattern = if (pattern.isNotEmpty()) pattern else languageDatePattern()
        return SimpleDateFormat(datePattern, Locale.getDefault()).format(parsed)
    }

    private fun parseServerDate(date: String?): Date? {
        if (date.isNullOrBlank()) return null
        return try {
            SimpleDateFormat(SERVER_DATE, Locale.US).parse(date)
        } catch (e: ParseException) {
            null
        }
    }

    private fun languageDatePattern(): String = when (getCurrentLanguage()) {
        "pt-BR", "es-US" -> "dd/MM/yyyy"
        else -> "MM/dd/yyyy"
    }

    /** "19:30" as "7:30 PM"; a time that can't be read is returned as it came. */
    @JvmStatic
    fun timeEnglishFormat(time: String?): String {
        if (time.isNullOrBlank()) return ""
        return try {
            SimpleDateFormat("h:mm a", Locale.US).format(SimpleDateFormat("HH:mm", Locale.US).parse(time))
        } catch (e: ParseException) {
            time
        }
    }

    /** The match's week day and date, e.g. "Wednesday, 03/06/2019". */
    @JvmStatic
    fun getFormatedDateForMatch(date: String?, matchDay: String?): String {
        val parsed = parseServerDate(date) ?: return matchDay ?: ""
        val weekDay = if (matchDay.isNullOrBlank()) getWeekDay(parsed) else matchDay
        return weekDay + ", " + formatDate(date, "")
    }

    /** The short form for a card, e.g. "Wed • 06 Mar". */
    @JvmStatic
    fun getFormatedDateForMatchCard(date: String?, matchDay: String?): String {
        val parsed = parseServerDate(date) ?: return matchDay ?: ""
        val weekDay = if (matchDay.isNullOrBlank()) getWeekDay(parsed) else matchDay
        return weekDay.take(3) + " • " + SimpleDateFormat("dd MMM", Locale.getDefault()).format(parsed)
    }

    /** "19:00 – 21:00", in the 12-hour form outside pt-BR and es-US. */
    @JvmStatic
    fun getFormatedTimeForMatch(context: Context?, start: String?, finish: String?): String {
        if (start.isNullOrEmpty() || finish.isNullOrEmpty()) return "00:00 – 00:00"
        return if (getCurrentLanguage() == "en-US") timeEnglishFormat(start) + " – " + timeEnglishFormat(finish)
        else "$start – $finish"
    }

    /** 45 → "45min", 60 → "1h", 90 → "1h30", the texts of R.array.durationValue. */
    @JvmStatic
    fun minutesToHour(context: Context, minutes: Int): String {
        val hours = minutes / 60
        val rest = minutes % 60
        return when {
            hours == 0 -> context.getString(R.string.durationMinutes, rest)
            rest == 0 -> context.getString(R.string.durationHours, hours)
            else -> context.getString(R.string.durationHoursMinutes, hours, formatIntTwoDecimal(rest))
        }
    }

    /** Whole years since [birthDate]; "0" (unknown) without one. */
    @JvmStatic
    fun getAge(birthDate: Date?): String {
        birthDate ?: return "0"
        val birth = Calendar.getInstance().apply { time = birthDate }
        val today = Calendar.getInstance()
        var age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
        // Before this year's birthday: by month, then day (days of the year shift after a 29 February).
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || today.get(Calendar.MONTH) == birth.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) age--
        return Math.max(age, 0).toString()
    }

    /** Month name for Calendar.MONTH (0 is January). */
    @JvmStatic
    fun getMonthForInt(month: Int): String = DateFormatSymbols.getInstance().months[month]

    /** Week day name for Calendar.DAY_OF_WEEK (1 is Sunday). */
    @JvmStatic
    fun getWeekDayForInt(day: Int): String = DateFormatSymbols.getInstance().weekdays[day]

    @JvmStatic
    fun getWeekDay(date: Date): String = DateUtils.getDayOfWeek(date)

    @JvmStatic
    fun getWeekDayEnglish(date: Date): String = SimpleDateFormat("EEEE", Locale.ENGLISH).format(date)

    @JvmStatic
    fun decimalValue(value: Number?): String = String.format(Locale.getDefault(), "%.2f", value?.toDouble() ?: 0.0)

    // ---- Names ----

    private fun words(name: String?): List<String> = name?.trim()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() } ?: emptyList()

    @JvmStatic
    fun getFirstName(fullName: String?): String = words(fullName).firstOrNull() ?: ""

    @JvmStatic
    fun getFirstAndSecondName(fullName: String?): String = words(fullName).take(2).joinToString(" ")

    /** "Ana Maria Souza" → "AS"; one name gives one letter. */
    @JvmStatic
    fun getNameInitials(name: String?): String {
        val parts = words(name)
        if (parts.isEmpty()) return ""
        val first = parts.first().take(1)
        val last = if (parts.size > 1) parts.last().take(1) else ""
        return (first + last).toUpperCase()
    }

    /** The section letter of a contact list: the upper-case first letter, or "#" for anything else. */
    @JvmStatic
    fun getNameFirstLetter(name: String?): String {
        val first = name?.trim()?.firstOrNull() ?: return "#"
        return if (first.isLetter()) first.toUpperCase().toString() else "#"
    }

    @JvmStatic
    fun isEmailValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    // ---- Codes of positions, fields, genders and intensity ----

    private fun indexOfPosition(context: Context, position: String?): Int =
            context.resources.getStringArray(R.array.positionIDs).indexOfFirst { it.equals(position, ignoreCase = true) }

    /** A position code as its short label ("GK"); an unknown code is shown as it came. */
    @JvmStatic
    fun translatePositionToShow(position: String?, context: Context?): String {
        if (position.isNullOrEmpty()) return "--"
        context ?: return position
        val index = indexOfPosition(context, position)
        return if (index < 0) position else context.resources.getStringArray(R.array.positionShort)[index]
    }

    @JvmStatic
    fun getPositionDescription(context: Context, position: String?): String {
        val index = indexOfPosition(context, position)
        return if (index < 0) "" else context.resources.getStringArray(R.array.positionValue)[index]
    }

    /** The 1-based place of a position code in the position picker; 0 when unknown. */
    @JvmStatic
    fun getPositionNumber(context: Context, position: String?): Int = indexOfPosition(context, position) + 1

    private fun fieldDescription(resources: Resources, fieldType: String?): String {
        val index = if (fieldType.isNullOrEmpty()) -1 else FIELD_TYPES.indexOf(fieldType.toUpperCase())
        return if (index < 0 || fieldType!!.length != 1) "" else resources.getStringArray(R.array.fieldType)[index]
    }

    @JvmStatic
    fun getFieldDescription(context: Context?, fieldType: String?): String =
            if (context == null) "" else fieldDescription(context.resources, fieldType)

    @JvmStatic
    fun getFieldDescriptionEnglish(context: Context, fieldType: String): String =
            fieldDescription(getEnglishResources(context), fieldType)

    /**
     * The court booking partner names its surfaces in words (SOCIETY, FUTSAL, GRASS, SAND, DIRT,
     * STREET); a match letter stands for itself and anything else is "others" (C).
     */
    @JvmStatic
    fun getFieldTypeFromEasyquadras(fieldType: String?): String? {
        val type = fieldType?.trim()?.toUpperCase() ?: return null
        return when (type) {
            "SOCIETY" -> "S"
            "FUTSAL" -> "F"
            "GRASS" -> "G"
            "SAND" -> "A"
            "DIRT" -> "T"
            "STREET" -> "R"
            else -> if (type.length == 1 && FIELD_TYPES.contains(type)) type else "C"
        }
    }

    @JvmStatic
    fun getFieldDescriptionBooking(context: Context, fieldType: String?): String =
            getFieldDescription(context, getFieldTypeFromEasyquadras(fieldType))

    private fun genderDescription(resources: Resources, gender: String?, compact: Boolean): String = when (gender?.toUpperCase()) {
        "M" -> resources.getString(if (compact) R.string.male else R.string.maleOnly)
        "F" -> resources.getString(if (compact) R.string.female else R.string.femaleOnly)
        "X" -> resources.getString(if (compact) R.string.mixed else R.string.mixOnly)
        else -> ""
    }

    @JvmStatic
    fun getGenderDescription(context: Context, gender: String?): String = genderDescription(context.resources, gender, false)

    @JvmStatic
    fun getGenderDescriptionCompact(context: Context?, gender: String?): String =
            if (context == null) "" else genderDescription(context.resources, gender, true)

    @JvmStatic
    fun getGenderDescriptionEnglish(context: Context, gender: String): String =
            genderDescription(getEnglishResources(context), gender, false)

    @JvmStatic
    fun getIntensity(context: Context?, intensity: String?): String {
        val index = if (intensity.isNullOrEmpty() || intensity.length != 1) -1 else INTENSITIES.indexOf(intensity.toUpperCase())
        return if (context == null || index < 0) "" else context.resources.getStringArray(R.array.intensityValue)[index]
    }

    // ---- Pictures ----

    /** The picture of a match without one of its own, by field type. */
    @JvmStatic
    fun getImageForMatch(context: Context, fieldType: String?): Drawable {
        val drawable = when (fieldType?.toUpperCase()) {
            "S" -> R.drawable.match_field_society
            "F" -> R.drawable.match_field_indoor
            "G" -> R.drawable.match_field_grass
            "A" -> R.drawable.match_field_sand
            "T" -> R.drawable.match_field_ground
            "R" -> R.drawable.match_field_street
            else -> R.drawable.match_field_others
        }
        return ContextCompat.getDrawable(context, drawable)!!
    }

    /** The avatar a manual player was given ("image-male-1".."image-female-4"). */
    @JvmStatic
    fun getManualUserAvatar(context: Context?, imageName: String?): Drawable? {
        context ?: return null
        val drawable = when (imageName) {
            "image-male-2" -> R.drawable.manual_avatar_male_2
            "image-male-3" -> R.drawable.manual_avatar_male_3
            "image-male-4" -> R.drawable.manual_avatar_male_4
            "image-female-1" -> R.drawable.manual_avatar_female_1
            "image-female-2" -> R.drawable.manual_avatar_female_2
            "image-female-3" -> R.drawable.manual_avatar_female_3
            "image-female-4" -> R.drawable.manual_avatar_female_4
            else -> R.drawable.manual_avatar_male_1
        }
        return ContextCompat.getDrawable(context, drawable)
    }

    /** The icon of an establishment's facility, by the name the server gives it. */
    @JvmStatic
    fun getFacilityIcon(context: Context?, icon: String?): Drawable? {
        context ?: return null
        val id = if (icon.isNullOrEmpty()) 0
        else context.resources.getIdentifier("ic_facility_" + icon.toLowerCase(Locale.US), "drawable", context.packageName)
        return ContextCompat.getDrawable(context, if (id != 0) id else R.drawable.ic_facility)
    }

    /** Shows the initials of [name] over a plain background until a picture arrives. */
    @JvmStatic
    fun setImageInitials(imageView: ImageView?, initials: TextView?, name: String?) {
        imageView?.setImageDrawable(ColorDrawable(ContextCompat.getColor(imageView.context, R.color.colorInitialsBackground)))
        initials?.text = getNameInitials(name)
        initials?.visibility = View.VISIBLE
    }

    /** A Glide target that shows the loaded picture, or the initials when there is none. */
    @JvmStatic
    fun generateSimpleTarget(imageView: ImageView?, initials: TextView?, name: String?): SimpleTarget<Bitmap> =
            object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    imageView?.setImageBitmap(resource)
                    initials?.visibility = View.GONE
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    setImageInitials(imageView, initials, name)
                }
            }

    // ---- Views and screens ----

    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    @JvmStatic
    fun pxToDp(px: Int): Int = (px / Resources.getSystem().displayMetrics.density).roundToInt()

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Light status bar icons ([lightTheme], which the dark screens ask for with their white arrows), or dark icons over a light screen (API 23+). */
    @JvmStatic
    fun setSystemBarTheme(activity: Activity, lightTheme: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (lightTheme) decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        else decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    @JvmStatic
    fun enableButton(button: Button, enabled: Boolean) {
        button.isEnabled = enabled
        button.alpha = if (enabled) 1f else 0.5f
    }

    @JvmStatic
    fun hideKeyboard(context: Context?, view: View?) {
        if (context != null && view != null) context.contextHideKeyboard(view)
    }

    @JvmStatic
    fun openKeyboard(context: Context?, view: View?) {
        if (context == null || view == null) return
        view.requestFocus()
        context.showKeyboard(view)
    }

    /** Animates the bar from 0 to [progress]; start() is left to the caller. */
    @JvmStatic
    fun animateProgressBar(progressBar: ProgressBar, progress: Number): ObjectAnimator =
            animateProgressBar(progressBar, 0, progress.toInt())

    /** The same for a ring ([CircleProgressView]): its value runs from 0 to [progress]; start() is left to the caller. */
    @JvmStatic
    fun animateProgressBar(progressView: CircleProgressView, progress: Number): ObjectAnimator =
            ObjectAnimator.ofFloat(progressView, "value", 0f, progress.toFloat()).apply {
                duration = 1000
                interpolator = DecelerateInterpolator()
            }

    @JvmStatic
    @JvmOverloads
    fun animateProgressBar(progressBar: ProgressBar, from: Int, to: Int, duration: Long = 1000): ObjectAnimator =
            ObjectAnimator.ofInt(progressBar, "progress", from, to).apply {
                this.duration = duration
                interpolator = DecelerateInterpolator()
            }

    @JvmStatic
    fun setAvailablePlacesStatus(status: Int) {
        availablePlacesStatus = status
    }

    @JvmStatic
    fun appInstalledOrNot(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    // ---- Location (the Context extensions do the checks) ----

    @JvmStatic
    fun hasLocationPermission(context: Context): Boolean = context.contextHasLocationPermission()

    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean = context.contextIsLocationEnabled()

    @JvmStatic
    fun hasLocationPermissionAndLocationIsEnabled(context: Context?): Boolean =
            context != null && context.contextHasLocationPermissionAndLocationIsEnabled()

    /** Opens the system's location settings. */
    @JvmStatic
    fun enableLocation(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}

val Context.statusBarHeight: Int
    get() = AppConstants.getStatusBarHeight(this)

fun getBranchUniversalObjectForShare(): BranchUniversalObject = AppConstants.branchUniversalObjectForShare

fun getLinkProperties(): LinkProperties = AppConstants.getLinkProperties()

fun String?.translatePositionToShow(context: Context): String = AppConstants.translatePositionToShow(this, context)
