/*
 * Feeds a vertical index strip of buttons, one per entry in the activity's indexGroups, each
 * labelled with its group's separator character. getView reuses rows through a view holder and
 * styles each button by one of three states. A flagged group at scrollPosition gets a square
 * highlighted button. Other flagged groups get a compact dark button. Unflagged groups get the
 * same compact size but dimmed. Margins that face the current entry, and those at the list ends,
 * are set to zero, and each bind attaches a fresh ItemCheckClickListener for its position.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

class FolderEditorContactsAdapter extends BaseAdapter {
    final FolderEditorContactsActivity activity;

    FolderEditorContactsAdapter(FolderEditorContactsActivity activity) {
        this.activity = activity;
    }

    public int getCount() {
        return this.activity.indexGroups.length;
    }

    public Object getItem(int position) {
        return this.activity.indexGroups[position];
    }

    public long getItemId(int id) {
        return id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FolderEditorContactsViewHolder holder;
        // Only a new row is inflated and given a holder; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            convertView = this.activity.inflater.inflate(R.layout.foldereditor_contact_index, null);
            holder = new FolderEditorContactsViewHolder(this.activity);
            holder.button = (Button) convertView.findViewById(R.id.folder_edit_contact_index_tv);
            convertView.setTag(holder);
        } else {
            holder = (FolderEditorContactsViewHolder) convertView.getTag();
        }
        holder.button.setText(String.valueOf(this.activity.indexGroups[position].getSeparator()));
        // Width and height are overwritten below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // All sizes come from dp, so they scale with screen density. Compact buttons are count
        // minus indexMargin high (30 - 6 = 24dp), with indexMargin used as spacing above and
        // below.
        int count = MailUtil.dpToPx(this.activity, 30);
        int current = MailUtil.dpToPx(this.activity, 48);
        int diff = MailUtil.dpToPx(this.activity, 41);
        int topmargin = MailUtil.dpToPx(this.activity, 42);
        int indexMargin = MailUtil.dpToPx(this.activity, 6);
        layoutParams.width = MailUtil.dpToPx(this.activity, 36);
        if (this.activity.indexGroups[position].isFlagged()) {
            if (position == this.activity.scrollPosition) {
                // The current entry becomes a square button, 36dp by 36dp.
                layoutParams.height = layoutParams.width;
                if (position == 0) {
                    layoutParams.topMargin = 0;
                    // At the first entry only the bottom gets spacing: topmargin - diff is 42 -
                    // 41, about 1dp once each value is converted to pixels.
                    layoutParams.bottomMargin = topmargin - diff;
                } else if (position == this.activity.indexGroups.length - 1) {
                    layoutParams.topMargin = topmargin - diff;
                    layoutParams.bottomMargin = 0;
                } else {
                    // Middle entries split current - diff (48 - 41 = 7dp) between top and bottom.
                    // The top uses integer division and the bottom rounds half up, so 7px gives 3
                    // above and 4 below.
                    layoutParams.topMargin = (current - diff) / 2;
                    layoutParams.bottomMargin = (int) (((((float) current) - ((float) diff)) / 2.0f) + 0.5f);
                }
                holder.button.setLayoutParams(layoutParams);
                // Padding is zeroed in every state so the single character fits the fixed small
                // size.
                holder.button.setPadding(0, 0, 0, 0);
                holder.button.setTextColor(this.activity.getResources().getColor(R.color.fujitsu_light));
                holder.button.setBackground(this.activity.getResources().getDrawable(R.drawable.address_book_searchbar));
                holder.button.setAlpha(1.0f);
            } else {
                layoutParams.height = count - indexMargin;
                // Neighbours drop the margin that faces the current entry. The entry just after
                // loses its top margin, and the entry just before, like the last entry, loses its
                // bottom margin.
                if (position == this.activity.scrollPosition + 1) {
                    layoutParams.topMargin = 0;
                } else {
                    layoutParams.topMargin = indexMargin;
                }
                if (position == this.activity.scrollPosition - 1 || position == this.activity.indexGroups.length - 1) {
                    layoutParams.bottomMargin = 0;
                } else {
                    layoutParams.bottomMargin = indexMargin;
                }
                holder.button.setTextColor(this.activity.getResources().getColor(R.color.fujitsu_dark));
                // The background is cleared because a recycled view may still carry the
                // highlighted searchbar background.
                holder.button.setBackground(null);
                holder.button.setLayoutParams(layoutParams);
                holder.button.setPadding(0, 0, 0, 0);
                // Alpha is reset to 1.0 because a recycled view may have been a dimmed 0.4 entry.
                holder.button.setAlpha(1.0f);
            }
        } else {
            // Index entries without contacts are shown dimmed
            layoutParams.height = count - indexMargin;
            if (position == this.activity.scrollPosition + 1) {
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = indexMargin;
            }
            if (position == this.activity.scrollPosition - 1 || position == this.activity.indexGroups.length - 1) {
                layoutParams.bottomMargin = 0;
            } else {
                layoutParams.bottomMargin = indexMargin;
            }
            holder.button.setTextColor(this.activity.getResources().getColor(R.color.fujitsu_mail_list_read_text));
            holder.button.setBackground(null);
            holder.button.setLayoutParams(layoutParams);
            holder.button.setPadding(0, 0, 0, 0);
            holder.button.setAlpha(0.4f);
        }
        // A new listener is attached on every bind, so a recycled button reports its current
        // position, not the one it was created for.
        holder.button.setOnClickListener(new ItemCheckClickListener(this, holder, position));
        return convertView;
    }
}
