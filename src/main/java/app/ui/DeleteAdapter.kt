/*
 * Lists clear requests by title, each with a delete button. A click on that button goes through
 * ActionClickListener type 0 to listener.onDeleteClick with that row's request.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.DeleteClickListener
import app.models.ClearRequest
import app.util.ButtonFocusListener
import com.player.classicoplu.R

class DeleteAdapter(val context: Context, val items: ArrayList<ClearRequest>, var listener: DeleteClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val deleteHolder = holder as DeleteViewHolder
        val item = items[position]
        deleteHolder.titleView.text = item.title
        // The button is nullable. If the inflated layout has no buttonDelete view, the row gets no
        // click or focus handling.
        deleteHolder.deleteButton?.setOnClickListener(ActionClickListener(this, item, 0))
        deleteHolder.deleteButton?.setOnFocusChangeListener(ButtonFocusListener(deleteHolder.deleteButton, context))
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.delete_adapter_item, viewGroup, false)
        return DeleteViewHolder(view)
    }

    class DeleteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.textDelete)
        val deleteButton: Button? = itemView.findViewById(R.id.buttonDelete)
    }
}
