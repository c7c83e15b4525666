/*
 * Lists the other-functions menu entries in a RecyclerView. The adapter picks one fixed item array
 * from the login state given at construction and shows each item's title string. It reports taps
 * as positions to a single listener, which the owner must register before any cell is clicked.
 */
package com.dralevo.view.other

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldedex.ma2.R

class OtherFunctionsAdapter(
    private val isLoggedIn: Boolean,
    val context: Context
) : RecyclerView.Adapter<OtherFunctionsAdapter.OtherFunctionViewHolder>() {

    /**
     * Chosen once, and it never changes afterwards, so a change in login state needs a new
     * adapter. For example, logged out gives 10 rows and logged in gives 13.
     */
    private val itemList: Array<OtherFunctionsItem> =
        when (isLoggedIn) {
            true -> OtherFunctionsItem.loggedInItemArray
            false -> OtherFunctionsItem.logoutItemArray
        }
    /**
     * This is lateinit, so a click before setOnItemClickListener has run throws, because the
     * property is still uninitialized.
     */
    private lateinit var listener: OnItemClickListener

    interface OnItemClickListener{
        fun onItemClickListener(position: Int)
    }

    class OtherFunctionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val listItemTitle: TextView = itemView.findViewById(R.id.other_functions_title)
        val cellLayout: LinearLayout = itemView.findViewById(R.id.other_functions_cell_layout)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OtherFunctionViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_other_functions, parent, false)
        return OtherFunctionViewHolder(view)
    }

    override fun onBindViewHolder(holder: OtherFunctionViewHolder, position: Int) {
        val itemTextId = itemList[position].titleId
        holder.listItemTitle.text = context.getString(itemTextId)

        // Passes the bound position, not the item. The fragment's listener maps it back to an item
        // through the same array.
        holder.cellLayout.setOnClickListener {
            listener.onItemClickListener(position)
        }
    }

    override fun getItemCount(): Int {
        return itemList.count()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
}
