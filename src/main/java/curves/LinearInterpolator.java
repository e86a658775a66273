package curves;

/** A curve that stays at one point. */
public class LinearInterpolator extends CurveFit {
    public LinearInterpolator(double time, double[] value) {
        super(new double[] {time}, new double[][] {value});
    }
}
