/*
 * Concrete binding for activity_share_app that wires the invite-friends button to the view model.
 * mapBindings fills a six-slot array: slot 0 is the root ConstraintLayout, slot 1 is the button,
 * and slots 2 to 5 come from sViewsWithIds. The constructor passes those slots to the parent and
 * creates mCallback1 with source id 1. After invalidateAll, executeBindings attaches mCallback1 to
 * the button, and each click passes through _internalCallbackOnClick to the current view model.
 */
package com.norvovia.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import com.norvovia.app.R;
import com.norvovia.app.generated.callback.OnClickListener;
import com.norvovia.app.presentation.ui.shareapp.ShareAppViewModel;

public class ActivityShareAppBindingImpl extends ActivityShareAppBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 2 to 5 are set here; the constructor's casts must use the same numbers.
        sViewsWithIds.put(R.id.app_bar_layout, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.message, 5);
    }
    @Nullable
    private final View.OnClickListener mCallback1;
    @NonNull
    private final ConstraintLayout mboundView0;

    public ActivityShareAppBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityShareAppBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppBarLayout) bindings[2]
            , (AppCompatButton) bindings[1]
            , (AppCompatTextView) bindings[5]
            , (AppCompatTextView) bindings[4]
            , (Toolbar) bindings[3]
            );
        this.inviteFriends.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Created once, so each full rebind attaches the same listener object.
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets flag 1, the only bit that makes executeBindings attach the click listener.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 2 goes to the shareAppViewModelInView setter; other ids return false.
        if (2 == variableId) {
            setShareAppViewModelInView((ShareAppViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShareAppViewModelInView(@Nullable ShareAppViewModel ShareAppViewModelInView) {
        this.shareAppViewModel = ShareAppViewModelInView;
        synchronized(this) {
            // Sets flag 0, notifies observers of property 2 and then requests a rebind. Flag 0
            // alone does not reattach the listener, because the click handler reads the model at
            // click time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and reset under the lock, so a model set while binding runs raises a
        // flag for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ShareAppViewModel shareAppViewModel = this.shareAppViewModel;

        // The listener is attached only after a full invalidation, such as the one from the
        // constructor; later model changes leave it in place.
        if ((dirtyFlags & 0x2L) != 0) {
            this.inviteFriends.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        ShareAppViewModel shareAppViewModel = this.shareAppViewModel;
        boolean shareAppViewModelInViewJavaLangObjectNull = false;

        // With no model assigned, the click is ignored. sourceId is not checked because mCallback1
        // is the only callback.
        shareAppViewModelInViewJavaLangObjectNull = (shareAppViewModel) != (null);
        if (shareAppViewModelInViewJavaLangObjectNull) {
            shareAppViewModel.onClickShareAppInviteFriendsButton();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shareAppViewModelInView
        flag 1 (0x2L): null
    flag mapping end*/
}
