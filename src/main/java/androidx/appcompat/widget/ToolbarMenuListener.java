/*
 * The toolbar's listener on its menu view, for item clicks and for menu mode changes: toolbar is the
 * toolbar side, whose menuHostHelper keeps the menu providers. clickListenerOf and menuCallbackOf find
 * the listener and the menu callback a menu view was given (package-private fields of ActionMenuView),
 * when they are this kind.
 */
package androidx.appcompat.widget;

import java.util.concurrent.CopyOnWriteArrayList;

import menu.MenuModel;

public abstract class ToolbarMenuListener implements ActionMenuView.OnMenuItemClickListener {
    public final Owner toolbar;

    protected ToolbarMenuListener(Owner owner) {
        this.toolbar = owner;
    }

    public abstract void onMenuModeChange(MenuModel menu);

    public static ActionMenuView.OnMenuItemClickListener clickListenerOf(ActionMenuView view) {
        return view.mOnMenuItemClickListener instanceof ToolbarMenuListener ? view.mOnMenuItemClickListener : null;
    }

    public static ToolbarMenuListener menuCallbackOf(ActionMenuView view) {
        return view.mMenuBuilderCallback instanceof ToolbarMenuListener ? (ToolbarMenuListener) view.mMenuBuilderCallback : null;
    }

    public static class Owner {
        public final MenuHostHelper menuHostHelper = new MenuHostHelper();
    }

    public static class MenuHostHelper {
        public final CopyOnWriteArrayList<Object> menuProviders = new CopyOnWriteArrayList<>();
    }
}
