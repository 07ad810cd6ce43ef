/*
 * Finds the views of activity_side_right_menu by id, hands them to the parent's final fields, and
 * keeps a dirty-flag word guarded by synchronized(this). The constructor asks mapBindings for 44
 * slots. Slot 0 is the root LinearLayout, and slots 1 to 43 come from the id table sViewsWithIds.
 * The super call then reads each slot by index, so table and call must agree. setVariable accepts
 * one variable id. invalidateAll marks the binding dirty and requests a rebind, and
 * executeBindings only clears the flags without touching any view.
 */
package com.norvovia.app.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.norvovia.app.presentation.ui.siderightmenu.SideRightMenuViewModel;

import io.branch.referral.R;

public class ActivitySideRightMenuBindingImpl extends ActivitySideRightMenuBinding {

    /**
     * Null means no included layouts are mapped into the bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view resource id to its slot index in the array that mapBindings returns.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Every slot number here must equal the index the constructor reads for that field; for
        // example appitoIcon maps to 42 and the super call passes bindings[42] as appitoIcon.
        sViewsWithIds.put(com.norvovia.app.R.id.appBarLayout, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(com.norvovia.app.R.id.nestedSideRight, 3);
        sViewsWithIds.put(com.norvovia.app.R.id.notificationLabel, 4);
        sViewsWithIds.put(com.norvovia.app.R.id.seeAllNotification, 5);
        sViewsWithIds.put(com.norvovia.app.R.id.notificationsLoader, 6);
        sViewsWithIds.put(com.norvovia.app.R.id.notificationList, 7);
        sViewsWithIds.put(com.norvovia.app.R.id.notificationEmpty, 8);
        sViewsWithIds.put(com.norvovia.app.R.id.messagesLabel, 9);
        sViewsWithIds.put(com.norvovia.app.R.id.seeAllMessages, 10);
        sViewsWithIds.put(com.norvovia.app.R.id.messagesLoader, 11);
        sViewsWithIds.put(com.norvovia.app.R.id.messagesList, 12);
        sViewsWithIds.put(com.norvovia.app.R.id.messagesEmpty, 13);
        sViewsWithIds.put(com.norvovia.app.R.id.talkTousView, 14);
        sViewsWithIds.put(com.norvovia.app.R.id.talkToUsLabel, 15);
        sViewsWithIds.put(com.norvovia.app.R.id.talkToUsMessage, 16);
        sViewsWithIds.put(com.norvovia.app.R.id.talkToUsLayout, 17);
        sViewsWithIds.put(com.norvovia.app.R.id.talkToUs, 18);
        sViewsWithIds.put(com.norvovia.app.R.id.sendTalkToUs, 19);
        sViewsWithIds.put(com.norvovia.app.R.id.followUsView, 20);
        sViewsWithIds.put(com.norvovia.app.R.id.followUsLabel, 21);
        sViewsWithIds.put(com.norvovia.app.R.id.followUsLayout, 22);
        sViewsWithIds.put(com.norvovia.app.R.id.rateUsImage, 23);
        sViewsWithIds.put(com.norvovia.app.R.id.rateUsLabel, 24);
        sViewsWithIds.put(com.norvovia.app.R.id.instagramImage, 25);
        sViewsWithIds.put(com.norvovia.app.R.id.instagramLabel, 26);
        sViewsWithIds.put(com.norvovia.app.R.id.facebookImage, 27);
        sViewsWithIds.put(com.norvovia.app.R.id.facebookLabel, 28);
        sViewsWithIds.put(com.norvovia.app.R.id.blogImage, 29);
        sViewsWithIds.put(com.norvovia.app.R.id.blogLabel, 30);
        sViewsWithIds.put(com.norvovia.app.R.id.siteImage, 31);
        sViewsWithIds.put(com.norvovia.app.R.id.siteLabel, 32);
        sViewsWithIds.put(com.norvovia.app.R.id.viewConfig, 33);
        sViewsWithIds.put(com.norvovia.app.R.id.config, 34);
        sViewsWithIds.put(com.norvovia.app.R.id.viewHelp, 35);
        sViewsWithIds.put(com.norvovia.app.R.id.help, 36);
        sViewsWithIds.put(com.norvovia.app.R.id.viewTerms, 37);
        sViewsWithIds.put(com.norvovia.app.R.id.terms, 38);
        sViewsWithIds.put(com.norvovia.app.R.id.viewLogout, 39);
        sViewsWithIds.put(com.norvovia.app.R.id.logout, 40);
        sViewsWithIds.put(com.norvovia.app.R.id.viewAppito, 41);
        sViewsWithIds.put(com.norvovia.app.R.id.appitoIcon, 42);
        sViewsWithIds.put(com.norvovia.app.R.id.appitoVersion, 43);
    }
    /**
     * The root of the layout, kept in slot 0; it is not in sViewsWithIds because mapBindings
     * places the root there.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivitySideRightMenuBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 44 is the 43 id slots plus slot 0 for the root; a smaller count would leave high indices
        // out of range.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 44, sIncludes, sViewsWithIds));
    }
    private ActivitySideRightMenuBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.design.widget.AppBarLayout) bindings[1]
            , (android.widget.ImageView) bindings[42]
            , (android.support.v7.widget.AppCompatTextView) bindings[43]
            , (android.widget.ImageView) bindings[29]
            , (android.support.v7.widget.AppCompatTextView) bindings[30]
            , (android.widget.TextView) bindings[34]
            , (android.widget.ImageView) bindings[27]
            , (android.support.v7.widget.AppCompatTextView) bindings[28]
            , (android.support.v7.widget.AppCompatTextView) bindings[21]
            , (android.widget.HorizontalScrollView) bindings[22]
            , (android.view.View) bindings[20]
            , (android.widget.TextView) bindings[36]
            , (android.widget.ImageView) bindings[25]
            , (android.support.v7.widget.AppCompatTextView) bindings[26]
            , (android.widget.TextView) bindings[40]
            , (android.support.v7.widget.AppCompatTextView) bindings[13]
            , (android.support.v7.widget.AppCompatTextView) bindings[9]
            , (android.support.v7.widget.RecyclerView) bindings[12]
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.ScrollView) bindings[3]
            , (android.support.v7.widget.AppCompatTextView) bindings[8]
            , (android.support.v7.widget.AppCompatTextView) bindings[4]
            , (android.support.v7.widget.RecyclerView) bindings[7]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.ImageView) bindings[23]
            , (android.support.v7.widget.AppCompatTextView) bindings[24]
            , (android.support.v7.widget.AppCompatTextView) bindings[10]
            , (android.support.v7.widget.AppCompatTextView) bindings[5]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[31]
            , (android.support.v7.widget.AppCompatTextView) bindings[32]
            , (android.widget.EditText) bindings[18]
            , (android.support.v7.widget.AppCompatTextView) bindings[15]
            , (android.widget.FrameLayout) bindings[17]
            , (android.support.v7.widget.AppCompatTextView) bindings[16]
            , (android.view.View) bindings[14]
            , (android.widget.TextView) bindings[38]
            , (android.support.v7.widget.Toolbar) bindings[2]
            , (android.view.View) bindings[41]
            , (android.view.View) bindings[33]
            , (android.view.View) bindings[35]
            , (android.view.View) bindings[39]
            , (android.view.View) bindings[37]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root view's tag before setRootTag below stores this binding on the root.
        this.mboundView0.setTag(null);
        // Ties this binding to root, so a later bind on the same view can find the existing
        // instance.
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so the first binding pass runs after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any flags set earlier are replaced by this single
                // value.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever any bit is set; after construction this stays true until
            // executeBindings clears the word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted; any other id returns false so the caller learns the
        // variable does not belong to this layout.
        if (1 == variableId) {
            setSideRightMenuViewModelInView((SideRightMenuViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSideRightMenuViewModelInView(@Nullable SideRightMenuViewModel sideRightMenuViewModel) {
        // Stores the reference only: no dirty bit is set and no rebind is requested, so the
        // displayed views do not change here.
        this.sideRightMenuViewModel = sideRightMenuViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers zero local fields, so no observable change arrives here and
        // false is returned for every call.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and reset in one synchronized block, so a flag set concurrently
            // after this point survives for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with all bits set, so the binding counts as pending from field initialization until
     * invalidateAll in the constructor replaces the value.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
