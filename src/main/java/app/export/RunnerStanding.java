package app.export;

import app.card.detail.SortComparator;
import app.course.PlacedResult;
import race.PenaltyResult;
import race.ResultBase;
import dormerix.CompetitionStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public final class RunnerStanding implements Comparable {
  public static final ChainedComparator COMPARATOR;
  /**
   * Maps an int course id to the single PlacedResult kept for that course. Every value's result
   * must be a ResultBase.
   */
  public final HashMap runs = new HashMap();
  public final int resultRule;

  public RunnerStanding(int resultRule) {
    this.resultRule = resultRule;
  }

  // Base order first, then more OK runs, more bonus points and less total time
  static {
    // Each wrapper asks its delegate first and uses its own rule only on a tie. So the innermost
    // SortComparator decides first, then kind 1, kind 2 and finally kind 0.
    Comparator comparator = new SortComparator(1);
    Comparator comparator2 = new ChainedComparator(comparator, 1);
    Comparator comparator3 = new ChainedComparator(comparator2, 2);
    COMPARATOR = new ChainedComparator(comparator3, 0);
  }

  @Override
  public final int compareTo(Object object) {
    RunnerStanding other = (RunnerStanding) object;
    return COMPARATOR.compare(this, other);
  }

  /**
   * Counts runs with status OK, giving 0 when there are no runs.
   */
  public final int countOk() {
    Collection collection = this.runs.values();
    if ((collection instanceof Collection) && collection.isEmpty()) {
      return 0;
    }
    int i = 0;
    for (Iterator iterator = collection.iterator(); iterator.hasNext(); ) {
      if (((ResultBase) ((PlacedResult) iterator.next()).result).getStatus() == CompetitionStatus.OK) {
        // Throws instead of wrapping past Integer.MAX_VALUE.
        if (++i < 0) {
          throw new ArithmeticException("Count overflow has happened.");
        }
      }
    }
    return i;
  }

  /**
   * Sums the time field of OK runs only; for example, OK times 600 and 900 plus a non-OK run give
   * 1500.
   */
  public final int totalPoints() {
    Iterable iterable = this.runs.values();
    ArrayList arrayList = new ArrayList();
    for (Object next : iterable) {
      if (((ResultBase) ((PlacedResult) next).result).getStatus() == CompetitionStatus.OK) {
        arrayList.add(next);
      }
    }
    int i = 0;
    for (Iterator iterator = arrayList.iterator(); iterator.hasNext();) {
      i += ((ResultBase) ((PlacedResult) iterator.next()).result).time;
    }
    return i;
  }

  /**
   * Each OK PenaltyResult adds points minus penalty, floored at 0. Other result types add 0. For
   * example, points 10 and penalty 14 add 0, not -4.
   */
  public final int totalBonusPoints() {
    Iterable iterable = this.runs.values();
    ArrayList arrayList = new ArrayList();
    for (Object next : iterable) {
      if (((ResultBase) ((PlacedResult) next).result).getStatus() == CompetitionStatus.OK) {
        arrayList.add(next);
      }
    }
    int i = 0;
    for (Iterator it = arrayList.iterator(); it.hasNext(); ) {
      ResultBase result = (ResultBase) ((PlacedResult) it.next()).result;
      int max;
      if (result instanceof PenaltyResult) {
        PenaltyResult pen = (PenaltyResult) result;
        max = Math.max(pen.points - pen.penalty, 0);
      } else {
        max = 0;
      }
      i += max;
    }
    return i;
  }

  /**
   * Returns the status with the highest ordinal. Only a strictly higher ordinal replaces the
   * current pick, so the first of equals stays. No runs, a null result or a null status give
   * DidNotStart.
   */
  public final CompetitionStatus maxStatus() {
    Iterator it = this.runs.values().iterator();
    Object next;
    if (!it.hasNext()) {
      next = null;
    } else {
      Object next2 = it.next();
      if (!it.hasNext()) {
        next = next2;
      } else {
        int ordinal = ((ResultBase) ((PlacedResult) next2).result).getStatus().ordinal();
        do {
          Object next3 = it.next();
          int ordinal2 = ((ResultBase) ((PlacedResult) next3).result).getStatus().ordinal();
          if (ordinal < ordinal2) {
            next2 = next3;
            ordinal = ordinal2;
          }
        } while (it.hasNext());
        next = next2;
      }
    }
    PlacedResult placedResult = (PlacedResult) next;
    if (placedResult != null) {
      ResultBase placed = (ResultBase) placedResult.result;
      if (placed != null) {
        CompetitionStatus status = placed.getStatus();
        if (status != null) {
          return status;
        }
      }
    }
    return CompetitionStatus.DidNotStart;
  }
}
