package app.export;

import app.net.NetUtils;
import race.PunchOnCourse;
import org.threeten.bp.LocalTime;

public final class ResultEntry {
  public final String name;
  public final int number;
  /** number under the name the split-times page reads it by. */
  public final int code;
  public final int category;
  public final int distance;

  public int points;
  public int pointsBehind;
  public boolean flagged;

  public final boolean isNormal;

  public int rank;
  public int rankBehind;
  public int pointsBehindRank;

  /**
   * Copies type, code and points from the punch. distance is NetUtils.timeDifference(start,
   * absTime), or 0 when absTime is null.
   */
  public ResultEntry(LocalTime start, PunchOnCourse p, boolean isNormal) {
    this.name = p.type;
    this.number = p.code;
    this.code = p.code;
    this.category = p.points;
    LocalTime t = p.absTime;
    this.distance = t != null
      ? NetUtils.timeDifference(start, t)
      : 0;
    this.isNormal = isNormal;
  }
}
