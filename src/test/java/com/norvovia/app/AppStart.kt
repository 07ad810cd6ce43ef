package com.norvovia.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.norvovia.app.common.constant.ServerSetting
import com.norvovia.app.data.store.remote.StandIn
import com.norvovia.server.StandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start (README, Start): the stand-in server, then the app as Android starts it: MainApplication, the
 * manifest's content providers, the launcher activity through its lifecycle, and each activity it starts in turn.
 * Prints each activity that comes up and saves the last screen to target/start.png. Runs only when named: -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val server = StandInServer.start(0)
        System.setProperty(ServerSetting.PROPERTY, server.address())
        println("Stand-in server: ${server.address()}")
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        // Android makes the manifest's content providers as the app starts (the Facebook SDK starts in one).
        StandIn.startProviders(app)
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
                    .setup().get()
            println("Activity: ${activity.javaClass.name}")
            intent = nextStarted()
        }
        val view = activity!!.window.decorView
        val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(picture))
        File("target/start.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Last screen: target/start.png")
    }

    /** Runs the main looper (and its clock) until an activity is started, for fifteen seconds at most. */
    private fun nextStarted(): android.content.Intent? {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }
}
