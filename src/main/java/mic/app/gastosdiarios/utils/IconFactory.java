package mic.app.gastosdiarios.utils;

import android.content.Context;

import java.util.List;

import mic.app.gastosdiarios.models.ModelIconStore;
import mic.app.gastosdiarios.models.ModelSection;

/**
 * The icons of the app: the icon packs of the store and the sections of the icons gallery.
 */
public class IconFactory {

    private final Context context;

    public IconFactory(Context context) {
        this.context = context;
    }

    public static int compareSections(ModelSection section1, ModelSection section2) {
        throw new UnsupportedOperationException();
    }

    public List<ModelIconStore> getListIconPack() {
        throw new UnsupportedOperationException();
    }
}
