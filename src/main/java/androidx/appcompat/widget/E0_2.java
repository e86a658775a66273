/* Told when the pointer enters (d) or leaves (s) an item of a menu. */
package androidx.appcompat.widget;

import menu.MenuEntry;
import menu.MenuModel;

public interface E0_2 {
    void d(MenuModel menu, MenuEntry item);

    void s(MenuModel menu, MenuEntry item);
}
