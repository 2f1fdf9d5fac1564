package mic.app.gastosdiarios.models;

/**
 * A menu option with an image and a text, given either as a string resource or as a string.
 */
public class ModelImageText {

    private final int image;
    private final int string;
    private final String text;
    private boolean checked = false;

    /**
     * Exactly one label source is set: this form leaves text null, the other leaves string 0. The
     * argument order differs between the two.
     */
    public ModelImageText(int image, int string) {
        this.image = image;
        this.string = string;
        this.text = null;
    }

    public ModelImageText(String text, int image) {
        this.image = image;
        this.string = 0;
        this.text = text;
    }

    public int getImage() {
        return image;
    }

    public int getString() {
        return string;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
