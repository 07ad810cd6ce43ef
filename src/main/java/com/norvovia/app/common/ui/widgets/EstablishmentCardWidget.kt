/*
 * Renders one card that shows a sports establishment, a booking, or one of two empty states (no
 * location, no court) within a single inflated layout. The constructors inflate the layout, read
 * the card style from XML and wire the click handlers. `setCardStyle` then decides which groups of
 * child views are visible and where the guideline sits. The other public setters fill in text,
 * images, rating, price and time slots. Clicks are passed to at most one listener per interface,
 * and the stored `style` decides which listener the empty-state button calls.
 */
package com.norvovia.app.common.ui.widgets

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.widget_establishment_card.view.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

class EstablishmentCardWidget : ConstraintLayout {

    /**
     * Style codes compared by `setCardStyle` and by the empty-action click handler. The XML
     * attribute value is passed straight to `setCardStyle`, so any other integer falls into its
     * fallback branch.
     */
    companion object Style {
        val BOOKING = 0
        val ESTABLISHMENT = 1
        val EMPTY_STATE_LOCATION = 2
        val EMPTY_STATE_NO_COURT = 3
    }

    /**
     * Guideline position as a fraction of the card's width. Only the booking style uses 0.63;
     * every other style uses 1.0, which pushes the guideline to the far edge.
     */
    private val GUIDELINE_DEFAULT = 0.63f
    private val GUIDELINE_DISABLED = 1.0f

    /**
     * Starts at -1 and stays there until `setCardStyle` runs, for example when the view is built
     * in code without attributes. While it is -1, a click on the empty action matches no branch
     * and does nothing.
     */
    private var style: Int = -1
    private var mOnFavoriteClickListener: OnFavoriteClickListener? = null
    private var mOnIndicateClickListener: OnIndicateClickListener? = null
    private var mOnPermissionClickListener: OnPermissionClickListener? = null
    private var mOnTimeClickListener: OnTimeClickListener? = null
    /**
     * Set only while the favorite listener is running. A second favorite click arriving during
     * that call is ignored rather than nested.
     */
    private var mBroadcasting = false

    /**
     * Mirrors the icon that is shown. It is written only by `setFavorite` and read by the click
     * handler to decide the toggle.
     */
    private var isFavorite = false

    constructor(context: Context) : super(context) {
        initComponent(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initComponent(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initComponent(context, attrs)
    }

    private fun enableGuideline(enable: Boolean) {
        // Layout params are changed on a local reference and then assigned back, because assigning
        // them is what makes the layout use the new percent.
        val guideline = guideline_view.layoutParams as ConstraintLayout.LayoutParams
        guideline.guidePercent = if (enable)
            GUIDELINE_DEFAULT
        else
            GUIDELINE_DISABLED

        guideline_view.layoutParams = guideline
    }

    /**
     * The layout must be inflated into this view before the attributes are read. `setCardStyle`
     * touches child views through the synthetic accessors, and those views exist only after
     * inflation.
     */
    private fun initComponent(context: Context, attrs: AttributeSet?) {
        (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.widget_establishment_card, this)

        setupCustomAtributes(context, attrs)
        setupListeners()
    }

    /**
     * Resets all four slots to the normal tint. This clears any highlight from a previous call, so
     * only the current `selectedTime` ends up highlighted.
     */
    private fun refreshAvailableTimesColor() {
        availableTime1.backgroundTintList = ContextCompat.getColorStateList(context, R.color.courtTimeColor)
        availableTime2.backgroundTintList = ContextCompat.getColorStateList(context, R.color.courtTimeColor)
        availableTime3.backgroundTintList = ContextCompat.getColorStateList(context, R.color.courtTimeColor)
        availableTime4.backgroundTintList = ContextCompat.getColorStateList(context, R.color.courtTimeColor)
    }

    private fun setBookingItemsVisibility(visibility: Int) {
        bookingValue.visibility = visibility
        bookingTime.visibility = visibility
        bookingWeekday.visibility = visibility
        bookingDay.visibility = visibility
        bookingMonth.visibility = visibility
        bookingBackground.visibility = visibility
        bookingView.visibility = visibility
    }

    /**
     * Empty states pass INVISIBLE here rather than GONE, so these views still take up their space
     * in the layout.
     */
    private fun setEstablishmentItemsVisibility(visibility: Int) {
        establishmentFavoriteButton.visibility = visibility
        establishmentStars.visibility = visibility
        establishmentScore.visibility = visibility
    }

    private fun setupCustomAtributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            // Only called when XML attributes exist. A missing `establishmentCardStyle` attribute
            // defaults to ESTABLISHMENT, and the typed array is recycled in `finally` even if
            // reading or applying the style throws.
            val array = context.theme.obtainStyledAttributes(attrs, R.styleable.EstablishmentCardAttr, 0, 0)

            try {
                setCardStyle(array.getInt(R.styleable.EstablishmentCardAttr_establishmentCardStyle, ESTABLISHMENT))
            } catch (e: Exception) {
                Log.e("PrivacySelector", "There was an error loading attributes.")
            } finally {
                array.recycle()
            }
        }
    }

    private fun setupListeners() {
        // The state is toggled only after the listener returns. If the listener calls
        // `setFavorite` itself, the toggle below inverts whatever value it set.
        establishmentFavoriteButton.setOnClickListener {
            if (mBroadcasting) {
                return@setOnClickListener
            }

            mBroadcasting = true
            mOnFavoriteClickListener?.onFavoriteClickListener()
            mBroadcasting = false
            setFavorite(!isFavorite)
        }

        // Each slot reports the text currently shown in its label, which is the string placed
        // there by `enableAvailableTime`.
        availableTime1.setOnClickListener {
            if (mOnTimeClickListener != null) {
                mOnTimeClickListener?.onTimeClickListener(availableTime1Text.text.toString())
            }
        }

        availableTime2.setOnClickListener {
            if (mOnTimeClickListener != null) {
                mOnTimeClickListener?.onTimeClickListener(availableTime2Text.text.toString())
            }
        }

        availableTime3.setOnClickListener {
            if (mOnTimeClickListener != null) {
                mOnTimeClickListener?.onTimeClickListener(availableTime3Text.text.toString())
            }
        }

        availableTime4.setOnClickListener {
            if (mOnTimeClickListener != null) {
                mOnTimeClickListener?.onTimeClickListener(availableTime4Text.text.toString())
            }
        }

        // Only the two empty styles react to this button: no-court goes to the indicate listener,
        // and no-location goes to the permission listener. Any other stored style ignores the
        // click.
        emptyAction.setOnClickListener {
            when (style) {
                Style.EMPTY_STATE_NO_COURT -> {
                    mOnIndicateClickListener?.onIndicateFieldClickListener()
                }
                Style.EMPTY_STATE_LOCATION -> {
                    mOnPermissionClickListener?.onPermissionClickListener()
                }
            }
        }
    }

    /**
     * All slots are hidden and untinted first, so calling this with `enable` false or a null list
     * leaves every slot hidden. For example, `times` ["08:00","09:00"] with `selectedTime` "09:00"
     * shows slots 1 and 2 and tints only slot 2 with the booking color. Entries after index 3
     * match no branch and are dropped. Every slot whose text equals `selectedTime` is tinted,
     * duplicates included.
     */
    fun enableAvailableTime(enable: Boolean, times: List<String>? = null, selectedTime: String? = null) {
        availableTime1.visibility = View.GONE
        availableTime2.visibility = View.GONE
        availableTime3.visibility = View.GONE
        availableTime4.visibility = View.GONE

        refreshAvailableTimesColor()

        if (enable && times != null) {
            // Only the first four times get a slot
            times.forEachIndexed { index, number ->
                when (index) {
                    0 -> {
                        availableTime1.visibility = View.VISIBLE
                        availableTime1Text.text = number

                        if (selectedTime != null && selectedTime == number) {
                            availableTime1.backgroundTintList = ContextCompat.getColorStateList(context, R.color.booking)
                        }
                    }
                    1 -> {
                        availableTime2.visibility = View.VISIBLE
                        availableTime2Text.text = number

                        if (selectedTime != null && selectedTime == number) {
                            availableTime2.backgroundTintList = ContextCompat.getColorStateList(context, R.color.booking)
                        }
                    }
                    2 -> {
                        availableTime3.visibility = View.VISIBLE
                        availableTime3Text.text = number

                        if (selectedTime != null && selectedTime == number) {
                            availableTime3.backgroundTintList = ContextCompat.getColorStateList(context, R.color.booking)
                        }
                    }
                    3 -> {
                        availableTime4.visibility = View.VISIBLE
                        availableTime4Text.text = number

                        if (selectedTime != null && selectedTime == number) {
                            availableTime4.backgroundTintList = ContextCompat.getColorStateList(context, R.color.booking)
                        }
                    }
                }
            }
        }
    }

    fun enableFavoriteButton(enable: Boolean) {
        if (enable) {
            establishmentFavoriteButton.visibility = View.VISIBLE
        } else {
            establishmentFavoriteButton.visibility = View.GONE
        }
    }

    /**
     * Any pending Glide request on the image view is cleared and the default image is shown first.
     * Without this, a reused card could keep or later receive an earlier establishment's picture.
     */
    fun setBackground(picHash: String?, imageName: String?) {
        Glide.with(context).clear(cardBackground)
        cardBackground.imageResource = R.drawable.field_default_image

        // A null or blank hash keeps the default image. When a hash is present, it becomes the
        // cache signature, so a changed hash forces a fresh download even when the URL is the
        // same. The default image also covers load errors.
        if (picHash != null && picHash.trim { it <= ' ' }.isNotEmpty()) {
            val options = RequestOptions()
                    .error(R.drawable.field_default_image)
                    .signature(ObjectKey(picHash))

            Glide
                    .with(context)
                    .asBitmap()
                    .load(AppConstants.generateEstablishmentURL(context, imageName))
                    .apply(options)
                    .into(cardBackground)
        }
    }

    /**
     * Expects a yyyy-MM-dd string. If parsing fails, `newDate` keeps the current date, so today is
     * shown instead of blank fields. Day of month 5 is shown as "05". The month and weekday names
     * follow the device locale, and the weekday gets an upper-case first letter.
     */
    fun setBookingDate(dayParam: String?) {
        if (dayParam != null && dayParam.trim().isNotEmpty()) {
            val date = Date()
            val dayWeek = SimpleDateFormat("EEEE", Locale.getDefault())
            val dayMonth = SimpleDateFormat("MMM", Locale.getDefault())
            val sdfInput = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            var newDate: Date? = date

            try {
                newDate = sdfInput.parse(dayParam)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            val calendar = Calendar.getInstance()
            calendar.time = newDate

            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val weekDay = dayWeek.format(newDate!!)
            val month = dayMonth.format(newDate!!)

            bookingDay.text = String.format("%02d", day)
            bookingMonth.text = month
            bookingWeekday.text = weekDay.substring(0, 1).toUpperCase() + weekDay.substring(1)
        } else {
            // A null or blank day clears all three date fields.
            bookingDay.text = ""
            bookingMonth.text = ""
            bookingWeekday.text = ""
        }
    }

    /**
     * -1.0 is treated like null and shows "R$0". A fractional part keeps two decimals, so 25.5
     * shows "R$25.50", while a whole value drops them, so 30.0 shows "R$30".
     */
    fun setBookingPrice(priceParam: Double?) {
        if (priceParam != null && priceParam != -1.0) {
            val priceLong = priceParam.toLong()

            val price = if (priceParam - priceLong > 0) {
                String.format("%.2f", priceParam)
            } else {
                priceParam.toInt().toString()
            }
            bookingValue.text = "R$" + price
        }
        else {
            bookingValue.text = "R$0"
        }
    }

    fun setBookingTime(startTimeParam: String?, finishTime: String?) {
        // If either end is missing, a zero range is shown and no time formatting is attempted.
        if (startTimeParam.isNullOrEmpty() || finishTime.isNullOrEmpty()) {
            bookingTime.text = "\u2022 00:00 \u2013 00:00"
            return
        }

        // The format is chosen by the display name of the default locale's language, not by its
        // code. A match prints the raw times; any other language goes through
        // `AppConstants.timeEnglishFormat`.
        val isBrazil = Locale.getDefault().displayLanguage.equals("Português", ignoreCase = true)
        val text = if (isBrazil) {
            "\u2022 " + startTimeParam + " " + "\u2013" + " " + finishTime
        } else {
            // Each time keeps its AM/PM with it: a range too long for the card breaks after the dash.
            " \u2022 " + AppConstants.timeEnglishFormat(startTimeParam).replace(' ', '\u00A0') +
                    "\u00A0" + "\u2013" + " " + AppConstants.timeEnglishFormat(finishTime).replace(' ', '\u00A0')
        }

        bookingTime.text = text
    }

    /**
     * The style is stored before the switch so the empty-action handler sees it. The ESTABLISHMENT
     * and BOOKING branches change only visibility and colors. Text and background image left by an
     * empty state stay until the name, address and background setters are called again.
     */
    fun setCardStyle(style: Int) {
        this.style = style

        when (style) {
            // Booking views are removed and establishment views are hidden with their space kept.
            // The guideline moves to the edge, and the empty-action button is shown with text for
            // the location case.
            EMPTY_STATE_LOCATION -> {
                setBookingItemsVisibility(View.GONE)
                setEstablishmentItemsVisibility(View.INVISIBLE)
                enableGuideline(false)

                emptyAction.visibility = View.VISIBLE
                emptyAction.text = context.getText(R.string.emptyStateFieldLocationButton)

                establishmentName.textColor = ContextCompat.getColor(context, R.color.colorWhiteOpacity30)
                establishmentAddress.textColor = ContextCompat.getColor(context, R.color.colorWhiteOpacity30)

                establishmentName.text = context.getString(R.string.emptyStateFieldLocationTitle)
                establishmentAddress.text = context.getString(R.string.emptyStateFieldLocationMessage)

                cardBackground.setImageResource(R.drawable.empty_state_location)
            }
            EMPTY_STATE_NO_COURT -> {
                setBookingItemsVisibility(View.GONE)
                setEstablishmentItemsVisibility(View.INVISIBLE)
                enableGuideline(false)

                emptyAction.visibility = View.VISIBLE
                emptyAction.text = context.getText(R.string.emptyStateFieldNoFIeldButton)

                establishmentName.text = context.getString(R.string.emptyStateFieldNoFieldTitle)
                establishmentAddress.text = context.getString(R.string.emptyStateFieldNoFieldMessage)

                establishmentName.textColor = ContextCompat.getColor(context, R.color.colorWhiteOpacity30)
                establishmentAddress.textColor = ContextCompat.getColor(context, R.color.colorWhiteOpacity30)

                cardBackground.setImageResource(R.drawable.empty_state_field)
            }
            // Shows the favorite button, stars and score, and hides booking details. The guideline
            // stays at the edge, as in the empty states.
            ESTABLISHMENT -> {
                setBookingItemsVisibility(View.GONE)
                setEstablishmentItemsVisibility(View.VISIBLE)
                emptyAction.visibility = View.GONE
                enableGuideline(false)
                establishmentName.textColor = ContextCompat.getColor(context, R.color.white)
                establishmentAddress.textColor = ContextCompat.getColor(context, R.color.colorWhiteOpacity50)
            }
            // The only style that moves the guideline to 0.63 and shows the booking price, time
            // and date views.
            BOOKING -> {
                setBookingItemsVisibility(View.VISIBLE)
                setEstablishmentItemsVisibility(View.GONE)
                emptyAction.visibility = View.GONE
                enableGuideline(true)
                establishmentName.textColor = ContextCompat.getColor(context, R.color.white)
                establishmentAddress.textColor = ContextCompat.getColor(context, R.color.colorWhiteOpacity50)
            }
            else -> {
                Log.e("PrivacySelector", "There was an error loading style.")
                setCardStyle(ESTABLISHMENT)
            }
        }
    }

    /**
     * A null or empty address becomes an empty string. The distance, in meters, is appended only
     * when it is non-null, not -1, and `AppConstants.hasLocationPermissionAndLocationIsEnabled`
     * returns true; otherwise only the address is shown.
     */
    fun setEstablishmentAddressAndDistance(address: String?, distance: Int?) {
        var mainText = address
        var distanceText = ""

        if (address.isNullOrEmpty()) {
            mainText = ""
        }

        if (distance == null || distance == -1 || !AppConstants.hasLocationPermissionAndLocationIsEnabled(context)) {
            establishmentAddress.text = mainText
        } else {
            // Only values above 1000 switch to kilometers, so 1000 shows "1000 m". 1500 becomes
            // 1.5 and shows "1.5 km", while 2000 becomes 2.0 and is shown through `toString` as
            // "2.0 km".
            if (distance > 1000.0) {
                // Convert to km
                val distanceToKm = distance / 1000.0
                distanceText = if (distanceToKm % 1 != 0.0) String.format("%.1f", distanceToKm) + " km"
                else distanceToKm.toString() + " km"
            } else {
                distanceText = if (distance % 1.0 != 0.0) String.format("%.1f", distance.toDouble()) + " m"
                else distance.toString() + " m"
            }

            establishmentAddress.text = "$mainText \u2022 $distanceText"
        }
    }

    fun setEstablishmentName(name: String?) {
        if (!name.isNullOrEmpty()) {
            establishmentName.text = name
        }
        else {
            establishmentName.text = ""
        }
    }

    /**
     * A null rating shows zero stars and "0.0". Otherwise the score text is rounded to one
     * decimal, so 4.25 is shown as a single-decimal value, while the stars get the exact float.
     */
    fun setEstablishmentRating(rating: Float?) {
        if (rating != null) {
            establishmentStars.rating = rating
            establishmentScore.text = String.format("%.1f", rating)
        }
        else {
            establishmentStars.rating = 0.0f
            establishmentScore.text = "0.0"
        }
    }

    /**
     * Null counts as not favorite. The field and the icon are always updated together, which keeps
     * the click toggle in step with what is displayed.
     */
    fun setFavorite(isFavorite: Boolean?) {
        if (isFavorite != null && isFavorite) {
            this.isFavorite = true
            establishmentFavoriteButton.imageResource = R.drawable.ic_favorite_full
        } else {
            this.isFavorite = false
            establishmentFavoriteButton.imageResource = R.drawable.ic_favorite_empty
        }
    }

    /**
     * Each listener setter keeps a single listener and replaces any earlier one. There is no way
     * to clear it back to null.
     */
    fun setOnFavoriteClickListener(listener: OnFavoriteClickListener) {
        mOnFavoriteClickListener = listener
    }

    fun setOnIndicateClickListener(listener: OnIndicateClickListener) {
        mOnIndicateClickListener = listener
    }

    fun setOnPermissionClickListener(listener: OnPermissionClickListener) {
        mOnPermissionClickListener = listener
    }

    fun setOnTimeClickListener(listener: OnTimeClickListener) {
        mOnTimeClickListener = listener
    }

    interface OnFavoriteClickListener {
        fun onFavoriteClickListener()
    }

    interface OnPermissionClickListener {
        fun onPermissionClickListener()
    }

    interface OnIndicateClickListener {
        fun onIndicateFieldClickListener()
    }

    /**
     * Receives the slot label's text exactly as `enableAvailableTime` set it.
     */
    interface OnTimeClickListener {
        fun onTimeClickListener(time: String)
    }
}
