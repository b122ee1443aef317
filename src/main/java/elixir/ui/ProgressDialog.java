/*
 * Builds a non-modal dialog with a status line, a progress bar and the shared abort button, and
 * hands callers an IProgress adapter that drives it. The adapter's update switches to the event
 * thread and waits. Its range, label and progress setters touch the widgets directly. Pressing
 * abort sets the adapter's state to aborted. The methods ending in 2 only delegate to that
 * adapter.
 */
package elixir.ui;

import com.alvator.report.util.I18N;
import com.alvator.report.util.IProgress;
import com.alvator.report.util.ProgressAdapter;

import elixir.project.FrameManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 *  Modeless dialog with a status label, a progress bar and an abort button.
 */
public final class ProgressDialog extends JDialog {

    /**
     * Static, so every ProgressDialog shares this one button. Each constructor moves it into its
     * own dialog and gives it its own abort listener in place of the last dialog's.
     */
    public static JButton abortButton = 
	I18N.getButton("sg.com.telmezo.reportwriter.engine.resources.printdialog",
		       "Abort", null);

    private JLabel statusLabel;
    private JProgressBar progressBar;

    private IProgress progress;

    public ProgressDialog(String title, int min, int max) {
	super(FrameManager.getCurrentFrame(),title, false);
	// Closing from the title bar does nothing; the dialog goes away only through dispose, which
	// the adapter's dispose also calls.
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

	progressBar = new JProgressBar();

	Container c = getContentPane();
        c.setLayout(new BoxLayout(c,BoxLayout.Y_AXIS));

	JPanel statusPanel = new JPanel(new BorderLayout());
	try {
	    statusLabel = I18N.current().createLabel("sg.com.telmezo.reportwriter.engine.resources.printdialog",
	  	   "Initializing...");
	} catch(Exception ex) {
	    System.err.println("Exception: "+ex);
	}
	statusPanel.add(statusLabel,BorderLayout.SOUTH);
	c.add(statusPanel);

	progress = new ProgressAdapter() {
	    // invokeAndWait blocks the reporting thread until label and bar are set on the event
	    // thread; any exception from that hand-off is dropped.
	    public synchronized void update(final String label, final int prog) {
		try {
		    SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			    statusLabel.setText(" "+label);
			    progressBar.setValue(prog);
			}
		    });
		} catch (Exception e) {}
	    }
	    // Unlike update, these setters act on the widgets in the calling thread.
	    public synchronized void setRange(int min, int max) {
		progressBar.setMinimum(min);
		progressBar.setMaximum(max);
	    }
	    public synchronized void setLabel(String label) {
		statusLabel.setText(" "+label);
	    }
	    public synchronized void setProgress(int value) {
		progressBar.setValue(value);
	    }
	    public synchronized void dispose() {
		ProgressDialog.this.dispose();
	    }
	};

	JPanel panel = new JPanel(new BorderLayout());
	progressBar.setMinimum(min);
	progressBar.setMaximum(max);
	progressBar.setBorder(BorderFactory.createEtchedBorder());
	panel.add(progressBar,BorderLayout.CENTER);
	JButton b = abortButton;
	// Removing every listener left by an earlier dialog means abort only reaches this dialog's
	// progress.
	ActionListener[] previous = b.getActionListeners();
	for (int i = 0; i < previous.length; i++)
	    b.removeActionListener(previous[i]);
	Font f = b.getFont();
	// Style 0 is plain; the smaller font and narrow margins keep the button compact.
	b.setFont(new Font(f.getName(),0,10));
	b.setMargin(new Insets(0,2,0,2));
	b.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent evt) {
		// 2 marks the progress as aborted.
		progress.setState(2);
	    }
	});
	panel.add(b,BorderLayout.EAST);
	c.add(panel);
	pack();
	Dimension d = getSize();
	// The packed size is widened to at least 400 pixels and made at least twice the status label's
	// height.
	d.width = Math.max(d.width,400);
	d.height = Math.max(d.height,2 * statusLabel.getSize().height);
	setSize(d);

	// Centering happens only when a current frame exists; otherwise the dialog keeps the position
	// it already has.
	if (FrameManager.current() != null) {
	    FrameManager.current().centerDialog(this);
	}

	setResizable(false);
    }

    public IProgress getProgress() {
	return progress;
    }

    public void updateProgress2(String label,int pos) {
	getProgress().update(label,pos);
    }

    public void setRange2(int min, int max) {
	getProgress().setRange(min,max);
    }

    public void setLabel2(String label) {
	getProgress().setLabel(label);
    }

    public void setProgress2(int pos) {
	getProgress().setProgress(pos);
    }
}
