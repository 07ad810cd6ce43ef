/*
 * Tests the players tab of DetailGroupActivity, both as the organizer and as a plain member.
 * members reads the group's monthly and one-off lists straight from the server, so every screen
 * action is checked against what was stored. playersTab opens the group, switches the pager to its
 * second page, and waits until the monthly list reaches a given count. Login order matters:
 * whoever creates the group is its organizer, and each request acts as whoever logged in last.
 */
package com.norvovia.app.presentation.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.data.model.JoinGroupPost
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.data.store.remote.dto.createorselectgroup.CreateAndEditGroupDTO
import com.norvovia.app.data.store.remote.service.GroupService
import com.norvovia.app.data.store.remote.service.SelectOrCreateGroupService
import com.norvovia.app.data.store.remote.tool.RetrofitApiCreator
import com.norvovia.app.presentation.ui.item.GroupRecurringPlayers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** The organizer moves a member to one-off, removes one on the group's players tab, and leaves the group. */
@RunWith(RobolectricTestRunner::class)
class GroupPlayersTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.server
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /** The group's monthly and one-off members as the server holds them, the organizer starred. */
    private fun members(group: String) = StandIn.generic(context).groupPlayers("t", group, null).execute().body()!!.let { players ->
        listOf(players.usersGroup!!, players.oneTimeUsers!!).map { list -> list.map { it.fullName + if (it.isOrganizer == true) "*" else "" } }
    }

    /** Opens the group on its players tab and waits for [count] monthly players. */
    private fun playersTab(group: String, count: Int): Pair<DetailGroupActivity, RecyclerView> {
        val detail = Robolectric.buildActivity(DetailGroupActivity::class.java, Intent(context, DetailGroupActivity::class.java)
                .putExtra("com.norvovia.app.Utils.GROUP_ID", group)).setup().get()
        // The pager's adapter is set only once the group has loaded, so the tab cannot be switched
        // before then.
        StandIn.waitFor { detail.findViewById<ViewPager>(R.id.viewPager)?.adapter != null }
        detail.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val monthly = detail.findViewById<RecyclerView>(R.id.recurrentPlayers)
        StandIn.waitFor { monthly.adapter?.itemCount == count }
        return detail to monthly
    }

    /**
     * The latest dialog is clicked, so this must follow directly after the click that opens the
     * dialog.
     */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.rightButton).performClick()

    @Test
    fun theOrganizerMovesAndRemovesMembersThenLeavesAfterTheWarning() {
        val bia = StandIn.signUp(context, "bia")
        val cai = StandIn.signUp(context, "cai")
        val ana = StandIn.signUp(context, "ana")
        // The group is created while ana, the last user to sign up, is logged in, which makes ana
        // the organizer.
        val group = RetrofitApiCreator.getConfiguredRetrofit(context).create(SelectOrCreateGroupService::class.java)
                .saveGroupData("test", CreateAndEditGroupDTO(name = "Thursday friends")).blockingFirst().id!!
        // Each member logs in to join the group as themselves. Afterwards ana logs back in to
        // drive the screen.
        for (member in listOf(bia, cai)) {
            StandIn.logIn(context, member)
            GroupService.create(context).joinGroup(body = JoinGroupPost(group)).blockingFirst()
        }
        StandIn.logIn(context, ana)

        // Three monthly players are expected: the organizer and both members.
        val (detail, monthly) = playersTab(group, 3)
        fun row(position: Int): GroupRecurringPlayers.ViewHolder {
            // Holders exist only for rows that have been laid out, so the looper is idled before
            // each lookup.
            shadowOf(Looper.getMainLooper()).idle()
            return monthly.findViewHolderForAdapterPosition(position) as GroupRecurringPlayers.ViewHolder
        }

        // Bia becomes a one-off player, then Cai is removed.
        row(1).changePlayerToOneTime.performClick()
        confirm()
        StandIn.waitFor { detail.findViewById<RecyclerView>(R.id.oneTimePlayers).adapter!!.itemCount == 1 }
        assertEquals(listOf(listOf("ana Silva*", "cai Silva"), listOf("bia Silva")), members(group))
        row(1).removePlayerFromGroup.performClick()
        confirm()
        StandIn.waitFor { monthly.adapter!!.itemCount == 1 }
        assertEquals(listOf(listOf("ana Silva*"), listOf("bia Silva")), members(group))

        // The organizer is warned, leaves, and the group passes to Bia.
        detail.onOptionsItemSelected(RoboMenuItem(R.id.leaveGroup))
        assertEquals(detail.getString(R.string.leave_group_dialog_message),
                ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialogMessage).text.toString())
        confirm()
        StandIn.waitFor { detail.isFinishing }
        // The group is read back as bia. The monthly list is now empty, and the organizer star has
        // moved to bia in the one-off list.
        StandIn.logIn(context, bia)
        assertEquals(listOf(emptyList(), listOf("bia Silva*")), members(group))
    }

    @Test
    fun aMemberGetsNoOrganizerControlsFromTheFirstLoad() {
        StandIn.signUp(context, "ana")
        val group = RetrofitApiCreator.getConfiguredRetrofit(context).create(SelectOrCreateGroupService::class.java)
                .saveGroupData("test", CreateAndEditGroupDTO(name = "Thursday friends")).blockingFirst().id!!
        // bia signs up after the group exists, so the join and the screen that opens next both act
        // as bia, not as the organizer.
        StandIn.signUp(context, "bia")
        GroupService.create(context).joinGroup(body = JoinGroupPost(group)).blockingFirst()

        // Two monthly players are expected: ana, the organizer, and bia.
        val (_, monthly) = playersTab(group, 2)
        shadowOf(Looper.getMainLooper()).idle()
        // Ana's row, the organizer's, offers Bia no drag handle to move or remove her.
        assertEquals(View.GONE, monthly.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.dragHandler).visibility)
    }
}
