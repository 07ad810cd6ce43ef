/*
 * Lets the user pick one of four visibility levels (guest, friends, friends of friends or public),
 * each stored as a one-letter code in currentPrivacy. Tapping a level's layout calls
 * changeCurrentPrivacy. That method dims and hides all four buttons, then shows and highlights the
 * chosen one, and finally reports the old and new codes to the listener. The whiteStyle attribute
 * picks the dim colour, and at startup it also sets white dots and text.
 * getCurrentPrivacyDescription maps the current code to a string resource.
 */
package com.norvovia.app.common.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;

public class PrivacySelector extends LinearLayout{

    /**
     * These codes are the values passed to the listener and returned by getCurrentPrivacy;
     * changeCurrentPrivacy and getCurrentPrivacyDescription switch on them.
     */
    public static final String GUEST = "G";
    public static final String FRIENDS = "F";
    public static final String FRIENDS_OF_FRIENDS = "O";
    public static final String PUBLIC = "P";

    /**
     * Set only while the listener runs. A changeCurrentPrivacy call made from inside the listener
     * still updates the buttons but sends no second notification.
     */
    private boolean mBroadcasting;
    /**
     * Starts as PUBLIC without any highlight being drawn. Calling changeCurrentPrivacy(PUBLIC)
     * first therefore does nothing, and the public button keeps the layout's look.
     */
    private String currentPrivacy = PUBLIC;
    private OnPrivacyChangeListener mOnPrivacyChangeListener;
    FloatingActionButton guestFab;
    LinearLayout guestLayout;
    ImageView guestImage;
    TextView guestText;
    FloatingActionButton friendsFab;
    LinearLayout friendsLayout;
    ImageView friendsImage;
    TextView friendsText;
    FloatingActionButton friendsOfFab;
    LinearLayout friendsOfLayout;
    ImageView friendsOfImage;
    TextView friendsOfText;
    FloatingActionButton publicFab;
    LinearLayout publicLayout;
    ImageView publicImage;
    TextView publicText;

    boolean whiteStyle = false;

    public PrivacySelector(Context context) {
        super(context);
        initControl(context,null);
    }

    public PrivacySelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context,attrs);
    }

    public PrivacySelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControl(context,attrs);
    }

    /**
     * Resets every level, the chosen one included, to hidden with the dim colour;
     * changeCurrentPrivacy then shows only the selected one. White style dims with
     * colorWhiteOpacity50, otherwise with colorBlackOpacity50.
     */
    private void hideOthersPrivacy(){
        publicFab.hide();
        friendsOfFab.hide();
        friendsFab.hide();
        guestFab.hide();
        int color;
        if(whiteStyle){
            color = R.color.colorWhiteOpacity50;
        }else{
            color = R.color.colorBlackOpacity50;
        }
        publicFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),color)));
        publicText.setTextColor(ContextCompat.getColor(getContext(),color));
        friendsOfFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),color)));
        friendsOfText.setTextColor(ContextCompat.getColor(getContext(),color));
        friendsFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),color)));
        friendsText.setTextColor(ContextCompat.getColor(getContext(),color));
        guestFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),color)));
        guestText.setTextColor(ContextCompat.getColor(getContext(),color));
    }

    /**
     * Views are looked up before setupCustomAtributes and setupClickListener, which both use them.
     */
    private void initControl(Context context,AttributeSet attrs ) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.component_privacy, this);

        guestImage = mView.findViewById(R.id.guestImage);

        guestFab = mView.findViewById(R.id.fabGuest);

        guestText = mView.findViewById(R.id.guestText);

        friendsImage = mView.findViewById(R.id.friendsImage);

        friendsFab = mView.findViewById(R.id.fabFriends);

        friendsText = mView.findViewById(R.id.friendsText);

        friendsOfImage = mView.findViewById(R.id.friendsOfImage);

        friendsOfFab = mView.findViewById(R.id.fabFriendsOf);

        friendsOfText = mView.findViewById(R.id.friendsOfText);

        publicImage = mView.findViewById(R.id.publicImage);

        publicFab = mView.findViewById(R.id.fabPublic);

        publicText = mView.findViewById(R.id.publicText);

        guestLayout = mView.findViewById(R.id.guestLayout);
        friendsLayout = mView.findViewById(R.id.friendsLayout);
        friendsOfLayout =  mView.findViewById(R.id.friendsOfLayout);
        publicLayout = mView.findViewById(R.id.publicLayout);


        setupCustomAtributes(context,attrs);
        setupClickListener();
    }

    private void setupCustomAtributes(Context context,AttributeSet attrs){
        if(attrs!=null){
            TypedArray array = context.getTheme().obtainStyledAttributes(attrs,R.styleable.PrivacySelector,0,0);
            try{
                // Default false. This flag also picks the dim colour used on every later
                // change. With the non-white style, the layout's own colours remain until the
                // first change.
                whiteStyle = array.getBoolean(R.styleable.PrivacySelector_whiteStyle,false);
                if(whiteStyle){
                    guestImage.setImageResource(R.drawable.ic_dot_white_50);
                    friendsImage.setImageResource(R.drawable.ic_dot_white_50);
                    friendsOfImage.setImageResource(R.drawable.ic_dot_white_50);
                    publicImage.setImageResource(R.drawable.ic_dot_white_50);

                    guestText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorWhiteOpacity50));
                    friendsText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorWhiteOpacity50));
                    friendsOfText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorWhiteOpacity50));
                    publicText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorWhiteOpacity50));

                }
            }catch(Exception ex){
                Log.e("PrivacySelector","There was an error loading attributes.");
            }finally {
                // The finally block recycles the TypedArray even when reading the attribute fails.
                array.recycle();
            }
        }
    }

    /**
     * newPrivacy must be non-null, since equals is called on it. A code equal to the current one
     * does nothing and notifies no one. A code outside the four hides every button, shows none and
     * still reaches the listener. Example: from "P", changeCurrentPrivacy("F") hides all, shows
     * friendsFab tinted colorPrimaryOld with accent text, then calls onPrivacyChanged(this, "P",
     * "F").
     */
    public void changeCurrentPrivacy(String newPrivacy){
        if(!newPrivacy.equals(currentPrivacy)){
            String oldPrivacy = currentPrivacy;
            currentPrivacy = newPrivacy;
            hideOthersPrivacy();
            switch(currentPrivacy){
                case PUBLIC:
                    publicFab.show();
                    publicFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),R.color.colorPrimaryOld)));
                    publicText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    // Only the public level shows a toast.
                    Toast.makeText(getContext(),getContext().getResources().getString(R.string.toastPublicPrivacy),Toast.LENGTH_LONG).show();
                    break;
                case FRIENDS_OF_FRIENDS:
                    friendsOfFab.show();
                    friendsOfFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),R.color.colorPrimaryOld)));
                    friendsOfText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    break;
                case FRIENDS:
                    friendsFab.show();
                    friendsFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),R.color.colorPrimaryOld)));
                    friendsText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    break;
                case GUEST:
                    guestFab.show();
                    guestFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),R.color.colorPrimaryOld)));
                    guestText.setTextColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
                    break;
            }
            // If the listener itself calls changeCurrentPrivacy, the nested call changes
            // currentPrivacy and the buttons but returns here without notifying again.
            if (mBroadcasting) {
                return;
            }
            mBroadcasting = true;
            if (mOnPrivacyChangeListener != null) {
                mOnPrivacyChangeListener.onPrivacyChanged(this,oldPrivacy,newPrivacy);
            }
            mBroadcasting = false;
        }
    }

    public String getCurrentPrivacy() {
        return currentPrivacy;
    }

    public String getCurrentPrivacyDescription(){
        // Strings are read from the Resources returned by AppConstants.getEnglishResources, not
        // from the view's own context.
        Resources res = AppConstants.getEnglishResources(getContext());

        String result ;
        switch(currentPrivacy){
            case GUEST:
                result = res.getString(R.string.guestP);
                break;
            case FRIENDS:
                result = res.getString(R.string.friendsP);
                break;
            case FRIENDS_OF_FRIENDS:
                result = res.getString(R.string.friendsOfFriendsP);
                break;
            // Covers PUBLIC and any unknown code, so for example "X" yields the public text.
            default:
                result = res.getString(R.string.publicP);
                break;
        }
        return result;
    }

    public void setOnPrivacyChangeListener(OnPrivacyChangeListener onPrivacyChangeListener) {
        this.mOnPrivacyChangeListener = onPrivacyChangeListener;
    }

    public void setupClickListener(){
        // Each layout selects its own level; tapping the level already selected does nothing.
        guestLayout.setOnClickListener((v) -> {
            if(!currentPrivacy.equals(GUEST)){
                changeCurrentPrivacy(GUEST);
            }
        });
        friendsLayout.setOnClickListener((v) -> {
            if(!currentPrivacy.equals(FRIENDS)){
                changeCurrentPrivacy(FRIENDS);
            }
        });
        friendsOfLayout.setOnClickListener((v) -> {
            if(!currentPrivacy.equals(FRIENDS_OF_FRIENDS)){
                changeCurrentPrivacy(FRIENDS_OF_FRIENDS);
            }
        });
        publicLayout.setOnClickListener((v) -> {
            if(!currentPrivacy.equals(PUBLIC)){
                changeCurrentPrivacy(PUBLIC);
            }
        });
    }

    /**
     * layout is the selector that changed, so one listener can tell several selectors apart.
     */
    public interface OnPrivacyChangeListener {
        void onPrivacyChanged(LinearLayout layout,String oldPrivacy, String newPrivacy);
    }


}
