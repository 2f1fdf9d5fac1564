package mic.app.gastosdiarios.adapters;

import android.view.View;

import mic.app.gastosdiarios.holders.HolderChartPie;
import mic.app.gastosdiarios.models.ModelReportCategory;

/**
 * The cards of the home screen.
 */
public class AdapterCardViews {

    public static int compareCategories(ModelReportCategory category1, ModelReportCategory category2) {
        throw new UnsupportedOperationException();
    }

    public static void onChartPieClick(HolderChartPie holder, View view) {
        throw new UnsupportedOperationException();
    }
}
