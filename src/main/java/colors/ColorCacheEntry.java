package colors;

import android.content.res.ColorStateList;
import android.content.res.Configuration;

/** A cached color state list with the configuration and theme hash it was inflated under. */
public final class ColorCacheEntry {
    public final ColorStateList colorStateList;
    public final Configuration configuration;
    public final int themeHashCode;

    public ColorCacheEntry(ColorStateList colorStateList, Configuration configuration, int themeHashCode) {
        this.colorStateList = colorStateList;
        this.configuration = configuration;
        this.themeHashCode = themeHashCode;
    }
}
