/*
 * Screen for editing and managing colour matrices held in the shared ColorMatrixContainer from
 * SettingsHelper. An editor view, activeColorMatrixView, shows the active matrix. Tapping a list
 * row loads that matrix into the editor, and a long press offers deletion. The add button saves
 * the editor's values as a new, active entry. CSV import builds a matrix from a file and makes it
 * active too. ColorMatrixAdapter renders the container's entries directly, so each change to the
 * container is followed by notifyDataSetChanged.
 */
package com.brilanex.app_sdk.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.brilanex.app_sdk.data.ColorMatrixContainer;
import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.app_sdk.loggers.Log;

import app.scanner.BaseActivity;
import app.dialog.DialogFactory;
import app.dialog.FolderView;
import app.marker.ad.CompletionCallback;

import app.res.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ColorMatrixSettingsActivity extends BaseActivity
{
    public ListView listView;
    public ViewGroup activeColorMatrixView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_matrix);

        activeColorMatrixView = findViewById(R.id.activeColorMatrix);
        // colorMatrixContainer is a field initialised when the activity object is created, so it
        // is already set here before any view is bound.
        colorMatrixContainer.getActiveColorMatrix().updateView(activeColorMatrixView);

        adapter = new ColorMatrixAdapter();
        listView = findViewById(R.id.grid_view);
        listView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning false lets the ListView still handle the touch for scrolling and item
                // clicks after the keyboard is hidden.
                if(event.getAction() == MotionEvent.ACTION_DOWN) hideKeyboard();
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id)
            {
                // Only copies the row's values into the editor; the active matrix is not changed
                // until add or onPause stores it.
                colorMatrixContainer.get(position).updateView(activeColorMatrixView);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
            {
                String message = "Delete matrix " + colorMatrixContainer.get(position).getName() + "?";
                DialogFactory.getInstance().createConfirmDialog(getActivity(), message, new CompletionCallback()
                {
                    @Override public void onComplete(Object obj, Throwable error)
                    {
                        if((boolean)obj)
                        {
                            // position is the index captured at long-press time; if the list
                            // shrank before confirmation, a different entry sits at that index.
                            colorMatrixContainer.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }).show();

                return true;
            }
        });
        listView.setAdapter(adapter);

        findViewById(R.id.add_to_preconfigured).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // The editor's current values become a new matrix that is both made active and
                // appended, so the same object sits in the list and in the active slot.
                ColorMatrixContainer.ColorMatrix colorMatrix = new ColorMatrixContainer.ColorMatrix();
                colorMatrix.fromView(activeColorMatrixView);
                colorMatrixContainer.setActiveColorMatrix(colorMatrix);
                colorMatrixContainer.add(colorMatrix);

                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.import_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                DialogFactory.getInstance().createFolderDialog(getActivity(), ".csv", new FolderView.FolderListener()
                {
                    @Override public void onFileSelected(File file)
                    {
                        BufferedReader reader = null;
                        try
                        {
                            reader = new BufferedReader(new FileReader(file));
                            // Starts from the identity, so any cell the file leaves unset keeps
                            // its identity value.
                            float[][] matrixFloats = new float[][] { { 1, 0, 0, 0 }, { 0, 1, 0, 0 }, { 0, 0, 1, 0 }, { 0, 0, 0, 1 } };

                            //Read up to four rows with at least three values each from the csv
                            String line;
                            int i = 0;
                            while((line = reader.readLine()) != null && i < 4)
                            {
                                String[] values = line.split(",");
                                // Lines with fewer than three comma-separated values are skipped
                                // without advancing i, so blank or header lines do not consume a
                                // row.
                                if(values.length < 3) continue;

                                // Values beyond the fourth column are ignored; with three values
                                // the fourth column keeps its identity entry, e.g. "0.5,0,0" on
                                // the first used line gives row 0 = {0.5, 0, 0, 0}.
                                for(int j = 0; j < values.length && j < matrixFloats[i].length; j++)
                                {
                                    // A non-numeric cell throws NumberFormatException, which skips
                                    // the rest and shows the error toast, so no partial matrix is
                                    // added.
                                    matrixFloats[i][j] = Float.parseFloat(values[j].trim());
                                }

                                i++;
                            }
                            reader.close();

                            // The name is the file name minus its last four characters, e.g.
                            // "warm.csv" becomes "warm"; the folder dialog was opened with the
                            // ".csv" filter.
                            ColorMatrixContainer.ColorMatrix csvMatrix = new ColorMatrixContainer.ColorMatrix(file.getName().substring(0, file.getName().length()-4), matrixFloats);
                            colorMatrixContainer.setActiveColorMatrix(csvMatrix);
                            colorMatrixContainer.add(csvMatrix);
                            // The editor is refreshed to the imported values so that a later
                            // onPause does not overwrite the new active matrix with stale editor
                            // contents.
                            csvMatrix.updateView(activeColorMatrixView);
                            adapter.notifyDataSetChanged();
                        }
                        catch(Exception e)
                        {
                            Toast.makeText(getContext(), "Error reading file", Toast.LENGTH_LONG).show();
                            Log.errorWithThrowable(TAG, "Error reading file", e);
                        }
                        finally
                        {
                            if(reader != null)
                            {
                                try { reader.close(); } catch(IOException ignored) { }
                            }
                        }
                    }

                    @Override public void onDirectorySelected(File folder)
                    {
                        Toast.makeText(getActivity(), "[" + folder.getName() + "] folder can't be read!", Toast.LENGTH_LONG).show();
                    }
                }).show();
            }
        });
    }

    /**
     * The editor's contents always become the active matrix when leaving the screen, even if never
     * added to the list.
     */
    @Override public void onPause()
    {
        ColorMatrixContainer.ColorMatrix colorMatrix = new ColorMatrixContainer.ColorMatrix();
        colorMatrix.fromView(activeColorMatrixView);
        colorMatrixContainer.setActiveColorMatrix(colorMatrix);
        super.onPause();
    }

    public ColorMatrixAdapter adapter;

    public class ColorMatrixAdapter extends BaseAdapter
    {
        @Override
        public boolean isEnabled(int arg0)
        {
            return true;
        }

        @Override
        public int getCount()
        {
            // The adapter holds no copy; count and items are read live from the shared container.
            return colorMatrixContainer.size();
        }

        @Override
        public Object getItem(int position)
        {
            return colorMatrixContainer.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The tag on a recycled row is its ViewHolder, so the inflated layout is reused and
            // only refilled by updateView.
            final ViewHolder holder;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = holder.itemView;
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            colorMatrixContainer.get(position).updateView(convertView);
            return convertView;
        }

        public class ViewHolder
        {
            public ViewGroup itemView;

            public ViewHolder()
            {
                // Inflated with no parent, so the layout's own root layout parameters are not
                // applied.
                itemView = (ViewGroup)LayoutInflater.from(GlobalData.getInstance().getContext()).inflate(R.layout.color_matrix, null);
                // Child views cannot take focus, so a tap selects the list row instead of being
                // consumed inside the matrix layout.
                itemView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                itemView.setPadding(0, 20, 0, 20);

                setClickableAndFocusable(itemView, false);
            }
        }
    }

    public ColorMatrixContainer colorMatrixContainer = SettingsHelper.getInstance().getColorMatrixContainer();
}
