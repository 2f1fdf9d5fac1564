package mic.app.gastosdiarios.server;

import android.content.Context;

import org.json.JSONObject;

/**
 * Builds the JSON body that sends the local database to the v3.0 backend.
 */
public class CreateJsonDatabase {

    private final Context context;

    public CreateJsonDatabase(Context context) {
        this.context = context;
    }

    public JSONObject getParamsDatabase(String database, int fk_user, int device, int service) {
        throw new UnsupportedOperationException();
    }
}
