/*
 * Lists an account's folders of kind 3 or 5, each with a check mark showing its all-messages flag.
 * The constructor loads the account's folders through MailDataManager and keeps the matching ones
 * in folders. It copies each folder's flag into allMessagesFlags at the same index. getView draws
 * each row from both lists. toggleAllMessages flips one entry and writes the new value to the
 * list, to the FolderInfo and to the row's check image.
 */
package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;

import java.util.ArrayList;

public class FolderShowAdapter extends BaseAdapter {
    
    private Context context;
    /**
     * Parallel to folders: index i holds the check state for folders.get(i), so both lists must
     * keep the same size and order.
     */
    public ArrayList allMessagesFlags  = null;
    private ArrayList folders = null;    
    public ArrayList getFolders() {
        return this.folders;
    }
    
    private Long accountId = -1L;
    


    /**
     * folders is filled in the constructor, so it is non-null by the time the list asks for a
     * count.
     */
    public int getCount() {
        return this.folders.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	PictureItemViewHolder holder;
    	
    	// A new row is inflated once and its views are cached in a holder stored as the tag.
    	// Recycled rows take the holder back from the tag instead of looking views up again.
    	if (convertView == null) {
    		holder = new PictureItemViewHolder(this);
		convertView = LayoutInflater.from(context).inflate(R.layout.setting_show_list_item, null);
		holder.folderPic = (ImageView) convertView.findViewById(R.id.foldershow_iv);
		holder.label = (TextView) convertView.findViewById(R.id.foldershow_tv);
		holder.bottomPic = (ImageView) convertView.findViewById(R.id.foldershow_check);
		holder.pictureLayout = (LinearLayout) convertView.findViewById(R.id.list_divider);          
		convertView.setTag(holder);
    	} else {
         	holder = (PictureItemViewHolder) convertView.getTag();
     	  }

     // 区分隔条
     if (position == getCount() -1) {
         // Only the last row hides its divider; with three folders, position 2 hides it. The else
         // branch is needed because a recycled row may arrive with the divider hidden.
         holder.pictureLayout.setVisibility(View.GONE);
     } else {
         holder.pictureLayout.setVisibility(View.VISIBLE);
     }
 
     // Reads the cached flag rather than the FolderInfo; toggleAllMessages keeps the two in step.
     boolean display = (Boolean) allMessagesFlags.get(position);
     
     if (display) {
         holder.bottomPic.setBackgroundResource(R.drawable.btn_check_check_on);
     } else {
         holder.bottomPic.setBackgroundResource(R.drawable.btn_check_check_off);
     }

	     String nameString = ((FolderInfo) folders.get(position)).getName();
	     holder.label.setText(nameString);
	  
         return convertView;
    }

	public FolderShowAdapter(Context context, Long id) {
	    LayoutInflater.from(context);
	    
	    this.context = context;
	    this.accountId = id;
	    // The account is resolved from the stored id before its folders are fetched.
	    AccountInfo accountInfo = MailDataManager.getInstance().getAccountInfoOrTotal(context, this.accountId);
	    	        ArrayList folderlist = MailDataManager.getInstance().getFoldersForAccount(context, accountInfo, 0, 0);

	    	        // 只显示种别为3和5的文件夹
	    	        this.folders = new ArrayList();
	    	        allMessagesFlags = new ArrayList();
	    	        // Both kept kinds are handled the same way, and folders keep the order of
	    	        // folderlist. Each flag is copied as a value, so later changes must update
	    	        // both places.
	    	        for (int i = 0; i < folderlist.size(); i++) {
	    	            if (((FolderInfo) folderlist.get(i)).getKind() == 3) {
	    	                this.folders.add((FolderInfo)folderlist.get(i));
	    	                if (((FolderInfo)folderlist.get(i)).getAllMessagesFlag()) {
	    	                    allMessagesFlags.add(true);
	    	                } else {
	    	                    allMessagesFlags.add(false);
	    	                }


	    	            } else if (((FolderInfo) folderlist.get(i)).getKind() == 5) {
	    	                this.folders.add((FolderInfo)folderlist.get(i));
	    	                if (((FolderInfo)folderlist.get(i)).getAllMessagesFlag()) {
	    	                    allMessagesFlags.add(true);
	    	                } else {
	    	                    allMessagesFlags.add(false);
	    	                }


	    	            }
	    	        }
	    	        
   

    }

    /**
     * Flips the check at position and writes the result to allMessagesFlags, to the FolderInfo and
     * to bottompic. No notifyDataSetChanged is called, so setting the image directly is what makes
     * the change visible.
     */
    public void toggleAllMessages(ImageView bottompic , int position) {
        boolean nowFlag = (Boolean) allMessagesFlags.get(position);
        if (!nowFlag) {
            // 选择该文件夹，将文件夹的allMessagesFlag置为true
            allMessagesFlags.set(position, true);
            ((FolderInfo)folders.get(position)).setAllMessagesFlag(true);
            bottompic.setBackgroundResource(R.drawable.btn_check_check_on);
        } else {
            // 取消选择该文件夹，将文件夹的allMessagesFlag置为false
            allMessagesFlags.set(position, false);
            ((FolderInfo)folders.get(position)).setAllMessagesFlag(false);
            bottompic.setBackgroundResource(R.drawable.btn_check_check_off);
        }
    }
    
}
