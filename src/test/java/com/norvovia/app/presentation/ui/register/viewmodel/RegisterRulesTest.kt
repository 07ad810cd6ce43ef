/*
 * Runs the register rules through ValidateSMSCodeViewModel and RegisterStep1ViewModel, both built
 * on one Repository over the app's Api. Each view-model call posts Resource values to a LiveData.
 * The answer helper observes that LiveData, runs the call, and returns the first value whose
 * status is past LOADING. The first test walks the SMS-code flow to a created account, then checks
 * how the phone and SMS calls treat taken and free numbers. The second creates an account and
 * checks that its e-mail, nickname and phone are refused as taken by step one.
 */
package com.norvovia.app.presentation.ui.register.viewmodel

import android.arch.lifecycle.LiveData
import android.content.Context
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.common.utils.Resource
import com.norvovia.app.common.utils.Resource.Status.ERROR
import com.norvovia.app.common.utils.Resource.Status.LOADING
import com.norvovia.app.common.utils.Resource.Status.SUCCESS
import com.norvovia.app.common.utils.SingleLiveEvent
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.presentation.ui.register.api.Api
import com.norvovia.app.presentation.ui.register.api.Repository
import com.norvovia.app.presentation.ui.register.api.createAccountPost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The register flow's rules through its view models and the app's Api, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class RegisterRulesTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Both view models in a test share this Repository, created on first use after setUp.
     */
    private val repository by lazy { Repository(Api.create(context)) }

    @Before
    fun setUp() {
        StandIn.server
        // Each test starts with an anonymous token stored through StandIn.token.
        StandIn.token(context, "", "", NetworkUtils.TOKEN_ANONYMOUS)
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    /** Runs [action] and gives the first answer after its loading state. */
    private fun <T> answer(live: LiveData<SingleLiveEvent<Resource<T>>>, action: () -> Unit): Resource<T> {
        var last: Resource<T>? = null
        // A LiveData that already holds a value delivers it to a new observer straight away, so
        // this observer can see an earlier call's answer.
        live.observeForever { last = it?.peekContent() }
        // Clearing here drops that earlier answer, so only what action posts is returned.
        last = null
        action()
        // For example, LOADING then SUCCESS returns the SUCCESS resource. The observer stays
        // registered after the helper returns.
        StandIn.waitFor { last != null && last!!.status != LOADING }
        return last!!
    }

    private fun account(phone: String, nickname: String, email: String, code: String) =
            createAccountPost("Ana Lima", nickname, email, "ST", "", "", phone, "EML", "", "", code, "M", "BRA",
                    "1990-03-15", 50, 50, 50, 50, true, 0)

    @Test
    fun theSmsCodeFlowSendsTheCodeRefusesAWrongOneCreatesTheAccountAndThenSeesThePhoneTaken() {
        val sms = ValidateSMSCodeViewModel().apply { init(repository) }
        val phone = "5511987650001"

        // A successful send reports SUCCESS with data true.
        val sent = answer(sms.smsSended) { sms.sendSMS("com.norvovia.app.base.activity.creation", phone) }
        assertEquals(SUCCESS, sent.status)
        assertEquals(true, sent.data)
        // The code the server sent to this phone, needed to create the account.
        val code = StandIn.server.codeSentTo(phone)

        // "0000" is not the code sent. The refusal shows as SUCCESS status with error true in the
        // body, not as an ERROR status.
        val wrong = answer(sms.createAccountResult) { sms.createAccount(account(phone, "analima", "ana@example.com", "0000")) }
        assertEquals(SUCCESS, wrong.status)
        assertEquals(true, wrong.data!!.error)

        val created = answer(sms.createAccountResult) { sms.createAccount(account(phone, "analima", "ana@example.com", code)) }
        assertEquals(false, created.data!!.error)

        // The phone is passed with a leading "+". It reads false once the account exists and true
        // for an unused number.
        assertEquals(false, answer(sms.phoneCheck) { sms.checkPhone("+$phone") }.data)
        assertEquals(true, answer(sms.phoneCheck) { sms.checkPhone("+5511987650002") }.data)
        // Asking for a login code for "123" gives data false.
        assertEquals(false, answer(sms.smsSended) { sms.sendSMS("com.norvovia.app.base.activity.login", "123") }.data)
        // Only the status is checked for the e-mail route.
        assertEquals(SUCCESS, answer(sms.emailSended) { sms.sendSmsByEmail("com.norvovia.app.base.activity.login", phone, "") }.status)
    }

    @Test
    fun nicknameEmailAndPhoneMustBeFreeToGoOn() {
        val sms = ValidateSMSCodeViewModel().apply { init(repository) }
        val phone = "5511987650003"
        answer(sms.smsSended) { sms.sendSMS("com.norvovia.app.base.activity.creation", phone) }
        // Creates bia's account so that its e-mail, nickname and phone are taken for the checks
        // below.
        answer(sms.createAccountResult) { sms.createAccount(account(phone, "bialima", "bia@example.com", StandIn.server.codeSentTo(phone))) }

        val step1 = RegisterStep1ViewModel().apply { init(repository) }
        // A free e-mail and a free nickname let the user go on.
        assertEquals(true, answer(step1.canContinue) { step1.checkDataAndContinue("new@example.com", "newnick") }.data)

        assertEquals(false, answer(step1.canContinue) { step1.checkDataAndContinue("bia@example.com", "newnick") }.data)
        assertFalse(step1.validEmail)
        assertTrue(step1.validNickname)

        // "BiaLima" differs from the taken "bialima" only in case, yet it is expected to be
        // refused. The phone check marks the taken phone invalid too.
        assertEquals(false, answer(step1.canContinue) { step1.checkDataAndContinue("new@example.com", "BiaLima", "+$phone") }.data)
        assertTrue(step1.validEmail)
        assertFalse(step1.validNickname)
        assertFalse(step1.validPhone)

        // An empty e-mail gives an ERROR status rather than SUCCESS with data false.
        assertEquals(ERROR, answer(step1.canContinue) { step1.checkDataAndContinue("", "newnick") }.status)
    }
}
