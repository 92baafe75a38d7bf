/*
 * Lists phone options as plain text rows in a RecyclerView; a tap passes that row's phone to the
 * listener.
 */
package ic

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** The phone options, one row each; a tap hands the phone to the listener. */
class ContactOptionsAdapter(private val listener: OnItemSelectedListener) :
    RecyclerView.Adapter<ContactOptionsAdapter.Holder>() {

    interface OnItemSelectedListener {
        fun onItemSelected(itemSelected: String)
    }

    class Holder(val view: TextView) : RecyclerView.ViewHolder(view)

    /**
     * Replacing the list redraws every row.
     */
    var options: List<String> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = options.size

    /**
     * setPadding is in pixels: 24 above and 24 below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(TextView(parent.context).apply { setPadding(0, 24, 0, 24) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val phone = options[position]
        holder.view.text = phone
        // The listener is set again on every bind, so a recycled row reports its current phone.
        holder.view.setOnClickListener { listener.onItemSelected(phone) }
    }
}
