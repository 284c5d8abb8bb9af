/*
 * A file browser view in which loadDirectory lists a folder into two parallel lists: entries, the
 * labels the ArrayAdapter shows, and paths, the targets. Both must stay aligned by index, because
 * a tapped position is looked up in paths. Tapping a readable folder opens it in place, while
 * tapping a file or an unreadable folder is passed to the FolderListener. Readable subfolders come
 * first, then files filtered by fileSuffix; below rootPath, entries for the root and the parent
 * folder lead the list.
 */
package app.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brilanex.app_sdk.loggers.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.res.R;

public class FolderView extends LinearLayout implements AdapterView.OnItemClickListener {

  /**
   * entries is the adapter's backing list, so it is cleared and refilled in place rather than
   * replaced.
   */
  public List<String> entries = new ArrayList<String>(10);
  public List<String> paths = new ArrayList<String>(10);
  public String rootPath = "/";
  public String currentPath;
  public String fileSuffix = null;
  public ListView listView;
  public ArrayAdapter<String> adapter;
  public TextView pathView;
  public interface FolderListener {

    void onFileSelected(File file);

    void onDirectorySelected(File file);
  }

  public FolderListener listener;


  /**
   * Reloads the listing for path, keeping the current fileSuffix.
   */
  public void setDir(String path) {
    this.fileSuffix = fileSuffix;
    loadDirectory(path);

  }

  /**
   * Reloads the current folder so the new filter takes effect at once.
   */
  public void setFilesSuffix(String filesSuffix) {
    String path = currentPath;
    fileSuffix = filesSuffix;
    loadDirectory(path);
  }

  /**
   * Lists rootPath immediately; callers such as createFolderDialog then load a different folder.
   */
  public FolderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View content = inflater.inflate(R.layout.folderview, this);
    pathView = (TextView)content.findViewById(R.id.path);
    listView = (ListView) content.findViewById(R.id.list);
    adapter = new ArrayAdapter<String>(context,
        android.R.layout.simple_list_item_1, entries);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
    Log.info("FolderView", "Constructed");

    loadDirectory(rootPath);
  }

  public void onItemSelected(ListView listView, int position) {
    File file = new File(paths.get(position));
    // Only readable folders are opened here; an unreadable one, which can appear only as the root
    // or parent entry, is reported to the listener instead.
    if (file.isDirectory()) {
      if (file.canRead()) {
          loadDirectory(paths.get(position));
      } else {
        if (listener != null) {
          listener.onDirectorySelected(file);
        }
      }
    } else {
        if (listener != null) {
            listener.onFileSelected(file);
        }
    }
  }

  public final void loadDirectory(String path) {
    currentPath = path;
    pathView.setText("Location: "+path);

    List<String> temp_paths = new ArrayList<String>();
    List<String> temp_entries = new ArrayList<String>();
    List<String> file_paths = new ArrayList<String>();
    List<String> file_entries = new ArrayList<String>();

    File f = new File(path);
    // listFiles returns null when the path is not a readable directory, leaving only the root and
    // parent entries.
    File[] files = f.listFiles();

    if (files != null) {
      // Sorted once, so a folder's label stays in step with its path.
      Arrays.sort(files);
      for (int i = 0; i < files.length; i++) {
        File file = files[i];

        if (file.isDirectory()) {
          if (file.canRead()) {
            temp_paths.add(file.getPath());
            temp_entries.add(file.getName() + "/");
          }
        } else {
          // A null or empty suffix shows every file; the match is a case-sensitive endsWith, so
          // ".pdf" shows a.pdf but not a.PDF.
          if (fileSuffix == null || fileSuffix.length() == 0
              || file.getName().endsWith(fileSuffix)) {
            file_paths.add(file.getPath());
            file_entries.add(file.getName());
          }
        }
      }
    }
    // For /sdcard/Download the list starts with "/" pointing to / and "../" pointing to /sdcard,
    // followed by subfolders and then files; the check is an exact string comparison with
    // rootPath.
    if (!path.equals(rootPath)) {
      temp_entries.add(0, rootPath);
      temp_paths.add(0, rootPath);
      temp_entries.add(1, "../");
      temp_paths.add(1, f.getParent());
    }

    entries.clear();
    entries.addAll(temp_entries);
    entries.addAll(file_entries);
    paths.clear();
    paths.addAll(temp_paths);
    paths.addAll(file_paths);

    // Without this call the ListView keeps showing the old rows after the lists change.
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    // position indexes paths directly, since entries and paths share one order.
    onItemSelected((ListView) parent, position);

  }
    public void setIFolderItemListener(FolderListener folderListener) {
        this.listener = folderListener;
    }

}
