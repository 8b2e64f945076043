/*
 * Loads a parcelled profile into four text fields and, on save, writes the trimmed values back to
 * the "multi_users" row with that profile's userid. Nothing is written unless every field is
 * non-empty: the first empty field gets an error, and the save stops there. The caller learns of a
 * save through RESULT_OK. The negative button just finishes and leaves the default result.
 */
package com.velbevel.devplayer.activities

import android.app.Activity
import android.content.ContentValues
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import app.callbacks.ActivityClickListener
import app.callbacks.BaseActivity
import app.database.MultiUserDatabase
import app.util.applyAppTheme
import com.player.classicoplu.R
import com.velbevel.devplayer.models.MultiUserDBModel

/** Edits the profile passed as extra "model" (name, user, password, server URL); RESULT_OK on save. */
class EditProfileActivity : BaseActivity() {
    /** Password shown in plain text (toggled by ActivityClickListener 7). */
    @JvmField
    var hasChanges = false
    private var model: MultiUserDBModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyAppTheme()
        setContentView(R.layout.activity_edit_profile)
        // Can be null when the extra is absent; the safe calls below then leave the fields empty.
        model = intent.getParcelableExtra("model")
        field(R.id.et_name).setText(model?.name)
        field(R.id.et_p1).setText(model?.p1)
        field(R.id.et_p2).setText(model?.p2)
        field(R.id.et_p3).setText(model?.p3)
        findViewById<ImageView>(R.id.ic_eyes).setOnClickListener(ActivityClickListener(this, 7))
        findViewById<Button>(R.id.btn_negative).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_positive).setOnClickListener { save() }
    }

    private fun field(id: Int) = findViewById<EditText>(id)

    private fun save() {
        val values = ContentValues()
        // Fields are checked in this order, so when both name and URL are empty only the name
        // field is flagged.
        for ((column, id) in listOf("name" to R.id.et_name, "username" to R.id.et_p1, "password" to R.id.et_p2, "url" to R.id.et_p3)) {
            val text = field(id).text.toString().trim()
            if (text.isEmpty()) {
                field(id).error = getString(R.string.profile_required)
                // Returning here writes nothing, even for the columns already collected into
                // values.
                return
            }
            values.put(column, text)
        }
        // use closes the database once the single update is done.
        MultiUserDatabase(this).writableDatabase.use {
            // Only the row whose userid equals the model's changes; all other profiles keep their
            // values.
            it.update("multi_users", values, "userid=?", arrayOf(model?.userid ?: ""))
        }
        setResult(Activity.RESULT_OK)
        finish()
    }
}
