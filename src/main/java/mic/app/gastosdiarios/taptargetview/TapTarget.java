package mic.app.gastosdiarios.taptargetview;

/**
 * A target to highlight with a TapTargetView.
 */
public class TapTarget {
}
