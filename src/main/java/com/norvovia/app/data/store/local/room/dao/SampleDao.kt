/*
 * Declares Room's data access for the Sample table. Inserts replace any row with the same id,
 * deletes go by entity or by id, and one query streams the whole table. insertUpdateData chains a
 * delete, an insert and that query.
 */
package com.norvovia.app.data.store.local.room.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Transaction
import android.arch.persistence.room.Update

import com.norvovia.app.data.store.local.room.entity.Sample

import io.reactivex.Flowable

@Dao
interface SampleDao {

    /**
     * The delete and the re-insert run in one transaction, so both take effect or neither does.
     * The returned Flowable emits the whole table, not only the rows given.
     */
    @Transaction
    fun insertUpdateData(users: List<Sample>): Flowable<List<Sample>> {
        deleteMultipleSamples(users)
        insertMultipleSamples(users)
        return getAllSamples()
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSingle(sample: Sample)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMultipleSamples(sampleList: List<Sample>)

    @Query("DELETE FROM Sample WHERE id = :SampleId")
    fun deleteSampleById(SampleId: Int)

    /**
     * Rows are matched by primary key, and ids that are not stored are ignored.
     */
    @Delete()
    fun deleteMultipleSamples(sampleList: List<Sample>)

    @Delete()
    fun delete(sample: Sample)

    /**
     * The Flowable emits again each time the Sample table changes.
     */
    @Query("SELECT * FROM Sample")
    fun getAllSamples(): Flowable<List<Sample>>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(sample: Sample)
}
