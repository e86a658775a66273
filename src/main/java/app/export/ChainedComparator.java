/*
 * Orders two RunnerStanding objects with a delegate comparator. Only when the delegate ties does
 * it apply its own test, picked by kind: kind 0 puts lower total time first, kind 1 puts more OK
 * runs first, and any other kind puts higher total score first.
 */
package app.export;

import app.card.detail.SortComparator;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Uses its own criterion only when the delegate reports a tie
public final class ChainedComparator implements Comparator {
  public final Comparator delegate;
  public final int kind;

  public ChainedComparator(Comparator delegate, int kind) {
    this.kind = kind;
    this.delegate = delegate;
  }

  @Override
  public final int compare(Object a, Object b) {
    switch (kind) {
      case 0: {
        // Kind 0 and the default cast the delegate to ChainedComparator, and kind 1 casts it to
        // SortComparator, so a delegate of another type throws ClassCastException.
        int r = ((ChainedComparator) delegate).compare(a, b);
        return r == 0
          ? ComparisonsKt.compareValues(Integer.valueOf(((RunnerStanding) a).totalTime()), Integer.valueOf(((RunnerStanding) b).totalTime()))
          : r;
      }
      // Kind 1 and the default pass b before a to compareValues, which puts the larger count or
      // score first.
      case 1: {
        int r = ((SortComparator) delegate).compare(a, b);
        return r == 0
          ? ComparisonsKt.compareValues(Integer.valueOf(((RunnerStanding) b).countOk()), Integer.valueOf(((RunnerStanding) a).countOk()))
          : r;
      }
      default: {
        int r = ((ChainedComparator) delegate).compare(a, b);
        return r == 0
          ? ComparisonsKt.compareValues(Integer.valueOf(((RunnerStanding) b).totalScore()), Integer.valueOf(((RunnerStanding) a).totalScore()))
          : r;
      }
    }
  }
}
