/*
 * Draws an SFC link between a source and a destination point, extending the function-block link
 * view. init records whether each end lands on a branch or joint rather than a cell. paint uses
 * those flags to draw short stubs at the ends, then joins the ends through the link's bend points,
 * or directly when there are none. Segments that climb toward a step or macro step get an arrow in
 * their middle from paintArrowLink.
 */
package com.zentevo.services.plc.plcprograms.ui;

import com.zentevo.services.plc.plcprograms.Cell;
import com.zentevo.services.plc.plcprograms.Link;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

public class CellLinkSFCView extends CellLinkFBView {
    /**
     * These four flags are set only by init, and only ever to true.
     */
    boolean srcOnBranch = false;
    boolean srcOnJoint = false;
    boolean destOnBranch = false;
    boolean destOnJoint = false;

    @Override
    protected void init() {
        super.init();
        if (link == null)
            return;
        Point2D point = link.getDestinationPoint();

        // An end with no cell at its grid position is looked up as a branch or joint. Alternative
        // and parallel branches set the OnBranch flag, alternative and parallel joints set the
        // OnJoint flag, and any other name sets neither.
        if (point != null && link.getCell(point.getX(), point.getY()) == null) {
            Cell connectedCell = link.getBranchJoint(point.getY(), point.getX());

            if (connectedCell != null) {
                if (connectedCell.getName() != null && (connectedCell.getName().equals("altBranch") || connectedCell.getName().equals("parBranch"))) {
                    destOnBranch = true;
                } else if (connectedCell.getName() != null && (connectedCell.getName().equals("altJoint") || connectedCell.getName().equals("parJoint"))) {
                    destOnJoint = true;
                }
            }
        }
        point = link.getSourcePoint();

        if (point != null && link.getCell(point.getX(), point.getY()) == null) {
            Cell connectedCell = link.getBranchJoint(point.getY(), point.getX());

            if (connectedCell != null) {
                if (connectedCell.getName() != null && (connectedCell.getName().equals("altBranch") || connectedCell.getName().equals("parBranch"))) {
                    srcOnBranch = true;
                } else if (connectedCell.getName() != null && (connectedCell.getName().equals("altJoint") || connectedCell.getName().equals("parJoint"))) {
                    srcOnJoint = true;
                }
            }
        }

    }

    @Override
    public void paint(Graphics g) {
        if (link == null)
            return;

        this.prePaint(g);
        Point2D location;
        double x, y;
        Point2D point = link.getSourcePoint();
        Point2D src = point;

        // Stubs rise from the bottom of the source's cell, to a tenth of its height on a branch or
        // to 85% on a joint. For example, height 20 gives y+20 to y+2, or y+20 to y+17.
        if (point != null && link.getCell(point.getX(), point.getY()) == null) {
            location = getAbsoluteLocation(point);
            x = location.getX() + getWidth() / 2;
            y = location.getY();

            if (srcOnBranch) {
                CellViewUtils.drawLine(x, y + getHeight(), x, y + getHeight() / 10, g);
            } else if (srcOnJoint) {
                CellViewUtils.drawLine(x, y + getHeight(), x, y + getHeight() * 8.5 / 10, g);
            }

        }

        point = link.getDestinationPoint();

        if (point != null && link.getCell(point.getX(), point.getY()) == null) {
            location = getAbsoluteLocation(point);
            x = location.getX() + getWidth() / 2;
            y = location.getY();

            // Destination stubs run down from the top of the cell by the same amounts.
            if (destOnBranch) {
                CellViewUtils.drawLine(x, y, x, y + getHeight() / 10, g);
            } else if (destOnJoint) {
                CellViewUtils.drawLine(x, y, x, y + getHeight() * 8.5 / 10, g);
            }

        }

        if (point != null && src != null) {

            boolean isArrowLink = false;

            // An arrow is used only when the destination is a step or macro step that lies above
            // the source, since y grows downward.
            if ((link.getDestCellName().compareTo("step") == 0 || link.getDestCellName().compareTo("macroStep") == 0) && point.getY() < src.getY()) {
                isArrowLink = true;
            }

            Collection<Link.LinkPoint> lpoints = link.getLinkPoints();
            // A missing point list is treated as empty, which selects the direct line below.
            if (lpoints == null)
                lpoints = new TreeSet<Link.LinkPoint>();

            // These use integer division: with width 50 and height 24, vMargin is 25, hMargin is 4
            // and hMargin2 is 2.
            double vMargin = getWidth() / 2;
            double hMargin = getHeight() / 5;
            double hMargin2 = getHeight() / 10;

            if (!lpoints.isEmpty()) {

                Iterator<Link.LinkPoint> it = lpoints.iterator();
                Point2D p1 = null;
                Point2D p2 = null;
                Link.LinkPoint lp = it.next();
                location = getAbsoluteLocation(src);
                x = location.getX() + vMargin;
                // The first leg leaves the source's centre a tenth above its bottom, or a fifth
                // below its top when a cell sits at the source.
                y = location.getY() + getHeight() - hMargin2;

                if (link.getCell(src.getX(), src.getY()) != null) {
                    y = location.getY() + hMargin;
                }

                location = getAbsoluteLocation(lp.p);
                double x2 = location.getX();
                double y2 = location.getY();

                // If the first bend point is more than 1 px off vertically, the leg is made
                // horizontal at that point's height.
                if (Math.abs(x - location.getX()) > 1) {
                    y = y2;

                }

                if (isArrowLink && y > y2) {
                    paintArrowLink(new Point2D.Double(x, y), new Point2D.Double(x2, y2), g);

                } else {
                    CellViewUtils.drawLine(x, y, x2, y2, g);

                }

                // Advances to the last bend point, which starts the leg into the destination.
                while (it.hasNext() == true) {
                    lp = it.next();
                }
                location = getAbsoluteLocation(lp.p);
                x = location.getX();
                y = location.getY();
                location = getAbsoluteLocation(point);
                x2 = location.getX() + vMargin;
                // The last leg ends at the destination's centre a fifth of a height below its top,
                // or at the bend point's height when the two are not vertically aligned.
                y2 = location.getY() + hMargin2 * 2;

                if (Math.abs(x - x2) > 1) {
                    y2 = y;

                }

                if (isArrowLink && y > y2) {

                    paintArrowLink(new Point2D.Double(x, y), new Point2D.Double(x2, y2), g);

                } else {
                    CellViewUtils.drawLine(x, y, x2, y2, g);

                }

                // Unlike the parent's alternating slots, this keeps a sliding pair: the first
                // point fills p1, the second fills p2, then each new point shifts p2 into p1.
                // Points A, B, C give A-B, then B-C.
                for (Link.LinkPoint pl : lpoints) {

                    if (p2 != null) {
                        p1 = p2;
                        p2 = getAbsoluteLocation(pl.p);

                    } else if (p1 != null) {
                        p2 = getAbsoluteLocation(pl.p);
                    } else {
                        p1 = getAbsoluteLocation(pl.p);
                    }

                    if (p1 == null || p2 == null) {
                        continue;
                    }

                    // Squaring moves p2, and that moved point becomes the next segment's start.
                    if (p1.getX() != p2.getX() && p1.getY() != p2.getY())
                        p2.setLocation(p2.getX(), p1.getY());

                    // Only upward segments get the arrow.
                    if (isArrowLink && p1.getY() > p2.getY()) {
                        paintArrowLink(p1, p2, g);

                    } else {

                        CellViewUtils.drawLine(p1.getX(), p1.getY(), p2.getX(),
                                p2.getY(), g);
                    }
                }

            } else {

                // With no bend points the ends are joined directly, each at its cell's centre a
                // fifth of a height below the top.
                location = getAbsoluteLocation(src);
                x = location.getX() + vMargin;
                y = location.getY() + hMargin;
                Point2D src2 = new Point2D.Double(x, y);
                location = getAbsoluteLocation(point);
                x = location.getX() + vMargin;
                y = location.getY() + hMargin;
                Point2D dst2 = new Point2D.Double(x, y);

                if (isArrowLink) {
                    paintArrowLink(src2, dst2, g);

                } else {
                    CellViewUtils.drawLine(src2.getX(), src2.getY(), dst2.getX(),
                            dst2.getY(), g);

                }

            }
        }
        this.postPaint(g);
    }

    /**
     * Draws a segment as two vertical lines at endPoint1's x, with a white seven-point upward
     * arrow between them centred on the mean of the two y values. The stem is 2*hAMargin wide and
     * spans vAMargin above and below the middle; the head is twice as wide, with its tip
     * 1.5*vAMargin above. For example, height 18 and width 50 give margins of 2 and 2, so a middle
     * at 100 gives a stem from 102 to 98 and a tip at 97.
     */
    public void paintArrowLink(Point2D endPoint1, Point2D endPoint2,
            Graphics g) {

        Point2D midPoint = new Point2D.Double(endPoint1.getX(),
                (endPoint1.getY() + endPoint2.getY()) / 2);

        int vAMargin = getHeight() / 9;
        int hAMargin = getWidth() / 25;

        int xa = (int) midPoint.getX();
        int ya = (int) midPoint.getY();

        int[] xArr = {xa - hAMargin, xa - hAMargin, xa - 2 * hAMargin,
                xa, xa + 2 * hAMargin, xa + hAMargin, xa + hAMargin};

        int[] yArr = {ya + vAMargin, ya - vAMargin, ya - vAMargin,
                (int) (midPoint.getY() - 1.5 * vAMargin), ya - vAMargin,
                ya - vAMargin, ya + vAMargin};

        CellViewUtils.drawPolygon(xArr, yArr, 7, Color.WHITE, g);
        CellViewUtils.drawLine(xa, ya - 1.5 * vAMargin, xa,
                endPoint2.getY(), g);

        CellViewUtils.drawLine(xa, ya + vAMargin, xa,
                endPoint1.getY(), g);

    }
}
