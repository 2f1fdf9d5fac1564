package mic.app.gastosdiarios.models;

/**
 * A section of the icons gallery.
 */
public class ModelSection {
}
