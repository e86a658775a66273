package app.export;

import app.course.CourseCache;
import app.course.PlacedResult;
import app.sort.EntryComparator;
import race.Course;
import race.ScoringMode;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import p0.x_2;
import p0.z_2;

public final class ResultsTable {
  public final Course category;
  public final ArrayList entries;
  public final HashMap bestPositions;

  public ResultsTable(Course course, Context context) {
    this.category = course;
    this.entries = new ArrayList();
    this.bestPositions = new HashMap();
    CourseCache instance = CourseCache.getInstance(context);
    Iterable iterable = instance.queryCourseList(course.id, true);
    int capacity = S0.j_2.W(iterable);
    ArrayList arrayList = new ArrayList(capacity);
    Iterator it = iterable.iterator();
    while (it.hasNext()) {
      arrayList.add(new CardState((PlacedResult) it.next(), this.category, context));
    }
    this.entries.addAll(arrayList);
    // Gaps and ranks are computed only for Normal scoring with at least one entry.
    if (!this.entries.isEmpty() && this.category.scoringMode == ScoringMode.Classic) {
      LinkedHashMap backingMap = new LinkedHashMap();
      p0.e_2 factory = new p0.e_2();
      p0.f_2 table = new p0.f_2(backingMap, factory);
      int size = this.entries.size();
      int i = 0;
      while (i < size) {
        CardState cardState = (CardState) this.entries.get(i);
        for (Map.Entry entry : (Set<Map.Entry>) cardState.resultEntries.entrySet()) {
          Integer key = (Integer) entry.getKey();
          ResultEntry value = (ResultEntry) entry.getValue();
          table.c(i, key, value);
        }
        i++;
      }
      z_2 columnKeys = table.d;
      if (columnKeys == null) {
        columnKeys = new z_2(table);
        table.d = columnKeys;
      }
      Iterator columnIterator = columnKeys.iterator();
      while (columnIterator.hasNext()) {
        Integer num = (Integer) columnIterator.next();
        Collection<ResultEntry> values = new x_2(table, num).values();
        ArrayList<ResultEntry> column = new ArrayList<>(values);
        // Difference to the best entry and shared rank, first by distance
        S0.m_2.X(column, new EntryComparator(1));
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
        S0.m_2.X(column, new EntryComparator(2));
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
}
