package app.export;

import app.net.NetUtils;
import race.PunchOnCourse;

public final class ResultEntry {
  public final String name;
  public final int number;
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
  public ResultEntry(r1.i_2 start, PunchOnCourse p, boolean isNormal) {
    this.name = p.type;
    this.number = p.code;
    this.category = p.points;
    r1.i_2 t = p.absTime;
    this.distance = t != null
      ? NetUtils.timeDifference(start, t)
      : 0;
    this.isNormal = isNormal;
  }
}
