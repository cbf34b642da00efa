package com.belnonex.mobile_phone.nxmail.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnonex.mobile_phone.fmail.middle.core.AccountInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FolderInfo;
import com.belnonex.mobile_phone.fmail.middle.core.IconInfo;
import com.belnonex.mobile_phone.fmail.middle.core.MailCoreFacade;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.MailFolderFacade;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.avatar.MailDataManager;
import com.belnonex.mobile_phone.nxmail.model.FolderItem2;
import com.belnonex.mobile_phone.nxmail.j.FolderListPath;
import com.belnonex.mobile_phone.nxmail.j.FolderOpenPath;
import com.belnonex.mobile_phone.nxmail.j.FolderPath;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class FolderGridBaseAdapter extends BaseAdapter {

    protected Context context;                                      // コンテキスト
    protected LayoutInflater inflater;                              // 画面表示構築

    protected List<FolderItem2> items = new ArrayList<FolderItem2>();   // FolderItemをリスト化
    protected Map<Integer, FolderItem2> foldersByKind = new HashMap<Integer, FolderItem2>();    // Kind別Map
    protected Map<Long, FolderItem2> filtersById = new HashMap<Long, FolderItem2>();// ID別Map
    protected FolderPath currentPath = null;                        // カスタムアイコンパス
    protected int displayMode = 4;                                  // 表示モード

    public Map<Integer, Integer> iconMap = new HashMap<Integer, Integer>();                    // 選択未アイコン
    public Map<Integer, Integer> defaultIconMap = new HashMap<Integer, Integer>();                    // 選択中アイコン
    public Map<Integer, Integer> badgeIconMap = new HashMap<Integer, Integer>();                    // 選択未:未読あり
    public Map<Integer, Integer> badgeDefaultIconMap = new HashMap<Integer, Integer>();               // 選択中:未読あり

    public FolderGridBaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        Map<Integer, Integer>[] maps = createIconMaps();             // アイコンリソース保持Map生成
        iconMap = maps[0];
        defaultIconMap = maps[1];
        badgeIconMap = maps[2];
        badgeDefaultIconMap = maps[3];
    }

    /**
     * アイコンリソース保持Map生成
     */
    protected abstract Map<Integer, Integer>[] createIconMaps();
    
    /**
     * カスタムアイコンパス生成
     * @return
     */
    abstract FolderPath createFolderPath();
    
    public abstract int getSpecialCount();
    public abstract void initCount(int type);

    public abstract int getBadgeIconResource(int unreadCount);
    public abstract int getIconResource(int iconIndex, int unreadCount);
    public abstract int getSelectedIconResource(int iconIndex, int unreadCount);

    /**
     * デフォルトフォルダリセット
     */
    private void resetDefaultFolder() {
        SettingsStore.setDefaultFolderId(-1,-1);
        Intent broadcast = new Intent("com.belnonex.mobile_phone.fmail.ACTION_CHANGE_DEFAULT_FOLDER");
        broadcast.setClassName("",
                "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
        context.sendBroadcast(broadcast);
        MailUtil.showShortToastRes(context.getApplicationContext(), R.string.cancel_default_folder_info);
    }
    
    /**
     * MARKアイコン取得
     * @return
     */
    protected int getMarkIconId(int item) {
        switch (item) {
        case 8:
        case 9:
        case 10:
            int number = 0;
            if(item == 8)
                number = (int)SettingsStore.getMark1IconId();
            else if(item == 9)
                number = (int)SettingsStore.getMark2IconId();
            else if(item == 10)
                number = (int)SettingsStore.getMark3IconId();
            return number;
        }
        return -1;
    }

    /**
     * 未読通知設定
     * @param holder
     */
    protected void bindBadge(ItemViewHolder holder) {
        int unreadCount = holder.item.getUnreadCount();
        if(unreadCount > 0) {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.arrowView.setImageResource(getBadgeIconResource(unreadCount));
        }else {
            holder.arrowView.setVisibility(View.GONE);
        }
    }

    /**
     * 選択済フォルダ取得
     *
     * @return 選択済フォルダ
     */
    public FolderItem2 findSelectedItem() {
        for (FolderItem2 item : items) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }

    /**
     * フォルダ並び順保存
     *
     * @param position 位置
     * @param number 並び順
     */
    public void setItemNumber(int position, int number) {
        items.get(position).setIconIndex(number);
        notifyDataSetChanged();
    }

    /**
     * 未読数設定
     *
     * @param position 位置
     * @param count 未読数
     */
    public void setUnreadCount(int position, int count) {
        if (position < items.size()) {
            items.get(position).setUnreadCount(count);
            notifyDataSetChanged();
        }
    }

    /**
     * アイテムリスト数取得
     *
     * @return アイテム数
     */
    public int getListSize() {
        return items.size();
    }

    /**
     * アイテムリスト取得
     *
     * @return アイテムリスト
     */
    public List<FolderItem2> getItems() {
        return items;
    }

    // アイテムリスト数取得
    @Override
    public int getCount() {
        // UIをGrid表示にするためのダミー追加
        return items.size() + 1;
    }

    // アイテムID取得(未使用)
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 位置リセット
     */
    public void resetPositions() {
        int no = 0;
        for (FolderItem2 i : items) {
            i.setNumber(no);
            no++;
        }
    }

    /**
     * フォルダ・フィルタリスト情報保存設定
     *
     */
    public void saveItemNumbers() {

        List<FilterInfo> filters = new ArrayList<FilterInfo>();     // フィルタ情報
        Map<Long, List<FolderInfo>> folders =                       // Folder情報Map
                new HashMap<Long, List<FolderInfo>>();
        ArrayList<Pair<Integer, Integer>> counts =                       // 特殊数
                new ArrayList<Pair<Integer, Integer>>();
        try {
            long accountId;
            // 全フォルダ情報取得
            for (FolderItem2 item : items) {
                accountId = item.getAccountId();
                // フィルタタイプの場合
                if (item.getType() == 1) {
                    FilterInfo fi = new FilterInfo(item.getId(), null,
                            item.getNumber(), null);
                    filters.add(fi);
                    // 通常 or MARKタイプの場合
                } else {
                    // 特殊アイコンの場合
                    if (accountId == -1) {
                        counts.add(new Pair<Integer, Integer>(item.getKind(), item
                                .getNumber()));
                        // 通常フォルダの場合
                    } else {
                        FolderInfo fi = MailFolderFacade.getFolder(context,
                                accountId, item.getId());
                        fi.setNumber(item.getNumber());
                        if (folders.containsKey(accountId)) {
                            folders.get(accountId).add(fi);
                        } else {
                            List<FolderInfo> fs = new ArrayList<FolderInfo>();
                            fs.add(fi);
                            folders.put(accountId, fs);
                        }
                    }
                }
            }
            FilterInfo[] temp = new FilterInfo[filters.size()];
            filters.toArray(temp);
            // フィルタ情報を保存
            MailCoreFacade.saveFilters2(context, temp);
            // 特殊フォルダ情報を保存
            MailFolderFacade.storeFolders(context, counts);
            FolderInfo[] ts = null;
            List<FolderInfo> li = null;
            // 通常フォルダ情報を保存
            for (Long id : folders.keySet()) {
                li = folders.get(id);
                ts = new FolderInfo[li.size()];
                li.toArray(ts);
                MailFolderFacade.updateFolders(context, id, ts);
            }
        } catch (MailException e) {
        }
        notifyDataSetChanged();
    }

    /**
     * アイテムリスト読み込み
     *
     */
    public void loadItems() {
        items.clear();
        List<FolderInfo> folders = MailDataManager.getInstance().
                getFoldersForAccountWithFlag(context, new AccountInfo(), 0, 0, false);
        FolderInfo folder = null;
        FolderItem2 folderItem = null;
        int markSize = SettingsStore.getMarkCount();
        int kind = 0;
        for (Iterator<FolderInfo> i = folders.iterator(); i.hasNext();) {

            folder = i.next();
            folderItem = new FolderItem2(folder);
            kind = folder.getKind();
            foldersByKind.put(kind, folderItem);
            switch (kind) {
            case 5:                         // 非表示フォルダ
            case 16: {
                break;
            }
            case 8: { // マークフォルダ1
                // 表示設定されている && 対象存在
                if (SettingsStore.getMark1FolderDisplay() && markSize > 0) {
                    initCount(kind);
                    items.add(folderItem);
                    notifyDataSetChanged();
                }
                break;
            }
            case 9: { // マークフォルダ2
                // 表示設定されている && 対象存在
                if (SettingsStore.getMark2FolderDisplay() && markSize > 1) {
                    initCount(kind);
                    items.add(folderItem);
                    notifyDataSetChanged();
                }
                break;
            }
            case 10: { // マークフォルダ3
                // 表示設定されている && 対象存在
                if (SettingsStore.getMark3FolderDisplay() && markSize > 2) {
                    initCount(kind);
                    items.add(folderItem);
                    notifyDataSetChanged();
                }
                break;
            }
            case 11:       // 保護
            case 12: {     // 暗号(保護と同様)
                // 保護/暗号フォルダ表示されていない
                if (!SettingsStore.getProtectedFolderDisplay()) {
                    break;
                }
            }
            default: {
                items.add(folderItem);
                notifyDataSetChanged();
            }
            }
        }
        List<FilterInfo> flts = MailDataManager.getInstance().
                getFilterList(context, 1, 0);
        FilterInfo fnfo = null;
        List<FolderItem2> noAssignFilters = new ArrayList<FolderItem2>();
        // フィルタ情報変換
        for (Iterator<FilterInfo> i = flts.iterator(); i.hasNext();) {

            fnfo = i.next();
            folderItem = new FolderItem2(fnfo);
            filtersById.put(folderItem.getId(), folderItem);
            getSpecialCount();
            // 未ログイン && 未ログイン表示設定無効
            if (folderItem.getId() == 1L
                    && !SettingsStore.getUnloginFolderDisplay()) {
                continue;
            }
            // 未割り当ては末尾へ
            if (folderItem.getNumber() == -1) {
                noAssignFilters.add(folderItem);
            } else {
                items.add(folderItem);
                notifyDataSetChanged();
            }
        }
        Collections
                .sort(items, new MessageDateComparator(this));
        resetPositions();
        int size = noAssignFilters.size();
        if (size > 0) {
            // 末尾の位置から採番する(一覧画面のタブ順と同じになる)
            int no = items.size();
            for (FolderItem2 item : noAssignFilters) {
                item.setNumber(no);
                items.add(item);
                notifyDataSetChanged();
                no++;
            }
            saveItemNumbers();
        }
    }

    // アイテム取得
    @Override
    public FolderItem2 getItem(int position) {
        // UIをGrid表示にするためのダミー追加
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * 表示モード設定
     *
     * @param mode　表示モード
     */
    public void setDisplayMode(int mode) {
        // 表示モードを設定
        displayMode = mode;
    }

    /**
     * アイテム移動
     *
     * @param oldPosition 移動元
     * @param newPosition 移動先
     */
    public void moveItem(int oldPosition, int newPosition) {

        FolderItem2 item = items.get(oldPosition);
        if (oldPosition > newPosition) {
            FolderItem2 nextItem = null;
            while (oldPosition > newPosition) {
                nextItem = items.get(oldPosition - 1);
                nextItem.setNumber(oldPosition);
                items.set(oldPosition, nextItem);
                notifyDataSetChanged();
                oldPosition--;
            }
        } else {
            FolderItem2 before = null;
            while (oldPosition < newPosition) {
                before = items.get(oldPosition + 1);
                before.setNumber(oldPosition);
                items.set(oldPosition, before);
                notifyDataSetChanged();
                oldPosition++;
            }
        }
        item.setNumber(newPosition);
        items.set(newPosition, item);
    }

    /**
     * アイテム削除
     *
     * @param target 削除対象
     * @param delete フィルタ情報とカスタムアイコンも削除する場合true
     */
    public void removeItem(FolderItem2 target, boolean delete) {
        if (delete) {
            if (target.getType() == 1) {
                FilterInfo info = null;
                try {
                    info = MailCoreFacade.getFilterInfo(context, target.getId());
                    if (info == null) {
                        return;
                    }
                    MailCoreFacade.deleteFilters(context, new long[] {
                        target.getId() });
                } catch (MailException e) {
                    e.printStackTrace();
                }
                String fileName = target.getIconInfo().getFileName();
                if (!fileName.isEmpty()) {
                    ArrayList<String> paths = new ArrayList<String>();
                    FolderOpenPath openPath = new FolderOpenPath(fileName);
                    FolderListPath listPath = new FolderListPath(fileName);

                    paths.addAll(Arrays.asList(openPath.getBothPaths()));
                    paths.addAll(Arrays.asList(listPath.getBothPaths()));
                    for (String path : paths) {
                        File file = new File(path);
                        if (file.isFile() && file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }
        if (target.isSelected()) {
            // リセット処理
            resetDefaultFolder();
        }
        items.remove(target);
        resetPositions();
        notifyDataSetChanged();
    }

    /**
     * アイテム選択
     *
     * @param newItem　選択アイテム
     * @param bottomBorder 下線
     */
    public void selectItem(FolderItem2 newItem, ImageView bottomBorder) {
        if (newItem == null) {
            return;
        }
        FolderItem2 oldItem = findSelectedItem();
        // 選択済アイテム選択
        if (oldItem == newItem) {
            newItem.setSelected(false);
            resetDefaultFolder();
            notifyDataSetChanged();
            
        } else {
            String _newType = newItem.getType() + ":" + newItem.getKind();
            String _defaultType = SettingsStore.getDefaultFolderId();
            
            // 下書きが既にデフォルトの場合はリセットする
            if(_newType.equals("0:17")) {
                if(_newType.equals(_defaultType)) {
                    resetDefaultFolder();
                    bottomBorder.setVisibility(View.GONE);
                    return;
                }

            }
            int newId = newItem.getType();
            long newKind = 0;
            if (newId == 1) {
                newKind = newItem.getId();
                SettingsStore.setDefaultFolderId(newId, newKind);
            } else if(newId == 0) {
                newKind = newItem.getKind();
            }
            SettingsStore.setDefaultFolderId(newId, newKind);
            if (newId != 0 || newKind != 17L) {
                setDefaultSelection(newId, newKind);
                notifyDataSetChanged();
                bottomBorder.setVisibility(View.GONE);
            } else {
                FolderItem2 _find = findSelectedItem();
                if (_find != null) {
                    _find.setSelected(false);
                    notifyDataSetChanged();
                }
                bottomBorder.setVisibility(View.VISIBLE);
            }
            Intent broadcast = new Intent("com.belnonex.mobile_phone.fmail.ACTION_CHANGE_DEFAULT_FOLDER");
            broadcast.setClassName("",
                    "com.belnonex.mobile_phone.nxmail.widget.FMailWidgetProvider");
            context.sendBroadcast(broadcast);
        }
    }

    /**
     * フォルダ選択本処理
     *
     * @param _default　フォルダ種別
     * @param _kind フォルダKindまたはフィルタID
     */
    public void setDefaultSelection(int _default, long _kind) {
        SettingsStore.setDefaultFolderId(_default,_kind);
        boolean _selected = false;
        for (FolderItem2 item : items) {
            _selected = false;
            // フィルタ選択時
            if (_default == 1) {
                if(_kind==item.getId())
                    _selected = true;
                item.setSelected(_selected);
                // 通常フォルダ選択時
            } else {
                if(_kind==item.getKind())
                    _selected = true;
                item.setSelected(_selected);
            }
        }
    }

    /**
     * アイテムリストクリア
     *
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * 未読バッジ表示
     *
     * @param holder
     * @param unreadCount 未読数
     */
    protected void bindCount(ItemViewHolder holder, int unreadCount) {
        if (unreadCount == 0) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            if(unreadCount>=1000) {
                holder.titleView.setText("999+");
            } else {
                holder.titleView.setText(""
                        + unreadCount);
            }
        }
    }

    /**
     * アイコン表示
     *
     * @param item アイテム
     * @param holder
     */
    protected void bindIcon(ItemViewHolder holder, FolderItem2 item, int iconIndex) {
        IconInfo icon = item.getIconInfo();
        int resId = getIconResource(iconIndex, item.getUnreadCount());
        Bitmap _temp = BitmapFactory.decodeResource(context.getResources(), resId);
        // アイコン情報が無い場合
        if (icon == null) {
            holder.moreView.setImageResource(resId);
        } else {
            String customPath = "";
            String path = icon.getFileName();
            // チェック対応
            int unreadCount = item.getUnreadCount();

            // カスタムアイコン場合
            if (path != null && !path.trim().isEmpty()) {
                currentPath = createFolderPath();
                currentPath.setPath(path);
                if (unreadCount > 0) {
                    customPath = currentPath.getOpenPath();
                } else {
                    customPath = currentPath.getPath();
                }
            }
            File file = new File(customPath);
            // カスタムアイコンが存在する場合
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeStream(
                            context.getContentResolver().openInputStream(uri));
                    if (bitmap == null) {
                        holder.moreView.setImageBitmap(_temp);
                        return;
                    }
                    bitmap = Bitmap.createScaledBitmap(bitmap, _temp.getWidth(),
                            _temp.getHeight(), true);
                    holder.moreView.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    holder.moreView.setImageBitmap(_temp);
                    e.printStackTrace();
                }
            } else {
                holder.moreView.setImageBitmap(_temp);
            }
        }
    }
    
    /**
     * GridViewアイテム表示設定
     *
     * @param holder アイテム保持View
     */
    protected void bindItem(ItemViewHolder holder) {
        FolderItem2 item = null;
        // フィルタの場合
        if(holder.item.getType() != 0){
            item = holder.item;
            int iconIndex = item.getIconIndex();
            // フィルタ種別が未ログインの場合
            if(item.getId() == 1L){
                iconIndex = 0;
            } else if (iconIndex == -1) {
                iconIndex = 1;
            }
            if(item.getId() != 1L){
                int unreadCount = item.getUnreadCount();
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(getSelectedIconResource(iconIndex, unreadCount));
                bindBadge(holder);
            } else {
                holder.iconView.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.GONE);
            }
            bindIcon(holder, item, iconIndex);
            bindCount(holder, item.getUnreadCount());
        } else {
            int unreadCount = holder.item.getUnreadCount();
            int type = holder.item.getKind();
            // 未読メール有り(バッジ付き)時
            Map<Integer, Integer> badgeMap;
            if (unreadCount > 0) {
                badgeMap = badgeIconMap;
            } else {
                badgeMap = defaultIconMap;
            }
            // 選択アイコン表示時(バッジ付き)
            if (badgeMap.containsKey(type)) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(badgeMap.get(type));
                bindBadge(holder);
            } else {
                holder.iconView.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.GONE);
            }
            // 未読有り時
            if (unreadCount > 0) {
                badgeMap = badgeDefaultIconMap;
            } else {
                badgeMap = iconMap;
            }
            // アイコン表示
            if(badgeMap.containsKey(type)) {
                holder.moreView.setImageResource(badgeMap.get(type));
            } else {
                holder.moreView.setImageResource(iconMap.get(type));
            }
            
            bindCount(holder, unreadCount);
        }
        holder.subtitleView.setText(holder.item.getName());
        if(holder.item.isSelected()) {
            holder.markView.setVisibility(View.VISIBLE);
        } else {
            holder.markView.setVisibility(View.INVISIBLE);
        }
        
    }
}
