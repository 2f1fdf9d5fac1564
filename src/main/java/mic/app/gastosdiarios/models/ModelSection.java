package mic.app.gastosdiarios.models;

import java.util.List;

/**
 * A section of the icons gallery: its title and the names of its icons.
 */
public class ModelSection {

    private final String title;
    private final List<String> icons;

    public ModelSection(String title, List<String> icons) {
        this.title = title;
        // The icons list is kept as passed, not copied, so the caller's later changes show here.
        this.icons = icons;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getIcons() {
        return icons;
    }
}
