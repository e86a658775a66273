package menu;

/** A menu; a sub-menu's root is the menu it opened from. */
public interface MenuModel extends PresentedMenu {
    MenuModel getRootMenu();

    void close(boolean allMenusAreClosing);
}
