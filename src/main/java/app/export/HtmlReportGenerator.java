/*
 * Builds one HTML table that combines each runner's results across every course, with runners
 * keyed by card number. getContent walks the courses from the content provider and reads each
 * course's placed results from ResultCache. For each runner it keeps one run per course, picked by
 * resultRule as the first, best or last run. Runners are then sorted by RunnerStanding's
 * comparator and given places. The courses that appear in any run are collected and sorted, and
 * each becomes a two-cell column between the fixed columns and the total. getFilename puts the
 * same rule suffix before the file extension.
 */
package app.export;

import app.logging.LoggerHolder;

import app.card.CardCourseUtils;
import app.card.detail.SortComparator;
import app.course.ResultCache;
import app.course.PlacedResult;
import app.net.NetUtils;
import app.enums.EnumOrdinals;
import app.format.DateTimeFormats;
import race.Course;
import race.PunchOnCourse;
import race.ResultBase;
import dormerix.CompetitionStatus;
import dormerix.DormeRix;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

import se.lanbevik.soldarix.event.R;
import se.lanbevik.soldarix.event.contentprovider.EventProvider;

public final class HtmlReportGenerator extends ExportFormat {
  /**
   * EnumOrdinals.ordinal maps this value to 0, 1 or 2, which select first, best and last. Any
   * other ordinal throws NoWhenBranchMatchedException in getFilename, and in getContent once a
   * runner has a second run on a course.
   */
  public final int resultRule;

  public HtmlReportGenerator(int resultRule) {
    super("text/html", R.string.export_html_formats_file, 1);
    this.resultRule = resultRule;
  }

  @Override
  public final String getFilename(Context context) {
    String suffix;
    int ordinal = EnumOrdinals.ordinal(this.resultRule);
    if (ordinal == 0) {
      suffix = "_first";
    } else if (ordinal == 1) {
      suffix = "_best";
    } else if (ordinal == 2) {
      suffix = "_last";
    } else {
      throw new NoWhenBranchMatchedException();
    }
    // For a base name "results.html" with ordinal 1, the parts are [results, html] and the result
    // is "results_best.html".
    List parts = StringsKt.split(super.getFilename(context), new char[]{'.'}, false, 0);
    StringBuilder sb = new StringBuilder();
    // All parts except the last are joined again with dots, so "a.b.html" becomes "a.b_last.html".
    // A name with no dot has an empty stem, so "report" becomes "_first.report".
    sb.append(CollectionsKt.joinToString(CollectionsKt.take(parts, Math.max(parts.size() - 1, 0)), ".", "", "", -1, "...", null));
    sb.append(suffix);
    sb.append(".");
    if (parts.isEmpty()) {
      throw new NoSuchElementException("List is empty.");
    }
    sb.append(parts.get(CollectionsKt.getLastIndex(parts)));
    return sb.toString();
  }

  /**
   * Returns the complete HTML document.
   */
  @Override
  public final String getContent(Context context) {
    HashMap runnerMap = new HashMap();
    // Queries every course with _id above 0, ordered by sortOrder. A null cursor skips both the
    // loop and the close.
    Cursor courses = context.getContentResolver().query(EventProvider.coursesUri, (String[]) null, "_id > 0", (String[]) null, "sortOrder");
    while (courses != null && courses.moveToNext()) {
      Course course = NetUtils.readCourse(context, courses);
      ResultCache cache = ResultCache.getInstance(context);
      Collection courseResults = cache.queryCourseResults(course.id, true);
      if (!courseResults.isEmpty()) {
        Iterator it = courseResults.iterator();
        while (it.hasNext()) {
          PlacedResult placedResult = (PlacedResult) it.next();
          Integer cardNo = ((ResultBase) placedResult.result).cardNumber;
          // Each card number gets one RunnerStanding, created the first time that number appears
          // and given this generator's resultRule.
          Object found = runnerMap.get(cardNo);
          if (found == null) {
            found = new RunnerStanding(this.resultRule);
            runnerMap.put(cardNo, found);
          }
          RunnerStanding runnerStanding = (RunnerStanding) found;
          ResultBase result = (ResultBase) placedResult.result;
          LoggerHolder.log();
          // The course id is narrowed to int so the boxed key is an Integer, which matches the
          // Integer.valueOf((int) id) lookup used when the table cells are written.
          int courseKey = (int) result.courseId;
          PlacedResult existing = (PlacedResult) runnerStanding.runs.get(courseKey);
          // Keep one run per course, chosen by the result rule
          if (existing != null) {
            // Walks the entries backwards to the last punch that has an absTime. If there is none,
            // LocalTime.now() is used instead.
            ArrayList entries = result.entries;
            ListIterator listIterator = entries.listIterator(entries.size());
            Object previous;
            do {
              if (!listIterator.hasPrevious()) {
                previous = null;
                break;
              }
              previous = listIterator.previous();
            } while (((PunchOnCourse) previous).absTime == null);
            PunchOnCourse lastPunch = (PunchOnCourse) previous;
            LocalTime lastTime;
            if (lastPunch == null || (lastTime = lastPunch.absTime) == null) {
              lastTime = LocalTime.now();
            }
            // Runs the same backward search over the run already kept for this course.
            ArrayList existingEntries = ((ResultBase) existing.result).entries;
            ListIterator existingIterator = existingEntries.listIterator(existingEntries.size());
            Object existingPrevious;
            do {
              if (!existingIterator.hasPrevious()) {
                existingPrevious = null;
                break;
              }
              existingPrevious = existingIterator.previous();
            } while (((PunchOnCourse) existingPrevious).absTime == null);
            PunchOnCourse existingLastPunch = (PunchOnCourse) existingPrevious;
            LocalTime existingLastTime;
            if (existingLastPunch == null || (existingLastTime = existingLastPunch.absTime) == null) {
              existingLastTime = LocalTime.now();
            }
            // Rule 0 keeps the existing run unless lastTime.compareTo(existingLastTime) is negative, and rule 2 unless it is
            // positive. Rule 1 keeps it unless the new place sorts before the old one. Ties keep
            // the run seen first.
            int rule = EnumOrdinals.ordinal(runnerStanding.resultRule);
            if (rule == 0) {
              // Under rule 0, a new run whose last punch is at 10:05 replaces a kept run whose
              // last punch is at 10:20, because the comparison is negative.
              if (lastTime.compareTo(existingLastTime) >= 0) {
                // continue skips the put below, so the run already kept stays in place.
                continue;
              }
            } else if (rule == 1) {
              // placeValue turns "3" into 3 and any place that is not a number into
              // Integer.MAX_VALUE, so a numbered place beats a status mark.
              if (placeValue(placedResult.place) >= placeValue(existing.place)) {
                continue;
              }
            } else if (rule != 2) {
              throw new NoWhenBranchMatchedException();
            } else if (lastTime.compareTo(existingLastTime) <= 0) {
              continue;
            }
          }
          // Reached when no run is kept yet for this course, or when the rule has chosen the new
          // run.
          runnerStanding.runs.put(courseKey, placedResult);
        }
      }
    }
    if (courses != null) {
      courses.close();
    }
    Collection values = runnerMap.values();
    // sorted uses RunnerStanding.compareTo, which applies the COMPARATOR chain.
    List runners = CollectionsKt.sorted(values);
    int capacity = CollectionsKt.collectionSizeOrDefault(runners, 10);
    ArrayList ranked = new ArrayList(capacity);
    int index = 0;
    for (Object next : runners) {
      int position = index + 1;
      // The first runner gets "1". Each later runner gets "=" when COMPARATOR ties it with the
      // runner just before, and otherwise gets its 1-based position. For example, if the second
      // and third of three runners tie, the places are 1, 2, =.
      String place = "1";
      if (index < 0) {
        CollectionsKt.throwIndexOverflow();
        throw null;
      }
      RunnerStanding current = (RunnerStanding) next;
      if (index != 0) {
        RunnerStanding prev = (RunnerStanding) runners.get(index - 1);
        place = RunnerStanding.COMPARATOR.compare(current, prev) == 0 ? "=" : String.valueOf(position);
      }
      LoggerHolder.log();
      // The place string and the RunnerStanding are wrapped in a PlacedResult, so later code reads
      // the standing through result.
      ranked.add(new PlacedResult(place, current));
      index = position;
    }
    List courseIds = new ArrayList();
    Iterator rankedIterator = ranked.iterator();
    while (rankedIterator.hasNext()) {
      Set keys = ((RunnerStanding) ((PlacedResult) rankedIterator.next()).result).runs.keySet();
      courseIds.addAll(keys);
    }
    // LinkedHashSet removes repeated course ids and keeps the order they were first seen. Only
    // courses that some runner has a run on get a column.
    Iterable distinctCourseIds = CollectionsKt.toList(new LinkedHashSet(courseIds));
    int courseCapacity = CollectionsKt.collectionSizeOrDefault(distinctCourseIds, 10);
    ArrayList courseList = new ArrayList(courseCapacity);
    Iterator courseIdIterator = distinctCourseIds.iterator();
    while (courseIdIterator.hasNext()) {
      Course course = CardCourseUtils.getCourse(context, ((Number) courseIdIterator.next()).intValue());
      courseList.add(course);
    }
    List sortedCourses = CollectionsKt.sortedWith(courseList, new SortComparator(2));
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    StringBuilder sb = new StringBuilder();
    try {
      // The competition name and date come from the default SharedPreferences keys
      // pref_key_comp_name and pref_key_comp_date, and are empty when unset. trimMargin strips
      // each line up to and including its | mark.
      String header = StringsKt.trimMargin("\n                |<!DOCTYPE html>\n                |<html>\n                |<head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'>\n                |  <style type='text/css'>\n                |    table {width:100%; table-layout:fixed; border-spacing: 0px; page-break-inside:avoid; }\n                |    thead {text-align:center; vertical-align:top; background-color:#7eafcf; color:#000; font-size:21px; font-weight:bold}\n                |    th:first-child { text-align:left; }\n                |    tr:nth-child(even) { background-color: #ddd; }\n                |    td { text-align: right; padding-right: 0.5em; }\n                |    td:nth-child(2), td:nth-child(3) { text-align: left; }\n                |  </style>\n                |  <title>" + sharedPreferences.getString("pref_key_comp_name", "") + ", " + context.getString(R.string.export_html_formats_book) + "</title>\n                |</head>\n                |<body>\n                |  <h1>" + sharedPreferences.getString("pref_key_comp_name", "") + ", " + context.getString(R.string.export_html_formats_book) + "</h1>\n                |  <h2>" + sharedPreferences.getString("pref_key_comp_date", "") + "</h2>\n            ", "|");
      sb.append(header);
      sb.append("<br/><table>");
      // Widths are set for three fixed columns (place, name, club), then a time/place pair per
      // course, then the total, matching the header and row cells below.
      sb.append("<colgroup><col width='5'/><col width='30'/><col width='25'/>");
      sb.append(StringsKt.repeat("<col width='15'/><col width='5'/>", sortedCourses.size()));
      sb.append("<col width='15'/></colgroup>");
      sb.append("<thead><tr>\n");
      sb.append("<th>" + context.getString(R.string.export_html_formats_place) + "</th>\n");
      sb.append("<th>" + context.getString(R.string.export_html_formats_name) + "</th>\n");
      sb.append("<th>" + context.getString(R.string.export_html_formats_club) + "</th>\n");
      Iterator headerIterator = sortedCourses.iterator();
      while (headerIterator.hasNext()) {
        sb.append("<th colspan='2'>" + TextUtils.htmlEncode(String.valueOf(((Course) headerIterator.next()).name)) + "</th>\n");
      }
      sb.append("<th>" + context.getString(R.string.export_html_formats_total) + "</th>\n");
      sb.append("</tr></thead>\n");
      Iterator rowIterator = ranked.iterator();
      while (rowIterator.hasNext()) {
        PlacedResult row = (PlacedResult) rowIterator.next();
        String position = row.place;
        RunnerStanding standing = (RunnerStanding) row.result;
        sb.append("<tr>\n");
        sb.append("<td>" + position + "</td>\n");
        // Name and club come from the first run in the map's iteration order. runs is never empty
        // here, because a new standing always receives its run at the put above.
        sb.append("<td>" + TextUtils.htmlEncode(String.valueOf(((ResultBase) ((PlacedResult) CollectionsKt.first(standing.runs.values())).result).name)) + "</td>");
        sb.append("<td>" + TextUtils.htmlEncode(String.valueOf(((ResultBase) ((PlacedResult) CollectionsKt.first(standing.runs.values())).result).club)) + "</td>\n");
        Iterator cellIterator = sortedCourses.iterator();
        while (cellIterator.hasNext()) {
          // A course with no run for this runner gets two empty cells, which keeps the columns
          // aligned.
          PlacedResult run = (PlacedResult) standing.runs.get(Integer.valueOf((int) ((Course) cellIterator.next()).id));
          if (run == null) {
            sb.append("<td>&nbsp;</td><td>&nbsp;</td>\n");
          } else {
            ResultBase resultBase = (ResultBase) run.result;
            // Status ordinal 0 shows the time and the course place. Ordinal 6 shows the time and
            // the open_rogaining text. Any other ordinal shows the competition_states entry at
            // that ordinal and an empty cell.
            int ordinal = resultBase.getStatus().ordinal();
            if (ordinal != 0) {
              if (ordinal != 6) {
                sb.append("<td>" + context.getResources().getStringArray(R.array.competition_states)[resultBase.getStatus().ordinal()] + "</td>\n");
                sb.append("<td>&nbsp;</td>\n");
              } else {
                sb.append("<td>" + resultBase.getFormattedTime(false) + "</td>\n");
                sb.append("<td>" + context.getString(R.string.open_rogaining) + "</td>\n");
              }
            } else {
              sb.append("<td>" + resultBase.getFormattedTime(false) + "</td>\n");
              sb.append("<td>" + run.place + "</td>\n");
            }
          }
        }
        // A total is shown only when the highest-ordinal status is OK. Score points are added to
        // the text only when they are positive.
        if (standing.maxStatus() == CompetitionStatus.OK) {
          String timeString = ResultCache.formatTimeFor(context, standing.totalTime());
          if (standing.totalScore() > 0) {
            // The total score and the formatted total time are passed, in that order, as the
            // format arguments of list_combined_result_points_time.
            timeString = context.getString(R.string.list_combined_result_points_time, new Object[]{Integer.valueOf(standing.totalScore()), timeString});
          }
          sb.append("<td>" + timeString + "</td>\n");
        } else {
          // The competition_states entry at maxStatus's ordinal replaces the total, for example
          // when any kept run is not OK.
          sb.append("<td>" + context.getResources().getStringArray(R.array.competition_states)[standing.maxStatus().ordinal()] + "</td>\n");
        }
        sb.append("</tr>\n");
      }
      // The footer stamps the current local date-time formatted by DateTimeFormats.dateTimeFormat,
      // and shows the app version as link text.
      sb.append("</table><br/><br/><font size='-1'>" + context.getString(R.string.export_html_formats_generated, new Object[]{LocalDateTime.now().format(DateTimeFormats.dateTimeFormat)}) + " <a href=\"https://play.google.com/store/apps/details?id=YOUR_APP_ID\">" + CardCourseUtils.getAppVersion(context) + "</a></font>\n</body></html>");
      String html = sb.toString();
      return html;
    } catch (Exception e) {
      // Any exception while the text is being built is logged and rethrown wrapped in a
      // RuntimeException, so no partial HTML is returned.
      LoggerHolder.error();
      throw new RuntimeException(e);
    }
  }

  /**
   * A place as a number for comparing places; a place that is no number (a status mark) comes
   * after every number.
   */
  private static int placeValue(String place) {
    try {
      return Integer.parseInt(place);
    } catch (NumberFormatException e) {
      return Integer.MAX_VALUE;
    }
  }
}
