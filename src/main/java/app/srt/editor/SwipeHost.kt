package app.srt.editor

/**
 * The adapter side of drag-to-reorder: SwipeCallback hands each move of a dragged row to it.
 */
interface SwipeHost {

    /**
     * Moves the item at fromPosition to toPosition and returns true once it has moved.
     */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
}
