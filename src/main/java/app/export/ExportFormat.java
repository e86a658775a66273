/*
 * Serves as the base for every export. It holds the MIME type, a string resource for the default
 * file name and a share type, which MessageFormatter.requireShareType checks when the object is
 * built. Subclasses supply getContent. The static forType maps each ExportType to the object that
 * produces it.
 */
package app.export;

import app.message.MessageFormatter;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public abstract class ExportFormat {
    public final String mimeType;
    public final int filenameResId;
    public final int shareType;

    /**
     * The content comes from the subclass. getFilename can be overridden, and by default reads the
     * string resource given at construction.
     */
    public abstract String getContent(Context context);

    public String getFilename(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = context.getString(this.filenameResId);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(filenameRes)");
        return string;
    }

    public ExportFormat(String mime, int filenameRes, int shareKind) {
        // The share-type check runs before any field is assigned.
        MessageFormatter.requireShareType(shareKind, "shareType");
        this.mimeType = mime;
        this.filenameResId = filenameRes;
        this.shareType = shareKind;
    }

    /**
     * The export of each type: what the export dialog, the auto-export and the reports server
     * write for it.
     */
    public static ExportFormat forType(ExportType type) {
        // Most types share ResultExporter and differ only by its constructor number. The three
        // combined-results types use HtmlReportGenerator with 1, 2 and 3. StatisticsHtml is the
        // one constant not listed, so it falls through to ResultExporter(5). A null type throws
        // NullPointerException at the switch.
        switch (type) {
            case SimpleResultsHtml:
                return new ResultExporter(3);
            case SplitResultsHtml:
                return new HtmlExport();
            case ResultsIof30Xml:
                return new ResultExporter(2);
            case SimpleResultsText:
                return new ResultExporter(4);
            case SportSoftwareCsv:
                return new ResultExporter(1);
            case SportIdentCsv:
                return new CsvExport();
            case MeosBackupXml:
                return new ResultExporter(0);
            case CombinedResultsFirstRunHtml:
                return new HtmlReportGenerator(1);
            case CombinedResultsBestRunHtml:
                return new HtmlReportGenerator(2);
            case CombinedResultsLastRunHtml:
                return new HtmlReportGenerator(3);
            default:
                return new ResultExporter(5);
        }
    }
}
