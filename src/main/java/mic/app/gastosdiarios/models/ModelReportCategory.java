package mic.app.gastosdiarios.models;

/**
 * A row of the report by category.
 */
public class ModelReportCategory {
}
