/*
 * Lets FragmentTrends work run as a Runnable, for example when posted to a Handler or thread: mode
 * 0 runs loadChartData and any other value runs showChart.
 */
package mic.app.gastosdiarios.fragments;

public final class TrendsRunnable implements Runnable {

    public final FragmentTrends trends;
    public final int mode;

    public TrendsRunnable(FragmentTrends trends, int mode) {
        this.mode = mode;
        this.trends = trends;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                FragmentTrends.loadChartData(trends);
                break;
            default:
                FragmentTrends.showChart(trends);
        }
    }
}
