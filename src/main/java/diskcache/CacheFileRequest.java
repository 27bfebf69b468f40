/*
 * An immutable value passed to CacheWriter: the target file name, the folder the file goes in, and
 * the Serializable object to store there.
 */
package diskcache;

import java.io.Serializable;

/**
 * One object to be written to folderPath/fileName.
 */
public class CacheFileRequest {
    private final String fileName;
    private final String folderPath;
    private final Serializable data;

    public CacheFileRequest(String fileName, String folderPath, Serializable data) {
        this.fileName = fileName;
        this.folderPath = folderPath;
        this.data = data;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public Serializable getData() {
        return data;
    }
}
