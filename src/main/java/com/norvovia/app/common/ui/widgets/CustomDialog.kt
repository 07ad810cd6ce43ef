/*
 * An Android Dialog that inflates one card layout and paints it in one of four color styles, then
 * fills in the title, message, header image, buttons and an optional text input. Builder collects
 * options, passes them all to the constructor and calls show(). Dialog.show() runs onCreate, which
 * sets the content view and then calls setStyle to apply the constructor values. The public
 * setters call findViewById, so they need the content view to exist, which happens in onCreate.
 * Each button click dismisses the dialog first and then calls the listener stored in
 * mOnRightButtonClickListener or mOnLeftButtonClickListener.
 */
package com.norvovia.app.common.ui.widgets

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.CardView
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.norvovia.app.R
import com.bumptech.glide.Glide
import org.jetbrains.anko.textColor

/**
 * Constructor values are read only once, in onCreate through setStyle, so changing these
 * properties afterwards does not change a dialog that is already showing.
 */
@Suppress("DEPRECATION")
class CustomDialog(

        var c: Context,
        var dialogStyle: Int? = null,
        var dtitle: Int? = null,
        var dtitleString: String? = null,
        var dmessage: Int? = null,
        var dmessageString: String? = null,
        var dheader: Int? = null,
        var enablePositiveButton: Boolean = true,
        var enableNegativeButton: Boolean = false,
        var positiveListener: OnPositiveClickListener? = null,
        var negativeListener: OnNegativeClickListener? = null,
        var positiveText: Int? = null,
        var negativeText: Int? = null,
        var positiveColor: Int? = null,
        var negativeColor: Int? = null,
        var enableInput: Boolean = false,
        var isCancelable: Boolean? = false

) : Dialog(c) {

    /**
     * dialogStyle is matched against these values in setStyle. Null or any other number matches no
     * branch, so only the default visibilities and the title and message text are applied.
     */
    companion object DialogStyle {

        /**
         * Builder uses this style when withStyle is not called.
         */
        val INTRO_WITH_HEADER = 1
        val DESTRUCTIVE = 2
        val BOOKING = 3
        val INFORMATIVE = 4

    }

    var d: Dialog? = null
    /**
     * Listener fields are read when a button is clicked, not when it is set up, so replacing them
     * later still takes effect. Inside setStyle, however, each enabled button overwrites its field
     * with the constructor listener, which may be null, and this also replaces a value set before
     * onCreate.
     */
    var mOnLeftButtonClickListener: OnNegativeClickListener? = null
    var mOnRightButtonClickListener: OnPositiveClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The platform requires window features to be requested before content is added, so this
        // must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.component_custom_dialog)
        //Transparent background so container can take its borderRadius
        window.setBackgroundDrawableResource(android.R.color.transparent)

        // The constructor default is false, but passing null explicitly makes !! throw. Builder
        // always passes a non-null Boolean.
        setCanceledOnTouchOutside(isCancelable!!)
        setCancelable(isCancelable!!)

        setStyle()
    }

    /**
     * Text is set before the style branch. The String variants run after the resource variants, so
     * the String wins when both are given. For example, with dtitle pointing to a string resource
     * and dtitleString = "Hi", the title shows "Hi".
     */
    private fun setStyle(){
        // initial values for dialog whit out dialog style
        findViewById<AppCompatButton>(R.id.rightButton).visibility = View.VISIBLE
        // The left button and the input start hidden. Only the DESTRUCTIVE and INFORMATIVE
        // branches can show the button, and only INFORMATIVE can show the input.
        findViewById<AppCompatButton>(R.id.leftButton).visibility = View.GONE
        findViewById<AppCompatEditText>(R.id.dialogInput).visibility = View.GONE


        // change text for dialog when is set on intance user
        dtitle?.let { setDialogTitle(it) }
        dmessage?.let { setDialogMessage(it) }
        dtitleString?.let { setDialogTitle(it) }
        dmessageString?.let { setDialogMessage(it) }

        // show right button with style application
        when (dialogStyle) {
            // Header with image; Gray Theme; enable Positive Button
            INTRO_WITH_HEADER -> {
                findViewById<CardView>(R.id.dialog).setCardBackgroundColor(ContextCompat.getColor(c, R.color.colorGray20))
                // Only this style shows the header. If dheader is null, the view stays visible
                // with no image loaded by this code.
                findViewById<RoundedImageView>(R.id.header).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.dialogTitle).textColor = ContextCompat.getColor(c, R.color.white)
                findViewById<AppCompatTextView>(R.id.dialogMessage).textColor = ContextCompat.getColor(c, R.color.colorWhiteOpacity50)
                dheader?.let { setHeaderImage(it) }

                // positiveText and positiveColor must be non-null here, otherwise !! throws.
                // enablePositiveButton defaults to true, but Builder leaves the text and color
                // null until withPositionButton is called.
                if(enablePositiveButton) {
                    enablePositiveButton(positiveText!!,positiveColor!!)
                    mOnRightButtonClickListener = positiveListener
                }
            }
            //Destructive style for dialog; Red; Positive and/or Negative Button
            DESTRUCTIVE -> {
                findViewById<CardView>(R.id.dialog).setCardBackgroundColor(ContextCompat.getColor(c, R.color.dialogRed))
                findViewById<RoundedImageView>(R.id.header).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.dialogTitle).textColor = ContextCompat.getColor(c, R.color.colorBlack)
                findViewById<AppCompatTextView>(R.id.dialogMessage).textColor = ContextCompat.getColor(c, R.color.colorBlack)

                if(enablePositiveButton) {
                    enablePositiveButton(positiveText!!,positiveColor!!)
                    mOnRightButtonClickListener = positiveListener
                }
                // negativeText and negativeColor must be non-null when this flag is true. Builder
                // sets all three together in withNegativeButton.
                if(enableNegativeButton) {
                    enableNegativeButton(true, negativeText!!, negativeColor!!)
                    mOnLeftButtonClickListener = negativeListener
                }
            }
            //Updating Booking; Blue; enable Positive Button
            BOOKING -> {
                findViewById<CardView>(R.id.dialog).setCardBackgroundColor(ContextCompat.getColor(c, R.color.booking))
                findViewById<RoundedImageView>(R.id.header).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.dialogTitle).textColor = ContextCompat.getColor(c, R.color.white)
                findViewById<AppCompatTextView>(R.id.dialogMessage).textColor = ContextCompat.getColor(c, R.color.colorBlack)

                if(enablePositiveButton) {
                    enablePositiveButton(positiveText!!,positiveColor!!)
                    mOnRightButtonClickListener = positiveListener
                }
            }
            //Informative dialog with optional Input
            INFORMATIVE -> {
                findViewById<CardView>(R.id.dialog).setCardBackgroundColor(ContextCompat.getColor(c, R.color.colorGray20))
                findViewById<RoundedImageView>(R.id.header).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.dialogTitle).textColor = ContextCompat.getColor(c, R.color.white)
                findViewById<AppCompatTextView>(R.id.dialogMessage).textColor = ContextCompat.getColor(c, R.color.colorWhiteOpacity50)
                // enableInput only acts in this style. Clearing FLAG_NOT_FOCUSABLE and
                // FLAG_ALT_FOCUSABLE_IM lets the EditText take focus and talk to the soft
                // keyboard. SOFT_INPUT_STATE_ALWAYS_VISIBLE then asks for the keyboard to be shown
                // when the window gains focus.
                if(enableInput) {
                    findViewById<AppCompatEditText>(R.id.dialogInput).visibility = View.VISIBLE
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                }
                if(enablePositiveButton) {
                    enablePositiveButton(positiveText!!,positiveColor!!)
                    mOnRightButtonClickListener = positiveListener
                }
                if(enableNegativeButton) {
                    enableNegativeButton(true, negativeText!!, negativeColor!!)
                    mOnLeftButtonClickListener = negativeListener
                }
            }
        }
    }

    /**
     * Glide decodes the resource id as a bitmap and loads it into the header view asynchronously.
     * This uses the Dialog's own context rather than c.
     */
    fun setHeaderImage(image: Int){
        Glide.with(context).asBitmap().load(image).into(findViewById<RoundedImageView>(R.id.header))
    }

    fun setDialogTitle(string: String) {
        findViewById<AppCompatTextView>(R.id.dialogTitle).text = string
    }

    /**
     * The Int is resolved as a string resource id through c, so passing a non-string id fails in
     * getString.
     */
    fun setDialogTitle(string: Int) {
        findViewById<AppCompatTextView>(R.id.dialogTitle).text = c.getString(string)
    }

    fun setDialogMessage(string: String) {
        findViewById<AppCompatTextView>(R.id.dialogMessage).text = string
    }

    fun setDialogMessage(string: Int) {
        findViewById<AppCompatTextView>(R.id.dialogMessage).text = c.getString(string)
    }

    /**
     * Shows the right button with a string resource label and a color resource. The click lambda
     * captures nothing but the dialog, so whichever listener is in the field at click time is the
     * one called.
     */
    fun enablePositiveButton(text: Int, color: Int){
        findViewById<AppCompatButton>(R.id.rightButton).visibility = View.VISIBLE
        findViewById<AppCompatButton>(R.id.rightButton).text = c.getString(text)
        findViewById<AppCompatButton>(R.id.rightButton).textColor = ContextCompat.getColor(c, color)
        findViewById<AppCompatButton>(R.id.rightButton).setOnClickListener {
            dismiss()
            // The input text is read even when the field is hidden, so the listener always
            // receives the EditText's current text. If no listener is set, the click only
            // dismisses.
            mOnRightButtonClickListener?.onPositiveClicked(this, findViewById<AppCompatEditText>(R.id.dialogInput).text.toString())
        }
    }

    /**
     * When enable is false, the button is hidden but a click handler is still attached. text and
     * color are used only when enable is true.
     */
    fun enableNegativeButton(enable: Boolean, text: Int, color: Int){
        if(enable) {
            findViewById<AppCompatButton>(R.id.leftButton).visibility = View.VISIBLE
            findViewById<AppCompatButton>(R.id.leftButton).text = c.getString(text)
            findViewById<AppCompatButton>(R.id.leftButton).textColor = ContextCompat.getColor(c, color)
        }
        else {
            findViewById<AppCompatButton>(R.id.leftButton).visibility = View.GONE
        }
        findViewById<AppCompatButton>(R.id.leftButton).setOnClickListener {
            dismiss()
            // this@CustomDialog and the plain this on the positive side both refer to the dialog,
            // because neither lambda has a receiver of its own.
            mOnLeftButtonClickListener?.onNegativeClicked(this@CustomDialog)

        }
    }

    /**
     * The setters take effect immediately for clicks. Called before onCreate, they are overwritten
     * for any button that setStyle enables.
     */
    fun setOnPositiveClickListener(listener: OnPositiveClickListener?) {
        mOnRightButtonClickListener = listener
    }

    fun setOnNegativeClickListener(listener: OnNegativeClickListener?) {
        mOnLeftButtonClickListener = listener
    }


    /**
     * As a fun interface, this listener can be passed as a Kotlin lambda. OnNegativeClickListener
     * is a plain interface and needs an object expression.
     */
    fun interface OnPositiveClickListener {
        /**
         * @param dialog The dialog that was clicked
         * @param inputText The text inserted in the input field
         */
        fun onPositiveClicked(dialog: CustomDialog, inputText: String)
    }

    interface OnNegativeClickListener {
        /**
         * @param dialog The dialog that was clicked
         */
        fun onNegativeClicked(dialog: CustomDialog)
    }

    /**
     * Defaults match the constructor's, except that dialogStyle is fixed to INTRO_WITH_HEADER and
     * cancelable is a non-null false.
     */
    class Builder(private val context: Context) {

        private var dtitle: Int? = null
        private var dtitleString: String? = null
        private var dmessage: Int? = null
        private var dmessageString: String? = null
        private var dheader: Int? = null
        private var enablePositiveButton: Boolean = true
        private var enableNegativeButton: Boolean = false
        private var positiveListener: OnPositiveClickListener? = null
        private var negativeListener: OnNegativeClickListener? = null
        private var positiveText: Int? = null
        private var negativeText: Int? = null
        private var dialogStyle: Int = CustomDialog.DialogStyle.INTRO_WITH_HEADER
        private var positiveColor: Int? = null
        private var negativeColor: Int? = null
        private var enableInput: Boolean = false
        private var cancelable: Boolean = false

        fun withTitle(string: Int): Builder {
            this.dtitle = string
            return this
        }

        fun withTitle(string: String): Builder {
            this.dtitleString = string
            return this
        }

        fun withMessage(string: Int): Builder {
            this.dmessage = string
            return this
        }

        fun withMessage(string: String): Builder {
            this.dmessageString = string
            return this
        }

        fun withStyle(style: Int): Builder {
            dialogStyle = style
            return this
        }

        /**
         * Sets the enable flag, listener, text and color together, which satisfies the non-null
         * requirement setStyle has for the positive button.
         */
        fun withPositionButton(text: Int, color: Int, listener: OnPositiveClickListener?): Builder {
            this.enablePositiveButton = true
            this.positiveListener = listener
            positiveText = text
            positiveColor = color
            return this
        }

        /**
         * Turns on the negative button. It appears only in the DESTRUCTIVE and INFORMATIVE styles,
         * and other styles ignore these values.
         */
        fun withNegativeButton(text: Int, color: Int, listener: OnNegativeClickListener?): Builder {
            this.enableNegativeButton = true
            this.negativeListener = listener
            negativeText = text
            negativeColor = color
            return this
        }

        /**
         * The same value controls both back-button cancelling and cancelling by touching outside
         * the dialog.
         */
        fun withCancelable(cancelable: Boolean): Builder{
            this.cancelable = cancelable
            return this
        }

        fun withHeader(image: Int): Builder{
            this.dheader = image
            return this
        }

        /**
         * Has an effect only when the style is INFORMATIVE.
         */
        fun withInput(enableInput: Boolean): Builder{
            this.enableInput = enableInput
            return this
        }

        /**
         * Each call builds and shows a new dialog. Nothing is returned, so the caller reaches the
         * instance only through the listener callbacks' dialog argument.
         */
        fun show() {
            CustomDialog(
                    context, dialogStyle, dtitle,
                    dtitleString, dmessage, dmessageString, dheader,
                    enablePositiveButton, enableNegativeButton,
                    positiveListener, negativeListener,
                    positiveText, negativeText, positiveColor,
                    negativeColor, enableInput, cancelable

            ).show()
        }


    }

}
