package com.zentevo.services.plc.plcprograms.ui.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * Decore une icone existante avec un texte Suivant la taille de l'icone.
 * 
 */
public class IconWithLetter implements Icon, SwingConstants {

    private Icon icon = null;
    private String letter = null;
    private Font font = null;

    public IconWithLetter() {
        this(null);
    }

    /**
     * @param icon
     */
    public IconWithLetter(Icon icon) {
        this(icon, null);
    }

    /**
     * Constructor
     * 
     * @param icon
     * @param letter
     */
    public IconWithLetter(Icon icon, Character letter) {
        super();
        // setIcon also recomputes the font, so it must run before any letter is painted.
        this.setIcon(icon);
        this.setLetter(letter);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.Icon#getIconHeight()
     */
    public int getIconHeight() {
        // The size is exactly that of the wrapped icon, so the letter adds nothing. This needs a
        // non-null icon.
        return this.icon.getIconHeight();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.Icon#getIconWidth()
     */
    public int getIconWidth() {
        return this.icon.getIconWidth();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics,
     * int, int)
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Dessin de l'icon
        if (this.icon != null) {
            this.icon.paintIcon(c, g, x, y);
            if (this.letter != null) {
                // The letter is drawn only over an existing icon. The cast assumes a Java 2D
                // graphics context.
                this._paintLetter((Graphics2D) g, x, y);
            }
        }
    }

    /*
     * Dessine la lettre dans l'icone
     */
    private void _paintLetter(Graphics2D g2d, int x, int y) {
        FontRenderContext frc = g2d.getFontRenderContext();
        TextLayout layout = new TextLayout(this.letter, this.font, frc);
        Rectangle2D bounds = layout.getBounds();
        /* Calculate the bounds, and center it in the icon. */
        float xLetter = (float) (x + (this.getIconWidth() - bounds.getWidth()) / 2.0);
        float yLetter = (float) (y + (this.getIconHeight() + bounds.getHeight()) / 2.0);
        // Sauvegarde des attributs du context graphics
        Color oldPaint = g2d.getColor();
        Font oldFont = g2d.getFont();
        // Positionnement du context graphics
        g2d.setColor(new Color(0, 0, 128));
        g2d.setFont(this.font);
        // Dessin
        g2d.drawString(this.letter, xLetter, yLetter);
        // Restitution des attributs du context graphics
        g2d.setFont(oldFont);
        g2d.setColor(oldPaint);
    }

    /**
     * @param icon
     *            The icon to set.
     */
    public void setIcon(Icon icon) {
        this.icon = icon;
        // Calcul de la taille de la police
        int h = 12;
        if (icon != null) {
            h = this.icon.getIconHeight();
            int w = this.icon.getIconWidth();
            if (h >= w) {
                h = w - 6;
            } else {
                h = h - 6;
            }
        }
        this.font = new Font("Dialog", Font.BOLD, h);
    }

    /**
     * @param letter
     *            The letter to set.
     */
    public void setLetter(Character letter) {
        if (letter == null) {
            this.letter = null;
        } else {
            // The letter is stored as a one-character String because TextLayout and drawString
            // take strings.
            this.letter = new String(new char[] { letter.charValue() });
        }
    }
}
