/*
 * Pairs a picked image's path and data, both fixed at construction, with a mutable upload state.
 * The state starts idle and changes only through setState. Each of the three is-methods tests one
 * value, so an idle item answers false to all of them.
 */
package upload;

/**
 * An image picked for a feedback report and its upload state (AddImageAdapter). An item without
 * data is the "add image" slot.
 */
public class UploadItem {
    public static final int STATE_IDLE = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;

    private String path;
    private Object data;
    private int state = STATE_IDLE;

    public UploadItem(String path, Object data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public Object getData() {
        return data;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isUploading() {
        return state == STATE_UPLOADING;
    }

    public boolean isUploadSuccess() {
        return state == STATE_SUCCESS;
    }

    public boolean isUploadFailed() {
        return state == STATE_FAILED;
    }
}
