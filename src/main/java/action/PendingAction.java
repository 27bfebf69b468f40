/*
 * Wraps a Runnable so it can be queued and run later. Running it with a null action does nothing.
 */
package action;

/**
 * A step queued until the download service is bound; DownloadRemoteManager runs the queue in
 * order once the connection is up.
 */
public class PendingAction implements Runnable {
    private final Runnable action;

    public PendingAction(Runnable action) {
        this.action = action;
    }

    @Override
    public void run() {
        if (action != null) {
            action.run();
        }
    }
}
