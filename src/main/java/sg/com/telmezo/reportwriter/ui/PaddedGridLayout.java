package sg.com.telmezo.reportwriter.ui;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel that lays out what is added to it with the layout given, inside a margin.
 */
public class PaddedGridLayout extends JPanel {
    private Insets padding;

    public PaddedGridLayout(LayoutManager layout, Insets padding) {
        super(layout);
        this.padding = padding;
    }

    public Insets getInsets() {
        return (padding != null) ? padding : super.getInsets();
    }
}
