/*
 * Holds a named list of 4x4 float color matrices plus one active matrix, and keeps them persisted
 * through the inherited save() after each change to the list or active choice. Each ColorMatrix
 * fills a color_matrix layout through getView and updateView and reads edits back through
 * fromView. add() first drops any entry equal by name and all values, then puts the new one at the
 * front. The constructor seeds the list with one default matrix, which is also the active one.
 */
package com.brilanex.app_sdk.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ColorMatrixContainer extends PreferencesObject<ColorMatrixContainer> implements Serializable
{
	public static final long serialVersionUID = -3523677282074963142L;
	
	public static class ColorMatrix implements Serializable
	{
		public static final long serialVersionUID = -6660525944698492490L;

		public final static String DefaultMatrixName = "All device generic CM";
		public final static String UnitMatrixName = "UnitMatrix";
		
		public static final float[][] DefaultMatrix =  {
										{1f, 0f, 0f, 0f}, 
										{0f, 1f, 0f, 0f}, 
										{-0.1f, -0.4f, 1.5f, 0f},
										{0f, 0f, 0f, 1f}  
										};
		
		public static final float[][] UnitMatrix =    {
										{1f, 0f, 0f, 0f}, 
										{0f, 1f, 0f, 0f}, 
										{0f, 0f, 1f, 0f},
										{0f, 0f, 0f, 1f}  
										};
		
		/**
		 * Starts out as its own copy of DefaultMatrix, so fromView writes reach this instance only.
		 */
		public float[][] mMatrix = {DefaultMatrix[0].clone(), DefaultMatrix[1].clone(), DefaultMatrix[2].clone(), DefaultMatrix[3].clone()};
		public String mName = DefaultMatrixName;
		
		public ColorMatrix()
		{
			
		}
		
		/**
		 * Stores the given array itself, not a copy, so later fromView or getView writes act on
		 * the caller's array.
		 */
		public ColorMatrix(String name, float[][] matrix)
		{
			mMatrix = matrix;
			mName = name;
		}

		/**
		 * Overloads rather than overrides Object.equals; remove(ColorMatrix) still reaches it
		 * because the list element's static type is ColorMatrix. The loops follow this instance's
		 * dimensions.
		 */
		public boolean equals(ColorMatrix cm)
		{
			if(cm == null)
				return false;

			if(!cm.mName.equals(mName))
				return false;

			for(int i = 0; i < mMatrix.length; i++)
			{
				for(int j = 0; j < mMatrix[i].length; j++)
				{
					if(cm.mMatrix[i][j] != mMatrix[i][j])
						return false;
				}
			}

			return true;
		}

		/**
		 * Reads four rows of four cells each; a non-numeric cell throws inside the loop, so cells
		 * before it are already stored and the rest keep their old values.
		 */
		public void fromView(ViewGroup view)
		{
			TextView tv_name = (TextView)view.findViewById(R.id.name);
			mName = tv_name.getText().toString();

			ViewGroup matrix = (ViewGroup)view.findViewById(R.id.matrix);
			try
			{
				for(int i = 0; i < 4; i++)
				{
					ViewGroup row = (ViewGroup)matrix.getChildAt(i);
					for(int j = 0; j < 4; j++)
					{
						TextView cell = (TextView)row.getChildAt(j);
						mMatrix[i][j] = Float.parseFloat(cell.getText().toString());
					}
				}
			} catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * Flattens row by row, so element [i][j] lands at index i*4+j; for DefaultMatrix the -0.4
		 * at [2][1] ends up at index 9.
		 */
		public float[] getFloatMatrix()
		{
			float[] color_matrix = new float[16];
			int val_i = 0;
			for(int i = 0; i < mMatrix.length; i++)
			{
				for(int j = 0; j < mMatrix[i].length; j++)
				{
					color_matrix[val_i++] = mMatrix[i][j];
				}
			}
			return color_matrix;
		}
		
		
		/**
		 * Each cell adds "value, " and the delete strips only the trailing space, so a row reads
		 * "{ 1.0, 0.0, 0.0, 0.0,}, " and the whole string ends ",}".
		 */
		public String getMatrixString()
		{
			StringBuilder sb = new StringBuilder(64);
			
			try
			{
				sb.append("{ ");
				
				for(int i = 0; i < 4; i++)
				{
					sb.append("{ ");
					
					for(int j = 0; j < 4; j++)
						sb.append("" + mMatrix[i][j] + ", " );
					
					sb.delete(sb.length() - 1, sb.length());
					
					sb.append("}, ");
				}
				sb.delete(sb.length() - 1, sb.length());
				
				sb.append("}");
			} catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return sb.toString();
		}

		public String getName()
		{
			return mName;
		}

		/**
		 * Replaces the stored matrix with the argument before inflating, so the new view shows the
		 * given values under this instance's name.
		 */
		public View getView(float[][] matrix, Context context)
		{
			mMatrix = matrix;
			
			// Inflated with no parent; the caller must attach the returned view itself.
			View view = LayoutInflater.from(context).inflate(R.layout.color_matrix, null);
			
			updateView(view);
			
			return view;
		}
		
		public void setName(String name)
		{
			mName = name;
		}
		
		public void updateView(View view)
		{
			TextView tv_name = (TextView)view.findViewById(R.id.name);
			
			tv_name.setText(mName);
			
			ViewGroup matrix = (ViewGroup)view.findViewById(R.id.matrix);
			
			try
			{
				for(int i = 0; i < 4; i++)
				{
					ViewGroup row = (ViewGroup)matrix.getChildAt(i);
					for(int j = 0; j < 4; j++)
					{
						TextView cell = (TextView)row.getChildAt(j);
						cell.setText("" + mMatrix[i][j]);
					}
				}
			} catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public ArrayList<ColorMatrix> mColorMatrixArray = new ArrayList<ColorMatrix>();

	public ColorMatrix mActiveColorMatrix;

	public ColorMatrixContainer()
	{
		super("Brilanex_preferences");
		mActiveColorMatrix = new ColorMatrix();
		mColorMatrixArray.add(mActiveColorMatrix);
	}
	
	/**
	 * Removing first keeps at most one equal entry, so re-adding an existing matrix just moves it
	 * to index 0. This can trigger save twice.
	 */
	public void add(ColorMatrix cm)
	{
		remove(cm);
		mColorMatrixArray.add(0, cm);
		save();
	}

	@Override
	public void copy(ColorMatrixContainer cmc)
	{
		if(cmc == null)
			return;

		// Takes the other list by reference, and only when it is non-empty, so an empty source
		// leaves the current list in place.
		if(cmc.mColorMatrixArray != null && !cmc.mColorMatrixArray.isEmpty())
			mColorMatrixArray = cmc.mColorMatrixArray;
		if(cmc.mActiveColorMatrix != null)
			mActiveColorMatrix = cmc.mActiveColorMatrix;
	}

	public ColorMatrix get(int index)
	{
		return mColorMatrixArray.get(index);
	}

	public ColorMatrix getActiveColorMatrix()
	{
		return mActiveColorMatrix;
	}

	/**
	 * An index outside the list makes ArrayList throw before save runs.
	 */
	public ColorMatrix remove(int index)
	{
		ColorMatrix cm = mColorMatrixArray.remove(index);
		save();
		return cm;
	}
	
	/**
	 * Removes only the first entry equal by name and values; a null argument matches nothing and
	 * returns null.
	 */
	public ColorMatrix remove(ColorMatrix colorMatrix)
	{
		for(int i = 0; i < mColorMatrixArray.size(); i++)
		{
			if(mColorMatrixArray.get(i).equals(colorMatrix))
				return remove(i);
		}

		return null;
	}

	public void setActiveColorMatrix(ColorMatrix cm)
	{
		mActiveColorMatrix = cm;
		save();
	}

	public int size()
	{
		return mColorMatrixArray.size();
	}
}
