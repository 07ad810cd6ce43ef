/*
 * Shows a match's participants in three lists (confirmed players grouped by team, pending players
 * and invited players) and lets the user open the full list at a chosen tab or start inviting.
 * newInstance stores the MatchDetails in the fragment's arguments, and onViewCreated reads them
 * back, attaches the three adapters, shows or hides the invite button by match status, then starts
 * two independent network requests. Each success handler saves its raw response in a field and
 * refills its adapters, so callPlayersList forwards whatever has arrived so far, which may still
 * be null. All subscriptions live in one CompositeDisposable that is cleared when the view is
 * destroyed and disposed with the fragment.
 */
package com.norvovia.app.presentation.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.data.model.ConfirmedPlayersModel
import com.norvovia.app.data.model.MatchDetails
import com.norvovia.app.data.model.NotConfirmedPlayersModel
import com.norvovia.app.data.model.OnlyObjectIdPost
import com.norvovia.app.data.store.remote.service.MatchService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.activity.MatchParticipantsList
import com.norvovia.app.presentation.ui.invite.InvitePlayersActivity
import com.norvovia.app.presentation.ui.item.PlayersUser
import com.norvovia.app.presentation.ui.item.TeamsWithPlayers
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.wdullaer.materialdatetimepicker.GravitySnapHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_detail_match_participants_user.*

import java.net.UnknownHostException

class DetailMatchPlayersUserFragment : Fragment() {

    var matchURL:String? = null
    private var retrofit:RetrofitBuilder? = null
    /**
     * Set only in onViewCreated from the arguments and read by every later step; both API calls
     * require it and its matchID to be non-null.
     */
    private var matchdetails:MatchDetails? = null
    /**
     * Latest responses, kept so callPlayersList can hand them to the full list screen; each stays
     * null until its request succeeds.
     */
    private var playersConfirmed: ConfirmedPlayersModel? = null
    private var playersNotConfirmed: NotConfirmedPlayersModel? = null
    /**
     * Parent ViewPager found in the host activity by setupRecyclerViews and used only by the
     * shared touch listener.
     */
    private var vp: ViewPager? = null

    /**
     * Lazy so the context is read on first use, which happens in onViewCreated through
     * getConfirmedPlayersAPI; the !! throws if first used while detached.
     */
    private val matchService by lazy {
        val context = this.context!!
        MatchService.Factory.create(context)
    }

    /**
     * Adapters belong to the fragment, not the view, so they survive view recreation;
     * setupRecyclerViews reattaches them and the success handlers clear them before refilling.
     */
    private val playersWaitFastAdapter = FastItemAdapter<PlayersUser>()
    private val playersInvitedFastAdapter = FastItemAdapter<PlayersUser>()
    private val playersInFastAdapter = FastItemAdapter<TeamsWithPlayers>()

    private val disposables = CompositeDisposable()

    /**
     * Tab indexes sent under EXTRA_TAB_TO_OPEN by the three see-list buttons.
     */
    companion object {
        const val EXTRA_TAB_TO_OPEN = "com.norvovia.app.Fragment.EXTRA_TAB_TO_OPEN"
        const val tabIn = 0
        const val tabWaitingList = 1
        const val tabInvited = 2

        // The key written here must match the literal read in onViewCreated, or matchdetails ends
        // up null.
        fun newInstance(matchDetails: MatchDetails) : DetailMatchPlayersUserFragment {

            val fragmentDetailMatchMain = DetailMatchPlayersUserFragment()

            val args = Bundle()

            args.putParcelable("com.norvovia.app.Utils.MATCH_DETAILS", matchDetails)

            fragmentDetailMatchMain.arguments = args
            return fragmentDetailMatchMain
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_detail_match_participants_user, container, false)

    /**
     * clear cancels in-flight requests so their handlers never touch the synthetic views of a
     * destroyed view, while keeping the composite usable for a recreated view.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * After dispose the composite is final; any Disposable added later is disposed at once.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    /**
     * Order matters: matchdetails must be read before setupInviteSession and the API calls, and
     * the lists need their adapters before any response can arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        retrofit = RetrofitBuilder.getInstance(context)



        matchdetails = arguments?.getParcelable<MatchDetails>("com.norvovia.app.Utils.MATCH_DETAILS")

        setupRecyclerViews()

        setupInviteSession()

        getConfirmedPlayersAPI()
        getNotConfirmedPlayersAPI()

        setupListeners()
    }

    private fun setupListeners() {
        inviteButton.setOnClickListener {
            val provider = InvitePlayersActivity.MATCH_TYPE
            // Match ID, referral code and name come from matchdetails and are passed as null if it
            // is missing.
            val intent = provider.provideInviteIntent(
                context!!,
                1,
                null,
                matchdetails?.matchID,
                matchdetails?.referralCode,
                matchdetails?.name
            )
            startActivity(intent)
        }

        seeListIn.setOnClickListener {
            callPlayersList(tabIn)
        }

        seeListWait.setOnClickListener {
            callPlayersList(tabWaitingList)
        }


        seeListInvited.setOnClickListener{
            callPlayersList(tabInvited)
        }
    }

    /**
     * The player models are cast to Parcelable? so the Parcelable overload of putExtra is chosen;
     * either may be null if its request has not returned yet.
     */
    private fun callPlayersList(tabToOpen:Int) {
        val intent = Intent(context, MatchParticipantsList::class.java)
        intent.putExtra("matchID", matchdetails?.matchID)
        intent.putExtra("com.norvovia.app.AppConstants.PLAYERS_CONFIRMED", playersConfirmed as Parcelable?)
        intent.putExtra("com.norvovia.app.AppConstants.PLAYERS_NOT_CONFIRMED", playersNotConfirmed  as Parcelable?)
        // Matches "P" ignoring case, so "p" counts too; otherwise the extra is left out rather
        // than set to false. Only the next line is conditional, so the tab extra and startActivity
        // always run.
        if(matchdetails?.privacy.equals("P", true))
        intent.putExtra("com.norvovia.app.AppConstants.PUBLIC_MATCH", true)
        intent.putExtra(EXTRA_TAB_TO_OPEN, tabToOpen)
        startActivity(intent)
    }

    /**
     * A status of 40 or 50 hides the button; any other value, or a null matchdetails, shows it.
     */
    private fun setupInviteSession(){
        if (matchdetails?.matchStatus == 40 || matchdetails?.matchStatus== 50) {
            inviteButton.visibility = View.GONE
        } else {
            inviteButton.visibility = View.VISIBLE
        }
    }

    /**
     * Each list gets its own LinearLayoutManager but all three share one touch listener object.
     */
    private fun setupRecyclerViews(){

        // The cast throws if the hosting activity lacks viewPager or the fragment is
        // detached, because a null value cannot be cast to the non-null ViewPager type.
        vp = activity?.findViewById<View>(R.id.viewPager) as ViewPager

        // Keeps the parent ViewPager from taking over horizontal drags inside the lists
        val disallowTouchEvent = object:RecyclerView.OnItemTouchListener{
            // On any drag inside a list, sets the ViewPager's disallow-intercept flag so it does
            // not steal the gesture; returning false leaves the event to the RecyclerView's own
            // scrolling.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                val action = e.action
                if (action == MotionEvent.ACTION_MOVE) {
                    vp?.requestDisallowInterceptTouchEvent(true)
                }
                return false
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }

        }

        // The confirmed list scrolls vertically with one TeamsWithPlayers row per non-empty team.
        inList.apply {
            layoutManager = LinearLayoutManager(this@DetailMatchPlayersUserFragment.context, RecyclerView.VERTICAL, false)
            playersInFastAdapter.setHasStableIds(true)
            adapter = playersInFastAdapter
            isNestedScrollingEnabled = false
            addOnItemTouchListener(disallowTouchEvent)
            playersInFastAdapter.withSelectable(true)
        }

        // The waiting and invited lists scroll horizontally and snap items to the start edge; both
        // attach the same MatchPlayersInvitedEvent hook class.
        waitList.apply {
            layoutManager = LinearLayoutManager(this@DetailMatchPlayersUserFragment.context, RecyclerView.HORIZONTAL, false)
            playersWaitFastAdapter.setHasStableIds(true)
            adapter = playersWaitFastAdapter
            isNestedScrollingEnabled = false
            addOnItemTouchListener(disallowTouchEvent)
            GravitySnapHelper(Gravity.START).attachToRecyclerView(waitList)
            playersWaitFastAdapter.withSelectable(true)
            playersWaitFastAdapter.withEventHook(PlayersUser.MatchPlayersInvitedEvent(this@DetailMatchPlayersUserFragment.context))
        }

        invitedList.apply {
            layoutManager = LinearLayoutManager(this@DetailMatchPlayersUserFragment.context, RecyclerView.HORIZONTAL, false)
            playersInvitedFastAdapter.setHasStableIds(true)
            adapter = playersInvitedFastAdapter
            isNestedScrollingEnabled = false
            addOnItemTouchListener(disallowTouchEvent)
            GravitySnapHelper(Gravity.START).attachToRecyclerView(invitedList)
            playersInvitedFastAdapter.withSelectable(true)
            playersInvitedFastAdapter.withEventHook(PlayersUser.MatchPlayersInvitedEvent(this@DetailMatchPlayersUserFragment.context))
        }
    }

    /**
     * classes, the fragment's class name, is the service's first argument. The request runs on an
     * IO thread and its result is delivered on the main thread; the Disposable goes into
     * disposables so it is cancelled with the view.
     */
    fun getConfirmedPlayersAPI(){
        val classes = DetailMatchPlayersUserFragment::class.java.name
        val matchID = matchdetails?.matchID!!
        matchService.getConfirmedMatchPlayersByTeam(classes, OnlyObjectIdPost(matchID))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(this::getConfirmedPlayersAPISuccess, this::getAPIError)
                .also(disposables::add)
    }

    /**
     * Independent of the confirmed request, so the two responses can arrive in either order.
     */
    fun getNotConfirmedPlayersAPI(){
        val classes = DetailMatchPlayersUserFragment::class.java.name
        val matchID = matchdetails?.matchID!!
        matchService.getMatchPlayersNotConfirmed(classes, OnlyObjectIdPost(matchID))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(this::getNotConfirmedPlayersAPISuccess, this::getAPIError)
                .also(disposables::add)
    }

    private fun getConfirmedPlayersAPISuccess(response : ConfirmedPlayersModel){
        playersConfirmed = response
        var countPlayers = 0
        // A null error flag, teams list or players list throws here; RxJava's lambda subscriber
        // routes that exception to getAPIError, which shows nothing for it.
        if(!response.error!!) {
            playersInFastAdapter.clear()
            // Whether the second team has any players
            val singleUnit = !response.teams!![1].players!!.isEmpty()
            // An empty team adds no row but still adds 0 to the count; teams of 5 and 3 players
            // set inNumber to "8".
            response.teams!!.forEach{
                if (it.players!!.isNotEmpty()) {
                    playersInFastAdapter.add(
                            TeamsWithPlayers(
                                    context,
                                    it,
                                    singleUnit

                            )
                    )
                }
                countPlayers += it.players!!.size
            }
            inNumber.text = countPlayers.toString()
            if(countPlayers == 0) {
                inList.visibility = View.GONE
            }
            else{
                inList.visibility = View.VISIBLE
            }
        }else {
            val errorMsg = response.message.toString()
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
        }
    }

    private fun getNotConfirmedPlayersAPISuccess(response : NotConfirmedPlayersModel){
        playersNotConfirmed = response

        if(!response.error!!) {
            // Both adapters are cleared first, so a repeated response replaces the rows instead of
            // appending.
            playersWaitFastAdapter.clear()
            playersInvitedFastAdapter.clear()
            // If playersPending is null the text becomes "null", the size check is false, and the
            // list is shown with no items.
            waitNumber.text = response.playersPending?.size.toString()
            if(response.playersPending?.size == 0) waitList.visibility = View.GONE else {
                waitList.visibility = View.VISIBLE
                response.playersPending?.forEach {
                    playersWaitFastAdapter.add(PlayersUser(context,
                            it
                    ))
                }
            }

            // Same case-insensitive "P" test as callPlayersList; for any other privacy value the
            // whole invited section is hidden and its adapter stays empty.
            if(matchdetails?.privacy.equals("P", true)) {
                inviteNumber.text = response.playersInvited?.size.toString()
                if(response.playersInvited?.size == 0)
                    invitedList.visibility = View.GONE
                else{
                    invitedList.visibility = View.VISIBLE
                    response.playersInvited?.forEach {
                        playersInvitedFastAdapter.add(PlayersUser(context,
                                it
                        ))
                    }
                }
            }
            else{
                inviteNumber.visibility = View.GONE
                inviteTitle.visibility = View.GONE
                seeListInvited.visibility = View.GONE
                invitedList.visibility = View.GONE
            }
        }else {
            val errorMsg = response.message.toString()
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only UnknownHostException shows a message, the offline string; every other error, including
     * exceptions thrown in the success handlers, is dropped without notice.
     */
    private fun getAPIError(error: Throwable) {
        if (error is UnknownHostException) {
            Toast.makeText(activity, getString(R.string.offline), Toast.LENGTH_SHORT).show()
        }
    }
}
