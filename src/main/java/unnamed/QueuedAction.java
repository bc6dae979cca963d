/*
 * Holds server-sent actions in a shared static queue, each with a kind and three string
 * parameters. ResponseParser fills the queue, and drainQueue applies and removes the kinds it
 * knows, leaving the rest for callers such as findSendRequest.
 */
package unnamed;

import java.util.Vector;

import com.talsavel.mpix.ServiceUrls;
import com.talsavel.mpix.SettingsStore;

public final class QueuedAction {
    private int kind;
    private String param1;
    private String param2;
    private String param3;
    /**
     * Newest first, since enqueue inserts at index 0; shared by every instance.
     */
    private static Vector queue = new Vector();
    private static QueuedAction instance;

    public final String getParam1() {
        return this.param1;
    }

    public final void setParam1(String param1) {
        this.param1 = param1;
    }

    public final void setParam2(String param2) {
        this.param2 = param2;
    }

    public final String getParam2() {
        return this.param2;
    }

    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int kind) {
        this.kind = kind;
    }

    public static Vector getQueue() {
        return queue;
    }

    public static void enqueue(QueuedAction q) {
        queue.insertElementAt(q, 0);
        System.out.println(q);
    }

    /**
     * Kind 3 becomes the stored price, built from the three parameters; kind 4 replaces
     * ServiceUrls.serviceHost with param1. Both are removed, and ix advances only when an element
     * stays, because a removal shifts the next element into ix. Example: kinds [4, 1, 3] leave
     * just [1].
     */
    public static void drainQueue() {
        for (int ix = 0; ix < queue.size(); ) {
            QueuedAction q = (QueuedAction) queue.elementAt(ix);

            switch (q.kind) {
                case 3:
                    Price price = new Price(q.param1, q.param2, q.param3);
                    SettingsStore.getInstance().setPrice(price);
                    queue.removeElementAt(ix);
                    break;
                case 4:
                    ServiceUrls.serviceHost = q.param1;

                    queue.removeElementAt(ix);
                    break;

                default:
                    ix++;
            }
        }
    }

    /**
     * Returns the first kind-3 action in queue order, which is the most recently enqueued one, or
     * null if there is none.
     */
    public static QueuedAction findSendRequest() {
        for (int ix = 0; ix < queue.size(); ix++) {
            QueuedAction q = (QueuedAction) queue.elementAt(ix);

            if (q.kind == 3) {
                return q;
            }
        }
        return null;
    }

    /**
     * Lazily created shared instance; ListScreen uses it only to reach the static finder.
     */
    public static QueuedAction getInstance() {
        if (instance == null) {
            instance = new QueuedAction();
        }
        return instance;
    }

    public final String toString() {
        return "[" + this.kind + "; p1=" + this.param1 + "; p2=" + this.param2 + "]";
    }

    public final String getParam3() {
        return this.param3;
    }

    public final void setParam3(String param3) {
        this.param3 = param3;
    }
}
