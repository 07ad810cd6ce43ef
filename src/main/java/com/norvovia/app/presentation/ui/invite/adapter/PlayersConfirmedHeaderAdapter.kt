/*
 * Shows a match's teams as a vertical list of team sections, each a header view holding its own
 * nested player list. setList copies the team items, makes sure the seven per-team child adapters
 * exist and pushes the organizer flag to them. Binding then picks the child adapter by the item's
 * team code and hands it that team's players. The organizer, change-team and finished-match
 * toggles fan out to the child adapters and then rebind all sections. Child adapters are created
 * on first need and shared by any holder showing the same team code, so their state lives here
 * rather than in the holders.
 */
package com.norvovia.app.presentation.ui.invite.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.norvovia.app.R
import com.norvovia.app.common.extension.inflate
import com.norvovia.app.data.store.remote.dto.matchdetail.TeamsItem

/**
 * teamAlreadySorted decides whether an empty bench section is still drawn; it can be set here or
 * later through teamAlreadySorted().
 */
class PlayersConfirmedHeaderAdapter(
    private val context: Context,
    private val playerAdapterListener: PlayerAdapterListener,
    private var teamAlreadySorted: Boolean = false
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Team codes compared with TeamsItem.team during binding; "Z" marks the bench, whose header
     * uses the bench string instead of the team label.
     */
    private val teamA = "A"
    private val teamB = "B"
    private val teamC = "C"
    private val teamD = "D"
    private val teamE = "E"
    private val teamF = "F"
    private val teamBench = "Z"
    /**
     * Last organizer flag from setList or toggleOrganizerActions, passed into each child adapter's
     * setList when a section is bound.
     */
    private var isOrganizer: Boolean = false
    /**
     * Flipped by toggleChangeTeamLayout; while true, sections B to F and the bench keep the paid
     * guideline and label hidden.
     */
    private var showChangeTeamButton: Boolean = false

    /**
     * One adapter per team code, null until checkAdaptersValidation first runs, then reused for
     * every rebind of that team's section.
     */
    private var adapterA: PlayersConfirmedAdapter? = null
    private var adapterB: PlayersConfirmedAdapter? = null
    private var adapterC: PlayersConfirmedAdapter? = null
    private var adapterD: PlayersConfirmedAdapter? = null
    private var adapterE: PlayersConfirmedAdapter? = null
    private var adapterF: PlayersConfirmedAdapter? = null
    private var adapterBench: PlayersConfirmedAdapter? = null


    /**
     * Private copy of the last list passed to setList; positions in this list are the adapter
     * positions.
     */
    private var list: ArrayList<TeamsItem> = ArrayList()

    /**
     * Fills a recycled header holder from one team item. Both paid views are reset to GONE first
     * so a holder reused from another team does not keep them visible; only the B to F and bench
     * branches turn them back on. For example, a team "C" item with two players while
     * showChangeTeamButton is false shows the header formatted with "C", the paid guideline and
     * label, and binds adapterC with those two players.
     */
    private fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder, item: TeamsItem) {
        with(viewHolder as HeaderViewHolder) {

            checkAdaptersValidation()

            paidGuideline?.visibility = View.GONE
            paidLabel?.visibility = View.GONE

            // isNullOrEmpty treats a null players list the same as an empty one, so both go to the
            // empty-team branch below.
            if (!item.players.isNullOrEmpty()) { //team with players
                // The label is formatted with the raw code; the bench branch overwrites it and
                // team A hides the header entirely.
                header?.text = String.format(context.getString(R.string.teamLabel), item.team)

                when (item.team) {
                    // Team A's section shows only its player list, without header or paid views.
                    teamA -> {
                        header?.visibility = View.GONE
                        paidGuideline?.visibility = View.GONE
                        paidLabel?.visibility = View.GONE

                        // Each section swaps in its team's shared child adapter, so the nested
                        // list's content follows the team code rather than the holder.
                        playersList?.adapter = adapterA
                        adapterA?.setList(item.players, isOrganizer)
                        playersList?.visibility = View.VISIBLE
                    }

                    teamB -> {
                        header?.visibility = View.VISIBLE
                        // The paid guideline and label are only shown while the change-team layout
                        // is off; the same rule repeats for every team below.
                        if(!showChangeTeamButton){
                            paidGuideline?.visibility = View.VISIBLE
                        }
                        if(!showChangeTeamButton){
                            paidLabel?.visibility = View.VISIBLE
                        }

                        playersList?.adapter = adapterB
                        adapterB?.setList(item.players, isOrganizer)
                        playersList?.visibility = View.VISIBLE
                    }

                    teamC -> {
                        header?.visibility = View.VISIBLE
                        if(!showChangeTeamButton){
                            paidGuideline?.visibility = View.VISIBLE
                        }
                        if(!showChangeTeamButton){
                            paidLabel?.visibility = View.VISIBLE
                        }

                        playersList?.adapter = adapterC
                        adapterC?.setList(item.players, isOrganizer)
                        playersList?.visibility = View.VISIBLE
                    }

                    teamD -> {
                        header?.visibility = View.VISIBLE
                        if(!showChangeTeamButton){
                            paidGuideline?.visibility = View.VISIBLE
                        }
                        if(!showChangeTeamButton){
                            paidLabel?.visibility = View.VISIBLE
                        }

                        playersList?.adapter = adapterD
                        adapterD?.setList(item.players, isOrganizer)
                        playersList?.visibility = View.VISIBLE
                    }

                    teamE -> {
                        header?.visibility = View.VISIBLE
                        if(!showChangeTeamButton){
                            paidGuideline?.visibility = View.VISIBLE
                        }
                        if(!showChangeTeamButton){
                            paidLabel?.visibility = View.VISIBLE
                        }

                        playersList?.adapter = adapterE
                        adapterE?.setList(item.players, isOrganizer)
                        playersList?.visibility = View.VISIBLE
                    }

                    teamF -> {
                        header?.visibility = View.VISIBLE
                        if(!showChangeTeamButton){
                            paidGuideline?.visibility = View.VISIBLE
                        }
                        if(!showChangeTeamButton){
                            paidLabel?.visibility = View.VISIBLE
                        }

                        playersList?.adapter = adapterF
                        adapterF?.setList(item.players, isOrganizer)
                        playersList?.visibility = View.VISIBLE
                    }

                    // The bench follows the same visibility rules as B to F but replaces the
                    // header text with the upper-cased bench string.
                    teamBench -> {
                        header?.visibility = View.VISIBLE
                        if(!showChangeTeamButton){
                            paidGuideline?.visibility = View.VISIBLE
                        }
                        if(!showChangeTeamButton){
                            paidLabel?.visibility = View.VISIBLE
                        }
                        header?.text = this@PlayersConfirmedHeaderAdapter.context.getString(R.string.teamsBench).toUpperCase()
                        playersList?.adapter = adapterBench
                        adapterBench?.setList(item.players, isOrganizer)
                        playersList?.visibility = View.VISIBLE
                    }

                }
            } else { //none player in team
                // Once teams are sorted, an empty bench still gets a section: the header is shown
                // and the bench adapter receives a one-element list holding null, with the
                // organizer flag forced to false.
                if (teamAlreadySorted && item.team == teamBench){//an empty team bench to show
                    header?.visibility = View.VISIBLE
                    paidGuideline?.visibility = View.GONE
                    paidLabel?.visibility = View.GONE
                    header?.text = this@PlayersConfirmedHeaderAdapter.context.getString(R.string.teamsBench).toUpperCase()

                    playersList?.adapter = adapterBench
                    adapterBench?.setList(listOf(null), false)

                    playersList?.visibility = View.VISIBLE
                }else { //none player in team
                    header?.visibility = View.GONE
                    paidGuideline?.visibility = View.GONE
                    paidLabel?.visibility = View.GONE
                    playersList?.visibility = View.GONE
                }
            }

        }
    }

    /**
     * Creates each missing child adapter with this context, the listener and true; existing ones
     * are kept, so repeated calls from bind, create and setList preserve child state.
     */
    private fun checkAdaptersValidation(){
        if (adapterA == null) {
            adapterA = PlayersConfirmedAdapter(context, playerAdapterListener, true)
        }
        if (adapterB == null) {
            adapterB = PlayersConfirmedAdapter(context, playerAdapterListener, true)
        }
        if (adapterC == null) {
            adapterC = PlayersConfirmedAdapter(context, playerAdapterListener, true)
        }
        if (adapterD == null) {
            adapterD = PlayersConfirmedAdapter(context, playerAdapterListener, true)
        }
        if (adapterE == null) {
            adapterE = PlayersConfirmedAdapter(context, playerAdapterListener, true)
        }
        if (adapterF == null) {
            adapterF = PlayersConfirmedAdapter(context, playerAdapterListener, true)
        }
        if (adapterBench == null) {
            adapterBench = PlayersConfirmedAdapter(context, playerAdapterListener, true)
        }
    }

    override fun getItemCount(): Int {
        return this.list.size
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    ) {
        bindItemViewHolder(viewHolder, this.list[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Every section uses the same header layout; viewType is not consulted.
        val holder = HeaderViewHolder(parent.inflate(R.layout.list_item_match_players_header))
        // Ensures the child adapters exist before any holder is bound.
        checkAdaptersValidation()

        return holder
    }

    /**
     * Replaces the team list, ensures child adapters exist, then stores and forwards the organizer
     * flag before a full rebind, so the rebind passes the new flag into each child's setList.
     */
    fun setList(
        setListNotification: List<TeamsItem>,
        isOrganizer: Boolean
    ) {
        // Copying into a new ArrayList keeps later changes to the caller's list from shifting
        // positions between notifications.
        list = ArrayList<TeamsItem>(setListNotification)
        // Runs before the fan-out below so the toggles reach real adapters even if no holder has
        // been created yet.
        checkAdaptersValidation()

        this.isOrganizer = isOrganizer
        adapterA?.toogleOrganizerActions(isOrganizer)
        adapterB?.toogleOrganizerActions(isOrganizer)
        adapterC?.toogleOrganizerActions(isOrganizer)
        adapterD?.toogleOrganizerActions(isOrganizer)
        adapterE?.toogleOrganizerActions(isOrganizer)
        adapterF?.toogleOrganizerActions(isOrganizer)
        adapterBench?.toogleOrganizerActions(isOrganizer)

        notifyDataSetChanged()
    }

    /**
     * Changes whether an empty bench is drawn and rebinds all sections so the change shows at
     * once.
     */
    fun teamAlreadySorted(sorted: Boolean){
        this.teamAlreadySorted = sorted
        notifyDataSetChanged()
    }

    /**
     * Flips the change-team mode here and in each existing child adapter; before the first setList
     * or onCreateViewHolder the child adapters are still null, so only the local flag flips.
     */
    fun toggleChangeTeamLayout(){
        showChangeTeamButton = !showChangeTeamButton
        adapterA?.toggleChangeTeamLayout()
        adapterB?.toggleChangeTeamLayout()
        adapterC?.toggleChangeTeamLayout()
        adapterD?.toggleChangeTeamLayout()
        adapterE?.toggleChangeTeamLayout()
        adapterF?.toggleChangeTeamLayout()
        adapterBench?.toggleChangeTeamLayout()
        notifyDataSetChanged()
    }

    /**
     * Only forwarded to existing child adapters; this adapter stores no copy of the flag.
     */
    fun toggleMatchCanceledOrFinished(matchCanceledOrFinished: Boolean) {
        adapterA?.toggleMatchCanceledOrFinished(matchCanceledOrFinished)
        adapterB?.toggleMatchCanceledOrFinished(matchCanceledOrFinished)
        adapterC?.toggleMatchCanceledOrFinished(matchCanceledOrFinished)
        adapterD?.toggleMatchCanceledOrFinished(matchCanceledOrFinished)
        adapterE?.toggleMatchCanceledOrFinished(matchCanceledOrFinished)
        adapterF?.toggleMatchCanceledOrFinished(matchCanceledOrFinished)
        adapterBench?.toggleMatchCanceledOrFinished(matchCanceledOrFinished)
        notifyDataSetChanged()
    }

    /**
     * Like setList, this updates the stored isOrganizer, which bind passes to each team adapter.
     */
    fun toggleOrganizerActions(isOrganizer: Boolean) {
        // Unlike setList, this does not create missing child adapters, so before any exist only
        // the stored flag changes.
        this.isOrganizer = isOrganizer
        adapterA?.toogleOrganizerActions(isOrganizer)
        adapterB?.toogleOrganizerActions(isOrganizer)
        adapterC?.toogleOrganizerActions(isOrganizer)
        adapterD?.toogleOrganizerActions(isOrganizer)
        adapterE?.toogleOrganizerActions(isOrganizer)
        adapterF?.toogleOrganizerActions(isOrganizer)
        adapterBench?.toogleOrganizerActions(isOrganizer)
        notifyDataSetChanged()
    }
}
