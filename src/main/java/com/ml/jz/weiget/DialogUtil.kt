/*
 * Builds and shows AlertDialogs themed with R.style.dialog. Each method creates the dialog, shows
 * it, then recolors its buttons: positive red, negative black. The methods differ in content: a
 * plain message, a message with caller listeners, caller-chosen labels, a title-only confirm, a
 * bare item list, or a fixed single-choice reason list reported through a callback. Unless the
 * caller gives labels, buttons use the common_commit and common_dismiss strings. Where no listener
 * is supplied, a no-op object fills in, so that button only closes the dialog.
 */
package com.ml.jz.weiget

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.ContextThemeWrapper
import com.meelinked.jz.R

object DialogUtil {


    /**
     * Both buttons get no-op listeners, so the dialog only informs and either button closes it.
     */
    fun setAlertDialog(context: Context, title: String, message: String) {
        // Wrapping the context in ContextThemeWrapper makes the builder inflate the dialog with
        // R.style.dialog.
        val dialog = AlertDialog.Builder(ContextThemeWrapper(context, R.style.dialog)).setTitle(title)
                .setMessage(message).setPositiveButton(context.getString(R.string.common_commit),CommitNoOpListener)
                .setNegativeButton(context.getString(R.string.common_dismiss), DismissNoOpListener).create()
        dialog.show()
        // getButton comes after show() because the buttons are set up when the dialog is first
        // shown; called earlier it may return null.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
    }

    fun setAlertDialogChiceLister(context: Activity, title: String, chosenListener: (String) -> Unit) {
        // The tapped position picks the label: tapping the third item gives which = 2, so
        // chosenListener receives reasons[2].
        val reasons = arrayOf("版权", "色情", "暴力", "敏感")
        var index = 0
        // A checked item of -1 means no choice starts selected, and tapping an item hands the
        // reason to chosenListener and dismisses the dialog at once.
        val dialog = AlertDialog.Builder(ContextThemeWrapper(context, R.style.dialog)).setTitle(title)
                .setSingleChoiceItems(reasons,  -1) { dialog, which ->
                    index = which
                    chosenListener(reasons[index])
                    dialog.dismiss()
                }
                .setPositiveButton(context.getString(R.string.common_commit)) { dialog, which -> index = which }
                .setNegativeButton(context.getString(R.string.common_dismiss), ChoiceDismissNoOpListener).create()
        dialog.show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
    }

    /**
     * Lets the negative button close the reason dialog without reporting any choice.
     */
    object ChoiceDismissNoOpListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {}

    }

    /**
     * The caller handles both buttons, and AlertDialog dismisses itself after either listener
     * runs.
     */
    fun setAlertDialogLister(context: Context, title: String, message: String, okListener: DialogInterface.OnClickListener, cancalListener: DialogInterface.OnClickListener) {
        val dialog = AlertDialog.Builder(ContextThemeWrapper(context, R.style.dialog)).setTitle(title)
                .setMessage(message).setPositiveButton(context.getString(R.string.common_commit),okListener)
                .setNegativeButton(context.getString(R.string.common_dismiss), cancalListener).create()
        dialog.show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
    }

    /**
     * Takes both button labels from the caller; only the positive button reports back, and the
     * negative one just closes the dialog.
     */
    fun setAllAlertDialog(context: Context, title: String,message: String,dismiss: String, ok :String,okListener: DialogInterface.OnClickListener){
        val dialog = AlertDialog.Builder(ContextThemeWrapper(context, R.style.dialog)).setTitle(title)
                .setMessage(message).setPositiveButton(ok, okListener)
                .setNegativeButton(dismiss, CustomDismissNoOpListener).create()
        dialog.show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
    }

    /**
     * Shows a plain list with no title or buttons, so there is nothing to recolor. Tapping an item
     * passes its position to okListener as which, for example 0 for the first string, and then the
     * dialog closes.
     */
    fun setAlertDialog(context: Context, message: Array<String>, okListener: DialogInterface.OnClickListener) {
       AlertDialog.Builder(ContextThemeWrapper(context, R.style.dialog)).setItems(message, okListener).create().show()
    }


    /**
     * Negative-button listener for the plain message dialog.
     */
    object DismissNoOpListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {

        }
    }

    /**
     * A confirm dialog with a title but no message; only the positive choice reaches the caller.
     */
    fun setAlertDialogLister(context: Activity, title: String, okListener: DialogInterface.OnClickListener) {
        val dialog = AlertDialog.Builder(ContextThemeWrapper(context, R.style.dialog)).setTitle(title)
                .setPositiveButton(context.getString(R.string.common_commit),okListener)
                .setNegativeButton(context.getString(R.string.common_dismiss), ActivityDismissNoOpListener).create()
        dialog.show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
    }

    /**
     * Positive-button listener for the plain message dialog; a tap only closes it.
     */
    object CommitNoOpListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {

        }
    }

    /**
     * Negative-button listener for setAllAlertDialog.
     */
    object CustomDismissNoOpListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {

        }
    }

    /**
     * Negative-button listener for the title-only confirm dialog.
     */
    object ActivityDismissNoOpListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {

        }
    }


}
