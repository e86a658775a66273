package app.export;

import kotlin.text.Regex;

import kotlin.jvm.internal.Intrinsics;

public abstract class ExportUtils {
    public static final String[] weekdayNames = {"Su", "Mo", "Tu", "We", "Th", "Fr", "Sa"};
    /**
     * Matches every character outside the ranges XML text may hold: tab, CR, LF, space to U+D7FF,
     * U+E000 to U+FFFD, and surrogate pairs.
     */
    public static final Regex invalidXmlPattern = new Regex("[^\t\r\n -\ud7ff\ue000-\ufffd\ud800\udc00-\udbff\udfff]");

    public static String weekdayName(int twd) {
        // Only bits 1 to 3 are used. For example, 11 & 14 is 10, and shifting gives 5, which is
        // "Fr". A result of 7 has no name and gives "".
        int day = (twd & 14) >> 1;
        String[] names = weekdayNames;
        return (day < 0 || day >= names.length) ? "" : names[day];
    }

    /**
     * One field of a comma-separated line as written: quotes around it are taken off and a
     * doubled quote inside becomes one, so "Ann ""A"" Lee" gives Ann "A" Lee.
     */
    public static String decodeField(String field) {
        if (field.length() >= 2 && field.startsWith("\"") && field.endsWith("\"")) {
            return field.substring(1, field.length() - 1).replace("\"\"", "\"");
        }
        return field;
    }

    public static String stripInvalidXml(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        Regex pattern = invalidXmlPattern;
        pattern.getClass();
        String stripped = pattern.toPattern().matcher(text).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(stripped, "nativePattern.matcher(in…).replaceAll(replacement)");
        return stripped;
    }
}
