/*
 * A one-way shared flag: once any thread calls cancel, every thread that polls isCancelled sees
 * true.
 */
package elixir.util;

public class CancelToken
{
    private boolean cancelled = false;

    public synchronized boolean isCancelled()
    {
        Thread.currentThread().yield();
        return cancelled;
    }

    public synchronized void cancel()
    {
        cancelled = true;
    }
}
