/*
 * Bundles one match id with player ids and manually entered players.
 */
package com.norvovia.app.data.model

import java.util.ArrayList

class InvitePlayersToMatchPost(
    val matchId: String,
    val playersId: ArrayList<String>,
    val manualPlayers: ArrayList<ManualPlayerModel>
)
