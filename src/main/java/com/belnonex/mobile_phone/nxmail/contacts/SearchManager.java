/*
 * Holds, as a process-wide singleton, the state that links the search index and the learning
 * callback to the mail list on screen. It builds the helper callbacks that startIndexing passes to
 * SearchIndexManager. SearchResultHandler later writes results into the adapter and list view
 * stored here, and SmartFolderListener stores the smart folder criteria through the setters.
 * setAdapter must be called before results arrive, or they are dropped; without setListView the
 * list is not scrolled.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.mail.filter.LearningCallback;
import com.belnonex.mobile_phone.bigram.IndexBuildScheduler.ProgressListener;
import com.belnonex.mobile_phone.bigram.IndexBuildScheduler.TextRetriever;
import com.belnonex.mobile_phone.nxmail.adapter.MailListAdapter2;
import com.belnonex.mobile_phone.nxmail.search.MessageInfosCallback;
import com.belnonex.mobile_phone.nxmail.search.SearchIndexManager;

public class SearchManager {
    /**
     * The field is static so that SearchTextRetriever can reach it. It is set only in the
     * constructor, which runs once, through getInstance.
     */
    static Context appContext;
    private static SearchManager instance;
    MailListAdapter2 adapter;
    ListView listView;
      /**
       * Field initializers run before the constructor body, so these helpers exist before
       * appContext is assigned. None of their constructors reads it.
       */
      private TextRetriever textRetriever=new SearchTextRetriever(this);
      private ProgressListener progressListener=new IndexProgressLogger(this);
      private MessageInfosCallback resultCallback=new SearchResultHandler(this);
      public LearningCallback smartFolderListener= new SmartFolderListener(this);
      private long smartFolderId;
      private long[] contactIds;
      private long[] contactGroupIds;
      private String from;
      private String subject;

      public String getFrom() {
        return this.from;
      }

      public long getSmartFolderId() {
        return this.smartFolderId;
      }

      public String getSubject() {
        return this.subject;
      }
      public void startIndexing() {
          // resultCallback fills both of the last two slots, so one handler serves both.
          SearchIndexManager.initIndex( appContext,textRetriever, progressListener, resultCallback, resultCallback);
      }

      public long[] getContactIds() {
        return this.contactIds;
      }
      public void setContactIds(long[] contactIdsArg) {
          contactIds=contactIdsArg;
      }
      public void setSubject(String subject) {
        this.subject = subject;
      }
      /**
       * Only the first call's context counts; later calls ignore their argument and return the
       * same instance. The application context is stored rather than the one passed in.
       */
      public static synchronized SearchManager getInstance(Context context) {
        if(instance==null) {
            instance=new SearchManager(context.getApplicationContext());
        }
        return instance;
      }
      public void setAdapter( MailListAdapter2 adapterArg) {
          this.adapter=adapterArg;
      }
      public void setListView(ListView listviewArg) {
          this.listView=listviewArg;
      }
      /**
       * Hides the learning (auto-study) banner shown above the mail list.
       */
      public void hiddenSessionMenu(LinearLayout banner) {
          if (banner != null) {
              // Removing every child view empties the banner; a null banner is ignored.
              banner.removeAllViews();
          }
      }
      public void setSmartFolderId(long smartFolderIdArg){
          this.smartFolderId=smartFolderIdArg;
      }
      private SearchManager(Context appContextArg){
          super();
          appContext=appContextArg;
      }
      public long[] getContactGroupIds() {
        return this.contactGroupIds;
      }
      public void setContactGroupIds(long[] contactGroupIdsArg) {
          contactGroupIds=contactGroupIdsArg;
      }
        public void setFrom(String fromArg) {
        this.from=fromArg;
      }
}
