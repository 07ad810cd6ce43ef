/*
 * Turns a LinearLayout into a player card by inflating a card layout into itself, then fills it
 * through setters for name, nickname, position, level and picture. Every constructor goes through
 * initComponent, which must run before any other method because all the view fields are lateinit
 * and are assigned only there. The show methods each set the visibility of the same five views
 * (highlight score, status row, no-show flag, see-all label and nobody), so after any of them at
 * most one is visible. showHightLightScore also hides the nickname and pads the name, and no other
 * method in this class undoes that.
 */
package com.norvovia.app.common.ui.widgets

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

class ProfileCard2 : LinearLayout {

    /**
     * Type codes for showHightLightScore, which picks the icon and number format from them; any
     * other value makes it return before setting text.
     */
    companion object scoreType {
        val SCORE_RATING = 0
        val SCORE_GOAL = 1
        val SCORE_ASSIST = 2
        val SCORE_DEFENSE = 3
    }

    lateinit var profileName: TextView
    private lateinit var playerStatus : ConstraintLayout
    lateinit var profileNick: TextView
    lateinit var profilePosition: TextView
    lateinit var profileInitials: TextView
    lateinit var profileLevel: TextView
    lateinit var profileImage: RoundedImageView
    lateinit var seeAllLabel : TextView
    private lateinit var noShowFlag: TextView
    private lateinit var profileHightLightScore: TextView
    private lateinit var playerGoals: TextView
    private lateinit var playerAssists: TextView
    private lateinit var playerDefenses: TextView
    lateinit var profileContainer: FrameLayout
    lateinit var nobody: FrameLayout


    constructor(context: Context) : super(context) {
        initComponent(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initComponent(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initComponent(context, attrs)
    }

    /**
     * Inflating with this as the root attaches the layout's views as children of the card, so
     * findViewById on the returned view finds them.
     */
    private fun initComponent(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.list_item_player_card2, this)
        profileName = view.findViewById(R.id.playerName)
        profileNick = view.findViewById(R.id.playerNick)
        profilePosition = view.findViewById(R.id.playerPosition)
        profileInitials = view.findViewById(R.id.profileInitials)
        profileLevel = view.findViewById(R.id.profileLevel)
        profileImage = view.findViewById(R.id.cardImage)
        seeAllLabel = view.findViewById(R.id.seeAllLabel)
        profileContainer = view.findViewById(R.id.profileContainer)
        profileHightLightScore = view.findViewById(R.id.highlightScore)
        noShowFlag = view.findViewById(R.id.noShowFlag)
        playerStatus = view.findViewById(R.id.matchStatus)
        playerGoals = view.findViewById(R.id.goals)
        playerAssists = view.findViewById(R.id.assists)
        playerDefenses = view.findViewById(R.id.defenses)
        nobody = view.findViewById(R.id.nobody)
    }

    fun addFullName(name: String?) {
        if (name != null && name.isNotEmpty()) {
            // Length is checked before trimming: a 20-character name becomes its first 14
            // characters, trimmed, plus "...", while a 15-character name is only trimmed.
            val nameToShow = if (name.length > 15) {
                "${name.substring(0, 14).trim()}..."
            } else {
                "${name.trim()}"
            }
            profileName.text = nameToShow
        } else {
            // Clearing matters when a card is reused, so an old name does not remain.
            profileName.text = ""
        }
    }

    fun addNickname(nickname: String?) {
        if (nickname != null && nickname.isNotEmpty()) {
            profileNick.text = nickname
        } else {
            profileNick.text = ""
        }
    }

    fun addPosition(position: String?) {
        if (position != null && position.isNotEmpty()) {
            // The code is upper-cased before AppConstants.translatePositionToShow turns it into
            // display text; a null or empty position shows "--" instead.
            var positionFetch: String = position.toUpperCase()
            val positionResponse = AppConstants.translatePositionToShow(positionFetch, context)
            profilePosition.text = positionResponse
        } else {
            profilePosition.text = "--"
        }
    }

    fun addLevel(level: String?) {
        if (level != null && level.isNotEmpty()) {
            profileLevel.text = level
        } else {
            profileLevel.text = ""
        }
    }

    /**
     * With all three arguments null the image is cleared by setting resource 0. Otherwise initials
     * from name are set first as a fallback, and only when picHash is not blank does Glide load
     * the URL built from id.
     */
    fun addProfileImage(picHash: String?, id: String?, name: String?) {
        if (picHash == null && id == null && name == null) {
            profileImage.setImageResource(0)
        } else {

            AppConstants.setImageInitials(profileImage, profileInitials, name)

            if (picHash != null && picHash.trim().isNotEmpty()) {
                val profileImageURL = AppConstants.generateProfileURL(context, id)
                // Using picHash as the Glide signature makes the cache key change when the hash
                // changes, so a new picture for the same URL is fetched instead of the cached
                // bitmap.
                Glide.with(context).asBitmap().load(profileImageURL).apply(RequestOptions().signature(ObjectKey(picHash)))
                        .into(AppConstants.generateSimpleTarget(profileImage, profileInitials, name))
            }
        }
    }

    fun hidePosition() {
        profilePosition.visibility = View.INVISIBLE
    }

    /**
     * The whole profileContainer is hidden, not only the level text; INVISIBLE keeps its space in
     * the layout.
     */
    fun hideLevel() {
        profileContainer.visibility = View.INVISIBLE
    }

    /**
     * Shows the goals, assists and defenses row and hides the other four mode views; a null count
     * is shown as "0".
     */
    fun showPlayerStatus(goals: Int?, assists: Int?, defenses: Int?) {

        profileHightLightScore.visibility = View.GONE
        playerStatus.visibility = View.VISIBLE
        noShowFlag.visibility = View.GONE
        seeAllLabel.visibility = View.GONE
        nobody.visibility = View.GONE

        if(goals != null){
            playerGoals.text = goals.toString()
        }else{
            playerGoals.text = "0"
        }

        if(assists != null){
            playerAssists.text = assists.toString()
        }else{
            playerAssists.text = "0"
        }

        if(defenses != null){
            playerDefenses.text = defenses.toString()
        }else{
            playerDefenses.text = "0"
        }
    }

    /**
     * Visibility changes happen before the type check, so an unknown type still switches the card
     * to highlight mode but keeps the old score text.
     */
    fun showHightLightScore(score: Float, type: Int) {
        profileHightLightScore.visibility = View.VISIBLE
        playerStatus.visibility = View.GONE
        noShowFlag.visibility = View.GONE
        seeAllLabel.visibility = View.GONE
        nobody.visibility = View.GONE
        profileNick.visibility = View.GONE
        // Bottom padding of 8 dp under the name, applied on every call.
        profileName.setPadding(0, 0, 0, AppConstants.dpToPx(8))

        val scoreToShow = when(type){
            scoreType.SCORE_RATING -> {
                // Passing zeros removes any icon left by an earlier goal, assist or defense call.
                profileHightLightScore.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                score.toString()
            }
            scoreType.SCORE_GOAL -> {
                profileHightLightScore.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_goals_black, 0, 0, 0)
                // Counts are truncated, not rounded: a score of 4.7 shows "4" with the goals icon,
                // while SCORE_RATING would show "4.7".
                score.toInt().toString()
            }
            scoreType.SCORE_ASSIST -> {
                profileHightLightScore.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_assist_horizontal_black, 0, 0, 0)
                score.toInt().toString()
            }
            scoreType.SCORE_DEFENSE -> {
                profileHightLightScore.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_saves_black, 0, 0, 0)
                score.toInt().toString()
            }
            else -> return
        }
        profileHightLightScore.text = scoreToShow
    }

    /**
     * Shows only the no-show flag; the nickname and padding changed by showHightLightScore are
     * left as they are.
     */
    fun showNoShowFlag() {
        profileHightLightScore.visibility = View.GONE
        playerStatus.visibility = View.GONE
        noShowFlag.visibility = View.VISIBLE
        seeAllLabel.visibility = View.GONE
        nobody.visibility = View.GONE

    }


    /**
     * Shows only the see-all label among the five mode views.
     */
    fun showSeeAllLabel() {
        profileHightLightScore.visibility = View.GONE
        playerStatus.visibility = View.GONE
        noShowFlag.visibility = View.GONE
        seeAllLabel.visibility = View.VISIBLE
        nobody.visibility = View.GONE
    }


    /**
     * Shows only the nobody container, used when the card has no player.
     */
    fun showNoPlayerLabel() {
        profileHightLightScore.visibility = View.GONE
        playerStatus.visibility = View.GONE
        noShowFlag.visibility = View.GONE
        seeAllLabel.visibility = View.GONE
        nobody.visibility = View.VISIBLE
    }

    /**
     * Hides all five mode views, leaving just the name, picture and other base fields.
     */
    fun showSimpleContent() {
        profileHightLightScore.visibility = View.GONE
        playerStatus.visibility = View.GONE
        noShowFlag.visibility = View.GONE
        seeAllLabel.visibility = View.GONE
        nobody.visibility = View.GONE
    }


}
