/*
 * Runs a Swing demo that shows, in a tree table, a node tree built by reflection from a Calendar.
 * Double-clicking a row passes an AccessorNode to reproduceValue with the stored IReproduce and
 * then expands its path. Two buttons share one SaveLoadListener. It either writes the model as XML
 * to a fixed file or reads the file back and rebuilds the tree view from the model.
 */
package com.alvator.enterprise.representation.gui;

import com.alvator.enterprise.representation.AccessorNode;
import com.alvator.enterprise.representation.IReproduce;
import com.alvator.enterprise.representation.ObjectNode;
import com.alvator.ui.treetable.JTreeTable;
import com.alvator.ui.treetable.TreeTableModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.xerces.dom.ElementImpl;

public class SampleTreeTable extends JTreeTable {

	/**
	 * Used by expandAndLoad to load an accessor's value; the one-argument constructor sets it
	 * without building any tree GUI.
	 */
	private IReproduce reproduce = null;

	public SampleTreeTable(IReproduce reproduce) {
		this.reproduce = reproduce;
	}

	public SampleTreeTable(TreeTableModel treeTableModel,
			IReproduce reproduce) {
		this(reproduce);
		initTreeGui(treeTableModel);
	}

	public JTree getTree() {
		return tree;
	}

	/**
	 * Loading happens before expansion. Any failure, including a last path component that is not
	 * an ElementImpl, is printed and leaves the path unexpanded.
	 */
	public void expandAndLoad(TreePath treePath) {
		try {
			ElementImpl element = (ElementImpl) treePath
					.getLastPathComponent();
			if (element instanceof AccessorNode) {
				((AccessorNode) element).reproduceValue(reproduce);
			}
			tree.expandPath(treePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		try {
			ReflectiveNodeFactory nodeFactory = new ReflectiveNodeFactory();
			Calendar cal = Calendar.getInstance();
			// getInstance is static, so invoke ignores the Calendar passed as target, and the null
			// parameter list means no arguments.
			ObjectNode node = nodeFactory.buildNode(cal, cal.getClass()
					.getMethod("getInstance", null), null);
			XmlTreeTableModel treeTableModel = new XmlTreeTableModel(node,
					new ReflectiveNodeFactory.DefaultDisplayProcessor());

			SampleTreeTable treeTable = new SampleTreeTable(treeTableModel,
					nodeFactory);
			treeTable.addMouseListener(new TreeMouseListener(treeTable));
			JPanel mainPanel = new JPanel();
			JScrollPane scrollPane = new JScrollPane(treeTable);
			scrollPane.setPreferredSize(new Dimension(520, 310));
			mainPanel.add(scrollPane, BorderLayout.CENTER);
			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));

			// An inner-class instance is needed because loading calls initTreeGui on this table.
			SaveLoadListener listener = treeTable.new SaveLoadListener(
					treeTableModel);

			JButton saveButton = new JButton("Save To disk");
			saveButton.setActionCommand("SaveXml");
			saveButton.addActionListener(listener);

			JButton loadButton = new JButton("Load From Disk");
			loadButton.setActionCommand("LoadXml");
			loadButton.addActionListener(listener);

			panel.add(saveButton);
			panel.add(loadButton);

			JFrame mainFrame = new JFrame();
			mainFrame
					.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			Container pane = mainFrame.getContentPane();
			pane.setLayout(new BorderLayout());
			pane.add(mainPanel, BorderLayout.CENTER);
			pane.add(panel, BorderLayout.SOUTH);
			mainFrame.pack();
			mainFrame.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class SaveLoadListener implements ActionListener {

		private XmlTreeTableModel model = null;

		/**
		 * Both save and load use this one fixed path.
		 */
		private String savePath = "/home/demo/test.xml";

		public SaveLoadListener(XmlTreeTableModel model) {
			this.model = model;
		}

		public void actionPerformed(ActionEvent ae) {
			try {
				String command = ae.getActionCommand();
				// Commands other than SaveXml and LoadXml are ignored, and any I/O or parse error
				// is only printed.
				if (command.equals("SaveXml")) {
					FileOutputStream fos = new FileOutputStream(savePath);
					try {
						model.writeXml(fos);
						fos.flush();
					} finally {
						fos.close();
					}
				} else if (command.equals("LoadXml")) {
					FileInputStream fos = new FileInputStream(savePath);
					try {
						model.readXml(fos);
					} finally {
						fos.close();
					}
					// Reading replaces the model root, so the tree GUI is rebuilt from the model
					// for the view to show the new nodes.
					initTreeGui(model);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public static class TreeMouseListener extends MouseAdapter {

		private final SampleTreeTable sampleTable;

		public TreeMouseListener(SampleTreeTable treeTable) {
			this.sampleTable = treeTable;
		}

		public void mousePressed(MouseEvent e) {
			int selRow = sampleTable.tree.getRowForLocation(e.getX(),
					e.getY());
			TreePath selPath = sampleTable.tree.getPathForLocation(e
					.getX(), e.getY());
			// A row of -1 means the press was not over a row; only the second press of a click
			// sequence triggers a load, not a single or a third press.
			if (selRow != -1 && e.getClickCount() == 2) {
				sampleTable.expandAndLoad(selPath);
			}
		}
	}

}
