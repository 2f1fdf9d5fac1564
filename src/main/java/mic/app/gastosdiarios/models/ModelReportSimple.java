package mic.app.gastosdiarios.models;

/**
 * A row of the report by date with one amount.
 */
public class ModelReportSimple {
}
