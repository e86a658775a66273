package menu;

/** Told when a presenter's menu closes or a sub-menu opens. */
public interface MenuCallback {
    void onCloseMenu(CourseHelper menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(CourseHelper subMenu);
}
