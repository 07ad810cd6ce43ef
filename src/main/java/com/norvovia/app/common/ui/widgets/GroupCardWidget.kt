/*
 * Builds a group summary card as a compound view and fills it with group data: name, organizer,
 * wallet balance, background picture, best player and next match. Construction inflates the card
 * layout into this ConstraintLayout, applies the style from the XML attribute through
 * setCardStyle, and then attaches click handlers to child views. Each handler forwards to one of
 * six nullable listener fields, read at click time, so listeners can be attached after
 * construction. setCardStyle decides which child views are shown, while the data setters only
 * write text and images, so style and data can be set in any order. Remote pictures load through
 * Glide, with a hash as the cache signature.
 */
package com.norvovia.app.common.ui.widgets

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import de.hdodenhof.circleimageview.CircleImageView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class GroupCardWidget : ConstraintLayout {

    /**
     * Holds the last value passed to setCardStyle. It stays -1 when the view is built without
     * attributes, and in that case the child views keep the visibility given by the inflated
     * layout.
     */
    private var style = -1

    /**
     * The listener fields are public and also have setter methods. Each click handler reads its
     * field when the click happens, so replacing a listener takes effect on the next click, and a
     * null field makes the click do nothing.
     */
    var mOnBestPlayerClickListener: OnBestPlayerClickListener? = null
    var mOnWalletClickListener: OnWalletClickListener? = null
    var mOnInClickListener: OnInClickListener? = null
    var mOnOutClickListener: OnOutClickListener? = null
    var mOnNextMatchClickListener: OnNextMatchClickListener? = null
    var mOnCreateMatchClickListener: OnCreateMatchClickListener? = null

    /**
     * Code-only construction passes null attributes, so no style is applied until the caller calls
     * setCardStyle.
     */
    constructor(context: Context) : super(context) {
        initComponent(context, null)
    }

    /**
     * Construction from XML; the groupCardStyle attribute in attrs picks the initial style.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initComponent(context, attrs)
    }

    /**
     * defStyle reaches only the superclass; the card's own attributes are read with 0 for both
     * default style arguments.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initComponent(context, attrs)
    }

    /**
     * Inflation has to come first: setupCustomAtributes (through setCardStyle) and setupListeners
     * find child views by id, and inflating with this as root attaches the layout's views directly
     * under this card.
     */
    private fun initComponent(context: Context, attrs: AttributeSet? = null) {
        val inflater = context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.widget_group_card, this)
        setupCustomAtributes(context, attrs)
        setupListeners()
    }

    /**
     * When attrs is null nothing is read and no style is applied.
     */
    private fun setupCustomAtributes(context: Context, attrs: AttributeSet?) {
        // Read the card style from the XML attributes.
        if (attrs != null) {
            // The TypedArray is recycled in the finally block, so it is released even when
            // setCardStyle throws part way through.
            val typedArray = context.theme.obtainStyledAttributes(
                    attrs,
                    R.styleable.GroupCardAttr, 0, 0)

            try {
                // The style is read as an integer that is compared with the Style constants. If
                // the attribute is absent, the card starts as NO_MATCH_USER.
                setCardStyle(typedArray.getInt(R.styleable.GroupCardAttr_groupCardStyle, NO_MATCH_USER))

            } catch (e: Exception) {
                // Any failure while reading or applying the style is logged and swallowed, so
                // construction continues; views already changed before the failure keep their new
                // visibility.
                Log.e("PrivacySelector", "There was an error loading attributes.")
            } finally {
                typedArray.recycle()
            }
        }
    }

    /**
     * Handlers are attached once at construction, each to a fixed child view. Views set to GONE by
     * setCardStyle take no touches, so In and Out callbacks can fire only in MATCH_SUGGESTION and
     * the create-match callback only in NO_MATCH_ADMIN. The generic findViewById types must match
     * the layout's view classes, or the cast fails during construction.
     */
    private fun setupListeners() {
        this.findViewById<View>(R.id.bestPlayerClick).setOnClickListener {
            if (mOnBestPlayerClickListener != null) {
                mOnBestPlayerClickListener?.onBestPlayerClicked()
            }
        }

        this.findViewById<View>(R.id.walletClick).setOnClickListener {
            if (mOnWalletClickListener != null) {
                mOnWalletClickListener?.onWalletClicked()
            }
        }

        this.findViewById<ConstraintLayout>(R.id.matchClick).setOnClickListener {
            if (mOnNextMatchClickListener != null) {
                mOnNextMatchClickListener?.onNextMatchClicked()
            }
        }

        this.findViewById<AppCompatTextView>(R.id.buttonIn).setOnClickListener {
            if (mOnInClickListener != null) {
                mOnInClickListener?.onInClicked()
            }
        }

        this.findViewById<AppCompatTextView>(R.id.buttonOut).setOnClickListener {
            if (mOnOutClickListener != null) {
                mOnOutClickListener?.onOutClicked()
            }
        }

        this.findViewById<ImageView>(R.id.newMatch).setOnClickListener {
            if (mOnCreateMatchClickListener != null) {
                mOnCreateMatchClickListener?.onCreateMatchClicked()
            }
        }
    }

    /**
     * Formats the balance with two decimals in the default locale, behind a dollar sign. For
     * example, 12.5 gives "$12.50" under an English locale and "$12,50" under a Portuguese one, in
     * the primary color. -3.456 rounds to "$-3.46" and is shown in red.
     */
    fun addWalletValue(wallet: Double?) {

        if (wallet != null) {
            val color: Int
            if (wallet >= 0) {
                    findViewById<AppCompatTextView>(R.id.walletValue).text = "$" + String.format("%.2f", wallet)
                    color = R.color.colorPrimary
            } else {
                    findViewById<AppCompatTextView>(R.id.walletValue).text = "$" + String.format("%.2f", wallet)
                    color = R.color.colorRed
            }
            // Both branches pick a color resource, so one getColor call serves both signs; zero
            // counts as non-negative.
            findViewById<AppCompatTextView>(R.id.walletValue).setTextColor(ContextCompat.getColor(context, color))
        } else {
            // A null balance sets only the text, so the text color stays as the previous call left
            // it.
            findViewById<AppCompatTextView>(R.id.walletValue).text = "$00,00"

        }
    }

    /**
     * Shows the group picture only when both the hash and the id are non-empty; otherwise the
     * placeholder is set at once.
     */
    fun setBackground(groupPicHash: String?, groupID: String?) {
        if (groupPicHash != null && groupPicHash.isNotEmpty() && groupID != null && groupID.isNotEmpty()) {
            if (context != null) {
                // The URL comes from AppConstants.generateGroupURL and depends only on the group
                // id. Using the hash as the Glide signature makes the cache key change when the
                // hash changes, so a new picture at the same URL is fetched instead of the cached
                // one. On a load error the placeholder is shown. The load is asynchronous and ends
                // by drawing into cardBackground.
                Glide.with(context)
                        .asBitmap()
                        .load(AppConstants.generateGroupURL(context, groupID))
                        .apply(RequestOptions()
                                .signature(ObjectKey(groupPicHash))
                                .error(R.drawable.placeholder_group)
                        )
                        .into(findViewById<RoundedImageView>(R.id.cardBackground))
            }
        } else {
            findViewById<RoundedImageView>(R.id.cardBackground).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.placeholder_group))
        }
    }

    /**
     * Fills the best-player area: the position label, the avatar and the name. Two paths are
     * possible. A non-null imageDefaultName chooses a built-in avatar and leaves the name text and
     * any remote picture as they were. Otherwise the initials and name are set, and a remote
     * profile picture is requested when there is a hash and an id.
     */
    fun setBestPlayer(position: String?, playerID: String?, playerPicHash: String?, playerName: String?, imageDefaultName: String?) {

        // The position is upper-cased before AppConstants.translatePositionToShow turns it into
        // display text; null or empty shows "--".
        if (position != null && position.isNotEmpty()) {
            val positionShow = position.toUpperCase()
            findViewById<AppCompatTextView>(R.id.playerPosition).text = AppConstants.translatePositionToShow(positionShow, context)
        } else {
            findViewById<AppCompatTextView>(R.id.playerPosition).text = "--"
        }
        // Stays "--" unless a player name is given; it is passed to the Glide target so the
        // initials can be used if needed.
        var neededName = "--"


        // This branch sets only the avatar image; the bestPlayer text keeps whatever an earlier
        // call put there.
        if (imageDefaultName != null) {
            val src1 = AppConstants.getManualUserAvatar(context, imageDefaultName)
            findViewById<CircleImageView>(R.id.playerImage).setImageDrawable(src1)
        } else {

            // Without a name the initials come from "--" and the name text is cleared.
            if (playerName == null || playerName.isEmpty()) {
                AppConstants.setImageInitials(
                        findViewById<CircleImageView>(R.id.playerImage),
                        findViewById<TextView>(R.id.initial),
                        "--")
                findViewById<AppCompatTextView>(R.id.bestPlayer).text = ""
            } else {
                neededName = playerName
                AppConstants.setImageInitials(
                        findViewById<CircleImageView>(R.id.playerImage),
                        findViewById<TextView>(R.id.initial),
                        playerName)
                findViewById<AppCompatTextView>(R.id.bestPlayer).text = playerName
            }


            // Initials are set before this request, so they remain on screen while the picture
            // loads asynchronously. The profile URL depends only on the player id, and the hash
            // acts as the cache signature, as in setBackground. The result is handled by a target
            // from AppConstants.generateSimpleTarget, which receives the image view, the initials
            // view and neededName.
            if (playerPicHash != null && playerPicHash.isNotEmpty() && playerID != null && playerID.isNotEmpty()) {
                Glide.with(context)
                        .asBitmap()
                        .load(AppConstants.generateProfileURL(context, playerID))
                        .apply(
                                RequestOptions()
                                        .signature(ObjectKey(playerPicHash))
                        )
                        .into(AppConstants.generateSimpleTarget(
                                findViewById<CircleImageView>(R.id.playerImage),
                                findViewById<TextView>(R.id.initial),
                                neededName
                        ))
            }
        }

    }


    /**
     * Every branch sets the same seventeen child views explicitly, so switching from any style to
     * another leaves no view with a stale visibility from the earlier style. A value that matches
     * none of the Style constants only updates the field and changes no view.
     */
    fun setCardStyle(style: Int) {
        this.style = style

        // NO_MATCH_USER, the XML default: hides all match details, buttons and labels, shows the
        // plain empty message, and is the only style that uses backgroundFull instead of
        // backgroundBasic.
        if (style == NO_MATCH_USER) {
            findViewById<AppCompatTextView>(R.id.buttonOut).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.buttonIn).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelIn).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelOut).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelCancelled).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelHappening).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelInRanking).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelSeeResults).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.matchDay).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.matchMonth).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.matchWeekDayAndTime).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.matchName).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.emptyMessageAdmin).visibility = View.GONE
            findViewById<ImageView>(R.id.newMatch).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.emptyMessage).visibility = View.VISIBLE
            findViewById<RoundedImageView>(R.id.backgroundBasic).visibility = View.GONE
            findViewById<RoundedImageView>(R.id.backgroundFull).visibility = View.VISIBLE

        } else if (style == NO_MATCH_ADMIN) {
            findViewById<AppCompatTextView>(R.id.buttonOut).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.buttonIn).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelIn).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelOut).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelCancelled).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelHappening).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelInRanking).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelSeeResults).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.matchDay).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.matchMonth).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.matchWeekDayAndTime).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.matchName).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.emptyMessageAdmin).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.newMatch).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.emptyMessage).visibility = View.GONE
            findViewById<RoundedImageView>(R.id.backgroundBasic).visibility = View.VISIBLE
            findViewById<RoundedImageView>(R.id.backgroundFull).visibility = View.GONE
        } else if (style == MATCH_SUGGESTION) {
            findViewById<AppCompatTextView>(R.id.buttonOut).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.buttonIn).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.labelIn).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelOut).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelCancelled).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelHappening).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelInRanking).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelSeeResults).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.matchDay).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchMonth).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchWeekDayAndTime).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchName).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.emptyMessageAdmin).visibility = View.GONE
            findViewById<ImageView>(R.id.newMatch).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.emptyMessage).visibility = View.GONE
            findViewById<RoundedImageView>(R.id.backgroundBasic).visibility = View.VISIBLE
            findViewById<RoundedImageView>(R.id.backgroundFull).visibility = View.GONE
        } else if (style == MATCH_IN_RANKING) {
            findViewById<AppCompatTextView>(R.id.buttonOut).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.buttonIn).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelIn).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelOut).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelCancelled).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelHappening).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelInRanking).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.labelSeeResults).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.matchDay).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchMonth).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchWeekDayAndTime).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchName).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.emptyMessageAdmin).visibility = View.GONE
            findViewById<ImageView>(R.id.newMatch).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.emptyMessage).visibility = View.GONE
            findViewById<RoundedImageView>(R.id.backgroundBasic).visibility = View.VISIBLE
            findViewById<RoundedImageView>(R.id.backgroundFull).visibility = View.GONE
        } else if (style == MATCH_RESULT) {
            findViewById<AppCompatTextView>(R.id.buttonOut).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.buttonIn).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelIn).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelOut).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelCancelled).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelHappening).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelInRanking).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelSeeResults).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchDay).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchMonth).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchWeekDayAndTime).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchName).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.emptyMessageAdmin).visibility = View.GONE
            findViewById<ImageView>(R.id.newMatch).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.emptyMessage).visibility = View.GONE
            findViewById<RoundedImageView>(R.id.backgroundBasic).visibility = View.VISIBLE
            findViewById<RoundedImageView>(R.id.backgroundFull).visibility = View.GONE
        } else if (style == MATCH_IN) {
            findViewById<AppCompatTextView>(R.id.buttonOut).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.buttonIn).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelIn).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.labelOut).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelCancelled).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelHappening).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelInRanking).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelSeeResults).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.matchDay).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchMonth).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchWeekDayAndTime).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchName).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.emptyMessageAdmin).visibility = View.GONE
            findViewById<ImageView>(R.id.newMatch).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.emptyMessage).visibility = View.GONE
            findViewById<RoundedImageView>(R.id.backgroundBasic).visibility = View.VISIBLE
            findViewById<RoundedImageView>(R.id.backgroundFull).visibility = View.GONE
        } else if (style == MATCH_OUT) {
            findViewById<AppCompatTextView>(R.id.buttonOut).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.buttonIn).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelIn).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelOut).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.labelCancelled).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelHappening).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelInRanking).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelSeeResults).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.matchDay).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchMonth).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchWeekDayAndTime).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchName).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.emptyMessageAdmin).visibility = View.GONE
            findViewById<ImageView>(R.id.newMatch).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.emptyMessage).visibility = View.GONE
            findViewById<RoundedImageView>(R.id.backgroundBasic).visibility = View.VISIBLE
            findViewById<RoundedImageView>(R.id.backgroundFull).visibility = View.GONE
        } else if (style == MATCH_CANCELLED) {
            findViewById<AppCompatTextView>(R.id.buttonOut).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.buttonIn).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelIn).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelOut).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelCancelled).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.labelHappening).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelInRanking).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelSeeResults).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.matchDay).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchMonth).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchWeekDayAndTime).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchName).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.emptyMessageAdmin).visibility = View.GONE
            findViewById<ImageView>(R.id.newMatch).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.emptyMessage).visibility = View.GONE
            findViewById<RoundedImageView>(R.id.backgroundBasic).visibility = View.VISIBLE
            findViewById<RoundedImageView>(R.id.backgroundFull).visibility = View.GONE
        } else if (style == MATCH_HAPPENING) {
            findViewById<AppCompatTextView>(R.id.buttonOut).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.buttonIn).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelIn).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelOut).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelCancelled).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelHappening).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.labelInRanking).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.labelSeeResults).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.matchDay).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchMonth).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchWeekDayAndTime).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.matchName).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.emptyMessageAdmin).visibility = View.GONE
            findViewById<ImageView>(R.id.newMatch).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.emptyMessage).visibility = View.GONE
            findViewById<RoundedImageView>(R.id.backgroundBasic).visibility = View.VISIBLE
            findViewById<RoundedImageView>(R.id.backgroundFull).visibility = View.GONE
        }
    }

    /**
     * Null and empty names both clear the text, so an earlier name never stays on the card.
     */
    fun setGroupName(groupName: String?) {
        if (groupName != null && groupName.isNotEmpty()) {
            findViewById<AppCompatTextView>(R.id.groupName).text = groupName
        } else {
            findViewById<AppCompatTextView>(R.id.groupName).text = ""
        }
    }

    /**
     * Prepends the organizer label from string resources and a space; for a president "X" the text
     * is that label, a space and "X". Null or empty clears the text.
     */
    fun setGroupPresident(president: String?) {

        if (president != null && president.isNotEmpty()) {
            findViewById<AppCompatTextView>(R.id.groupPresident).text = context.getString(R.string.navCentralGroupOrganizer) + " " + president
        } else {
            findViewById<AppCompatTextView>(R.id.groupPresident).text = ""
        }
    }

    /**
     * Fills the day, month and weekday-and-time line from a date in yyyy-MM-dd form and two time
     * strings; the match name is handled separately at the end. A blank date clears the date views
     * and ignores the times.
     */
    fun setNextGame(name: String?, matchDate: String?, startTime: String?, finishTime: String?) {
        if (matchDate != null && matchDate.trim().isNotEmpty()) {

            // All three formatters use the default locale, so the weekday and month names follow
            // the device language.
            val weekTemp = SimpleDateFormat("EEEE", Locale.getDefault())

            val dateParser = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val monthFormatter = SimpleDateFormat("MMM", Locale.getDefault())
            // Falls back to today when the date cannot be parsed
            var dateNeed = Date()
            try {
                dateNeed = dateParser.parse(matchDate)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // The date is parsed and read in the default time zone, so the day of month matches
            // what the parser produced.
            val calendar = Calendar.getInstance()
            calendar.time = dateNeed
            val dia = calendar.get(Calendar.DAY_OF_MONTH)
            val week = weekTemp.format(dateNeed)
            // Capitalizes only the first letter of the full weekday name, turning "monday" into
            // "Monday"; names already capitalized stay the same.
            val weekDay = week.substring(0, 1).toUpperCase() + week.substring(1)
            val month = monthFormatter.format(dateNeed)

            // Pads the day to two digits, so 7 becomes "07".
            findViewById<AppCompatTextView>(R.id.matchDay).text = String.format("%02d", dia)
            findViewById<AppCompatTextView>(R.id.matchMonth).text = month.toString()
            // Formatting depends on the display name of the default locale's language, compared
            // with the Portuguese name ignoring case. In Portuguese, times such as "19:00" and
            // "21:00" are joined as given into "19:00 – 21:00"; in other languages each time first
            // goes through AppConstants.timeEnglishFormat. If either time is missing, a zero range
            // is shown.
            val timeRange =
                    if (startTime != null && startTime.isNotEmpty() && finishTime != null && finishTime.isNotEmpty()) {
                        if (Locale.getDefault().displayLanguage.equals("Português", true)) {
                            startTime + " – " + finishTime
                        } else {
                            AppConstants.timeEnglishFormat(startTime) + " – " + AppConstants.timeEnglishFormat(finishTime)
                        }
                    } else {
                        "00:00 – 00:00"
                    }

            // This check uses AppConstants.getCurrentLanguage, independent of the locale check
            // above. For pt-BR, weekday names containing the Portuguese Monday to Friday words
            // become the numbered "feira" forms, such as "2ª feira • 19:00 – 21:00". Weekend names
            // fall through to the capitalized full name.
            if (AppConstants.getCurrentLanguage() == "pt-BR") {
                if (weekDay.contains("segunda", true)) {
                    findViewById<AppCompatTextView>(R.id.matchWeekDayAndTime).text = "2ª feira • $timeRange"
                } else if (weekDay.contains("terça", true)) {
                    findViewById<AppCompatTextView>(R.id.matchWeekDayAndTime).text = "3ª feira • $timeRange"
                } else if (weekDay.contains("quarta", true)) {
                    findViewById<AppCompatTextView>(R.id.matchWeekDayAndTime).text = "4ª feira • $timeRange"
                } else if (weekDay.contains("quinta", true)) {
                    findViewById<AppCompatTextView>(R.id.matchWeekDayAndTime).text = "5ª feira • $timeRange"
                } else if (weekDay.contains("sexta", true)) {
                    findViewById<AppCompatTextView>(R.id.matchWeekDayAndTime).text = "6ª feira • $timeRange"
                } else {
                    findViewById<AppCompatTextView>(R.id.matchWeekDayAndTime).text = "$weekDay • $timeRange"
                }
            } else {
                // Other languages show the full weekday name, as in "Monday • 7:00 PM – 9:00 PM"
                // if timeEnglishFormat yields that form.
                findViewById<AppCompatTextView>(R.id.matchWeekDayAndTime).text = "$weekDay • $timeRange"
            }
        } else {
            // With no date the day and month are blanked and the line keeps only the separator and
            // a zero time range.
            findViewById<AppCompatTextView>(R.id.matchDay).text = ""
            findViewById<AppCompatTextView>(R.id.matchMonth).text = ""
            findViewById<AppCompatTextView>(R.id.matchWeekDayAndTime).text = " • 00:00 – 00:00"
        }

        // The match name is set whether or not a date was given; null or empty clears it.
        if (name != null && name.isNotEmpty()) {
            findViewById<AppCompatTextView>(R.id.matchName).text = name
        } else {
            findViewById<AppCompatTextView>(R.id.matchName).text = ""
        }
    }

    /**
     * Each single-method callback matches one child view wired in setupListeners: bestPlayerClick,
     * walletClick, buttonIn, buttonOut, newMatch and matchClick.
     */
    interface OnBestPlayerClickListener {
        fun onBestPlayerClicked()
    }

    interface OnWalletClickListener {
        fun onWalletClicked()
    }

    interface OnInClickListener {
        fun onInClicked()
    }

    interface OnOutClickListener {
        fun onOutClicked()
    }

    interface OnCreateMatchClickListener {
        fun onCreateMatchClicked()
    }

    interface OnNextMatchClickListener {
        fun onNextMatchClicked()
    }

    /**
     * Each setter does the same as assigning the matching public field; passing null detaches the
     * callback so later clicks on that view are ignored.
     */
    fun setOnBestPlayerClickListener(listener: OnBestPlayerClickListener?) {
        mOnBestPlayerClickListener = listener
    }

    fun setOnWalletClickListener(listener: OnWalletClickListener?) {
        mOnWalletClickListener = listener
    }

    fun setOnInClickListener(listener: OnInClickListener?) {
        mOnInClickListener = listener
    }

    fun setOnOutClickListener(listener: OnOutClickListener?) {
        mOnOutClickListener = listener
    }

    fun setOnCreateMatchClickListener(listener: OnCreateMatchClickListener?) {
        mOnCreateMatchClickListener = listener
    }

    fun setOnNextMatchClickListener(listener: OnNextMatchClickListener?) {
        mOnNextMatchClickListener = listener
    }


    // Card styles accepted by setCardStyle
    companion object Style {

        /**
         * setCardStyle compares with ==, so an XML groupCardStyle integer must equal one of these
         * values, 0 to 8. For example, 3 selects MATCH_IN, and a missing attribute gives 1,
         * NO_MATCH_USER.
         */
        val NO_MATCH_ADMIN = 0
        /**
         * These styles are var with a private setter, so outside code can read them but cannot
         * reassign them; NO_MATCH_ADMIN is a val and cannot be reassigned at all.
         */
        var NO_MATCH_USER = 1
            private set
        var MATCH_SUGGESTION = 2
            private set
        var MATCH_IN = 3
            private set
        var MATCH_OUT = 4
            private set
        var MATCH_CANCELLED = 5
            private set
        var MATCH_HAPPENING = 6
            private set
        var MATCH_IN_RANKING = 7
            private set
        var MATCH_RESULT = 8
            private set
    }

}
