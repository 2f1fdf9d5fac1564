package mic.app.gastosdiarios.models;

/**
 * A day cell of the agenda calendar.
 */
public class ModelCell {
}
