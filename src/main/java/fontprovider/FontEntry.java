package fontprovider;

import androidx.core.provider.FontsContractCompat;

/** A provider's font with the weight and slant a best match is picked by. */
public final class FontEntry extends FontResult {
    public final int weight;
    public final boolean italic;

    public FontEntry(FontsContractCompat.FontInfo info) {
        super(info);
        this.weight = info.getWeight();
        this.italic = info.isItalic();
    }
}
