package analytics;

import model.DatabaseManager;

public class Analytics {
    private static DatabaseManager databaseManager;

    /**
     * Returns the shared DatabaseManager, creating it on first use.
     */
    public static synchronized DatabaseManager getDatabaseManager() {
        if (databaseManager == null) {
            databaseManager = new DatabaseManager();
        }
        return databaseManager;
    }
}
