package com.norvovia.app.data.store.local.room

import android.arch.persistence.room.Room
import com.norvovia.app.data.store.local.room.database.RoomLocalDatabase
import com.norvovia.app.data.store.local.room.entity.Sample
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RoomLocalDatabaseTest {

    private lateinit var database: RoomLocalDatabase

    @Before
    fun open() {
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RoomLocalDatabase::class.java)
                .allowMainThreadQueries().build()
    }

    @After
    fun close() = database.close()

    private fun sample(id: Int, title: String) = Sample(id, false, 7.5, title, "/$id.png", false)

    @Test
    fun insertUpdateDataReplacesTheGivenRowsAndKeepsTheOthers() {
        val dao = database.sampleDao()
        dao.insertSingle(sample(1, "one"))
        dao.insertSingle(sample(2, "two"))

        val rows = dao.insertUpdateData(listOf(sample(2, "two again"), sample(3, "three"))).blockingFirst()

        assertEquals(listOf("one", "two again", "three"), rows.sortedBy { it.id }.map { it.title })
        dao.deleteSampleById(1)
        assertEquals(listOf(2, 3), dao.getAllSamples().blockingFirst().map { it.id }.sorted())
    }
}
