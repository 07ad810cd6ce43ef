/*
 * Lets the user rate either a match's organizer or the place where the match was played, using a
 * star bar, and chooses between the two with a mode string taken from the intent or the saved
 * state. At start the match ID and mode are read, the stars are tinted and that mode's details
 * loader runs; network results come back on the main thread and fill a card. Moving the stars
 * above zero enables the footer, whose click sends the ranking through RankingService. A
 * successful ranking opens RankPlayersActivity for the same match and closes this screen, and all
 * requests share one CompositeDisposable that is disposed in onDestroy.
 */
package com.norvovia.app.presentation.ui.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Toast
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.ui.components.CustomAppCompatActivity
import com.norvovia.app.common.ui.widgets.EstablishmentCardWidget
import com.norvovia.app.common.utils.AnalyticsUtils2
import com.norvovia.app.data.model.GenericResponse
import com.norvovia.app.data.model.OrganizerRanking
import com.norvovia.app.data.model.OrganizerToRankingModel
import com.norvovia.app.data.model.PlaceRanking
import com.norvovia.app.data.model.PlaceToRankingModel
import com.norvovia.app.data.store.remote.service.RankingService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_rank_place_and_organizer.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.startActivity
import java.net.UnknownHostException

class  RankOrganizerAndPlaceActivity:CustomAppCompatActivity(){

    /**
     * Screen name sent to analytics once at the end of every onCreate.
     */
    private val SCREEN_NAME_GA: String = "screen_ranking_open"

    /**
     * Last place response from getPlaceToRanking; its id is the place id sent in PlaceRanking.
     */
    private var establishment: PlaceToRankingModel?=null

    /**
     * Match being ranked: read from the intent extra, replaced by the saved value on restore, and
     * passed on to RankPlayersActivity.
     */
    private var matchID: String?=null

    /**
     * Assigned only in organizerDetailsSuccess; its id is the organizer id sent in
     * OrganizerRanking.
     */
    private var organizer: OrganizerToRankingModel? = null

    private val disposables = CompositeDisposable()

    /**
     * Built lazily, so the service is created with this activity as its argument on the first
     * request.
     */
    private val rankingService by lazy {
        RankingService.create(this)
    }

    /**
     * Only the exact ORGANIZER string selects the organizer flow; every other value, including
     * this empty default when the intent has no mode extra, runs the place flow.
     */
    private var screenMode:String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank_place_and_organizer)
        setupToolbar()
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_close_black)
        toolbar.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
        appitoLogo.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)

        setupIntentExtras()

        // On recreation the saved match ID and mode replace whatever setupIntentExtras read, and
        // the screen is filled again with those values.
        if (savedInstanceState != null) {

            matchID = savedInstanceState.getString("com.norvovia.app.Utils.MATCH_ID")
            screenMode = savedInstanceState.getString(AppConstants.RANKING_MODE)

            fillScreenAndGetDetails()
            setupListeners()

        } else {
            setupListeners()
        }

        AnalyticsUtils2.sendScreenViewGA(this,SCREEN_NAME_GA)
    }

    /**
     * Disposing cancels pending requests, so their callbacks cannot touch this activity's views
     * after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    /**
     * The keys match the intent extras, so onCreate restores the same two values it reads from the
     * intent.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)

        outState?.putString("com.norvovia.app.Utils.MATCH_ID", matchID)
        outState?.putString(AppConstants.RANKING_MODE, screenMode)

    }

    /**
     * Reads the extras and then loads the screen, so onCreate must call this after setContentView,
     * because fillScreenAndGetDetails uses the stars view.
     */
    fun setupIntentExtras(){
        //handling intent extras
        if (intent.hasExtra("com.norvovia.app.Utils.MATCH_ID")) {

            matchID = intent.getStringExtra("com.norvovia.app.Utils.MATCH_ID")
        }

        if (intent.hasExtra(AppConstants.RANKING_MODE)) {

            screenMode = intent.getStringExtra(AppConstants.RANKING_MODE)
        }

        fillScreenAndGetDetails()
    }

    fun setupListeners(){

        // Labels cover whole and half steps in pairs: for example 1.5 and 2.0 both show
        // rankNotBad, and 0 shows the prompt to rate.
        stars.setOnRatingChangeListener { ratingBar, rating ->

            if(rating == 0f){
                labelStars.text = getString(R.string.giveYourRating)
            }else if(rating >= 0.5f && rating <= 1.0f){
                labelStars.text = getString(R.string.rankBad).toUpperCase()
            }else if(rating >= 1.5f && rating <= 2.0f){
                labelStars.text = getString(R.string.rankNotBad).toUpperCase()
            }else if(rating >= 2.5f && rating <= 3.0f){
                labelStars.text = getString(R.string.rankGood).toUpperCase()
            }else if(rating >= 3.5f && rating <= 4.0f){
                labelStars.text = getString(R.string.rankVGood).toUpperCase()
            }else if(rating >= 4.5f && rating <= 5.0f){
                labelStars.text = getString(R.string.rankExcelent).toUpperCase()
            }

            when{
                // Any rating above zero enables the footer in the mode's colour; clearing the
                // stars back to 0 disables it and turns it grey.
                rating > 0 -> {
                    footer.isClickable = true
                    if (screenMode == "com.norvovia.app.presentation.ui.activity.ORGANIZER"){
                        footer.backgroundColor = ContextCompat.getColor(this, R.color.colorPrimaryNew)
                    }else{
                        footer.backgroundColor = ContextCompat.getColor(this, R.color.booking)
                    }
                }
                else -> {
                    footer.isClickable = false
                    footer.backgroundColor = ContextCompat.getColor(this,R.color.colorDimGray)
                }
            }
        }

        footer.setOnClickListener(object : View.OnClickListener {
          override fun onClick(v: View) {
              if (screenMode == "com.norvovia.app.presentation.ui.activity.ORGANIZER"){
                  evaluateOrganizer()
              }else{
                  evaluateEstablishment()
              }
          }
      })
        // The footer stays disabled until the first non-zero rating arrives through the listener
        // above.
        footer.isClickable = false
    }

    /**
     * Tints both the filled and the secondary stars in the mode's colour, then runs the matching
     * details loader.
     */
    fun fillScreenAndGetDetails(){

        if (screenMode == "com.norvovia.app.presentation.ui.activity.ORGANIZER"){
            stars.setSupportProgressTintList(ContextCompat.getColorStateList(this,R.color.colorPrimaryNew))
            stars.setSupportSecondaryProgressTintList(ContextCompat.getColorStateList(this,R.color.colorPrimaryNew))
            getOrganizerDetails()
        }else{
            stars.setSupportProgressTintList(ContextCompat.getColorStateList(this,R.color.booking))
            stars.setSupportSecondaryProgressTintList(ContextCompat.getColorStateList(this,R.color.booking))
            getEstablishmentDetails()
        }
    }

    private fun getOrganizerDetails(){

        showLoading(true)

    }

    /**
     * An error response still replaces the stored organizer, but the loader stays visible and only
     * a toast shows the message.
     */
    private fun organizerDetailsSuccess(response: OrganizerToRankingModel){

        organizer = response

        if (!response.isError) {

            organizerCard.addFullName(response.fullName)
            organizerCard.addLevel(response.level.toString())
            organizerCard.addPosition(AppConstants.translatePositionToShow(response.position, this))
            organizerCard.addProfileImage(response.pictureHash, response.id, response.fullName, null)

            showLoading(false)

        } else {

            Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
        }

        // Clearing the transition means later visibility changes on rootLayout happen without
        // layout animation.
        rootLayout.layoutTransition = null
    }

    private fun evaluateOrganizer(){

        showLoading(true)

        // The request runs on the io scheduler and delivers to the main thread; a success or
        // failure goes to evaluateSuccess or apiError.
        disposables.add(rankingService.rankingOrganizer(RankOrganizerAndPlaceActivity::class.java.name,OrganizerRanking(matchID,organizer?.id,true,""))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({ evaluateSuccess(it) }, { apiError(it) }))
    }

    private fun getEstablishmentDetails(){

        showLoading(true)

        // A missing matchID is passed on as null; the response fills the place card through
        // establishmentDetailsSuccess.
        disposables.add(rankingService.getPlaceToRanking(RankOrganizerAndPlaceActivity::class.java.name,matchID)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({ establishmentDetailsSuccess(it) }, { apiError(it) }))

    }

    private fun establishmentDetailsSuccess(response: PlaceToRankingModel){

        establishment = response

        if (establishment != null  ) {

            // On an error response the loader is left showing and only the server message is
            // toasted.
            if(!response.isError){

                val title = getString(R.string.rankCourtLabel) + " " + response.name

                establishmentText.text = title

                establishmentCard.setCardStyle(EstablishmentCardWidget.Style.ESTABLISHMENT)
                establishmentCard.setEstablishmentName(establishment?.name)
                establishmentCard.setEstablishmentRating(establishment?.stars)
                establishmentCard.setEstablishmentAddressAndDistance(establishment?.address,establishment?.distance)
                establishmentCard.setBackground(establishment?.pictureHash, establishment?.id)

                establishmentCard.enableFavoriteButton(false)

                showLoading(false)

            }else{
                Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
            }

        }

        rootLayout.layoutTransition = null

    }

    private fun evaluateEstablishment(){

            showLoading(true)

            // The rating sent is the star bar's current float value, such as 3.5 for three and a
            // half stars.
            disposables.add(rankingService.rankingPlace(RankOrganizerAndPlaceActivity::class.java.name,PlaceRanking(matchID,establishment?.id,stars.rating))
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe({ evaluateSuccess(it) }, { apiError(it) }))

    }

    /**
     * On success, place mode also passes MATCH_ORGANIZER as true to RankPlayersActivity, while any
     * other mode passes only the match ID; this screen then finishes.
     */
    private fun evaluateSuccess(response: GenericResponse){

        if (!response.error){

            if (screenMode == "com.norvovia.app.presentation.ui.activity.PLACE"){
                startActivity<RankPlayersActivity>("com.norvovia.app.Utils.MATCH_ID" to matchID,"com.norvovia.app.presentation.ui.activity.MATCH_ORGANIZER" to true)
            }else{
                startActivity<RankPlayersActivity>("com.norvovia.app.Utils.MATCH_ID" to matchID)
            }
            supportFinishAfterTransition()
        }else{
            showLoading(false)
            // On failure the form is shown again, so the user can retry with the same rating.
            Toast.makeText(this, response.message!!, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Any failure hides the loader, but only an UnknownHostException shows the offline toast.
     */
    private fun apiError(error: Throwable) {
        showLoading(false)
        if (error is UnknownHostException) {
            Toast.makeText(this, getString(R.string.offline), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Loading hides every group; when it ends, only the current mode's group and the footer come
     * back.
     */
    private fun showLoading(show: Boolean) {

        if (show) {
            organizerGroup.visibility = View.GONE
            establishmentGroup.visibility = View.GONE
            footerGroup.visibility = View.GONE
            pb_loading_indicator.visibility = View.VISIBLE
        } else {
            if (screenMode == "com.norvovia.app.presentation.ui.activity.ORGANIZER"){
                organizerGroup.visibility = View.VISIBLE
                footerGroup.visibility = View.VISIBLE
                establishmentGroup.visibility = View.GONE
            }else{
                establishmentGroup.visibility = View.VISIBLE
                footerGroup.visibility = View.VISIBLE
                organizerGroup.visibility = View.GONE
            }
            pb_loading_indicator.visibility = View.GONE
        }
    }

}
