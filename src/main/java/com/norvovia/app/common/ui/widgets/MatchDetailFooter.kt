/*
 * Renders the action footer of a match-detail screen: it inflates a fixed layout into this
 * LinearLayout and shows a different set of child views, backgrounds, texts and click targets for
 * each integer mode. The constructors inflate the layout, wire the fixed click handlers and apply
 * the footerMode XML attribute; the host then calls setMode as the match state changes. Every
 * setMode branch sets the visibility of all eight child views, the container background and the
 * centeredMessage click handler, so switching modes does not leave views from the previous mode
 * showing. Host callbacks live in nullable listener fields that are read only at click time, so
 * listeners may be registered before or after setMode.
 */
package com.norvovia.app.common.ui.widgets

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.norvovia.app.R

import kotlinx.android.synthetic.main.footer_match_detail.view.*
import org.jetbrains.anko.textColor

class MatchDetailFooter : LinearLayout {

    /**
     * Mirrors the last value passed to setMode, including ints that match no MODE_ constant; the
     * views are updated only for known values.
     */
    private var selectedMode: Int = MODE_SUGGESTION

    /**
     * Each field is read inside click handlers at the moment of the click, so a listener
     * registered after setMode still receives clicks; a null field makes that click do nothing
     * apart from any menu toggle.
     */
    private var mOnApproveStatisticsClickListener: OnApproveStatisticsClickListener? = null
    private var mOnCancelRequestClickListener: OnCancelRequestClickListener? = null
    private var mOnCanceledMatchClickListener: OnCanceledMatchClickListener? = null
    private var mOnInClickListener: OnInClickListener? = null
    private var mOnInviteClickListener: OnInviteClickListener? = null
    private var mOnOutClickListener: OnOutClickListener? = null
    private var mOnRankPlayersClickListener: OnRankPlayersClickListener? = null
    private var mOnSeeResultClickListener: OnSeeResultClickListener? = null
    private var mOnSeparateTeamsClickListener: OnSeparateTeamsClickListener? = null
    private var mOnTrackMatchClickListener: OnTrackMatchClickListener? = null
    private var mOnWantToPlayClickListener: OnWantToPlayClickListener? = null

    private var isShowingGenerateTeams = false

    constructor(context: Context) : super(context) {
        // The one-argument constructor passes a null AttributeSet, so footerMode falls back to
        // MODE_SUGGESTION unless a style supplies it.
        this.initControl(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.initControl(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.initControl(context, attrs)
    }

    private fun initControl(context: Context, attrs: AttributeSet?) {
        // Inflating with this as the root attaches the layout's children directly under this
        // LinearLayout; the synthetic properties used below (actionMenu, centeredMessage and
        // others) look those children up by id inside this view.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.footer_match_detail, this)
        // Set once here, since no mode branch touches it again.
        actionMenu.setClosedOnTouchOutside(true)
        // Must come after inflate, because the synthetic view properties can only find the
        // children once they exist.
        setupClickListener()
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MatchDetailFooter, 0, 0)
        // The int is compared against the MODE_ constants, so the layout values must use the same
        // numbers.
        val mode = typedArray.getInt(R.styleable.MatchDetailFooter_footerMode, MODE_SUGGESTION)
        // The mode int has already been copied out, so the TypedArray can be recycled before
        // setMode runs.
        typedArray.recycle()
        // Applies the XML mode immediately so the footer never shows the raw inflated layout.
        setMode(mode)
    }

    fun closeMenu() {
        // The true argument animates the close; the menu toggle listener then restores the
        // container's alpha and clickability.
        actionMenu.close(true)
    }

    fun isMenuOpened(): Boolean {
        // Reflects the same open state that drives the container dimming in setupClickListener.
        return actionMenu.isOpened
    }

    /**
     * value is read only by MODE_TIME_TO_START, MODE_TIME_TO_RANKING and MODE_TIME_TO_APPROVAL and
     * is ignored by every other mode. An int that matches no MODE_ constant runs no branch, so all
     * views keep whatever the previous mode set.
     */
    fun setMode(mode: Int, value: String? = null) {
        selectedMode = mode
        when (selectedMode) {
            // The plain message layout: only centeredMessage is visible, on the regular
            // background, and a tap reports want-to-play.
            MODE_SUGGESTION -> {
                actionFab.visibility = View.GONE
                actionMenu.visibility = View.GONE
                divider.visibility = View.GONE
                invite.visibility = View.GONE
                invitedIn.visibility = View.GONE
                invitedOut.visibility = View.GONE
                containerBackground.visibility = View.GONE
                container.setBackgroundResource(R.drawable.background_matchdetail_action)
                centeredMessage.text = context.getString(R.string.footerWantToPlay)
                centeredMessage.textColor = ContextCompat.getColor(context,
                    R.color.colorBlack
                )
                centeredMessage.visibility = View.VISIBLE
                // Each setMode call installs a new anonymous listener, which replaces whatever
                // handler the previous mode left on centeredMessage.
                centeredMessage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (mOnWantToPlayClickListener != null) {
                            mOnWantToPlayClickListener?.onWantToPlayClicked()
                        }
                    }
                })
            }
            // The only mode with the two side-by-side invitedIn and invitedOut buttons; the
            // divider stays visible between them and the action menu is hidden.
            MODE_INVITED -> {
                actionFab.visibility = View.GONE
                actionMenu.visibility = View.GONE
                divider.visibility = View.VISIBLE
                invite.visibility = View.GONE
                centeredMessage.visibility = View.GONE
                containerBackground.visibility = View.GONE
                container.setBackgroundResource(R.drawable.background_matchdetail_action)
                invitedIn.visibility = View.VISIBLE
                invitedOut.visibility = View.VISIBLE
                // Reports the same callback as inButton in setupClickListener, so the host handles
                // "in" identically from either control.
                invitedIn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (mOnInClickListener != null) {
                            mOnInClickListener?.onInClicked()
                        }
                        actionMenu.toggle(true)
                    }
                })
                // Mirrors invitedIn, reporting through the shared out listener that outButton also
                // uses.
                invitedOut.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (mOnOutClickListener != null) {
                            mOnOutClickListener?.onOutClicked()
                        }
                        actionMenu.toggle(true)
                    }
                })
                // centeredMessage is hidden here, but its handler is still cleared so that a tap
                // route from an earlier mode cannot survive into this one.
                centeredMessage.setOnClickListener(null)
            }
            // Shows the expandable action menu behind actionFab together with the invite view.
            // containerBackground is made visible and given the same drawable as container, and
            // the label and chevron are dark.
            MODE_IN -> {
                invitedIn.visibility = View.GONE
                invitedOut.visibility = View.GONE
                centeredMessage.visibility = View.GONE
                containerBackground.visibility = View.VISIBLE
                containerBackground.setBackgroundResource(R.drawable.background_matchdetail_action)
                container.setBackgroundResource(R.drawable.background_matchdetail_action)
                // actionFab text and chevron are set only in MODE_IN and MODE_OUT, which are the
                // only modes that show it, so the other branches can leave them stale.
                actionFab.text = context.getText(R.string.footerIn)
                actionFab.textColor = ContextCompat.getColor(context,
                    R.color.colorBlack
                )
                // The four ints are the start, top, end and bottom drawables; 0 means none, so
                // only a trailing chevron is drawn.
                actionFab.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_matchdetail_chevron_black_down,
                    0
                )
                // invite text color follows the actionFab color so both read the same on the
                // chosen background.
                invite.textColor = ContextCompat.getColor(context,
                    R.color.colorBlack
                )
                actionFab.visibility = View.VISIBLE
                actionMenu.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
                invite.visibility = View.VISIBLE
                centeredMessage.setOnClickListener(null)
            }
            // Same view set as MODE_IN; it differs only in the out background drawable, the
            // footerOut label, and white label text, invite text and chevron.
            MODE_OUT -> {
                invitedIn.visibility = View.GONE
                invitedOut.visibility = View.GONE
                centeredMessage.visibility = View.GONE
                containerBackground.visibility = View.VISIBLE
                containerBackground.setBackgroundResource(R.drawable.background_matchdetail_action_out)
                container.setBackgroundResource(R.drawable.background_matchdetail_action_out)
                actionFab.text = context.getText(R.string.footerOut)
                actionFab.textColor = ContextCompat.getColor(context,
                    R.color.white
                )
                actionFab.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_matchdetail_chevron_white_down,
                    0
                )
                invite.textColor = ContextCompat.getColor(context,
                    R.color.white
                )
                actionFab.visibility = View.VISIBLE
                actionMenu.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
                invite.visibility = View.VISIBLE
                centeredMessage.setOnClickListener(null)
            }
            // Informational state on the disabled background: the message is shown and tapping it
            // does nothing.
            MODE_MATCH_HAPPENING -> {
                actionFab.visibility = View.GONE
                actionMenu.visibility = View.GONE
                divider.visibility = View.GONE
                invite.visibility = View.GONE
                invitedIn.visibility = View.GONE
                invitedOut.visibility = View.GONE
                containerBackground.visibility = View.GONE
                container.setBackgroundResource(R.drawable.background_matchdetail_action_disabled)
                centeredMessage.text = context.getString(R.string.footerMatchHappening)
                centeredMessage.textColor = ContextCompat.getColor(context,
                    R.color.colorBlack
                )
                centeredMessage.visibility = View.VISIBLE
                centeredMessage.setOnClickListener(null)
            }
            // Same disabled, non-clickable layout as MODE_MATCH_HAPPENING, with only the message
            // text changed.
            MODE_WAITING_RANKING -> {
                actionFab.visibility = View.GONE
                actionMenu.visibility = View.GONE
                divider.visibility = View.GONE
                invite.visibility = View.GONE
                invitedIn.visibility = View.GONE
                invitedOut.visibility = View.GONE
                containerBackground.visibility = View.GONE
                container.setBackgroundResource(R.drawable.background_matchdetail_action_disabled)
                centeredMessage.text = context.getString(R.string.footerWaitingRanking)
                centeredMessage.textColor = ContextCompat.getColor(context,
                    R.color.colorBlack
                )
                centeredMessage.visibility = View.VISIBLE
                centeredMessage.setOnClickListener(null)
            }
            // Same disabled, non-clickable layout, with the waiting-for-result message.
            MODE_WAITING_RESULTS -> {
                actionFab.visibility = View.GONE
                actionMenu.visibility = View.GONE
                divider.visibility = View.GONE
                invite.visibility = View.GONE
                invitedIn.visibility = View.GONE
                invitedOut.visibility = View.GONE
                containerBackground.visibility = View.GONE
                container.setBackgroundResource(R.drawable.background_matchdetail_action_disabled)
                centeredMessage.text = context.getString(R.string.footerWaitingResult)
                centeredMessage.textColor = ContextCompat.getColor(context,
                    R.color.colorBlack
                )
                centeredMessage.visibility = View.VISIBLE
                centeredMessage.setOnClickListener(null)
            }
            // Clickable message on the regular background; a tap reports through the see-result
            // listener.
            MODE_SEE_RESULTS -> {
                actionFab.visibility = View.GONE
                actionMenu.visibility = View.GONE
                divider.visibility = View.GONE
                invite.visibility = View.GONE
                invitedIn.visibility = View.GONE
                invitedOut.visibility = View.GONE
                containerBackground.visibility = View.GONE
                container.setBackgroundResource(R.drawable.background_matchdetail_action)
                centeredMessage.text = context.getString(R.string.footerSeeResult)
                centeredMessage.textColor = ContextCompat.getColor(context,
                    R.color.colorBlack
                )
                centeredMessage.visibility = View.VISIBLE
                centeredMessage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (mOnSeeResultClickListener != null) {
                            mOnSeeResultClickListener?.onSeeResultClicked()
                        }
                    }
                })
            }
            // The only branch that colors the message red. Assigning the listener before making
            // the view visible has no effect on behavior, since both happen in this one call on
            // the UI thread.
            MODE_CANCEL_WANT_TO_PLAY -> {
                actionFab.visibility = View.GONE
                actionMenu.visibility = View.GONE
                divider.visibility = View.GONE
                invite.visibility = View.GONE
                invitedIn.visibility = View.GONE
                invitedOut.visibility = View.GONE
                containerBackground.visibility = View.GONE
                container.setBackgroundResource(R.drawable.background_matchdetail_action)
                centeredMessage.text = context.getString(R.string.footerCancelRequest)
                centeredMessage.textColor = ContextCompat.getColor(context,
                    R.color.colorRed
                )
                centeredMessage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (mOnCancelRequestClickListener != null) {
                            mOnCancelRequestClickListener?.onCancelRequestClicked()
                        }
                    }
                })
                centeredMessage.visibility = View.VISIBLE
            }
            // Disabled background, no click handler, finished-game message.
            MODE_GAME_FINISHED -> {
                actionFab.visibility = View.GONE
                actionMenu.visibility = View.GONE
                divider.visibility = View.GONE
                invite.visibility = View.GONE
                invitedIn.visibility = View.GONE
                invitedOut.visibility = View.GONE
                containerBackground.visibility = View.GONE
                container.setBackgroundResource(R.drawable.background_matchdetail_action_disabled)
                centeredMessage.text = context.getString(R.string.footerGameFinished)
                centeredMessage.textColor = ContextCompat.getColor(context,
                    R.color.colorBlack
                )
                centeredMessage.visibility = View.VISIBLE
                centeredMessage.setOnClickListener(null)
            }
            // Clickable variant: the regular background and a handler that reports through the
            // separate-teams listener.
            MODE_GENERATE_TEAMS -> {
                actionFab.visibility = View.GONE
                actionMenu.visibility = View.GONE
                divider.visibility = View.GONE
                invite.visibility = View.GONE
                invitedIn.visibility = View.GONE
                invitedOut.visibility = View.GONE
                containerBackground.visibility = View.GONE
                container.setBackgroundResource(R.drawable.background_matchdetail_action)
                centeredMessage.text = context.getString(R.string.footerGenerateTeams)
                centeredMessage.textColor = ContextCompat.getColor(context,
                    R.color.colorBlack
                )
                centeredMessage.visibility = View.VISIBLE
                centeredMessage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (mOnSeparateTeamsClickListener != null) {
                            mOnSeparateTeamsClickListener?.onSeparateTeamsClicked()
                        }
                    }
                })
            }
            // Shows the same footerGenerateTeams text as MODE_GENERATE_TEAMS, but on the disabled
            // background and with the click handler removed, so the action reads as unavailable.
            MODE_GENERATE_TEAMS_DISABLED -> {
                actionFab.visibility = View.GONE
                actionMenu.visibility = View.GONE
                divider.visibility = View.GONE
                invite.visibility = View.GONE
                invitedIn.visibility = View.GONE
                invitedOut.visibility = View.GONE
                containerBackground.visibility = View.GONE
                container.setBackgroundResource(R.drawable.background_matchdetail_action_disabled)
                centeredMessage.setOnClickListener(null)
                centeredMessage.text = context.getString(R.string.footerGenerateTeams)
                centeredMessage.textColor = ContextCompat.getColor(context, R.color.colorBlack)
                centeredMessage.visibility = View.VISIBLE
            }
            // Uses the out background and white text, like MODE_OUT, but as a single clickable
            // message that reports through the canceled-match listener.
            MODE_CANCELLED -> {
                actionFab.visibility = View.GONE
                actionMenu.visibility = View.GONE
                invitedIn.visibility = View.GONE
                invitedOut.visibility = View.GONE
                divider.visibility = View.GONE
                invite.visibility = View.GONE
                containerBackground.visibility = View.GONE
                container.setBackgroundResource(R.drawable.background_matchdetail_action_out)
                centeredMessage.text = context.getString(R.string.footerMatchCanceled)
                centeredMessage.textColor = ContextCompat.getColor(context, R.color.white)
                centeredMessage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (mOnCanceledMatchClickListener != null) {
                            mOnCanceledMatchClickListener?.onCanceledMatchClicked()
                        }
                    }
                })
                centeredMessage.visibility = View.VISIBLE
            }
            // Countdown message on the disabled background, built from value by the parsing below
            // and not clickable.
            MODE_TIME_TO_START -> {
                actionFab.visibility = View.GONE
                actionMenu.visibility = View.GONE
                divider.visibility = View.GONE
                invite.visibility = View.GONE
                invitedIn.visibility = View.GONE
                invitedOut.visibility = View.GONE
                containerBackground.visibility = View.GONE
                container.setBackgroundResource(R.drawable.background_matchdetail_action_disabled)
                // value must look like "A:B" with A parseable as an Int. For example, "02:30"
                // gives time[0] = "02", which is greater than 0, so footerTimeToStart is formatted
                // with "02" as a string, keeping the leading zero. "00:45" gives 0, so
                // footerTimeToStartMinutes is formatted with "45". A non-numeric A throws
                // NumberFormatException, and an A of 0 with no colon throws
                // IndexOutOfBoundsException when time[1] is read.
                if (!value.isNullOrEmpty()) {
                    val time = value.split(":")
                    if (time[0].toInt() > 0) {
                        val text = String.format(
                            context.getString(R.string.footerTimeToStart),
                            time[0]
                        )
                        centeredMessage.text = text
                    } else {
                        val text = String.format(
                            context.getString(R.string.footerTimeToStartMinutes),
                            time[1]
                        )
                        centeredMessage.text = text
                    }
                } else {
                    // A null or empty value formats the larger-unit string with "0" instead of
                    // parsing.
                    val text = String.format(context.getString(R.string.footerTimeToStart), "0")
                    centeredMessage.text = text
                }
                centeredMessage.textColor = ContextCompat.getColor(context, R.color.colorBlack)
                centeredMessage.visibility = View.VISIBLE
                centeredMessage.setOnClickListener(null)
            }
            // Same "A:B" parsing and null/empty fallback as MODE_TIME_TO_START, using the
            // footerTimeToEnd strings instead.
            MODE_TIME_TO_RANKING -> {
                actionFab.visibility = View.GONE
                actionMenu.visibility = View.GONE
                divider.visibility = View.GONE
                invite.visibility = View.GONE
                invitedIn.visibility = View.GONE
                invitedOut.visibility = View.GONE
                containerBackground.visibility = View.GONE
                container.setBackgroundResource(R.drawable.background_matchdetail_action_disabled)
                if (!value.isNullOrEmpty()) {
                    val time = value.split(":")
                    // For example, "01:10" shows footerTimeToEnd with "01", and "00:10" shows
                    // footerTimeToEndMinutes with "10".
                    if (time[0].toInt() > 0) {
                        val text = String.format(
                            context.getString(R.string.footerTimeToEnd),
                            time[0]
                        )
                        centeredMessage.text = text
                    } else {
                        val text = String.format(
                            context.getString(R.string.footerTimeToEndMinutes),
                            time[1]
                        )
                        centeredMessage.text = text
                    }
                } else {
                    val text = String.format(context.getString(R.string.footerTimeToEnd), "0")
                    centeredMessage.text = text
                }
                centeredMessage.textColor = ContextCompat.getColor(context, R.color.colorBlack)
                centeredMessage.visibility = View.VISIBLE
                centeredMessage.setOnClickListener(null)
            }
            // Clickable message on the regular background; a tap reports through the rank-players
            // listener.
            MODE_RANK_PLAYERS -> {
                actionFab.visibility = View.GONE
                actionMenu.visibility = View.GONE
                divider.visibility = View.GONE
                invite.visibility = View.GONE
                invitedIn.visibility = View.GONE
                invitedOut.visibility = View.GONE
                containerBackground.visibility = View.GONE
                container.setBackgroundResource(R.drawable.background_matchdetail_action)
                centeredMessage.text = context.getString(R.string.actionRankPlayers)
                centeredMessage.textColor = ContextCompat.getColor(context,
                    R.color.colorBlack
                )
                centeredMessage.visibility = View.VISIBLE
                centeredMessage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (mOnRankPlayersClickListener != null) {
                            mOnRankPlayersClickListener?.onRankPlayersClicked()
                        }
                    }
                })
            }
            // Disabled background, no click handler, message saying the ranking awaits approval.
            MODE_RANKING_WAITING_APPROVAL -> {
                actionFab.visibility = View.GONE
                actionMenu.visibility = View.GONE
                divider.visibility = View.GONE
                invite.visibility = View.GONE
                invitedIn.visibility = View.GONE
                invitedOut.visibility = View.GONE
                containerBackground.visibility = View.GONE
                container.setBackgroundResource(R.drawable.background_matchdetail_action_disabled)
                centeredMessage.text = context.getString(R.string.footerRankingWaitingApproval)
                centeredMessage.textColor = ContextCompat.getColor(context,
                    R.color.colorBlack
                )
                centeredMessage.visibility = View.VISIBLE
                centeredMessage.setOnClickListener(null)
            }
            // Third countdown mode, with the same "A:B" rules as MODE_TIME_TO_START; for example,
            // "03:05" shows footerRankingTimeToApproval with "03".
            MODE_TIME_TO_APPROVAL -> {
                actionFab.visibility = View.GONE
                actionMenu.visibility = View.GONE
                divider.visibility = View.GONE
                invite.visibility = View.GONE
                invitedIn.visibility = View.GONE
                invitedOut.visibility = View.GONE
                containerBackground.visibility = View.GONE
                container.setBackgroundResource(R.drawable.background_matchdetail_action_disabled)
                if (!value.isNullOrEmpty()) {
                    val time = value.split(":")
                    if (time[0].toInt() > 0) {
                        val text = String.format(
                            context.getString(R.string.footerRankingTimeToApproval),
                            time[0]
                        )
                        centeredMessage.text = text
                    } else {
                        val text = String.format(
                            context.getString(R.string.footerRankingTimeToApprovalMinutes),
                            time[1]
                        )
                        centeredMessage.text = text
                    }
                } else {
                    // A null or empty value shows the approval countdown with "0".
                    val text =
                        String.format(context.getString(R.string.footerRankingTimeToApproval), "0")
                    centeredMessage.text = text
                }
                centeredMessage.textColor = ContextCompat.getColor(context,
                    R.color.colorBlack
                )
                centeredMessage.visibility = View.VISIBLE
                centeredMessage.setOnClickListener(null)
            }
            // Clickable message on the regular background; a tap reports through the
            // approve-statistics listener.
            MODE_RANKING_APPROVAL_STATISTICS -> {
                actionFab.visibility = View.GONE
                actionMenu.visibility = View.GONE
                divider.visibility = View.GONE
                invite.visibility = View.GONE
                invitedIn.visibility = View.GONE
                invitedOut.visibility = View.GONE
                containerBackground.visibility = View.GONE
                container.setBackgroundResource(R.drawable.background_matchdetail_action)
                centeredMessage.text = context.getString(R.string.actionApproveRank)
                centeredMessage.textColor = ContextCompat.getColor(context,
                    R.color.colorBlack
                )
                centeredMessage.visibility = View.VISIBLE
                centeredMessage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (mOnApproveStatisticsClickListener != null) {
                            mOnApproveStatisticsClickListener?.onApproveStatisticsClicked()
                        }
                    }
                })
            }
            // Clickable message on the regular background; a tap reports through the track-match
            // listener.
            MODE_TRACK_MATCH -> {
                actionFab.visibility = View.GONE
                actionMenu.visibility = View.GONE
                divider.visibility = View.GONE
                invite.visibility = View.GONE
                invitedIn.visibility = View.GONE
                invitedOut.visibility = View.GONE
                containerBackground.visibility = View.GONE
                container.setBackgroundResource(R.drawable.background_matchdetail_action)
                centeredMessage.text = context.getString(R.string.actionTrackMatch)
                centeredMessage.textColor = ContextCompat.getColor(context,
                    R.color.colorBlack
                )
                centeredMessage.visibility = View.VISIBLE
                centeredMessage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (mOnTrackMatchClickListener != null) {
                            mOnTrackMatchClickListener?.onTrackMatchClicked()
                        }
                    }
                })
            }
        }
    }

    /**
     * Each setter replaces any earlier listener of its kind. The parameters are non-null, so none
     * of these setters can clear a listener once it is set.
     */
    fun setOnApproveStatisticsClickListener(listener: OnApproveStatisticsClickListener) {
        this.mOnApproveStatisticsClickListener = listener
    }

    fun setOnCancelRequestClickListener(listener: OnCancelRequestClickListener) {
        this.mOnCancelRequestClickListener = listener
    }

    fun setOnCanceledMatchClickListener(listener: OnCanceledMatchClickListener) {
        this.mOnCanceledMatchClickListener = listener
    }

    /**
     * This listener is fired by both invitedIn in MODE_INVITED and inButton.
     */
    fun setOnInClickListener(listener: OnInClickListener) {
        this.mOnInClickListener = listener
    }

    /**
     * This listener is fired only by the invite view, which is visible only in MODE_IN and
     * MODE_OUT.
     */
    fun setOnInviteClickListener(listener: OnInviteClickListener) {
        this.mOnInviteClickListener = listener
    }

    /**
     * This listener is fired by both invitedOut in MODE_INVITED and outButton.
     */
    fun setOnOutClickListener(listener: OnOutClickListener) {
        this.mOnOutClickListener = listener
    }

    fun setOnRankPlayersClickListener(listener: OnRankPlayersClickListener) {
        this.mOnRankPlayersClickListener = listener
    }

    fun setOnSeeResultClickListener(listener: OnSeeResultClickListener) {
        this.mOnSeeResultClickListener = listener
    }

    fun setOnSeparateTeamsClickListener(listener: OnSeparateTeamsClickListener) {
        this.mOnSeparateTeamsClickListener = listener
    }

    fun setOnTrackMatchClickListener(listener: OnTrackMatchClickListener) {
        this.mOnTrackMatchClickListener = listener
    }

    fun setOnWantToPlayClickListener(listener: OnWantToPlayClickListener) {
        this.mOnWantToPlayClickListener = listener
    }

    /**
     * Installs the handlers that stay the same in every mode, as opposed to the per-mode
     * centeredMessage handlers set in setMode. It relies on the layout already being inflated, and
     * calling it again only replaces these handlers with equivalent ones.
     */
    fun setupClickListener() {
        // actionFab is the only handler here that just flips the menu without notifying the host.
        actionFab.setOnClickListener {
            actionMenu.toggle(true)
        }
        invite.setOnClickListener {
            mOnInviteClickListener?.onInviteClicked()
        }
        // Reports the choice first and then flips the menu with animation, so the host sees the
        // callback before the close animation starts.
        inButton.setOnClickListener {
            mOnInClickListener?.onInClicked()
            actionMenu.toggle(true)
        }
        outButton.setOnClickListener {
            mOnOutClickListener?.onOutClicked()
            actionMenu.toggle(true)
        }
        // it is true when the menu has opened. The container is then dimmed to 60% opacity and
        // made non-clickable and non-focusable; closing restores full opacity and all three flags.
        actionMenu.setOnMenuToggleListener {
            if (it) {
                container.alpha = 0.6f
                container.isClickable = false
                container.isFocusable = false
                container.isFocusableInTouchMode = false
            } else {
                container.alpha = 1f
                container.isClickable = true
                container.isFocusable = true
                container.isFocusableInTouchMode = true
            }
        }
    }

    /**
     * Fired by a tap on centeredMessage in MODE_SUGGESTION.
     */
    interface OnWantToPlayClickListener {
        fun onWantToPlayClicked()
    }

    interface OnInClickListener {
        fun onInClicked()
    }

    interface OnOutClickListener {
        fun onOutClicked()
    }

    interface OnInviteClickListener {
        fun onInviteClicked()
    }

    /**
     * Fired by a tap on centeredMessage in MODE_CANCEL_WANT_TO_PLAY.
     */
    interface OnCancelRequestClickListener {
        fun onCancelRequestClicked()
    }

    /**
     * Fired by a tap on centeredMessage in MODE_SEE_RESULTS.
     */
    interface OnSeeResultClickListener {
        fun onSeeResultClicked()
    }

    /**
     * Fired by a tap on centeredMessage in MODE_GENERATE_TEAMS only; MODE_GENERATE_TEAMS_DISABLED
     * shows the same text with no handler.
     */
    interface OnSeparateTeamsClickListener {
        fun onSeparateTeamsClicked()
    }

    /**
     * Fired by a tap on centeredMessage in MODE_CANCELLED.
     */
    interface OnCanceledMatchClickListener {
        fun onCanceledMatchClicked()
    }

    /**
     * Fired by a tap on centeredMessage in MODE_RANK_PLAYERS.
     */
    interface OnRankPlayersClickListener {
        fun onRankPlayersClicked()
    }

    /**
     * Fired by a tap on centeredMessage in MODE_RANKING_APPROVAL_STATISTICS.
     */
    interface OnApproveStatisticsClickListener {
        fun onApproveStatisticsClicked()
    }

    /**
     * Fired by a tap on centeredMessage in MODE_TRACK_MATCH.
     */
    interface OnTrackMatchClickListener {
        fun onTrackMatchClicked()
    }

    companion object {

        /**
         * The values run contiguously from 0 to 19, and each has exactly one branch in setMode. A
         * new mode needs a new unique int, a new branch that sets all eight child visibilities,
         * the background and the centeredMessage handler, and a matching value for the footerMode
         * attribute.
         */
        const val MODE_SUGGESTION = 0
        const val MODE_INVITED = 1
        const val MODE_IN = 2
        const val MODE_OUT = 3
        const val MODE_MATCH_HAPPENING = 4
        const val MODE_WAITING_RANKING = 5
        const val MODE_WAITING_RESULTS = 6
        const val MODE_SEE_RESULTS = 7
        const val MODE_CANCEL_WANT_TO_PLAY = 8
        const val MODE_GAME_FINISHED = 9
        const val MODE_GENERATE_TEAMS = 10
        const val MODE_GENERATE_TEAMS_DISABLED = 11
        const val MODE_CANCELLED = 12
        const val MODE_TIME_TO_START = 13
        const val MODE_TIME_TO_RANKING = 14
        const val MODE_RANK_PLAYERS = 15
        const val MODE_RANKING_WAITING_APPROVAL = 16
        const val MODE_TIME_TO_APPROVAL = 17
        const val MODE_RANKING_APPROVAL_STATISTICS = 18
        const val MODE_TRACK_MATCH = 19
    }
}
