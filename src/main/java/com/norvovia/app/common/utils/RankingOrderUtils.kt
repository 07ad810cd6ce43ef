/*
 * Holds short string codes as compile-time constants in a companion object, so callers compare
 * against one shared set instead of repeating the literals.
 */
package com.norvovia.app.common.utils

class RankingOrderUtils {
    companion object {
        const val CODE_OVERALL = "OVR"
        const val CODE_MVP = "MVP"
        const val CODE_GOAL = "GO"
        const val CODE_ASSIST = "AS"
        const val CODE_SAVE = "SA"
        const val CODE_GOALS_PER_GAME = "AGO"
        const val CODE_ASSISTS_PER_GAME = "AAS"
        const val CODE_SCORE_PER_GAME = "ASC"
        const val CODE_SAVES_PER_GAME = "ASA"
    }
}
