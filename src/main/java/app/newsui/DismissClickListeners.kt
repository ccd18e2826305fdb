package app.newsui

import android.content.DialogInterface

/**
 * The delete dialog's "No" button: closes the dialog and deletes nothing.
 */
class NegativeClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    companion object {
        val instance = NegativeClickListener()
    }
}

/**
 * The delete dialog's "Cancel" button: closes the dialog and deletes nothing.
 */
class CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    companion object {
        val instance = CancelClickListener()
    }
}
