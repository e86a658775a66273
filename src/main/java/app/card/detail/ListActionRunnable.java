/*
 * Runs one of two actions on a CardSearchFragment, chosen by kind. Kind 0 asks the main activity
 * to remove the card detail, passing -1. Any other kind selects and checks the first row of the
 * fragment's list and asks the main activity to show that row's detail.
 */
package app.card.detail;

import app.logging.LoggerHolder;

import android.widget.ListView;

import kotlin.jvm.internal.Intrinsics;

import se.lanbevik.soldarix.event.activity.MainActivity;

public final class ListActionRunnable implements Runnable {
    /**
     * 0 selects the removal; every other value selects the first-row action.
     */
    public final int kind;
    public final CardSearchFragment fragment;

    public ListActionRunnable(CardSearchFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                CardSearchFragment owner = fragment;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // The callbacks are cast to MainActivity, so a callbacks object of another class
                // would throw ClassCastException.
                MainCallbacks callbacks = owner.callbacks;
                if (callbacks != null) {
                    ((MainActivity) callbacks).removeCardDetail(-1L);
                }
            }
            default -> {
                CardSearchFragment owner = fragment;
                try {
                    ListView view = owner.getListView();
                    // setSelection moves the list to row 0, and setItemChecked marks it as the
                    // chosen row.
                    view.setSelection(0);
                    view.setItemChecked(0, true);
                    MainCallbacks callbacks = owner.callbacks;
                    if (callbacks != null) {
                        // The second argument to showCardDetail is true here.
                        long itemId = view.getItemIdAtPosition(0);
                        ((MainActivity) callbacks).showCardDetail(itemId, true);
                    }
                    view.getItemIdAtPosition(0);
                    LoggerHolder.log();
                } catch (IllegalStateException e) {
                    // the list may not be available yet
                }
            }
        }
    }
}
