/*
 * Backs an autocomplete list that narrows to items whose text contains the typed string, ignoring
 * case. The full item set is copied into tempItems at construction. The filter searches that copy
 * on a background thread, and publishResults swaps the matches into the adapter on the main
 * thread.
 */
package com.app.pharma.adaptor

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import java.util.Locale

class AutoCompleteAdapter(
    context: Context,
    @LayoutRes resource: Int,
    @IdRes textViewResourceId: Int = 0,
    internal var items: List<Any> = emptyList()
) : ArrayAdapter<Any>(context, resource, textViewResourceId, items) {
    /**
     * Searched on every pass, so matches are drawn from all original items even after earlier
     * results have replaced the adapter's contents.
     */
    internal var tempItems: MutableList<Any> = ArrayList()
    internal var suggestions: MutableList<Any> = ArrayList()
    private val filter: Filter = object : Filter() {
        override fun performFiltering(charSequence: CharSequence?): FilterResults {
            return if (charSequence != null) {
                // Each pass fills a new list, so results already handed to publishResults on the
                // main thread are never changed under it.
                suggestions = ArrayList()
                for (any in tempItems) {
                    // Typing "para" matches an item whose toString is "Paracetamol", since both
                    // sides are lowercased with the default locale.
                    if (any.toString().toLowerCase(Locale.getDefault())
                            .contains(charSequence.toString().toLowerCase(Locale.getDefault()))
                    ) {
                        suggestions.add(any)
                    }
                }
                FilterResults().apply {
                    values = suggestions
                    count = suggestions.size
                }
            } else {
                FilterResults()
            }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            val filterList = results.values as? List<Any>
            // With zero matches or a null constraint, the adapter keeps showing its previous
            // items.
            if (results.count > 0) {
                clear()
                filterList?.forEach { add(it) }
                notifyDataSetChanged()
            }
        }
    }

    init {
        tempItems = items.toMutableList()
        suggestions = mutableListOf()
    }

    override fun getFilter(): Filter {
        return filter
    }
}
