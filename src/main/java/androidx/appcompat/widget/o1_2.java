/*
 * The toolbar's listener on its menu view, for item clicks and for menu mode changes (r): a is the
 * toolbar side, whose menu host G keeps the menu providers in c_2. z and u find the listener and
 * the menu callback a menu view was given, when they are this kind.
 */
package androidx.appcompat.widget;

import java.util.concurrent.CopyOnWriteArrayList;

import menu.MenuModel;

public abstract class o1_2 implements n_2 {
    public final Owner a;

    protected o1_2(Owner owner) {
        this.a = owner;
    }

    public abstract void r(MenuModel menu);

    public static n_2 z(ActionMenuView view) {
        return view.mOnMenuItemClickListener instanceof n_2 ? (n_2) view.mOnMenuItemClickListener : null;
    }

    public static o1_2 u(ActionMenuView view) {
        return view.mMenuBuilderCallback instanceof o1_2 ? (o1_2) view.mMenuBuilderCallback : null;
    }

    public static class Owner {
        public final MenuHost G = new MenuHost();
    }

    public static class MenuHost {
        public final CopyOnWriteArrayList<Object> c_2 = new CopyOnWriteArrayList<>();
    }
}
