package com.zentevo.services.plc.plcprograms.ui;

import com.zentevo.services.plc.plcprograms.Cell;
import com.zentevo.services.plc.plcprograms.Link;
import com.zentevo.services.plc.plcprograms.utils.PlcLog;

import java.util.Map;

/**
 * <p><b>The Cell View Factory</b>
 * 
 * <p>The rules of naming cell views:

 <ol>
  <li>The name of a view on a cell is always</li>
  <ol>
  	<li><b>Cell</b>&lt;Name of Plugin Item&gt;<b>View</b>, where:
  	<p>
  	<ol>
  		<li>&lt;Name of Plugin Item&gt; begins with an upper case
  		character.
  	</ol>
  </ol>
 </ol>
 */
public class CellViewFactory {

	private static final String VIEW_CLASS_SUFFIX = "View";
	private static final String VIEW_CLASS_PREFIX = "Cell";

	
	/**
	 * The cell must be non-null. Empty cell names give a null view.
	 */
	public static CellView newCellView(Cell cell, Map functionBlocks) {		
		CellView view = newCellView(cell.getName());
		if (null != view) view.setCell(cell, functionBlocks);
		
		return view;
	}
	
	/**
	 * 
	 * @param link
	 * @return CellView
	 */
	public static CellView newCellView(Link link) {
		CellView view = newCellView(link.getName());
		if (null != view) {
			view.setLink(link);
		}
		
		return view;		
	}
	
	/**
	 * Maps a name to a class in this package, for example "timer" to CellTimerView.
	 */
	private static CellView newCellView(String name) {
		CellView view = null;
	
		if (name == null || 
				"emptyCell".equals(name) ||
				"emptyLine".equals(name) ||
				"emptyCell".equals(name) ||
				"emptyLine".equals(name))
			return null;
		
		// The name must be non-empty here; substring throws outside the try below.
		String first = name.substring(0, 1);
		String last = name.substring(1);
		
		StringBuffer newName = new StringBuffer(VIEW_CLASS_PREFIX)
			.append(first.toUpperCase()).append(last).append(VIEW_CLASS_SUFFIX);
		
		try {
			Class cl = 
				Class.forName(
						// the package name
						new StringBuffer(CellView.class.getPackage().getName())
					.append(".")
					.append(newName).toString());
			
			// The class needs an accessible no-argument constructor. Any failure, including a
			// class that is not a CellView, falls back to CellNotSupportedView.
			view = (CellView) cl.newInstance();
		} catch (Exception e) {
			PlcLog.err_println("CellView Not Yet Implemented for " + name + ": The CellView should named " + newName 
					+ "\n");
			
			view = new CellNotSupportedView();
		}
		
		return view;
	}
}
