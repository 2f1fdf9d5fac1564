package mic.app.gastosdiarios.models;

/**
 * A language of the app: its locale code, the string resource with its name and that name.
 */
public class ModelLanguage {

    private final String code;
    private final int key;
    private final String value;
    private boolean selected = false;

    /**
     * selected starts false and is the only mutable field; the code, resource key and name stay
     * fixed.
     */
    public ModelLanguage(String code, int key, String value) {
        this.code = code;
        this.key = key;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
