/*
 * Hosts a goals ResultsSortFragment in a bare AppCompatActivity and hands it three players out of
 * order. It binds each row by hand and expects the rows ordered by goalsPosition, each showing the
 * player's goals. It also expects the sort label to read the goals tab's title.
 */
package com.norvovia.app.presentation.ui.results

import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.norvovia.app.R
import com.norvovia.app.data.store.remote.dto.result.ResultPlayersItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each results tab lists the players by their place in its statistic. */
@RunWith(RobolectricTestRunner::class)
class ResultsOrderTest {

    @Test
    fun theGoalsTabListsThePlayersByTheirPlaceInGoals() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = ResultsSortFragment.newInstance(ResultsSortFragment.SORT_GOALS)
        // commitNow attaches the fragment synchronously, so tab.view exists for the lookups below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()

        // goalsPosition (2, 3, 1) and overallScorePosition (1, 2, 3) give different orders, so the
        // test tells goals ordering apart from overall ordering.
        tab.setList(mutableListOf(
                ResultPlayersItem(nickname = "ana", goals = 1, goalsPosition = 2, overallScorePosition = 1),
                ResultPlayersItem(nickname = "bia", goals = 0, goalsPosition = 3, overallScorePosition = 2),
                ResultPlayersItem(nickname = "caio", goals = 4, goalsPosition = 1, overallScorePosition = 3)))
        // Idling the main looper runs any update the fragment posted before the list is read.
        shadowOf(Looper.getMainLooper()).idle()

        val list = tab.view!!.findViewById<RecyclerView>(R.id.playersList)
        // Each row is created and bound directly with view type 0, so the check does not depend on
        // the RecyclerView having laid out rows.
        val rows = (0 until list.adapter!!.itemCount).map { position ->
            val holder = list.adapter!!.createViewHolder(list, 0)
            list.adapter!!.bindViewHolder(holder, position)
            holder.itemView.findViewById<TextView>(R.id.playerNickname).text.toString() to
                    holder.itemView.findViewById<TextView>(R.id.value).text.toString()
        }
        // Ranks 1, 2, 3 by goalsPosition are caio, ana, bia; the value column shows their goals:
        // 4, 1, 0.
        assertEquals(listOf("caio" to "4", "ana" to "1", "bia" to "0"), rows)
        assertEquals(activity.getString(R.string.resultsTabGoals), tab.view!!.findViewById<TextView>(R.id.sortLabel).text)
    }
}
