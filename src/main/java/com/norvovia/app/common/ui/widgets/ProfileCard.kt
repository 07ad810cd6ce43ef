/*
 * A ConstraintLayout that inflates a player card layout and offers setters that fill it with
 * level, name, position, nationality, stats, rank name and logo, profile image and a rank-based
 * color scheme. Every constructor runs initComponent, which inflates the layout into this view,
 * binds each child to a lateinit field, forwards share clicks to the optional listener and posts a
 * measurement of textSizer. rankWidth and rankHeight are the shared state: they stay 0 until that
 * posted runnable reads textSizer's laid-out size, and addRankLogo sizes its drawable from
 * rankHeight inside its own post, so it is queued behind any earlier measurement. The profile
 * image setters reset padding, hide the initials and clear the previous image before showing a new
 * one.
 */
package com.norvovia.app.common.ui.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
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

class ProfileCard : ConstraintLayout {

    /**
     * 80% of textSizer's size in pixels, truncated; both stay 0 until a posted measurement runs.
     * For example, a 200x50 sizer gives 160x40.
     */
    private var rankWidth: Int = 0
    private var rankHeight: Int = 0
    lateinit var atkLabel: TextView
    lateinit var atkValue: TextView
    lateinit var backgroundExternal: View
    lateinit var backgroundInternalBottom: ConstraintLayout
    lateinit var backgroundInternalTop: ConstraintLayout
    lateinit var country: TextView
    lateinit var defLabel: TextView
    lateinit var defValue: TextView
    lateinit var initials: TextView
    lateinit var level: TextView
    /**
     * Read at click time, so a listener set after construction still receives clicks; while it is
     * null a click does nothing.
     */
    var mOnShareClickListener: OnShareClickListener? = null
    lateinit var name: TextView
    lateinit var position: TextView
    lateinit var profilePic: ImageView
    lateinit var rankName: TextView

    lateinit var shareButton: ImageView
    lateinit var sklLabel: TextView
    lateinit var sklValue: TextView
    lateinit var strLabel: TextView
    lateinit var strValue: TextView
    lateinit var textSizer: View

    /**
     * All three constructors delegate to initComponent, so every lateinit view field is bound
     * before any setter can be called; attrs is passed along but initComponent never reads it.
     */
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
     * Integer codes that setupCardBackground matches; NONE and any value not listed here fall
     * through to its else branch.
     */
    companion object RankPosition {
        var NONE = 1
            private set
        var BRONZE = 2
            private set
        var SILVER = 3
            private set
        var GOLD = 4
            private set
        var PLATINUM = 5
            private set
        var DIAMOND = 6
            private set
    }

    private fun initComponent(context: Context, attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated children directly to the card and returns
        // the card itself, so the lookups below search its own children.
        val root = inflater.inflate(R.layout.component_profile_card, this)
        backgroundExternal = root.findViewById(R.id.backgroundExternal)
        backgroundInternalTop = root.findViewById(R.id.backgroundInternalTop)
        backgroundInternalBottom = root.findViewById(R.id.backgroundInternalBottom)
        profilePic = root.findViewById(R.id.profilePic)
        level = root.findViewById(R.id.level)
        initials = root.findViewById(R.id.initials)
        position = root.findViewById(R.id.position)
        country = root.findViewById(R.id.country)
        name = root.findViewById(R.id.name)
        rankName = root.findViewById(R.id.rankName)
        atkValue = root.findViewById(R.id.atkValue)
        defValue = root.findViewById(R.id.defValue)
        // The skill and strength fields bind to the habValue/forValue and habLabel/forLabel ids,
        // so keep these pairs in step when editing the layout.
        sklValue = root.findViewById(R.id.habValue)
        strValue = root.findViewById(R.id.forValue)
        atkLabel = root.findViewById(R.id.atkLabel)
        defLabel = root.findViewById(R.id.defLabel)
        sklLabel = root.findViewById(R.id.habLabel)
        strLabel = root.findViewById(R.id.forLabel)
        shareButton = root.findViewById(R.id.shareButton)
        textSizer = root.findViewById(R.id.textSizer)

        shareButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mOnShareClickListener?.onShareCLicked()
            }

        })

        // Rank text is limited to 80% of the sizer view once it has been laid out
        textSizer.post(object : Runnable {
            // Posting defers the read until after a layout pass, when textSizer has a real size;
            // read earlier, width and height would be 0.
            override fun run() {
                // Truncation toward zero: a height of 51 gives 40.8, stored as 40.
                rankHeight = (textSizer.height * 0.8).toInt()
                rankWidth = (textSizer.width * 0.8).toInt()
                rankName.maxHeight = rankHeight
                rankName.maxWidth = rankWidth
            }
        })
    }

    /**
     * Null or empty shows "--" as a placeholder; any other string is shown unchanged.
     */
    fun addLevel(playerLevel: String?) {
        if (playerLevel == null || playerLevel.isEmpty()) this.level.text = "--"
        else this.level.text = playerLevel
    }

    /**
     * The nickname takes priority over userName; when both are null or empty the name is cleared.
     * A string made only of spaces counts as non-empty and is shown.
     */
    fun addName(userName: String?, nickname: String?) {
        if (nickname != null && nickname.isNotEmpty()) this.name.text = nickname
        else if (userName != null && userName.isNotEmpty()) this.name.text = userName
        else this.name.text = ""
    }

    /**
     * Uppercased with the default locale's rules; null or empty shows "--".
     */
    fun addPosition(playerPosition: String?) {
        if (playerPosition == null || playerPosition.isEmpty())
            this.position.text = "--"
        else
            this.position.text = playerPosition.toUpperCase()
    }

    /**
     * Zero padding undoes the 20dp inset from setupDefaultImageForRegisterAccount, and clearing
     * both the drawable and the resource removes any earlier image before the URI is shown.
     */
    fun addProfileImageWithURI(uri: Uri) {
        this.profilePic.setPadding(AppConstants.dpToPx(0), AppConstants.dpToPx(0), AppConstants.dpToPx(0), AppConstants.dpToPx(0))
        this.initials.visibility = View.GONE
        this.profilePic.setImageDrawable(null)
        this.profilePic.setImageResource(0)

        this.profilePic.setImageURI(uri)
    }

    /**
     * A null url leaves the card untouched. An empty url still clears the image and hides the
     * initials but loads nothing, leaving the picture blank. Otherwise Glide decodes the url as a
     * bitmap and sets it on profilePic asynchronously.
     */
    fun addProfilImageWithURL(url: String?) {
        if (url != null) {
            this.profilePic.setPadding(AppConstants.dpToPx(0), AppConstants.dpToPx(0), AppConstants.dpToPx(0), AppConstants.dpToPx(0))
            this.initials.visibility = View.GONE
            this.profilePic.setImageDrawable(null)
            this.profilePic.setImageResource(0)

            if (url.isNotEmpty()) {
                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .into(this.profilePic)
            }
        }
    }

    /**
     * A null bitmap leaves the card untouched; otherwise the bitmap replaces any earlier image at
     * once.
     */
    fun addProfilImageWithBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            this.profilePic.setPadding(AppConstants.dpToPx(0), AppConstants.dpToPx(0), AppConstants.dpToPx(0), AppConstants.dpToPx(0))
            this.initials.visibility = View.GONE
            this.profilePic.setImageDrawable(null)
            this.profilePic.setImageResource(0)
            this.profilePic.setImageBitmap(bitmap)
        }
    }

    /**
     * Null or empty clears the text; either way calculateTextSize re-posts the measurement, so the
     * max size follows textSizer's current size.
     */
    fun addRankName(playerRankName: String?) {
        if (playerRankName == null || playerRankName.isEmpty()) this.rankName.text = ""
        else this.rankName.text = playerRankName

        this.calculateTextSize()
    }
    /**
     * The work runs in a post on rankName so it comes after any measurement already queued and
     * uses a filled-in rankHeight. A null resource id, or one that resolves to no drawable,
     * removes the left drawable.
     */
    fun addRankLogo(drawableRes: Int?) {
        this.rankName.post {
            var img: Drawable? = null
            if (drawableRes != null) {
                img = ContextCompat.getDrawable(context, drawableRes)
                if (img != null) {
                    val newHeight = rankHeight * 0.65
                    val rankIntrinsicW = img.intrinsicWidth
                    val rankIntrinsicH = img.intrinsicHeight
                    // The width keeps the drawable's aspect ratio at the scaled height, and the
                    // first product and division are integer arithmetic done before the 0.65
                    // factor. For rankHeight 40 and a 110x200 drawable: 110*40/200 = 22, then
                    // 22*0.65 = 14.3, giving bounds 14x26. If rankHeight is still 0, the bounds
                    // are 0x0.
                    val newWidth = (rankIntrinsicW * rankHeight / rankIntrinsicH) * 0.65
                    img.setBounds(0, 0, newWidth.toInt(), newHeight.toInt())
                }

            }
            // setCompoundDrawables uses the bounds set above rather than intrinsic ones, so
            // setBounds is what sizes the logo.
            this.rankName.setCompoundDrawables(img, null, null, null)
        }
    }

    /**
     * Null or empty shows a fixed default string; anything else is shown as given.
     */
    fun setNationality(nationality: String?) {
        if (nationality == null || nationality.isEmpty()) this.country.text = "\uD83C\uDDE7\uD83C\uDDF7"
        else this.country.text = nationality
    }

    /**
     * Each listed rank sets all three background layers, the name color and the color of the eight
     * stat views. BRONZE through PLATINUM use colorBlack for the stats, DIAMOND uses
     * colorWhiteOpacity70, and every other value, NONE included, gets the black_* backgrounds,
     * white name text and colorWhiteOpacity50 stats.
     */
    fun setupCardBackground(playerRank: Int) {
        // The branches compare against the companion values as they are at call time.
        when (playerRank) {
            BRONZE -> {
                this.backgroundExternal.setBackgroundResource(R.drawable.bronze_background_external)
                this.backgroundInternalTop.setBackgroundResource(R.drawable.bronze_background_internal_top)
                this.backgroundInternalBottom.setBackgroundResource(R.drawable.bronze_background_internal_bottom)
                this.name.setTextColor(ContextCompat.getColor(context, R.color.bronzeNameCardColor))
                this.atkValue.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.atkLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.defValue.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.defLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.strValue.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.strLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.sklValue.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.sklLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
            }
            SILVER -> {
                this.backgroundExternal.setBackgroundResource(R.drawable.silver_background_external)
                this.backgroundInternalTop.setBackgroundResource(R.drawable.silver_background_internal_top)
                this.backgroundInternalBottom.setBackgroundResource(R.drawable.silver_background_internal_bottom)
                this.name.setTextColor(ContextCompat.getColor(context, R.color.silverNameCardColor))
                this.atkValue.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.atkLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.defValue.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.defLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.strValue.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.strLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.sklValue.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.sklLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
            }
            GOLD -> {
                this.backgroundExternal.setBackgroundResource(R.drawable.gold_background_external)
                this.backgroundInternalTop.setBackgroundResource(R.drawable.gold_background_internal_top)
                this.backgroundInternalBottom.setBackgroundResource(R.drawable.gold_background_internal_bottom)
                this.name.setTextColor(ContextCompat.getColor(context, R.color.goldNameCardColor))
                this.atkValue.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.atkLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.defValue.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.defLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.strValue.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.strLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.sklValue.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.sklLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
            }
            PLATINUM -> {
                this.backgroundExternal.setBackgroundResource(R.drawable.platinum_background_external)
                this.backgroundInternalTop.setBackgroundResource(R.drawable.platinum_background_internal_top)
                this.backgroundInternalBottom.setBackgroundResource(R.drawable.platinum_background_internal_bottom)
                this.name.setTextColor(ContextCompat.getColor(context, R.color.platinumNameCardColor))
                this.atkValue.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.atkLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.defValue.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.defLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.strValue.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.strLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.sklValue.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                this.sklLabel.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
            }
            DIAMOND -> {
                this.backgroundExternal.setBackgroundResource(R.drawable.diamond_background_external)
                this.backgroundInternalTop.setBackgroundResource(R.drawable.diamond_background_internal_top)
                this.backgroundInternalBottom.setBackgroundResource(R.drawable.diamond_background_internal_bottom)
                this.name.setTextColor(ContextCompat.getColor(context, R.color.diamondNameCardColor))
                this.atkValue.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteOpacity70))
                this.atkLabel.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteOpacity70))
                this.defValue.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteOpacity70))
                this.defLabel.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteOpacity70))
                this.strValue.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteOpacity70))
                this.strLabel.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteOpacity70))
                this.sklValue.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteOpacity70))
                this.sklLabel.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteOpacity70))
            }
            else -> {
                this.backgroundExternal.setBackgroundResource(R.drawable.black_background_external)
                this.backgroundInternalTop.setBackgroundResource(R.drawable.black_background_internal_top)
                this.backgroundInternalBottom.setBackgroundResource(R.drawable.black_background_internal_bottom_2)
                this.name.setTextColor(ContextCompat.getColor(context, R.color.white))
                this.atkValue.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteOpacity50))
                this.atkLabel.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteOpacity50))
                this.defValue.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteOpacity50))
                this.defLabel.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteOpacity50))
                this.strValue.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteOpacity50))
                this.strLabel.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteOpacity50))
                this.sklValue.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteOpacity50))
                this.sklLabel.setTextColor(ContextCompat.getColor(context, R.color.colorWhiteOpacity50))
            }
        }
    }

    /**
     * Shows a camera icon inset by 20dp (18dp at the bottom) over a card background. Any later
     * image setter resets the padding to 0.
     */
    fun setupDefaultImageForRegisterAccount() {
        this.initials.visibility = View.GONE
        this.profilePic.setImageResource(R.drawable.ic_profilecard_camera)
        this.profilePic.setPadding(
                AppConstants.dpToPx(20),
                AppConstants.dpToPx(20),
                AppConstants.dpToPx(20),
                AppConstants.dpToPx(18))
        this.profilePic.setBackgroundResource(R.drawable.ic_card_pic_background)
    }

    /**
     * The arguments are non-null. Each empty value shows "--", so a partial set of stats still
     * fills every slot.
     */
    fun addStatus(atk: String, str: String, def: String, skl: String) {
        if (atk.isEmpty()) this.atkValue.text = "--"
        else this.atkValue.text = atk

        if (str.isEmpty()) this.strValue.text = "--"
        else this.strValue.text = str

        if (def.isEmpty()) this.defValue.text = "--"
        else this.defValue.text = def

        if (skl.isEmpty()) this.sklValue.text = "--"
        else this.sklValue.text = skl
    }

    /**
     * Three-way choice: a non-null imageDefaultName shows a built-in avatar from AppConstants.
     * Otherwise, if any of picHash, id or name is non-null, initials are set first and a remote
     * picture may replace them. If all four are null, the image is cleared.
     */
    fun addProfileImage(picHash: String?, id: String?, name: String?, imageDefaultName: String?) {
        this.profilePic.setPadding(AppConstants.dpToPx(0), AppConstants.dpToPx(0), AppConstants.dpToPx(0), AppConstants.dpToPx(0))
        if (imageDefaultName != null) {
            if (context != null) {
                this.profilePic.setImageDrawable(AppConstants.getManualUserAvatar(context, imageDefaultName))
            }
        } else if (picHash != null || id != null || name != null) {
            // Initials are applied before any download starts, so they show while the picture
            // loads and stay if no load is made.
            AppConstants.setImageInitials(this.profilePic, this.initials, name)
            // A blank hash such as "  " skips the download and keeps only the initials.
            if (picHash != null && picHash.trim().isNotEmpty()) {
                context?.let {
                    // The URL is built from id, and the ObjectKey(picHash) signature makes Glide
                    // treat a changed hash as a new cache entry for the same URL. The target also
                    // receives initials and name.
                    Glide
                            .with(it)
                            .asBitmap()
                            .load(AppConstants.generateProfileURL(it, id))
                            .apply(RequestOptions().signature(ObjectKey(picHash)))
                            .into(AppConstants.generateSimpleTarget(this.profilePic, this.initials, name))
                }
            }
        }else this.profilePic.setImageResource(0)
    }

    /**
     * Repeats the measurement done in initComponent and can be called whenever textSizer may have
     * changed size; nothing runs until the posted runnable does.
     */
    fun calculateTextSize() {

        textSizer.post(object : Runnable {
            override fun run() {
                rankHeight = (textSizer.height * 0.8).toInt()
                rankWidth = (textSizer.width * 0.8).toInt()
                rankName.maxHeight = rankHeight
                rankName.maxWidth = rankWidth

            }
        })

    }


    /**
     * Replaces any previous listener; passing null stops share clicks from being forwarded.
     */
    fun setOnShareClickListener(mOnShareClickListener: OnShareClickListener?) {
        this.mOnShareClickListener = mOnShareClickListener
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
     */
    fun enableShareButton(enable: Boolean){
        if (enable) shareButton.visibility = View.VISIBLE
        else shareButton.visibility = View.GONE
    }

    /**
     * Single callback fired from the share button's click handler set up in initComponent.
     */
    interface OnShareClickListener {
        fun onShareCLicked()
    }
}
