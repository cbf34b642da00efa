/*
 * Shows attachments picked on the mail writer screen and lets the user send one back to
 * MailWriterActivity. When the type extra is "ispic", a gallery of preview pictures is built with
 * GalleryImageAdapter, and recycleInvisibleBitmaps frees adapter-cached bitmaps that lie away from
 * the visible range. Any other type shows a single icon chosen from ContactHelper's file type
 * code. The download button puts the type plus either path and position or the attachment id into
 * the result, then finishes. onCreate registers this instance with MailWriterActivity and finish()
 * clears that registration.
 */
package com.belnonex.mobile_phone.nxmail.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.adapter.BitmapGalleryAdapter;
import com.belnonex.mobile_phone.nxmail.adapter.GalleryImageAdapter;
import com.belnonex.mobile_phone.nxmail.contacts.ContactHelper;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.util.permission.PermissionUtils;
import com.belnonex.mobile_phone.nxmail.view.MailWriterOperateFileGallery;

import java.util.ArrayList;
import java.util.Map;

/**
 * メール作成画面から、添付ファイルを操作を行うためのクラスです。
 * 該当クラスではファイルのダウンロード機能、及びイメージのプレビュー機能を実装しています。
 *
 */
public class MailWriterOperateFileActivity extends Activity implements View.OnClickListener {
    /** 戻りボタンのＩＤ値. */
    ImageView backImageView = null;

    /** ダウンロードボタンのＩＤ値. */
    Button    downloadButton = null;

    /**   LinearLayoutのＩＤ値. */
    LinearLayout titleLayout = null;

    /**   LinearLayoutのＩＤ値. */
    LinearLayout bottomLayout = null;

    /**
     * ギャラリーのＩＤ値.
     */
    MailWriterOperateFileGallery gallery = null;

    /**  TextViewのＩＤ値. */
    TextView nameTextView = null;

    /** ギャラリーアダプタ. */
    GalleryImageAdapter pictureAdapter = null;

    /**
     * ファイル種別を格納する
     */
    private String fileType = null;

    /**
     * プレビュー画像を格納する
     */
    String[] previewPictures = null;

    /**
     * 添付ファイルの表示名を格納する
     */
    String[] attachDisplayNames = null;

    /**
     * プレビュー画像の位置を格納する
     */
    ArrayList picturePositions = null;

    /**
     * プレビュー画像のパスを格納する
     */
    String filePath = null;

    /**
     * アタッチファイルのIDを格納する
     */
    private int attachPicId = -1;

    /**
     * 選択中のプレビュー画像のIDを格納する
     */
    private int pictureId = -1;

    /**
     * プレビュー画像のインデックスを格納する
     */
    int currentIndex = 0;

    /**
     * プレビュー画像の位置を格納する
     */
    int picturePosition = -1;

    /**
     * 表示範囲外のビットマップを解放する.
     * @param activity 対象のアクティビティ
     */
    static void recycleInvisibleBitmaps(MailWriterOperateFileActivity activity) {
        // Keeps one item of margin on each side of the visible range. For example, with positions
        // 5 to 7 visible, first is 4 and last is 8.
        int first = activity.gallery.getFirstVisiblePosition() - 1;
        int last = activity.gallery.getLastVisiblePosition() + 1;
        Map cache = activity.pictureAdapter.getCache();
        // Frees indices 0 up to first - 1. In the example that is 0 to 3, so index 4 is kept.
        for (int index = 0; index < first; index++) {
            Bitmap bitmap = (Bitmap) cache.get(index);
            if (bitmap != null) {
                // Each entry is removed from the cache before its bitmap is recycled.
                cache.remove(Integer.valueOf(index));
                bitmap.recycle();
            }
        }
        Map afterCache = activity.pictureAdapter.getCache();
        // last is incremented before use, so checks start at lastVisible + 2 (9 in the example).
        // The loop stops once the index reaches the cache's size as read on that pass.
        while (true) {
            last++;
            if (last >= afterCache.size()) {
                return;
            }
            Bitmap bitmap = (Bitmap) afterCache.get(last);
            if (bitmap != null) {
                afterCache.remove(Integer.valueOf(last));
                bitmap.recycle();
            }
        }
    }

    @Override
    public void finish() {
    	// Runs on every exit, including the early permission exit in onCreate that happens before
    	// registration, so MailWriterActivity keeps no reference after this screen closes.
    	MailWriterActivity.setOperateFileActivity(null);
        super.finish();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick( android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mw_as_back_IV:/* 戻る */
            finish();
            break;
        // The result bundle uses string resources as keys. Picture mode returns the path and
        // position, and any other mode returns the attachment id.
        case R.id.mw_as_download_Btn:/* ダウンロード */
            Intent intent = new Intent(this, MailWriterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(this.getString(R.string.filetype), fileType);
            if ("ispic"
                    .equals(fileType)) {
                bundle.putString(this.getString(R.string.filepath),filePath);
                bundle.putInt(this.getString(R.string.pictureposition), picturePosition);
            } else {
                bundle.putInt(this.getString(R.string.picid), attachPicId);
            }
            intent.putExtras(bundle);
            // setResult comes before finish() so the result is attached when the activity closes.
            setResult(Activity.RESULT_OK, intent);
            finish();
            // Uses the application context because the activity is already finishing.
            MailUtil.showShortToastRes(
                    this.getApplicationContext(), R.string.toast_message);
            break;
        default:
        	break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
  super.onConfigurationChanged(newConfig);
        // The adapter exists only in picture mode, so the null check covers the single-icon mode
        // and the early permission exit.
        if (pictureAdapter != null) {
            pictureAdapter.notifyDataSetChanged();
        }
    }
    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate( android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
            return;
        }
        // Android requires window features to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ビュー生成
        setContentView(R.layout.accessory_surface_mailwriter);

        backImageView = (ImageView) this.findViewById(R.id.mw_as_back_IV);
        downloadButton = (Button) this.findViewById(R.id.mw_as_download_Btn);
        gallery = (MailWriterOperateFileGallery) findViewById(R.id.mw_as_SVG);
        titleLayout = (LinearLayout) this.findViewById(R.id.mw_accessory_surface_title);
        bottomLayout = (LinearLayout) this.findViewById(R.id.mw_accessory_surface_bottom);
        nameTextView = (TextView) this.findViewById(R.id.mw_as_name_TV);

        // リスナー設定
        backImageView.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        gallery.setOnItemClickListener(new FileListItemClickListener(this));

        Bundle bundle = getIntent().getExtras();
        // Registration comes only after the permission check passes; finish() undoes it.
        MailWriterActivity.setOperateFileActivity(this);


        fileType = bundle.getString(this
                .getString(R.string.filetype));
        // Comparing against the literal means a missing type (null) falls into the single-icon
        // branch.
        if ("ispic"
                .equals(fileType)) {
            previewPictures = bundle.getStringArray(this
                    .getString(R.string.previewpicture));

            picturePositions = bundle.getIntegerArrayList(this
                    .getString(R.string.pictureposition));

            attachDisplayNames = bundle.getStringArray(this
                    .getString(R.string.attach_file_dispayname));

            pictureAdapter = new GalleryImageAdapter(
                    this, previewPictures);

            gallery.setAdapter(pictureAdapter);

            // Bundle.getInt returns 0 when the key is missing, so the gallery then starts at the
            // first picture.
            pictureId = bundle.getInt(this.getString(R.string.picid));
            gallery.setSelection(pictureId);
            gallery.setOnItemSelectedListener(new OperateFileSelectionListener(this));
        } else {
            // This branch reads its path and name with literal keys, not string resources.
            String path = bundle.getString("filepath");
            ContactHelper contactHelper = ContactHelper.getInstance(this);
            int filetype = contactHelper.getFileType(path);
            Bitmap resultBitmap = null;
            // 1: メディア, 2: ドキュメント, 3: 連絡先
            if (filetype == 1) {
            	resultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.attached_media);
            } else if (filetype == 2) {
            	resultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.attached_doc);
            } else if (filetype == 3) {
            	resultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.attached_contact);
            }else {
            	resultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.attached_other);
            }
            // The gallery gets a one-element array holding just the chosen icon.
            BitmapGalleryAdapter adapter = new BitmapGalleryAdapter(this,
            		new Bitmap[]{resultBitmap});
            gallery.setAdapter(adapter);
            String attNaem = bundle.getString("name");
            nameTextView.setText(attNaem);

            // This id is what the download button returns in non-picture mode.
            attachPicId = bundle.getInt(this.getString(R.string.picid));
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionUtils.showBackupDialog(this);
        // Permissions are checked again on resume, so the screen closes to the permission screen
        // if they are gone.
        if (!PermissionUtils.hasPermissions(this, PermissionUtils.requiredPermissions)) {
            startActivity(new Intent(getApplicationContext(), PermissionSettingActivity.class));
            finish();
        }
    }
}
