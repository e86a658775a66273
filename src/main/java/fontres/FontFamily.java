/*
 * Turns a parsed font-family resource into a FontCandidate array with one candidate per file
 * entry, kept in the parser's order.
 */
package fontres;

import androidx.core.content.res.FontResourcesParserCompat;

/** The font files of a font-family resource. */
public final class FontFamily {
    public final FontCandidate[] entries;

    public FontFamily(FontResourcesParserCompat.FontFamilyFilesResourceEntry family) {
        FontResourcesParserCompat.FontFileResourceEntry[] files = family.getEntries();
        // Sized to the entries, so a family with no files gives an empty array.
        entries = new FontCandidate[files.length];
        for (int i = 0; i < files.length; i++) {
            entries[i] = new FontCandidate(files[i]);
        }
    }
}
