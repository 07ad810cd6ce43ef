/*
 * Shows an organizer's header (name, verified flag, avatar or initials) together with their match
 * count, review counts and review list, and lets the user remove a rating. The fields are filled
 * from the launch intent on first creation or from the saved bundle on recreation, and only then
 * does onCreate wire observers, build the adapter, draw the header and request the ratings. The
 * view model's rating LiveData then drives the loader, the counters and the choice between the
 * list and the empty state. A rating removal goes through a confirm dialog, and a successful
 * removal triggers a refetch for the same organizer.
 */
package com.norvovia.app.presentation.ui.matchdetail

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants
import com.norvovia.app.common.utils.DialogUtils
import com.norvovia.app.common.utils.Resource.Status
import com.norvovia.app.presentation.base.BaseActivity
import com.norvovia.app.presentation.ui.activity.DetailProfileActivity
import com.norvovia.app.presentation.ui.invite.adapter.RatingAdapterListener
import com.norvovia.app.presentation.ui.invite.adapter.RatingListAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_organizer_rating.*
import org.jetbrains.anko.imageResource

/**
 * Implementing RatingAdapterListener lets each row of RatingListAdapter call back here for name
 * taps and rating removal.
 */
class OrganizerRatingActivity : BaseActivity(), RatingAdapterListener {
  companion object {

    /**
     * These keys name both the intent extras and the saved-state entries, so the first-launch path
     * and the restore path read the same fields.
     */
    private const val INTENT_EXTRA_MATCH_ID = "INTENT_EXTRA_MATCH_ID"
    private const val INTENT_EXTRA_ORGANIZER_ID = "INTENT_EXTRA_ORGANIZER_ID"
    private const val INTENT_EXTRA_ORGANIZER_NAME = "INTENT_EXTRA_ORGANIZER_NAME"
    private const val INTENT_EXTRA_ORGANIZER_PIC = "INTENT_EXTRA_ORGANIZER_PIC"
    private const val INTENT_EXTRA_ORGANIZER_VERIFIED = "INTENT_EXTRA_ORGANIZER_VERIFIED"

    /**
     * A null or empty match ID or organizer name is stored as "", while the organizer ID, picture
     * hash and verified flag are stored as given, null included.
     */
    fun provideOrganizerIntent(
      context: Context,
      matchID: String?,
      organizerID: String?,
      organizerName: String?,
      organizerPicHash: String?,
      isVerified: Boolean?
    ): Intent {
      val intent = Intent(context, OrganizerRatingActivity::class.java)
      intent.putExtra(INTENT_EXTRA_MATCH_ID, if (matchID.isNullOrEmpty()) "" else matchID)
      intent.putExtra(
        INTENT_EXTRA_ORGANIZER_NAME,
        if (organizerName.isNullOrEmpty()) "" else organizerName
      )
      intent.putExtra(INTENT_EXTRA_ORGANIZER_ID, organizerID)
      intent.putExtra(INTENT_EXTRA_ORGANIZER_PIC, organizerPicHash)
      intent.putExtra(INTENT_EXTRA_ORGANIZER_VERIFIED, isVerified)
      return intent
    }
  }

  @Inject
  lateinit var viewModelFactory: ViewModelProvider.Factory
  private var matchID: String? = null
  private var organizerId: String? = null
  private var organizerName: String? = null
  private var organizerPicHash: String? = null
  /**
   * This stays false unless an intent extra or the saved state supplies a value.
   */
  private var isVerified = false
  private lateinit var organizerRatingViewModel: OrganizerRatingViewModel
  private lateinit var progressDialog: MaterialDialog
  private lateinit var ratingListAdapter: RatingListAdapter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_organizer_rating)
    initDefaultToolbar()
    organizerRatingViewModel =
      ViewModelProviders.of(this, viewModelFactory).get<OrganizerRatingViewModel>(
        OrganizerRatingViewModel::class.java
      )
    progressDialog =
      DialogUtils.getLoadingDialog(getString(com.norvovia.app.R.string.com_facebook_loading), this)
    window.setFlags(
      WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
    )
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      AppConstants.setSystemBarTheme(this, true)
    }
    supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white)
    toolbar?.setPadding(0, AppConstants.getStatusBarHeight(this), 0, 0)
    toolbar?.title = getString(R.string.organizerToolbar)
    // On first creation the fields come from the intent; after recreation they come from the
    // bundle written by onSaveInstanceState.
    if (savedInstanceState == null) {
      setupIntentExtra()
    } else {
      matchID = savedInstanceState.getString(INTENT_EXTRA_MATCH_ID)
      organizerId = savedInstanceState.getString(INTENT_EXTRA_ORGANIZER_ID)
      organizerName = savedInstanceState.getString(INTENT_EXTRA_ORGANIZER_NAME)
      organizerPicHash = savedInstanceState.getString(INTENT_EXTRA_ORGANIZER_PIC)
      isVerified = savedInstanceState.getBoolean(INTENT_EXTRA_ORGANIZER_VERIFIED)
    }
    // The observers and the lateinit adapter are set up before the fetch. LiveData delivers values
    // only once the activity is started, so a SUCCESS event never reaches setList before the
    // adapter exists.
    setupObservers()
    setupAdapter()
    setOrganizer()
    getOrganizerRating()
  }

  override fun onSaveInstanceState(outState: Bundle?) {
    super.onSaveInstanceState(outState)
    outState?.putString(INTENT_EXTRA_MATCH_ID, matchID)
    outState?.putString(INTENT_EXTRA_ORGANIZER_ID, organizerId)
    outState?.putString(INTENT_EXTRA_ORGANIZER_NAME, organizerName)
    outState?.putString(INTENT_EXTRA_ORGANIZER_PIC, organizerPicHash)
    outState?.putBoolean(INTENT_EXTRA_ORGANIZER_VERIFIED, isVerified)
  }

  /**
   * Each field is overwritten only when its extra is present, so a missing extra leaves the
   * default null or false.
   */
  private fun setupIntentExtra() {
    if (intent.hasExtra(INTENT_EXTRA_MATCH_ID)) {
      matchID = intent.getStringExtra(INTENT_EXTRA_MATCH_ID)
    }
    if (intent.hasExtra(INTENT_EXTRA_ORGANIZER_ID)) {
      organizerId = intent.getStringExtra(INTENT_EXTRA_ORGANIZER_ID)
    }
    if (intent.hasExtra(INTENT_EXTRA_ORGANIZER_NAME)) {
      organizerName = intent.getStringExtra(INTENT_EXTRA_ORGANIZER_NAME)
    }
    if (intent.hasExtra(INTENT_EXTRA_ORGANIZER_PIC)) {
      organizerPicHash = intent.getStringExtra(INTENT_EXTRA_ORGANIZER_PIC)
    }
    if (intent.hasExtra(INTENT_EXTRA_ORGANIZER_VERIFIED)) {
      isVerified = intent.getBooleanExtra(INTENT_EXTRA_ORGANIZER_VERIFIED, false)
    }
  }

  private fun setupObservers() {
    organizerRatingViewModel.organizerRatingLiveData.observe(this, Observer {
      // Only a non-null result of contentIfNotHandled is acted on, so a null event or null content
      // is ignored.
      it?.contentIfNotHandled?.let { content ->
        when (content.status) {
          Status.SUCCESS -> {
            organizerLoader?.visibility = View.GONE
            progressDialog.dismiss()
            content.data.let {
              with(it!!){
                // A null count is shown as "0". For example, organizedMatches of null shows "0"
                // and 12 shows "12"; the two review counters below follow the same rule.
                it.organizedMatches?.let {
                  organizerNumberOfGames?.text = it.toString()
                } ?: run {
                  organizerNumberOfGames?.text = "0"
                }
                it.positiveReviews?.let {
                  organizerNumberOfRUp?.text = it.toString()
                } ?: run {
                  organizerNumberOfRUp?.text = "0"
                }
                organizerNumberOfRDown?.text = it.negativeReviews?.toString() ?: kotlin.run { "0" }


                // The counters and their labels become visible only after the first successful
                // load.
                organizerNumberOfGames?.visibility = View.VISIBLE
                organizerNumberOfGamesLabel?.visibility = View.VISIBLE
                organizerNumberOfRUp?.visibility = View.VISIBLE
                organizerNumberOfRUpLabel?.visibility = View.VISIBLE
                organizerNumberOfRDown?.visibility = View.VISIBLE
                organizerNumberOfRDownLabel?.visibility = View.VISIBLE
                // A null or empty review list shows the empty state instead of the list. Otherwise
                // any null entries are dropped before the list reaches the adapter.
                if (it.reviews.isNullOrEmpty()) {
                  ratingList?.visibility = View.GONE
                  emptyState?.visibility = View.VISIBLE
                } else {
                  ratingList?.visibility = View.VISIBLE
                  emptyState?.visibility = View.GONE
                  ratingListAdapter.setList(it.reviews.filterNotNull())
                }
              }
            }

          }
          Status.LOADING -> {
            organizerLoader?.visibility = View.VISIBLE
          }
          // The progress dialog is dismissed here as well, because a failed refetch after a
          // removal would otherwise leave it showing.
          Status.ERROR -> {
            organizerLoader?.visibility = View.GONE
            progressDialog.dismiss()
            Toast.makeText(
              this,
              content.error.toString(), Toast.LENGTH_LONG
            ).show()
          }
        }
      }
    })

    // During a removal, LOADING shows the blocking dialog. SUCCESS then only refetches the
    // ratings, and the dialog is closed by that fetch's SUCCESS or ERROR branch above.
    organizerRatingViewModel.removeRatingLiveData.observe(this, Observer {
      it?.contentIfNotHandled?.let { content ->
        when (content.status) {
          Status.SUCCESS -> {
            organizerRatingViewModel.getOrganizerRating(organizerId)
          }
          Status.LOADING -> {
            progressDialog.show()
          }
          Status.ERROR -> {
            progressDialog.dismiss()
            Toast.makeText(
              this,
              content.error.toString(), Toast.LENGTH_LONG
            ).show()
          }
        }
      }
    })
  }


  private fun setupAdapter(){
    ratingListAdapter = RatingListAdapter(this, this)
    ratingList.adapter = ratingListAdapter
  }

  private fun getOrganizerRating() {
    organizerRatingViewModel.getOrganizerRating(organizerId)
  }

  /**
   * Fills the organizer header from the fields set in onCreate, which must run before this is
   * called.
   */
  private fun setOrganizer(){
    //Set organizer TextView name
    matchDetailsOrganizerName?.text = organizerName

    //Set organizer
    if (isVerified) {
      // A verified organizer gets the flag drawable at the end of the label and the filled-top
      // border. Otherwise the label drawables are cleared and the plain border is used.
      matchDetailsOrganizerLabel?.setCompoundDrawablesWithIntrinsicBounds(
        0, 0, R.drawable.ic_organizer_flag,
        0
      )
      matchDetailsOrganizerImageBorder?.imageResource = R.drawable.organizer_border_line_filled_top
    } else {
      matchDetailsOrganizerLabel?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
      matchDetailsOrganizerImageBorder?.imageResource = R.drawable.organizer_border_line_filled
    }

    // The avatar is loaded only when both the hash and the ID are non-empty. The image URL is
    // built from the ID alone, and the hash is used as Glide's signature, so a new hash produces a
    // new cache key and the picture is fetched again. The target receives the initials view and
    // the name along with the image view.
    if (!organizerPicHash.isNullOrEmpty() && !organizerId.isNullOrEmpty()) {
      // has organizer profilePic
      matchDetailsOrganizerInitials.visibility = View.GONE
      Glide
        .with(this)
        .asBitmap()
        .load(AppConstants.generateProfileURL(this, organizerId))
        .apply(
          RequestOptions()
            .signature(
              ObjectKey(
                organizerPicHash!!
              )
            )
        )
        .into(
          AppConstants.generateSimpleTarget(
            matchDetailsOrganizerImage,
            matchDetailsOrganizerInitials,
            organizerName
          )
        )
    } else {
      // no profile pic
      matchDetailsOrganizerInitials?.text = AppConstants.getNameInitials(organizerName)
      // Without a picture, the initials derived from the name replace the image view.
      matchDetailsOrganizerInitials?.visibility = View.VISIBLE
      matchDetailsOrganizerImage?.visibility = View.GONE
    }
  }

  override fun onNameClicked(userID: String?) {
    // This assigns the activity's own intent property, so any later read of intent in this
    // activity returns the profile intent rather than the launch intent.
    intent = Intent(this, DetailProfileActivity::class.java)
    intent.putExtra("com.norvovia.app.Utils.PROFILE_ID", userID)
    startActivity(intent)
  }

  override fun onRemoveRatingClicked(ratingUserId: String?) {
    // The removal runs only when the positive button is pressed. It passes both the organizer ID
    // and the rated user's ID, and the outcome arrives through removeRatingLiveData.
    MaterialDialog.Builder(this)
      .backgroundColor(ContextCompat.getColor(this, R.color.colorGray20))
      .title(R.string.organizerButtonRemove)
      .titleColor(ContextCompat.getColor(this, R.color.white))
      .content(R.string.organizerRemoveMessage)
      .contentColor(ContextCompat.getColor(this, R.color.colorWhiteOpacity50))
      .positiveColor(ContextCompat.getColor(this, R.color.dialogRed))
      .positiveText(getString(R.string.organizerButtonRemove))
      .negativeColor(ContextCompat.getColor(this, R.color.white))
      .negativeText(getString(R.string.Cancel))
      .onPositive { _, _ ->
        organizerRatingViewModel.removeOrganizerRating(organizerId,ratingUserId)
      }
      .show()
  }
}
