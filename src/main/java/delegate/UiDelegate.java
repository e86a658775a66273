package delegate;

/** An activity's UI delegate; update runs its posted invalidation of the panel menus. */
public abstract class UiDelegate {
    public int invalidateFeatures;
    public boolean invalidatePosted;

    public static void update(UiDelegate delegate) {
        // 0 is the options panel, 108 the support action bar.
        if ((delegate.invalidateFeatures & 1) != 0) delegate.invalidatePanelMenu(0);
        if ((delegate.invalidateFeatures & (1 << 108)) != 0) delegate.invalidatePanelMenu(108);
        delegate.invalidatePosted = false;
        delegate.invalidateFeatures = 0;
    }

    protected abstract void invalidatePanelMenu(int featureId);
}
