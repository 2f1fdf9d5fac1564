package mic.app.gastosdiarios.models;

/**
 * A row of the report by date with two amounts.
 */
public class ModelReportDouble {
}
