/*
 * Covers the end of signing up and a change of number on the SMS code screen. The first test opens
 * the code screen for a new user with a photo. It types the code sent to the phone, then checks
 * the created account and its picture through Api. The second test creates a social account
 * through StandIn.generic and opens ValidateSmsCodeActivity for it. It changes the number in
 * ChangePhoneNumberFragment, then asks the server which numbers exist.
 */
package com.norvovia.app.presentation.ui.register.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.norvovia.app.R
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.CheckVersionModel
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.app.presentation.ui.activity.ValidateSmsCodeActivity
import com.norvovia.app.presentation.ui.fragment.ChangePhoneNumberFragment
import com.norvovia.app.presentation.ui.register.api.Api
import com.norvovia.app.presentation.ui.register.model.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The last step of signing up: the code screen sends the SMS, and the code typed makes the account and logs in. */
@RunWith(RobolectricTestRunner::class)
class CodeScreenTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.server
        StandIn.token(context, "", "", NetworkUtils.TOKEN_ANONYMOUS)
    }

    @After
    fun tearDown() = StandIn.tearDown(context)

    @Test
    fun theTypedCodeMakesTheAccountWithTheChosenPhotoAndLogsIn() {
        val photo = File(context.cacheDir, "photo.png")
        // An 8 pixel square PNG is enough as a photo to upload.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val user = User(name = "Rui Costa", nickname = "ruicosta", email = "rui@example.com", position = "ST", phoneDDI = "+55",
                phone = "5511987653001", logintype = "EML", picFileDirectory = Uri.fromFile(photo))
        val screen = Robolectric.buildActivity(SMSCodeValidationContainerActivity::class.java,
                Intent(context, SMSCodeValidationContainerActivity::class.java).putExtra("com.norvovia.app.Utils.PROFILE", user)
                        .putExtra("com.norvovia.app.Utils.SCREEN_TYPE", "com.norvovia.app.base.activity.creation")).setup().get()
        // Opening the screen sends the SMS, so no tap is needed before the code exists.
        StandIn.waitFor { StandIn.server.codeSentTo(user.phone) != null }

        screen.findViewById<EditText>(R.id.smsCode).setText(StandIn.server.codeSentTo(user.phone))
        var next: Intent? = null
        // Polls until the account is made and the next screen starts.
        StandIn.waitFor { next = shadowOf(screen).nextStartedActivity; next != null }
        assertEquals(SyncFootbuddiesActivity::class.java.name, next!!.component!!.className)
        val profile = Api.create(context).getUserData("test").blockingFirst()
        assertEquals("ruicosta", profile.nickname)
        // A picture hash shows that the chosen photo was uploaded with the account.
        assertNotNull(profile.pictureHash)
    }

    @Test
    fun aSocialAccountLoggingInByEmailChangesItsNumberOnTheCodeScreen() {
        val created = StandIn.generic(context).createAccount("test", StandIn.json("fullName" to "Lia Rocha", "nickname" to "liasocial",
                "email" to "lia.social@example.com", "phone" to "+55 11 98888 0101", "socialNetwork" to "FAC", "socialKey" to "fb-lia", "position" to "M")).execute().body()!!
        // check throws with the server's message if the account was not made, so a failed setup
        // stops the test here.
        check(!created.isError) { created.message!! }
        val user = CheckVersionModel.UserBean().apply {
            email = "lia.social@example.com"; phone = "+55 11 98888 0101"; fullName = "Lia Rocha"; socialMode = "FAC"; isSocial = true; networkId = "fb-lia"
        }
        val screen = Robolectric.buildActivity(ValidateSmsCodeActivity::class.java, Intent(context, ValidateSmsCodeActivity::class.java)
                .putExtra("mode", 0).putExtra("user", user)).setup().get()
        screen.findViewById<View>(R.id.notMyNumber).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After not my number is tapped, the change fragment is the only one of its type.
        val change = screen.supportFragmentManager.fragments.filterIsInstance<ChangePhoneNumberFragment>().single().view!!
        // Typed without the country code and with spaces.
        change.findViewById<EditText>(R.id.phoneNumber).setText("11 97777 0102")
        change.findViewById<View>(R.id.changePhone).performClick()

        fun exists(phone: String) = StandIn.generic(context).checkExistUser("test", StandIn.json("phone" to phone)).execute().body()!!.exists
        // The typed 11 97777 0102 is stored as +5511977770102, and the old number +5511988880101
        // no longer belongs to any account.
        StandIn.waitFor { exists("+5511977770102") == true }
        assertEquals(false, exists("+5511988880101"))
    }
}
