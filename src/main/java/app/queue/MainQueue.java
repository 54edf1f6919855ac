/*
 * Holds a shared BaseQueue named "MainQueue", created on the first getInstance() call under a
 * class lock and checked twice so later calls skip locking.
 */
package app.queue;

public class MainQueue extends BaseQueue {
    public static volatile MainQueue instance;

    public MainQueue() {
        super("MainQueue");
    }

    public static MainQueue getInstance() {
        if (instance == null) {
            synchronized (MainQueue.class) {
                if (instance == null) {
                    instance = new MainQueue();
                }
            }
        }
        return instance;
    }
}
