/*
 * Pairs a fragment class with its arguments bundle, one per pager tab.
 */
package adapter;

import android.os.Bundle;

public final class TabInfo {
    public final Class<?> clazz;

    public final Bundle args;

    public TabInfo(Class<?> cls, Bundle args) {
        this.clazz = cls;
        this.args = args;
    }
}
