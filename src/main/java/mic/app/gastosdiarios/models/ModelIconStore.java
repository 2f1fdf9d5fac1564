package mic.app.gastosdiarios.models;

/**
 * An icon pack of the store: its product id, its image and whether it was bought.
 */
public class ModelIconStore {

    private final String id;
    private final int image;
    private boolean purchased;

    /**
     * purchased is the only mutable field, so a purchase can be marked on the listed item without
     * rebuilding it.
     */
    public ModelIconStore(String id, int image, boolean purchased) {
        this.id = id;
        this.image = image;
        this.purchased = purchased;
    }

    public String getId() {
        return id;
    }

    public int getImage() {
        return image;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
