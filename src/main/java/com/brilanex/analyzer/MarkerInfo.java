/*
 * Holds a 3x3 marker as nine color indices and turns them into Android colors, painted views or a
 * string key. create builds the grid from raw input, then rotates the cells to match the angle
 * reported by SensorOrientationChecker. toColors maps the indices through the colors table.
 * applyColors paints nine child views row by row. toKey joins the indices of the grid's four 2x2
 * windows.
 */
package com.brilanex.analyzer;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.app_sdk.utils.SensorOrientationChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Precompiled Visual Pattern
 */
public class MarkerInfo
{
	/**
	 * Full4CVPs32bytes needs at least 33 input values, because index 32 is read; Short3x3Marker
	 * copies the first nine.
	 */
	public enum InputArrayType
	{
		Full4CVPs32bytes,
		Short3x3Marker
	}

	/**
	 * Row-major indices into colors, from 0 at top-left to 8 at bottom-right; any value outside 0
	 * to 6 makes toColors throw.
	 */
	public int[] cells;

	public final static int[] colors = new int[] {0, Color.RED, Color.GREEN, Color.rgb(255, 255, 0), Color.BLUE, Color.MAGENTA, Color.CYAN};
	public int orientation = 0; // degree


	public final static int[] order0    = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	/**
	 * For each new position i, a table gives the old cell to copy. With 90, new cell 0 takes old
	 * cell 6, so bottom-left moves to top-left, a quarter turn clockwise.
	 */
	public final static int[] order90   = new int[] { 6, 3, 0, 7, 4, 1, 8, 5, 2 };
	public final static int[] order180  = new int[] { 8, 7, 6, 5, 4, 3, 2, 1, 0 };
	public final static int[] order270  = new int[] { 2, 5, 8, 1, 4, 7, 0, 3, 6 };

	/**
	 * Four groups of four cells, each group one 2x2 window of the grid listed column by column;
	 * for example, 3, 6, 4, 7 is the lower-left window.
	 */
	public final static int[] cornerIndices = new int[] { 3, 6, 4, 7,   4, 7, 5, 8,   0, 3, 1, 4,   1, 4, 2, 5 };
	public final static int[] reorderMap =
            new int[] { 8, 10, 14,   9, 11, 15,   1, 5, 7 };



	public static MarkerInfo create (int[] input, InputArrayType inputArrayType)
	{
		MarkerInfo markerInfo = new MarkerInfo (input, inputArrayType);


		int currentOrientation = SensorOrientationChecker.getInstance().getOrientation();

		markerInfo.toColors();


		// reorder for current orientation
		if (markerInfo.orientation != currentOrientation) {
			int[] exedRangeRefIndices;
			switch (currentOrientation) {
				case 90:
					exedRangeRefIndices = order90;
					break;
				case 180:
					exedRangeRefIndices = order180;
					break;
				case 270:
					exedRangeRefIndices = order270;
					break;
				case 0:
				// An unrecognized angle keeps the cell order, yet orientation below still records
				// that angle.
				default:
					exedRangeRefIndices = order0;
					break;
			}

			int[] cells = markerInfo.cells;
			int[] newCells = new int[9];
			for (int i=0; i<9; i++)
			{
				newCells[i] = cells[exedRangeRefIndices[i]];
			}

			markerInfo.cells = newCells;
			markerInfo.orientation = currentOrientation;
		}
		return markerInfo;

	}

	public int[] toColors ()
	{
		int[] colorIndices = cells;
		int[] result = new int[9];
		for (int i=0; i<9; i++)
			result[i] = colors[colorIndices[i]];
		return result;
	}

	public static class Group
	{
		public int[] values;
		public Group (int[] data)
		{
			values = new int[] { data[0], data[1], data[2], data[3] };
			int o4 = data[4];
			int o5 = data[5];
			int o6 = data[6];
			int o7 = data[7];
		}
	}

	public MarkerInfo (int[] values, InputArrayType cellIdValuesInputType)
	{
		switch (cellIdValuesInputType)
		{
			case Full4CVPs32bytes:
				int format = values[32];

				Group[] groups = new Group[4];
				for (int g=0; g<4; g++)
				{
					int[] groupData = Arrays.copyOfRange (values, g * 8, (g+1) * 8);
					groups[g] = new Group (groupData);
				}

				int[] colors = new int[16];

				for (int g=0; g<4; g++) {
					for (int c = 0; c < 4; c++) {
						// The first four values of each group become color indices by integer
						// division; for example, 70 / 32 = 2, which toColors shows as green.
						colors [c + g*4] = groups[g].values[c] / 32;
					}
				}

				cells = new int[9];
				try {
					// Nine of the sixteen sampled indices form the grid; for example, the top row
					// comes from samples 8, 10 and 14.
					cells[0] = colors[8];
					cells[1] = colors[10];
					cells[2] = colors[14];

					cells[3] = colors[0];
					cells[4] = colors[2];
					cells[5] = colors[6];

					cells[6] = colors[1];
					cells[7] = colors[3];
					cells[8] = colors[7];
				} catch (Exception e) {
					Log.error(MarkerInfo.class.getSimpleName(), "Error converting values to colors");
				}
				break;
			case Short3x3Marker:
				cells = new int[9];
				cells = Arrays.copyOfRange(values, 0, 9);
				break;
		}

	}

	public final String joinInts (int[] data)
	{
		if (data == null)
			return "";
		StringBuilder result = new StringBuilder(data.length);
		for (int i : data)
		{
			result.append(Integer.toString(i));
		}
		return result.toString();
	}

	public void applyColors (ViewGroup marker)
	{
		int[] cColors = toColors ();
		List<View> cellViews = new ArrayList<>(9);
		// Grandchildren are collected row by row, so the first nine must be the cells in row-major
		// order; with fewer than nine, get throws.
		for (int i=0; i<marker.getChildCount(); i++) {
			ViewGroup row = (ViewGroup)marker.getChildAt(i);

			for (int j=0; j<row.getChildCount(); j++)
			{
				cellViews.add (row.getChildAt(j));
			}
		}
		for (int i=0; i<9; i++) {
			cellViews.get(i).setBackgroundColor(cColors[i]);
		}
	}

	public String toKey ()
	{
		// Each window adds four indices; a grid of all 1s gives a key of sixteen 1s.
		int[] keyC = new int[16];
		for (int i=0; i<16; i++)
		{
			keyC[i] = cells[cornerIndices[i]];
		}
		return joinInts(keyC);
	}

}
