/*
 * Inflates the change form, routes the positive button to an ActivityClickListener built with this
 * dialog and code 22, and dismisses the dialog on the negative button.
 */
package app.epg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import app.callbacks.ActivityClickListener
import com.player.classicoplu.R

/** Changes the parental-control PIN; the checks and the update are ActivityClickListener 22. */
class PasswordChangeDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_password_change, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(R.id.btn_positive).setOnClickListener(ActivityClickListener(this, 22))
        view.findViewById<Button>(R.id.btn_negative).setOnClickListener { dismiss() }
    }

    /**
     * Returns null before the view exists or after it is destroyed.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    /**
     * A null field is ignored; otherwise the message shows on the field, which then takes focus.
     */
    fun showFieldError(field: EditText?, message: String) {
        field?.error = message
        field?.requestFocus()
    }
}
