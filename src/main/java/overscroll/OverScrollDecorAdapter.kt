/*
 * Each check asks the list whether it can scroll further up or down; a null recyclerView makes
 * both return false, because null never equals false.
 */
package overscroll

import androidx.recyclerview.widget.RecyclerView

/**
 * Tells an over-scroll effect about a list: its view and whether it already shows its first or
 * last item, where a further drag pulls the list past its edge.
 */
class OverScrollDecorAdapter(val recyclerView: RecyclerView?) {

    fun isInAbsoluteStart(): Boolean = recyclerView?.canScrollVertically(-1) == false

    fun isInAbsoluteEnd(): Boolean = recyclerView?.canScrollVertically(1) == false
}
