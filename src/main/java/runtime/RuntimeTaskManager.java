/*
 * Records the time of the latest creation report in a volatile field, so any thread sees it. A
 * positive value means created, and nothing resets it to zero.
 */
package runtime;

/**
 * Knows whether RuntimeService has been created in this process (the service reports it from
 * onCreate).
 */
public class RuntimeTaskManager {
    private static final RuntimeTaskManager INSTANCE = new RuntimeTaskManager();
    private volatile long createdAt;

    public static RuntimeTaskManager getInstance() {
        return INSTANCE;
    }

    public void onServiceCreated() {
        createdAt = System.currentTimeMillis();
    }

    public boolean isServiceCreated() {
        return createdAt > 0;
    }
}
