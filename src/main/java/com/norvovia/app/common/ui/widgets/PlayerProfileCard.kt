/*
 * A compound card view that inflates the player card layout into itself and shows a player's photo
 * or initials, nickname, position, no-show flag and a rank-coloured background. Each constructor
 * ends in initComponent, which binds the child views to the lateinit fields and then applies the
 * stored defaults. The public setters only write to those bound views, which are ready once
 * construction returns. Photos come from a bundled avatar, from initials plus a Glide load keyed
 * by picture hash, or directly from a bitmap, URI or URL. The last three hide the initials and
 * reset padding first.
 */
package com.norvovia.app.common.ui.widgets

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import org.jetbrains.anko.imageResource

class PlayerProfileCard : ConstraintLayout {

    private lateinit var backgroundResource: View
    private lateinit var initials: TextView
    private lateinit var nickname: TextView
    private lateinit var noShowFlag: ImageView
    private lateinit var photo: ImageView
    private lateinit var position: TextView
    private var noShow: Boolean = false
    /**
     * Starts at NORMAL and is not reassigned in this class; initComponent reads it to pick the
     * first background.
     */
    private var cardState: Int = NORMAL

    constructor(context: Context) : super(context) {
        initComponent(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initComponent(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initComponent(context, attrs)
    }

    private fun initComponent(context: Context, attrs: AttributeSet? = null) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the layout to the card itself, so the returned view is
        // the card and the lookups below find its children.
        val view: View = inflater.inflate(R.layout.component_player_card, this)

        this.backgroundResource = view.findViewById(R.id.backgroundResource)
        this.position = view.findViewById(R.id.position)
        this.nickname = view.findViewById(R.id.nickname)
        this.initials = view.findViewById(R.id.initials)
        this.photo = view.findViewById(R.id.photo)
        this.noShowFlag = view.findViewById(R.id.noShowFlag)

        // Must run after the findViewById calls, since both methods touch lateinit views and would
        // throw UninitializedPropertyAccessException before binding.
        setupCardBackground(this.cardState)
        setNoShow(this.noShow)
    }

    fun addProfileImage(picHash: String?, id: String?, name: String?, imageDefaultName: String?) {
        // A default avatar name wins over every other argument, even when a hash, id or name is
        // also given.
        if (imageDefaultName != null) {
            val imageDrawable = AppConstants.getManualUserAvatar(this.context, imageDefaultName)
            photo.setImageDrawable(imageDrawable)
        } else {
            // With nothing to show, the photo is cleared by resource 0, and the initials view is
            // left as it was.
            if (picHash == null && id == null && name == null) {
                photo.imageResource = 0
            } else {
                AppConstants.setImageInitials(this.photo, this.initials, name)
                // A blank hash such as "  " skips the network load and leaves the initials.
                // ObjectKey(picHash) makes the hash part of Glide's cache key, so a new hash at
                // the same profile URL fetches a fresh image instead of a cached one.
                if (picHash != null && picHash.trim().isNotEmpty()) {
                    Glide.with(this.context).asBitmap()
                        .load(AppConstants.generateProfileURL(this.context, id))
                        .apply(RequestOptions().signature(ObjectKey(picHash)))
                        .into(AppConstants.generateSimpleTarget(this.photo, this.initials, name))
                }
            }
        }
    }

    fun addNickname(playerNickname: String?) {
        if (playerNickname.isNullOrEmpty()) {
            this.nickname.text = "--"
        } else {
            // An empty or null nickname shows "--"; anything else is shown in lower case.
            this.nickname.text = playerNickname.toLowerCase()
        }
    }

    fun addPosition(playerPosition: String?) {
        if (playerPosition.isNullOrEmpty()) {
            this.position.text = "--"
        } else {
            // The raw position is translated for display and then upper-cased.
            this.position.text = AppConstants.translatePositionToShow(playerPosition, context)
                .toUpperCase()
        }
    }

    fun addProfilImageWithBitmap(bitmap: Bitmap?) {
        // A null bitmap leaves the photo, padding and initials untouched.
        if (bitmap != null) {
            this.photo.setPadding(
                AppConstants.dpToPx(0),
                AppConstants.dpToPx(0),
                AppConstants.dpToPx(0),
                AppConstants.dpToPx(0)
            )
            this.initials.visibility = View.GONE
            this.photo.setImageDrawable(null)
            this.photo.setImageResource(0)
            this.photo.setImageBitmap(bitmap)

        }
    }

    /**
     * Unlike the bitmap and URL variants, this takes a non-null URI and always replaces the photo.
     */
    fun addProfileImageWithURI(uri: Uri) {
        this.photo.setPadding(
            AppConstants.dpToPx(0),
            AppConstants.dpToPx(0),
            AppConstants.dpToPx(0),
            AppConstants.dpToPx(0)
        )
        this.initials.visibility = View.GONE
        this.photo.setImageDrawable(null)
        this.photo.setImageResource(0)
        this.photo.setImageURI(uri)
    }

    fun addProfilImageWithURL(url: String?) {
        // A null URL changes nothing. An empty URL still hides the initials and clears the photo,
        // but loads nothing, so the photo stays blank.
        if (url != null) {
            this.photo.setPadding(
                AppConstants.dpToPx(0),
                AppConstants.dpToPx(0),
                AppConstants.dpToPx(0),
                AppConstants.dpToPx(0)
            )
            this.initials.visibility = View.GONE
            this.photo.setImageDrawable(null)
            this.photo.setImageResource(0)

            if (url.isNotEmpty()) {
                Glide.with(this.context).asBitmap().load(url)
                    .into(this.photo)
            }
        }
    }

    fun setNoShow(noShow: Boolean) {
        if (noShow) {
            this.noShowFlag.visibility = View.VISIBLE
        } else {
            this.noShowFlag.visibility = View.GONE
        }
        // Kept so that initComponent can reapply it.
        this.noShow = noShow
    }

    /**
     * Maps the rank codes from STATE to matching drawables. For example, 3 selects the silver
     * pair. Any other value, including NORMAL (1), falls through to the default pair.
     */
    fun setupCardBackground(playerRank: Int) {
        when (playerRank) {
            GOLD -> {
                this.backgroundResource.setBackgroundResource(R.drawable.bg_player_card_external_gold)
                this.position.setBackgroundResource(R.drawable.player_card_position_gold)
            }
            SILVER -> {
                this.backgroundResource.setBackgroundResource(R.drawable.bg_player_card_external_silver)
                this.position.setBackgroundResource(R.drawable.player_card_position_silver)
            }
            BRONZE -> {
                this.backgroundResource.setBackgroundResource(R.drawable.bg_player_card_external_bronze)
                this.position.setBackgroundResource(R.drawable.player_card_position_bronze)
            }
            else -> {
                this.backgroundResource.setBackgroundResource(R.drawable.bg_player_card_external_default)
                this.position.setBackgroundResource(R.drawable.player_card_position_default)
            }
        }
    }

    /**
     * Rank codes accepted by setupCardBackground.
     */
    companion object STATE {
        const val NORMAL = 1
        const val GOLD = 4
        const val SILVER = 3
        const val BRONZE = 2
    }
}
