/*
 * Exercises the main screen under Robolectric with real data made through the app's own services:
 * accounts, matches, a group, a booking and friendships. Most tests create that data first, then
 * call mainScreen, which accepts the terms and builds NavCentralActivity. They use tab to select a
 * page and poll with StandIn.waitFor until its RecyclerView shows the expected rows, then click
 * items. Results are checked on the server through the same services, such as the friend list read
 * by friends(). Data must exist before mainScreen runs, so the tabs find it when they load.
 */
package com.norvovia.app.presentation.ui.activity

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.data.model.ChangePlayerStatePost
import com.norvovia.app.data.model.CheckProfilePost
import com.norvovia.app.data.model.ConfirmBookingPost
import com.norvovia.app.data.model.RemovePlayerPost
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.createorselectgroup.CreateAndEditGroupDTO
import com.norvovia.app.data.store.remote.repository.creatematchandgroup.CreateOrSelectGroupRepository
import com.norvovia.app.data.store.remote.service.BookingService
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.data.store.remote.service.SelectOrCreateGroupService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.TestMatches
import com.norvovia.app.presentation.ui.fragment.NavCentralEstablishmentsFragment
import com.norvovia.app.presentation.ui.fragment.NavCentralFootbuddiesFragment
import com.norvovia.app.presentation.ui.fragment.NavCentralGroupsFragment
import com.norvovia.app.presentation.ui.fragment.NavCentralMatchesFragment
import com.norvovia.app.presentation.ui.fragment.SearchFragment
import com.norvovia.app.presentation.ui.register.api.Api
import com.norvovia.app.presentation.ui.register.api.acceptPost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.LocalDateTime

/**
 * The main screen's player card, matches, groups, footbuddies and fields tabs, its search,
 * the rate-the-app popup and the contacts sync, against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class NavCentralScreensTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the service is only created inside a test, after setUp has run.
     */
    private val profiles by lazy { ProfileService.create(context) }

    @Before
    fun setUp() {
        // Read only for whatever its getter does; the value is discarded.
        StandIn.server
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /** The user's footbuddies on the server, the user left out. */
    private fun friends() = TestMatches.blocking { profiles.getUserFriendsV2("test", "0", "20").blockingFirst() }.friends!!.filterNotNull().filter { it.isMe != true }.map { it.userID }

    /**
     * Uses the user id kept in the local database, so a user must already be signed up or logged
     * in; blockingFirst waits for the reply.
     */
    private fun acceptTerms() = Api.create(context).acceptTerms("test", acceptPost(DBLiteConnection.getInstance(context).id)).blockingFirst()

    /** The main screen of the logged-in user, who has accepted the terms. */
    private fun mainScreen(intent: Intent = Intent(context, NavCentralActivity::class.java)): NavCentralActivity {
        // Terms are accepted on the server before the activity exists; SplashRoutingTest shows
        // that unaccepted terms lead to TermsActivity instead.
        acceptTerms()
        // setup() runs create, start and resume, so the tabs' fragments are attached on return.
        return Robolectric.buildActivity(NavCentralActivity::class.java, intent).setup().get()
    }

    /** The view of the tab that [fragment] shows, once its [list] has [rows] rows. */
    private fun tab(screen: NavCentralActivity, index: Int, fragment: Class<*>, list: Int, rows: Int): View {
        // Indices follow the default order checked in NavCentralTabsTest: 0 matches, 1 groups, 2
        // footbuddies, 3 fields.
        screen.findViewById<ViewPager>(R.id.viewPager).currentItem = index
        // single throws if none or more than one fragment of that class is attached.
        val view = screen.supportFragmentManager.fragments.single { fragment.isInstance(it) }.view!!
        // childCount counts laid-out rows only, so the wait ends when exactly rows are on screen.
        StandIn.waitFor { view.findViewById<RecyclerView>(list).childCount == rows }
        return view
    }

    @Test
    fun theCardOfAnUnratedPlayerShowsZeroRatingsAndTheLevel() {
        // The last sign-up becomes the current user, whose card the screen shows.
        StandIn.signUp(context, "ana")
        val screen = mainScreen()
        val card = screen.findViewById<View>(R.id.profileCard)
        fun shown(id: Int) = card.findViewById<TextView>(id).text.toString()
        // The card fills in after a load, so the test waits for the level before reading the
        // values.
        StandIn.waitFor { shown(R.id.level).isNotEmpty() }
        // A new account has 0 in each of the four ratings and level 1.
        assertEquals(listOf("0", "0", "0", "0", "1"), listOf(R.id.atkValue, R.id.defValue, R.id.habValue, R.id.forValue, R.id.level).map(::shown))
        assertEquals("2", screen.findViewById<TextView>(R.id.nextLevel).text.toString())
    }

    @Test
    fun aGroupCardShowsTheNextMatchAndItsOutButtonLeavesIt() {
        // The match's user is the only player on it, and the test keeps only the match id.
        val (match, _) = TestMatches.matchWithPlayers(context, 0)
        TestMatches.blocking {
            // The group is saved through the repository the app uses, tied to the match, so the
            // groups tab has one card showing it.
            CreateOrSelectGroupRepository(RetrofitApiCreator.getConfiguredRetrofit(context).create(SelectOrCreateGroupService::class.java))
                    .editOrSaveNewGroup(CreateAndEditGroupDTO(name = "Crew", matchID = match)).blockingGet()
        }
        val card = tab(mainScreen(), 1, NavCentralGroupsFragment::class.java, R.id.myGroupsList, 1).findViewById<RecyclerView>(R.id.myGroupsList).getChildAt(0)

        card.findViewById<View>(R.id.buttonOut).performClick()
        // Polls the server until the match has no teams left, the effect of leaving through the
        // card.
        StandIn.waitFor { TestMatches.teams(context, match).isEmpty() }
    }

    @Test
    fun theFootbuddiesTabRanksTheUserAmongFriendsAndRemovesOne() {
        // The friend is signed up first, so "me", signed up second, is the current user who adds
        // the friend.
        val friend = StandIn.signUp(context, "friend")
        StandIn.signUp(context, "me")
        TestMatches.blocking { profiles.addFriendV2("test", RemovePlayerPost(null, friend.id)).blockingFirst() }
        val screen = mainScreen()
        // Two rows: the user and the one friend.
        val view = tab(screen, 2, NavCentralFootbuddiesFragment::class.java, R.id.contactsList, 2)
        assertEquals(View.GONE, view.findViewById<View>(R.id.emptyStateTitle).visibility)

        view.findViewById<RecyclerView>(R.id.contactsList).getChildAt(0).findViewById<View>(R.id.removeFriend).performClick()
        // The remove asks for confirmation in a dialog; its right button confirms.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rightButton).performClick()
        // The server's list counts the user too, so one entry means only the user is left.
        StandIn.waitFor { TestMatches.blocking { profiles.getUserFriendsV2("test", "0", "20").blockingFirst() }.friends!!.size == 1 }
    }

    @Test
    fun aPlayerWhoHasPlayedIsAskedToRateTheAppOnceAndYesOpensTheStore() {
        // A match that started three hours ago gives the user one played match.
        TestMatches.matchWithPlayers(context, 0, LocalDateTime.now().minusHours(3))
        acceptTerms()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so the first non-null one is kept in
        // next.
        StandIn.waitFor { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        // The main screen is built from the splash's own intent, with whatever extras the splash
        // set on it.
        val screen = mainScreen(next!!)

        StandIn.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Two dialogs in a row; each right button is pressed, the second leading to the store
        // page.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rightButton).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rightButton).performClick()
        assertEquals("market://details?id=com.norvovia.app", shadowOf(screen).nextStartedActivity.dataString)
        StandIn.waitFor {
            // Polls until the server's profile no longer asks for the popup, so it is not shown a
            // second time.
            !TestMatches.blocking { profiles.checkProfileStatus("test", CheckProfilePost(DBLiteConnection.getInstance(context).id)).blockingFirst() }.showAvaliationPopUp!!
        }
    }

    /** The names on the match cards of a list, each scrolled into view. */
    private fun names(list: RecyclerView): List<String> = (0 until list.adapter!!.itemCount).map {
        // A RecyclerView binds only rows near the screen, so each position is scrolled to and
        // awaited before it is read.
        list.scrollToPosition(it)
        StandIn.waitFor { list.findViewHolderForAdapterPosition(it) != null }
        list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.matchName).text.toString()
    }

    @Test
    fun theMatchesTabShowsMyNextAndPastMatchesAndSuggestsOpenOnes() {
        // Suggestions come where the device may be located.
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Only this match is changed for the user below; the other two are left as they are made.
        val (next, _) = TestMatches.matchWithPlayers(context, 0, name = "Next game")
        TestMatches.matchWithPlayers(context, 0, name = "Open game")
        TestMatches.matchWithPlayers(context, 0, LocalDateTime.now().minusHours(3), "Past game")
        // The state change is made for Next game alone, which the test then expects in the next
        // list, not among the suggestions.
        TestMatches.blocking { TestMatches.matchDetail(context).changePlayerState(ChangePlayerStatePost(1, next)).blockingGet() }
        val view = tab(mainScreen(), 0, NavCentralMatchesFragment::class.java, R.id.nextMatchesList, 1)
        val (suggestions, past) = listOf(R.id.suggestionsList, R.id.pastMatchesList).map { view.findViewById<RecyclerView>(it) }
        // The past and suggestion lists fill separately from the next list, so they are awaited on
        // their own.
        StandIn.waitFor { past.childCount == 1 && suggestions.childCount > 0 }

        assertEquals(listOf("Next game"), names(view.findViewById(R.id.nextMatchesList)))
        assertEquals(listOf("Past game"), names(past))
        // Checked with in, since other open matches may be suggested as well.
        assertTrue("Open game" in names(suggestions))
        // The screen asked Play services, which this device lacks, for the location: they say so, and the user closes their
        // dialog (left open, it came back over the next test's screens).
        StandIn.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Cancel and idle close the dialog before the test ends.
        ShadowDialog.getLatestDialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theFieldsTabListsMyBookingAndOpensIt() {
        val ana = StandIn.signUp(context, "ana")
        val booking = TestMatches.blocking {
            // Asks for an access code first, so codeSentTo can give the code the booking is
            // confirmed with.
            StandIn.generic(context).sendAccessCode("test").execute()
            BookingService.create(context).confirmBooking("test", ConfirmBookingPost(LocalDate.now().plusDays(2).toString(), "10:00", ana.phone, 60, 1,
                    StandIn.server.codeSentTo(ana.phone), objectID = "9201")).blockingFirst().id
        }
        val screen = mainScreen()
        val card = tab(screen, 3, NavCentralEstablishmentsFragment::class.java, R.id.myBookingsList, 1).findViewById<RecyclerView>(R.id.myBookingsList).getChildAt(0)
        // The booking's card shows the field's name, which this test expects to be Arena Central.
        assertEquals("Arena Central", card.findViewById<TextView>(R.id.establishmentName).text.toString())

        card.findViewById<View>(R.id.bookingCard).performClick()
        // The card opens the booking by its id, passed under this extra key.
        assertEquals(booking, shadowOf(screen).nextStartedActivity.getStringExtra("com.norvovia.app.presentation.ui.activity.BOOKING_ID"))
    }

    @Test
    fun theSearchFindsPlayersMatchesAndFieldsAndAddsAFriend() {
        // The player's name is chosen to match the same query as Arena cup and Arena Central, so
        // all three sections get a result.
        val player = StandIn.signUp(context, "Arena")
        TestMatches.matchWithPlayers(context, 0, name = "Arena cup")
        StandIn.signUp(context, "me")
        val screen = mainScreen()
        screen.findViewById<View>(R.id.search).performClick()
        // Idling the looper commits the search fragment, so the next line can find its view.
        shadowOf(Looper.getMainLooper()).idle()
        val search = screen.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single().view!!
        // The search runs on the keyboard's search action, not on each typed letter; the
        // lower-case query still finds the capitalised names.
        search.findViewById<EditText>(R.id.searchField).apply { setText("arena"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        val rows = search.findViewById<RecyclerView>(R.id.searchResult)
        // Matches, fields, the players' header, then the players.
        fun row(position: Int): View {
            rows.scrollToPosition(position)
            StandIn.waitFor { rows.findViewHolderForAdapterPosition(position) != null }
            return rows.findViewHolderForAdapterPosition(position)!!.itemView
        }
        fun first(position: Int, text: Int): String {
            // Each section is a row that holds its own nested list, whose first child is read.
            val list = row(position).findViewById<RecyclerView>(R.id.search_result)
            StandIn.waitFor { list.childCount > 0 }
            return list.getChildAt(0).findViewById<TextView>(text).text.toString()
        }

        assertEquals("Arena cup", first(0, R.id.matchName))
        assertEquals("Arena Central", first(1, R.id.establishmentName))
        // Position 2 is the players' header, so 3 is the first player.
        assertTrue(row(3).findViewById<TextView>(R.id.playerName).text.startsWith("Arena"))
        row(3).findViewById<View>(R.id.addFriend).performClick()
        // The wait ends only when the server's friend list is exactly the found player.
        StandIn.waitFor { friends() == listOf(player.id) }
    }

    /** The search screen opened on the main screen, [text] searched. */
    private fun search(text: String): View {
        val screen = mainScreen()
        screen.findViewById<View>(R.id.search).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val search = screen.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single().view!!
        search.findViewById<EditText>(R.id.searchField).apply { setText(text); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        return search
    }

    /** The search's row at [position]: matches, fields, the players' header, then the players. */
    private fun row(search: View, position: Int): View {
        val rows = search.findViewById<RecyclerView>(R.id.searchResult)
        // Results come back asynchronously, so the wait covers the adapter growing to position
        // before it scrolls.
        StandIn.waitFor { rows.adapter!!.itemCount > position }
        rows.scrollToPosition(position)
        StandIn.waitFor { rows.findViewHolderForAdapterPosition(position) != null }
        return rows.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun aSecondTapOnAFoundPlayersAddIconRemovesTheFriendAgain() {
        val player = StandIn.signUp(context, "Zilda")
        StandIn.signUp(context, "me")
        val icon = row(search("zilda"), 3).findViewById<ImageView>(R.id.addFriend)
        // The icon's state is read from the drawable resource it was last given.
        fun shown() = shadowOf(icon.drawable).createdFromResId

        icon.performClick()
        // Both the server and the icon must show the friendship before the second tap, or that tap
        // would act on the old state.
        StandIn.waitFor { friends() == listOf(player.id) && shown() == R.drawable.friend_added_white }
        icon.performClick()
        StandIn.waitFor { friends().isEmpty() }
        // The icon resets in its own wait, as it may change after the server does.
        StandIn.waitFor { shown() == R.drawable.add_friend_white }
    }

    @Test
    fun aSearchMadeBeforeTheLocationIsKnownEndsItsFieldsSectionWithNoResult() {
        // Location is allowed, but this device, lacking Play services, never tells it.
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        StandIn.signUp(context, "me")
        val search = search("nobody")

        // Row 1 is the fields section; with no location its progress is already gone.
        assertEquals(View.GONE, row(search, 1).findViewById<View>(R.id.progress).visibility)
        StandIn.waitFor { search.findViewById<View>(R.id.noResultFound).visibility == View.VISIBLE }
    }

    @Test
    fun theContactsSyncAddsThePlayersInTheAddressBook() {
        val friend = StandIn.signUp(context, "friend")
        StandIn.signUp(context, "me")
        // The device's address book: one contact, with the friend's number.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            // Contacts answers one row with id 1 and the flag set; any other uri, such as the
            // phone lookup, gets the friend's number.
            override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
                    if (uri == ContactsContract.Contacts.CONTENT_URI) MatrixCursor(arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER)).apply { addRow(arrayOf(1, 1)) }
                    else MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply { addRow(arrayOf(friend.phone)) }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        })
        // Without this permission the sync could not query the provider registered above.
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_CONTACTS)
        // The screen's Facebook button needs the SDK, which its manifest provider starts with the app.
        StandIn.startProviders(context)
        val screen = mainScreen()
        // One row, the user alone; the contacts icon in that tab starts the sync screen.
        tab(screen, 2, NavCentralFootbuddiesFragment::class.java, R.id.contactsList, 1).findViewById<View>(R.id.contactsIcon).performClick()
        // The sync screen is built from the intent the main screen started.
        val sync = Robolectric.buildActivity(SyncFriendsActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()

        val message = sync.findViewById<TextView>(R.id.message)
        StandIn.waitFor { message.isShown }
        // The message is formatted with a count of 1, the one contact who is a player.
        assertEquals(sync.getString(R.string.syncFriendsMessage, 1), message.text.toString())
        assertEquals(listOf(friend.id), friends())
    }
}
