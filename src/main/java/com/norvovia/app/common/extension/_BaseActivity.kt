/*
 * Sends a tapped notification to a screen chosen by its three-letter type code. The payload is
 * first cut down to its first pipe-separated segment. A when on the lowercased type then builds an
 * intent for a match, results, profile, group, chat or establishment screen, with extras that pick
 * a tab. Some codes produce no intent and close the current screen instead. Unknown codes and a
 * few listed ones return without navigating.
 */
package com.norvovia.app.common.extension

import android.content.Intent
import com.norvovia.app.presentation.base.BaseActivity
import com.norvovia.app.presentation.ui.activity.ChatActivity
import com.norvovia.app.presentation.ui.activity.DetailEstablishmentActivity
import com.norvovia.app.presentation.ui.activity.DetailGroupActivity
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import com.norvovia.app.presentation.ui.activity.NavCentralActivity
import com.norvovia.app.presentation.ui.activity.NewAchievementActivity
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity
import com.norvovia.app.presentation.ui.results.MatchResultsActivity

fun BaseActivity.navigationToScreenByNotificationType(
    notificationType: String?,
    dataFromNotificatio: String?,
    itemId: String?,
    notificationTitle: String?,
) {
    // Holds the raw payload unless the pipe branch below trims it, and every intent extra below
    // reads this value.
    var dataFromTab: String? = dataFromNotificatio

    // Because this is an if/else chain, the achievement code uses the untrimmed payload and skips
    // the pipe trimming; the when below then maps it to null.
    if (notificationType == "naa") {
        val intent = Intent(this, NewAchievementActivity::class.java)
        intent.putExtra(
            "com.norvovia.app.Utils.EXTRA_ACHIEVEMENT_SCREEN_TYPE",
            NewAchievementActivity.SCREEN_MODE.MODE_NEW_ACHIEVEMENT
        )
        intent.putExtra("com.norvovia.app.Utils.EXTRA_ACHIEVEMENT_SCREEN_DATA", dataFromNotificatio)
        startActivity(intent)
    } else if (dataFromNotificatio.isNullOrEmpty().not()
        && dataFromNotificatio?.contains("|") == true
    ) {
        // Only the first segment of pipe-separated data is used
        val explodedList =
            dataFromNotificatio.split(Regex("\\|")).dropLastWhile(String::isEmpty)
        // For example "123|abc" leaves dataFromTab as "123", while a payload without a pipe is
        // kept whole.
        dataFromTab = explodedList.toTypedArray()[0]
    }

    // Lowercasing makes matching case-insensitive; each branch yields an intent, yields null to
    // close the current screen, or returns early and does nothing.
    val intent = when (notificationType!!.toLowerCase()) {
        "afm", "am7", "n2w", "n3w", "n4w", "n6w", "naa", "ofm", "oo7" -> null

        "ehr", "emh", "epc", "epr", "fcm", "isr", "map", "mca", "mcr", "mes", "mfd", "mfh",
        "mhp", "min", "mno", "mpa", "mpd", "mpo", "mpp", "ms1", "ms2", "ms3", "ms4", "ms5",
        "msd", "nmc", "otp", "pfm", "prm", "rft", "rrp", "smp" -> {
            // All these match codes share one builder; only chm and mpr below pass an extra number
            // argument, 3 and 1.
            MatchDetailActivity.provideMatchIntent(this, dataFromTab!!)
        }
        "fsr", "inp", "nsh" ->
            Intent(this, DetailProfileActivity::class.java).apply {
                putExtra("com.norvovia.app.Utils.PROFILE_ID", dataFromTab)
            }

        "ncr", "nlr" ->
            Intent(this, DetailProfileActivity::class.java).apply {
                putExtra("com.norvovia.app.Utils.PROFILE_ID", dataFromTab)
                // Opens the same profile screen as above, with a flag to open achievements.
                putExtra("com.norvovia.app.Utils.OPEN_ACHIEVEMENTS", true)
            }
        "chm" -> MatchDetailActivity.provideMatchIntent(
            this,
            dataFromTab!!,
            3
        )
        "mrf" ->
            MatchResultsActivity.provideResultsIntent(this, dataFromTab!!)
        "mpr" ->
            MatchDetailActivity.provideMatchIntent(
                this,
                dataFromTab!!,
                1
            )
        "chg" -> Intent(this, DetailGroupActivity::class.java).apply {
            putExtra("com.norvovia.app.Utils.GROUP_ID", dataFromTab)
            // Sets a flag so the group screen opens its chat.
            putExtra("com.norvovia.app.Utils.OPEN_CHAT", true)
        }
        "chu" -> Intent(this, ChatActivity::class.java).apply {
            putExtra("com.norvovia.app.Utils.PROFILE_ID", dataFromTab)
            // The chat title is the literal "Chat", not a name taken from the notification.
            putExtra("com.norvovia.app.Utils.PROFILE_NAME", "Chat")
        }

        "cpx", "edt", "ego", "gad", "gi1", "gi3", "gm1", "nga", "om7", "ulg" -> {
            Intent(this, DetailGroupActivity::class.java).apply {
                putExtra("com.norvovia.app.Utils.GROUP_ID", dataFromTab)
            }
        }
        "gba", "gbg", "gbp", "gbs", "nla", "nlg", "nlo", "nls", "upr" -> {
            Intent(this, DetailGroupActivity::class.java).apply {
                putExtra("com.norvovia.app.Utils.GROUP_ID", dataFromTab)
                // Ranking-related codes open the group screen with the ranking flag set.
                putExtra("com.norvovia.app.Utils.OPEN_RANKING", true)
            }
        }

        "cmo", "efi", "nrg" -> return
        "nfn" -> Intent(this, DetailEstablishmentActivity::class.java).apply {
            // The payload is used as the establishment id.
            putExtra("com.norvovia.app.Utils.EASYQUADRAS_ID", dataFromTab)
            putExtra(
                "comeFrom",
                "com.norvovia.app.AppConstants.COME_FROM_MAIN"
            )
        }
        else -> return
    }

    // Null comes only from the first branch: the fragment is closed when this activity is
    // NavCentralActivity, otherwise this activity finishes.
    if (intent != null) {
        startActivityWithDefaultAnimation(intent)
    } else if (this is NavCentralActivity) {
        closeFragmentAndRestartStatusBar()
    } else {
        finish()
    }
}
