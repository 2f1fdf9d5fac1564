package mic.app.gastosdiarios.models;

/**
 * A line of the collaborators and translators list.
 */
public class ModelContribution {

    private final String text;

    /**
     * One fixed line of text; nothing here formats or splits it.
     */
    public ModelContribution(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
