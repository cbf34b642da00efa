/*
 * Each directory visit rebuilds the rows from scratch: browseTo sorts the directory's entries,
 * turns each into a FileItem whose icon depends on whether it is a folder and on its MIME type,
 * and hands the pictures to a new ThumbnailLoader thread. That loader reports back through the
 * Handler built on this activity, whose handleMessage only refreshes the list. currentDirectory is
 * the state that taps, back presses and file resolution all read, and browseTo is the only place
 * it changes. At most one loader is kept: the earlier one is flagged cancelled before another
 * starts, and again on destroy.
 */
package com.belnonex.mobile_phone.nxmail.fileManager.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.fileManager.filemanager.mimetype.MimeTypeParser;
import com.belnonex.mobile_phone.nxmail.fileManager.filemanager.mimetype.MimeTypeRegistry;
import com.belnonex.mobile_phone.nxmail.util.FileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a file for a GET_CONTENT request (the writer's attachment chooser): lists a directory
 * starting at external storage, opens folders on a tap, goes up with back, and returns the tapped
 * file to the caller as a file Uri. Pictures show thumbnails made by ThumbnailLoader.
 */
public class FileManagerActivity extends Activity implements AdapterView.OnItemClickListener, Handler.Callback {

    static final boolean DEBUG = false;

    private File startDirectory;
    private File currentDirectory;
    private FileListAdapter adapter;
    private MimeTypeRegistry mimeTypes;
    private ThumbnailLoader thumbnailLoader;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filemanager);
        handler = new Handler(this);
        try {
            // A parse failure of the bundled MIME table is logged and replaced by an empty
            // MimeTypeRegistry instead of ending onCreate.
            mimeTypes = new MimeTypeParser().parse(getResources().getXml(R.xml.mimetypes));
        } catch (Exception e) {
            Log.e("FileManagerActivity", "mimetypes not read", e);
            mimeTypes = new MimeTypeRegistry();
        }
        adapter = new FileListAdapter(this);
        ListView list = (ListView) findViewById(R.id.filemanager_list);
        list.setAdapter(adapter);
        // Typing on the list filters the rows by name through the adapter's filter.
        list.setTextFilterEnabled(true);
        list.setOnItemClickListener(this);
        startDirectory = Environment.getExternalStorageDirectory();
        browseTo(startDirectory);
    }

    /**
     * Shows the folders, then the files of <i>directory</i>, each group by name, and starts a
     * thumbnail loader for its pictures.
     */
    void browseTo(File directory) {
        currentDirectory = directory;
        setTitle(directory.getPath());
        File[] files = directory.listFiles();
        // listFiles gives null for an unreadable path or a non-directory; an empty array then
        // shows an empty list instead of failing.
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, new FileComparator());
        List items = new ArrayList();
        List pictures = new ArrayList();
        // Rows keep the sorted order, since each file is appended in turn.
        for (File file : files) {
            if (file.isDirectory()) {
                items.add(new FileItem(file.getName(), getResources().getDrawable(R.drawable.list_ic_folder, null), true));
            } else if (mimeTypes.getMimeType(file.getName()).startsWith("image/")) {
                // A picture gets no icon and is also gathered for the thumbnail loader, which
                // fills in its thumbnail later.
                FileItem picture = new FileItem(file.getName(), null, false);
                items.add(picture);
                pictures.add(picture);
            } else {
                items.add(new FileItem(file.getName(), getResources().getDrawable(R.drawable.list_ic_file_mail, null), false));
            }
        }
        adapter.updateList(items, false, 0);
        adapter.notifyDataSetChanged();
        // The previous directory's loader is flagged before a new one is made, so at most one
        // stays referenced.
        cancelThumbnails();
        if (!pictures.isEmpty()) {
            thumbnailLoader = new ThumbnailLoader(directory, pictures, handler, this, mimeTypes);
            thumbnailLoader.start();
        }
    }

    private void cancelThumbnails() {
        if (thumbnailLoader != null) {
            // Only a flag is set; the thread is neither joined nor interrupted here.
            thumbnailLoader.cancelled = true;
            thumbnailLoader = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileItem item = (FileItem) adapter.getItem(position);
        // The file is resolved against currentDirectory, which browseTo set for the list being
        // shown.
        File file = new File(currentDirectory, item.getName());
        if (item.isFolder()) {
            browseTo(file);
            return;
        }
        Intent result = new Intent();
        result.setData(Uri.fromFile(file));
        setResult(RESULT_OK, result);
        finish();
    }

    /** A thumbnail is ready (message 502 from ThumbnailLoader). */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 502) {
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back climbs one level until it reaches the start directory or the filesystem root; after
        // that, the default back ends the activity without setting a result.
        if (!currentDirectory.equals(startDirectory) && currentDirectory.getParentFile() != null) {
            browseTo(currentDirectory.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Flags the loader before the activity goes, so it can stop working for a screen that no
        // longer exists.
        cancelThumbnails();
        super.onDestroy();
    }
}
