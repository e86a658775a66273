/*
 * Renders all courses' results as one standalone HTML page, with splits laid out in a fixed grid.
 * getContent reads the split limit from preferences and wraps each course, in sortOrder, in a
 * ResultsTable. It widens splitColumns to the largest control count plus one and clamps maxSplits
 * against it. It then writes the page head and, for each course with results, a table sized by
 * maxSplits. That table is filled by splitRows for classic courses with controls and by resultRows
 * otherwise, plus an ideal-time row when there is one. splitRows and resultRows read maxSplits
 * from the instance, so they use whatever getContent last set, or 10 before any call.
 */
package app.export;

import app.logging.LoggerHolder;

import app.card.CardCourseUtils;
import app.format.DateTimeFormats;
import app.net.NetUtils;
import app.text.TextWithNumber;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import race.Control;
import race.Course;
import race.ScoringMode;
import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.threeten.bp.LocalDateTime;

/**
 * ExportFormat for HTML
 */
public final class HtmlExport extends ExportFormat {
    /**
     * Starts at 5 and is only ever raised in getContent, so it keeps the widest course seen on this
     * instance, never fewer than 5 columns.
     */
    public int maxSplits = 10;
    /**
     * Set to a course's control count plus one, the extra column being the finish; getContent
     * reads it only to cap or replace maxSplits.
     */
    public int splitColumns = 5;

    public HtmlExport() {
        super("text/html", R.string.fmt_html, 1);
    }

    @Override
    public String getContent(Context context) {
        // Read preferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference, a null string or text that does not parse as an integer all fall
        // back to 10; the value is clamped again once the courses are known.
        String maxSplitsPref = preferences.getString("pref_key_maxSplitsOnRow", "10");
        Integer maxSplitsValue;
        maxSplits = maxSplitsPref != null && (maxSplitsValue = StringsKt.toIntOrNull(maxSplitsPref)) != null ? maxSplitsValue : 10;
        // Create results table
        Cursor coursesCursor = context.getContentResolver().query(EventProvider.COURSES_URI, null, null, null, "sortOrder");
        ArrayList<ResultsTable> resultsTables = new ArrayList<>();
        while (coursesCursor != null && coursesCursor.moveToNext()) {
            Course course = NetUtils.readCourse(context, coursesCursor);
            resultsTables.add(new ResultsTable(course, context));
            // Example: a course with 12 controls gives 13 and raises splitColumns from 5 to 13; a
            // later course with 4 controls gives 5 and leaves it at 13.
            int size = course.getControlCodes().size() + 1;
            splitColumns = size > splitColumns ? size : splitColumns;
        }
        if (coursesCursor != null) {
            coursesCursor.close();
        }
        // Adjust no. of columns to course with most controls
        maxSplits = maxSplits == 0 ? splitColumns : (splitColumns < maxSplits ? splitColumns : maxSplits);
        // Create HTML code for  page
        StringBuilder html = new StringBuilder();
        // Any exception in this block is printed and the page built so far is returned as it
        // stands, so a failure partway yields HTML without its closing part.
        try {
            // Head part and status-line
            html.append(StringsKt.trimMargin("\n                |<!DOCTYPE html>\n                |<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'>\n                |  <style type='text/css'>\n                |    body {font: 10pt/1.2 Arial, Helvetica, sans-serif}\n                |    table {width:100%; table-layout:fixed; border-spacing: 0px; page-break-inside: avoid;}\n                |    .time, .penalty, .c_tt, .c_ta, .c_ct, .c_ca {text-align: right}\n                |    .head1, .pos, .name, .club, .time, .pos1 {font-weight: bold}\n                |    .codes2, .rr2a, .rr3a {background-color: #ffffe0}\n                |    .head1, .head2 {background-color: #7eafcf}\n                |    .c_ts, .c_cs {padding-left: 10px}\n                |    .rr1a {background-color: #ddd}\n                |    .rrEa {background-color: #f8e0f1; font-style: italic}\n                |    .rIdeal {font-style: italic}\n                |    /* autoscroll-style */\n                |  </style>\n                |  <title>"
                    + escapeHtml(preferences.getString("pref_key_comp_name", "")) + ", "
                    + context.getString(R.string.menu_results)
                    + "</title>\n                |  <!-- autoscroll-head -->\n                |</head>\n                |<body>\n                |  <!-- autoscroll-top -->\n                |  <h1>"
                    + escapeHtml(preferences.getString("pref_key_comp_name", "")) + ", "
                    + context.getString(R.string.menu_results) + "</h1>\n                |  <h2>"
                    + escapeHtml(preferences.getString("pref_key_comp_date", "")) + "</h2>\n            ", "|"));
            // Table for representation of result-lists (only if those are available)
            ArrayList<ResultsTable> filledTables = new ArrayList<>();
            // Courses without results get no table, though they were still counted toward
            // splitColumns above.
            for (ResultsTable table : resultsTables) {
                if (!table.results.isEmpty()) {
                    filledTables.add(table);
                }
            }
            Iterator it = filledTables.iterator();
            // Iterate over all ResultTables
            while (it.hasNext()) {
                ResultsTable resultsTable = (ResultsTable) it.next();
                Course course = resultsTable.course;
                // Per-leg split tables are drawn only for classic courses that have controls;
                // every other case goes through resultRows.
                boolean showSplits = course.scoringMode == ScoringMode.Classic && !course.getControlCodes().isEmpty();
                // Three fixed columns of 30+140+100 = 270 px plus 60+50+30 = 140 px per split
                // group; with maxSplits 8 the table is 8*140+270 = 1390 px wide.
                html.append("<table width='" + ((maxSplits * 140) + 270) + "px'><colgroup>");
                html.append("<col width='30px'/><col width='140px'/><col width='100px'/>");
                for (int i = 0; i < maxSplits; i++) {
                    html.append("<col width='60px'/><col width='50px'/><col width='30px'/>");
                }
                // This header row spans 2 + 4 + (maxSplits-1)*3 = 3 + 3*maxSplits cells, matching
                // the column groups; the course title carries its result count.
                html.append("</colgroup><thead><tr class='head1'><td colspan='2'>" + escapeHtml(course.name) + " (" + resultsTable.results.size() + ")</td>");
                html.append("<td colspan='4'>");
                ScoringMode mode = course.scoringMode;
                ScoringMode scoreOTime = ScoringMode.ScoreOTime;
                // Each score mode adds its own limit: a time limit in minutes for ScoreOTime, a
                // minimum point total for ScoreOPoints.
                if (mode == scoreOTime) {
                    html.append(context.getString(R.string.fmt_time_score_s, Integer.valueOf(course.timeLimitMinutes)) + " ");
                }
                mode = course.scoringMode;
                ScoringMode scoreOPoints = ScoringMode.ScoreOPoints;
                if (mode == scoreOPoints) {
                    html.append(context.getString(R.string.fmt_points_score_s, Integer.valueOf(course.minimumPoints)) + " ");
                }
                if (course.length > 0) {
                    // length is held in thousandths and shown divided by 1000, so 2500 is
                    // printed as 2.5.
                    html.append(context.getString(R.string.fmt_min_points_s, Double.valueOf(course.length / 1000.0d)) + " ");
                }
                // Climb is shown only when positive, like length above, while the control count
                // below is written for every course.
                if (course.climb > 0) {
                    html.append(context.getString(R.string.fmt_max_points_s, Integer.valueOf(course.climb)) + " ");
                }
                html.append(course.getControlCodes().size() + " " + context.getString(R.string.string_points) + " ");
                // For both score modes the points of every control are summed, controls worth 0
                // included.
                if (CollectionsKt.listOf(scoreOTime, scoreOPoints).contains(course.scoringMode)) {
                    Iterator controlIterator = course.controls.iterator();
                    int totalPoints = 0;
                    while (controlIterator.hasNext()) {
                        totalPoints += ((Control) controlIterator.next()).points;
                    }
                    html.append(context.getString(R.string.fmt_points_s, Integer.valueOf(totalPoints)) + " ");
                }
                html.append("</td><td colspan='" + ((maxSplits - 1) * 3) + "'>&nbsp;</td></tr>\n");
                html.append("<tr class='head2'><td>" + context.getString(R.string.string_pos) + "</td><td>");
                html.append(context.getString(R.string.string_name) + " / ");
                html.append(context.getString(R.string.club) + "</td><td align='right'>");
                // The second header row spans the same 3 + 3*maxSplits cells: position, name and
                // club, time, then one filler cell.
                html.append(context.getString(R.string.string_time) + "</td><td colspan='" + (maxSplits * 3) + "'>&nbsp;</td></tr>\n");
                // Rows per competitor are the control count divided by maxSplits, plus one to
                // leave room for the finish. Example: 12 controls with maxSplits 8 give 2 rows
                // (legs 1-8, then 9-12 and the finish); 8 controls also give 2, the second holding
                // just the finish.
                int rowCount = (course.getControlCodes().size() / maxSplits) + 1;
                if (showSplits) {
                    for (int row = 0; row < rowCount; row++) {
                        // Rows are classed codes1, codes2 and so on; the style sheet colours only
                        // codes2.
                        html.append("<tr class='codes" + (row + 1) + "'><td colspan='3'>&nbsp;</td>");
                        int columnCount = maxSplits;
                        for (int column = 0; column < columnCount; column++) {
                            int index = (maxSplits * row) + column;
                            // The first index past the last control writes the finish label and
                            // ends the row, so the finish appears once, at the end of the last
                            // row.
                            if (index >= course.getControlCodes().size()) {
                                html.append("<td colspan='3' align='center'>" + context.getString(R.string.finish) + "</td>");
                                break;
                            } else {
                                // Each cell shows the 1-based leg number and its control code, so
                                // index 0 with code 31 prints "1 (31)".
                                html.append("<td colspan='3' align='center'>" + (index + 1) + " (" + course.getControlCodes().get(index) + ")</td>");
                            }
                        }
                        html.append("</tr>\n");
                    }
                }
                html.append("<tr><td>&nbsp;</td></tr>\n");
                html.append("</thead><tbody>");
                if (showSplits) {
                    html.append(splitRows(resultsTable));
                } else {
                    html.append(resultRows(resultsTable, context));
                }
                // Ideal times are drawn only when there is exactly one entry per control plus one
                // for the finish.
                if (!resultsTable.idealTimes.isEmpty() && resultsTable.idealTimes.size() == course.getControlCodes().size() + 1) {
                    for (int row = 0; row < rowCount; row++) {
                        if (row == 0) {
                            html.append("<tr class='rIdeal'><td>&nbsp;</td><td>" + context.getString(R.string.string_ideal) + "</td>");
                            Iterator<Integer> idealIterator = resultsTable.idealTimes.values().iterator();
                            // The total shown on the first row is the sum of every stored ideal
                            // time, the finish leg included.
                            int idealTotal = 0;
                            while (idealIterator.hasNext()) {
                                idealTotal += idealIterator.next().intValue();
                            }
                            html.append("<td class='time'>" + formatTime(idealTotal) + "</td>");
                        } else {
                            html.append("<tr class='rIdeal'><td colspan='3'>&nbsp;</td>");
                        }
                        int columnCount = maxSplits;
                        for (int column = 0; column < columnCount; column++) {
                            int index = (maxSplits * row) + column;
                            if (index < course.getControlCodes().size()) {
                                // Ideal times use the same keys as splits: 1 to n for legs and 999
                                // for the finish leg.
                                Integer idealTime = resultsTable.idealTimes.get(Integer.valueOf(index + 1));
                                html.append("<td class='c_tt'>" + formatTime(idealTime.intValue()) + "</td><td colspan='2'>&nbsp;</td>");
                            } else if (index == course.getControlCodes().size()) {
                                Integer idealTime = resultsTable.idealTimes.get(999);
                                html.append("<td class='c_tt'>" + formatTime(idealTime.intValue()) + "</td><td colspan='2'>&nbsp;</td>");
                            }
                        }
                        html.append("</tr>\n");
                    }
                }
                html.append("</tbody></table>\n<br/><br/>\n");
            }
            // The footer stamps the page with the current local date and time and the app version.
            html.append("<font size='-1'>" + context.getString(R.string.footer_message, LocalDateTime.now().format(DateTimeFormats.dateTimeFormat)));
            html.append(" <a href=\"https://play.google.com/store/apps/details?id=YOUR_APP_ID\">");
            html.append(CardCourseUtils.getAppVersion(context) + "</a></font>\n");
            html.append("<!-- autoscroll-bottom -->\n");
            html.append("</body></html>");
            html.length();
            LoggerHolder.log();
        } catch (Exception e) {
            html.length();
            LoggerHolder.log();
            e.printStackTrace();
        }
        String result = html.toString();
        return result;
    }

    /**
     * Minutes are not folded into hours: 3725 seconds gives 62 minutes and 5 seconds, printed
     * "62:05"; seconds below 10 get a leading zero.
     */
    public static String formatTime(int seconds) {
        int minutes = seconds / 60;
        int rest = seconds % 60;
        StringBuilder sb = new StringBuilder();
        sb.append(minutes);
        sb.append(':');
        sb.append(rest < 10 ? "0" : "");
        sb.append(rest);
        return sb.toString();
    }

    // Escapes competitor data before it is placed in the HTML page
    private static String escapeHtml(Object value) {
        // A null value becomes the literal text "null"; anything else is converted with toString
        // and has its HTML special characters encoded.
        return value == null ? "null" : TextUtils.htmlEncode(value.toString());
    }

    /**
     * Renders ranked split rows for a classic course. Each competitor gets rowCount pairs of rows:
     * an "a" row with leg time, time behind and leg rank per column, and a "b" row with cumulative
     * time, behind and rank. Any extra punches and a spacer row follow. rowCount depends only on
     * the course's control count, so every competitor gets the same number of rows whether or not
     * they punched every control.
     */
    public final String splitRows(ResultsTable resultsTable) {
        StringBuilder sb = new StringBuilder();
        int rowCount = (resultsTable.course.getControlCodes().size() / maxSplits) + 1;
        Iterator it = resultsTable.results.iterator();
        while (it.hasNext()) {
            CardState cardState = (CardState) it.next();
            for (int row = 0; row < rowCount; row++) {
                if (row == 0) {
                    sb.append("<tr class='rr1a'>");
                    sb.append("<td class='pos'>" + cardState.position + "</td>");
                    sb.append("<td class='name'>" + escapeHtml(cardState.runnerName) + "</td>");
                    sb.append("<td class='time'>" + cardState.time + "</td>");
                } else {
                    // Later rows pad the three leading columns; their classes run rr2a, rr3a and
                    // so on, and only the first few of these are styled.
                    sb.append("<tr class='rr" + (row + 1) + "a'><td colspan='3'>&nbsp;</td>");
                }
                int column = 0;
                int columnCount = maxSplits;
                ResultEntry resultEntry = null;
                boolean finishReached = false;
                while (column < columnCount && !finishReached) {
                    // Legs are 1-based: with maxSplits 8, row 1 column 0 is leg 9. Past the last
                    // control the finish entry is read and the row ends after that cell.
                    int splitIndex = (maxSplits * row) + column + 1;
                    if (splitIndex <= resultsTable.course.getControlCodes().size()) {
                        resultEntry = cardState.splits.get(Integer.valueOf(splitIndex));
                    } else {
                        // Key 999 holds the finish entry
                        resultEntry = cardState.splits.get(999);
                        finishReached = true;
                    }
                    // A missing split still writes three cells, so the later columns stay under
                    // their headers.
                    if (resultEntry == null) {
                        sb.append("<td class='c_tt'>-:--</td><td>&nbsp;</td><td>&nbsp;</td>");
                    } else {
                        String posClass = "";
                        // Unranked legs show only their time, with no behind or rank cells filled.
                        if (resultEntry.legUnranked) {
                            sb.append("<td class='c_tt'>" + formatTime(resultEntry.legTime) + "</td><td>&nbsp;</td><td>&nbsp;</td>");
                        } else {
                            int rank = resultEntry.legRank;
                            // Ranks of 3 or below get a class suffix from TextWithNumber.concat,
                            // applied to all three cells of the leg.
                            if (rank <= 3) {
                                posClass = TextWithNumber.concat(rank, " pos");
                            }
                            sb.append("<td class='c_tt" + posClass + "'>" + formatTime(resultEntry.legTime) + "</td>");
                            sb.append("<td class='c_ta" + posClass + "'>+" + formatTime(resultEntry.legBehind) + "</td>");
                            sb.append("<td class='c_tp" + posClass + "'>(" + resultEntry.legRank + ")</td>");
                        }
                    }
                    column++;
                }
                if (row == 0) {
                    // The "b" row under row 0 carries the escaped club name; later "b" rows pad
                    // the three leading columns.
                    sb.append("</tr>\n<tr class='rr1b'><td>&nbsp;</td><td class='club'>" + escapeHtml(cardState.clubName) + "</td><td>&nbsp;</td>");
                } else {
                    sb.append("</tr>\n<tr class='rr" + (row + 1) + "b'><td colspan='3'>&nbsp;</td>");
                }
                // This loop walks the same indices as the leg loop above but writes cumulative
                // figures; an entry marked totalMissing shows "-:--" in place of time, behind and
                // rank.
                int totalColumn = 0;
                int totalColumnCount = maxSplits;
                boolean totalFinishReached = false;
                while (totalColumn < totalColumnCount && !totalFinishReached) {
                    int totalIndex = (maxSplits * row) + totalColumn + 1;
                    if (totalIndex <= resultsTable.course.getControlCodes().size()) {
                        resultEntry = cardState.splits.get(Integer.valueOf(totalIndex));
                    } else {
                        resultEntry = cardState.splits.get(999);
                        totalFinishReached = true;
                    }
                    if (resultEntry == null) {
                        sb.append("<td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td>");
                    } else if (resultEntry.totalMissing) {
                        sb.append("<td class='c_ct'>-:--</td><td>&nbsp;</td><td>&nbsp;</td>");
                    } else {
                        int totalRank = resultEntry.totalRank;
                        String totalPosClass;
                        if (totalRank <= 3) {
                            totalPosClass = TextWithNumber.concat(totalRank, " pos");
                        } else {
                            totalPosClass = "";
                        }
                        sb.append("<td class='c_ct" + totalPosClass + "'>" + formatTime(resultEntry.totalTime) + "</td>");
                        sb.append("<td class='c_ca" + totalPosClass + "'>+" + formatTime(resultEntry.totalBehind) + "</td>");
                        sb.append("<td class='c_cp" + totalPosClass + "'>(" + resultEntry.totalRank + ")</td>");
                    }
                    totalColumn++;
                }
                sb.append("</tr>\n");
            }
            // The number of extra rows is the count divided by maxSplits, rounded up: 11 extra
            // punches with maxSplits 8 give (10/8)+1 = 2 rows, holding 8 and 3. Here the upper row
            // holds times and the lower row the codes, prefixed with '*'.
            if (!cardState.extraPunches.isEmpty()) {
                int extraRows = ((cardState.extraPunches.size() - 1) / maxSplits) + 1;
                for (int extraRow = 0; extraRow < extraRows; extraRow++) {
                    sb.append("<tr class='rrEa'><td colspan='3'>&nbsp;</td>");
                    for (int index = maxSplits * extraRow; index < cardState.extraPunches.size() && index < (extraRow + 1) * maxSplits; index++) {
                        sb.append("<td class='c_tt'>" + formatTime(cardState.extraPunches.get(index).totalTime) + "</td><td>&nbsp;</td><td>&nbsp;</td>");
                    }
                    sb.append("</tr>\n<tr class='rrEb'><td colspan='3'>&nbsp;</td>");
                    for (int index = maxSplits * extraRow; index < cardState.extraPunches.size() && index < (extraRow + 1) * maxSplits; index++) {
                        sb.append("<td class='c_ct'>*" + cardState.extraPunches.get(index).controlCode + "</td><td>&nbsp;</td><td>&nbsp;</td>");
                    }
                    sb.append("</tr>\n");
                }
            }
            // An empty row separates one competitor from the next.
            sb.append("<tr><td>&nbsp;</td></tr>\n");
        }
        String result = sb.toString();
        return result;
    }

    /**
     * Renders unranked rows for courses shown without splits. Each "a" row lists the punched
     * control codes, with points when positive, and each "b" row the leg and cumulative times.
     * Unlike splitRows, both the row count and the finish position come from the competitor's own
     * splits map rather than the course, so competitors with more entries get more rows.
     */
    public final String resultRows(ResultsTable resultsTable, Context context) {
        StringBuilder sb = new StringBuilder();
        Iterator it = resultsTable.results.iterator();
        while (it.hasNext()) {
            CardState cardState = (CardState) it.next();
            // Example: 6 split entries with maxSplits 8 give (5/8)+1 = 1 row; 17 entries give
            // (16/8)+1 = 3.
            int rowCount = ((cardState.splits.size() - 1) / maxSplits) + 1;
            LoggerHolder.log();
            // until excludes its end, so rows run from 0 to rowCount-1.
            IntIterator rowIterator = RangesKt.until(0, rowCount).iterator();
            while (rowIterator.hasNext()) {
                int row = rowIterator.nextInt();
                if (row == 0) {
                    sb.append("<tr class='rr1a'><td class='pos'>" + cardState.position + "</td><td class='name'>");
                    String displayName = cardState.runnerName;
                    // An empty name is replaced by number before escaping.
                    if (displayName.length() == 0) {
                        displayName = cardState.number;
                    }
                    sb.append(escapeHtml(displayName));
                    sb.append("</td><td class='time'>" + cardState.time + "</td>");
                } else {
                    sb.append("<tr class='rr" + (row + 1) + "a'><td colspan='3'>&nbsp;</td>");
                }
                int column = 0;
                int columnCount = maxSplits;
                ResultEntry resultEntry = null;
                boolean finishReached = false;
                while (column < columnCount && !finishReached) {
                    int splitIndex = (maxSplits * row) + column + 1;
                    // Indices 1 to size-1 are read as legs, and the first index that reaches the
                    // map size reads the finish entry and ends the row. Example: 6 entries give
                    // legs 1-5 and then the finish.
                    if (splitIndex < cardState.splits.size()) {
                        resultEntry = cardState.splits.get(Integer.valueOf(splitIndex));
                    } else {
                        resultEntry = cardState.splits.get(999);
                        finishReached = true;
                    }
                    if (resultEntry == null) {
                        sb.append("<td class='c_tt'>-:--</td><td>&nbsp;</td><td>&nbsp;</td>");
                    } else if (resultEntry.controlType.equals("F")) {
                        sb.append("<td class='c_tt pos'>" + context.getString(R.string.finish) + "</td>");
                        sb.append("<td colspan='2' class='c_ts'>&nbsp;</td>");
                    } else {
                        sb.append("<td class='c_tt pos'>" + resultEntry.controlCode + "</td>");
                        if (resultEntry.controlPoints > 0) {
                            sb.append("<td colspan='2' class='c_ts'>(" + resultEntry.controlPoints + " " + context.getString(R.string.points) + ")</td>");
                        } else {
                            sb.append("<td colspan='2' class='c_ts'>&nbsp;</td>");
                        }
                    }
                    column++;
                }
                if (row == 0) {
                    // This relies on ScoringMode order: ordinal 1 shows pointsText, 2 shows
                    // penaltyText, anything else shows a blank. Reordering the enum changes this
                    // output.
                    int ordinal = resultsTable.course.scoringMode.ordinal();
                    String penalty = ordinal != 1 ? ordinal != 2 ? "&nbsp;" : cardState.penaltyText : cardState.pointsText;
                    sb.append("</tr>\n<tr class='rr1b'><td>&nbsp;</td><td class='club'>" + escapeHtml(cardState.clubName) + "</td><td class='penalty'>" + penalty + "</td>");
                } else {
                    sb.append("</tr>\n<tr class='rr" + (row + 1) + "b'><td colspan='3'>&nbsp;</td>");
                }
                int totalColumn = 0;
                int totalColumnCount = maxSplits;
                boolean totalFinishReached = false;
                while (totalColumn < totalColumnCount && !totalFinishReached) {
                    int totalIndex = (maxSplits * row) + totalColumn + 1;
                    if (totalIndex < cardState.splits.size()) {
                        resultEntry = cardState.splits.get(Integer.valueOf(totalIndex));
                    } else {
                        resultEntry = cardState.splits.get(999);
                        totalFinishReached = true;
                    }
                    if (resultEntry == null) {
                        sb.append("<td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td>");
                    } else {
                        // Each cell pair holds leg time then cumulative time; no ranks or time
                        // behind are shown here.
                        sb.append("<td class='c_ct'>" + formatTime(resultEntry.legTime) + "</td>");
                        sb.append("<td colspan='2' class='c_cs'>" + formatTime(resultEntry.totalTime) + "</td>");
                    }
                    totalColumn++;
                }
                sb.append("</tr>\n");
            }
            // Same layout rule as in splitRows, but with the rows swapped: codes on top without a
            // '*', times below.
            if (!cardState.extraPunches.isEmpty()) {
                int extraRows = ((cardState.extraPunches.size() - 1) / maxSplits) + 1;
                for (int extraRow = 0; extraRow < extraRows; extraRow++) {
                    sb.append("<tr class='rrEa'><td colspan='3'>&nbsp;</td>");
                    for (int index = maxSplits * extraRow; index < cardState.extraPunches.size() && index < (extraRow + 1) * maxSplits; index++) {
                        sb.append("<td class='c_ct'>" + cardState.extraPunches.get(index).controlCode + "</td><td>&nbsp;</td><td>&nbsp;</td>");
                    }
                    sb.append("</tr>\n<tr class='rrEb'><td colspan='3'>&nbsp;</td>");
                    for (int index = maxSplits * extraRow; index < cardState.extraPunches.size() && index < (extraRow + 1) * maxSplits; index++) {
                        sb.append("<td class='c_tt'>" + formatTime(cardState.extraPunches.get(index).totalTime) + "</td><td>&nbsp;</td><td>&nbsp;</td>");
                    }
                    sb.append("</tr>\n");
                }
            }
            sb.append("<tr><td>&nbsp;</td></tr>\n");
        }
        String result = sb.toString();
        return result;
    }
}
