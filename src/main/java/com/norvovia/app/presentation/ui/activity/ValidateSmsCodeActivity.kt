/*
 * Lets the user confirm an account action by typing a four-character code sent by SMS or e-mail,
 * then submits it for the current mode. onCreate restores the mode, user, phone and comeFrom
 * values from the launching intent or from saved state, then builds the progress dialog and the
 * prompt text. The verify button calls verifyTypedCode, which either edits an existing account,
 * creates a new one, or for mode 7 skips straight to token generation. After a successful request
 * it registers broadcastReceiver and calls NetworkUtils.generateConnectionToken; the receiver
 * later opens NavCentralActivity and finishes. The loginMode, user and dialog fields tie these
 * steps together, and the destroyed flag stops late callbacks from registering the receiver.
 */
package com.norvovia.app.presentation.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import android.view.View
import android.widget.Toast

import com.norvovia.app.R
import com.norvovia.app.common.broadcast.SmsBroadcastReceiver
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.utils.AnalyticsUtils
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.common.utils.ImageUtil
import com.norvovia.app.common.utils.NetworkUtils
import com.norvovia.app.data.model.CheckVersionModel
import com.norvovia.app.data.model.ConfirmationCodeResponse
import com.norvovia.app.data.model.CreateAndUpdateAccountModel
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.SendEmailCodeCreateAccountPost
import com.norvovia.app.data.model.SendEmailCodeEditAccountPost
import com.norvovia.app.data.model.SendEmailCodeLoginPost
import com.norvovia.app.data.store.remote.service.GenericService
import com.norvovia.app.data.store.remote.service.ProfileService
import com.norvovia.app.data.store.remote.tool.RetrofitBuilder
import com.norvovia.app.presentation.ui.fragment.ChangePhoneNumberFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import de.mrapp.android.dialog.ProgressDialog

import io.branch.referral.Branch
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException

import kotlinx.android.synthetic.main.activity_validate_sms_code.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ValidateSmsCodeActivity : CustomAppCompatActivity() {

	/**
	 * Built in setupInterface and shown by verifyTypedCode; it is dismissed on every failure path,
	 * in onDestroy, and by the receiver when a broadcast has no token extra. A successful request
	 * leaves it showing until this activity finishes.
	 */
	private var dialog: ProgressDialog? = null
	private var smsBroadcastReceiver: SmsBroadcastReceiver? = null
	private var retrofit: RetrofitBuilder? = null
	/**
	 * Stays -1 when the intent has no "mode" extra. 7 means login, 4, 5 and 6 mean account
	 * creation, and any other value, -1 included, takes the account-edit path in verifyTypedCode.
	 */
	private var loginMode: Int = -1
	private var user: CheckVersionModel.UserBean? = null
	/**
	 * Counts resend taps. The first tap sends an SMS and relabels the button; the second and later
	 * taps send the code by e-mail.
	 */
	private var resendSmsClick: Int = 0
	private var comeFrom : String? = null
	private var phone : String? = null
	/**
	 * The layout's original prompt, kept so the phone number can be appended again in
	 * changeCurrentPhone without stacking numbers onto the text.
	 */
	private var defaultCodeTxted = ""
	/**
	 * Holds only the e-mail request's subscription, and onDestroy disposes it. Retrofit callbacks
	 * are not tracked here, which is why the destroyed flag exists.
	 */
	private var mCompositeDisposable: CompositeDisposable? = null
	/**
	 * Set in onDestroy so Retrofit callbacks that arrive later skip registering broadcastReceiver.
	 */
	private var destroyed = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_validate_sms_code)
		mCompositeDisposable = CompositeDisposable()
		retrofit = RetrofitBuilder.getInstance(this)
		setupToolbar()
		setupListener()
		// On first launch the values come from intent extras; after recreation they come from the
		// bundle that onSaveInstanceState wrote under the same keys.
		if (savedInstanceState == null) {
			getIntentExtra()
		} else {
			loginMode = savedInstanceState.getInt("mode")
			user = savedInstanceState.getParcelable("user")

            if(savedInstanceState.containsKey("comeFrom")){
                comeFrom = savedInstanceState.getString("comeFrom")
            }
            phone = savedInstanceState.getString("phone")
            setupInterface()
            // The saved bundle holds "comeFrom" only if the launching intent had it, so this gives
            // the same visibility choice as the first launch.
            showDataInterface(savedInstanceState.containsKey("comeFrom"))
		}

		// Both a completed pin and the keyboard action go through verifyCode's click handler, so
		// the length check and picture lookup always apply.
		smsCode.setOnPinEnteredListener { verifyCode.callOnClick() }
		smsCode.setOnEditorActionListener { v, actionId, event ->
			verifyCode.callOnClick()
			return@setOnEditorActionListener true
		}
		getToolbar().setTitle(R.string.confirmCode)
		AnalyticsUtils2.sendScreenViewGA(this, SCREEN_NAME_GA)
	}

	override fun onDestroy() {
		destroyed = true
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
		if (dialog != null){
			if (dialog != null) {
				dialog!!.dismiss()
			}
		}

		dialog = null
		super.onDestroy()
		// Disposing after super still cancels a pending e-mail request, so handleSendEmailResponse
		// or handleSendEmailError cannot run once the activity is gone.
		if (mCompositeDisposable != null) {
			mCompositeDisposable!!.dispose()
		}
	}

	override fun onSaveInstanceState(outState: Bundle?) {
		val intent = intent
		outState?.putInt("mode", loginMode)
		outState?.putParcelable("user", user)
		// comeFrom is written only when the original intent carried it, because onCreate uses the
		// key's presence, not its value, to hide notMyNumber.
		if (intent.hasExtra("comeFrom") && outState != null){
			outState.putString("comeFrom",comeFrom)
		}
		outState?.putString("phone",phone)
		super.onSaveInstanceState(outState)
	}

	fun setupListener() {
		notMyNumber.setOnClickListener {
			AppConstants.hideKeyboard(this@ValidateSmsCodeActivity, smsCode)
			val fm = supportFragmentManager
			// The fragment receives the current user and mode. It is added over the whole content
			// view with a back-stack entry, so Back returns to the code screen.
			// commitAllowingStateLoss avoids an exception if state was already saved.
			val changeNumberFrag = ChangePhoneNumberFragment.newInstance(user, loginMode)
			val ft = fm.beginTransaction()
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
			ft.add(android.R.id.content, changeNumberFrag)
					.addToBackStack(null)
					.commitAllowingStateLoss()
		}
		resendSMS.setOnClickListener {
			// For example, on tap 1 the label switches to the e-mail text and an SMS is sent. On
			// tap 2 the prompt switches to the e-mail wording, an e-mail is sent, and no SMS goes
			// out.
			resendSmsClick++
			// From the second resend on, the code is sent by e-mail instead of SMS
			if(resendSmsClick==1){
				resendSMS.text = getText(R.string.send_code_by_email)
			}else if(resendSmsClick>1){
				codeTxted.text = getText(R.string.enterTheCodeEmail)
				sendEmailToValidate()
				return@setOnClickListener
			}
			sendSMSToValidade()
		}
		verifyCode.setOnClickListener {
			// Codes of any other length are ignored without feedback.
			if (smsCode.text.length == 4) {
				// A local pictureUri is handled inside verifyTypedCode. The create path converts
				// it there, and the edit path falls back to user.pictureBase64.
				if (user?.pictureUri != null) {
					verifyTypedCode(null)
				} else {
					// A remote picture is downloaded as a bitmap and base64-encoded first. If the
					// load fails, verification goes on without a picture, so a bad image never
					// blocks the code check.
					if (user?.pictureUrl != null) {
						val target = object : SimpleTarget<Bitmap>() {
							override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
								val base64Picture = ImageUtil.convert(resource)
								verifyTypedCode(base64Picture)
							}

							override fun onLoadFailed(errorDrawable: Drawable?) {
								verifyTypedCode(null)
							}
						}
						Glide.with(this@ValidateSmsCodeActivity).asBitmap().load(user?.pictureUrl).into(target)
					} else {
						verifyTypedCode(null)
					}
				}
			}
		}
	}
	private fun sendEmailToValidate(){
		val client = ProfileService.create(this)
		val observable : Observable<ConfirmationCodeResponse>
		// Modes 4, 5 and 6 use the create-account e-mail with email and phone. Mode 7 uses the
		// login e-mail with the phone only. Every other mode uses the edit-account e-mail with
		// email, phone and userID.
		if(loginMode != 4 && loginMode != 5 && loginMode != 6) {
			if (loginMode == 7) {
				observable = client.sendEmailCodeLogin(ValidateSmsCodeActivity::class.java.name,SendEmailCodeLoginPost(user!!.phone))
			} else {
				observable = client.sendEmailCodeEditAccount(ValidateSmsCodeActivity::class.java.name,SendEmailCodeEditAccountPost(user!!.email, user!!.phone, user!!.userID))
			}
		}else {
			observable = client.sendEmailCodeCreateAccount(ValidateSmsCodeActivity::class.java.name,SendEmailCodeCreateAccountPost(user!!.email, user!!.phone))
		}
		// The request runs on the io scheduler and results arrive on the main thread so the
		// handlers can show toasts.
		mCompositeDisposable?.add(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
				{ response -> handleSendEmailResponse(response) }
				,
				{ error -> handleSendEmailError(error)}
		))
	}
	private fun handleSendEmailError(error: Throwable) {
		// Only an unknown-host failure shows a message; every other error is dropped without
		// feedback.
		if (error is UnknownHostException)
			Toast.makeText(this@ValidateSmsCodeActivity, getString(R.string.offline), Toast.LENGTH_SHORT).show()
	}

	private fun handleSendEmailResponse(it: ConfirmationCodeResponse) {
		// A success toast names the address the server reports it used; an error flag shows the
		// server's message instead.
		val toast = if (!it.error) {
			Toast.makeText(this@ValidateSmsCodeActivity,String.format(getString(R.string.confirmationCodeSent),it.email),Toast.LENGTH_LONG)
		} else {
			Toast.makeText(this@ValidateSmsCodeActivity,it.message,Toast.LENGTH_SHORT )
		}
		toast.show()
	}

	private fun getIntentExtra() {
		// Each extra is read only when present, so missing keys keep their defaults: -1 for mode
		// and null for the rest.
		if (intent.hasExtra("mode")) {
			loginMode = intent.getIntExtra("mode", -1)
		}
		if (intent.hasExtra("user")) {
			user = intent.getParcelableExtra("user")
		}
        if (intent.hasExtra("comeFrom")) {
            comeFrom = intent.getStringExtra("comeFrom")
        }
        if (intent.hasExtra("phone")) {
            phone = intent.getStringExtra("phone")
        }

        // The dialog must exist before verifyTypedCode calls dialog?.show(), or no progress is
        // shown while the code is validated.
        setupInterface()
        showDataInterface(intent.hasExtra("comeFrom"))
	}

    private fun setupInterface() {
        val dialogBuilder = ProgressDialog.Builder(this)
        dialogBuilder.setMessage(R.string.validatingCode)
        dialogBuilder.setProgressBarPosition(ProgressDialog.ProgressBarPosition.LEFT)
        dialog = dialogBuilder.create()
    }

    private fun showDataInterface(hasComeFrom: Boolean) {
        // Whatever prompt codeTxted shows now is kept as the base, and the user's phone is
        // appended after a space.
        defaultCodeTxted  = codeTxted.text.toString()
        codeTxted.text = defaultCodeTxted + " " + user?.phone
        // Modes 5, 0 and 3 offer "not my number", with the resend link aligned to the end; other
        // modes hide it. Any comeFrom value overrides this and hides it too.
        if(loginMode == 5 || loginMode == 0 || loginMode == 3) {
            notMyNumber.visibility = View.VISIBLE
            resendSMS.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }else {
            notMyNumber.visibility = View.GONE
            resendSMS.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        }
        if (hasComeFrom){
            notMyNumber.visibility = View.GONE
            resendSMS.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        }
        Log.d("NORVOVIA_LOG", "getIntentExtra: " + (user?.gender))
	}

	private fun sendSMSToValidade() {
		if (NetworkUtils.isNetworkAvailable(this)){
			// Built from the RetrofitBuilder obtained in onCreate, or from the one replaced by
			// broadcastReceiver.
			val createVersionOneAccount: GenericService? = retrofit?.retrofit?.create(GenericService::class.java)

			val jsonBody = HashMap<String, Any>()
            // The body carries only the phone, serialized as a one-key JSON object.
            jsonBody["phone"] = user!!.phone

			val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(jsonBody).toString())

			val call : Call<GenericResponse>
			// Mode 7 uses the login SMS endpoint; every other mode uses the confirmation endpoint.
			call = if(loginMode == 7) {
				createVersionOneAccount!!.sendSMSLogin(ValidateSmsCodeActivity::class.java.name,body)
			}else {
				createVersionOneAccount!!.sendSMSConfirmation(ValidateSmsCodeActivity::class.java.name,body)
			}
			call.enqueue(object : Callback<GenericResponse> {
				override fun onResponse(call: Call<GenericResponse>, response: Response<GenericResponse>) {
					// An HTTP success can still fail. A null body shows the generic error, and a
					// body with its error flag set shows the server's message.
					if (response.isSuccessful) {
						try {
                            val response = response.body()
							(if(response!=null && !response.error){
                                Toast.makeText(this@ValidateSmsCodeActivity, R.string.resendCode, Toast.LENGTH_SHORT)
                            }else{
                                Toast.makeText(this@ValidateSmsCodeActivity,
                                        if (response != null) response.message else getString(R.string.somenthingWentWrong),
                                        Toast.LENGTH_LONG)
                            }).show()
						} catch (e: Exception) {
							e.printStackTrace()
						}

					}else
                        if(response.message().equals("Unauthorized",true)) {
                            NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN,
                                    getString(R.string.tokenInvalid), null, this@ValidateSmsCodeActivity)
                        }
				}

				override fun onFailure(call: Call<GenericResponse>, t: Throwable) {
					Log.d("onFailure", t.toString())
				}
			})
		}else{
			// When offline, no request is made and the offline error is shown at once.
			NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
		}
	}

	private fun verifyTypedCode(picturePath: String?) {
		if (NetworkUtils.isNetworkAvailable(this)){
			// Shown before the mode branch. Each failure path below dismisses it, while success
			// leaves it up until broadcastReceiver finishes the activity.
			dialog?.show()
			// Any mode outside 4 to 7, -1 included, updates an existing account here. Mode 7 only
			// requests a token, and modes 4 to 6 create an account.
			if (loginMode != 4
					&& loginMode != 5
					&& loginMode != 6
					&& loginMode != 7){
				val createVersionOneAccount: GenericService? = retrofit?.retrofit?.create(GenericService::class.java)
				val jsonBody = HashMap<String, Any>()
				jsonBody["userId"] = user!!.userID
				jsonBody["fullName"] = user!!.fullName
				jsonBody["nickname"] = user!!.nickname
				jsonBody["email"] = user!!.email
				jsonBody["position"] = user!!.position
				// The Glide-encoded picture wins; otherwise the user's existing base64 picture is
				// sent.
				jsonBody["pictureBase64"] = picturePath ?: user!!.pictureBase64
				jsonBody["phone"] = user!!.phone
				// socialNetwork is included only when the user has a social mode, while
				// socialToken and socialKey are always sent.
				if (user!!.socialMode != null) {
					jsonBody["socialNetwork"] = user!!.socialMode
				}
				jsonBody["gender"] = user!!.gender
				jsonBody["socialToken"] = user!!.networkToken
				jsonBody["socialKey"] = user!!.networkId
				jsonBody["smsCode"] = smsCode.text.toString()
				// Uses the selected nationality's ID, falling back to "BRA" when none is chosen.
				if (user?.selectedNationality != null){
					jsonBody["nationalityID"] = user!!.selectedNationality!!.nationalityID!!
				}else{
					jsonBody["nationalityID"] = "BRA"
				}

				val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(jsonBody).toString())

				createVersionOneAccount?.editVersionOneAccount(ValidateSmsCodeActivity::class.java.name,body)?.enqueue(object : Callback<CreateAndUpdateAccountModel> {
					override fun onResponse(call: Call<CreateAndUpdateAccountModel>, response: Response<CreateAndUpdateAccountModel>) {
						if (response.isSuccessful) {
							try {
								val responseObj = response.body()
								// A body with its error flag set shows the server message, hides
								// the dialog and stops before any token request.
								if (responseObj!!.isError) {
									Toast.makeText(this@ValidateSmsCodeActivity, responseObj.message, Toast.LENGTH_SHORT).show()
									if (dialog != null)
										dialog?.dismiss()
									return
								}

								Toast.makeText(this@ValidateSmsCodeActivity, resources.getString(R.string.accountUpdated) + " " + AppConstants.getFirstName(user?.fullName) + "!", Toast.LENGTH_LONG).show()
								var loginType = loginMode
								if (loginMode == 6) {
									if (user?.socialMode != null) {
										// Social network logins are reported by network type
										when (user?.socialMode) {
											"FAC" -> loginType = 1
											"GOO" -> loginType = 2
											else -> loginType = -1
										}
									} else {
										loginType = loginMode
									}
								} else {
									loginType = loginMode
								}
								AnalyticsUtils.signUp(this@ValidateSmsCodeActivity, this@ValidateSmsCodeActivity, loginType, "no")
								AnalyticsUtils2.createProfileStep4(this@ValidateSmsCodeActivity, this@ValidateSmsCodeActivity, "norvovia_user")
								// The receiver is registered before the token request so its
								// broadcast is not missed. The token request itself runs even when
								// the activity is already destroyed.
								if (!destroyed)
									LocalBroadcastManager.getInstance(this@ValidateSmsCodeActivity).registerReceiver(broadcastReceiver, IntentFilter("tokenBroadcastListener"))
								// The token is requested with the user's email, the typed code and
								// the social credentials.
								NetworkUtils.generateConnectionToken(this@ValidateSmsCodeActivity, user?.email, smsCode.text.toString(), user?.socialMode, user?.networkId, user?.networkToken)
							} catch (e: Exception) {
								// Any exception here, such as a null body hitting the non-null
								// assertion, only hides the dialog.
								e.printStackTrace()
								if (dialog != null)
									dialog?.dismiss()
							}
						}else
							if(response.message().equals("Unauthorized",true)) {
								NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN,
										getString(R.string.tokenInvalid), null, this@ValidateSmsCodeActivity)
								if (dialog != null)
									dialog?.dismiss()
						} else {
							Toast.makeText(this@ValidateSmsCodeActivity, R.string.somenthingWentWrong, Toast.LENGTH_SHORT).show()
							dialog?.dismiss()
						}
					}

					override fun onFailure(call: Call<CreateAndUpdateAccountModel>, t: Throwable) {
						if (dialog != null)
							dialog?.dismiss()

						Log.d("onFailure", t.toString())
					}
				})

			}else if(loginMode == 7){
				// Login sends no account request. It registers the receiver and asks for a token
				// with the e-mail network code "EML" and empty social credentials.
				LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, IntentFilter("tokenBroadcastListener"))
				NetworkUtils.generateConnectionToken(this, user?.email, smsCode.text.toString(), "EML", "", "")
			}else {
				val createVersionOneAccount: GenericService? = retrofit?.retrofit?.create(GenericService::class.java)

				// Values may be null here, unlike the edit branch's map, so missing profile fields
				// are passed on as they are.
				val jsonBody = HashMap<String, Any?>()
				jsonBody["fullName"] = user!!.fullName
				jsonBody["nickname"] = user!!.nickname
				jsonBody["email"] = user!!.email
				jsonBody["position"] = user!!.position

				try {
					// Without a Glide result, a local picture Uri is converted here. Any
					// conversion error is caught, so the account is created without a picture
					// instead of failing.
					if (picturePath == null) {
						if (user?.pictureUri != null)
							jsonBody["pictureBase64"] = ImageUtil.convert(ImageUtil.uriToBitmap(this, user?.pictureUri))
					} else {
						jsonBody["pictureBase64"] = picturePath
					}
				} catch (e: Exception) {
					e.printStackTrace()
				}

				jsonBody["phone"] = user!!.phone
				if (user?.socialMode != null) {
					jsonBody["socialNetwork"] = user!!.socialMode
				}
				jsonBody["socialToken"] = user!!.networkToken
				jsonBody["socialKey"] = user!!.networkId
				jsonBody["smsCode"] = smsCode.text.toString()
				jsonBody["gender"] = user!!.gender

				// The self-assessed scores and evaluation level go only into account creation, not
				// into the edit request.
				jsonBody["attack"] = user!!.atkScore
				jsonBody["defense"] = user!!.defScore
				jsonBody["skill"] = user!!.sklScore
				jsonBody["strength"] = user!!.strScore
				jsonBody["level"] = user!!.selfEvaluation
				if (user?.selectedNationality != null){
					jsonBody["nationalityID"] = user!!.selectedNationality!!.nationalityID!!
				}else{
					jsonBody["nationalityID"] = "BRA"
				}

				val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(jsonBody).toString())

				createVersionOneAccount?.createAccount(ValidateSmsCodeActivity::class.java.name,body)?.enqueue(object : Callback<CreateAndUpdateAccountModel> {
					override fun onResponse(call: Call<CreateAndUpdateAccountModel>, response: Response<CreateAndUpdateAccountModel>) {
						if (response.isSuccessful) {
							try {
								val responseObj = response.body()
								if (responseObj!!.isError) {
									Toast.makeText(this@ValidateSmsCodeActivity, responseObj.message, Toast.LENGTH_SHORT).show()
									if (dialog != null)
										dialog?.dismiss()
									return
								}

								Toast.makeText(this@ValidateSmsCodeActivity, resources.getString(R.string.accountCreated) + " " + AppConstants.getFirstName(user?.fullName) + "!", Toast.LENGTH_LONG).show()

								// The sign-up type sent to analytics comes from the mode, except
								// that mode 6 with a social mode maps "FAC" to 1, "GOO" to 2 and
								// any other value to -1. For example, mode 6 with "GOO" reports 2,
								// and mode 4 reports 4.
								var loginType = loginMode
								if (loginMode == 6) {
									if (user?.socialMode != null) {
										// Social network logins are reported by network type
										when (user?.socialMode) {
											"FAC" -> loginType = 1
											"GOO" -> loginType = 2
											else -> loginType = -1
										}
									} else {
										loginType = loginMode
									}
								} else {
									loginType = loginMode
								}

								// A new account is tagged "new_user" with sign-up flag "yes"; the
								// edit path uses "norvovia_user" and "no".
								AnalyticsUtils2.createProfileStep4(this@ValidateSmsCodeActivity, this@ValidateSmsCodeActivity, "new_user")
								AnalyticsUtils.signUp(this@ValidateSmsCodeActivity, this@ValidateSmsCodeActivity, loginType, "yes")
								if (!destroyed)
									LocalBroadcastManager.getInstance(this@ValidateSmsCodeActivity).registerReceiver(broadcastReceiver, IntentFilter("tokenBroadcastListener"))
								NetworkUtils.generateConnectionToken(this@ValidateSmsCodeActivity, user?.email, smsCode.text.toString(), user?.socialMode, user?.networkId, user?.networkToken)

							} catch (e: Exception) {
								e.printStackTrace()
								if (dialog != null)
									dialog?.dismiss()
							}
						}else
							if(response.message().equals("Unauthorized", true)) {
								NetworkUtils.showConnectionError(NetworkUtils.TYPE_INVALID_TOKEN,
										getString(R.string.tokenInvalid), null, this@ValidateSmsCodeActivity)
								if (dialog != null)
									dialog?.dismiss()
							} else {
								Toast.makeText(this@ValidateSmsCodeActivity, R.string.somenthingWentWrong, Toast.LENGTH_SHORT).show()
								dialog?.dismiss()
							}
					}

					override fun onFailure(call: Call<CreateAndUpdateAccountModel>, t: Throwable) {
						if (dialog != null)
							dialog?.dismiss()

						Log.d("onFailure", t.toString())
					}
				})
			}
		}else {
			NetworkUtils.showConnectionError(NetworkUtils.TYPE_OFFLINE, getString(R.string.offline), null, this)
		}
	}

	/**
	 * Read in onCreate for the screen-view event. It is initialized when the activity is
	 * constructed, so it is set by then.
	 */
	private val SCREEN_NAME_GA = "screen_sms_validate"

	/**
	 * Receives the "tokenBroadcastListener" action. verifyTypedCode registers it only after a
	 * successful account request or in login mode.
	 */
	private val broadcastReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			// A token extra means success. It refreshes the Retrofit builder, sets the Branch
			// identity from AppConstants.connectionId, which must be non-null here, and reports
			// the user to analytics. It then unregisters itself and opens NavCentralActivity with
			// CLEAR_TOP, adding "register" unless in login mode, and finishes.
			if (intent.hasExtra("tokenBroadcastExtra")) {
				retrofit =  RetrofitBuilder.getInstance(this@ValidateSmsCodeActivity)
				Branch.getInstance().setIdentity(AppConstants.connectionId!!)
				AnalyticsUtils.identifyUser(this@ValidateSmsCodeActivity, this@ValidateSmsCodeActivity,
						AppConstants.email, AppConstants.fullname, AppConstants.nickname, AppConstants.phoneNumber,
						AppConstants.level, "")
				if (loginMode == 7)
					Toast.makeText(this@ValidateSmsCodeActivity, resources.getString(R.string.welcomeBack) + " " + AppConstants.getFirstName(user?.fullName) + "!", Toast.LENGTH_LONG).show()
				LocalBroadcastManager.getInstance(this@ValidateSmsCodeActivity).unregisterReceiver(this)

				val navMain = Intent(this@ValidateSmsCodeActivity, NavCentralActivity::class.java)
				navMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				if (loginMode != 7) {
					navMain.putExtra("register", "register")
				}
				navMain.putExtra("anonymous", false)

				startActivity(navMain)
				finish()
			} else {
				// Without the token extra, it only hides the dialog so the user can retry; the
				// receiver stays registered.
				if (dialog != null)
					dialog?.dismiss()
			}
		}
	}


	/**
	 * Called with a replacement number. It updates the user's phone, rebuilds the prompt from the
	 * saved base text and resends the SMS, leaving resendSmsClick unchanged.
	 */
	fun changeCurrentPhone(newPhone : String){
        user?.phone = newPhone
        codeTxted.text = defaultCodeTxted + " " + user?.phone
        sendSMSToValidade()
	}

}
