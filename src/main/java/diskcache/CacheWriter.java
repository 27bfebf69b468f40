/*
 * write either runs writeNow on the caller's thread or queues it on one shared single-thread
 * executor, so queued writes finish in the order they were submitted. writeNow serializes to a
 * .tmp file first and replaces the target only after that succeeds.
 */
package diskcache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes cached objects to files with Java serialization, replacing the file's earlier content;
 * asynchronous writes run one after another on a single background thread.
 */
public class CacheWriter {
    private static final CacheWriter INSTANCE = new CacheWriter();
    /**
     * With a single thread, two queued writes to the same file never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static CacheWriter getInstance() {
        return INSTANCE;
    }

    public void write(final CacheFileRequest request, boolean async) {
        if (async) {
            executor.execute(() -> writeNow(request));
        } else {
            writeNow(request);
        }
    }

    private void writeNow(CacheFileRequest request) {
        File folder = new File(request.getFolderPath());
        // If the folder is missing and cannot be created, the write is dropped without notice.
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        File tmp = new File(folder, request.getFileName() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(request.getData());
        } catch (IOException e) {
            // A failed serialization deletes the partial temp file and leaves the old target
            // untouched.
            tmp.delete();
            return;
        }
        File target = new File(folder, request.getFileName());
        // The target is never half written: it holds either the old content or the complete new
        // file, or it is briefly absent.
        target.delete();
        tmp.renameTo(target);
    }
}
