/*
 * A non-reentrant lock tied to its owning thread: lock waits until no thread owns it, and unlock
 * from any other thread throws.
 */
package elixir.util;

public class Mutex {
    private Thread owner = null;
    public synchronized void lock() {
	boolean interrupted = false;
	while (owner != null) {
	    try {
		wait();
	    } catch (InterruptedException e) {
		// The interrupt is remembered and set again after the lock is taken, so waiting carries on
		// until the lock is acquired.
		interrupted = true;
	    }
	}
	owner = Thread.currentThread();
	if (interrupted)
	    Thread.currentThread().interrupt();
    }
    
    public synchronized void unlock() {
	if (owner != Thread.currentThread()) {
            throw new RuntimeException(
		    "A mutex must be unlock by its owner thread");
        }
	owner = null;
	notify();
    }
}
