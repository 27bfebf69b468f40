/*
 * Describes one byte range of a download file together with its write progress. The identifying
 * values are fixed by the constructor, while downloaded, filePath, saveDir and last are filled in
 * or advanced afterwards.
 */
package chunk;

/**
 * One byte range of a download: [start, end] of the file, and how many of its bytes are already
 * written. Stored by ChunkStorage, so a stopped download resumes where each range stopped.
 */
public class ChunkRecord {
    private final int index;
    private final int taskId;
    private final String url;
    private final long start;
    private final long end;
    /**
     * The only range value that changes after construction; start and end stay fixed.
     */
    private long downloaded;
    private final long totalLength;
    private String filePath;
    private String saveDir;
    private boolean last;

    /**
     * Takes values as given, with no check that start is at most end or that downloaded fits the
     * range. It leaves filePath, saveDir and last at null, null and false until their setters run.
     */
    public ChunkRecord(int index, int taskId, String url, long start, long end, long downloaded, long totalLength) {
        this.index = index;
        this.taskId = taskId;
        this.url = url;
        this.start = start;
        this.end = end;
        this.downloaded = downloaded;
        this.totalLength = totalLength;
    }

    public int getIndex() {
        return index;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    /** The last range is asked for up to the end of the file ("bytes=N-"). */
    public boolean isOpenEnded() {
        // Reads the same field as isLast, so setLast(true) makes both return true.
        return last;
    }
}
