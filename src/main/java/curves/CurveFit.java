/*
 * Piecewise-linear interpolation over ascending time points, each carrying a vector of values.
 * getPosInto locates the segment around t with segment and blends its two end vectors by the
 * fraction of the way through it. The other position and slope methods build on getPosInto or
 * segment. The remaining overrides do nothing and return false, null or an empty array.
 */
package curves;

import app.util.Helpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import state.Callback;
import state.TransitionKey;
import state.ViewState;

/**
 * Values over time through given points, joined by straight lines and held flat outside them; the
 * slope is that of the segment t falls in.
 */
public abstract class CurveFit extends Helpers {
    protected final double[] time;
    protected final double[][] values;

    protected CurveFit(double[] time, double[][] values) {
        this.time = time;
        this.values = values;
    }

    /**
     * Scans forward while t is past the segment's right end, stopping at the last segment: with
     * time {0, 1, 3}, t = 2 gives 1, and any t past the end also gives 1. With one point the loop
     * does not run and 0 is returned.
     */
    private int segment(double t) {
        int i = 0;
        while (i < time.length - 2 && t > time[i + 1]) i++;
        return i;
    }

    @Override
    public void getPosInto(double t, double[] pos) {
        if (time.length == 1 || t <= time[0] || t >= time[time.length - 1]) {
            // Index 0 for a single point or t at or before the start, otherwise the last index;
            // v.length entries are copied, so pos must be at least that long.
            double[] v = values[time.length == 1 || t <= time[0] ? 0 : time.length - 1];
            System.arraycopy(v, 0, pos, 0, v.length);
            return;
        }
        int i = segment(t);
        // Fraction through the segment: time {0, 2}, values {10} and {20}, t = 0.5 gives f = 0.25
        // and pos 12.5.
        double f = (t - time[i]) / (time[i + 1] - time[i]);
        for (int j = 0; j < pos.length; j++) pos[j] = values[i][j] + f * (values[i + 1][j] - values[i][j]);
    }

    @Override
    public double getPos(double t) {
        // Sized to the value vector; only the first component is returned.
        double[] pos = new double[values[0].length];
        getPosInto(t, pos);
        return pos[0];
    }

    @Override
    public void getPosFloatInto(double t, float[] pos) {
        // A double scratch array the size of pos, narrowed to float afterwards.
        double[] p = new double[pos.length];
        getPosInto(t, p);
        for (int j = 0; j < pos.length; j++) pos[j] = (float) p[j];
    }

    @Override
    public void getSlopeInto(double t, double[] slope) {
        if (time.length == 1) {
            java.util.Arrays.fill(slope, 0);
            return;
        }
        int i = segment(t);
        // Outside the time range the end segment's slope is returned: time {0, 1, 3}, values {0},
        // {2}, {8} and t = 5 give (8 - 2) / (3 - 1) = 3.
        for (int j = 0; j < slope.length; j++) slope[j] = (values[i + 1][j] - values[i][j]) / (time[i + 1] - time[i]);
    }

    @Override
    public double getSlope(double t) {
        double[] slope = new double[values[0].length];
        getSlopeInto(t, slope);
        return slope[0];
    }

    @Override
    public double[] getTimePoints() {
        // The array itself is returned, so changes made through it change this curve.
        return time;
    }

    @Override
    public boolean evaluateKey(TransitionKey transitionKey, Object target, Object motionController) {
        return false;
    }

    @Override
    public boolean matchesKey(TransitionKey transitionKey, Callback callback) {
        return false;
    }

    @Override
    public void copyState(ViewState viewState, ViewState other) {
    }

    @Override
    public boolean transitionKey(TransitionKey transitionKey, ViewState viewState, ViewState other) {
        return false;
    }

    @Override
    public String[] getFieldNames(Class c) {
        return new String[0];
    }

    @Override
    public boolean isCompatibleWith(Class c) {
        return false;
    }

    @Override
    public void onThreadState(ViewState viewState, Thread thread) {
    }

    @Override
    public void finish() {
    }

    @Override
    public void reset() {
    }

    @Override
    public Constructor findConstructor(Class cls) {
        return null;
    }

    @Override
    public Method getAccessor(Class cls, Field field) {
        return null;
    }
}
