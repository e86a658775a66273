package menu;

/** A menu shown by a presenter. */
public interface PresentedMenu {
}
