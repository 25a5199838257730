/*
 * Renders into an off-screen RGB image, then copies that image onto a target Graphics in one draw.
 * startDoubleBuffering returns the image's Graphics and records the target and the image in two
 * static maps, keyed by that returned Graphics. endDoubleBuffering must then be called with the
 * same Graphics: it disposes it, draws the image at x, y and removes both entries.
 */
package com.zentevo.services.plc.plcprograms.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.HashMap;
import java.util.Map;

public class DoubleBufferingManager {

	/**
	 * Each entry stays from the start call to the matching end call, so the image and target stay
	 * referenced until the buffer is ended.
	 */
	private static Map cacheGraphics = new HashMap();
	private static Map cacheImages = new HashMap();

	/**
	 * Buffered equivalent of g.getGraphics().
	 */
	public static Graphics startDoubleBuffering(Graphics g, int width, int height, Color background) {

		Image memImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics bufferedGraphics = null;
		if (memImage != null) {
			bufferedGraphics = memImage.getGraphics();
		}

		if (bufferedGraphics != null) {
			cacheGraphics.put(bufferedGraphics, g);
			cacheImages.put(bufferedGraphics, memImage);
		}

		if (background != null) {
			Color tmp = bufferedGraphics.getColor();
			bufferedGraphics.setColor(background);
			bufferedGraphics.fillRect(0, 0, width, height);
			bufferedGraphics.setColor(tmp);
		}

		return bufferedGraphics;
	}

	/**
	 * Equivalent of g.drawImage(bufferedImage, x, y, Component c).
	 * Flushes the bufferedGraphics and disposes it.
	 */
	public static void endDoubleBuffering(Graphics bufferedGraphics, int x, int y, ImageObserver c) {
		Graphics g = (Graphics)cacheGraphics.get(bufferedGraphics);
		Image memImage = (Image)cacheImages.get(bufferedGraphics);

		memImage.flush();
		bufferedGraphics.dispose();
		g.drawImage(memImage, x, y, c);

		cacheGraphics.remove(bufferedGraphics);
		cacheImages.remove(bufferedGraphics);
	}

}
