package curves;

/** A curve through the given points. */
public class PolyInterpolator extends CurveFit {
    public PolyInterpolator(double[] time, double[][] values) {
        super(time, values);
    }
}
