package menu;

/** Shows a menu and tells its callback of menus closing and sub-menus opening. */
public abstract class BasePresenter {
    public MenuModel menu;
    public PresenterCallback callback;
}
