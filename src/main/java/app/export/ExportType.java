/*
 * Export kinds that ExportFormat.forType maps to exporters; any constant it does not list gets the
 * default exporter.
 */
package app.export;

public enum ExportType {
    SimpleResultsHtml,
    SplitResultsHtml,
    ResultsIof30Xml,
    SimpleResultsText,
    SportSoftwareCsv,
    SportIdentCsv,
    MeosBackupXml,
    CombinedResultsFirstRunHtml,
    CombinedResultsBestRunHtml,
    CombinedResultsLastRunHtml,
    StatisticsHtml
}
