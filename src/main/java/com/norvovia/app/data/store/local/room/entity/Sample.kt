/*
 * Maps one row of the Sample table, keyed by id, so rows that share an id replace each other under
 * SampleDao's REPLACE inserts.
 */
package com.norvovia.app.data.store.local.room.entity

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * Each property is a non-null Kotlin type, so Room creates each column NOT NULL.
 */
@Entity(tableName = "Sample")
data class Sample(
        @PrimaryKey @ColumnInfo(name = "id") var id: Int,
        @ColumnInfo(name = "video") var video: Boolean,
        @ColumnInfo(name = "voteAverage") var voteAverage: Double,
        @ColumnInfo(name = "title") var title: String,
        @ColumnInfo(name = "backdropPath") var backdropPath: String,
        @ColumnInfo(name = "adult") var adult: Boolean
)
