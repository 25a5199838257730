/*
 * Builds the main program-viewer panel: a toolbar, a split pane with logical and functional
 * program trees in tabs on the left, and the selected program's viewer on the right, optionally
 * stacked above a console. Programs arrive through loadPlcPrograms, setPlcProgramReader or
 * setPlcProgramContainers, which build both trees with PlcProgramTreeBuilder and pass them to
 * setTreeView. setTreeView installs listeners, optional check-box managers and key bindings, and
 * registers tree variables with MonitorListenerManager. A tree selection goes through valueChanged
 * to programChanged, which swaps the viewer and restarts monitoring. A background PaintThread
 * repaints the viewer and reloads everything through needToResynchronize when the dynamic-mode
 * signature changes; the current viewer is shared with it under mutex.
 */
package com.zentevo.services.plc.plcprograms.ui.panel;

import com.zentevo.services.plc.plcprograms.Logger;
import com.zentevo.services.plc.plcprograms.PlcProgram;
import com.zentevo.services.plc.plcprograms.PlcProgramContainer;
import com.zentevo.services.plc.plcprograms.ProgramMap;
import com.zentevo.services.plc.plcprograms.builder.PlcProgramReaderInterface;
import com.zentevo.services.plc.plcprograms.builder.dynamic.DynamicPlcProgramReader;
import com.zentevo.services.plc.plcprograms.comm.MonitorListener;
import com.zentevo.services.plc.plcprograms.comm.MonitorListenerCollection;
import com.zentevo.services.plc.plcprograms.comm.MonitorListenerManager;
import com.zentevo.services.plc.plcprograms.comm.ResynchMonitorListener;
import com.zentevo.services.plc.plcprograms.comm.ThreadSafeCommBean;
import com.zentevo.services.plc.plcprograms.images.ImagePool;
import com.zentevo.services.plc.plcprograms.ui.CellView;
import com.zentevo.services.plc.plcprograms.ui.applet.PlcViewer;
import com.zentevo.services.plc.plcprograms.ui.applet.PlcViewerAppletLauncher;
import com.zentevo.services.plc.plcprograms.ui.exceptions.ClassicModeException;
import com.zentevo.services.plc.plcprograms.ui.tree.ChartProgramTreeNode;
import com.zentevo.services.plc.plcprograms.ui.tree.CheckTreeSelectionManager;
import com.zentevo.services.plc.plcprograms.ui.tree.IconTreeCellRenderer;
import com.zentevo.services.plc.plcprograms.ui.tree.PlcFolderTreeNode;
import com.zentevo.services.plc.plcprograms.ui.tree.PlcProgramTree;
import com.zentevo.services.plc.plcprograms.ui.tree.PlcProgramTreeBuilder;
import com.zentevo.services.plc.plcprograms.ui.tree.PlcProgramTreeModel;
import com.zentevo.services.plc.plcprograms.ui.tree.PlcProgramTreeNode;
import com.zentevo.services.plc.plcprograms.ui.tree.SFCFolderTreeNode;
import com.zentevo.services.plc.plcprograms.ui.tree.SubPlcProgramTreeNode;
import com.zentevo.services.plc.plcprograms.utils.ColorManager;
import com.zentevo.services.plc.plcprograms.utils.ProgressManager;
import com.zentevo.services.plc.plcprograms.variables.IVariable;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * <p>Panel principal affichant les arbres des programmes et le viewer du programme selectionne.</p>
 */
public class PlcProgramPanel extends JPanel implements TreeSelectionListener, MonitorListener, ResynchMonitorListener,
		AdjustmentListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Left side of jSplitPane; setTreeView adds the logical and functional scroll panes as its
	 * tabs. Its selected tab decides which check manager uncheckAll, checkAll and toggleCheckPath
	 * act on.
	 */
	JTabbedPane tabbedPane = new JTabbedPane();

	// l'arbre avec toutes les sections
	private JScrollPane jScrollPaneLogicalTreeView = null;

	/**
	 * Created lazily by the first setTreeView, like the logical pane; later calls only swap its
	 * viewport view.
	 */
	private JScrollPane jScrollPaneFunctionalTreeView = null;

	// separation entre les arbres et le viewer
	private JSplitPane jSplitPane = new JSplitPane();

	/**
	 * Vertical split created by setMainComponent the first time the console is shown; the top
	 * holds the main component and the bottom the console, and it is reused afterwards.
	 */
	private JSplitPane jSplitPaneConsole = null;

	// le composant avec les arbres
	private JTree jTreeLogicalView = null;

	/**
	 * Functional counterpart of jTreeLogicalView; its space key goes straight to
	 * functionalToggleCheckPath.
	 */
	private JTree jTreeFunctionnalView = null;

	/**
	 * Placeholder that setRightpanel puts on the right of jSplitPane whenever no viewer is given:
	 * the logo image inside a white scroll pane.
	 */
	private JPanel jPanelLogo = null;

	/**
	 * Created on the first setToolBar call and refilled on every later one.
	 */
	private JPanel toolBar;

	/**
	 * Check-box managers, created by setTreeView only when it is called with checkable true. While
	 * selectionMgrLogical is null, setSelectedPlcPrograms does nothing and getSelectedPlcPrograms
	 * returns every program.
	 */
	private CheckTreeSelectionManager selectionMgrLogical = null;
	private CheckTreeSelectionManager selectionMgrFunctional = null;
	/**
	 * Class names of tree nodes passed to both check managers as excluded; the constructor adds
	 * the SFC folder, chart and sub-program node classes.
	 */
	private Collection<String> excludedClassNode = new Vector<>();
	private boolean isClassicMode = true;

	// La console
	PlcProgramConsole console = null;

	// Options d'affichage
	private boolean showConsole = false;
	/**
	 * When false, the viewer replaces the split pane instead of filling its right side; toggled by
	 * treeViewButton or the "showTreeview" option.
	 */
	private boolean showTreeView = true;
	/**
	 * Passed to PlcProgramViewerFactory when a viewer is built and when its monitoring starts.
	 */
	private boolean showVariables = false;

	/**
	 * Static flags shared by every panel, set through setOption from "1" or "true" values.
	 */
	public static boolean logDetails = false;
	public static boolean io_supported = false;
	public static boolean signatureIgnored = false;

	private JButton consoleButton;

	private JButton treeViewButton;

	/**
	 * AWT label that the progress listener replaces on every progress change rather than updating.
	 */
	private Label labelLoading;
	/**
	 * Shown as the main component at the end of the constructor, replacing the split pane until a
	 * later layout rebuild.
	 */
	private JPanel panelLoading = new JPanel(new BorderLayout());
	/**
	 * Last panel whose constructor finished; null before that.
	 */
	private static PlcProgramPanel instance = null;
	/**
	 * Containers behind the current trees. With a HOST client property set,
	 * firstRegisterTreeVariables iterates them, so they must be assigned before setTreeView runs;
	 * needToResynchronize also walks them.
	 */
	Collection<PlcProgramContainer> plcContainers = null;

	/**
	 * Previously displayed program, handed to the viewer factory with each new one; updated only
	 * for non-null programs.
	 */
	PlcProgram previousPlcProgram = null;

	// Le thread de mise a jour IHM
	PaintThread paintThread = null;
	/**
	 * Viewer on the right, read by the event thread and PaintThread, so it is accessed only
	 * through getCurrentViewer and setCurrentViewer under mutex.
	 */
	private Component currentViewer = null;

	private Object mutex = new Object();
	/**
	 * Static and refreshed from the "HOST" client property by loadPlcPrograms and setTreeView;
	 * while it is null, no paint thread is started.
	 */
	public static String host = null;
	/**
	 * Milliseconds PaintThread sleeps between repaint rounds.
	 */
	static int refresh_tempo = 150;
	/**
	 * Milliseconds between signature checks in dynamic mode; with refresh_tempo 150 the check
	 * fires after 34 rounds, because 33 × 150 = 4950 and 34 × 150 = 5100.
	 */
	static int resynch_tempo_max = 5000;

	int oneTour = 0;
    long t1 = 0;
	String firstAdress = null;
	/**
	 * Programs whose condition is managed and named; firstRegisterTreeVariables fills it and
	 * monitoredVariableChanged fires it on every value change.
	 */
	MonitorListenerCollection plcProgramListeners = new MonitorListenerCollection();
	/**
	 * Set by refreshMonitoring(false) and consumed by the next refreshMonitoring(true).
	 */
	public boolean hasBeenAdjusted = false;

	/**
	 * Constructeur.
	 */
	public PlcProgramPanel() {
		// Delegates with the console hidden.
		this(false);
	}

	/**
	 * Indique si les objects d'entrees/sortie sont supportes
	 *
	 * @return true si les entrees/sorties sont supportees
	 */
	public static boolean isIOSupported() {
		// False until setOption("io_supported", "1" or "true") runs on any panel.
		return io_supported;
	}

	/**
	 * Indique si le controle de la signature est ignore
	 *
	 * @return true si la signature n'est pas controlee
	 */
	public static boolean isSignatureIgnored() {
		return signatureIgnored;
	}

	public boolean isClassicMode() {
		return isClassicMode;
	}

	public void setClassicMode(boolean isClassicMode) {
		this.isClassicMode = isClassicMode;
	}

	/**
	 * Constructeur.
	 */
	public PlcProgramPanel(boolean showconsole) {
		// Stored first because resetMainComponent and setMainComponent below read it to decide
		// whether to build the console split.
		this.showConsole = showconsole;

		setLayout(new BorderLayout());
		// Logo for jPanelLogo, the right-side placeholder used when no program is selected.
		ImageIcon image = ImagePool.getImage("Logo_SE_Green.jpg");

		jPanelLogo = new JPanel();
		jPanelLogo.setLayout(new BorderLayout());
		JPanel labelPanel = new JPanel(new BorderLayout());
		labelPanel.setBackground(Color.white);
		labelPanel.add(new JLabel(image), BorderLayout.CENTER);
		JScrollPane scrollLabel = new JScrollPane(labelPanel);
		scrollLabel.setBackground(Color.white);
		jPanelLogo.add(scrollLabel, BorderLayout.CENTER);
		jPanelLogo.setBackground(Color.white);

		// Must run before resetMainComponent, whose setToolBar adds both buttons to the toolbar.
		initToolBarButtons();

		resetMainComponent();
		setCursor(Cursor.getDefaultCursor());

		jSplitPane.setLeftComponent(tabbedPane);

		// Tree node types the check managers exclude; every setTreeView call passes this list.
		excludedClassNode.add(SFCFolderTreeNode.class.getName());
		excludedClassNode.add(ChartProgramTreeNode.class.getName());
		excludedClassNode.add(SubPlcProgramTreeNode.class.getName());

		try {
			// Switches to the system look and feel and restyles the components already built; a
			// failure is only printed, and the panel keeps the default look.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception lookAndFeelException) {
			// on ne peux rien faire, on continue.
			lookAndFeelException.printStackTrace();
		}

		// The progress manager is static on PlcViewer and replaced by each new panel; its listener
		// rebuilds the loading label from its text and echoes the text to standard output.
		PlcViewer.progressManager = new ProgressManager(this);
		PlcViewer.progressManager.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Removes the old label before adding the new one so panelLoading never shows two;
				// validate lays the panel out again.
				panelLoading.remove(labelLoading);
				labelLoading = new Label(PlcViewer.progressManager.toString(), Label.CENTER);
				panelLoading.add(labelLoading);
				panelLoading.validate();
				System.out.println(PlcViewer.progressManager.toString());
			}
		});

		// panelLoading then replaces the split pane set by resetMainComponent, so loading progress
		// is shown until the trees are laid out.
		labelLoading = new Label(PlcViewer.progressManager.toString(), Label.CENTER);
		panelLoading.add(labelLoading, BorderLayout.CENTER);
		setMainComponent(panelLoading);
		// Assigned last, so getInstance returns null while the constructor is still running.
		instance = this;
	}

	private void initToolBarButtons() {
		// Minimum, maximum and preferred sizes are all set so BoxLayout keeps each button at 30 ×
		// 30.
		Dimension size = new Dimension(30, 30);

		ImageIcon imageConsole = ImagePool.getImage("console.png");
		consoleButton = new JButton(imageConsole);
		consoleButton.setMinimumSize(size);
		consoleButton.setMaximumSize(size);
		consoleButton.setPreferredSize(size);
		consoleButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Flips the flag, then rebuilds the whole layout, which also restores the console
				// divider and refills the toolbar.
				showConsole = !showConsole;
				resetMainComponent();
			}
		});

		ImageIcon imageTreeView = ImagePool.getImage("logical_view.png");
		treeViewButton = new JButton(imageTreeView);
		treeViewButton.setMinimumSize(size);
		treeViewButton.setMaximumSize(size);
		treeViewButton.setPreferredSize(size);
		treeViewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Flips between showing the split pane with trees and showing the viewer alone.
				showTreeView = !showTreeView;
				resetMainComponent();
			}
		});
	}

	public static PlcProgramPanel getInstance() {
		return instance;
	}

	public void loadPlcPrograms() {
		// Loads programs from the host in dynamic mode. A container counts only if it is non-null
		// and has at least one program. Any exception is logged, with a shorter message when
		// dynamic mode is forced. In both failure cases the method ends by throwing
		// ClassicModeException. On success it builds the trees without check boxes.
		PlcProgramReaderInterface reader = null;
		Collection<PlcProgramContainer> containers = new Vector<>();
		boolean loadPlcProgramOk = false;
        try {

			// Updates the static host from this panel's "HOST" client property before the reader
			// is built with it.
			host = (String) this.getClientProperty("HOST");
			if (Logger._debug) {
				Logger.infoToConsole("Debut du chargement dynamic");
			}
			PlcViewer.progressManager.setLabel("Loading ...");
			reader = new DynamicPlcProgramReader(host);
			PlcProgramContainer container = reader.getPlcProgramContainer(null);
            // A container with an empty or null program list counts as a failure, the same as an
            // exception.
            if (container != null && container.getPlcPrograms() != null && container.getPlcPrograms().size() > 0) {
				loadPlcProgramOk = true;
				containers.add(container);
			}

			if (Logger._debug) {
				Logger.infoToConsole("Fin du chargement dynamic");
			}
			PlcViewer.progressManager.setProgress(100);

		} catch (Exception ex) {

			// When dynamic mode is forced, only a configuration hint is logged and no stack trace
			// is printed.
			if (PlcViewerAppletLauncher.DYNAMIC_MODE_FORCED != null) {
				Logger.errorToConsole("Dynamic mode is forced but can't work normally, check your configuration.");
			} else {
				Logger.errorToConsole("Error on load treeview on " + host + " " + ex.toString());
				ex.printStackTrace();
			}
		}

		if (loadPlcProgramOk) {
			if (Logger._debug) {
				Logger.infoToConsole("Debut parse prg ");
			}
			PlcViewer.progressManager.setLabel("Parsing program ...");
			// Passing false leaves the trees without check boxes, so setTreeView clears
			// selectionMgrLogical.
			this.setPlcProgramContainers(containers, false);

			if (Logger._debug) {
				Logger.infoToConsole("Fin parse prg ");
			}
		} else {
			// Reached both when the reader returned no programs and after any exception above.
			throw new ClassicModeException("Couldn't dynamic load plc content");
		}
	}

	public void dispathEventToTreeView(KeyEvent event) {
		// Forwards only to the logical tree, and only when it is a PlcProgramTree.
		if (this.jTreeLogicalView != null && jTreeLogicalView instanceof PlcProgramTree) {
			((PlcProgramTree) this.jTreeLogicalView).dispatchKeyEvent(event);
		}
	}

	/**
	 * Permet de positionner la composant principale de l'applet.
	 *
	 * @param comp
	 */
	public void setMainComponent(Component comp) {

		// removeAll also drops the toolbar; setRightpanel below re-adds it through setToolBar.
		this.removeAll();
		// Without the console, comp goes straight into the center; a null comp leaves the center
		// empty.
		if (showConsole != true) {
			if (comp != null) {
				add(comp, BorderLayout.CENTER);
			}
		} else {
			// The console split and the console are built once and reused; from then on Logger
			// writes into this console.
			if (jSplitPaneConsole == null) {
				jSplitPaneConsole = new JSplitPane();

				jSplitPaneConsole.setOrientation(JSplitPane.VERTICAL_SPLIT);
				if (console == null) {
					console = new PlcProgramConsole();
				}
				Logger.setConsole(console);
				jSplitPaneConsole.setBottomComponent(console);
			}

			jSplitPaneConsole.setTopComponent(comp);
			add(jSplitPaneConsole, BorderLayout.CENTER);

			// Both dividers are reset on every call: 600 pixels for the console split and 250 for
			// the tree split.
			jSplitPaneConsole.setDividerLocation(600);

			jSplitPane.setDividerLocation(250);
		}

		// Places the current viewer, or the logo when there is none, and rebuilds the toolbar.
		setRightpanel(this.getCurrentViewer());
		validate();
	}

	public void setSize(int width, int height) {
		// Only delegates to the JPanel size setter.
		super.setSize(width, height);

	}

	public void resetMainComponent() {
		// Stays 0 until the console split exists, which makes the check below move the divider to
		// two-thirds of the height.
		int oldLocation = 0;

		if (jSplitPaneConsole != null) {
			oldLocation = jSplitPaneConsole.getDividerLocation();
		}

		// The split pane with trees is the main component only when the tree view is shown;
		// otherwise the current viewer takes its place.
		if (showTreeView) {
			setMainComponent(jSplitPane);
		} else {
			setMainComponent(this.getCurrentViewer());
		}
		// initConsoleSize sets the divider to height − 100, but the next step overrides it
		// whenever the console split exists.
		initConsoleSize();
		if (jSplitPaneConsole != null) {

			// Keeps the previous divider unless it sits in the top third. With a height of 900: an
			// old location of 200 (< 300) becomes 600, and 450 is kept.
			jSplitPaneConsole.setDividerLocation((oldLocation < this.getHeight() / 3) ? (this.getHeight() / 3) * 2
					: oldLocation);
		}

		setToolBar();

		validate();
	}

	private void setToolBar() {

		// The toolbar panel is reused and only emptied, so the buttons are never duplicated.
		if (toolBar == null) {
			toolBar = new JPanel();
			toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.LINE_AXIS));
		} else {
			toolBar.removeAll();
		}

		toolBar.add(consoleButton);
		toolBar.add(treeViewButton);

		// Glue pushes the viewer's own items to the right end of the toolbar.
		toolBar.add(Box.createHorizontalGlue());
		// Items come from the viewer currently on the right; with no viewer, only the two buttons
		// appear.
		if (this.getPanelViewer() != null) {

			// Ajout des composants propres au viewer dans la barre d'outils
			List<JComponent> comps = this.getPanelViewer().getToolBarItems();
			if (comps != null) {
				for (JComponent comp : comps) {
					toolBar.add(comp);
				}
			}
		}

		// Re-added at NORTH each time because setMainComponent's removeAll takes it out of the
		// panel.
		this.add(toolBar, BorderLayout.NORTH);

	}

	public void setTreeView(JTree logicalTree, JTree functionalTree, boolean checkable) {
		// Shows the logo on the right first, so no viewer of the old trees stays visible while
		// they are replaced.
		this.setRightpanel(null);
		// Detaches this panel from the outgoing trees so their selections no longer reach
		// valueChanged.
		if (jTreeLogicalView != null) {
			jTreeLogicalView.removeTreeSelectionListener(this);
			if (selectionMgrLogical != null) {
				selectionMgrLogical.removeTree(jTreeLogicalView);
			}
		}

		if (jTreeFunctionnalView != null) {
			jTreeFunctionnalView.removeTreeSelectionListener(this);
			if (selectionMgrLogical != null) {
				selectionMgrLogical.removeTree(jTreeFunctionnalView);
			}
		}

		// The tabs are created only once, in call order, so "Logical View" is always the first
		// tab; later calls reuse the scroll panes.
		if (jScrollPaneLogicalTreeView == null) {
			jScrollPaneLogicalTreeView = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			tabbedPane.insertTab("Logical View",
					ImagePool.getImage("logical_view.png"),
					jScrollPaneLogicalTreeView, "",
					tabbedPane.getTabCount());
		}

		if (jScrollPaneFunctionalTreeView == null) {
			jScrollPaneFunctionalTreeView = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			tabbedPane.insertTab("Functional View", ImagePool.getImage("functional_view.png"),
					jScrollPaneFunctionalTreeView,
					"", tabbedPane.getTabCount());
		}

		// The fields must point to the new trees before initKeyStrokeAction, renderers and
		// managers use them.
		jTreeLogicalView = logicalTree;
		jTreeFunctionnalView = functionalTree;

		initKeyStrokeAction();

		host = (String) this.getClientProperty("HOST");
		// Renderers are wrapped only when a host is set, and the existing renderer must be a
		// DefaultTreeCellRenderer: so before the check boxes, whose renderer wraps this one.
		if (host != null) {
			jTreeLogicalView.setCellRenderer(new IconTreeCellRenderer((DefaultTreeCellRenderer) jTreeLogicalView
					.getCellRenderer()));
			jTreeFunctionnalView
					.setCellRenderer(new IconTreeCellRenderer((DefaultTreeCellRenderer) jTreeFunctionnalView
							.getCellRenderer()));
		}

		// Existing managers are rebound to the new tree with setTree rather than recreated.
		if (checkable) {
			if (selectionMgrLogical == null) {
				selectionMgrLogical = new CheckTreeSelectionManager(jTreeLogicalView, excludedClassNode);
			} else {
				selectionMgrLogical.setTree(jTreeLogicalView, excludedClassNode);
			}
			if (selectionMgrFunctional == null) {
				selectionMgrFunctional = new CheckTreeSelectionManager(jTreeFunctionnalView, excludedClassNode);
			} else {
				selectionMgrFunctional.setTree(jTreeFunctionnalView, excludedClassNode);
			}
		} else {
			selectionMgrLogical = null;
		}

		PlcViewer.progressManager.setProgress(100);

		// Roots are hidden, so row 0 of each tree is the first top-level child.
		jTreeLogicalView.setRootVisible(false);
		jTreeLogicalView.addTreeSelectionListener(this);
		jScrollPaneLogicalTreeView.setViewportView(jTreeLogicalView);

		jTreeFunctionnalView.setRootVisible(false);
		jTreeFunctionnalView.addTreeSelectionListener(this);
		jScrollPaneFunctionalTreeView.setViewportView(jTreeFunctionnalView);

		// Collapses both trees, then opens only a few rows; see expandAll.
		expandAll();

		PlcViewer.progressManager.setLabel("Connecting ...");
		PlcViewer.progressManager.setProgress(-1);

		// Runs last, after both trees and plcContainers are in place, and starts monitoring the
		// tree variables.
		firstRegisterTreeVariables();
	}

	private void firstRegisterTreeVariables() {

		// Reads "HOST" again into a local that hides the static host; with no host nothing is
		// registered.
		String host = (String) this.getClientProperty("HOST");
		if (host != null) {
			for (PlcProgramContainer plcContainer : plcContainers) {
				// Containers not on the local host are only warned about and are never monitored.
				if (!plcContainer.isLocalHost()) {
					if (Logger.isWarnActive()) {
						Logger.warnToConsole(new StringBuilder("Unable to monitor treeview because is not on the plc ")
								.append(plcContainer.getPlcPrefix())
								.append(" is not the localhost but ")
								.append(plcContainer.getDeviceAddress())
								.toString());
					}
				} else {
					for (PlcProgram plc : plcContainer.getPlcPrograms()) {
						// Only programs with a managed condition and a condition variable name
						// receive variable changes through plcProgramListeners.
						if (plc.isConditionManaged() && plc.getVariableConditionName() != null) {
							plcProgramListeners.add(plc);
						}
					}

					String plcPrefix = plcContainer.getPlcPrefix();
					// Registers every tree variable under this container's prefix, with this panel
					// as both the value listener and the resynchronization listener.
					MonitorListenerManager.addToNamespaceAndRegister(host, plcContainer.getSignature(), plcPrefix,
							Variable.getTreeVariables(), null, this, this, plcContainer.isDynamicMode());
                    // The paintThread null check keeps a single PaintThread; it also starts only
                    // when there are tree variables to show.
                    if (host != null && paintThread == null && Variable.getTreeVariables().size() > 0) {
                        paintThread = new PaintThread();
                        paintThread.start();
                    }
                }
			}
		}
	}

	private void registerTreeVariables() {

		// Re-registers tree variables one by one; called when the namespace is ready and from
		// refreshMonitoring.
		String host = (String) this.getClientProperty("HOST");
		if (host != null) {
			for (PlcProgramContainer plcContainer : plcContainers) {
				String plcPrefix = plcContainer.getPlcPrefix();
				if (!plcContainer.isLocalHost()) {
					if (Logger.isWarnActive()) {
						Logger.warnToConsole(new StringBuilder("Unable to monitor treeview because is not on the plc ")
								.append(plcPrefix)
								.append(" is not the localhost but ")
								.append(plcContainer.getDeviceAddress())
								.toString());
					}
				} else {
					// Communication is stopped before registering and started again afterwards, so
					// each local container's registrations are done while it is stopped.
					ThreadSafeCommBean.INSTANCE.stop();
					for (Iterator<Variable> iterator = ((Collection<Variable>) (Collection) Variable.getTreeVariables())
							.iterator(); iterator.hasNext(); ) {
						Variable variable = iterator.next();
						MonitorListenerManager.register(host, plcPrefix, variable, this, this);
					}

					ThreadSafeCommBean.INSTANCE.start();
				}
			}
		}

	}

	private void initKeyStrokeAction() {
		// Binds the space key in each tree's default input map to toggling the check box of the
		// selected row.
		KeyStroke spaceKey = KeyStroke.getKeyStroke(' ');
		jTreeLogicalView.getInputMap().put(spaceKey, "space_key_press");
		jTreeLogicalView.getActionMap().put("space_key_press", new Action() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Falls back to the lead selection path when nothing is selected; with neither,
				// the key does nothing.
				TreePath path = jTreeLogicalView.getSelectionPath();
				if (path == null) {
					path = jTreeLogicalView.getLeadSelectionPath();
				}
				if (path != null) {
					// toggleCheckPath picks the manager from the selected tab rather than from
					// this tree.
					toggleCheckPath(path);
				}
			}

			@Override
			public boolean isEnabled() {
				// Always enabled; setEnabled, values and property listeners are ignored.
				return true;
			}

			@Override
			public void setEnabled(boolean arg0) {
			}

			@Override
			public void addPropertyChangeListener(PropertyChangeListener arg0) {
			}

			@Override
			public void removePropertyChangeListener(PropertyChangeListener arg0) {
			}

			@Override
			public Object getValue(String arg0) {
				return null;
			}

			@Override
			public void putValue(String arg0, Object arg1) {
			}
		});

		jTreeFunctionnalView.getInputMap().put(spaceKey, "space_key_press");
		jTreeFunctionnalView.getActionMap().put("space_key_press", new Action() {

			@Override
			public void actionPerformed(ActionEvent e) {
				TreePath path = jTreeFunctionnalView.getSelectionPath();
				if (path == null) {
					path = jTreeFunctionnalView.getLeadSelectionPath();
				}
				if (path != null) {
					// The functional tree toggles its own manager directly.
					functionalToggleCheckPath(path);
				}
			}

			@Override
			public boolean isEnabled() {
				return true;
			}

			@Override
			public void setEnabled(boolean arg0) {
			}

			@Override
			public void addPropertyChangeListener(PropertyChangeListener arg0) {
			}

			@Override
			public void removePropertyChangeListener(PropertyChangeListener arg0) {
			}

			@Override
			public Object getValue(String arg0) {
				return null;
			}

			@Override
			public void putValue(String arg0, Object arg1) {
			}
		});
	}

	/**
	 * Permet de collapser tout les arbres.
	 */
	public void collapseAll() {
		// Collapses from the last row upward, so collapsing a row never shifts rows not yet
		// handled; with 5 rows it collapses 4, 3, 2, 1, 0.
		int row = 0;

		row = jTreeLogicalView.getRowCount();
		while (row > 0) {
			jTreeLogicalView.collapseRow(--row);
		}

		row = jTreeFunctionnalView.getRowCount();
		while (row > 0) {
			jTreeFunctionnalView.collapseRow(--row);
		}
	}

	/**
	 * Permet de deplier les premiers niveaux des arbres.
	 */
	public void expandAll() {
		// After collapsing everything, expands row 0 and then the last three rows, with the row
		// count read after row 0 is expanded. With 6 rows that expands rows 5, 4 and 3.
		collapseAll();
		jTreeLogicalView.expandRow(0);
		int row = jTreeLogicalView.getRowCount();
		jTreeLogicalView.expandRow(row - 1);
		jTreeLogicalView.expandRow(row - 2);
		jTreeLogicalView.expandRow(row - 3);

		jTreeFunctionnalView.expandRow(0);
		row = jTreeFunctionnalView.getRowCount();
		jTreeFunctionnalView.expandRow(row - 1);
		jTreeFunctionnalView.expandRow(row - 2);
		jTreeFunctionnalView.expandRow(row - 3);
	}

	/**
	 * Permet de positionner le JTree et son model.
	 *
	 * @param reader
	 */
	public void setPlcProgramReader(PlcProgramReaderInterface reader) {
		// Delegates with check boxes enabled.
		setPlcProgramReader(reader, true);
	}

	/**
	 * Permet de positionner le JTree et son model.
	 *
	 * @param containers
	 */
	public void setPlcProgramContainers(Collection<PlcProgramContainer> containers, boolean checkable) {
		// Stored before the trees are built because setTreeView's registration iterates these
		// containers. Progress goes to 50 after the logical tree and 100 after the functional one.
		// Any exception is only printed, and the previous trees stay on screen.
		plcContainers = containers;
		try {
			if (Logger._debug) {
				Logger.infoToConsole("Debut Tree builder");
			}

			JTree logicalTree = PlcProgramTreeBuilder.getTree(containers);
			if (Logger._debug) {
				Logger.infoToConsole("Fin Tree builder logical");
			}
			PlcViewer.progressManager.setProgress(50);
			JTree functionalTree = PlcProgramTreeBuilder.getFunctionalTree(containers);
			if (Logger._debug) {
				Logger.infoToConsole("Fin Tree builder functionnal");
			}
			PlcViewer.progressManager.setProgress(100);

			setTreeView(logicalTree, functionalTree, checkable);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Permet de positionner le JTree et son model.
	 *
	 * @param reader
	 */
	public void setPlcProgramReader(PlcProgramReaderInterface reader, boolean checkable) {
		// Replaces any earlier containers with a new single-element list holding the reader's
		// container. Unlike setPlcProgramContainers, exceptions from the reader or builder reach
		// the caller.
		if (Logger._debug) {
			Logger.infoToConsole("Debut Reader");
		}
		PlcProgramContainer container = reader.getPlcProgramContainer(null);
		if (Logger._debug) {
			Logger.infoToConsole("Fin Reader");
		}
		plcContainers = new Vector<>();
		plcContainers.add(container);

		if (Logger._debug) {
			Logger.infoToConsole("Debut Tree builder");
		}

		JTree logicalTree = PlcProgramTreeBuilder.getTree(container);
		if (Logger._debug) {
			Logger.infoToConsole("Fin Tree builder logical");
		}
		JTree functionalTree = PlcProgramTreeBuilder.getFunctionalTree(container);
		if (Logger._debug) {
			Logger.infoToConsole("Fin Tree builder functionnal");
		}

		setTreeView(logicalTree, functionalTree, checkable);
	}

	/**
	 * Permet de positionner le JTree et son model.
	 *
	 * @param container
	 */
	public void setPlcProgramsAndVariables(PlcProgramContainer container) {

		// Rebuilds both trees from the container, always with check boxes, and leaves
		// plcContainers unchanged.
		if (Logger._debug) {
			Logger.infoToConsole("Debut Tree builder");
		}
		JTree logicalTree = PlcProgramTreeBuilder.getTree(container);
		if (Logger._debug) {
			Logger.infoToConsole("Fin Tree builder logical");
		}
		JTree functionalTree = PlcProgramTreeBuilder.getFunctionalTree(container);
		if (Logger._debug) {
			Logger.infoToConsole("Fin Tree builder functionnal");
		}
		setTreeViews(logicalTree, functionalTree);
	}

	/**
	 * Permet d'appeler le check des programmes en rentrant comme parametre plusieurs <code>PlcProgram</code>.
	 *
	 * @param plcPrograms les programmes a check
	 */
	public void setSelectedPlcPrograms(Collection<PlcProgram> plcPrograms) {

		// Does nothing without a logical check manager or with a null collection; each program is
		// located and checked in the logical tree only.
		if (selectionMgrLogical == null || plcPrograms == null) {
			return;
		}

		Iterator<PlcProgram> iter = plcPrograms.iterator();
		while (iter.hasNext()) {
			PlcProgram prg = iter.next();
			TreePath path = findPath(jTreeLogicalView, prg);
			selectionMgrLogical.checkPath(path);
		}
	}

	/**
	 * Permet de positionner une option.
	 *
	 * @param optionName le nom de l'option
	 * @param value      la valeur. Les booleens s'evaluerons automatiquement par "1" ou true par la suite.
	 */
	public void setOption(String optionName, String value) {
		// Option names are matched ignoring case, and unknown names are ignored. A boolean is true
		// only for "1" or "true" in any case, so "yes" gives false. showTreeview and showConsole
		// take effect at the next resetMainComponent.
		if (optionName == null || value == null) {
			return;
		}
		// Par defaut les booleens s'evaluerons a false
		boolean valueBoolean = value.equalsIgnoreCase("1") || value.equalsIgnoreCase("true");
		if (optionName.equalsIgnoreCase("showTreeview")) {
			showTreeView = valueBoolean;
		} else if (optionName.equalsIgnoreCase("showConsole")) {
			showConsole = valueBoolean;
		} else if (optionName.equalsIgnoreCase("showVariables")) {
			showVariables = valueBoolean;
			if (valueBoolean == true) {
				Logger.infoToConsole("Show Variables is active");
			}
		} else if (optionName.equalsIgnoreCase("selectedColor")) {
			// Changes the static selected foreground used by every CellView, falling back to
			// orange when the value cannot be parsed.
			CellView.FOREGROUND_SELECTED_COLOR = ColorManager.parseColorHTML(value, Color.ORANGE);
			Logger.infoToConsole("selectedColor=" + value);
		} else if (optionName.equalsIgnoreCase("logDetails")) {
			logDetails = valueBoolean;
			if (valueBoolean == true) {
				Logger.warnToConsole("Show logs details is active");
			}

		} else if (optionName.equalsIgnoreCase("io_supported")) {
			io_supported = valueBoolean;
		} else if (optionName.equalsIgnoreCase("signature_ignored")) {
			signatureIgnored = valueBoolean;
			if (valueBoolean == true) {
				Logger.warnToConsole("[Expert]Check signature is ignored");
			}
		}
	}

	public void printConfToConsole() {
		// Warns when I/O is off; confirms it is on only when logDetails is set.
		if (!io_supported) {
			Logger.warnToConsole("I/O are NOT supported");
		} else if (logDetails) {
			Logger.infoToConsole("I/O are supported");
		}
	}

	/**
	 * Permet d'appeler l'afichage/selection d'un programme en rentrant en parametre un <code>PlcProgram</code>.
	 *
	 * @param plcProgram le programme a afficher
	 */
	public void setSelectedPlcProgram(PlcProgram plcProgram) {

		// Ignores null. The layout is rebuilt first, then the logical tree selection fires
		// valueChanged, which loads the viewer.
		if (plcProgram != null) {
			// reset du main component si requis.
			resetMainComponent();
			TreePath path = findPath(jTreeLogicalView, plcProgram);
			jTreeLogicalView.setSelectionPath(path);
		}
	}

	/*
	 * Permet d'appeler l'afichage/selection d'un programme en rentrant en parametre un nom de section. Le nom de la section
	 * doit etre au plus sous forme MAIN@root ou MAIN est le nom de la section et root le nom de l'appliction. Si l'option
	 * ".sfc|step0" apparait apres MAIN. Il faut automatique monter la section correspondantes et dans le cas de step sur la
	 * step en question.
	 */

	public void setSelectedSection(String programName) {

		// Parses "program|object@container". For "MAIN|step0@root" the split on '@' gives the
		// container "root", and the pipe gives the program "MAIN" and the object "step0" with
		// auto-scroll on. Without exactly one '@', the first container is used. The panel is
		// hidden during selection, then the viewer's monitoring is restarted.
		this.setVisible(false);
		PlcProgram plcProgram = null;
		String objectName = null;
		boolean autoScroll = false;
		// Unlike the other setters, a null program name fails here.
		String[] parts = programName.split("@");
		String plcContainerName = (parts.length == 2) ? parts[1] : null;
		programName = parts[0];

		int pos;
		if ((pos = programName.indexOf('|')) >= 0) {
			objectName = programName.substring(pos + 1);
			programName = programName.substring(0, pos);
			autoScroll = true;
		}

		PlcProgramContainer container = null;
		if (plcContainers != null) {
			for (Iterator<PlcProgramContainer> iterator = plcContainers.iterator(); iterator.hasNext(); ) {
				PlcProgramContainer cont = iterator.next();
				// A null container name matches the first container; names are compared ignoring
				// case, and the first match wins.
				if (plcContainerName == null || cont.getName().equalsIgnoreCase(plcContainerName)) {
					container = cont;
					break;
				}

			}

		}
		if (container != null) {
			for (Iterator<PlcProgram> iterator = container.getPlcPrograms().iterator(); iterator.hasNext(); ) {
				PlcProgram prg = iterator.next();
				// Programs are matched by name ignoring case; the first match is selected.
				if (prg.getName().equalsIgnoreCase(programName)) {
					plcProgram = prg;
					break;
				}

			}

			if (plcProgram != null) {
				setSelectedPlcProgram(plcProgram);
			}
		}
		this.setVisible(true);
		// Sleeps on the calling thread; on the event thread this blocks the interface for 100 ms.
		wait(100);

		if (plcProgram != null && Logger.isInfoActive()) {
			Logger.infoToConsole("Autoselect de la section " + plcProgram.getName());
		}
		if (plcProgram != null && objectName != null && Logger.isInfoActive()) {
			Logger.infoToConsole("Autoselect de l'objet " + objectName);
		}
		// Scrolling happens only when the name contained '|', even if the program was not found.
		if (autoScroll) {
			this.scrollToObject(objectName);
		}
		PlcProgramViewer viewer = getPlcProgramViewer();
		if (viewer != null) {

			// Monitoring is turned off, then back on after 100 ms, on whichever viewer is current.
			viewer.monitoring(false, host);
			wait(100);
			viewer.monitoring(true, host);
		}

		validate();
		repaint();

	}

	private void wait(int tempo) {
		// Plain sleep; an interrupt is printed and swallowed, which clears the thread's interrupt
		// flag.
		try {
			Thread.sleep(tempo);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * permet de retrouver le TreePath comprennant pour un arbre un plcprogram
	 *
	 * @param tree le JTree
	 * @param plcProgram le plcProgram
	 * @return le chemin du plcProgram.
	 */
	private static TreePath findPath(JTree tree, PlcProgram plcProgram) {

		// Requires the model to be a PlcProgramTreeModel with a DefaultMutableTreeNode root, since
		// both casts are unchecked. It searches only when that root is a PlcFolderTreeNode and
		// returns null otherwise or when no node matches.
		TreePath path = null;

		PlcProgramTreeModel model = (PlcProgramTreeModel) tree.getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		TreePath rootPath = new TreePath(root);
		Object lastNode = rootPath.getLastPathComponent();

		if (lastNode instanceof PlcFolderTreeNode) {
			PlcFolderTreeNode rootNode = (PlcFolderTreeNode) lastNode;
			TreeNode node = _findNode(rootNode, plcProgram);
			if (node != null && node instanceof DefaultMutableTreeNode) {
				path = new TreePath(((DefaultMutableTreeNode) node)
						.getPath());
			}
		}
		return path;
	}

	private static boolean equals(PlcProgram p1, PlcProgram p2) {

		if (p1 != null && p2 != null) {
			int value = p1.getTask().compareTo(p2.getTask());
			if (value == 0) {
				value = p1.getSection().compareTo(p2.getSection());
				if (value == 0) {
					value = p1.getName().compareTo(p2.getName());
				}
			}
			if (value == 0) {
				return true;
			}

			return false;

		}
		return false;
	}

	private static TreeNode _findNode(TreeNode parent, PlcProgram plcProgram) {

		for (int i = 0; i < parent.getChildCount(); i++) {
			TreeNode n = parent.getChildAt(i);
			if (n instanceof PlcProgramTreeNode) {
				PlcProgramTreeNode node = (PlcProgramTreeNode) n;
				if (node.getPlcProgram() != null && equals(node.getPlcProgram(), plcProgram)) {
					return n;
				}
			}
			TreeNode subNode = _findNode(n, plcProgram);
			if (subNode != null) {
				return subNode;
			}
		}
		return null;
	}

	/**
	 * permet d'enlever le check des programmes.
	 */
	public void uncheckAll() {
		// The selected tab decides which tree is affected; a missing manager makes the call do
		// nothing.
		if (tabbedPane.getSelectedComponent() == this.jScrollPaneLogicalTreeView) {
			if (selectionMgrLogical != null) {
				selectionMgrLogical.uncheckAll();
			}
		} else if (selectionMgrFunctional != null) {
			selectionMgrFunctional.uncheckAll();
		}
	}

	/**
	 * permet de check tout les programmes.
	 */
	public void checkAll() {
		if (tabbedPane.getSelectedComponent() == this.jScrollPaneLogicalTreeView) {
			if (selectionMgrLogical != null) {
				selectionMgrLogical.checkAll();
			}
		} else if (selectionMgrFunctional != null) {
			selectionMgrFunctional.checkAll();
		}
	}

	/**
	 * permet de toggler le check d'un path.
	 *
	 * @param path le TreePath a checker.
	 */
	public void toggleCheckPath(TreePath path) {
		// On the functional tab, delegates to functionalToggleCheckPath.
		if (tabbedPane.getSelectedComponent() == this.jScrollPaneLogicalTreeView) {
			if (selectionMgrLogical != null) {
				selectionMgrLogical.toggleCheckPath(path);
			}
		} else {
			functionalToggleCheckPath(path);
		}
	}

	public void functionalToggleCheckPath(TreePath path) {

		if (selectionMgrFunctional != null) {
			selectionMgrFunctional.toggleCheckPath(path);
		}
	}

	/**
	 * permet d'enlever les cheklist selectionnees
	 */
	public void removeChecked() {
		// Keeps every program of the logical tree model that is not selected, stores that list in
		// the model's container and rebuilds both trees. With programs A, B and C and only B
		// checked, the container keeps A and C.
		Collection selection = getSelectedPlcPrograms();
		Collection programs = getPlcPrograms();
		ProgramMap newList = new ProgramMap();
		Iterator iter = programs.iterator();
		while (iter.hasNext()) {
			Object elem = iter.next();
			if (elem instanceof PlcProgram && !selection.contains(elem)) {
				newList.add((PlcProgram) elem);
			}
		}
		PlcProgramContainer container = getPlcProgramContainer();
		container.setPlcPrograms(newList);
		setPlcProgramsAndVariables(container);
	}

	private PlcProgramTreeModel _getTreeModel() {
		// Returns null when the logical tree uses another model; callers then see no programs and
		// no container.
		if (jTreeLogicalView.getModel() instanceof PlcProgramTreeModel) {
			return (PlcProgramTreeModel) jTreeLogicalView.getModel();
		}
		return null;
	}

	/**
	 * permet de renvoyer tout les programmes.
	 *
	 * @return Collection<PlcProgram>.
	 */
	private Collection getPlcPrograms() {
		Collection programs = null;
		PlcProgramTreeModel model = _getTreeModel();
		if (model != null) {
			programs = model.getPlcPrograms();
		}
		return programs;
	}

	/**
	 * permet de renvoyer le container du model.
	 *
	 * @return PlcProgramContainer.
	 */
	public PlcProgramContainer getPlcProgramContainer() {
		PlcProgramTreeModel model = _getTreeModel();
		if (model != null) {
			return model.getPlcProgramContainer();
		}
		return null;
	}

	/**
	 * permet de renvoyer tout les programmes selectionnes.
	 *
	 * @return Collection<PlcProgram>.
	 */
	public Collection getSelectedPlcPrograms() {

		// Without a logical check manager, every program counts as selected.
		if (selectionMgrLogical == null) {
			return getPlcPrograms();
		}
		Collection selectedPlcProgramTreeNodes = _getSelectedPlcProgramTreeNode();
		Collection<PlcProgram> programs = new ArrayList<PlcProgram>();
		// Deduplicates by name, so a program checked in both trees appears once. Two distinct
		// programs sharing a name also collapse to the first one seen.
		TreeMap<String, PlcProgram> marks = new TreeMap<String, PlcProgram>();
		for (Iterator iter = selectedPlcProgramTreeNodes.iterator(); iter.hasNext(); ) {
			PlcProgramTreeNode element = null;
			Object obj = iter.next();
			if (obj instanceof PlcProgramTreeNode) {
				element = (PlcProgramTreeNode) obj;
				PlcProgram program = element.getPlcProgram();
				if (program != null && marks.get(program.getName()) == null) {
					programs.add(program);
					marks.put(program.getName(), program);
				}
			}
		}
		marks.clear();
		marks = null;
		// The list is sorted in the programs' natural order.
		Collections.sort((List<PlcProgram>) programs);
		return programs;
	}

	/**
	 * permet de renvoyer tout les PlcProgramTreeNode selectionnes.
	 *
	 * @return Collection<PlcProgramTreeNode>.
	 */
	private Collection _getSelectedPlcProgramTreeNode() {

		// Joins the checked nodes of both trees, so the result can hold duplicates that
		// getSelectedPlcPrograms removes.
		if (selectionMgrLogical == null) {
			return getPlcPrograms();
		}
		Collection selectedPlcProgramTreeNodes = _getPlcProgramTreeNode(selectionMgrLogical.getSelectionModel()
				.getSelectionPaths());
		selectedPlcProgramTreeNodes.addAll(_getPlcProgramTreeNode(selectionMgrFunctional.getSelectionModel()
				.getSelectionPaths()));
		return selectedPlcProgramTreeNodes;

	}

	/**
	 * permet de renvoyer tout les PlcProgramTreeNode selectionnes.
	 *
	 * @param treePaths
	 * @return Collection<PlcProgramTreeNode>.
	 */
	private Collection _getPlcProgramTreeNode(TreePath[] treePaths) {

		// The Stack is used only as a list; null paths give an empty result.
		Stack programsNode = new Stack();
		for (int i = 0; treePaths != null && i < treePaths.length; ++i) {
			_pushPlcProgramTreeNode(treePaths[i].getLastPathComponent(), programsNode);
		}
		return programsNode;
	}

	/**
	 * permet de peupler une stack de PlcProgramTreeNode.
	 *
	 * @param obj
	 */
	private void _pushPlcProgramTreeNode(Object obj, Stack stack) {

		// A checked program node adds itself; a checked folder adds every program below it,
		// recursively. Nodes of any other type add nothing.
		if (obj instanceof PlcProgramTreeNode) {
			stack.push(obj);
		} else if (obj instanceof PlcFolderTreeNode) {

			Enumeration children = ((PlcFolderTreeNode) obj).children();
			while (children.hasMoreElements()) {
				Object child = children.nextElement();
				if (child instanceof PlcProgramTreeNode) {
					stack.push(child);
				} else {
					_pushPlcProgramTreeNode(child, stack);
				}

			}
		}

	}

	/**
	 * lors de la selection d'un node, si ce node representent un programme, on le charge dans le panel.
	 *
	 * @param event l'evenement.
	 */
	public void valueChanged(TreeSelectionEvent event) {

		// Shows the wait cursor for the whole handling; the finally block restores it, even on the
		// early return.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		repaint();
		try {
			TreePath oldPath = event.getOldLeadSelectionPath();
			// The paint thread starts lazily on the first selection when a host is set.
			if (host != null && paintThread == null) {
				paintThread = new PaintThread();
				paintThread.start();
			}

			TreePath path = event.getNewLeadSelectionPath();
			// Ignores a cleared selection and a path that is the same TreePath object as before.
			if (path == null || path == oldPath) {
				return;
			}
			// on recupere le dernier node
			Object last = path.getLastPathComponent();

			PlcProgram plcProgram = null;
			// Any node that is not a program node gives a null program, which replaces the viewer
			// with the logo.
			if (!(last instanceof PlcProgramTreeNode)) {
				plcProgram = null;
			} else {
				PlcProgramTreeNode plcProgramTreeNode = (PlcProgramTreeNode) last;

				plcProgram = plcProgramTreeNode.getPlcProgram();
			}

			if (logDetails) {
				Logger.infoToConsole("Program loading...");
			}

			// Old monitoring is stopped only when something was selected before.
			programChanged(plcProgram, oldPath != null);

		} finally {

			setCursor(Cursor.getDefaultCursor());
		}
	}

	public MonitoringViewerInterface getPanelViewer() {

		// Unwraps a scroll pane so viewers inside one are found too.
		Component comp = getCurrentViewer();
		if (comp instanceof JScrollPane) {
			JScrollPane pane = (JScrollPane) comp;
			comp = pane.getViewport().getView();
		}
		if (comp instanceof MonitoringViewerInterface) {
			return (MonitoringViewerInterface) comp;
		}

		return null;
	}

	public void programChanged(final PlcProgram plcProgram, boolean hasOldPath) {

		if (logDetails) {
			Logger.infoToConsole("Viewer: stop previous");
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		repaint();

		try {
			MonitoringViewerInterface panelViewer = getPanelViewer();
			boolean monitorable = false;
			if (panelViewer != null) {
				monitorable = panelViewer.isMonitorable();
			}

			if (host != null && paintThread == null) {
				paintThread = new PaintThread();
				paintThread.start();
			}

			// The old viewer is stopped only if there was an earlier selection and it reports
			// itself monitorable.
			if (hasOldPath && panelViewer != null && monitorable) {

				panelViewer.monitoring(false, host);
			}
			// Cleared before the factory is cleaned, so PaintThread does not repaint a viewer that
			// is being discarded.
			setCurrentViewer(null);

			Component viewer = null;

			PlcProgramViewerFactory.cleanViewer();
			if (plcProgram != null) {
				// The viewer is built from the program's own container signature and prefix, plus
				// the previous program, the host and the showVariables option.
				viewer = PlcProgramViewerFactory.getViewer(plcProgram.getPlcProgramContainer().getSignature(), plcProgram
						.getPlcProgramContainer()
						.getPlcPrefix(), plcProgram, previousPlcProgram, host, showVariables, this);
				previousPlcProgram = plcProgram;

			}

			setCurrentViewer(viewer);

			// Re-evaluated for the new viewer; the value for the old one was only used to stop it.
			panelViewer = getPanelViewer();
			monitorable = false;
			if (panelViewer != null) {
				monitorable = panelViewer.isMonitorable();
			}

			setRightpanel(viewer);
			repaint();
			if (monitorable) {
				// Queued with invokeLater, so it runs after this event, once the new viewer is in
				// place.
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						boolean active = true;
						PlcProgramViewerFactory.setMonitored(active);
						try {
							MonitorListenerManager.checkConnection(host);
						} catch (Exception ex) {
							active = false;
							PlcProgramViewerFactory.setMonitored(active);
						}
						// monitoring seulement si la connexion est etablie
						if (active) {
							PlcProgramViewerFactory.monitorViewer(active, plcProgram, host, showVariables);
						}
					}

				});
			}
		} finally {
			setCursor(Cursor.getDefaultCursor());
		}

	}

	private void setCurrentViewer(Component comp) {

		synchronized (mutex) {
			currentViewer = comp;
		}
	}

	private Component getCurrentViewer() {

		synchronized (mutex) {
			return currentViewer;
		}
	}

	private void repaintCurrentViewer() {

		synchronized (mutex) {
			Component currentViewer = getCurrentViewer();
			if (currentViewer != null) {
				currentViewer.repaint();
			}
		}
	}

	/**
	 * Permet de positionner la taille de la console.
	 */
	public void initConsoleSize() {
		// Only acts while the console is shown and its split exists. The divider goes 100 pixels
		// above the bottom, with a floor of 150 pixels: a height of 800 gives 700, and a height of
		// 100 is raised to 150 and gives 50.
		if (showConsole == true && jSplitPaneConsole != null) {

			int height = this.getHeight();
			// hauteur minimale
			height = (height <= 150) ? 150 : height;
			jSplitPaneConsole.setDividerLocation(height - 100);
			if (console != null) {
				console.scrollToLastLine();
				console.validate();
			}
		}
	}

	/**
	 * Moves the divider by one pixel and back to force the split pane to lay out again.
	 */
	public void refresh() {

		if (jSplitPane != null) {
			int location = jSplitPane.getDividerLocation();
			jSplitPane.setDividerLocation(location + 1);
			jSplitPane.setDividerLocation(location);
		}
	}

	/**
	 * Permet de positionner l'element choisi dans le JSplitPane.
	 *
	 * @param comp
	 */
	private void setRightpanel(Component comp) {

		// Three layouts. With the tree view, comp, or the logo when comp is null, replaces the
		// right side. With only the console, a non-null comp replaces the console's top. Otherwise
		// a non-null comp goes to the center. The toolbar is rebuilt in all three cases.
		if (showTreeView == true) {

			int location;

			// The location is read before the swap so the nudge below can restore it.
			location = jSplitPane.getDividerLocation();
			if (jSplitPane.getRightComponent() != null) {
				jSplitPane.remove(jSplitPane.getRightComponent());
			}
			if (comp != null) {
				jSplitPane.setRightComponent(comp);
			} else {
				jSplitPane.setRightComponent(jPanelLogo);
			}

			// deplace puis remet le separateur pour forcer la mise en page
			jSplitPane.setDividerLocation(location - 10);
			jSplitPane.validate();
			jSplitPane.repaint();
			jSplitPane.setDividerLocation(location);
			jSplitPane.validate();
			jSplitPane.repaint();

		} else if (showConsole == true) {

			// A null comp keeps whatever is already on top of the console split.
			if (comp != null) {
				jSplitPaneConsole.setTopComponent(comp);
			}
			add(jSplitPaneConsole, BorderLayout.CENTER);

		} else if (comp != null) {
			add(comp, BorderLayout.CENTER);
		}

		setToolBar();

		validate();
		repaint();
	}

	public void setTreeViews(JTree jTreeLogicalView, JTree jTreeFunctionnalView) {

		setTreeView(jTreeLogicalView, jTreeFunctionnalView, true);

	}

	@Override
	public synchronized void monitoredVariableChanged(String name, final String value) {

		// Cas ou l'on code en dur l'etat d'une condition EN directe
		plcProgramListeners.fireListeners(name, value);

		// A name starting with "%" is a direct item; each variable mapped to that item is also
		// fired with the same value.
		if (name.startsWith("%")) {
			if (Logger.isDebugRtActive()) {
				Logger.debugRtToConsole(new StringBuffer("value change").append(" ")
						.append(name)
						.append(" = ")
						.append(value)
						.toString());
			}
			Collection entries = Variable.getVariablesForDirectItem(name);
			if (entries != null) {
				for (Iterator<IVariable> iterator = entries.iterator(); iterator.hasNext(); ) {
					IVariable entry = iterator.next();
					plcProgramListeners.fireListeners(entry.getName(), value);
				}
			}
		}
	}

	public void stop() {
		// Unregisters everything monitored for the static host.
		MonitorListenerManager.unRegister(host);
	}

	@Override
	public void ResetToResynchronize() {

	}

	@Override
	public void needToResynchronize() {
		Variable.resetInit();
		for (Iterator<PlcProgramContainer> iterator = plcContainers.iterator(); iterator.hasNext(); ) {
			PlcProgramContainer container = iterator.next();
			for (Iterator<PlcProgram> iterator2 = container.getPlcPrograms().iterator(); iterator2.hasNext(); ) {
				PlcProgram program = iterator2.next();
				program.resetSourceCode();
			}
		}

		TreePath oldPath = jTreeLogicalView.getSelectionPath();
		TreePath rootPath = jTreeLogicalView.getPathForRow(0);
		jTreeLogicalView.setSelectionPath(rootPath);

		jTreeLogicalView.setSelectionPath(oldPath);
		PlcProgram plcProgram = null;
		// The program is taken from the old path before loadPlcPrograms replaces the trees.
		if (oldPath != null) {
			Object last = oldPath.getLastPathComponent();

			if (!(last instanceof PlcProgramTreeNode)) {
				plcProgram = null;
			} else {
				PlcProgramTreeNode plcProgramTreeNode = (PlcProgramTreeNode) last;

				plcProgram = plcProgramTreeNode.getPlcProgram();
			}

		}

		this.loadPlcPrograms();
		// findPath matches by task, section and name, so the program from the old tree still finds
		// its node in the rebuilt one.
		if (plcProgram != null) {
			this.setSelectedPlcProgram(plcProgram);
		}
	}

	private PlcProgramViewer getPlcProgramViewer() {

		PlcProgramViewer viewer = null;
		Component comp = getCurrentViewer();
		if (comp != null) {

			if (comp instanceof JScrollPane) {
				JScrollPane pane = (JScrollPane) comp;
				comp = pane.getViewport().getView();
			}
			if (comp instanceof PlcProgramViewer) {
				viewer = (PlcProgramViewer) comp;
				return viewer;

			}
		}
		return null;

	}

	/**
	 * Selects the named object and scrolls so it appears inside the view. The target is offset by
	 * two-thirds of the view size plus the object size divided by offset. With location (100,
	 * 200), a 600 × 300 viewport and a 50 × 40 non-SFC object, the target is at (550, 440), size
	 * 50 × 40. For an SFC object the extra offsets shrink to 5 and 4.
	 */
	public void scrollToObject(String objectName) {

		PlcProgramViewer viewer = null;
		Component comp = getCurrentViewer();
		JScrollPane pane = null;
		if (comp != null) {

			if (comp instanceof JScrollPane) {
				pane = (JScrollPane) comp;
				comp = pane.getViewport().getView();
			}
			if (comp instanceof PlcProgramViewer) {
				viewer = (PlcProgramViewer) comp;
				CellView graphicalObject = viewer.getGraphicalObject(objectName);
				if (graphicalObject != null) {

					Point2D loc = graphicalObject.getAbsoluteLocation();
					Dimension size = comp.getSize();
					graphicalObject.setSelected(true);

					graphicalObject.repaint();

					// Uses the viewport size when the viewer sits in a scroll pane, and the
					// viewer's own size otherwise.
					Dimension viewSize = pane != null ? pane.getViewport().getSize() : size;
					int offset = 1;
					if (graphicalObject.getCell().isSFC()) {
						offset = 10;
					}

					Rectangle target = new Rectangle(
							(int) loc.getX() + (int) (viewSize.getWidth() / 1.5) + graphicalObject.getWidth() / offset,
							(int) loc.getY() + (int) (viewSize.getHeight() / 1.5) + graphicalObject.getHeight() / offset,
							graphicalObject.getWidth(),
							graphicalObject.getHeight());
					// Both the viewer and its scroll pane are asked to scroll to the target.
					viewer.scrollRectToVisible(target);
					if (pane != null) {
						pane.scrollRectToVisible(target);
					}

				} else {
					if (Logger.isWarnActive()) {
						Logger.warnToConsole("Do not found the graphical object " + objectName);
					}
				}

			}
		}
	}

	@Override
	public void fireInitNamespaceOk() {
		registerTreeVariables();
	}

	private MonitoringViewerInterface getCurrentMonitoringViewerInterface() {

		Component comp = getCurrentViewer();
		MonitoringViewerInterface panelViewer = null;
		if (comp instanceof JScrollPane) {
			Component c = ((JScrollPane) comp).getViewport().getView();
			if (c instanceof MonitoringViewerInterface) {
				panelViewer = (MonitoringViewerInterface) c;
			}
		}
		return panelViewer;
	}

	/**
	 * Repaint loop started at most once, when a host is set. Each round it repaints the current
	 * viewer and the logical tree, then sleeps refresh_tempo milliseconds. In dynamic mode it
	 * checks the host signature after about resynch_tempo_max milliseconds of rounds.
	 */
	private class PaintThread extends Thread {

		public PaintThread() {

		}

		public void run() {

			int refresh = 0;

			while (!isInterrupted()) {

				synchronized (paintThread) {
					refresh += 1;
					// Approximate milliseconds since the last check, counted from rounds rather
					// than measured; sleep alone accounts for it.
					long elapsed = refresh * refresh_tempo;

					// controle periodique de la signature en mode dynamique
					if (PlcViewerAppletLauncher.isDynamicMode() && elapsed >= resynch_tempo_max) {
						// The counter restarts whether or not the signature changed; a failed
						// check is only printed.
						refresh = 0;
						try {
							if (MonitorListenerManager.hasSignatureChanged(host)) {
								// Reloads every program and both trees on the event dispatch
								// thread; this thread waits for it.
								SwingUtilities.invokeAndWait(() -> needToResynchronize());
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					// Repaints come from this thread, and the viewer is read under mutex.
					repaintCurrentViewer();
					jTreeLogicalView.repaint();

					try {
						sleep(refresh_tempo);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	@Override
	public void adjustmentValueChanged(AdjustmentEvent arg0) {

	}

	public void refreshMonitoring(boolean adjusted) {
		// Two-step handshake: a call with false only marks an adjustment. The next call with true
		// restarts monitoring of a monitorable viewer and re-registers tree variables, then clears
		// the mark. If no monitorable viewer is wrapped in a scroll pane, the mark stays set for a
		// later call.
		if (adjusted == true) {
			MonitoringViewerInterface mvi = getCurrentMonitoringViewerInterface();
			if (hasBeenAdjusted == true && mvi != null && mvi.isMonitorable()) {
				mvi.monitoring(false, host);
				mvi.monitoring(true, host);
				registerTreeVariables();
				hasBeenAdjusted = false;
			}
		} else {
			hasBeenAdjusted = true;
		}

	}
}
