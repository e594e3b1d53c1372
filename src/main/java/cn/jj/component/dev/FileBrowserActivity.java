/*
 * Shows one folder at a time in a ListView, starting at external storage. entries holds the File
 * array behind the list, so a tapped position maps straight to its file. Tapping a folder replaces
 * both the array and the adapter, and tapping a file does nothing.
 */
package cn.jj.component.dev;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Developer-only browser of the external storage folder: lists a folder's entries (folders end in
 * "/") and opens a folder when it is tapped.
 */
public class FileBrowserActivity extends Activity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private File[] entries = new File[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        showFolder(Environment.getExternalStorageDirectory());
    }

    private void showFolder(File folder) {
        File[] files = folder.listFiles();
        // listFiles gives null when the folder cannot be read or is not a folder; the empty array
        // then shows an empty list instead of crashing.
        entries = files != null ? files : new File[0];
        // Sorted by File's natural order, and the names are built in that same order, so list
        // position i is entries[i], which onItemClick depends on.
        Arrays.sort(entries);
        List<String> names = new ArrayList<>();
        for (File file : entries) {
            names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        setTitle(folder.getPath());
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (entries[position].isDirectory()) {
            showFolder(entries[position]);
        }
    }
}
