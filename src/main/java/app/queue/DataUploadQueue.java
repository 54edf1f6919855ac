/*
 * Provides one lazily created, shared BaseQueue named "DataUploadQueue", built under a class lock
 * with double-checked locking on a volatile field.
 */
package app.queue;

public class DataUploadQueue extends BaseQueue {
    public static volatile DataUploadQueue instance;

    public DataUploadQueue() {
        super("DataUploadQueue");
    }

    public static DataUploadQueue getInstance() {
        if (instance == null) {
            synchronized (DataUploadQueue.class) {
                if (instance == null) {
                    instance = new DataUploadQueue();
                }
            }
        }
        return instance;
    }
}
