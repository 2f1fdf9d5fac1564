package mic.app.gastosdiarios.adapters;

import mic.app.gastosdiarios.models.ModelReportCategory;

/**
 * The cards of the card views settings.
 */
public class AdapterCardsConfig {

    public static int compareCategories(ModelReportCategory category1, ModelReportCategory category2) {
        throw new UnsupportedOperationException();
    }
}
