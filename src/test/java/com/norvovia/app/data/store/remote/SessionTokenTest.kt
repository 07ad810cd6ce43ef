/*
 * Checks the session token through the app's own clients against the StandIn server. setUp starts
 * the server and runs main-thread answers on the calling thread. tearDown drops the stored token
 * and last login and nulls AppConstants.connectionToken, so each test starts signed out. Each test
 * signs up first, which leaves a stored token and login code, and then either removes that token
 * or asks for another one with a bad code.
 */
package com.norvovia.app.data.store.remote

import android.content.Context
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.service.ProfileService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The session's token through the app's own clients against the stand-in server: its silent renewal, a refused code. */
@RunWith(RobolectricTestRunner::class)
class SessionTokenTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val db get() = DBLiteConnection.getInstance(context)

    @Before
    fun setUp() = StandIn.setUp()

    @After
    fun tearDown() = StandIn.tearDown(context)

    @Test
    fun anExpiredTokenIsRenewedWithTheStoredCodeBeforeTheCall() {
        val ana = StandIn.signUp(context, "ana")
        // Read before the removal, so the assertion below can tell a renewed token from the old
        // one.
        val expired = AppConstants.connectionToken
        db.removeConnectionToken()

        val level = ProfileService.create(context).getUserLevel("test").blockingFirst()
        assertFalse(level.error!!)
        assertNotEquals(expired, AppConstants.connectionToken)
        assertEquals(ana.id, db.id)
    }

    @Test
    fun aWrongCodeStoresNoToken() {
        val ana = StandIn.signUp(context, "ana")
        val token = db.connectionToken
        assertFalse(StandIn.token(context, ana.phone, "x", NetworkUtils.TOKEN_EMAIL_OR_PHONE))
        assertEquals(token, db.connectionToken)
    }
}
