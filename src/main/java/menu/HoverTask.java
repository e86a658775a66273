package menu;

/**
 * Runs when the pointer has rested on an item of a menu: the menu shown after that one, if any,
 * closes.
 */
public final class HoverTask implements Runnable {
    private final PopupInfo next;

    public HoverTask(Object listener, PopupInfo next, MenuEntry item, MenuModel menu) {
        this.next = next;
    }

    @Override
    public void run() {
        if (next != null) {
            next.menu.close(false);
        }
    }
}
