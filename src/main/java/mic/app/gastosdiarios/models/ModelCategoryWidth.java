package mic.app.gastosdiarios.models;

/**
 * Width of a category bar in the graphics view.
 */
public class ModelCategoryWidth {
}
