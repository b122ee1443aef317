/*
 * A first-in, first-out queue of objects in which take blocks while the queue is empty, with all
 * access synchronized on the queue.
 */
package elixir.util;

import java.util.Vector;

public class BlockingQueue {

    Vector items = new Vector();

    synchronized public Object take() {
	// The emptiness check is repeated after every wakeup, so take returns only once an item is
	// present.
	while (items.size() == 0)
	    try {
		wait();
	    } catch (InterruptedException e) {};
	Object item = items.elementAt(0);
	items.removeElementAt(0);
	return item;
	}

    synchronized public void put(Object item) {
	items.addElement(item);
	// One item was added, so one waiting taker is woken.
	notify();
	}

    synchronized public int size() {
	return items.size();
	}
    }
