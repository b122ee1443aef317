/*
 * Interface for a resettable state that accepts int values and reports its count and position.
 */
package sg.com.telmezo.reportwriter.engine;

public interface SequenceState {

	public void start();

	public boolean isActive();

	public boolean isFinished();

	public void reset();

	public boolean accepts(int value);

	public int getCount();

	public int getCurrentIndex();
}
