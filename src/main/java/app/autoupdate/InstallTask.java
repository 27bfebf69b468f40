/*
 * Base for one unit of install work: execute runs doWork between setting state to running and
 * done, and isActive is true until cancel or completion.
 */
package app.autoupdate;

public abstract class InstallTask {
    private boolean active = true;
    // 0 = not started, 1 = running, 2 = done
    private int state = 0;

    public InstallTask() {
    }

    protected abstract void doWork();

    public void cancel() {
        this.active = false;
    }

    public boolean isActive() {
        return this.active && this.state != 2;
    }

    public void execute() {
        this.state = 1;
        this.doWork();
        this.state = 2;
    }
}
