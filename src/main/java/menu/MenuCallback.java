package menu;

import android.view.MenuItem;

/**
 * Told when a presenter's menu closes or a sub-menu opens, and when a menu's item is selected or
 * its mode changes. Each implementer overrides the calls it takes; the others do nothing.
 */
public interface MenuCallback {
    default void onCloseMenu(PresentedMenu menu, boolean allMenusAreClosing) {
    }

    default boolean onOpenSubMenu(PresentedMenu subMenu) {
        return false;
    }

    default boolean onItemSelected(MenuModel menu, MenuItem item) {
        return false;
    }

    default void onMenuClosed(MenuModel menu) {
    }
}
