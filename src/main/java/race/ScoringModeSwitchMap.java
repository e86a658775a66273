/*
 * Builds, once when the class loads, a table from each ScoringMode ordinal to the case number 1, 2
 * or 3 that switches over a mode use.
 */
package race;

/**
 * Switch table over ScoringMode: Classic 1, ScoreOPoints 2, ScoreOTime 3.
 */
public final class ScoringModeSwitchMap {
    public static final int[] $SwitchMap$race$ScoringMode;

    static {
        int[] map = new int[ScoringMode.values().length];
        map[ScoringMode.Classic.ordinal()] = 1;
        map[ScoringMode.ScoreOPoints.ordinal()] = 2;
        map[ScoringMode.ScoreOTime.ordinal()] = 3;
        $SwitchMap$race$ScoringMode = map;
    }

    private ScoringModeSwitchMap() {
    }
}
