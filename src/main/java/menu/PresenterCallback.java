package menu;

/** Told by a menu presenter when a menu closes or a sub-menu asks to open. */
public interface PresenterCallback {
    void onMenuModeChange(MenuModel menu, boolean closing);

    boolean isItemAllowed(MenuModel menu);
}
