/*
 * Shows a maintenance screen and, on every resume, asks the profile service whether the account
 * may leave it. The request carries the user id from DBLiteConnection and the id from
 * FirebaseInstanceIDService. It runs on the IO scheduler and delivers on the main thread. When the
 * reply has no error and maintenance is off, the activity opens SplashActivity and finishes;
 * otherwise it stays put. Subscriptions collect in a CompositeDisposable that onDestroy disposes.
 */
package com.norvovia.app.presentation.ui.maintenance

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.connection.FirebaseInstanceIDService
import com.norvovia.app.data.model.CheckAccountModel
import com.norvovia.app.data.model.CheckProfilePost
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.presentation.ui.activity.SplashActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivity
import java.net.UnknownHostException

class MaintenanceActivity : AppCompatActivity() {

    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Lazy, so ProfileService.create runs on first use in onResume, once the activity is a usable
     * context.
     */
    private val profileService by lazy { ProfileService.create(this) }


    override fun onBackPressed() {
        finishAfterTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintance)
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Re-checking on each resume means coming back from the background polls the server again.
        checkProfileStatus()
    }

    /**
     * Only UnknownHostException shows the offline toast; any other failure is dropped and the
     * screen simply stays.
     */
    private fun apiError(error: Throwable) {
        if (error is UnknownHostException) {
            val offline = Toast.makeText(this, getString(R.string.offline), Toast.LENGTH_SHORT)
            offline.show()
        }
    }

    private fun checkProfileStatus() {

        val userId = DBLiteConnection.getInstance(applicationContext).id

        val disposable = profileService.checkProfileStatus(javaClass.name, CheckProfilePost(userId, FirebaseInstanceIDService.id(this)))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

            .subscribe({
                checkProfileSuccess(it)

            }, { error -> apiError(error) })

        // Tracked so onDestroy cancels a request still in flight before it calls back into a
        // destroyed activity.
        disposables.add(disposable)
    }

    private fun checkProfileSuccess(result: CheckAccountModel) {
        // underMaintenance is compared with false, so a null value keeps the user on this screen.
        if (!result.error!! && result.underMaintenance == false) {
            startActivity<SplashActivity>()
            finishAfterTransition()
        }
    }

}
