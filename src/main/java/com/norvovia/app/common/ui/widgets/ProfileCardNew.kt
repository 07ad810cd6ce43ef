/*
 * A ConstraintLayout that inflates a player card into itself, then fills it through public setters
 * for name, alias, level, position, avatar, rank and score, and switches its look between podium
 * colours, a highlight footer, a "see all" placeholder and two text-only modes. Each constructor
 * runs initComponent, which binds every child view and then replays any XML attributes through the
 * same setters. Those setters write straight to the views, and the private fields only keep what
 * was read from XML. The views themselves are therefore the live state; isNoShow, for example,
 * reads the icon's visibility. Several setters change the visibility of the same views, so the
 * last call wins.
 */
package com.norvovia.app.common.ui.widgets

import android.content.Context
import android.graphics.PorterDuff
import android.support.annotation.Dimension
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

import de.hdodenhof.circleimageview.CircleImageView

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource

class ProfileCardNew : ConstraintLayout {

    /**
     * Every lateinit view is assigned in initComponent, which all three constructors run, so the
     * views are set once construction returns. An id missing from layout_card_player makes
     * findViewById return null, and Kotlin's non-null check then throws.
     */
    lateinit var layoutShield: ConstraintLayout
    lateinit var layoutShieldFooter: ConstraintLayout

    lateinit var playerImage: ImageView
    lateinit var playerNameInitials: TextView

    lateinit var circleLevel: CircleImageView
    lateinit var playerName: TextView
    lateinit var playerAlias: TextView
    lateinit var playerLevel: TextView
    lateinit var playerPositionRank: TextView
    lateinit var playerPosition: TextView
    lateinit var playerScoreRanking: TextView
    lateinit var noShowIcon: ImageView
    lateinit var triangleCardPlayer: ImageView
    lateinit var triangleCardPlayerFooter: ImageView
    lateinit var seeMore: TextView
    lateinit var cardPlayer: CardView
    lateinit var keepRankingText: AppCompatTextView
    lateinit var thatsAllText: AppCompatTextView

    /**
     * Written only in setupCustomAtributes from XML attributes; the public setters never update
     * these.
     */
    private var playerLevelString: String? = ""
    private var playerNicknameString: String? = ""
    private var playerNameString: String? = ""
    private var playerPositionString: String? = ""
    private var playerPositionRankInt: Int? = 0
    private var playerScoreRankingString: String? = "0"
    private var highlightFlag = false
    private var isNoShowFlag = false
    private var isFullScreenFlag = true
    private var keepRankingMode = false
    private var thatsAllMode = false
    private var seeAllFlag = false
    private var podiumPosition: Int? = 0

    /**
     * Values 1 to 4 are read by setPodiumPosition and 5 to 7 by cardMode. Zero belongs to neither
     * set; setupCustomAtributes uses 0 to mean "no podium attribute".
     */
    companion object CardMode {
        val GOLD = 1
        val SILVER = 2
        val BRONZE = 3
        val NONE = 4
        val NORMAL = 5
        val KEEP_RANKING = 6
        val THATS_ALL = 7
    }

    /**
     * Programmatic construction passes null attrs, so no attributes are applied and the views keep
     * their layout defaults.
     */
    constructor(context: Context) : super(context) {
        this.initComponent(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.initComponent(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.initComponent(context, attrs)
    }

    private fun initComponent(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a non-null root and no attach flag, inflate attaches the layout to this view and
        // returns this, so the lookups below search the inflated children.
        val view = inflater.inflate(R.layout.layout_card_player, this)
        playerImage = view.findViewById(R.id.playerImage)
        circleLevel = view.findViewById(R.id.circleLevel)
        playerLevel = view.findViewById(R.id.playerLevel)
        playerPosition = view.findViewById(R.id.playerPosition)
        layoutShield = view.findViewById(R.id.layoutShield)
        playerName = view.findViewById(R.id.playerName)
        playerAlias = view.findViewById(R.id.playerAlias)
        triangleCardPlayer = view.findViewById(R.id.triangleCardPlayer)
        triangleCardPlayerFooter = view.findViewById(R.id.triangleCardPlayerFooter)
        layoutShieldFooter = view.findViewById(R.id.layoutShieldFooter)
        playerPositionRank = view.findViewById(R.id.playerPositionRank)
        playerScoreRanking = view.findViewById(R.id.playerScoreRanking)
        noShowIcon = view.findViewById(R.id.noShowIcon)
        playerNameInitials = view.findViewById(R.id.playerNameInitials)
        seeMore = view.findViewById(R.id.seeMore)
        cardPlayer = view.findViewById(R.id.cardPlayer)
        keepRankingText = view.findViewById(R.id.keepRankingText)
        thatsAllText = view.findViewById(R.id.thatsAllText)

        // Runs last because every setter it calls touches the views bound above.
        this.setupCustomAtributes(context, attrs)
    }

    private fun setupCustomAtributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null)
            return
        // defStyleAttr is passed as 0 here, even from the three-argument constructor, so no
        // default style from the theme is consulted.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ProfileCardNew, 0, 0)
        try {
            // A missing attribute reads as 0 and nothing is applied; a non-zero value other than 1
            // to 4 reaches setPodiumPosition and matches no branch.
            podiumPosition = typedArray.getInt(R.styleable.ProfileCardNew_cardPodiumPosition, 0)
            if (podiumPosition != 0)
                setPodiumPosition(podiumPosition!!)

            playerNameString = typedArray.getString(R.styleable.ProfileCardNew_cardPlayerName)
            if (playerNameString != null) {
                this.addFullName(playerNameString)
            }

            playerLevelString = typedArray.getString(R.styleable.ProfileCardNew_cardPlayerLevel)
            if (playerLevelString != null) {
                this.addLevel(playerLevelString)
            }

            playerPositionString = typedArray.getString(R.styleable.ProfileCardNew_cardPlayerPosition)
            if (playerPositionString != null) {
                this.addPosition(playerPositionString)
            }

            playerNicknameString = typedArray.getString(R.styleable.ProfileCardNew_cardPlayerNickname)
            if (playerNicknameString != null) {
                this.addNickname(playerNicknameString)
            }

            playerPositionRankInt = typedArray.getInt(R.styleable.ProfileCardNew_cardPlayerPositionRank, 0)
            playerScoreRankingString = typedArray.getString(R.styleable.ProfileCardNew_cardPlayerScoreRanking)
            // Rank and score are applied only together; rank 3 with score "8.46" shows "3º" and
            // "8.5". A score that is not a number makes toFloat throw, and every attribute after
            // this point is then skipped.
            if (playerPositionRankInt != 0) {
                if (playerScoreRankingString != null) {
                    setHighlight(playerPositionRankInt!!, playerScoreRankingString!!.toFloat())
                }
            }

            isNoShowFlag = typedArray.getBoolean(R.styleable.ProfileCardNew_cardNoShow, false)
            // The order of the calls below matters. With cardSeeAll and cardKeepRanking both true,
            // showSeeAllLabel hides cardPlayer, and KEEP_RANKING does not set its visibility, so
            // it stays INVISIBLE.
            isNoShow(isNoShowFlag)

            highlightFlag = typedArray.getBoolean(R.styleable.ProfileCardNew_cardHighlight, false)
            this.showHighlight(highlightFlag)

            isFullScreenFlag = typedArray.getBoolean(R.styleable.ProfileCardNew_cardIsFullScreen, true)
            this.isFullScreen(isFullScreenFlag)

            seeAllFlag = typedArray.getBoolean(R.styleable.ProfileCardNew_cardSeeAll, false)
            this.showSeeAllLabel(seeAllFlag)

            keepRankingMode = typedArray.getBoolean(R.styleable.ProfileCardNew_cardKeepRanking, false)
            thatsAllMode = typedArray.getBoolean(R.styleable.ProfileCardNew_cardThatsAll, false)
            if (keepRankingMode) {
                cardMode(KEEP_RANKING)

            } else if (thatsAllMode) {
                cardMode(THATS_ALL)
            }

        } catch (e: Exception) {
            // Any exception is only logged; attributes already applied stay applied.
            Log.e("PrivacySelector", "There was an error loading attributes.")
        } finally {
            // Runs in finally so the TypedArray is recycled even when parsing fails.
            typedArray.recycle()
        }
    }

    /**
     * Null or empty clears the text. The length test uses the untrimmed input, so a name longer
     * than 15 characters keeps its first 14, trimmed, plus "...": "Maximiliano Rodriguez" becomes
     * "Maximiliano Ro...". A name of exactly 15 characters stays whole.
     */
    fun addFullName(name: String?) {
        var finalName = ""

        if (name == null || name.isEmpty()) {
            playerName.text = finalName
            return
        }

        if (name.length > 15) {
            finalName = name.substring(0, 14).trim() + "..."
        } else {
            finalName = (name).trim()
        }

        playerName.text = finalName
    }

    /**
     * Null or empty clears the text; the view's visibility is never changed.
     */
    fun addLevel(level: String?) {
        if (level == null || level.isEmpty()) {
            playerLevel.text = ""
            return
        }
        playerLevel.text = level
    }

    /**
     * A missing nickname removes the alias view from the layout (GONE) instead of leaving blank
     * space; a present one gets a leading "@".
     */
    fun addNickname(nickname: String?) {
        if (nickname == null || nickname.isEmpty()) {
            playerAlias.visibility = View.GONE
            playerAlias.text = ""
            return
        }

        playerAlias.visibility = View.VISIBLE
        playerAlias.text = "@$nickname"
    }

    /**
     * "--" shows when no position is given. Otherwise the code is upper-cased before
     * AppConstants.translatePositionToShow receives it.
     */
    fun addPosition(position: String?) {
        if(position == null || position.isEmpty()) {
            playerPosition.text = "--"
            return
        }

        var positionString = position.toUpperCase()
        positionString = AppConstants.translatePositionToShow(positionString, context)
        playerPosition.text = positionString
    }

    /**
     * imageDefaultName takes precedence over everything else. Only when all three of picHash, id
     * and name are null is the image cleared to resource 0. Any other mix draws initials from name
     * first, and then, if picHash is not blank, starts a Glide load over them.
     */
    fun addProfileImage(picHash: String?, id: String?, name: String?, imageDefaultName: String?) {
        if (imageDefaultName != null) {
            val drawable = AppConstants.getManualUserAvatar(context, imageDefaultName)
            playerImage.setImageDrawable(drawable)

        } else if (picHash == null && id == null && name == null) {
            playerImage.imageResource = 0

        } else {
            AppConstants.setImageInitials(playerImage, playerNameInitials, name)

            if (picHash != null && picHash.trim().isNotEmpty()) {
                // The URL is built from id alone; picHash is only the cache signature. A changed
                // hash therefore forces a fresh fetch of the same URL, while an unchanged hash can
                // be served from Glide's cache.
                val builder = Glide.with(context)
                        .asBitmap()
                        .load(AppConstants.generateProfileURL(context, id))
                        .apply(RequestOptions().signature(ObjectKey(picHash)))
                builder.into(AppConstants.generateSimpleTarget(this@ProfileCardNew.playerImage, playerNameInitials, name))
            }
        }
    }

    /**
     * Only KEEP_RANKING, THATS_ALL and NORMAL act; any other value does nothing. The branches do
     * not set the same views. THATS_ALL makes cardPlayer, layoutShield and triangleCardPlayer
     * INVISIBLE, and only NORMAL makes them VISIBLE again. NORMAL never touches
     * playerNameInitials.
     */
    fun cardMode(mode: Int) {
        if (mode == KEEP_RANKING) {
            // The card, shield and triangle all get the same green, so the card reads as one flat
            // shape around keepRankingText.
            cardPlayer.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorGreenCardKeepRanking))
            layoutShield.backgroundColor = ContextCompat.getColor(context, R.color.colorGreenCardKeepRanking)
            triangleCardPlayer.setColorFilter(ContextCompat.getColor(context, R.color.colorGreenCardKeepRanking), PorterDuff.Mode.SRC_IN)
            keepRankingText.visibility = View.VISIBLE
            playerImage.visibility = View.GONE
            playerNameInitials.visibility = View.GONE
            circleLevel.visibility = View.GONE
            playerLevel.visibility = View.GONE
            playerPosition.visibility = View.GONE
            playerName.visibility = View.GONE
            thatsAllText.visibility = View.GONE
        } else if (mode == THATS_ALL) {
            thatsAllText.visibility = View.VISIBLE
            // INVISIBLE keeps the card's space in the layout, so the text sits where a card would
            // be.
            cardPlayer.visibility = View.INVISIBLE
            layoutShield.visibility = View.INVISIBLE
            triangleCardPlayer.visibility = View.INVISIBLE
            playerImage.visibility = View.GONE
            playerNameInitials.visibility = View.GONE
            circleLevel.visibility = View.GONE
            playerLevel.visibility = View.GONE
            playerPosition.visibility = View.GONE
            playerName.visibility = View.GONE
            keepRankingText.visibility = View.GONE
        } else if (mode == NORMAL) {
            cardPlayer.setCardBackgroundColor(ContextCompat.getColor(context, R.color.veryDarkGray))
            layoutShield.backgroundColor = ContextCompat.getColor(context, R.color.colorShield)
            triangleCardPlayer.setColorFilter(ContextCompat.getColor(context, R.color.colorShield), PorterDuff.Mode.SRC_IN)
            keepRankingText.visibility = View.GONE
            thatsAllText.visibility = View.GONE
            playerImage.visibility = View.VISIBLE
            circleLevel.visibility = View.VISIBLE
            playerLevel.visibility = View.VISIBLE
            playerPosition.visibility = View.VISIBLE
            playerName.visibility = View.VISIBLE
            cardPlayer.visibility = View.VISIBLE
            layoutShield.visibility = View.VISIBLE
            triangleCardPlayer.visibility = View.VISIBLE
        }
    }

    /**
     * Reads the icon directly, so it also reports false after showSeeAllLabel(true) sets the icon
     * INVISIBLE.
     */
    fun isNoShow(): Boolean {
        return noShowIcon.visibility == View.VISIBLE
    }

    fun isNoShow(show: Boolean) {
        if (show) noShowIcon.visibility = View.VISIBLE
        else noShowIcon.visibility = View.GONE
    }

    /**
     * Only false acts, moving circleLevel 8dp left and 8dp down and shrinking the initials to
     * 70sp. Passing true later does not undo this.
     */
    fun isFullScreen(fullScreen: Boolean) {
        if (!fullScreen) {
            this.setMargins(circleLevel, AppConstants.dpToPx(8), AppConstants.dpToPx(8), 0, 0)
            playerNameInitials.setTextSize(Dimension.SP, 70.toFloat())
        }
    }

    /**
     * The score is formatted with one decimal in the default locale, e.g. 8.46f becomes "8.5". A
     * null argument leaves that view's previous text. A bare null score fits both overloads and
     * will not compile, so callers pass a typed value.
     */
    fun setHighlight(position: Int?, score: Float?) {
        if (position != null)
            playerPositionRank.text = position.toString() + "º"

        if (score != null)
            playerScoreRanking.text = String.format("%.1f", score)
    }

    /**
     * The integer score is shown as is, e.g. 42 gives "42"; the rank gets "º" the same way as
     * above.
     */
    fun setHighlight(position: Int?, score: Int?) {
        if (position != null)
            playerPositionRank.text = position.toString() + "º"

        if (score != null)
            playerScoreRanking.text = score.toString()
    }

    /**
     * The values are pixels. Views whose layout params carry no margins are left unchanged, and
     * requestLayout makes the new margins take effect.
     */
    fun setMargins(v: View, l: Int, t: Int, r: Int, b: Int) {
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = v.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(l, t, r, b)
            v.requestLayout()
        }
    }

    /**
     * GOLD, SILVER and BRONZE put a gradient on the shield, tint the triangle with the gradient's
     * end colour and turn name and alias black. They do not touch the footer or the rank and score
     * colours. NONE resets all of these to flat shield colour and white text. Any other value is
     * ignored.
     */
    fun setPodiumPosition(podiumPositium: Int) {

        when (podiumPositium) {
            GOLD -> {
                layoutShield.background = ContextCompat.getDrawable(context, R.drawable.gradient_gold)
                triangleCardPlayer.setColorFilter(ContextCompat.getColor(context, R.color.colorGoldEnd), PorterDuff.Mode.SRC_IN)
                playerName.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                playerAlias.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
            }
            SILVER -> {
                layoutShield.background = ContextCompat.getDrawable(context, R.drawable.gradient_silver)
                triangleCardPlayer.setColorFilter(ContextCompat.getColor(context, R.color.colorSilverEnd), PorterDuff.Mode.SRC_IN)
                playerName.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                playerAlias.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
            }

            BRONZE -> {
                layoutShield.background = ContextCompat.getDrawable(context, R.drawable.gradient_bronze)
                triangleCardPlayer.setColorFilter(ContextCompat.getColor(context, R.color.colorBronzeEnd), PorterDuff.Mode.SRC_IN)
                playerName.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                playerAlias.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
            }

            NONE -> {
                // Given a colour resource id, getDrawable returns a ColorDrawable, which paints a
                // flat background here.
                layoutShield.background = ContextCompat.getDrawable(context, R.color.colorShield)
                triangleCardPlayer.setColorFilter(ContextCompat.getColor(context, R.color.colorShield), PorterDuff.Mode.SRC_IN)
                layoutShieldFooter.background = ContextCompat.getDrawable(context, R.color.colorShield)
                playerName.setTextColor(ContextCompat.getColor(context, R.color.white))
                playerAlias.setTextColor(ContextCompat.getColor(context, R.color.white))
                playerPositionRank.setTextColor(ContextCompat.getColor(context, R.color.white))
                playerScoreRanking.setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        }
    }

    /**
     * The footer shield and its triangle always change together. GONE removes them from the
     * layout, unlike the INVISIBLE states set elsewhere.
     */
    fun showHighlight(show: Boolean) {
        if (show) {
            layoutShieldFooter.visibility = View.VISIBLE
            triangleCardPlayerFooter.visibility = View.VISIBLE
        } else {
            layoutShieldFooter.visibility = View.GONE
            triangleCardPlayerFooter.visibility = View.GONE
        }
    }

    /**
     * true shows seeMore over an INVISIBLE card that keeps its size. false restores only the main
     * card views. noShowIcon and both footer views stay INVISIBLE until isNoShow or showHighlight
     * sets them again.
     */
    fun showSeeAllLabel(show: Boolean) {
        if (show) {
            seeMore.visibility = View.VISIBLE
            cardPlayer.visibility = View.INVISIBLE
            noShowIcon.visibility = View.INVISIBLE
            circleLevel.visibility = View.INVISIBLE
            playerLevel.visibility = View.INVISIBLE
            playerPosition.visibility = View.INVISIBLE
            layoutShield.visibility = View.INVISIBLE
            triangleCardPlayer.visibility = View.INVISIBLE
            triangleCardPlayerFooter.visibility = View.INVISIBLE
            layoutShieldFooter.visibility = View.INVISIBLE
        } else {
            seeMore.visibility = View.GONE
            cardPlayer.visibility = View.VISIBLE
            circleLevel.visibility = View.VISIBLE
            playerLevel.visibility = View.VISIBLE
            playerPosition.visibility = View.VISIBLE
            layoutShield.visibility = View.VISIBLE
            triangleCardPlayer.visibility = View.VISIBLE
        }
    }

    /**
     * Any state other than VISIBLE, including INVISIBLE from the see-all label, becomes VISIBLE.
     */
    fun toggleNoShow() {
        if (noShowIcon.visibility == View.VISIBLE) noShowIcon.visibility = View.GONE
        else noShowIcon.visibility = View.VISIBLE
    }
}
