/*
 * Lets the user browse folders on external storage and return one of them as a path. Browsing
 * starts at the external storage root: listDirectories fills the list with the sub-folders of a
 * directory, tapping a row goes into it through enterDirectory, and Back goes up one level. The
 * path text view always shows the folder being browsed. The OK button hands that shown path back
 * through returnSelectedPath, whose result code and extra key depend on the request type read from
 * the starting intent. Row positions line up with subDirectories, so both must come from the same
 * listDirectories call.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MailOtherSetChooseFileActivity  extends Activity {

    public ArrayAdapter      fileAdapter                  = null;
    private ListView         fileListView                 = null;
    private File             currentDirFile               = null;
    private String           currentPath                  = null;
    /**
     * Sub-folders of the shown directory; row i of the list is entry i here, which enterDirectory
     * relies on.
     */
    private List             subDirectories               = null;
    /**
     * Kind of request from the starting intent; only "backup", "face" and "accessory" produce a
     * result.
     */
    private String           requestType                  = null;
    private ArrayList        subDirectoryNames            = null;

    /**
     * Rebuilds the folder list for f. Only directories are kept, and a null f or a directory that
     * cannot be listed gives an empty list. A new adapter and click listener are installed on
     * every call.
     */
    public void listDirectories(File f) {
        File[] dirs = null;
        subDirectories = new ArrayList();
        if (f != null) {
            dirs = f.listFiles();
        }        
        if (dirs != null) {
            int dirSize = dirs.length;
            for (int i = 0; i < dirSize; i++) {
                File dir = dirs[i];
                if (dir.isDirectory()) {
                    subDirectories.add(dir);
                }
            }
        }
        subDirectoryNames = new ArrayList();
        if (subDirectories != null) {
            int directoryCount = subDirectories.size();
            for (int loop = 0; loop < directoryCount; loop++) {
                String dirs1 = ((File) subDirectories.get(loop)).getName();
                subDirectoryNames.add(dirs1);
            }
        }
        // Names keep the order returned by listFiles, which is not sorted.
        fileAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, subDirectoryNames.toArray(new String[0]));
        fileListView.setAdapter(fileAdapter);
        fileListView.setOnItemClickListener(new FileChooserItemClickListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_other_set_backup_choosefile);
        
        Button fileOk = (Button) findViewById(R.id.btn_mail_ohter_set_ok);
        TextView fileNameShow = (TextView) findViewById(R.id.tv_mail_ohter_set_file_path);
        fileListView = (ListView) findViewById(R.id.lv_mail_ohter_set_file_name);
        Intent intent = getIntent();
        requestType = intent.getStringExtra("mail_ohter_set_ccessory_file_path");
        // Browsing starts at the root of external storage.
        currentPath = Environment.getExternalStorageDirectory().toString();     
        currentDirFile = new File(currentPath);
        listDirectories(currentDirFile);
        fileNameShow.setText(currentPath);
        fileOk.setOnClickListener(new ChooseFileConfirmListener());
    }
    
    
    class ChooseFileConfirmListener implements View.OnClickListener {
        
        public void onClick(View v) {

            returnSelectedPath();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            finish();          
        }
    }
    
    class FileChooserItemClickListener implements ListView.OnItemClickListener {
        
        public void onItemClick(AdapterView adapterView, View v, int index, long id) {
            int count = adapterView.getCount();
            // Ignores clicks on an empty list or on a position past the last row.
            if (count == 0 || index >= count) {
                return;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            enterDirectory(index);
        } 
    }    
        
    /**
     * Back goes up one level by cutting the shown path at its last '/'. For example, "/a/b/c"
     * becomes "/a/b". At a path with only one '/' or at "/mnt" back is passed on normally.
     * Otherwise back is consumed; other keys are passed on.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TextView fileNameShow = (TextView) findViewById(R.id.tv_mail_ohter_set_file_path);
            // The path is read back from the text view, so the shown path decides where Back goes.
            currentPath = fileNameShow.getText().toString().trim();
            if (currentPath.equals("/mnt".trim())) {
                return super.onKeyDown(keyCode, event);
            }
            String newPath = currentPath;
            int positon = 0;
            ArrayList listPath = new ArrayList();
            for (int j = 0; j < newPath.length(); j++) {
                if (newPath.charAt(j) == '/') {
                    positon++;
                    listPath.add(j);
                }
            }
            if (positon > 1) {
                // Cuts at the last '/', so a trailing slash is dropped too: "/a/b/" becomes
                // "/a/b".
                newPath = newPath.substring(0, (Integer) listPath.get(listPath.size() - 1));
            } else {
                return super.onKeyDown(keyCode, event);
            }
            currentDirFile = new File(newPath);
            listDirectories(currentDirFile);
            fileNameShow.setText(newPath);
            // currentPath is synced to the parent so that a later tap appends to the right folder.
            currentPath = fileNameShow.getText().toString().trim();
            fileAdapter.notifyDataSetChanged();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        PermissionUtils.showBackupDialog(this);
    }
    
    /**
     * Sets the result from the shown path. "backup" gives code 1 with
     * mail_ohter_set_backup_file_path, "face" gives code 2 with mail_ohter_set_face_file_path, and
     * "accessory" gives code 3 with mail_ohter_set_ccessory_file_path. The intent only carries the
     * result data and is not started.
     */
    public void returnSelectedPath() {
        
        TextView fileNameShow = (TextView) findViewById(R.id.tv_mail_ohter_set_file_path);
        Intent retIntent = new Intent(MailOtherSetChooseFileActivity.this, MailOtherSetPreferenceActivity.class);
        if (requestType.equals("backup")) {
            retIntent.putExtra("mail_ohter_set_backup_file_path", fileNameShow.getText());
            MailOtherSetChooseFileActivity.this.setResult(1, retIntent);
        } else if (requestType.equals("face")) {
            retIntent.putExtra("mail_ohter_set_face_file_path", fileNameShow.getText());
            MailOtherSetChooseFileActivity.this.setResult(2, retIntent);
        } else if (requestType.equals("accessory")) {
            retIntent.putExtra("mail_ohter_set_ccessory_file_path", fileNameShow.getText());
            MailOtherSetChooseFileActivity.this.setResult(3, retIntent);
        }      
    }
    
    
    /**
     * Goes into the folder at the given row by appending "/" and its name to currentPath, e.g.
     * "/storage/emulated/0" with row "Music" becomes "/storage/emulated/0/Music", then lists and
     * shows the new folder.
     */
    public void enterDirectory(int index) {
        
        TextView fileNameShow = (TextView) findViewById(R.id.tv_mail_ohter_set_file_path);
        currentPath += "/" + ((File) subDirectories.get(index)).getName().toString().trim();
        currentDirFile = new File(currentPath);
        listDirectories(currentDirFile);
        fileNameShow.setText(currentPath);
        fileAdapter.notifyDataSetChanged();
    }  
}
