/*
 * Holds one punch's split data for a results table. Type, code, points and time from start are
 * fixed at construction. The leg time, gaps and ranks stay mutable; ResultsTable fills in the
 * behind and rank fields after sorting.
 */
package app.export;

import app.net.NetUtils;
import race.PunchOnCourse;
import org.threeten.bp.LocalTime;

public final class ResultEntry {
  public final String controlType;
  public final int controlCode;
  public final int controlPoints;
  public final int totalTime;

  public int legTime;
  public int legBehind;
  /**
   * When true, this entry sorts after every timed leg in the leg ranking.
   */
  public boolean legUnranked;

  public final boolean totalMissing;

  public int totalBehind;
  public int totalRank;
  public int legRank;

  /**
   * Copies type, code and points from the punch. totalTime is NetUtils.timeDifference(start,
   * absTime), or 0 when absTime is null.
   */
  public ResultEntry(LocalTime start, PunchOnCourse punch, boolean totalMissing) {
    this.controlType = punch.type;
    this.controlCode = punch.code;
    this.controlPoints = punch.points;
    LocalTime t = punch.absTime;
    this.totalTime = t != null
      ? NetUtils.timeDifference(start, t)
      : 0;
    this.totalMissing = totalMissing;
  }
}
