/*
 * Inflates its layout once and keeps its child views. The caller then fills it through setters,
 * each of which formats one field. setCardStyle stores the style, switches between the details and
 * the empty message, hides the timer, and picks the footer's label, background and text colour.
 * setupCircularProgress must therefore come after setCardStyle, or the timer is hidden again.
 * Footer clicks report the stored style to the listener.
 */
package com.norvovia.app.common.ui.widgets

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants

/**
 * A match card of the profile's match list: picture, name, date, time, place and spots, with a
 * footer whose label and colour follow the card's style (the player's state in the match). Empty
 * styles show only a message.
 */
class MatchCardWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    /**
     * The styles are plain Int properties of the named companion, not compile-time constants.
     * setCardStyle matches against them, and any number it doesn't list gets the suggestion
     * footer.
     */
    companion object Style {
        val EMPTY_NOGAME = 0
        val EMPTY_LOCATION = 1
        val CANCELLED = 2
        val SORT_TEMS = 3
        val SUGGESTION = 4
        val IN = 5
        val OUT = 6
        val INVITED = 7
        val WAITING_APPROVAL = 8
        val TRACK_MATCH = 9
        val MATCH_HAPPENING = 10
        val WAITING_RANKING_FINISH = 11
        val WAITING_FOR_RESULTS = 12
        val RANK_PLAYERS = 13
        val APPROVE_STATISTICS = 14
        val SEE_RESULTS = 15
        val SEE_PAST_RESULTS = 16
        val FINISH_RANKING = 17
    }

    interface OnFooterClickListener {
        fun onFooterClick(style: Int)
    }

    /**
     * Until setCardStyle runs, the footer reports 4, the suggestion style.
     */
    private var style = SUGGESTION
    private var onFooterClickListener: OnFooterClickListener? = null

    private val background: RoundedImageView
    private val matchName: TextView
    private val matchDate: TextView
    private val matchTime: TextView
    private val matchSpots: TextView
    private val matchAddress: TextView
    private val footer: TextView
    private val emptyMessage: TextView
    private val timerProgress: ProgressBar
    private val timerText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_match_card, this, true)
        background = findViewById(R.id.matchBackground)
        matchName = findViewById(R.id.matchName)
        matchDate = findViewById(R.id.matchDate)
        matchTime = findViewById(R.id.matchTime)
        matchSpots = findViewById(R.id.matchSpots)
        matchAddress = findViewById(R.id.matchAddress)
        footer = findViewById(R.id.footer)
        emptyMessage = findViewById(R.id.emptyMessage)
        timerProgress = findViewById(R.id.timerProgress)
        timerText = findViewById(R.id.timerText)
        // The organizer's card that waits for the ranking to finish offers to close it.
        footer.setOnClickListener { onFooterClickListener?.onFooterClick(if (style == WAITING_RANKING_FINISH) FINISH_RANKING else style) }
    }

    fun setOnFooterClickListener(listener: OnFooterClickListener) {
        onFooterClickListener = listener
    }

    fun setCardStyle(style: Int) {
        this.style = style
        // Only these two styles replace the details with a message.
        val empty = style == EMPTY_NOGAME || style == EMPTY_LOCATION
        val details = if (empty) View.GONE else View.VISIBLE
        // Hides the details with GONE on empty styles and shows them on all others, including a
        // card reused after an empty style.
        listOf(background, matchName, matchDate, matchTime, matchSpots, matchAddress, footer).forEach { it.visibility = details }
        emptyMessage.visibility = if (empty) View.VISIBLE else View.GONE
        // Reset on every style change, so a timer from a previous use of the card doesn't linger.
        timerProgress.visibility = View.GONE
        timerText.visibility = View.GONE
        if (empty) {
            emptyMessage.setText(if (style == EMPTY_NOGAME) R.string.matchCardEmptyNoGame else R.string.matchCardEmptyLocation)
            return
        }
        // FINISH_RANKING shares its footer with WAITING_RANKING_FINISH, and SEE_PAST_RESULTS
        // shares one with SEE_RESULTS.
        val (label, color) = when (style) {
            CANCELLED -> R.string.matchCardCancelled to R.color.colorRed
            SORT_TEMS -> R.string.matchCardSortTeams to R.color.colorPrimary
            IN -> R.string.matchCardIn to R.color.colorPrimary
            OUT -> R.string.matchCardOut to R.color.colorRed
            INVITED -> R.string.matchCardInvited to R.color.colorAccent
            WAITING_APPROVAL -> R.string.matchCardWaitingApproval to R.color.colorAccent
            TRACK_MATCH -> R.string.matchCardTrackMatch to R.color.colorPrimary
            MATCH_HAPPENING -> R.string.matchCardHappening to R.color.colorPrimary
            WAITING_FOR_RESULTS -> R.string.matchCardWaitingResults to R.color.colorGray20
            WAITING_RANKING_FINISH, FINISH_RANKING -> R.string.matchCardFinishRanking to R.color.colorAccent
            RANK_PLAYERS -> R.string.matchCardRankPlayers to R.color.colorAccent
            APPROVE_STATISTICS -> R.string.matchCardApproveStatistics to R.color.colorAccent
            SEE_RESULTS, SEE_PAST_RESULTS -> R.string.matchCardSeeResults to R.color.colorPrimary
            else -> R.string.matchCardSuggestion to R.color.colorPrimary
        }
        footer.setText(label)
        footer.setBackgroundColor(ContextCompat.getColor(context, color))
        // The check compares colour resource ids, so black text goes only with colorAccent
        // backgrounds and every other footer gets white.
        footer.setTextColor(ContextCompat.getColor(context, if (color == R.color.colorAccent) R.color.colorBlack else R.color.white))
    }

    /** The match picture, or the field type's picture when there is none. */
    fun setBackground(picHash: String?, matchId: String?, fieldType: String?) {
        val fieldPicture = AppConstants.getImageForMatch(context, fieldType)
        // Without a hash, the field picture is shown directly and Glide is not asked to load.
        if (picHash.isNullOrBlank()) {
            background.setImageDrawable(fieldPicture)
            return
        }
        // The hash is the cache signature, so the same match URL reloads when the hash changes.
        // The placeholder and the error fall back to the field picture.
        Glide.with(context).load(AppConstants.generateMatchURL(context, matchId))
                .apply(RequestOptions().centerCrop().placeholder(fieldPicture).error(fieldPicture).signature(ObjectKey(picHash)))
                .into(background)
    }

    fun setMatchName(name: String?) {
        matchName.text = name ?: ""
    }

    fun setMatchDate(date: String?) {
        matchDate.text = AppConstants.getFormatedDateForMatchCard(date, null)
    }

    fun setMatchTime(start: String?, finish: String?) {
        matchTime.text = AppConstants.getFormatedTimeForMatch(context, start, finish)
    }

    fun setMatchSpots(spots: Int?) {
        // A missing count shows as 0 spots.
        matchSpots.text = context.getString(R.string.matchCardSpots, spots ?: 0)
    }

    fun setMatchAddressAndDistance(name: String?, distance: Int?) {
        // Without a distance only the name shows; with one, the string resource formats both.
        matchAddress.text = if (distance == null) name ?: "" else context.getString(R.string.matchCardAddressDistance, name ?: "", distance)
    }

    /** Shows the time left (the server's "hours:minutes", as the match detail reads it) beside a ring that fills over its last hour. */
    fun setupCircularProgress(time: String?) {
        // A null or blank time leaves the timer hidden, as setCardStyle left it.
        if (time.isNullOrBlank()) return
        timerText.visibility = View.VISIBLE
        timerText.text = time
        // A part that isn't a number returns from the whole method: the text stays shown, but the
        // ring stays hidden.
        val parts = time.split(":").map { it.toIntOrNull() ?: return }
        // "0:15" gives 15 minutes and progress 45 of 60, so the ring is three-quarters full.
        // "1:30" gives 90, clamped to 60, so progress is 0. A time without a colon is read as
        // whole hours.
        val minutes = parts.first() * 60 + parts.getOrElse(1) { 0 }
        timerProgress.visibility = View.VISIBLE
        timerProgress.max = 60
        timerProgress.progress = 60 - minutes.coerceIn(0, 60)
    }
}
