package curves;

/** A curve through the given points. */
public class SplineInterpolator extends CurveFit {
    public SplineInterpolator(double[] time, double[][] values) {
        super(time, values);
    }
}
