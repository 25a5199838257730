/*
 * Draws a function-block link as segments between its link points and, while monitored, copies the
 * source variable's runtime value to the destination variable through the link. init caches the
 * code mode and variable names that the paint methods read. For ladder and LL984 links, paint
 * draws only the horizontal segments and paintVertical draws the vertical ones over a
 * background-coloured mask. Other modes draw every segment in paint and may be coloured by the
 * runtime state.
 */
package com.zentevo.services.plc.plcprograms.ui;

import com.zentevo.services.plc.plcprograms.Link;
import com.zentevo.services.plc.plcprograms.constants.Constants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.util.Collection;

public class CellLinkFBView extends CellView {
    // true if LINK's codemode is LADDER
    private boolean isLadder = false;
    // true if LINK's codemode is LL984
    private boolean isLl984 = false;
    // destination variable name
    private String destVarName = null;
    /**
     * Source variable name; when set, its runtime value drives the colour and the value pushed to
     * the destination.
     */
    String varName = null;

    /**
     * With a null link nothing is cached, so both mode flags stay false and the names stay null;
     * the cached values reflect the link at the last call.
     */
    @Override
    protected void init() {
        if (link == null)
            return;

        this.isLadder = link.getCodeMode() == Constants.CODE_MODE_LADDER;
        this.isLl984 = link.getCodeMode() == Constants.CODE_MODE_LL984;
        this.varName = link.getSourceVariableName();
        this.destVarName = link.getDestVariableName();
    }

    @Override
    public void paint(Graphics g) {
        if (link == null)
            return;

        this.prePaint(g);
        Collection<Link.LinkPoint> lpoints = link.getLinkPoints();

        if (isMonitored()) {
            if (varName != null) {

                // Ladder and LL984 links keep the colour set by prePaint; other modes switch on or
                // off by the source expression once it has a runtime value.
                if (!this.isLadder && !this.isLl984 && link.getRTValue(varName) != null) {
                    g.setColor(CellViewColors.getColorOnOff(isExpressionOn(varName)));
                }
                String destVariableName = link.getDestVariableName();
                if (destVariableName != null) {
                    String rtValue = link.getRTValue(varName);

                    if (rtValue != null) {
                        // Pushes the source's runtime value to the destination variable, so
                        // monitoring propagates along the link on each repaint.
                        link.monitoredVariableChanged(destVariableName, rtValue);
                    }

                }

            } else {

                // Without a source variable, non-ladder links follow the power flowing in from the
                // left.
                if (!this.isLadder && !this.isLl984)
                    g.setColor(CellViewColors.getColorOnOff(this.isLeftOn));
            }
        }

        if (lpoints != null) {
            int iLpoint = 0;
            Point2D p1 = null;
            Point2D p2 = null;

            // Odd positions fill p1 and even ones fill p2, so each new point replaces the older
            // end. For points A, B, C the segments are A-B, then C-B.
            for (Link.LinkPoint p : lpoints) {
                iLpoint++;

                if (iLpoint % 2 == 0)
                    p2 = getAbsoluteLocation(p.p);
                else
                    p1 = getAbsoluteLocation(p.p);

                // The first point alone has no partner yet.
                if (p1 == null || p2 == null) {
                    continue;
                }

                // A diagonal pair is squared off by moving p2 to p1's height, giving a horizontal
                // segment.
                if (p1.getX() != p2.getX() && p1.getY() != p2.getY())
                    p2.setLocation(p2.getX(), p1.getY());

                if (this.isLadder || this.isLl984)
                    this.setStrokeForFBLink(g);

                // Vertical segments are skipped here and left to paintVertical.
                if (this.isLadder || this.isLl984) {
                    if (p1.getY() != p2.getY())
                        continue;
                    double x1 = p1.getX();
                    double x2 = p2.getX();
                    double y1 = p1.getY();
                    double y2 = p2.getY();
                    CellViewUtils.drawLine(x1, y1, x2, y2, g);
                } else {
                    CellViewUtils.drawLine(p1.getX(), p1.getY(), p2.getX(),
                            p2.getY(), g);
                }

            }
        }
        this.postPaint(g);

    }

    @Override
    public boolean isGuiAvailable() {
        return true;
    }

    @Override
    public void initColors() {
        super.initColors();
    }

    /*
     * Paints only vertical links in ladder and LL984
     */
    public void paintVertical(Graphics g) {
        // Draws only vertical segments, and only for ladder and LL984 links.
        if (link == null || !this.isLadder && !this.isLl984)
            return;
        this.prePaint(g);
        Color backgroundColor = getBackground();
        // Vertical segments are drawn in black.
        Color color = CellViewColors.PUNIT_BLACK;
        Collection<Link.LinkPoint> lpoints = link.getLinkPoints();

        if (isMonitored()) {
            String rtValue = null;
            if (varName != null) {

                if (!this.isLadder && !this.isLl984)
                    color = CellViewColors.getColorOnOff(isExpressionOn(varName));
                rtValue = link.getRTValue(varName);
            } else {
                if (!this.isLadder && !this.isLl984)
                    color = CellViewColors.getColorOnOff(this.isLeftOn);
                // Without a source variable, the value passed on is the left-power flag as the
                // text true or false.
                rtValue = this.isLeftOn + "";
            }
            if (rtValue != null) {
                String destVariableName = link.getDestVariableName();

                if (destVariableName != null) {
                    link.monitoredVariableChanged(destVariableName, rtValue);

                }
            }

        }

        if (lpoints != null) {
            int iLpoint = 0;
            Point2D p1 = null;
            Point2D p2 = null;

            for (Link.LinkPoint p : lpoints) {
                iLpoint++;

                if (iLpoint % 2 == 0)
                    p2 = getAbsoluteLocation(p.p);
                else
                    p1 = getAbsoluteLocation(p.p);

                if (p1 == null || p2 == null) {
                    continue;
                }

                if (p1.getX() != p2.getX() && p1.getY() != p2.getY())
                    p2.setLocation(p2.getX(), p1.getY());

                // Only segments with equal x, which are the vertical ones, are drawn here.
                if (this.isLadder && p1.getX() == p2.getX() || this.isLl984 && p1.getX() == p2.getX()){
                    
                    g.setColor(backgroundColor);
                    setStrokeForFBLinkBackground(g);
                    // A mask is drawn first in the background colour with the background stroke,
                    // inset 4 px at each end. For example, p1 at y 100 and p2 at y 160 give a mask
                    // from 104 to 156. The pads swap sign when p1 is lower.
                    int pad1 = 4, pad2 = -4;
                    if(p1.getY() > p2.getY()){
                        pad1 = - pad1;
                        pad2 = -pad2;
                    }
                
                    CellViewUtils.drawLine(p1.getX(), p1.getY() + pad1, p2.getX(), p2.getY() + pad2, g);
                    // Restores the link stroke and colour before the visible line is drawn over
                    // the mask.
                    setStrokeForFBLink(g);

                    g.setColor(color);
                    CellViewUtils.drawLine(p1.getX(), p1.getY(), p2.getX(), p2.getY(), g);
                }

            }
        }
        this.postPaint(g);
        super.paint(g);
    }
}
