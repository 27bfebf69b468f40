/*
 * Keeps one FileObserver per download path, watching the file's parent directory for deletes and
 * moves out. startListening first drops any observer already on that path, so a path never has
 * two; when the watched name disappears, the observer unregisters itself and reports a
 * DownloadException to the listener.
 */
package filestate;

import android.os.FileObserver;

import com.market.downloader.DownloadException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.download.DownloadListener2;

/**
 * Watches the files being downloaded: when one is deleted while its transfer runs, the listener
 * gets error 909 (file lost).
 */
public class FileCallback {
    private final Map<String, FileObserver> observers = new HashMap<>();

    public synchronized void startListening(final String path, final DownloadListener2 listener) {
        stopListening(path);
        final File file = new File(path);
        FileObserver observer = new FileObserver(file.getParentFile(), FileObserver.DELETE | FileObserver.MOVED_FROM) {
            @Override
            public void onEvent(int event, String name) {
                // The directory watch fires for every entry, so the name is matched, and exists()
                // confirms the file is really gone.
                if (file.getName().equals(name) && !file.exists()) {
                    stopListening(path);
                    listener.onError(new DownloadException(909, "download file deleted: " + path));
                }
            }
        };
        observers.put(path, observer);
        observer.startWatching();
    }

    public synchronized void stopListening(String path) {
        FileObserver observer = observers.remove(path);
        if (observer != null) {
            observer.stopWatching();
        }
    }
}
