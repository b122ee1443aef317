package elixir.util;

/**
  This class implements a sticky boolean value that can be set at will and read by multiple synchronized threads. Once the gate is signalled, the waiting threads are released and read the value.
*/

public class BooleanGate {
    boolean signaled = false;
    boolean flag = false;

    public synchronized boolean await() {
        // Loops against spurious wakeups and ignores interrupts, so this returns only after
        // signal().
        while (!signaled) {
            try {
                wait();
            } catch (InterruptedException e) {
            };
        }
        return flag;
    }

    /**
     * Call before signal(); the synchronized signal/await pair makes the earlier write visible to
     * waiters.
     */
    public void setFlag(boolean value) {
        flag=value;
    }

    public synchronized void signal() {
        // Sticky: never reset, so later await calls return at once.
        this.signaled = true;
        notifyAll();
    }
}
