/*
 * Runnable that hands a finished search's matches to the shared find view once it runs on the
 * event thread.
 */
package elixir.ide.files;

import elixir.ide.results.FindView;
import elixir.util.Match;

class FindResultsUpdate implements Runnable {
  private final Match[] matches;
  private final FindTask task;

  FindResultsUpdate(FindTask task, Match[] matches) {
    this.task = task;
    this.matches = matches;
  }

  public void run() {
    FindView.getInstance().showResults(matches);
  }
}
