package mic.app.gastosdiarios.server;

/**
 * One id/name pair read from a backup table. Extras also carry the name of their account.
 */
public class Value {

    private final int id;
    private final String name;
    private final String nameAccount;

    public Value(int id, String name) {
        this(id, name, "");
    }

    public Value(int id, String name, String nameAccount) {
        // The two-argument constructor stores an empty account name, never null.
        this.id = id;
        this.name = name;
        this.nameAccount = nameAccount;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameAccount() {
        return nameAccount;
    }
}
