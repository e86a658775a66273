package app.export;

import app.course.CourseCache;
import app.course.PlacedResult;
import race.Course;
import race.ScoringMode;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class ResultsTable {
  public final Course category;
  public final ArrayList entries;
  public final HashMap bestPositions;
  /** The same values under the names the split-times page reads them by. */
  public final Course course;
  public final ArrayList results;
  public final HashMap<Integer, Integer> idealTimes;

  public ResultsTable(Course course, Context context) {
    this.category = course;
    this.entries = new ArrayList();
    this.bestPositions = new HashMap();
    this.course = course;
    this.results = this.entries;
    this.idealTimes = this.bestPositions;
    CourseCache instance = CourseCache.getInstance(context);
    Iterable iterable = instance.queryCourseList(course.id, true);
    int capacity = CollectionsKt.collectionSizeOrDefault(iterable, 10);
    ArrayList arrayList = new ArrayList(capacity);
    Iterator it = iterable.iterator();
    while (it.hasNext()) {
      arrayList.add(new CardState((PlacedResult) it.next(), this.category, context));
    }
    this.entries.addAll(arrayList);
    // Gaps and ranks are computed only for Normal scoring with at least one entry.
    if (!this.entries.isEmpty() && this.category.scoringMode == ScoringMode.Classic) {
      LinkedHashMap backingMap = new LinkedHashMap();
      int size = this.entries.size();
      int i = 0;
      while (i < size) {
        CardState cardState = (CardState) this.entries.get(i);
        for (Map.Entry entry : (Set<Map.Entry>) cardState.controls.entrySet()) {
          Integer key = (Integer) entry.getKey();
          ResultEntry value = (ResultEntry) entry.getValue();
          ((ArrayList) backingMap.computeIfAbsent(key, k -> new ArrayList())).add(value);
        }
        i++;
      }
      Iterator columnIterator = backingMap.keySet().iterator();
      while (columnIterator.hasNext()) {
        Integer num = (Integer) columnIterator.next();
        Collection<ResultEntry> values = (Collection<ResultEntry>) backingMap.get(num);
        ArrayList<ResultEntry> column = new ArrayList<>(values);
        // Difference to the best entry and shared rank, first by distance
        CollectionsKt.sortWith(column, new EntryComparator(1));
        ResultEntry previous = null;
        ResultEntry best = null;
        int index = 0;
        for (ResultEntry entry : column) {
          if (best == null) {
            best = entry;
          }
          index++;
          // rank holds the gap to the first entry after sorting. For example, distances 300, 320,
          // 320 and 350 give rank 0, 20, 20, 50.
          entry.rank = entry.distance - best.distance;
          // Ties are checked only against the previous entry, so the same distances give
          // rankBehind 1, 2, 2, 4.
          entry.rankBehind = previous == null ? 1 : previous.distance == entry.distance ? previous.rankBehind : index;
          previous = entry;
        }

        // then by points
        CollectionsKt.sortWith(column, new EntryComparator(2));
        ResultEntry best2 = null;
        ResultEntry previous2 = null;
        index = 0;
        for (ResultEntry entry : column) {
          if (best2 == null) {
            // Stores, per column key, the points of the first entry after the points sort.
            this.bestPositions.put(num, entry.points);
            best2 = entry;
          }
          index++;
          // For example, points 40, 40 and 35 give pointsBehind 0, 0, -5 and pointsBehindRank 1,
          // 1, 3.
          entry.pointsBehind = entry.points - best2.points;
          entry.pointsBehindRank = previous2 == null ? 1 : previous2.points == entry.points ? previous2.pointsBehindRank : index;
          previous2 = entry;
        }
      }
    }
  }

  /**
   * Orders the entries of one control for ranking. Kind 1 by time from the start (distance), entries
   * after a missing control last; kind 2 by leg time (points), legs without a time (flagged) last.
   */
  static final class EntryComparator implements Comparator<ResultEntry> {
    public final int kind;

    public EntryComparator(int kind) {
      this.kind = kind;
    }

    @Override
    public int compare(ResultEntry a, ResultEntry b) {
      if (kind == 1) {
        int byMissing = Boolean.compare(a.isNormal, b.isNormal);
        return byMissing != 0 ? byMissing : Integer.compare(a.distance, b.distance);
      }
      int byFlag = Boolean.compare(a.flagged, b.flagged);
      return byFlag != 0 ? byFlag : Integer.compare(a.points, b.points);
    }
  }
}
