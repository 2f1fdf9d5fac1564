package mic.app.gastosdiarios.activities;

/**
 * Told when a record has been saved.
 */
public interface OnSaveListener {
    /**
     * Called once the save is done; the record is not passed.
     */
    void save();
}
