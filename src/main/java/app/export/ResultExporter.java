/*
 * Builds an export of the event's results from the content provider in a format chosen by an
 * integer kind: semicolon-separated values, a result-list XML, HTML and plain-text result pages, a
 * debug HTML page of card counts, and a kind 0 XML. The constructor maps the kind to a MIME type,
 * a filename string resource and a third value for the ExportFormat base class, and getContent
 * dispatches on the same kind. The CSV branch reads courses and cards straight from provider
 * cursors, while the text and HTML pages take placed results per course from ResultCache. The two
 * XML kinds hand the tree to writer objects through NetUtils.addElement. Competition name, date
 * and start time come from the default shared preferences, and most branches log failures and
 * rethrow them wrapped in RuntimeException.
 */
package app.export;

import app.logging.LoggerHolder;

import app.card.CardCourseUtils;
import app.card.detail.ExportXmlWriter;
import app.course.ResultCache;
import app.course.PlacedResult;
import app.net.NetUtils;
import app.format.DateTimeFormats;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

import race.Course;
import race.PenaltyResult;
import race.PointsResult;
import race.ResultBase;
import race.ScoringMode;
import race.TimeResult;

import dormerix.CompetitionStatus;
import dormerix.DormeRix;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Xml;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.xmlpull.v1.XmlSerializer;

import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;
import se.lanbevik.soldarix.event.si.PunchData;

/**
 * Each instance serves one format, fixed at construction. Every getContent call rebuilds the whole
 * export from the current provider data.
 */
public final class ResultExporter extends ExportFormat {

    /**
     * Format selector: 1 CSV, 2 result-list XML, 3 HTML, 4 text, 5 debug. Kind 0 and any other
     * value get the kind 0 XML MIME type and filename.
     */
    public final int kind;

    public static final String[] meosStatusCodes = {"1", "1", "3", "5", "4", "6", "99", "20"};
    /**
     * Read only by the CSV branch of getContent, where it fills the Classifier column.
     */
    public static final Integer[] classifierCodes = {0, 0, 3, 4, 2, 5, 0, 1};

    public ResultExporter(int kind) {
        // Kinds 1 through 5 pass 1 as the third base-class argument, and every other kind, 0
        // included, passes 3. The MIME type and filename come from the two helpers, so one kind
        // picks all three values.
        super(mimeTypeFor(kind), filenameFor(kind), kind >= 1 && kind <= 5 ? 1 : 3);
        this.kind = kind;
    }

    private static String mimeTypeFor(int kind) {
        // Kinds 3 and 5 share text/html, and kind 2 shares text/xml with the default, so the MIME
        // type alone does not tell the formats apart.
        switch (kind) {
            case 1: // CSV
                return "text/comma-separated-values";
            case 2: // XML
                return "text/xml";
            case 3: // HTML
                return "text/html";
            case 4: // Text
                return "text/plain";
            case 5: // Debug
                return "text/html";
            default: // MeOS XML
                return "text/xml";
        }
    }

    /**
     * Here too, kind 0 and unknown kinds take the default filename.
     */
    private static int filenameFor(int kind) {
        // Returns a string resource id from R.string, not the text itself.
        switch (kind) {
            case 1: // CSV
                return R.string.menu_exportresultscsv;
            case 2: // XML
                return R.string.menu_exportresultsxml;
            case 3: // HTML
                return R.string.menu_exportresultshtml;
            case 4: // Text
                return R.string.menu_exportresultstext;
            case 5: // Debug
                return R.string.menu_exportdebug;
            default: // MeOS XML
                return R.string.menu_exportresultsoexml;
        }
    }

    @Override
    public final String getContent(Context context) {
        // Kind 5 has no case label and reaches the default branch, which builds the debug page.
        // Every case returns or throws, so nothing falls through and the order of the labels does
        // not matter.
        switch (this.kind) {
            case 1: { // CSV
                Intrinsics.checkNotNullParameter(context, "context");
                StringBuilder sb = new StringBuilder();
                // U+FEFF at the very start is the Unicode byte order mark, which lets readers that
                // check for it detect the encoding. Fields are separated by semicolons, not
                // commas.
                sb.append("\uFEFF");
                // Every row below must emit exactly as many separators per field as this header
                // has, or values shift under the wrong column. The closing Control/Punch pairs
                // repeat once for each control or punch a row writes.
                String header = "Stno;Chip;Database Id;Surname;First name;YB;S;Block;nc;Start;Finish;Time;Classifier;Club no.;Cl.name;City;Nat;Cl. no.;Short;Long;Num1;Num2;Num3;Text1;Text2;Text3;Adr. name;Street;Line2;Zip;City;Phone;Fax;EMail;Id/Club;Rented;Start fee;Paid;Course no.;Course;km;m;Course controls;Pl;Start punch;Finish punch;Control1;Punch1;Control2;Punch2;Control3;Punch3;Control4;Punch4;Control5;Punch5;Control6;Punch6;Control7;Punch7;Control8;Punch8;Control9;Punch9;Control10;Punch10;(may be more) ...\n";
                sb.append(header);
                // Courses are visited in sortOrder, and each course adds one block of rows. The
                // null check happens on the first pass of the loop, so a null cursor aborts the
                // export with an exception.
                Cursor coursesCursor = context.getContentResolver().query(EventProvider.COURSES_URI, null, null, null, "sortOrder");
                // The late-start table is fetched once for the whole export. It is looked up by
                // course id only for cards without a start punch.
                Map<?, ? extends Number> lateStartTimes = CardCourseUtils.getStartTimes(context);
                while (true) {
                    Intrinsics.checkNotNull(coursesCursor);
                    if (!coursesCursor.moveToNext()) break;
                    Course course = NetUtils.readCourse(context, coursesCursor);
                    // Cards of one course are sorted by status, then by result time. The place
                    // column below depends on this order.
                    Cursor cardCursor = context.getContentResolver().query(
                            EventProvider.CARDS_URI,
                            null,
                            "course_id=" + course.id,
                            null,
                            "status ASC, resultTime ASC"
                    );
                    Intrinsics.checkNotNull(cardCursor);
                    // A course with no cards writes no row at all, and its cursor is closed before
                    // the loop moves on.
                    if (cardCursor.getCount() == 0) {
                        cardCursor.close();
                        continue;
                    }
                    while (cardCursor.moveToNext()) {
                        // Builds the card from the current cursor row. The cursor position is read
                        // again further down to derive the place.
                        DormeRix card = NetUtils.readCard(cardCursor);
                        sb.append(card.startNumber + ";");
                        sb.append(card.cardNumber + ";");
                        sb.append(card.externalId + ";");
                        // splitName gives a pair: the given name first, then the family
                        // name.
                        Pair nameParts = card.splitName();
                        String givenName = (String) nameParts.getFirst();
                        String familyName = (String) nameParts.getSecond();
                        sb.append(familyName);
                        sb.append(";");
                        sb.append(givenName);
                        // The four separators end the given-name field and leave YB, S and Block
                        // empty, so the next value falls in the nc column: X for a card that is
                        // not competing, 0 otherwise.
                        sb.append(";;;;");
                        if (card.status == CompetitionStatus.NotCompeting) {
                            sb.append("X");
                        } else {
                            sb.append("0");
                        }
                        sb.append(";");
                        // This start time, whether taken from the punch or from the table, is the
                        // reference that every split in the punch columns below is measured from.
                        int startTime = card.getStartTime();
                        // A negative start time means the card has no start punch, so the
                        // late-start table is used, keyed by courseId. A card with neither a start
                        // punch nor a table entry fails the checkNotNull and aborts the whole
                        // export.
                        if (startTime < 0) {
                            Number lateTime = lateStartTimes.get(card.courseId);
                            Intrinsics.checkNotNull(lateTime);
                            startTime = lateTime.intValue();
                        } else {
                            // A punched start is converted to absolute time using the card's
                            // startTwd. The table value above is used as it is.
                            startTime = CardCourseUtils.toAbsoluteTime(context, startTime, card.startTwd);
                        }
                        sb.append(ResultCache.formatDuration(startTime, false, false));
                        sb.append(";");
                        // The Finish and Time fields stay empty, keeping their separators, when
                        // the card has no finish punch or when its result time is zero or less.
                        if (card.getFinishTime() >= 0) {
                            sb.append(ResultCache.formatDuration(CardCourseUtils.toAbsoluteTime(context, card.getFinishTime(), card.finishTwd), false, false));
                        }
                        sb.append(";");
                        if (card.resultTime > 0) {
                            sb.append(ResultCache.formatDuration(card.resultTime, false, false));
                        }
                        sb.append(";");
                        // classifierCodes is indexed by the enum ordinal. It needs one entry per
                        // CompetitionStatus constant, in declaration order, so reordering or
                        // adding constants shifts the Classifier values.
                        sb.append(classifierCodes[card.status.ordinal()]);
                        sb.append(";;;");
                        sb.append(card.getClub());
                        sb.append(";;");
                        sb.append(course.id);
                        sb.append(";");
                        sb.append(course.name);
                        sb.append(";");
                        sb.append(course.name);
                        // These nineteen separators close Long and leave Num1 through Paid empty,
                        // so the course id lands under Course no. and the name under Course.
                        sb.append(";;;;;;;;;;;;;;;;;;;");
                        sb.append(course.id);
                        sb.append(";");
                        sb.append(course.name);
                        sb.append(";");
                        // Length is stored in metres and written in kilometres, so 4500 becomes
                        // 4.5. A length of zero or less writes 0, while a climb of zero or less
                        // writes an empty field.
                        sb.append(course.length > 0 ? (Number) (course.length / 1000.0) : (Number) 0);
                        sb.append(";");
                        sb.append(course.climb > 0 ? course.climb : "");
                        sb.append(";");
                        // The Course controls field holds the number of control codes, which is 0
                        // for a course without any.
                        sb.append(course.getControlCodes().size());
                        sb.append(";");
                        // Place is the cursor position plus one, so it counts every card sorted
                        // before this one. It equals the rank among OK cards only while OK sorts
                        // ahead of all other statuses. Any status other than OK and not competing
                        // leaves Pl empty.
                        if (card.status == CompetitionStatus.OK) {
                            sb.append(cardCursor.getPosition() + 1);
                        } else if (card.status == CompetitionStatus.NotCompeting) {
                            sb.append(context.getString(R.string.no_place));
                        }
                        sb.append(";");
                        // Start punch and Finish punch repeat the raw punch times. A card whose
                        // start came from the late-start table therefore has an empty Start punch
                        // even though Start is filled.
                        if (card.getStartTime() >= 0) {
                            sb.append(ResultCache.formatDuration(CardCourseUtils.toAbsoluteTime(context, card.getStartTime(), card.startTwd), false, false));
                        }
                        sb.append(";");
                        if (card.getFinishTime() >= 0) {
                            sb.append(ResultCache.formatDuration(CardCourseUtils.toAbsoluteTime(context, card.getFinishTime(), card.finishTwd), false, false));
                        }
                        sb.append(";");
                        List<Integer> courseCodes = course.getControlCodes();
                        // With no course codes there is nothing to match against, so every punch
                        // is written in card order with its split. For example, a punch at
                        // absolute 36725 s after a start at 36000 s is written as the formatted
                        // 725 s.
                        if (courseCodes.isEmpty()) {
                            for (PunchData punch : (List<PunchData>) card.punches) {
                                sb.append(punch.getControlCode());
                                sb.append(";");
                                int punchTime = CardCourseUtils.toAbsoluteTime(context, punch.getTime(), punch.getTwd());
                                sb.append(ResultCache.formatDuration(punchTime - startTime, false, false));
                                sb.append(";");
                            }
                        } else {
                            // The set is rebuilt for every card. Only these two score modes skip
                            // control matching and write the punches as punched, the same way as a
                            // course without codes.
                            Set<ScoringMode> scoreOModes = SetsKt.setOf(new ScoringMode[]{ScoringMode.ScoreOPoints, ScoringMode.ScoreOTime});
                            if (scoreOModes.contains(course.scoringMode)) {
                                for (PunchData punch : (List<PunchData>) card.punches) {
                                    sb.append(punch.getControlCode());
                                    sb.append(";");
                                    int punchTime = CardCourseUtils.toAbsoluteTime(context, punch.getTime(), punch.getTwd());
                                    sb.append(ResultCache.formatDuration(punchTime - startTime, false, false));
                                    sb.append(";");
                                }
                            } else {
                                // Line courses pair each course control with a punch by scanning
                                // forward from the last matched punch. Only the first later punch
                                // with the control's code counts, and any punches before it are
                                // passed over as extras.
                                List<PunchData> punches = (List<PunchData>) card.punches;
                                List<PunchData> punchesShuffled = new ArrayList<>();
                                int currentPunch = 0;
                                // For every control in the course
                                for (int code : courseCodes) {
                                    boolean found = false;
                                    // The search starts at currentPunch, so a punch that was
                                    // already matched or passed over is never used again. With
                                    // punches 32,31 on course 31,32, control 31 matches index 1,
                                    // 32 is passed over, and control 32 is then reported missing.
                                    int offset = currentPunch;
                                    LoggerHolder.log();
                                    while (!found && offset < punches.size()) {
                                        if (code == punches.get(offset).getControlCode()) {
                                            found = true;
                                        } else {
                                            offset = offset + 1;
                                        }
                                    }
                                    if (found) {
                                        // Found punch; add any earlier punches (-> extra, unexpected punches)
                                        while (currentPunch < offset) {
                                            punchesShuffled.add(punches.get(currentPunch));
                                            currentPunch = currentPunch + 1;
                                        }
                                        sb.append(code);
                                        sb.append(";");
                                        // currentPunch now equals offset, so this is the matched
                                        // punch's time, converted with its own twd before the
                                        // split is taken.
                                        int punchTime = CardCourseUtils.toAbsoluteTime(context, punches.get(currentPunch).getTime(), punches.get(currentPunch).getTwd());
                                        sb.append(ResultCache.formatDuration(punchTime - startTime, false, false));
                                        sb.append(";");
                                        currentPunch = currentPunch + 1;
                                    } else {
                                        // Did not find punch
                                        sb.append(code);
                                        sb.append(";");
                                        sb.append("-----");
                                        sb.append(";");
                                    }
                                }
                                // Punches left after the last course control are collected like
                                // the other extras and add no columns.
                                while (currentPunch < punches.size()) {
                                    punchesShuffled.add(punches.get(currentPunch));
                                    currentPunch = currentPunch + 1;
                                }
                            }
                        }
                        sb.append("\n");
                    }
                    cardCursor.close();
                }
                coursesCursor.close();
                String returnVal = sb.toString();
                Intrinsics.checkNotNullExpressionValue(returnVal, "sb.toString()");
                return returnVal;
            }

            case 4: { // Text
                Intrinsics.checkNotNullParameter(context, "context");
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                // If the courses query returns null, this empty string is returned, without even
                // the header lines.
                String resultsTxt = "";
                try {
                    StringBuilder textBuilder = new StringBuilder();
                    // Competition name and date come from preferences and are empty when unset.
                    textBuilder.append(prefs.getString("pref_key_comp_name", "")).append(", ").append(context.getString(R.string.results)).append("\n");
                    textBuilder.append(prefs.getString("pref_key_comp_date", "")).append("\n");
                    Cursor coursesCursor = context.getContentResolver().query(EventProvider.COURSES_URI, null, null, null, "sortOrder");
                    if (coursesCursor == null) {
                        return resultsTxt;
                    }
                    while (coursesCursor.moveToNext()) {
                        Course course = NetUtils.readCourse(context, coursesCursor);
                        // Results come from ResultCache rather than the cards table, filtered to
                        // this course. Courses without results are left out entirely.
                        Collection<PlacedResult> results = ResultCache.getInstance(context).queryCourseResults(course.id);
                        if (results.isEmpty()) continue;
                        List<String> courseDesc = new ArrayList<>();
                        if (course.length > 0) {
                            // Metres are passed to the format string as kilometres, so 4500
                            // becomes 4.5.
                            String formatted = context.getString(R.string.course_short_length_x_km, course.length / 1000.0);
                            Intrinsics.checkNotNullExpressionValue(formatted, "context.getString(\n     …0.0\n                    )");
                            courseDesc.add(formatted);
                        }
                        if (course.climb > 0) {
                            String formatted = context.getString(R.string.course_short_climb_x_m, course.climb);
                            Intrinsics.checkNotNullExpressionValue(formatted, "context.getString(R.stri…_climbUnit, course.climb)");
                            courseDesc.add(formatted);
                        }
                        // The time limit and the minimum points are added only when positive, each
                        // through its own format string with the raw value.
                        if (course.timeLimitMinutes > 0) {
                            String formatted = context.getString(R.string.course_short_time_x_shortest, course.timeLimitMinutes);
                            Intrinsics.checkNotNullExpressionValue(formatted, "context.getString(\n     …mit\n                    )");
                            courseDesc.add(formatted);
                        }
                        if (course.minimumPoints > 0) {
                            String formatted = context.getString(R.string.course_short_min_x_points, course.minimumPoints);
                            Intrinsics.checkNotNullExpressionValue(formatted, "context.getString(\n     …mit\n                    )");
                            courseDesc.add(formatted);
                        }
                        // Each part appears only when its value is set, so a course with none of
                        // them gets an empty description after the tab.
                        if (!course.getControlCodes().isEmpty()) {
                            courseDesc.add(course.getControlCodes().size() + " " + context.getString(R.string.controls_in_course));
                        }

                        // joinToString with limit -1 joins every part with ", " and never
                        // truncates.
                        textBuilder.append("\n").append(course.name).append("\t").append(CollectionsKt.joinToString(courseDesc, ", ", "", "", -1, "...", null)).append("\n");
                        // The winner is the first result whose place is exactly the string "1".
                        PlacedResult winner = null;
                        for (PlacedResult candidate : results) {
                            if (Intrinsics.areEqual(candidate.place, "1")) {
                                winner = candidate;
                                break;
                            }
                        }
                        // If no result is placed "1", or the winner's result is null, winnerTime
                        // is 0 and each loss equals the result's own time.
                        int winnerTime = (winner != null && (ResultBase) winner.result != null) ? ((ResultBase) winner.result).time : 0;

                        // Results are printed in the order the ResultCache collection gives. The
                        // place string comes from the cache and is not recomputed here.
                        for (PlacedResult placedResult : results) {
                            String place = placedResult.place;
                            ResultBase result = (ResultBase) placedResult.result;
                            // For example, 2525 s against a winner at 2400 s gives a loss of 125.
                            int timeLoss = (result.time - winnerTime); // Loss in seconds

                            String timeStr = "";
                            // A loss is shown only for OK time or points results that are behind
                            // the winner. 125 s formats as +2:05, with zero-padded seconds and no
                            // hour split, so 3725 s gives +62:05.
                            if (result.getStatus() == CompetitionStatus.OK && (result instanceof TimeResult || result instanceof PointsResult) && timeLoss > 0) {
                                int minutes = timeLoss / 60;
                                int seconds = timeLoss % 60;
                                timeStr = String.format("+%d:%02d", new Object[]{minutes, seconds});
                            }

                            // Fixed-width row: place plus a dot padded to 4, name and club padded
                            // and then cut to 20 and 15, time and loss right-aligned in 8. padEnd
                            // and padStart never shorten, so a place of 1000 or a time longer than
                            // 8 characters widens the row.
                            textBuilder.append(StringsKt.padEnd(place + ".", 4, ' ')).append(StringsKt.take(StringsKt.padEnd(result.name, 20, ' '), 20)).append(StringsKt.take(StringsKt.padEnd(result.club, 15, ' '), 15)).append(StringsKt.padStart(result.getFormattedTime(false), 8, ' ')).append(StringsKt.padStart(timeStr, 8, ' ')).append("\n");
                        }
                    }
                    coursesCursor.close();
                    // The footer stamps the local date and time of the export, followed by the app
                    // version.
                    resultsTxt = textBuilder.append("\n").append(context.getString(R.string.generated_by_soldarix, LocalDateTime.now().format(DateTimeFormats.dateTimeFormat))).append(" ").append(CardCourseUtils.getAppVersion(context)).append("\n").toString();
                    Intrinsics.checkNotNullExpressionValue(resultsTxt, "sb.toString()");
                } catch (Exception ex) {
                    LoggerHolder.error();
                    throw new RuntimeException(ex);
                }
                return resultsTxt;
            }

            case 3: // HTML
                return buildHtml(context);

            case 0: { // MeOS XML
                Intrinsics.checkNotNullParameter(context, "context");
                SharedPreferences prefsXml = PreferenceManager.getDefaultSharedPreferences(context);
                // The start time falls back to 12:00 only when the preference is unset. A stored
                // value that ISO_LOCAL_TIME cannot parse throws here, before the try, and is not
                // wrapped.
                String startTimeString = prefsXml.getString("pref_key_comp_start_time", "12:00");
                LocalTime startTime = LocalTime.parse(startTimeString, DateTimeFormatter.ISO_LOCAL_TIME);
                XmlSerializer serializer = Xml.newSerializer();
                try {
                    Intrinsics.checkNotNullExpressionValue(serializer, "xml");
                    // This feature turns on indented output from the serializer.
                    serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                    StringWriter writer = new StringWriter();
                    serializer.setOutput(writer);
                    // Declares UTF-8 and standalone in the prolog. The StringWriter holds
                    // characters, so the encoding shows up only in that declaration.
                    serializer.startDocument("UTF-8", Boolean.valueOf(true));
                    // The meosdata root element is written by NetUtils.addElement with an
                    // ExportXmlWriter, which gets the preferences, the parsed start time and the
                    // context.
                    NetUtils.addElement(serializer, "meosdata", new ExportXmlWriter(prefsXml, startTime, context));
                    serializer.endDocument();
                    String xmlString = writer.toString();
                    Intrinsics.checkNotNullExpressionValue(xmlString, "writer.toString()");
                    return xmlString;
                } catch (Exception ex) {
                    LoggerHolder.error();
                    throw new RuntimeException(ex);
                }
            }

            default: { // Debug
                Intrinsics.checkNotNullParameter(context, "context");
                // trimMargin strips the leading whitespace and the '|' from each line and drops
                // the blank first and last lines, which leaves left-aligned HTML.
                try {
                    // Each count comes from a separate query. The status column holds
                    // CompetitionStatus.ordinal(): OK 0, MissingPunch 2, DidNotFinish 4, DidNotStart 7.
                    return StringsKt.trimMargin("\n                |<!DOCTYPE html>\n                |<html>\n                |<head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'></head>\n                |<body>\n                |  <p>\n                |  " + context.getString(R.string.debugDatabaseEntries) + " " + queryValue(context, "count(*) AS count", null) + "<br/>\n                |  " + context.getString(R.string.debugCards) + " " + queryValue(context, "count(distinct card) AS count", null) + "\n                |\n                |  <p>" + context.getString(R.string.debugCompetitionStatus) + "\n                |  <ul>\n                |  <li>" + context.getString(R.string.competitionStatusOk) + ": " + queryValue(context, "count(*) AS count", "status == 0") + "\n                |  <li>" + context.getString(R.string.competitionStatusMp) + ": " + queryValue(context, "count(*) AS count", "status == 2") + "\n                |  <li>" + context.getString(R.string.competitionStatusDns) + ": " + queryValue(context, "count(*) AS count", "status == 7") + "\n                |  <li>" + context.getString(R.string.competitionStatusActive) + ": " + queryValue(context, "count(*) AS count", "status == 3") + "\n                |  <li>" + context.getString(R.string.competitionStatusDnf) + ": " + queryValue(context, "count(*) AS count", "status == 4") + "\n                |  </ul>\n                |</body>\n                |</html>\n            ", "|");
                } catch (Exception ex) {
                    LoggerHolder.error();
                    throw new RuntimeException(ex);
                }
            }

            case 2: { //Orienteering XML Standard
                Intrinsics.checkNotNullParameter(context, "context");
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // Try to get values from preferences.  If they do not exist, use objects defaults
                // With no saved competition date, the default is built from the clock's current
                // instant plus its zone offset, divided by 86400, the number of seconds in a day.
                String compDate = preferences.getString("pref_key_comp_date", LocalDate.now().toString());
                DateTimeFormatter dateFormatter = DateTimeFormatter.ISO_LOCAL_DATE;
                // A stored date must be in ISO year-month-day form. Otherwise this parse throws
                // outside any try, and the exception is not wrapped.
                LocalDate savedCompDate = LocalDate.parse(compDate, dateFormatter);

                Object startTimeResult;
                // Unlike kind 0, an unparsable start time falls back to 12:00 here. The exception
                // is kept in startTimeResult and replaced by the default below.
                try {
                    startTimeResult = LocalTime.parse(preferences.getString("pref_key_comp_start_time", "12:00"), DateTimeFormats.timeFormat);
                } catch (Throwable ex) {
                    startTimeResult = ex;
                }
                LocalTime defaultStartTime = LocalTime.parse("12:00", DateTimeFormats.timeFormat);
                // The start becomes seconds since midnight, so 12:00 gives 43200 and 09:30 gives
                // 34200.
                int startSeconds = ((LocalTime) (startTimeResult instanceof Throwable ? defaultStartTime : startTimeResult)).toSecondOfDay();

                String xmlStr = "";
                try {
                    XmlSerializer serializer = Xml.newSerializer();
                    Intrinsics.checkNotNullExpressionValue(serializer, "xml");
                    serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                    StringWriter writer = new StringWriter();
                    serializer.setOutput(writer);
                    serializer.startDocument("UTF-8", true);
                    // The ResultList root element is written by NetUtils.addElement with an
                    // EventXmlWriter, which gets the parsed date and the start seconds.
                    NetUtils.addElement(serializer, "ResultList", new EventXmlWriter(context, preferences, savedCompDate, startSeconds));
                    serializer.endDocument();
                    xmlStr = writer.toString();
                    Intrinsics.checkNotNullExpressionValue(xmlStr, "writer.toString()");
                    // The serializer does not write the namespace. It is added afterwards by
                    // replacing the first "<ResultList" in the text, and replaceFirst leaves the
                    // text unchanged if no such tag exists.
                    Pattern nativePattern = Pattern.compile("<ResultList");
                    Intrinsics.checkNotNullExpressionValue(nativePattern, "compile(pattern)");
                    Matcher nativeMatcher = nativePattern.matcher(xmlStr);
                    xmlStr = nativeMatcher.replaceFirst("<ResultList xmlns='http://www.orienteering.org/datastandard/3.0'");
                    Intrinsics.checkNotNullExpressionValue(xmlStr, "nativePattern.matcher(in…replaceFirst(replacement)");
                    return xmlStr;
                } catch (IllegalArgumentException ex) {
                    LoggerHolder.error();
                    throw new RuntimeException(ex);
                } catch (Exception ex) {
                    LoggerHolder.error();
                    throw new RuntimeException(ex);
                }
            }
        }
    }

    /**
     * Runs one query on the cards table that selects a single expression, such as a count with an
     * alias, under an optional WHERE filter. It returns the first row's first column as text. A
     * null cursor fails checkNotNull, and the cursor is closed before the value's null check, so a
     * null value throws only after cleanup.
     */
    public static String queryValue(Context context, String columnName, String filter) {
        Cursor resultsCursor = context.getContentResolver().query(EventProvider.CARDS_URI, new String[]{columnName}, filter, null, null);
        Intrinsics.checkNotNull(resultsCursor);
        resultsCursor.moveToFirst();
        String returnVal = resultsCursor.getString(0);
        resultsCursor.close();
        Intrinsics.checkNotNullExpressionValue(returnVal, "ret");
        return returnVal;
    }

    // Escapes text for HTML output; null stays null
    private static String escapeHtml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Builds the HTML results page: a fixed head with inline CSS, then one section with a table
     * for each course that has results, then a footer. It uses the same winner and loss logic as
     * the text export, but splits penalty results into separate time and loss cells.
     */
    private String buildHtml(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        StringBuilder html = new StringBuilder();
        try {
            // The CSS hides the card and club cells on screens up to 600px wide and scales the
            // headings with viewport width below 801px. The autoscroll comments are plain HTML and
            // CSS comments placed in the style, the head, and the top and bottom of the body.
            html.append(StringsKt.trimMargin("\n                |<!DOCTYPE html>\n                |<html>\n                |<head>\n                |  <meta http-equiv='Content-Type' content='text/html; charset=utf-8' />\n                |  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\" />\n                |  <style type='text/css'>\n                |    * { box-sizing: border-box; }\n                |    html { font-family: \"Lucida Sans\", sans-serif; }\n                |    body { margin: 0px; max-width: 1000px; }\n                |    @media screen and (min-width: 801px) {\n                |      h1 { font-size: 50px; }\n                |      h2 { font-size: 30px; }\n                |    }\n                |    @media screen and (max-width: 800px) {\n                |      h1 { font-size: 6vw; }\n                |      h2 { font-size: 4vw; }\n                |    }\n                |    @media only screen and (max-width: 600px) {\n                |      td.card, td.club { display: none; }\n                |    }\n                |    h1 { margin: 5px 0px; }\n                |    h2 { margin: 5px 0px; }\n                |    header { padding: 1px 15px; margin-top: 5px; }\n                |    footer { padding: 1px 15px; margin: 5px 15px; border-radius: 5px; background-color: #d3d3d3; font-size: 12px; }\n                |    section { padding: 10px 15px; margin: 0px 0px; page-break-inside: avoid; }\n                |    table, tr, td { border-collapse: collapse; padding: 2px; }\n                |    table { width: 100%; }\n                |    td.pos { width: 5%; }\n                |    td.name, td.club { width: 30%; }\n                |    td.time { width: 10%; font-weight: bold; text-align: right; }\n                |    td.loss { width: 10%; text-align: right; }\n                |    td.card { width: 15%; text-align: right; }\n                |    tr:nth-child(even) { background-color: #f2f2f2; }\n                |    p.cat-title { background-color: #FCA002;; margin: 10px 0px 5px 0px; padding: 5px; border-radius: 5px; position: relative; }\n                |    p.cat-title span.category { font-weight: bold; font-size: 1.5em; }\n                |    p.cat-title span.controls { font-size: 1.0em; position: absolute; right: 5px; bottom: 5px; }\n                |    /* autoscroll-style */\n                |  </style>\n                |  <title>" + prefs.getString("pref_key_comp_name", "") + ", " + context.getString(R.string.results) + "</title>\n                |  <!-- autoscroll-head -->\n                |</head>\n                |<body>\n                |  <!-- autoscroll-top -->\n                |  <header>\n                |    <h1>" + prefs.getString("pref_key_comp_name", "") + ", \n                |    " + context.getString(R.string.results) + "</h1>\n                |    <h2>" + prefs.getString("pref_key_comp_date", "") + "</h2>\n                |  </header>\n            ", "|"));
            Cursor coursesCursor = context.getContentResolver().query(EventProvider.COURSES_URI, null, null, null, "sortOrder");
            // A null courses cursor returns an empty string, which discards the head already
            // built.
            if (coursesCursor == null) {
                return "";
            }
            while (true) {
                if (!coursesCursor.moveToNext()) break;
                Course course = NetUtils.readCourse(context, coursesCursor);
                Collection<PlacedResult> results = ResultCache.getInstance(context).queryCourseResults(course.id);
                if (!results.isEmpty()) {
                    // LinkedHashSet keeps insertion order but collapses identical strings, so two
                    // parts that format to the same text appear only once.
                    Set<String> courseDesc = new LinkedHashSet<>();
                    if (course.length > 0) {
                        String formatted = context.getString(R.string.course_short_length_x_km, course.length / 1000.0);
                        Intrinsics.checkNotNullExpressionValue(formatted, "context.getString(R.stri…, course.length / 1000.0)");
                        courseDesc.add(formatted);
                    }
                    if (course.climb > 0) {
                        String formatted = context.getString(R.string.course_short_climb_x_m, course.climb);
                        Intrinsics.checkNotNullExpressionValue(formatted, "context.getString(\n     …                        )");
                        courseDesc.add(formatted);
                    }
                    if (course.timeLimitMinutes > 0) {
                        String formatted = context.getString(R.string.course_short_time_x_shortest, course.timeLimitMinutes);
                        Intrinsics.checkNotNullExpressionValue(formatted, "context.getString(\n     …                        )");
                        courseDesc.add(formatted);
                    }
                    if (course.minimumPoints > 0) {
                        String formatted = context.getString(R.string.course_short_min_x_points, course.minimumPoints);
                        Intrinsics.checkNotNullExpressionValue(formatted, "context.getString(\n     …                        )");
                        courseDesc.add(formatted);
                    }
                    if (!course.getControlCodes().isEmpty()) {
                        // Unlike the text export, the control count is wrapped in parentheses
                        // here.
                        courseDesc.add("(" + course.getControlCodes().size() + " " + context.getString(R.string.controls_in_course) + ")");
                    }
                    // The course name is escaped, and the description parts are joined with single
                    // spaces and inserted as they are.
                    html.append(StringsKt.trimMargin("\n                    | <section>\n                    |   <p class=\"cat-title\">\n                    |     <span class=\"category\">" + escapeHtml(course.name) + "</span>\n                    |     <span class=\"controls\">" + CollectionsKt.joinToString(courseDesc, " ", "", "", -1, "...", null) + "</span>\n                    |   </p>\n                    |   <table>\n                ", "|"));
                    PlacedResult winner = null;
                    for (PlacedResult candidate : results) {
                        if (Intrinsics.areEqual(candidate.place, "1")) {
                            winner = candidate;
                            break;
                        }
                    }
                    int winnerTime = (winner != null && (ResultBase) winner.result != null) ? ((ResultBase) winner.result).time : 0;
                    for (PlacedResult placedResult : results) {
                        String place = placedResult.place;
                        ResultBase result = (ResultBase) placedResult.result;
                        int timeLoss = (result.time - winnerTime); // Loss in seconds

                        String timeStr;
                        String lossStr;
                        // Non-OK results show only their formatted time, with an empty loss cell.
                        if (result.getStatus() == CompetitionStatus.OK) {
                            String formattedTime = result.getFormattedTime(false);
                            // OK time or points results behind the winner show a +m:ss loss.
                            // Results that are not behind the winner fall through to the penalty
                            // and plain cases.
                            if ((result instanceof TimeResult || result instanceof PointsResult) && timeLoss > 0) {
                                int minutes = timeLoss / 60;
                                int seconds = timeLoss % 60;
                                lossStr = String.format("+%d:%02d", new Object[]{minutes, seconds});
                                timeStr = formattedTime;
                            } else if (result instanceof PenaltyResult) {
                                // Extract the time and loss by parsing
                                timeStr = "";
                                lossStr = "";
                                // Every character before the first '(' goes to the time cell, and
                                // everything from it on goes to the loss cell. Text like 41:20(3)
                                // splits into 41:20 and (3), and text without '(' leaves the loss
                                // cell empty.
                                for (int i = 0; i < formattedTime.length(); i++) {
                                    char ch = formattedTime.charAt(i);
                                    if (lossStr.length() > 0 || ch == '(') {
                                        lossStr = lossStr + ch;
                                    } else {
                                        timeStr = timeStr + ch;
                                    }
                                }
                            } else {
                                // No loss compared to winner
                                timeStr = formattedTime;
                                lossStr = "";
                            }
                        } else {
                            timeStr = result.getFormattedTime(false);
                            lossStr = "";
                        }
                        html.append("<tr>\n");
                        html.append("<td class='pos'>" + place + "</td>\n");
                        html.append("<td class='name'>" + escapeHtml(result.name) + "</td>\n");
                        html.append("<td class='club'>");
                        // A blank club writes &nbsp; so the cell still has content.
                        html.append(StringsKt.isBlank(result.club) ? "&nbsp;" : escapeHtml(result.club));
                        html.append("</td>\n");
                        html.append("<td class='time'>" + timeStr + "</td>\n");
                        html.append("<td class='loss'>" + lossStr + "</td>\n");
                        html.append("<td class='card'>" + result.cardNumber + "</td>\n");
                        html.append("</tr>\n");
                    }
                    // Closes this course's table and section. Courses without results emit nothing
                    // at all.
                    html.append("</table></section>\n");
                }
            }
            coursesCursor.close();
            // The footer carries the export time and the app version as link text, followed by the
            // bottom autoscroll comment and the closing tags.
            html.append("<footer><p>\n")
                .append(context.getString(R.string.generated_by_soldarix, LocalDateTime.now().format(DateTimeFormats.dateTimeFormat)))
                .append(" <a href='https://play.google.com/store/apps/details?id=com.example.results'>")
                .append(CardCourseUtils.getAppVersion(context))
                .append("</a></p></footer>\n")
                .append("<!-- autoscroll-bottom -->\n")
                .append("</body></html>");
            String htmlString = html.toString();
            Intrinsics.checkNotNullExpressionValue(htmlString, "sb.toString()");
            return htmlString;
        } catch (Exception ex) {
            // Any failure while building the page is logged and rethrown wrapped in
            // RuntimeException, and no partial HTML is returned.
            LoggerHolder.error();
            throw new RuntimeException(ex);
        }
    }

}
