/*
 * Score submission body with player, match, score and score type, all nullable.
 */
package com.norvovia.app.data.model

class AddScorePost(
    val playerId: String?,
    val matchId: String?,
    val score: Int?,
    val typeScore: String?)
