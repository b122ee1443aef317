/*
 * A one-time handoff in which getValue and awaitReady block until putValue or markReady sets
 * ready; ready is never reset, so later waits return at once.
 */
package elixir.util;

public class BlockingValue {

  private boolean ready = false;
  private Object value;

  /**
   * Waiters are released without a value being set, so getValue returns null if putValue never
   * ran.
   */
  public synchronized void markReady() {
    ready = true;
    notifyAll();
  }

  public synchronized void awaitReady() {
    while (!ready) {
      try {
        super.wait();
      } catch (InterruptedException e) {};
    }
  }

  public synchronized void putValue(Object obj) {
    value = obj;
    ready = true;
    notifyAll();
  }

  public synchronized Object getValue() {
    while (!ready) {
      try {
        super.wait();
      } catch (InterruptedException e) {};
    }
    return value;
  }
}
