/* The action-menu presenter: a presenter of its menu, whose callback hears of sub-menus and closing. */
package androidx.appcompat.widget;

import menu.BasePresenter;

public abstract class l_2 extends BasePresenter {
}
