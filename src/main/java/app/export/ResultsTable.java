package app.export;

import app.course.ResultCache;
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

import kotlin.collections.CollectionsKt;

public final class ResultsTable {
  public final Course course;
  public final ArrayList results;
  public final HashMap<Integer, Integer> idealTimes;

  public ResultsTable(Course course, Context context) {
    this.course = course;
    this.results = new ArrayList();
    this.idealTimes = new HashMap();
    ResultCache cache = ResultCache.getInstance(context);
    Iterable placedResults = cache.queryCourseResults(course.id, true);
    int capacity = CollectionsKt.collectionSizeOrDefault(placedResults, 10);
    ArrayList cardStates = new ArrayList(capacity);
    Iterator it = placedResults.iterator();
    while (it.hasNext()) {
      cardStates.add(new CardState((PlacedResult) it.next(), this.course, context));
    }
    this.results.addAll(cardStates);
    // Gaps and ranks are computed only for Normal scoring with at least one entry.
    if (!this.results.isEmpty() && this.course.scoringMode == ScoringMode.Classic) {
      LinkedHashMap columns = new LinkedHashMap();
      int size = this.results.size();
      int i = 0;
      while (i < size) {
        CardState cardState = (CardState) this.results.get(i);
        for (Map.Entry entry : cardState.splits.entrySet()) {
          Integer key = (Integer) entry.getKey();
          ResultEntry value = (ResultEntry) entry.getValue();
          ((ArrayList) columns.computeIfAbsent(key, k -> new ArrayList())).add(value);
        }
        i++;
      }
      Iterator columnIterator = columns.keySet().iterator();
      while (columnIterator.hasNext()) {
        Integer columnKey = (Integer) columnIterator.next();
        Collection<ResultEntry> values = (Collection<ResultEntry>) columns.get(columnKey);
        ArrayList<ResultEntry> column = new ArrayList<>(values);
        // Difference to the best entry and shared rank, first by totalTime
        CollectionsKt.sortWith(column, new EntryComparator(1));
        ResultEntry previous = null;
        ResultEntry best = null;
        int index = 0;
        for (ResultEntry entry : column) {
          if (best == null) {
            best = entry;
          }
          index++;
          // totalBehind holds the gap to the first entry after sorting. For example, times 300, 320,
          // 320 and 350 give totalBehind 0, 20, 20, 50.
          entry.totalBehind = entry.totalTime - best.totalTime;
          // Ties are checked only against the previous entry, so the same times give
          // totalRank 1, 2, 2, 4.
          entry.totalRank = previous == null ? 1 : previous.totalTime == entry.totalTime ? previous.totalRank : index;
          previous = entry;
        }

        // then by legTime
        CollectionsKt.sortWith(column, new EntryComparator(2));
        ResultEntry bestLeg = null;
        ResultEntry previousLeg = null;
        index = 0;
        for (ResultEntry entry : column) {
          if (bestLeg == null) {
            // Stores, per column key, the legTime of the first entry after the legTime sort.
            this.idealTimes.put(columnKey, entry.legTime);
            bestLeg = entry;
          }
          index++;
          // For example, legs 40, 40 and 35 give legBehind 0, 0, -5 and legRank 1,
          // 1, 3.
          entry.legBehind = entry.legTime - bestLeg.legTime;
          entry.legRank = previousLeg == null ? 1 : previousLeg.legTime == entry.legTime ? previousLeg.legRank : index;
          previousLeg = entry;
        }
      }
    }
  }

  /**
   * Orders the entries of one control for ranking. Kind 1 by time from the start (totalTime), entries
   * after a missing control last; kind 2 by leg time (legTime), legs without a time (legUnranked) last.
   */
  static final class EntryComparator implements Comparator<ResultEntry> {
    public final int kind;

    public EntryComparator(int kind) {
      this.kind = kind;
    }

    @Override
    public int compare(ResultEntry a, ResultEntry b) {
      if (kind == 1) {
        int byMissing = Boolean.compare(a.totalMissing, b.totalMissing);
        return byMissing != 0 ? byMissing : Integer.compare(a.totalTime, b.totalTime);
      }
      int byFlag = Boolean.compare(a.legUnranked, b.legUnranked);
      return byFlag != 0 ? byFlag : Integer.compare(a.legTime, b.legTime);
    }
  }
}
