package menu;

/** A menu opened from an item of its parent menu. */
public abstract class SubMenuModel implements MenuModel {
    public final MenuModel parentMenu;
    public final MenuEntry item;

    protected SubMenuModel(MenuModel parentMenu, MenuEntry item) {
        this.parentMenu = parentMenu;
        this.item = item;
    }

    @Override
    public MenuModel getRootMenu() {
        return parentMenu.getRootMenu();
    }
}
