/*
 * Base activity that loads the stored connection credentials into static AppConstants fields
 * before the activity is created and sends launches and finishes through a shared
 * BaseAnimationsForActivity. Back presses and finishActivity both end in the helper's finish,
 * while the toolbar's home item finishes through supportFinishAfterTransition instead. Subclasses
 * call setupToolbar after their layout is set so that the toolbar can become the action bar. The
 * startActivity* methods are thin forwards that choose between the default and custom enter and
 * exit animations.
 */
package com.norvovia.app.common.ui.components;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.data.store.local.sqlite.dao.DBLiteConnection;
import com.norvovia.app.presentation.base.BaseAnimationsForActivity;

import io.branch.referral.R;

/***
 * These are the base things which an activity should has in common
 */
public class CustomAppCompatActivity extends AppCompatActivity{

    /**
     * Created in the constructor so every method below can use it, including ones called before
     * onCreate.
     */
    private BaseAnimationsForActivity baseAnimations;

    public CustomAppCompatActivity() {
        baseAnimations = new BaseAnimationsForActivity();
    }

    /**
     * Routes the back press to the animated finish instead of the default behaviour of
     * super.onBackPressed.
     */
    private void backPressed() {
        finishActivity();
    }

    /**
     * Returns null when the current layout has no view with this id.
     */
    protected Toolbar getToolbar(){
        return findViewById(R.id.toolbar);
    }

    /**
     * Does nothing without a toolbar view, so call it after setContentView; when present, it shows
     * the up arrow and hides the title.
     */
    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
    }

    public void finishActivity() {
        baseAnimations.finish(this);
    }

    @Override
    public void onBackPressed() {
        this.backPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Reloads when either the token or the token type is missing; all three fields, including
        // the id, are then overwritten from the database.
        if (AppConstants.connectionToken == null || AppConstants.connectionTokenType == null) {

            DBLiteConnection instance = DBLiteConnection.getInstance(getApplicationContext());

            AppConstants.connectionToken = instance.getConnectionToken();
            AppConstants.connectionTokenType = instance.getTokenType();
            AppConstants.connectionId = instance.getId();

        }
        // Runs after the load, so a subclass that calls super.onCreate first finds the credentials
        // filled in when its own code continues.
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow starts a transition-aware finish, yet the item is still passed to super and
        // its result returned.
        if(id == android.R.id.home){
            this.supportFinishAfterTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each start method below only forwards to the animation helper, which decides how the launch
     * and its transition are done.
     */
    public void startActivityForResultDefaultAnimation(Intent intent, int requestCode) {
        baseAnimations.launchActivityForResult(this, intent, requestCode);
    }

    public void startActivityForResultWithCustomAnimation(Intent intent, int enterAnim, int exitAnim) {
        baseAnimations.launchActivityForResult(this, intent, enterAnim, exitAnim);
    }

    public void startActivityWithCustomAnimation(Intent intent, int activityAnim) {
        baseAnimations.launchActivity(this, intent, activityAnim);
    }

    public void startActivityWithDefaultAnimation(Intent intent) {
        baseAnimations.launchActivity(this, intent);
    }
}
