/*
 * Pairs a Resources with a possibly null theme as a map key: two keys are equal when their
 * resources are equal and their themes are both null or equal, and the hash combines both.
 */
package colors;

import android.content.res.Resources;

import java.util.Objects;

/** Cache key of a Resources and its theme. */
public final class ResourcesThemeKey {
    public final Resources resources;
    public final Resources.Theme theme;

    public ResourcesThemeKey(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourcesThemeKey && resources.equals(((ResourcesThemeKey) o).resources)
                && Objects.equals(theme, ((ResourcesThemeKey) o).theme);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resources, theme);
    }
}
