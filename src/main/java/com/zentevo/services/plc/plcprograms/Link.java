package com.zentevo.services.plc.plcprograms;

import com.zentevo.services.plc.plcprograms.constants.Constants;
import com.zentevo.services.plc.plcprograms.parser.ParserUtils;
import com.zentevo.services.plc.plcprograms.variables.Variable;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Ordered path of a link built from its XML code: the source point, the grid points, then the
 * destination point, plus the cells and qualified pin names found at both ends.
 */
public class Link {
    /** Collection de LinkPoint */
    private Collection<LinkPoint> linkPoints = new TreeSet<LinkPoint>();

    private String sourceCellName = null;   // nom de la cellule source du Link
    private String destCellName   = null;   // nom de la cellule de destination du Link
    private String code           = null;   // code (XML) du Link
    private String name           = null;
    private CellModel model       = null;   // CellModel du Link ; le link est au sein du model
    private Point2D sourcePoint   = null;   // position de la source du link dans le model
    private Point2D destinationPoint = null;  // position de la destination du link dans le model
    private double maxCol = 0.0;
    private String sourceVariableName = null;  // nom qualifié de la variable source
    private String destVariableName   = null;  // nom qualifié de la variable destination

    private Cell cell             = null;     // la cellule où se termine le link.
    private boolean cellDone      = false;    // indique si le calcul de la cellule a été fait ou pas.
    private Cell prevCell         = null;     // la cellule d'ou commence le link.
    private boolean prevCellDone  = false;    // indique si le calcul de la cellule a été fait ou pas.

    /**
     * Cette classe représente un point où une pin se connecte.
     */
    public class LinkPoint implements Comparable<LinkPoint> {
        public Point2D p = null;
        int numOrder  = 0;

        /**
         * Orders points by numOrder alone; a null argument sorts after this point.
         */
        public int compareTo(LinkPoint o) {
            int res = -1;
            if (o != null && o instanceof LinkPoint) {
               res =  numOrder - (o.numOrder);
            }
            return res;
        }

        public String toString() {
            return new StringBuffer("[").append(numOrder).append("]")
                       .append(p != null ? p.toString() : "null").toString();
        }
    } // Fin classe interne LinkPoint

    /**
     * The model must be set before setCode, because parsing reads the model's code mode.
     */
    public Link(String name, String code, CellModel model) {
        this.name  = name;
        this.model = model;
        setCode(code);
    }

    /**
     * Positionne le code du link et le parse afin de placer
     * cells and link points.
     */
    public void setCode(String code) {
        this.code = code;
        linkPoints.clear();
        sourceCellName = destCellName = sourceVariableName = destVariableName = null;
        sourcePoint = destinationPoint = null;
        cell = prevCell = null;
        cellDone = prevCellDone = false;
        parse_code();
    }

    /**
     * Retourne le nom qualifié de la variable source de ce link.
     * @return le nom de la cellule source suivi du 'pinName' de la source.
     */
    public String getSourceVariableName() {
        return sourceVariableName;
    }

    /**
     * Retourne le nom qualifié de la variable destination de ce link.
     * @return le nom de la cellule destination suivi du 'pinName' de la destination.
     */
    public String getDestVariableName() {
        return destVariableName;
    }

    /**
     * Retourne le set de noms qualifiés des variables utilisées par le Link.
     * Ces noms correspondent aux 'pinName' de la source et de la destination.
     * @return un Set de noms qualifiés de variables.
     */
    public Set<String> getUsedVariableNames() {
        Set<String> p = new TreeSet<String>();
        if (sourceVariableName != null)
            p.add(sourceVariableName);
        if (destVariableName != null)
            p.add(destVariableName);
        return p;
    }

    /**
     * Retourne le code du Link.
     * @return code du Link
     */
    public String getCode() {
        return code;
    }

    /**
     * Retourne le nom de la Cell de destination du Link
     * @return le nom de la cellule de destination.
     */
    public String getDestCellName() {
        return destCellName;
    }

    /**
     * Retourne les positions (LinkPoint) du Link
     * @return les LinkPoint associés au link.
     */
    public Collection<LinkPoint> getLinkPoints() {
        return linkPoints;
    }

    /**
     * Retourne le nom de la Cell source du Link
     * @return le nom de la cellule source.
     */
    public String getSourceCellName() {
        return sourceCellName;
    }

    /**
     * Ajoute un point au link.
     * @param p : le point à ajouter.
     */
    private void addPoint(LinkPoint p) {
        if (p != null)
            linkPoints.add(p);
    }

    /**
     * Retourne le codeMode lié au Link.
     * @return le codeMode du Model du Link, 0 sans Model
     */
    public int getCodeMode() {
        if (model != null)
            return model.getCodeMode();
        return Constants.CODE_MODE_LADDER;
    }

    /**
     * Retourne la Cell à la position indiquée
     * @param row : la ligne où rechercher
     * @param col : le col où rechercher
     * @return  Cell s'il trouvé ou null
     */
    public Cell getCell(double row, double col) {
        if (cell == null && model != null && !cellDone) {
            cell = model.getCell(row, col);
            cellDone = true;
        }
        return cell;
    }

    /**
     * Retourne la Cell à partir de la position indiquée.
     * @param row : la ligne où rechercher
     * @param col :  le col où rechercher
     * @return Cell s'il trouvé ou null
     */
    public Cell getPreviousCell(double row, double col) {
        if (prevCell == null && model != null && !prevCellDone) {
            prevCell = model.getPreviousCell(row, col);
            prevCellDone = true;
        }
        return prevCell;
    }

    /**
     * Parse le code et charge les LinkPoint du Link.
     * Positionne le nom de la Cell source (sourceCellName); le nom de la Cell destination (destCellName).
     * Initialise le nom qualifié de la source (sourceVariableName) et de la destination (destVariableName)
     *  -> les 'pinName'
     */
    private void parse_code() {
        Document doc = ParserUtils.getXmlDocument(getCode());
        if (doc == null)
            return;

        // The counter advances even when a point is not added, so order numbers can have gaps but
        // stay increasing.
        int numOrder = 0; // Incrémente le numéro d'ordre des linkPoint.
        NodeList nL = doc.getElementsByTagName("linkSource");
        // Both the plain and the directed tag names are accepted for the source.
        if (nL == null || nL.getLength() <= 0) nL = doc.getElementsByTagName("directedLinkSource");
        if (nL != null && nL.getLength() > 0) {
            Node node = nL.item(0);
            Node n = node.getAttributes().getNamedItem("parentObjectName");
            if (n != null) {
                sourceCellName = n.getNodeValue();
                if (!sourceCellName.equals("")) {
                    n = node.getAttributes().getNamedItem("pinName");
                    if (n != null) {
                        String sourceName = n.getNodeValue();
                        sourceVariableName = new StringBuffer(sourceCellName).append(".").append(sourceName).toString();
                    }
                }

            }
            Point2D p = CellUtils.searchObjectPosition(node);
            if (p != null) {
                // The shift is 0.1 column when the source has a pin name and 0.9 when it has none;
                // for example, (4, 2) with a pin becomes (4.1, 2.667).
                double colOffset = 0.1;
                if (sourceVariableName == null)
                    colOffset = 0.9;
                if (model.getCodeMode() == Constants.CODE_MODE_LADDER || model.getCodeMode() == Constants.CODE_MODE_LL984) {
                    p.setLocation(p.getX() + colOffset, p.getY() + 2.0/3.0);
                }
                LinkPoint lp = new LinkPoint();
                sourcePoint = p;
                lp.p = p;
                lp.numOrder = numOrder++;   // Le LinkPoint correspondant à la linkSource est le premier de la liste.
                     // In code mode 2 the source position is kept in sourcePoint but does not join
                     // the path.
                     if (model.getCodeMode() != Constants.CODE_MODE_SFC) {
                       addPoint(lp);
                      }
            }
        }
         NodeList gridPositions = doc.getElementsByTagName("gridObjPosition");
         for (int i=0; gridPositions != null && i<gridPositions.getLength(); i++) {
               Node node = gridPositions.item(i);
               if ("objPosition".equals(node.getNodeName()) || "gridObjPosition".equals(node.getNodeName())) {
                   Point2D p = CellUtils.getObjectPosition(node);
                   LinkPoint lp = new LinkPoint();
                   lp.p = p;
                   lp.numOrder = numOrder++;
                   addPoint(lp);
               }
         }
        nL = doc.getElementsByTagName("linkDestination");
        if (nL == null || nL.getLength() <= 0)
            nL = doc.getElementsByTagName("directedLinkDestination");

        if (nL != null && nL.getLength() > 0) {
            Node node = nL.item(0);
            Point2D p = CellUtils.searchObjectPosition(node);
            if (p != null) {
                if (model.getCodeMode() == Constants.CODE_MODE_LADDER || model.getCodeMode() == Constants.CODE_MODE_LL984) {
                    p.setLocation(p.getX()+0.1, p.getY() + 2.0/3.0);
                 }
                LinkPoint lp = new LinkPoint();
                lp.p       = p;
                destinationPoint = p;
                lp.numOrder = numOrder++;
                if (model.getCodeMode() != Constants.CODE_MODE_SFC) {
                    addPoint(lp);
                } else {
                    Node n = node.getAttributes().getNamedItem("objectType");
                    if (n != null) {
                      destCellName  =  n.getNodeValue();
                    }
                }
            }
            Node n = node.getAttributes().getNamedItem("parentObjectName");
            if (n != null) {
                destCellName = n.getNodeValue();
                Node n3 = node.getAttributes().getNamedItem("pinName");
                // The qualified name is only built when the cell name is not empty and a pin name
                // exists.
                if (!destCellName.equals("") && n3 != null) {
                  String destName = n3.getNodeValue();
                  destVariableName =  new StringBuffer(destCellName).append(".").append(destName).toString();
                }
            }
        }
    }

    /**
     * Retourne une valeur Runtime (null si on n'a pas de CellModel associé).
     * @param tag : nom de variable ou 'pinName' dont on doit trouver la valeur.
     * @return la valeur courante recherchée ou null
     */
    public String getRTValue(String tag) {
        String RTValue = null;
        if (model != null) {
            // d'abord comme variable connue du model, sinon directement par le nom
            Variable variable = model.getVariable(tag);
            if (variable != null)
                RTValue = model.getRTValue(variable);
            else
                RTValue = model.getRTValue(tag);
        }
        return RTValue;
    }

    /**
     * Propagation de la notification d'une variable à son modèle de cellule.
     * @param tag   : le nom de la variable
     * @param value : la nouvelle valeur de la variable.
     */
    synchronized public void monitoredVariableChanged(String tag, String value) {
        if (model != null)
            model.monitoredVariableChanged(tag, value, true);
    }

    /**
     * Return maximal x coordinate of the link
     */
    public double getMaxCol() {
        return maxCol;
    }

    /**
     * Return the point where the link enters the rectangle from above, if a
     * vertical segment of the link starts above the rectangle and ends below it.
     * @param topLeftCorner of the rectangle
     * @param bottomRightCorner of rectangle
     * @param cellWidth width of a cell, by which the link's columns are scaled
     * @param cellHeight height of a cell, by which the link's rows are scaled
     * @return the position of the intersection, or null
     */
    public Point2D intersect(Point2D topLeftCorner    , Point2D bottomRightCorner,
                             int      cellWidth        , int cellHeight            ) {
       Point2D.Double ret = null;

       // With fewer than two points there is no segment, and the result is null.
       Iterator<LinkPoint> links = linkPoints.iterator();
       if (links.hasNext()) {
          LinkPoint linkPoint = links.next();

          while (links.hasNext()) {
             Point2D absPosition = CellUtils.getAbsoluteLocation(linkPoint.p.getX(), linkPoint.p.getY(), cellWidth, cellHeight);
             double x = absPosition.getX();
             double y = absPosition.getY();

             if ( (x >= topLeftCorner.getX()     ) &&
                  (x <= bottomRightCorner.getX() ) &&
                  (y <  topLeftCorner.getY()) // y above rectangle
                ) {
                // check if the next point is on the same vertical, below the rectangle
                LinkPoint nextPoint = links.next();
                absPosition = CellUtils.getAbsoluteLocation(nextPoint.p.getX(), nextPoint.p.getY(), cellWidth, cellHeight);
                double x1 = absPosition.getX();
                double y1 = absPosition.getY();
                if ( (x == x1)   &&
                     (x1 >= topLeftCorner.getX())     &&
                     (x1 <= bottomRightCorner.getX()) &&
                     (y1 >  bottomRightCorner.getY()) ) { // y below rectangle
                   // The crossing point lies on the top edge, at the segment's x.
                   return new Point2D.Double(x, topLeftCorner.getY());
                }
                linkPoint = nextPoint;
             } else {
                linkPoint = links.next();
             }
          }
       }
       return ret;
    }

   /**
    * @return Returns the name.
    */
   public String getName() {
      return name;
   }

   /**
    * @return Returns the destinationPoint.
    */
   public Point2D getDestinationPoint() {
      return destinationPoint;
   }

    /**
     * @return Returns the sourcePoint.
     */
   public Point2D getSourcePoint() {
      return sourcePoint;
   }

   /**
    * The row must match exactly, and col must fall in the half-open range [getCol(), getCol() +
    * getWidthCol()).
    */
   public Cell getBranchJoint(double row, double col) {
      if (model != null && model.getBranchAndJoins() != null) {
         Iterator<Cell> iter = model.getBranchAndJoins().iterator();
         while (iter.hasNext()) {
            Cell c = iter.next();
            if ((c.getRow() == row) && (col >= c.getCol()) && (col < (c.getCol() + c.getWidthCol()))) {
               return c;
            }
         }
      }
      return null;
   }
}
