/* A menu view's item click listener. */
package androidx.appcompat.widget;

public interface n_2 extends ActionMenuView.OnMenuItemClickListener {
}
