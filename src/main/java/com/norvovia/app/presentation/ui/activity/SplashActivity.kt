package com.norvovia.app.presentation.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.Snackbar
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.transition.TransitionManager
import android.util.Log
import android.widget.TextView
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.connection.FirebaseInstanceIDService
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.extension.getSharedPreferences
import com.norvovia.app.common.ui.widgets.CustomDialog
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.CheckAccountModel
import com.norvovia.app.data.model.CheckProfilePost
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.data.store.remote.tool.BasicValidTokenAuthInterceptor
import com.norvovia.app.presentation.ui.forceupdate.ForceUpdateActivity
import com.norvovia.app.presentation.ui.maintenance.MaintenanceActivity
import com.norvovia.app.presentation.ui.matchdetail.MatchDetailActivity
import com.norvovia.app.presentation.ui.register.view.EditProfileActivity
import com.norvovia.app.presentation.ui.register.view.TermsActivity

import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class SplashActivity : AppCompatActivity() {

    lateinit var dbl: DBLiteConnection

    /**
     * cria uma variavel para limitar o "criar" a splash a ser
     * executado apenas uma vez. Devido ao onResume, na volta
     * do app , resumindo a tela splash e criando novamente
     */
    private var splashAlreadyCreated = false
    /**
     * cria uma variavel para obter o estado se existe um link
     * ou nao. Isto determinaa qual fluxo o app ira tomar.
     */
    private var comeFromLink = false
    //link referral com ID do elemento
    private var linkReferral = ""
    //url completa para o token
    private var completeLink = ""
    //grupo Nome, foto e id, para serem passados no link referral
    private var groupName = ""
    private var groupPic = ""
    private var groupId = ""
    private var linkType = 0
    private val TYPE_MATCH = 1
    private val TYPE_GROUP = 2
    private val TYPE_ESTABLISHMENT = 3

    private val SCREEN_NAME_GA = "screen_opening_matchnumber"

    //indica se o usuario deve ver a intro ou nao
    private var shouldOpenIntroApp = false

    //indica se o usuario deve ver a tela de avaliação ou nao
    private var shouldOpenAvaliationPopUp = false

    private val disposables = CompositeDisposable()

    private val profileService by lazy {
        ProfileService.Factory.create(this)
    }

    private var snackbar: Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.DetailStyle)
        setContentView(R.layout.activity_splash)

        // Layout changes under the root view after this call are animated.
        TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.root))

        dbl = DBLiteConnection.getInstance(applicationContext)

        AnalyticsUtils2.sendScreenViewGA(this,SCREEN_NAME_GA)
        val versionName = findViewById<TextView>(R.id.versionName)
        val versionCode = packageManager?.getPackageInfo(packageName, 0)?.versionName
        versionName.text = versionCode

        // These shared flags are reset on each splash creation, so dialogs or SMS errors from a
        // previous session do not carry over.
        AppConstants.invalidCodeDialogAlreadyOpened = false
        AppConstants.resetSmsCodeInvalid()
    }

    override fun onStart() {
        super.onStart()
        // This is computed on every start and before the Branch callback, so continueProcessing
        // sees the current token state.
        shouldOpenIntroApp = !AppConstants.checkIfHasTokenRegistered(this)

        if (!splashAlreadyCreated) checkBranchDeepLinkAvailable()
    }

    override fun onDestroy() {
        // In-flight profile checks are dropped before the activity is torn down, so their
        // callbacks never reach a destroyed screen.
        disposables.dispose()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        /**
         * Atraves do valor atual da variavel "comeFromLink",
         *  se for verdadeiro indica que o usuario deve ir para
         *  o link usado:
         */
        when {
            // The first resume finds this flag false and does nothing, because onStart has already
            // started the Branch check. The flag is set in continueProcessing and cleared by
            // onNewIntent, so only a
            // later resume, such as a return from a deep-link screen that left the splash alive,
            // routes again here.
            splashAlreadyCreated -> when {
                comeFromLink -> {
                    // This is cleared before routing, so the deep link is opened once and the next
                    // resume takes the normal token path.
                    comeFromLink = false
                    continueProcessing()
                }
                else -> checkTokenAndProceed()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        // The intent is replaced so that the Branch session started in the next onStart reads the
        // new link data instead of the one from the first launch.
        this.intent = intent
        splashAlreadyCreated = false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Routing runs again after the default back handling only while the splash stays open,
        // using the same token-type split as checkTokenAndProceed.
        if (isFinishing) return
        if (AppConstants.connectionTokenType != "TKN")
            checkProfileStatus()
        else
            continueProcessing()
    }

    private fun checkBranchDeepLinkAvailable() {
        Branch.getInstance().initSession(object : Branch.BranchReferralInitListener {
            override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) {
                if (error == null) {
                    // has() is checked first because getBoolean throws when the key is absent.
                    if (referringParams != null && referringParams.has("+clicked_branch_link") && referringParams.getBoolean("+clicked_branch_link")) {
                        Log.e("BRANCH", "DEEPLINK: " + referringParams.toString())

                        //verifica se o link possui complemento
                        if (referringParams.has("~referring_link")) {
                            completeLink = referringParams.getString("~referring_link")
                        }

                        //verifica se veio do deeplink do Match
                        if (referringParams.has("matchID")) {
                            comeFromLink = true
                            linkReferral = referringParams.getString("matchID")
                            linkType = TYPE_MATCH
                        }
                        //verifica se veio do deeplink de Grupo
                        else if (referringParams.has("groupID")) {
                            comeFromLink = true
                            // referralCode, $og_title and groupID are read with getString, which
                            // throws if they are missing. Only pictureHash is optional.
                            linkReferral = referringParams.getString("referralCode")
                            groupName = referringParams.getString("\$og_title")

                            if (referringParams.has("pictureHash")) {
                                groupPic = referringParams.getString("pictureHash")
                            }

                            groupId = referringParams.getString("groupID")

                            linkType = TYPE_GROUP
                        }
                        //verifica se veio do deeplink de Estabelecimento
                        else if (referringParams.has("establishmentID")) {
                            comeFromLink = true
                            linkReferral = referringParams.getString("establishmentID")

                            linkType = TYPE_ESTABLISHMENT
                        }
                    }
                } else {
                    Log.e("BRANCH", "NOT DEEPLINK: " + error.message)
                }

                // Routing runs whether or not Branch failed, so a Branch error only loses the link
                // data.
                checkTokenAndProceed()
            }
        }, this.intent.data, this)
    }

    private fun checkTokenAndProceed() {
        /**
         *  caso o usuario tenha internet, se segue com a conexao
         *  ao processo de backend
         * */
        if (NetworkUtils.isNetworkAvailable(this)) {

            //  remove o componente de mensagem do snackbar:
            snackbar?.dismiss()

            /**
             * Verifica se ja existe um token pre salvo
             * caso positivo, verifica, junto ao backend
             * se esse token é valido ou nao e está atualizado
             * */
            if (AppConstants.checkIfHasTokenRegistered(this)) {
                // Token renewal runs on a worker thread. The result is read back on the UI thread,
                // because the next steps start activities and touch views.
                Thread {
                    BasicValidTokenAuthInterceptor(this).generateNewToken()
                    runOnUiThread {
                        // connectionTokenType is read after generateNewToken returns, so the
                        // branch follows the renewed token.
                        if (AppConstants.connectionTokenType != "TKN") {
                            checkProfileStatus()
                        } else {
                            continueProcessing()
                        }
                    }
                }.start()
            } else {

                /**
                 * inclui um BroadcastReciever para ouvir o
                 * retorno da geração do token para liberar
                 * o acesso e entao seguir com o fluxo
                 * */
                LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
                LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                        IntentFilter("tokenBroadcastListener"))

                //comando que deve obter o token de conexao
                NetworkUtils.generateConnectionToken(this, "", "", "TKN", "", "")
            }
        } else {
            /**
             * caso o usuario nao tenha internet
             * ser aiste a um alerta em snackBar
             * */
            snackbar = Snackbar.make(findViewById<TextView>(R.id.versionName), R.string.offline, Snackbar.LENGTH_INDEFINITE)
            // The retry action repeats the whole network check, and the snackbar is dismissed on
            // the next successful attempt.
            snackbar?.setAction(R.string.retry) { checkTokenAndProceed() }
            snackbar?.show()
        }
    }

    private fun checkProfileStatus() {
        disposables.add(
                profileService.checkProfileStatus(SplashActivity::class.java.name, CheckProfilePost(dbl.id))
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe({ checkProfileSuccess(it) }, { apiError(it) }))
    }

    private fun checkProfileSuccess(result: CheckAccountModel) {
        when {
            // A null error throws here. The maintenance and token-type checks run only when error
            // is false, and forceUpdate is read only when error is true.
            !result.error!! -> {
                when {
                    (result.underMaintenance == true) -> {
                        startActivity<MaintenanceActivity>()
                        finishAfterTransition()
                    }
                    // With a "TKN" connection token the profile fields are ignored and the flow
                    // goes straight to routing.
                    AppConstants.connectionTokenType != "TKN" -> {
                        if (result.needTokenRefresh == true)
                            FirebaseInstanceIDService.generateAndSaveNewPushToken(this)

                        // These are force-unwrapped, so the response must carry both fields
                        // whenever error is false and the token type is not "TKN".
                        val lastTermAccepted = result.lastTermAccepted!!
                        val profileCompleted = result.profileCompleted!!

                        if (result.showAvaliationPopUp != null)
                            shouldOpenAvaliationPopUp = result.showAvaliationPopUp!!

                        //defines the default tab
                        if (result.preferredTab == 2) {
                            getSharedPreferences(this).edit()
                                    .putInt("APPITO_SHARED_PREFERENCES_PREFERED_TAB", 2).apply()
                        } else {
                            getSharedPreferences(this).edit()
                                    .putInt("APPITO_SHARED_PREFERENCES_PREFERED_TAB", 1).apply()
                        }


                        when {
                            !profileCompleted -> CustomDialog.Builder(this).withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                                    .withTitle(R.string.editAccountDialogTitle)
                                    .withMessage(R.string.editAccountDialogMessage)
                                    .withPositionButton(R.string.editAccountDialogButton, R.color.colorPrimary, object : CustomDialog.OnPositiveClickListener {
                                        override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                                            // With terms already accepted, the editor opens in
                                            // profile mode with "id" false. Otherwise "id" true is
                                            // passed alone.
                                            if (lastTermAccepted)
                                                startActivity<EditProfileActivity>("com.norvovia.app.Utils.PROFILE" to true, "id" to false)
                                            else
                                                startActivity<EditProfileActivity>("id" to true)
                                        }
                                    }).show()
                            lastTermAccepted -> continueProcessing()
                            else -> CustomDialog.Builder(this).withStyle(CustomDialog.DialogStyle.INFORMATIVE)
                                    .withTitle(R.string.termsDialogTitle)
                                    .withMessage(R.string.termsDialogMessage)
                                    .withPositionButton(R.string.termsDialogButton, R.color.colorPrimary, object : CustomDialog.OnPositiveClickListener {
                                        override fun onPositiveClicked(dialog: CustomDialog, inputText: String) {
                                            startActivity<TermsActivity>("id" to true)
                                        }
                                    }).show()
                        }
                    }
                    else ->continueProcessing()
                }
            }
            (result.forceUpdate == true) -> {
                startActivity<ForceUpdateActivity>()
                finishAfterTransition()
            }
            else -> continueProcessing()
        }
    }

    /**
     * Metodo implementado para fazer a tomada de decisões
     * sobre qual o proximo passo do usuario:
     * sendo eles:
     * 1 - usuario estar logado (Nav. Centra)
     * 2 - usuario sem token registrado (Intro App)
     * 3 - usuario nao estar logado (Login)
     * 4 - usuario possui link
     * para ser usado, como um DeepLink.
     * 5 - dados de notificacao para o usuario.
     */
    private fun continueProcessing() {
        // Marks that routing has happened at least once, and onResume uses this to decide whether
        // to route again.
        splashAlreadyCreated = true

        //intenção que será usada para abrir o ativity de conteudo dinamico
        val i: Intent
        //caso o usuarios tenha acessado via link
        if (comeFromLink) {
            //caso o link seja concretizado com ID
            if (linkReferral.isNotEmpty()) {

                /**
                 * criando o intent com dados do "linkReferral",
                 * direcionando dados do link gerado, para ser entregue
                 * para a activity correspondente.
                 * */
                when (linkType) {
                    TYPE_ESTABLISHMENT -> {
                        i = Intent(this@SplashActivity, DetailEstablishmentActivity::class.java)
                        i.putExtra("com.norvovia.app.Utils.EASYQUADRAS_ID", linkReferral)
                        i.putExtra("comeFrom", "com.norvovia.app.AppConstants.COME_FROM_DEEPLINK")
                    }
                    TYPE_MATCH -> {
                        i = MatchDetailActivity.provideMatchIntent(this, linkReferral)
                    }
                    else -> {
                        i = Intent(this@SplashActivity, DeepLinkViewActivity::class.java)
                        i.putExtra("comeFrom", shouldOpenIntroApp)
                        i.putExtra("id", linkReferral)
                        i.putExtra("referral", completeLink)
                        i.putExtra("referralCode", linkType)
                        i.putExtra("com.norvovia.app.AppConstants.REFERRAL_GROUP_NAME", groupName)
                        i.putExtra("com.norvovia.app.AppConstants.REFERRAL_GROUP_PIC", groupPic)
                        i.putExtra("com.norvovia.app.AppConstants.REFERRAL_GROUP_ID", groupId)
                    }
                }

                //aciona a intencao acima criada:
                startActivity(i)
                // If linkReferral is empty, the flag stays set and routing falls through to the
                // intro, home or login choice below.
                return
            }
        }

        //verifica se o usuario deve ver a intro do app ou nao
        val startActivity: Intent = when {
            // The intro takes precedence over a logged-in user, since it depends only on whether a
            // token is registered.
            shouldOpenIntroApp ->
                // caso nao tenha token registrado,
                // leva o usuario para a intro do app
                AnkoInternals.createIntent(this, IntroAppActivity::class.java, arrayOf())

            AppConstants.hasUserLogged(this) ->
                // caso o usuario tenha uma conta logada,
                // essa conta é direcionada para o navcentral:
                if (this.intent.hasExtra("notifyData")) {
                    if (this.intent.hasExtra("jsonData")) {
                        Log.i("NOTIFICATION", this.intent.getStringExtra("notifyType"))
                        AnkoInternals.createIntent(this, NavCentralActivity::class.java,
                                arrayOf(
                                        "notifyData" to this.intent.getStringExtra("notifyData"),
                                        "notifyType" to this.intent.getStringExtra("notifyType"),
                                        "jsonData" to this.intent.getStringExtra("jsonData"),
                                        "rateApp" to shouldOpenAvaliationPopUp)
                        )
                    } else {
                        AnkoInternals.createIntent(this, NavCentralActivity::class.java,
                                arrayOf(
                                        "notifyData" to this.intent.getStringExtra("notifyData"),
                                        "notifyType" to this.intent.getStringExtra("notifyType"),
                                        "rateApp" to shouldOpenAvaliationPopUp
                                )
                        )
                    }
                } else {
                    AnkoInternals.createIntent(this, NavCentralActivity::class.java,
                            arrayOf(
                                    "rateApp" to shouldOpenAvaliationPopUp
                            )
                    )
                }
            else ->
                // caso nao existam dados,
                // o usuario é enviado
                // para a tela de login
                AnkoInternals.createIntent(this, LoginActivity::class.java, arrayOf())
        }

        //starta a Activity correspondente:
        startActivity(startActivity)
        // The splash is finished here, so back from the next screen does not return to it.
        finishAfterTransition()
    }

    private fun apiError(error: Throwable) {
        // Only an unknown host is treated as being offline and shows a toast. Any error routes
        // with whatever state is already known.
        if (error is UnknownHostException) {
            Toast.makeText(this, getString(R.string.offline), Toast.LENGTH_SHORT).show()
        }
        continueProcessing()
    }

    /**
     * criando um BroadcasReceiver para reconhecer o broadcast do token de conexao e seguir com o fluxo
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            if (intent.hasExtra("tokenBroadcastExtra")) {

                //cancel o broadcasteListener
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this)

                //realiza chamada a checagem de token:
                checkTokenAndProceed()
            }
        }
    }


}
