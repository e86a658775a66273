/*
 * Immutable pair of a row's display name and icon resource; toString returns the name for adapter
 * rows.
 */
package app.autoexport;

public final class FileEntry {
    public final String name;
    public final Integer iconRes;

    public FileEntry(String entryName, Integer icon) {
        this.name = entryName;
        this.iconRes = icon;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
