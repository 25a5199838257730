/*
 * Draws a PLC program as a scrollable grid in one of four styles (0 ladder, 1 FBD, 2 SFC, 3 LL984)
 * and ties that drawing to live monitoring. init picks the cell width, height ratio, dot density
 * and minimum grid size for the style, then sizes the panel; setAllCells turns the CellModel's
 * text boxes, links, cells and branches into CellView lists. paint fills the background, draws
 * grid dots, paints only the views that meet the clip, and draws the row and column headers last
 * so they sit on top, following the scroll position. paint also records the clip and the cell
 * size, which register reads to send only the visible variable names to MonitorListenerManager;
 * before any paint that set is empty. Incoming values pass through monitoredVariableChanged into
 * the model and on to the listener, and the zoom buttons rescale the width by 1.1 and rebuild the
 * views.
 */
package com.zentevo.services.plc.plcprograms.ui.panel;

import com.zentevo.services.plc.plcprograms.Cell;
import com.zentevo.services.plc.plcprograms.CellModel;
import com.zentevo.services.plc.plcprograms.CellUtils;
import com.zentevo.services.plc.plcprograms.Link;
import com.zentevo.services.plc.plcprograms.comm.MonitorListener;
import com.zentevo.services.plc.plcprograms.comm.MonitorListenerManager;
import com.zentevo.services.plc.plcprograms.comm.ResynchMonitorListener;
import com.zentevo.services.plc.plcprograms.images.ImagePool;
import com.zentevo.services.plc.plcprograms.parser.DirectAdressParser;
import com.zentevo.services.plc.plcprograms.ui.CellLinkFBView;
import com.zentevo.services.plc.plcprograms.ui.CellView;
import com.zentevo.services.plc.plcprograms.ui.CellViewColors;
import com.zentevo.services.plc.plcprograms.ui.CellViewFactory;
import com.zentevo.services.plc.plcprograms.ui.CellViewUtils;
import com.zentevo.services.plc.plcprograms.ui.PlcProgramSectionLinkMgr;
import com.zentevo.services.plc.plcprograms.ui.PlcProgramTooltipMgr;
import com.zentevo.services.plc.plcprograms.variables.IVariable;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Acts as both the MonitorListener and the ResynchMonitorListener it passes to
 * MonitorListenerManager when registering, so value updates and namespace notices come back to
 * this panel.
 */
public class PlcProgramGraphicalViewer extends PlcProgramViewer implements MonitorListener, ResynchMonitorListener
{
    // Nb de colone dans la page HORIZONTALE de l'éditeur
    private int nbCol = 1;
    // Nb de ligne dans la page VERTICALE de l'éditeur
    private int nbRow = 1;
    /**
     * The largest column and row counts seen by init, raised only for FBD (style 1) and kept
     * across later init calls.
     */
    private int maxNbCol = 0 ;
    private int maxNbRow = 0;
    // Ratio par rapport au nombre de ligne
    private float ratio = 0.6666667f;
    // Largueur d'une cellule
    private static int cellWidthDef = 30;
    // 0 : ladder, 1 : FBD, 2 : SFC, 3 : LL984
    private int lineStyle = 0;

    /**
     * Set by setAllCells; the zoom buttons rebuild the views from it, and register reads its
     * program, variables and signature.
     */
    private CellModel cellModel = null;

    /**
     * Grid dots start at x = BORDER_WIDTH + COL_WIDTH and y = HEADER_HEIGHT; the strip to the left
     * holds row numbers and the band above holds column numbers.
     */
    public static int BORDER_WIDTH = 2;
    public static int HEADER_HEIGHT = CellUtils.HEADER_HEIGHT;
    public static int COL_WIDTH = CellUtils.COL_WIDTH;
    /**
     * The three view lists are rebuilt together by setAllCells and painted in this order: text
     * boxes, then links, then cells.
     */
    private Collection textBoxesView = new Vector();
    private Collection fbLinkView = new Vector();
    /**
     * Holds both cells and branch/join views; it is the only list searched by the
     * getGraphicalObject methods and by _getVisibleVariableNames.
     */
    private Collection<CellView> cellView = new Vector<CellView>();
    /**
     * Grid dots per cell edge: 5 for SFC and 1 for the other styles. setSize rounds the width to a
     * multiple of nbCol times this value.
     */
    int nbPointByCell = 1;
    /**
     * Both managers receive this panel's mouse events; tooltipMgr is also handed to every CellView
     * that is built.
     */
    private PlcProgramTooltipMgr tooltipMgr = new PlcProgramTooltipMgr(this);
    private PlcProgramSectionLinkMgr linkMgr = new PlcProgramSectionLinkMgr(this);

    /**
     * Must be non-null before the first paint, which recolours its viewport and reads its view
     * position to place the headers.
     */
    private JScrollPane scrollpane=null;
    /**
     * Set by init and notified last in fireInitNamespaceOk.
     */
    private MonitorListener mainPanelListener = null;

    //zoom
    private  List<JComponent> toolBarItems = new ArrayList<JComponent>();

    /**
     * The managers are attached before any cells exist; the scroll pane is stored after the
     * buttons are built, which is safe because the buttons only act on a later click.
     */
    public PlcProgramGraphicalViewer(JScrollPane scrollpane)
    {
        super();
        this.addMouseListener(tooltipMgr);
        this.addMouseMotionListener(tooltipMgr);
        this.addMouseListener(linkMgr);
        this.addMouseMotionListener(linkMgr);
        createZoomPanel();
        this.scrollpane = scrollpane;
    }

    /**
     * Builds two fixed 30x30 buttons. Each click scales the current preferred width by 1.1, lets
     * setSize derive the height, and rebuilds the views from the current model.
     */
    private void createZoomPanel()
    {
        Insets margin = new Insets(0, 0, 0, 0);
        Dimension dim = new Dimension(30, 30);
        JButton zoomOutButton = new JButton(ImagePool.getImage("zoom-out.png"));
        zoomOutButton.setMargin(margin);
        zoomOutButton.setMinimumSize(dim);
        zoomOutButton.setPreferredSize(dim);
        zoomOutButton.setMaximumSize(dim);
        zoomOutButton.setVisible(true);

        zoomOutButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent ae)
            {
                // Zoom out, for example from a preferred width of 660 to 600. The height of 0 is
                // not kept, because setSize always recomputes the height from the width and the
                // row count.
                int width =(int) (PlcProgramGraphicalViewer.this.getPreferredSize().width/1.1);
                int height = 0;
                PlcProgramGraphicalViewer.this.setSize(width,height);
                PlcProgramGraphicalViewer.this.setAllCells(cellModel);
            }
        });

        JButton zoomInButton = new JButton(ImagePool.getImage("zoom-in.png"));
        zoomInButton.setMargin(margin);
        zoomInButton.setMinimumSize(dim);
        zoomInButton.setPreferredSize(dim);
        zoomInButton.setMaximumSize(dim);
        zoomInButton.setVisible(true);

        zoomInButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent ae)
            {
                // Zoom in, for example from 600 to 660. The result is then rounded down by setSize
                // to a grid-friendly width.
                int width = (int) (PlcProgramGraphicalViewer.this.getPreferredSize().width*1.1);
                int height = 0;
                PlcProgramGraphicalViewer.this.setSize(width,height);
                PlcProgramGraphicalViewer.this.setAllCells(cellModel);
            }
        });

        toolBarItems.add(zoomInButton);
        toolBarItems.add(zoomOutButton);
    }

    /**
     * Sets per-style geometry and minimum sizes, then applies the size. The minimums are 12 rows
     * for ladder; 7 rows and 11 columns for LL984; 10 rows with 5 dots per cell for SFC; and 50
     * rows for FBD. A style outside 0 to 3 keeps whatever ratio and cell width were set last.
     */
    public void init(int nbCol, int nbRow, int editorStyle, MonitorListener listener)
    {
        mainPanelListener = listener;
        // Tooltips from the previous program are dropped before the grid changes size.
        if(tooltipMgr!=null)
            tooltipMgr.clearAllTooltips();
        this.setBackground(Color.WHITE);
        this.setForeground(Color.BLACK);
        this.lineStyle = editorStyle;

        if (editorStyle == 0)
        {
            ratio = 0.6666667f;
            cellWidthDef = 30;
            nbPointByCell = 1;
            if (nbRow < 12)
                nbRow = 12;
        }

        if (editorStyle == 3)
        {
            ratio = 0.6666667f;
            cellWidthDef = 16;
            nbPointByCell = 1;
            if (nbRow < 7)
                nbRow = 7;
            if (nbCol < 11) nbCol = 11;
        }

        if (editorStyle == 2)
        {
            ratio = 5 / 6f;
            cellWidthDef = 85;
            nbPointByCell = 5;

            if (nbRow < 10)
                nbRow = 10;
        }
        
        if (editorStyle == 1)
        {
            ratio = 1.00f;
            cellWidthDef = 16;
            nbPointByCell = 1;
            if (nbRow < 50)
                nbRow = 50;
        }

        if (editorStyle == 1)
        {
            if(nbCol>maxNbCol)
                maxNbCol = nbCol;
            if(nbRow>maxNbRow)
                maxNbRow=nbRow;
        }

        // For example, a ladder with 20 columns gives 30 * 20 = 600, which is then doubled to 1200
        // because 20 is more than 11.
        int width = cellWidthDef * nbCol;
        // Ladder grids wider than 11 columns get double width, on the first layout only: zoom
        // starts from the preferred width.
        if (lineStyle == 0 && nbCol > 11)
            width = width * 2;
        // This height is only a starting value, since setSize recomputes it from the width.
        int height = (int) (cellWidthDef * nbRow * ratio);

        // Counts are stored before setSize because setSize divides by nbCol and nbRow; the setters
        // raise any value of 0 or less to 1.
        setNbCol(nbCol);
        setNbRow(nbRow);
        setSize(width, height);
        // Nulling the cached labels makes the next paint rebuild them for the new counts and
        // style.
        colsStr = null;
        rowsStr = null;
    }

    /**
     * register checks this, so monitoring only goes ahead when the base class reports the section
     * as monitored.
     */
    @Override
    public boolean isMonitorable()
    {
        return super.isMonitored();
    }

    /**
     * Rounds the width down so that width - 2*BORDER_WIDTH is a multiple of nbCol * nbPointByCell.
     * The height is then derived from the width and rounded down to a multiple of nbRow *
     * nbPointByCell; the height argument is ignored. For a ladder of 20x12 at 1200 px: 1196 % 20 =
     * 16, so width = 1184; 1184 / 20 = 59, and 59 * 0.6666667 * 12 ≈ 472; 472 - 472 % 12 = 468.
     */
    @Override
    // Prise en compte des filelets doubles
    public void setSize(int width, int height)
    {
        // avec reste en cas de flottant
        int reste = (width - 2 * BORDER_WIDTH) % (nbCol * nbPointByCell);
        width = width - reste;
        // width / nbCol is integer division, so the fractional part of the cell width is lost
        // before the ratio is applied.
        double r = width / nbCol * ratio * nbRow;
        height = (int) (r - r % (nbRow * nbPointByCell));
        // FBD keeps the unrounded width; only its height uses the rounded cell width.
        if(lineStyle== 1)
            width = width+reste;        
        // The preferred size is set too, so the enclosing scroll pane picks up the new extent.
        this.setPreferredSize(new Dimension(width, height));
        super.setSize(width, height);
    }

    /**
     * Marks each grid corner with a one-pixel dot, since a zero-length line draws one point. It
     * then draws a three-pixel left rail, in the "on" colour while monitored, and a two-pixel
     * right rail in the foreground colour.
     */
    private void drawLinesForLadder(Graphics g)
    {
        int width = getWidth() - BORDER_WIDTH - COL_WIDTH;
        int height = getHeight();

        int cellWidth = width / nbCol;
        int cellHeight = height / nbRow;

        // Horizontales
        for (int i = 0; i < nbRow + 1; i++)
        {
            int y = cellHeight * i + HEADER_HEIGHT;
            for (int j = 0; j < nbCol + 1; j++)
            {
                int x = cellWidth * j + BORDER_WIDTH + COL_WIDTH;
                g.drawLine(x, y, x, y);
            }
        }

        if (CellView.isMonitored())
            g.setColor(CellViewColors.getColorOn());

        // Verticale Gauches
        int posX = COL_WIDTH;
        int posY = HEADER_HEIGHT;
        g.drawLine(posX, posY, posX, height);
        g.drawLine(posX + 1, posY, posX + 1, height);
        g.drawLine(posX + 2, posY, posX + 2, height);

        // Verticale Droites
        g.setColor(this.getForeground());
        // width already excludes BORDER_WIDTH and COL_WIDTH, so the right rail lands at getWidth()
        // - BORDER_WIDTH, in the last two pixel columns.
        posX = width + COL_WIDTH;
        g.drawLine(posX, posY, posX, height);
        g.drawLine(posX + 1, posY, posX + 1, height);
    }


    /**
     * Draws the same dots and rails as the ladder grid.
     */
    private void drawLinesForLl984(Graphics g)
    {
        int width = getWidth() - BORDER_WIDTH - COL_WIDTH;
        int height = getHeight();

        int cellWidth = width / nbCol;
        int cellHeight = height / nbRow;

        // Horizontales
        for (int i = 0; i < nbRow + 1; i++)
        {
            int y = cellHeight * i + HEADER_HEIGHT;
            for (int j = 0; j < nbCol + 1; j++)
            {
                int x = cellWidth * j + BORDER_WIDTH + COL_WIDTH;
                g.drawLine(x, y, x, y);
            }
        }

        if (CellView.isMonitored())
            g.setColor(CellViewColors.getColorOn());

        // Verticale Gauches
        int posX = COL_WIDTH;
        int posY = HEADER_HEIGHT;
        g.drawLine(posX, posY, posX, height);
        g.drawLine(posX + 1, posY, posX + 1, height);
        g.drawLine(posX + 2, posY, posX + 2, height);

        // Verticale Droites
        g.setColor(this.getForeground());
        posX = width + COL_WIDTH;
        g.drawLine(posX, posY, posX, height);
        g.drawLine(posX + 1, posY, posX + 1, height);
    }

    /**
     * Uses a 10-cell mesh. Rows whose index is a multiple of 10 get a dot in every column, and the
     * other rows only every tenth column. With 50 columns that is 51 dots on rows 0, 10, 20 and so
     * on, and 6 dots on every other row.
     */
    private void drawLinesForFBD(Graphics g)
    {
        int width = getWidth() - BORDER_WIDTH - COL_WIDTH;
        int height = getHeight();
        int mesh = 10;

        width = width / nbCol;
        height = height / nbRow;

        // Horizontales
        for (int i = 0; i < nbRow + 1; i++)
            if (i % mesh == 0)
            {
                int y = height * i + HEADER_HEIGHT;
                for (int j = 0; j < nbCol + 1; j++)
                {
                    int x = width * j + BORDER_WIDTH + COL_WIDTH;
                    g.drawLine(x, y, x, y);
                }
            }
            else
            {
                int y = height * i + HEADER_HEIGHT;
                for (int j = 0; j < nbCol + 1; j += mesh)
                {
                    int x = width * j + BORDER_WIDTH + COL_WIDTH;
                    g.drawLine(x, y, x, y);
                }
            }
    }

    /**
     * Works like the FBD mesh but at sub-cell resolution. With 10 columns and 5 points per cell
     * there are 51 x positions: rows on a cell border get all 51 dots, and the 4 rows between them
     * get only the 11 dots on cell borders.
     */
    private void drawLinesForSFC(Graphics g)
    {
        int width = getWidth() - BORDER_WIDTH - COL_WIDTH;
        int height = getHeight();
        int nbColPoints = nbCol * nbPointByCell;
        int nbRowPoints = nbRow * nbPointByCell;

        width = width / nbColPoints;
        height = height / nbRowPoints;

        // Horizontales
        for (int i = 0; i < nbRowPoints + 1; i++)
            if (i % nbPointByCell == 0)
            {
                int y = height * i + HEADER_HEIGHT;
                for (int j = 0; j < nbColPoints + 1; j++)
                {
                    int x = width * j + BORDER_WIDTH + COL_WIDTH;
                    g.drawLine(x, y, x, y);
                }
            }
            else
            {
                int y = height * i + HEADER_HEIGHT;
                for (int j = 0; j < nbColPoints + 1; j += nbPointByCell)
                {
                    int x = width * j + BORDER_WIDTH + COL_WIDTH;
                    g.drawLine(x, y, x, y);
                }
            }
    }

    /**
     * Label caches built once by initRowAndColStr and kept until init sets them back to null.
     */
    String[] rowsStr = null;
    String[] colsStr = null;

    /**
     * Builds count + 1 labels for each axis, only when the cache is null, so the counts from the
     * first call after init stay in use. Ladder and LL984 label index i as "i", FBD as i +
     * beginRow, and SFC as i + 1; with beginRow 10, FBD entry 0 reads "10" and entry 10 reads
     * "20".
     */
    private void initRowAndColStr(int nbRow, int nbCol, int beginRow,int lineStyleOffset)
    {
        if (rowsStr == null)
        {
            rowsStr = new String[nbRow + 1];
            for (int i = 0; i <= nbRow; i++)
              if (lineStyle == 0 || lineStyle == 3)
                  rowsStr[i] = "" + (i );
              else if (lineStyle == 1)
                  rowsStr[i] = "" + (i + beginRow);
              else if (lineStyle == 2)
                  rowsStr[i] = "" + (i + 1);
        }

        if (colsStr == null)
        {
            colsStr = new String[nbCol + 1];
            for (int i = 0; i <= nbCol; i++)
               if (lineStyle == 0 || lineStyle == 3)
                    colsStr[i] = "" + (i);
                else if (lineStyle == 1)
                    colsStr[i] = "" + (i + beginRow);
                else if (lineStyle == 2)
                    colsStr[i] = "" + (i + 1);
        }
    }

    /**
     * The row strip is drawn at x = translationX and the column strip at y = translationY, so each
     * stays in view when the other axis is scrolled. Label j sits in the cell that ends at grid
     * line j: j = 1 fills one cell width from BORDER_WIDTH + COL_WIDTH and shows "1", so columns
     * and rows read 1 to nbRow or nbCol.
     */
    private void drawRowAndColNumbersForLadder(Graphics g)
    {
        int width = getWidth() - BORDER_WIDTH - COL_WIDTH;
        int height = getHeight();

        width = width / nbCol;
        height = height / nbRow;

        // The arrays are sized to count + 2, one more than the loops index, which run up to nbRow
        // and nbCol.
        initRowAndColStr(nbRow + 1, nbCol + 1, 1, 0);
     // Ajout afin de forcer l'affichage des numéros de lignes et de colonnes lorsque l'on scroll
        Point position = scrollpane.getViewport().getViewPosition();
        int translationX = position.x;
        int translationY = position.y;
             
        int lastX = position.x;

        int lastY = 0;
		
        // Verticales
        for (int i = 0; i < (nbRow + 1); i++)
        {
            int currentY = height * i + HEADER_HEIGHT + translationY;
            CellViewUtils.paintRect(translationX, lastY-translationY, COL_WIDTH, height, Color.lightGray, g);
            if (i > 0)
            {
                CellViewUtils.paintStringCentered(translationX, COL_WIDTH+BORDER_WIDTH+translationX, lastY + height / 2-translationY, 10, rowsStr[i], g);
            }
            lastY = currentY;
        }

        // Horizontales
        for (int j = 0; j < (nbCol + 1); j++)
        {
            int currentX = width * j + BORDER_WIDTH + COL_WIDTH + translationX;
            CellViewUtils.paintRect(lastX-translationX, translationY, width, HEADER_HEIGHT, Color.lightGray, g);
            if (j > 0)
                CellViewUtils.paintStringCentered(lastX-translationX, lastX + width-translationX, HEADER_HEIGHT / 2+translationY, 10, colsStr[j], g);
            lastX = currentX;
        }
    }

    /**
     * Labels one header block per 10 grid cells; height and width are scaled up to a block's size.
     * The label for block i comes from rowsStr[i], that is i + 10, so the block starting at row 0
     * reads "10" and the next reads "20". The loops run to count + 9 so the last partial block
     * gets a label too.
     */
    private void drawRowAndColNumbersForFBD(Graphics g)
    {
        int width = getWidth() - BORDER_WIDTH - COL_WIDTH;
        int height = getHeight();
        int pointByCell = 10;

        width = width / nbCol;
        height = height / nbRow;

        initRowAndColStr(nbRow + pointByCell, nbCol + pointByCell, pointByCell, 1);

        height = height * pointByCell;
        width = width * pointByCell;

        // The top-left corner is filled first at the origin and again at the scroll offset at the
        // end, so it covers the spot where the two header strips cross.
        CellViewUtils.paintRect(0, 0, COL_WIDTH + BORDER_WIDTH, HEADER_HEIGHT, Color.lightGray, g);

        // Ajout afin de forcer l'affichage des numéros de lignes et de colonnes lorsque l'on scroll
        Point position = scrollpane.getViewport().getViewPosition();
        int translationX = position.x;
        int translationY = position.y;

        // Verticales
        for (int i = 0; i < (nbRow + pointByCell); i++)
        {
            int currentY = height * i / pointByCell + HEADER_HEIGHT + translationY;

            if (i % pointByCell == 0)
            {
                CellViewUtils.paintRect(translationX, currentY-translationY, COL_WIDTH + BORDER_WIDTH, height, Color.lightGray, g);
                CellViewUtils.paintStringCentered(translationX, COL_WIDTH+translationX, currentY + height / 2-translationY, 10, rowsStr[i], g);
            }
        }

        // Horizontales
        for (int j = 0; j < (nbCol + pointByCell); j++)
        {
            int currentX = width * j / pointByCell + BORDER_WIDTH + COL_WIDTH+translationX;

            if (j % pointByCell == 0)
            {
                CellViewUtils.paintRect(currentX-translationX, translationY, width, HEADER_HEIGHT, Color.lightGray, g);
                CellViewUtils.paintStringCentered(currentX-translationX, currentX-translationX + width, HEADER_HEIGHT / 2+translationY, 10, colsStr[j], g);
            }
        }
        CellViewUtils.paintRect(translationX,translationY, COL_WIDTH + BORDER_WIDTH, HEADER_HEIGHT, Color.lightGray, g);//Ajout pour la derniere case !!!
    }

    /**
     * Gives one header box per cell, sized from the sub-point grid so it lines up with the dots.
     * For example, 850 px over 10 columns of 5 points is 850 / 50 = 17 px per point, or 85 px per
     * cell. Labels run from "1" to nbRow and nbCol.
     */
    private void drawRowAndColNumbersForSFC(Graphics g)
    {
        int width = getWidth() - BORDER_WIDTH - COL_WIDTH;
        int height = getHeight();
        int pointByCell = nbPointByCell;
        int nbColPoints = nbCol * pointByCell;
        int nbRowPoints = nbRow * pointByCell;

        width = width / nbColPoints;
        height = height / nbRowPoints;

        height = height * pointByCell;
        width = width * pointByCell;

        initRowAndColStr(nbRow, nbCol, pointByCell, 1);

        CellViewUtils.paintRect(0, 0, COL_WIDTH + BORDER_WIDTH, HEADER_HEIGHT, Color.lightGray, g);

        // Ajout afin de forcer l'affichage des numéros de lignes et de colonnes lorsque l'on scroll
        Point position = scrollpane.getViewport().getViewPosition();
        int translationX = position.x;
        int translationY = position.y;

        // Verticales
        for (int i = 0; i < (nbRow); i++)
        {
            int currentY = height * i + HEADER_HEIGHT + translationY;

            CellViewUtils.paintRect(translationX, currentY-translationY, COL_WIDTH + BORDER_WIDTH, height, Color.lightGray, g);
            CellViewUtils.paintStringCentered(translationX, COL_WIDTH+translationX, currentY + height / 2-translationY, 10, rowsStr[i], g);
        }

        // Horizontales
        for (int j = 0; j < (nbCol); j++)
        {
            int currentX = width * j + BORDER_WIDTH + COL_WIDTH+translationX;

            CellViewUtils.paintRect(currentX-translationX, translationY, width, HEADER_HEIGHT, Color.lightGray, g);
            CellViewUtils.paintStringCentered(currentX-translationX, currentX-translationX + width, HEADER_HEIGHT / 2+translationY, 10, colsStr[j], g);
        }
        CellViewUtils.paintRect(translationX,translationY, COL_WIDTH + BORDER_WIDTH, HEADER_HEIGHT, Color.lightGray, g);//Ajout pour la derniere case !!!
    }

    /**
     * Clears child components and tooltip text positions before storing the model. Old views give
     * up the tooltip manager before the lists are emptied and refilled, so each rebuild starts
     * from empty lists.
     */
    public void setAllCells(CellModel cellModel)
    {
        removeAll();
        tooltipMgr.clearTextPositions();
        this.cellModel=cellModel;
        if(cellModel==null)
            return;

        clearCellViewCollection(textBoxesView);
        clearCellViewCollection(fbLinkView);
        clearCellViewCollection(cellView);
        
        fillCellViewCollection(cellModel.getTextBoxes(),textBoxesView,cellModel);
        fillCellViewCollection(cellModel.getLinks(),fbLinkView,cellModel);
        fillCellViewCollection(cellModel.getAll(),cellView,cellModel);
        // Branches and joins go into the same list as the cells, after them, so they are painted
        // and searched along with the cells.
        fillCellViewCollection(cellModel.getBranchAndJoins(),cellView,cellModel);
    }

    /**
     * Cells are built with the model's function blocks and links with the link factory. Any other
     * object, or a null from the factory, is skipped, and each kept view is attached to the shared
     * tooltip manager.
     */
    private void fillCellViewCollection(Collection values, Collection ref, CellModel cellModel)
    {
        for (Iterator iterator = values.iterator(); iterator.hasNext();)
        {
            Object object = iterator.next();
            CellView view = null;
            if (object instanceof Cell)
                view = CellViewFactory.newCellView((Cell)object, cellModel.getFunctionBlocks());
            else if (object instanceof Link)
                view = CellViewFactory.newCellView((Link) object);
            if (view != null)
            {
                ref.add(view);
                view.setTooltipMgr(tooltipMgr);
            }
        }
    }

    /**
     * If an element is not a CellView the cast throws, the trace is printed, and the list is not
     * cleared.
     */
    private void clearCellViewCollection(Collection values)
    {
        try
        {
            for (Iterator iterator = values.iterator(); iterator.hasNext();)
                ((CellView) iterator.next()).setTooltipMgr(null);
            values.clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Noms des variables utilisées par les cellules et liens visibles dans la zone de clip
    private Collection<String> _getVisibleVariableNames()
    {
        // A TreeSet keeps the names sorted and removes duplicates when several views use one
        // variable.
        Set<String> names = new TreeSet<String>();
        for (Iterator iterator = cellView.iterator(); iterator.hasNext();)
        {
            CellView view = (CellView) iterator.next();
            Rectangle cellBound = null;
            Point2D p = view.getAbsoluteLocation();
            if(view.getCell()!=null)
            {
                Point pC = new Point((int)p.getX(),(int)p.getY());
                // Cell bounds are the view's absolute location plus its span in grid units times
                // the cell size from the last paint; a 2x1 cell with wCell 59 and hCell 39 covers
                // 118x39 px.
                int cellW = view.getCell().getWidthCol() * wCell;
                int cellH = view.getCell().getHeightCol() * hCell;
                cellBound = new Rectangle(pC,new Dimension(cellW,cellH));
            }
            // A link counts as visible when any one of its points lies in the clip. Before the
            // first paint the clip is null, so nothing is added and an empty set is returned.
            if(clip!=null && view.getLink()!=null)
            {
                for (Iterator iterator2 = view.getLink().getLinkPoints().iterator(); iterator2.hasNext();)
                {
                    Link.LinkPoint point = (Link.LinkPoint) iterator2.next();
                    if(clip.contains(view.getAbsoluteLocation(point.p)))
                    {
                        names.addAll(view.getLink().getUsedVariableNames());
                        break;
                    }
                }
            }
            if(clip!=null && cellBound!=null && clip.intersects(cellBound))
                names.addAll(view.getCell().getUsedVariableNames());
        }
        return names;
    }

    /**
     * Unless a host is set and the section is monitorable, this only sets the monitored flag. For
     * dynamic programs, names starting with "%" become direct items and all others new variables,
     * and both are added to the program before registration, so that the variables table has
     * their rows when the namespace is set. Otherwise the model's own variables and items are
     * filtered down to the visible names.
     */
    private void register()
    {
        if (hostParam != null && isMonitorable())
        {
            Collection<String> variableNames = _getVisibleVariableNames();
            Collection variables = null;
            Collection items = null;
            // A dynamic program builds its variables and direct items from the visible names; any
            // other program filters the ones its model already has.
            boolean dynamic = cellModel.getPlcProgram().isDynamic();
            if (dynamic)
            {
                variables = new ArrayList(variableNames.size());
                items = new ArrayList();
                for (String name : variableNames)
                {
                    // A name beginning with "%" is treated as a direct address, and every other
                    // name as a symbolic variable.
                    if (name.startsWith("%"))
                        items.add(DirectAdressParser.getNewDirectItem(name));
                    else
                        variables.add(Variable.getNewVariable(name));
                }
            }
            else
            {
                variables = CellModel.getVariablesFiltered(cellModel.getVariables(), variableNames);
                items = CellModel.getItemsFiltered(cellModel.getItems(), variableNames);
            }

            if (dynamic)
            {
                cellModel.getPlcProgram().addVariables(variables);
                cellModel.getPlcProgram().addItems(items);
            }
            // Passes this panel as both listeners, plus the dynamic flag.
            String error = MonitorListenerManager.addToNamespaceAndRegister(hostParam,
                    cellModel.getSignature(), cellModel.getPlcPrefix(), variables, items, this, this, dynamic);
            if (error == null && cellModel.getSignature() != null)
                CellView.setMonitored(false);
            else
                CellView.setMonitored(true);
        }
        else
            CellView.setMonitored(false);
    }

    /**
     * hostParam is the host from the latest monitoring call; unregister moves it into host, so a
     * later unregister releases that host again along with the new one.
     */
    private String host = null;
    private String hostParam = null;

    private void unregister()
    {
        if (host != null)
            MonitorListenerManager.unRegisterAll(host);
        if (hostParam != null)
        {
            MonitorListenerManager.unRegisterAll(hostParam);
            host = hostParam;
            hostParam = null;
        }
    }

    /**
     * hostParam is stored first because register and unregister both read it.
     */
    @Override
    public void monitoring(boolean monitor, String hostName)
    {
        hostParam = hostName;
        if (monitor)
            register();
        else
            unregister();
    }

    /**
     * Goes straight to paint without the default clearing step, since paint fills the whole
     * background itself.
     */
    @Override
    public void update(Graphics g)
    {
        paint(g);
    }
    
    
    /**
     * Set by every paint and read by _getVisibleVariableNames, so register uses the clip and cell
     * size from the last frame; -1 and null mean nothing has been painted yet.
     */
    private Shape clip = null;
    private int wCell=-1;
    private int hCell=-1;
    /**
     * Paint order matters: background, grid, text boxes, links, cells, headers, tooltips, then
     * child components. The headers come after the cells so they cover any view that scrolls under
     * them.
     */
    @Override
    public void paint(Graphics g)
    {
        if(g==null)
            return;
        clip = g.getClip();

        int width = getWidth();
        int height = getHeight();

        Graphics2D g2 = ((Graphics2D)g);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);


        width -= (BORDER_WIDTH + COL_WIDTH);

        // Cell size over the area right of the row strip; integer division, so a few pixels may be
        // left at the right edge.
        wCell = width / nbCol;
        hCell = height / nbRow;

        Color previousColor = g.getColor();
        // A grey background, for the panel and its viewport, marks monitoring mode; otherwise both
        // are white.
        if (CellView.isMonitored())
        {
            g.setColor(Color.LIGHT_GRAY);
            setBackground(Color.LIGHT_GRAY);
            scrollpane.getViewport().setBackground(Color.LIGHT_GRAY);
        }
        else
        {
            g.setColor(Color.WHITE);
            setBackground(Color.WHITE);
            scrollpane.getViewport().setBackground(Color.WHITE);
        }
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(previousColor);

        g.setColor(this.getForeground());

        if (lineStyle == 0)
            drawLinesForLadder(g);
        else if (lineStyle == 3)
            drawLinesForLl984(g);
        else if (lineStyle == 1)
            drawLinesForFBD(g);
        else if (lineStyle == 2)
            drawLinesForSFC(g);
        g.setColor(this.getForeground());
        paint(textBoxesView,wCell,hCell,g); 

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        initColors(fbLinkView); 
        // For ladder and LL984 the vertical link segments are drawn after the cells, on top of
        // them; for FBD and SFC they are drawn before the links.
        if (lineStyle == 0 || lineStyle == 3)
            paint(fbLinkView,wCell,hCell,g); 
        else
        {
            paintVertical(fbLinkView,wCell,hCell,g); 
            paint(fbLinkView,wCell,hCell,g); 
        }
        // Each view is reset and its colours reinitialised before every paint.
        reset(cellView);
        initColors(cellView);
        paint(cellView, wCell, hCell, g);

        if (lineStyle == 0 || lineStyle == 3)
            paintVertical(fbLinkView,wCell,hCell,g);         

        if (lineStyle == 0)
            drawRowAndColNumbersForLadder(g);
        else if (lineStyle == 3)
            drawRowAndColNumbersForLadder(g);
        else if (lineStyle == 1)
            drawRowAndColNumbersForFBD(g);
        else if (lineStyle == 2)
            drawRowAndColNumbersForSFC(g);

        tooltipMgr.paintTooltips(g);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        super.paint(g);
    }

    /**
     * Draws a view only if it meets the clip: a link when any of its points is inside, a cell when
     * its bounds intersect. In SFC every view is drawn. A view with neither a cell nor a link is
     * drawn only in SFC. Each drawn view is sized to one grid cell and given the panel's
     * background first.
     */
    private void paint(Collection values, int wCell, int hCell, Graphics g)
    {
        for (Iterator iterator = values.iterator(); iterator.hasNext();)
        {
            CellView cellView = (CellView) iterator.next();
            
            
            boolean paint=false;
            Rectangle cellBound = null;
            Point2D p = cellView.getAbsoluteLocation();
            if(cellView.getCell()!=null)
            {
                Point pC = new Point((int)p.getX(),(int)p.getY());
                int cellW = cellView.getCell().getWidthCol() * wCell;
                int cellH = cellView.getCell().getHeightCol() * hCell;
                cellBound = new Rectangle(pC,new Dimension(cellW,cellH));                
            }
            if(cellView.getLink()!=null)
            {
                for (Iterator iterator2 = cellView.getLink().getLinkPoints().iterator(); iterator2.hasNext();)
                {
                    Link.LinkPoint point = (Link.LinkPoint) iterator2.next();
                    if(clip.contains(cellView.getAbsoluteLocation(point.p)))
                    {
                        paint=true;
                        break;
                    }
                }
            }

            if(lineStyle==2)
                paint=true;
            
            if(!paint)
            {
                if(cellBound!=null && clip.intersects(cellBound))
                    paint=true;
            }
            
            if(paint)
            {
                cellView.setSize(wCell, hCell);
                cellView.setBackground(getBackground());
                cellView.paint(g);
            }
        }
    }


    /**
     * Only CellLinkFBView items draw vertical segments; other views are ignored here.
     */
    private void paintVertical(Collection values, int wCell, int hCell, Graphics g)
    {
        for (Iterator iterator = values.iterator(); iterator.hasNext();)
        {
            CellView cellView = (CellView) iterator.next();
            if(cellView instanceof CellLinkFBView)
                ((CellLinkFBView)cellView).paintVertical(g); 
        }
    }

    private void reset(Collection values)
    {
        for (Iterator iterator = values.iterator(); iterator.hasNext();)
        {
            CellView cellView = (CellView) iterator.next();
            cellView.reset();
        }
    }

    private void initColors(Collection values)
    {
        for (Iterator iterator = values.iterator(); iterator.hasNext();)
        {
            CellView cellView = (CellView) iterator.next();
            cellView.initColors();
        }
    }


    public int getNbCol()
    {
        return nbCol;
    }

    /**
     * Raising 0 or negative counts to 1 keeps the divisions in setSize and the draw methods from
     * dividing by zero.
     */
    public void setNbCol(int nbCol)
    {
        if (nbCol <= 0)
            nbCol = 1;
        this.nbCol = nbCol;
    }

    public int getNbRow()
    {
        return nbRow;
    }

    public void setNbRow(int nbRow)
    {
        if (nbRow <= 0)
            nbRow = 1;
        this.nbRow = nbRow;
    }


    /**
     * Optional second listener set through setMonitorListener; it hears value changes and
     * namespace notices before mainPanelListener.
     */
    MonitorListener monitorListener = null;
    /**
     * The model is updated first, then the listener. For a name starting with "%", the same value
     * is passed by recursion to every variable linked to that direct item, so each one shows it
     * too.
     */
    @Override
    public void monitoredVariableChanged(String variableName, String value)
    {
        if(cellModel!=null)
            cellModel.monitoredVariableChanged(variableName, value);
        if (monitorListener != null)
            monitorListener.monitoredVariableChanged(variableName, value);
        // adresse directe : propagation aux variables associées
        if(variableName.startsWith("%"))
        {
            Collection variablesForDirectItem = Variable.getVariablesForDirectItem(variableName);
            if(variablesForDirectItem!=null)
            {
                for (Iterator iterator = variablesForDirectItem.iterator(); iterator.hasNext();)
                {
                    IVariable variable = (IVariable) iterator.next();
                    monitoredVariableChanged(variable.getName(), value);
                }
            }              
        } 
    }

    @Override
    public void setMonitorListener(MonitorListener listener)
    {
        monitorListener=listener;  
    }

    /**
     * Resynchronisation requests are ignored by this viewer.
     */
    @Override
    public void needToResynchronize()
    {
    }

    @Override
    public void ResetToResynchronize()
    {
    }
    
    /**
     * Returns the first cell or branch view whose instance name matches, ignoring case; unnamed
     * views are skipped, and null is returned when nothing matches. Links and text boxes are never
     * searched.
     */
    @Override
    public CellView getGraphicalObject(String instanceName)
    {
        for (Iterator iterator = cellView.iterator(); iterator.hasNext();)
        {
            CellView cell = (CellView) iterator.next();
            String instancenameCell = cell.getInstancename();
            if(instancenameCell!=null && instancenameCell.equalsIgnoreCase(instanceName))
                return cell;
        }
        
        return null;
    }
    
    /**
     * Tests each view's component bounds, not its absolute grid location, and returns the first
     * hit in list order, or null.
     */
    public CellView getGraphicalObject(Point point)
    {
        for (Iterator iterator = cellView.iterator(); iterator.hasNext();)
        {
            CellView cell = (CellView) iterator.next();
            Rectangle bounds = cell.getBounds();
            
            if(bounds.contains(point))
                return cell;
        }
        return null;    
    }

    /**
     * Uses the same case-insensitive, first-match search as getGraphicalObject, but returns the
     * view's absolute location.
     */
    @Override
    public Point2D getPointOfgraphicalObject(String instanceName)
    {
        for (Iterator iterator = cellView.iterator(); iterator.hasNext();)
        {
            CellView cell = (CellView) iterator.next();
            String instancenameCell = cell.getInstancename();
            if(instancenameCell!=null && instancenameCell.equalsIgnoreCase(instanceName))
                return cell.getAbsoluteLocation();
        }
        return null;
    }

    /**
     * Needs init to have run with a non-null listener. The monitor listener hears it first, before
     * the panel starts the communication again.
     */
    @Override
    public void fireInitNamespaceOk()
    {
        if (monitorListener != null)
            monitorListener.fireInitNamespaceOk();
        mainPanelListener.fireInitNamespaceOk();
    }
    

    /**
     * Returns the live list, so changes made by a caller also change the toolbar items this panel
     * holds.
     */
    @Override
    public List<JComponent> getToolBarItems()
    {
        return toolBarItems;
    }
}
