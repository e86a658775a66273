/*
 * Collects one runner's chosen runs across courses and ranks runners for the combined report. runs
 * maps a course id to the single PlacedResult kept for that course, and HtmlReportGenerator fills
 * it. compareTo uses the static COMPARATOR chain, which reads countOk, totalScore and totalTime.
 * maxStatus decides whether a total time is shown or a status text replaces it.
 */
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
   * Keys are Integer course ids. Values are PlacedResult objects whose result is a ResultBase,
   * cast that way by every method below.
   */
  public final HashMap runs = new HashMap();
  public final int resultRule;

  public RunnerStanding(int resultRule) {
    this.resultRule = resultRule;
  }

  // Base order first, then more OK runs, more score points and less total time
  static {
    Comparator baseOrder = new SortComparator(1);
    Comparator byOkRuns = new ChainedComparator(baseOrder, 1);
    Comparator byScore = new ChainedComparator(byOkRuns, 2);
    // The outermost comparator is built once and shared. compareTo uses it, and so does the
    // ranking code that marks equal places with "=".
    COMPARATOR = new ChainedComparator(byScore, 0);
  }

  @Override
  public final int compareTo(Object object) {
    RunnerStanding other = (RunnerStanding) object;
    return COMPARATOR.compare(this, other);
  }

  /**
   * Counts the runs whose status is OK; an empty map gives 0.
   */
  public final int countOk() {
    Collection allRuns = this.runs.values();
    if ((allRuns instanceof Collection) && allRuns.isEmpty()) {
      return 0;
    }
    int count = 0;
    for (Iterator iterator = allRuns.iterator(); iterator.hasNext(); ) {
      if (((ResultBase) ((PlacedResult) iterator.next()).result).getStatus() == CompetitionStatus.OK) {
        // Throws ArithmeticException only if the count wraps past Integer.MAX_VALUE.
        if (++count < 0) {
          throw new ArithmeticException("Count overflow has happened.");
        }
      }
    }
    return count;
  }

  /**
   * Sums time over OK runs only. For example, OK runs of 600 and 900 plus one run with another
   * status give 1500.
   */
  public final int totalTime() {
    Iterable allRuns = this.runs.values();
    ArrayList okRuns = new ArrayList();
    for (Object run : allRuns) {
      if (((ResultBase) ((PlacedResult) run).result).getStatus() == CompetitionStatus.OK) {
        okRuns.add(run);
      }
    }
    int total = 0;
    for (Iterator iterator = okRuns.iterator(); iterator.hasNext();) {
      total += ((ResultBase) ((PlacedResult) iterator.next()).result).time;
    }
    return total;
  }

  /**
   * Each OK PenaltyResult adds points minus penalty, floored at 0. Other result types add 0. For
   * example, points 10 and penalty 14 add 0, not -4.
   */
  public final int totalScore() {
    Iterable allRuns = this.runs.values();
    ArrayList okRuns = new ArrayList();
    for (Object run : allRuns) {
      if (((ResultBase) ((PlacedResult) run).result).getStatus() == CompetitionStatus.OK) {
        okRuns.add(run);
      }
    }
    int total = 0;
    for (Iterator it = okRuns.iterator(); it.hasNext(); ) {
      ResultBase result = (ResultBase) ((PlacedResult) it.next()).result;
      int score;
      if (result instanceof PenaltyResult) {
        PenaltyResult penaltyResult = (PenaltyResult) result;
        score = Math.max(penaltyResult.points - penaltyResult.penalty, 0);
      } else {
        score = 0;
      }
      total += score;
    }
    return total;
  }

  /**
   * Returns the status with the highest ordinal among the runs. Only a strictly higher ordinal
   * replaces the current pick, so a tie keeps the run met first in map order.
   */
  public final CompetitionStatus maxStatus() {
    Iterator it = this.runs.values().iterator();
    Object worst;
    if (!it.hasNext()) {
      worst = null;
    } else {
      Object candidate = it.next();
      if (!it.hasNext()) {
        worst = candidate;
      } else {
        // With a single run, this branch is skipped and that run's status is used directly.
        int worstOrdinal = ((ResultBase) ((PlacedResult) candidate).result).getStatus().ordinal();
        do {
          Object run = it.next();
          int runOrdinal = ((ResultBase) ((PlacedResult) run).result).getStatus().ordinal();
          if (worstOrdinal < runOrdinal) {
            candidate = run;
            worstOrdinal = runOrdinal;
          }
        } while (it.hasNext());
        worst = candidate;
      }
    }
    PlacedResult placedResult = (PlacedResult) worst;
    if (placedResult != null) {
      ResultBase worstResult = (ResultBase) placedResult.result;
      if (worstResult != null) {
        CompetitionStatus status = worstResult.getStatus();
        if (status != null) {
          return status;
        }
      }
    }
    // An empty runs map, a null result or a null status gives DidNotStart.
    return CompetitionStatus.DidNotStart;
  }
}
