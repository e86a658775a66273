package app.card.detail

/**
 * What the card list (CardSearchFragment) and its helpers need from the activity that hosts
 * them; MainActivity implements it.
 */
interface MainCallbacks {
    /**
     * Shows the card, in the detail pane if the layout has one, else in CardDetailActivity unless
     * skipActivity is set.
     */
    fun showCardDetail(cardId: Long, skipActivity: Boolean)

    /** Removes the card detail pane if it shows cardId, or always for a negative id. */
    fun removeCardDetail(cardId: Long)
}
