package menu;

/** A menu; a sub-menu's root is the menu it opened from. */
public interface MenuModel extends CourseHelper {
    MenuModel getRootMenu();

    void close(boolean allMenusAreClosing);
}
