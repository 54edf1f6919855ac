/*
 * Lazily creates a shared BaseQueue named "DBQueue" via double-checked locking; the volatile field
 * makes the finished instance visible to other threads.
 */
package app.queue;

public class DbQueue extends BaseQueue {
    public static volatile DbQueue instance;

    public DbQueue() {
        super("DBQueue");
    }

    public static DbQueue getInstance() {
        if (instance == null) {
            synchronized (DbQueue.class) {
                if (instance == null) {
                    instance = new DbQueue();
                }
            }
        }
        return instance;
    }
}
