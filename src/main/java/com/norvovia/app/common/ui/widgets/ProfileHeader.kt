/*
 * A ConstraintLayout that shows a player avatar with initials and a small position badge, and lets
 * callers set the badge text, color the badge by ranking or by team, and load the profile image.
 * Every constructor goes through initComponent, which inflates the layout into this view, binds
 * the three child views and saves the badge's starting background. It then reads the selectedTeam
 * XML attribute and applies it with setTeam. setPlayerPosition and setTeam both write the badge
 * tint and text color, so whichever runs last decides the result.
 */
package com.norvovia.app.common.ui.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

/**
 * Custom player head.
 */
class ProfileHeader : ConstraintLayout {

    lateinit var playerImage: RoundedImageView
    lateinit var playerPosition: TextView
    lateinit var initial: TextView
    /**
     * Last key passed to setTeam, or the attribute value read at inflation, which is 0 when the
     * attribute is absent.
     */
    private var selectedTeam: Int? = null
    /**
     * The badge background as inflated, kept so setTeam can undo the drawable swap that TEAM_BANCO
     * makes.
     */
    private var originalPositionBackground: Drawable? = null

    constructor(context: Context) : super(context) {
        initComponent(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initComponent(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initComponent(context, attrs)
    }

    /**
     * Init the component layout.
     */
    private fun initComponent(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as root attaches the children directly to this layout and returns it, so
        // the lookups below search this view.
        val view = inflater.inflate(R.layout.component_player_head, this)
        playerImage = view.findViewById(R.id.playerImage)
        playerPosition = view.findViewById(R.id.playerPosition)
        initial = view.findViewById(R.id.initial)
        // Must be captured before setupCustomAtributes runs, because setTeam resets the badge to
        // this value first.
        originalPositionBackground = playerPosition.background

        setupCustomAtributes(context, attrs)
    }

    /**
     * Setup custom attributes.
     *
     * @param context Context
     * @param attrs   Attributes
     */
    private fun setupCustomAtributes(context: Context, attrs: AttributeSet?) {
        // The code-only constructor passes null, so no team colors are applied and the badge keeps
        // its inflated look.
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ProfileHeader, 0, 0)
            try {
                // When the attribute is absent the value is 0, which matches no team and falls to
                // the default colors.
                selectedTeam = typedArray.getInt(R.styleable.ProfileHeader_selectedTeam, 0)
                setTeam(selectedTeam)
            } catch (exception: Exception) {
                // A failure is only logged; the badge keeps whatever colors were applied before
                // the exception.
                Log.e("PrivacySelector", "There was an error loading attributes.")
            } finally {
                // Recycling in finally returns the typed array even when reading the attribute
                // throws.
                typedArray.recycle()
            }
        }
    }

    /**
     * Show the player position.
     *
     * @param position Player position
     */
    fun addPosition(position: String?) {
        // Null and empty both show "--". Otherwise the text is uppercased before translation, so
        // "fw" and "FW" give the same result.
        if (position != null && position.isNotEmpty()) {
            val playerPositionToWork = position.toUpperCase()
            playerPosition.text = AppConstants.translatePositionToShow(playerPositionToWork, context)
        } else {
            playerPosition.text = "--"
        }
    }

    /**
     * Add profile image.
     *
     * @param picHash  Pic hash
     * @param id       User id
     * @param name     User name
     * @param imageDefaultName Default placeholder name
     */
    fun addProfileImage(picHash: String?, id: String?, name: String?, imageDefaultName: String?) {
        val glide = Glide.with(context)

        //Clean glide
        glide.clear(playerImage)
        playerImage.setImageResource(0)

        // A placeholder name takes precedence over hash, id and name, and hides the initials.
        if (imageDefaultName != null) {
            playerImage.setImageDrawable(AppConstants.getManualUserAvatar(context, imageDefaultName))
            initial.visibility = View.GONE
        } else if (picHash == null && id == null && name == null) {
            //If it doesn't have hash, id or name, set a null image.
            playerImage.setImageResource(0)
            initial.visibility = View.GONE
        } else {
            // Initials are shown at once. When a hash is present, the bitmap load goes to a target
            // that is also given the initials view and name.
            AppConstants.setImageInitials(playerImage, initial, name)

            // A blank hash such as "  " skips the network load and leaves only the initials.
            if (picHash != null && picHash.trim().isNotEmpty()) {
                val glideBuilder = Glide.with(context)
                        .asBitmap()
                        .load(AppConstants.generateProfileURL(context, id))
                        .apply(RequestOptions().signature(ObjectKey(picHash)))

                glideBuilder.into(AppConstants.generateSimpleTarget(playerImage, initial, name))
            }
        }
    }

    /**
     * Set position icon in the final position of the ranking.
     *
     * @param position Player position
     */
    fun setPlayerPosition(position: Int) {
        // Ranks 1 to 3 get gold, silver and bronze. Any other number, including 0 or a negative
        // value, gets the primary tint with black text.
        when (position) {
            1 -> {
                playerPosition.backgroundTintList = ContextCompat.getColorStateList(context, R.color.colorGold)
                playerPosition.setTextColor(ContextCompat.getColor(context, R.color.colorGoldText))
            }
            2 -> {
                playerPosition.backgroundTintList = ContextCompat.getColorStateList(context, R.color.colorSilver)
                playerPosition.setTextColor(ContextCompat.getColor(context, R.color.colorSilverText))
            }
            3 -> {
                playerPosition.backgroundTintList = ContextCompat.getColorStateList(context, R.color.colorBronze)
                playerPosition.setTextColor(ContextCompat.getColor(context, R.color.colorBronzeText))
            }
            else -> {
                playerPosition.backgroundTintList = ContextCompat.getColorStateList(context, R.color.colorPrimary)
                playerPosition.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
            }
        }
    }

    /**
     * Set team colors.
     *
     * @param selectedTeam key of the selected team
     */
    fun setTeam(selectedTeam: Int?) {
        val textColor: Int
        // Restoring the saved background first means a TEAM_BANCO drawable from an earlier call
        // does not stay under a plain tint.
        playerPosition.background = originalPositionBackground
        when {
            selectedTeam == TEAM_A -> {
                playerPosition.backgroundTintList = (ContextCompat.getColorStateList(context, R.color.teamABackground))
                textColor = ContextCompat.getColor(context, R.color.colorBlack)
            }
            selectedTeam == TEAM_B -> {
                playerPosition.backgroundTintList = ContextCompat.getColorStateList(context, R.color.teamBBackground)
                textColor = ContextCompat.getColor(context, R.color.white)
            }
            selectedTeam == TEAM_C -> {
                playerPosition.backgroundTintList = ContextCompat.getColorStateList(context, R.color.teamCBackground)
                textColor = ContextCompat.getColor(context, R.color.colorBlack)
            }
            selectedTeam == TEAM_D -> {
                playerPosition.backgroundTintList = ContextCompat.getColorStateList(context, R.color.teamDBackground)
                textColor = ContextCompat.getColor(context, R.color.colorBlack)
            }
            selectedTeam == TEAM_E -> {
                playerPosition.backgroundTintList = ContextCompat.getColorStateList(context, R.color.teamEBackground)
                textColor = ContextCompat.getColor(context, R.color.colorBlack)
            }
            selectedTeam == TEAM_F -> {
                playerPosition.backgroundTintList = ContextCompat.getColorStateList(context, R.color.teamFBackground)
                textColor = ContextCompat.getColor(context, R.color.colorBlack)
            }
            selectedTeam == TEAM_BANCO -> {
                // The tint is cleared so the drawable shows its own colors.
                playerPosition.backgroundTintList = null
                playerPosition.setBackgroundResource(R.drawable.team_banco_background)
                textColor = ContextCompat.getColor(context, R.color.white)
            }
            selectedTeam == BLACK_BACKGROUND -> {
                playerPosition.backgroundTintList = ContextCompat.getColorStateList(context, R.color.teamBlackBackground)
                textColor = ContextCompat.getColor(context, R.color.white)
            }
            selectedTeam == RED_BACKGROUND -> {
                playerPosition.backgroundTintList = ContextCompat.getColorStateList(context, R.color.colorRed)
                textColor = ContextCompat.getColor(context, R.color.colorBlack)
            }
            else -> {
                playerPosition.backgroundTintList = ContextCompat.getColorStateList(context, R.color.colorPrimary)
                textColor = ContextCompat.getColor(context, R.color.colorBlack)
            }
        }
        playerPosition.setTextColor(textColor)
        // The field is updated only after the colors are applied.
        this.selectedTeam = selectedTeam
    }

    /**
     * Static elements
     */
    companion object availableTeams {
        /**
         * These are plain vals, not const, and setTeam compares them by value with ==. TEAM_NOSHOW
         * has no branch of its own in setTeam.
         */
        val TEAM_A = 1
        val TEAM_B = 2
        val TEAM_C = 3
        val TEAM_D = 4
        val TEAM_E = 5
        val TEAM_F = 6
        val TEAM_BANCO = 7
        val TEAM_NOSHOW = 8
        val BLACK_BACKGROUND = 9
        val RED_BACKGROUND = 10
    }
}
