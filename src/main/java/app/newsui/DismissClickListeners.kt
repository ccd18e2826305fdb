package app.newsui

import android.content.DialogInterface

/**
 * The delete dialog's "No" button: closes the dialog and deletes nothing.
 */
object NegativeClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

/**
 * The delete dialog's "Cancel" button: closes the dialog and deletes nothing.
 */
object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
