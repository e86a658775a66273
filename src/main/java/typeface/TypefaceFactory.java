/*
 * Turns fetched font results into one Typeface by taking each result's FontInfo and passing the
 * array, with the requested style, to TypefaceCompat.
 */
package typeface;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontsContractCompat;

import fontprovider.FontResult;

/** Builds a Typeface from fetched fonts, through TypefaceCompat. */
public final class TypefaceFactory {
    public static final TypefaceFactory impl = new TypefaceFactory();

    public Typeface createFromFonts(Context context, FontResult[] fonts, int style) {
        FontsContractCompat.FontInfo[] infos = new FontsContractCompat.FontInfo[fonts.length];
        // Keeps the results' order, one FontInfo per result, so an empty fonts array gives an
        // empty infos array.
        for (int i = 0; i < fonts.length; i++) infos[i] = fonts[i].info;
        return TypefaceCompat.createFromFontInfo(context, null, infos, style);
    }
}
