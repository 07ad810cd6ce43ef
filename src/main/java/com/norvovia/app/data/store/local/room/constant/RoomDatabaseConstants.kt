/*
 * Holds the local database name and its Room schema version.
 */
package com.norvovia.app.data.store.local.room.constant

object RoomDatabaseConstants {
    const val localDatabaseName: String = "AppLocalDatabase"
    const val roomDatabaseVersion: Int = 1
}
