/*
 * Reports the start, resulting single file, or error of a file task.
 */
package app.io.listener;

import java.io.File;

public interface FileTaskCallback {
    void onStart();

    void onComplete(File file);

    void onError(Throwable error);
}
