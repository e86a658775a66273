/*
 * Copies the weight, italic flag, resource id and file name out of one parsed font-file entry of a
 * font-family resource into final fields.
 */
package fontres;

import androidx.core.content.res.FontResourcesParserCompat;

/** One font file of a font-family resource. */
public final class FontCandidate {
    public final int weight;
    public final boolean italic;
    public final int resourceId;
    public final String fileName;

    public FontCandidate(FontResourcesParserCompat.FontFileResourceEntry entry) {
        this.weight = entry.getWeight();
        this.italic = entry.isItalic();
        this.resourceId = entry.getResourceId();
        this.fileName = entry.getFileName();
    }
}
