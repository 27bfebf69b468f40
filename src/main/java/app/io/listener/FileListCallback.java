/*
 * Reports the start, resulting file list, or error of a file task.
 */
package app.io.listener;

import java.io.File;
import java.util.List;

public interface FileListCallback {
    void onStart();

    void onComplete(List<File> fileList);

    void onError(Throwable error);
}
