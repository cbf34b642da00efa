package com.belnonex.mobile_phone.fmail.middle.core.charset;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.BodyInfo;
import com.belnonex.mobile_phone.fmail.middle.core.CaptureWebView;
import com.belnonex.mobile_phone.fmail.middle.core.MailException;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailBroker;
import com.belnonex.mobile_phone.fmail.middle.core.comm.MailConversion;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.BodyParser;
import com.belnonex.mobile_phone.fmail.middle.core.database.AccountDatabase;
import com.belnonex.mobile_phone.fmail.middle.core.database.MessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.database.PopMessageStore;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Contact;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderSnapshot;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.MailItem;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.SubjectData;
import com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateCallback;
import com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateDatabaseHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class TemplateUtility {

	// テンプレートデータ保存オブジェクトへアクセス用URI.
	static final Uri TEMPLATE_URI = Uri.parse("content://com.belnonex.mobile_phone.fmail.middle.core.util.ex.template.TemplateProvider/template");

	//	テンプレート読み込みコールバック.
	static TemplateCallback callback = null;

	/**
	 * Not written by the methods shown here: importTemplate and saveTemplate each declare a local
	 * bodySize that hides this field.
	 */
	static int bodySize = 0;

	/**
	 * Set by showPreview to the web view it adds to container, replacing the reference to any
	 * earlier one.
	 */
	static CaptureWebView captureWebView = null;
	/**
	 * showPreview stores the template file path here, while the view itself loads only
	 * about:blank.
	 */
	static String  src = null;
	/**
	 * Not read or written by the methods shown here.
	 */
	static ArrayList bArry = new ArrayList();
	/**
	 * Set to true by showPreview just before the blank page load starts.
	 */
	static boolean startFlag = false;
	/**
	 * Set to the files/template/ directory after a successful insert in importTemplate or
	 * saveTemplate.
	 */
	static String templatePath = null;

	/**
	 * Layout the preview is inserted into; importTemplate and saveTemplate assign it right before
	 * calling showPreview, which uses it without a null check.
	 */
	private static LinearLayout container = null;

	/**
	 * The methods are static, but showPreview creates an instance to hand to PageLoadClient, so
	 * the constructor is kept.
	 */
	protected TemplateUtility() {}

	/**
	 * メソッド名  : getTemplate
	 * 引数      : context - コンテキスト
	 *           : id - 取得対象のテンプレートのID
	 * 戻り値     : AttachmentInfo - 取得したテンプレートの情報 テンプレートが登録されていない場合はnullを返す
	 * 処理内容    : 指定したIDのテンプレートの情報を取得する
	 */
    public static AttachmentInfo getTemplate(Context context, long id) {
    	Uri uri = TEMPLATE_URI;
    	String idStr = String.valueOf(id);
    	String[] args = { idStr };

    	// Selects the row whose _id matches, passing the id as a bound selection argument.
    	Cursor c = context.getContentResolver().query(uri, null, "_id=?", args, null);
		if (c != null) {
	    	try {
	    		AttachmentInfo[] mi =  cursorToTemplates(c);
	    		// cursorToTemplates returns null when there are no rows, so an unknown id yields
	    		// null, as does a null cursor.
	    		if (mi != null && mi.length != 0) {
	    			// IDはユニークとなるのでmi[0]を取得する
	    			return mi[0];
	    		} else {
	    			return null;
	    		}
	    	} finally {
			    c.close();
			}
		} else {
			return null;
		}
    }

    /**
     * メソッド名  : exportTemplate
     * 引数      : context - コンテキスト
     *           : id - エクスポート対象のテンプレートのID
     * 戻り値     : なし
     * スロー     : MailException, IOException
     * 処理内容    : 指定したIDのテンプレートをエクスポートする
     */
    public static void exportTemplate(Context context, long id) throws MailException,IOException {
    	String sdcardPath;
    	String fileName;
    	String externalPath;

    	String exportPath;
    	File dir;

    	// These header strings are matched as raw bytes, so they must stay byte-identical with the
    	// ones in importTemplate and saveTemplate.
    	String header = "HTMLMail-Template-Title:";
    	String version = "HTMLMail-Template-Version: 1.0\r\n";

    	// Exported files get a blank line (two CRLFs) after the title; importTemplate requires
    	// that blank line and removes it again.
    	byte[] crlf = "\r\n\r\n".getBytes();
    	byte[] mimeVersion = "MIME-Version".getBytes();
    	byte[] titleHeader = header.getBytes();
    	byte[] versionHeader = version.getBytes();
    	byte[] space = " ".getBytes();

    	byte[] cache;
    	int length;
    	InputStream is;
    	File destFile;
    	FileOutputStream fos;
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	int start;
    	int end;

    	// An unknown id fails with code -5 before any directory is created.
    	AttachmentInfo ti = getTemplate(context, id);

    	if (ti == null) {
    		throw new MailException(-5);
    	}

    	// エクスポート先ディレクトリを取得
    	sdcardPath = SettingsStore.getTemplateStoragePath();

    	// EXPORT対象のファイル名を取得
    	fileName = ti.getName();

    	externalPath = sdcardPath;

    	// ディレクトリのチェックと作成.
    	new File(externalPath).mkdirs();

    	// エクスポート元のテンプレートファイルのパス
    	String orgPath = ti.getMimeType();


    	// AttachmentInfo getters map to columns as in insertTemplate: getName is the original file
    	// name used for the export name, getMimeType is the stored file path read below, and
    	// getPath is the template title.
    	exportPath = null;
    	dir = new File(externalPath, fileName);

    	// ファイル名重複時はファイル名を加工して対応する
    	int suffix = 0;
    	// On a name clash the name is split at its last dot and a five-digit counter is inserted.
    	// With report.hmt taken, report_00000.hmt is tried, then report_00001.hmt, and so on up to
    	// report_99998.hmt; if every candidate exists, an IOException is thrown.
    	if (dir.exists()) {
    		String no = null;
    		String extension = null;

    		int idx = fileName.lastIndexOf(".");
    		if (idx != -1) {
    			no = fileName.substring(0, idx);
    			extension = fileName.substring(idx, fileName.length());
    		}

    		while (suffix < 99999) {
	            StringBuffer path = new StringBuffer(no);
	            path.append("_").append(String.format("%05d", suffix)).append(extension);

	            dir = new File(externalPath, path.toString());

	            if (!dir.exists()) {
	            	// The slash is added here because exportPath is built by plain concatenation.
	            	if (!externalPath.endsWith("/")) {
	            		externalPath = new StringBuffer(externalPath).append("/").toString();
	            	}

	            	exportPath = new StringBuffer(externalPath).append(path.toString()).toString();
	            	break;
	            }

	            suffix++;
    		}

    		if (exportPath == null) {
    			throw new IOException();
    		}
    	} else {
        	if (!externalPath.endsWith("/")) {
        		externalPath = new StringBuffer(externalPath).append("/").toString();
        	}
        	exportPath = new StringBuffer(externalPath).append(fileName).toString();
    	}

		// テンプレートファイルの読み込み
    	is = openTemplateStream(orgPath);

    	length = is.available();


    	// openTemplateStream chooses between a stored file (path starting with '/') and a bundled
    	// asset. The bytes are read into one buffer and the stream is closed before the
    	// destination is opened.
    	cache = new byte[length];

    	is.read(cache);
		is.close();
		is = null;

		// The destination file is created or truncated here; the output is built in baos first and
		// written in one step.
		destFile = new File(exportPath);

		fos = new FileOutputStream(destFile);

    	// start == 0 means the file begins with the version line; a version line found anywhere
    	// else counts as no header, and the file is copied unchanged.
    	start = indexOfBytes(cache, versionHeader);
    	end = indexOfBytes(cache, titleHeader);

    	if (start == 0) {
       		// テンプレートバージョン情報があれば

			if (end > 0) {
				// テンプレートバージョン情報とタイトルがあれば

				// バージョン情報+タイトルをEXPORT先データに上書きする
				// "HTMLMail-Template-Title:"の後にタイトルが続くので、これもセットでセットする
				end += titleHeader.length;
				// Keeps everything through 'HTMLMail-Template-Title:' and then writes the current
				// template_name, in Shift_JIS, followed by a blank line. A rename made with
				// renameTemplate is therefore carried into the export.
				baos.write(cache, 0, end);
				baos.write(space);
				baos.write(ti.getPath().getBytes("Shift_JIS"));
				// Everything between the old title and 'MIME-Version' is dropped, and copying
				// resumes at that header. For a file stored by saveTemplate, this drops only the
				// old title text and its CRLF.
				baos.write(crlf);

				// その後に続くヘッダ情報の行頭を取得
				end = indexOfBytes(cache, mimeVersion);
				// ヘッダ、ボディ、添付ファイルの情報を取得した後の情報をそのままEXPORT先データに上書きする
				baos.write(cache, end, cache.length-end);
			} else {
				// テンプレートバージョン情報のみがある場合はそのまま上書きする
				baos.write(cache, 0, cache.length);
			}
    	} else {
    		// テンプレートバージョン情報が無い場合はそのまま上書きする
    		baos.write(cache, 0, cache.length);
    	}

		// 上書きする
		baos.writeTo(fos);

		if (fos != null) {
			fos.close();
			fos = null;
		}
		if (baos != null) {
			baos.close();
			baos = null;
		}

    	return;
    }

    /**
     * メソッド名     : resetDatabase
     * 引数          : context
     * 戻り値         : なし
     * 処理内容       : テンプレートデータベースサポートオブジェクトを再生成します。
     */
	public static void resetDatabase(Context context, int version, String path) {
		// Closes the helper currently held in AppContext.encoder before replacing it, so only one
		// helper stays open.
		if( AppContext.encoder != null ) {
			AppContext.encoder.close();
		}
		// Built on the application context so the helper does not keep a reference to an activity.
		TemplateDatabaseHelper dbhelper = new TemplateDatabaseHelper(
			context.getApplicationContext(), version, path);
		AppContext.encoder = dbhelper;
		SettingsStore.setTemplateVersion(version);

		// Opens the database through the new helper at once, instead of waiting for the first
		// query.
		dbhelper.getReadableDatabase();
	}

	/**
	 * ディレクトリのパスの末尾が'/'で終端しているか調査する。
	 * 終端していない場合のみ'/'を付加する。
	 * @param path チェック対象のパス
	 * @return '/'で終端したパス
	 */
	private static String withTrailingSlash(final String path) {
		String str = path;
		// Null or empty input yields an empty string, not '/'; 'a/b' becomes 'a/b/', and 'a/b/' is
		// returned unchanged.
		if (!TextUtils.isEmpty(str)) {
			if (str.charAt(str.length()-1) != '/') {
				str += "/";
			}
		} else {
			str = "";
		}

		return str;
	}

	/**
     * メソッド名 : importTemplate
     * 引数      : context - コンテキスト
     * 		   : layout - プレビューを読み込むためのレイアウト
     * 		   : filePath - 読み込むテンプレートファイルのパス
     * 		   : callback - 読み込み終了後呼び出すコールバック
     * 戻り値     : 登録したテンプレートのID
     * スロー     : MailException, IOException
     * 処理内容   : 指定したテンプレートファイルをインポートする
     */
    public static int  importTemplate(Context context, LinearLayout layout, String filePath, TemplateCallback Callback)
    			throws MailException,IOException {

    	byte[] cache;
    	int length;
    	InputStream is = null;
    	File srcFile;

    	String externalPath = "";

    	String  fileName = null;
		Uri     uri = null;

    	File destFile;
    	FileOutputStream fos;
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	int start;
    	int end;
    	String subject = null;

    	String ext = null;

    	// A single CRLF ends the title line; CRLFCRLF marks the blank line that ends the template
    	// header block.
    	String crlfCode = "\r\n";
    	String header = "HTMLMail-Template-Title:";
    	String version = "HTMLMail-Template-Version: 1.0\r\n";

    	byte[] crlf = crlfCode.getBytes();
    	byte[] crlf2 = "\r\n\r\n".getBytes();
    	byte[] mimeVersion = "MIME-Version".getBytes();
    	byte[] titleHeader = header.getBytes();
    	byte[] versionHeader = version.getBytes();
    	byte[] space = " ".getBytes();
    	int templateCnt = 0;

    	FolderState bs;

    	MailItem md;
    	boolean isTemplateInfo;

    	// Stored in the static field for later use; this method does not call it.
    	TemplateUtility.callback = Callback;

    	// 拡張子の取得.
    	int idx = filePath.lastIndexOf(".");
		// ext keeps the dot, for example '.hmt' from 'a/b.hmt', and becomes the extension of the
		// stored copy. The search runs over the whole path, so a dot in a directory name also
		// counts.
		if (idx != -1) {
			ext = filePath.substring(idx);
		}
    	if (!filePath.contains("content://")){
    		srcFile = new File(filePath);

    		// fileName keeps the source's own name; it is stored as original_file_name and later
    		// reused by exportTemplate as the export name.
    		fileName = srcFile.getName();

    		if (!srcFile.exists()) {
    			throw new FileNotFoundException();
    		}

    		// テンプレートファイルの読み込み
    		length = (int) srcFile.length();
    		cache = new byte[length];
        	FileInputStream fis = new FileInputStream(srcFile);
        	fis.read(cache);
        	fis.close();
        	fis = null;
    	} else {
    		uri = Uri.parse(filePath);
    		Cursor cursor = null;
    		try{
	    		cursor   = context.getContentResolver().query(uri,null,null, null, null);
		    	if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
		    		int nameIndex  = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
		    		fileName    = cursor.getString(nameIndex);
		    	}
    		} catch (Exception e) {
    			e.printStackTrace();
    			fileName = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
    		}

    		try {
    			is = context.getContentResolver().openInputStream(Uri.parse(filePath));
    		} catch(FileNotFoundException e) {
    			e.printStackTrace();
                is = null;
    		}

    		if( fileName == null || is == null ) {
    			throw new FileNotFoundException();
    		}

    		length = is.available();
    		cache = new byte[length];

    		is.read(cache);
    		is.close();
    		is = null;
    	}

    	// 取り込み先パスの取得、設定.
    	externalPath = withTrailingSlash(context.getFilesDir().getPath())
    	+ "template/";
    	// Stored copies always go under files/template/ in the app's files directory, named by
    	// buildTemplateFileName from the current time to the millisecond plus ext.
    	new File(externalPath).mkdirs();

    	String filFilePath = buildTemplateFileName(withTrailingSlash(externalPath), ext);

    	destFile = new File(filFilePath);

		fos = new FileOutputStream(destFile);

    	// バージョン情報とタイトルのあるヘッダを読み飛ばす
    	start = indexOfBytes(cache, versionHeader);
    	end = indexOfBytes(cache, titleHeader);

    	// A file that begins with the version line must also have a title and a blank line before
    	// MIME-Version; otherwise it is rejected with code -14 and the opened destination is
    	// deleted. A file without the version line at offset 0 is copied as it is.
    	if (start == 0) {
    		if (end > 0){
    			// バージョン情報とタイトルがあれば

    			// タイトル情報のセット
    			baos.write(cache, 0, end + titleHeader.length);

    			// 半角スペースを設置する.
    			baos.write(space);

    			// タイトル以降のデータを取得する.
    			int titleStart = end + titleHeader.length + space.length;
    			// titleStart assumes exactly one character after 'HTMLMail-Template-Title:', so
    			// srcToByte starts at the title text.
    			byte[] srcToByte = Arrays.copyOfRange(cache, titleStart, cache.length);

    			// タイトル情報の取得してセットする.
    			int endMailInfo = indexOfBytes(srcToByte, crlf);
    			// These positions are relative to srcToByte. For example, with
    			// 'Foo\r\n\r\nMIME-Version...', endMailInfo is 3, endHeader is 3 and end is 7.
    			int endHeader = indexOfBytes(srcToByte, crlf2);
    			end = indexOfBytes(srcToByte, mimeVersion);

				// テンプレートタイトルの作成と保存
    			byte[] titleToByte = Arrays.copyOfRange(srcToByte, 0, endMailInfo);
    			// The title is decoded as Shift_JIS, trimmed, and cut to at most 40 Shift_JIS
    			// bytes by truncateSubject, which can itself throw code -14.
    			String endTitle = new String(titleToByte, "Shift_JIS").trim();
    			subject = truncateSubject(endTitle);
    			baos.write(subject.getBytes("Shift_JIS"));
    			baos.write(crlf);

    			// MIME-Version must come after the first blank line. With no blank line, or with
    			// MIME-Version inside the header block, the import fails.
    			if (endHeader < 0 || (end <= endHeader)) {
    				if (baos != null) {
    					baos.close();
    					baos = null;
    				}

    				if (fos != null) {
    					fos.close();
    					fos = null;
    				}

    				if (destFile.exists()) {
    					destFile.delete();
    				}
    				throw new MailException(-14);
    			}

    			// ヘッダ終端以降のデータをそのままコピーする
    			baos.write(srcToByte, endHeader + crlf2.length, srcToByte.length - (endHeader + crlf2.length));
    			// Copying resumes just after the blank line, so the stored file has the title line
    			// followed directly by MIME-Version, the same layout saveTemplate writes. In the
    			// example above, copying starts at offset 7.
    			isTemplateInfo = true;
    		} else {
    			// テンプレートバージョン認識のファイルであるものの
    			// テンプレートファイルとしての情報に欠損があるため、エラーを返す
    			if (baos != null) {
					baos.close();
					baos = null;
				}

				if (fos != null) {
					fos.close();
					fos = null;
				}

    			if (destFile.exists()) {
					destFile.delete();
				}
        		throw new MailException(-14);
    		}
    	} else {
    		// テンプレート情報が無い場合はそのままコピーする
    		baos.write(cache, 0, cache.length);
    		isTemplateInfo = false;
    	}

		// 書き込み.
		baos.writeTo(fos);

		// クローズ.
		if (fos != null) {
			fos.close();
			fos = null;
		}

		if (baos != null) {
			baos.close();
			baos = null;
		}

		// テンプレート情報が無い場合はファイル名をタイトルとする
        if (!isTemplateInfo) {
        	// destFile has the generated time-stamp name, so a file without a template header gets
        	// that stamp (minus its extension) as its title, not the source file's name.
        	String name = destFile.getName();
        	idx = name.lastIndexOf(".");
    		if (idx != -1) {
    			subject = name.substring(0, idx);
    		}
        }

		//パース処理.
		String str = destFile.getPath();

		BufferedInputStream bis = null;
		try {
			// The stored copy, not the source, is parsed, so the checks below see exactly what was
			// saved.
			FileInputStream fis = new FileInputStream(str);
			bis = new BufferedInputStream(fis);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (bis != null) {
			// 本体
			try{
				// BodyParserを取得する.
				BodyParser body = new BodyParser(bis);
				// toDatabaseMail needs an account, so a throwaway one with a placeholder address
				// is passed. In this method, only the result's attachments and body are used, for
				// the limits below.
				Account accountInfo = new Account();
				// アカウント情報を生成して、ダミーデータをセットする
				accountInfo.address = "dummy@dummy";
				// 添付ファイル
				ArrayList acceptFileList = new ArrayList();

				bs =  MailConversion.toDatabaseMail(context,
						accountInfo,
						null,
						null,
						body,
						null,
						acceptFileList);

			} catch(Exception e) {
				// A parse failure is logged and leaves bs null.
				Log.e("AppLog"
						, new StringBuilder("TemplateUtility.importEmlData() ").append(e.toString()).toString());
	            bs = null;
			}

			try {
				bis.close();
				bis = null;
			} catch (IOException e) {
				Log.e("AppLog", new StringBuilder("MessagegingController.importDecomeTemplateData() ").append(e.toString()).toString());
	            bs = null;
			}
		} else {
			bs = null;
		}

		// テンプレート上限数チェック.
		templateCnt = TemplateUtility.getTemplateCount(context);

		// テンプレートは100件まで登録可能とする
		if (100 <= templateCnt) {
        	// The count limit is checked only after the copy is written, so each rejection from
        	// here on deletes destFile before throwing.
        	if (destFile.exists()) {
   				destFile.delete();
   			}
    		throw new MailException(-3);
        }

		int fileSize = 0;
    	// Attachment sizes are summed from the parsed children; more than 40 children fails with
    	// code -13.
    	if (bs.attachedFile) {
	    	MailItem[] mdList = bs.children;

	    	int fileCnt = mdList.length;
	    	fileSize = 0;

	    	// 添付ファイル上限数は40件まで登録可能とする
	    	if (40 < fileCnt) {
	    		if (destFile.exists()) {
	   				destFile.delete();
	   			}
	    		throw new MailException(-13);
	    	}
	    	for (int i = 0; i < fileCnt; i++) {
	    		md = mdList[i];
	    		fileSize += md.size;
	    	}
    	}

    	// 本文上限サイズは30KB
    	int bodySize = bs.detail.address.getBytes("Shift_JIS").length;
    	// The body size is the Shift_JIS byte length of detail.address; the limit 30720 is 30 ×
    	// 1024.
    	if (30720 < bodySize) {
    		if (destFile.exists()) {
   				destFile.delete();
   			}
        	throw new MailException(-13);
    	}
    	// 添付ファイルのサイズと合わせて最大300KBまで登録可能とする
    	fileSize += bodySize;
    	// The total includes the body. A 10,000-byte body plus 298,000 bytes of attachments gives
    	// 308,000, which is over 307,200 (300 × 1024), so the import fails with -13 and the copy
    	// is deleted.
    	if (307200 < fileSize) {
    		if (destFile.exists()) {
   				destFile.delete();
   			}
        	throw new MailException(-13);
        }

    	Date date = new Date();
    	// Arguments follow the order insertTemplate reads: id placeholder 0, title, original file
    	// name, stored path, empty thumbnail path, date, not preinstalled, total size.
    	AttachmentInfo attachInfo = new AttachmentInfo(0, subject, fileName, filFilePath, "", date, false, fileSize);

    	long id = insertTemplate(context, attachInfo);

    	// Only a positive id starts the preview; otherwise the stored copy is removed, and the id
    	// is still returned.
    	if (0 < id) {
    		templatePath = externalPath;
    		container = layout;
    		showPreview(context, filFilePath, id);
    	} else {
    		if (destFile.exists()) {
    			destFile.delete();
    		}
    	}

    	return (int) id;
    }

    /**
     * メソッド名  : getTemplateCount
     * 引数      : context - コンテキスト
     * 戻り値     : 登録されているテンプレートの件数
     * 処理内容    : 登録されているテンプレートの数をカウントして返す
     */
    public static int  getTemplateCount(Context context) {

    	int templateCnt = 0;
    	// count(_id) gives one row with one column. A null or empty cursor leaves the count at 0,
    	// which the 100-template checks treat as room.
    	String[] projection = { "count(_id)" };

    	ContentResolver cr = context.getContentResolver();
    	Cursor c = cr.query(TEMPLATE_URI, projection, null, null, null);
		if (c != null) {
	    	try {
	    		if (c.moveToFirst()) {
	    			if (c.getCount() != 0) {
	    				templateCnt = c.getInt(0);
	    			}
	    		}
	    	} finally {
			    c.close();
			}
		}
		return templateCnt;
    }

    /**
     * メソッド名  : openTemplateStream
     * 引数      : filePath - 読み込むファイルのパス
     * 戻り値     : 読み込み対象ファイルの入力ストリーム 開けない場合はnull
     * 処理内容    : '/'始まりのパスはファイル、それ以外はアセットとして開く
     */
    static public InputStream openTemplateStream(String filePath) {

    	InputStream is = null;
    	FileInputStream fis = null;
    	AssetManager am = null;
    	Context context = null;

    	// Only a path beginning with the separator is read from the file system; a relative path
    	// is opened from the app's assets through AppContext.context.
    	if (filePath.charAt(0) == File.separatorChar) {
    		// "/"始まりの場合は外部ストレージとしてパスを認識する
    		File f = new File(filePath);

    		// A directory yields null, and a failed open is printed and also yields null, so
    		// callers receive null rather than an exception.
    		if(f.isDirectory()) {
    			return null;
    		}
			try {
				fis = new FileInputStream(f);
				is = fis;
			} catch (Exception e) {
				e.printStackTrace();
			}
    	} else {
    		// それ以外の場合は内部アセットとしてパスを認識する
			context = AppContext.context;
			am = context.getAssets();
			try {
				is = am.open(filePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}

        return is;
    }

    /**
     * メソッド名  : showPreview
     * 引数      : context - コンテキスト
     * 		   : path - 読み込むテンプレートファイルのパス
     * 		   : id - テンプレートのID
     * 戻り値     : なし
     * 処理内容   : テンプレートのプレビュー画面を表示する
     */
    static void showPreview(Context context, String path, long id) {
    	WebSettings ws = null;
    	LinearLayout.LayoutParams lp = null;

		// The preview is square, sized to the shorter screen side; on a 720 × 1280 display it is
		// 720 × 720.
		Display d = ((WindowManager)(context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay();
    	int width = d.getWidth();
    	int height = d.getHeight();
		if (width < height) {
			lp = new LinearLayout.LayoutParams(width, width);
		} else {
			lp = new LinearLayout.LayoutParams(height, height);
		}

		captureWebView = new CaptureWebView(context);
    	// Index 0 puts the new view first in container, which must already be set by the caller.
    	container.addView(captureWebView, 0, lp);

    	// PageLoadClient receives a fresh TemplateUtility instance, the context and the new row
    	// id.
    	PageLoadClient callback = new PageLoadClient(new TemplateUtility(), context, id);
        captureWebView.setWebViewClient(callback);

    	captureWebView.setVisibility(View.VISIBLE);
    	ws = captureWebView.getSettings();
    	// JavaScript stays off while file access is on, since the template lives in a local file.
    	ws.setJavaScriptEnabled(false);
    	ws.setAllowFileAccess(true);

    	startFlag = true;

    	// The template path is only stored in src here; the view loads about:blank.
    	src = path;

    	// プレビュー用にブランクページを読み込む
        captureWebView.loadUrl("about:blank");
    }

    /**
     * メソッド名  : createTemplate
     * 引数      : context - コンテキスト
     * 引数      : layout - プレビューを読み込むためのレイアウト
     * 引数      : accountId - アカウントID
     * 引数      : name - テンプレート名
     * 引数      : infos - テンプレートに含める添付ファイル情報
     * 引数      : size - テンプレートのサイズ
     * 引数      : bodys - テンプレートに含めるBody情報
     * 戻り値     : テンプレートのID 登録失敗時は0以下が返される
     * スロー     : MailException,IOException
     * 処理内容    : テンプレートを作成し、データベースに登録する
     */
    public static int  createTemplate(Context context, LinearLayout layout, long accountId, String name, AttachedFileInfo[] infos, int size, BodyInfo bodys)
    		throws MailException, IOException {

    	// Builds an in-memory message for saveTemplate to export: already read and opened, with an
    	// empty subject, dated now.
    	FolderSnapshot bs = new FolderSnapshot();
    	bs.date = new Date();
    	bs.readState = true;
    	bs.openState = true;
    	bs.subject = new SubjectData();
    	bs.subject.text = "";

    	if (infos == null || infos.length <= 0) {
    		// 添付ファイルなし.
    		bs.attachedFile = false;
    		bs.selected = false;
    	} else {
    		// 添付ファイルあり
    		int max = infos.length;
    		bs.attachedFile = true;
    		bs.selected = true;
    		// This array is always replaced below, either by the filtered list or by null.
    		bs.children = new MailItem[max];
    		AttachedFileInfo info = null;

    		MailItem md;
    		ArrayList<Object> partsList = new ArrayList<Object>();
    		for (int i = 0; i < max; i++) {
    			info = infos[i];
    			md = new MailItem();
    			if (info != null) {
    				// 添付ファイル（メディア、アプリケーション）
    				md.filePath = info.getFilePath();
    				md.size = info.getFileSize();
    				md.contentId = info.getContentId();
    				md.printName = info.getDisplayName();
    				md.fileName = info.getFileName();
    				md.getState = 1;
    				md.messageType = 2;
    				// Only entries with a non-empty content ID are kept; null entries and
    				// attachments without a content ID are dropped. If none remain, the message is
    				// marked as having no attachments.
    				if (md.contentId != null && !"".equals(md.contentId)) {
    					partsList.add(md);
    				}

    			}
    		}

    		if (partsList.size() != 0) {
    			MailItem[] mds = new MailItem[partsList.size()];
    			partsList.toArray(mds);
    			bs.children = mds;
    		} else {
    			bs.attachedFile = false;
    			bs.selected = false;
    			bs.children = null;
    		}
    	}

		bs.detail = new Contact();
		bs.detail.extra = "";

		// 本文をセットする.
		if (bodys != null) {
			// The body text goes into both name and address; saveTemplate measures the 30 KB body
			// limit on address.
			bs.detail.name = bodys.getBody();
			bs.detail.address = bodys.getBody();
			bs.detail.kind = bodys.getBodySize();
			// size is stored only when bodys is given.
			bs.size = size;
		}

    	return saveTemplate(context, layout, accountId, name, bs);
    }

    /**
     * メソッド名  : renameTemplate
     * 引数      : context - コンテキスト
     * 		   : id - 変更対象のテンプレートID
     * 		   : name - 変更後のテンプレート名
     * 戻り値     : 更新に成功した場合true
     * 処理内容   : テンプレート名を再度設定する
     */
    public static boolean renameTemplate(Context context, long id, String name) {
    	ContentValues values = new ContentValues();
        values.put("template_name", name);

        // マッチング条件
    	String whereClause = "_id=?";

    	// WHEREの引数
    	String[] whereArgs = { String.valueOf(id) };

        ContentResolver cr = context.getContentResolver();
        // Only the template_name column changes; the stored file's own title line is not
        // rewritten, but exportTemplate writes the new name into exported copies.
        int rows = cr.update(TEMPLATE_URI, values, whereClause, whereArgs);

        return rows < 0 ? false : true;
    }

    /**
     * メソッド名  : deleteTemplate
     * 引数      : context - コンテキスト
     *           : id - 削除対象のテンプレートID
     * 戻り値     : 削除に成功した場合true
     * 処理内容    : 指定したIDのテンプレートをデータベースから削除する
     */
    public static boolean deleteTemplate(Context context, long id) {
    	AttachmentInfo  ti = getTemplate(context, id);
    	String path;

    	if (ti != null) {
    		// Preinstalled templates keep their files. For others, the stored file (getMimeType)
    		// and the thumbnail (getUrl) are deleted when their paths are non-empty; the delete
    		// results are ignored.
    		if (!ti.isFlagged()) {
    			// プリインストールテンプレート以外なら
    			// 実際に端末に保存されているテンプレートを削除する
    			path = ti.getMimeType();
    			if (!TextUtils.isEmpty(path)) {
    				new File(path).delete();
    			}

    			// プレビュー画像の削除
    			path = ti.getUrl();
    			if (!TextUtils.isEmpty(path)) {
    				new File(path).delete();
    			}
    		}
    	} else {
    		// An unknown id returns false without touching the database.
    		return false;
    	}

    	// テンプレートDBからテンプレートを削除する
		// マッチング条件
    	String whereClause = "_id=?";

    	// WHEREの引数
    	String[] whereArgs = { String.valueOf(id) };

        ContentResolver cr = context.getContentResolver();
        int rows = cr.delete(TEMPLATE_URI, whereClause, whereArgs);

        return rows < 0 ? false : true;
    }

    /**
     * メソッド名  : listTemplates
     * 引数      : context - コンテキスト
     * 戻り値     : テンプレート情報の配列
     * 処理内容    : テンプレート情報のリストを返す
     */
    public static AttachmentInfo[] listTemplates(Context context) {
    	Uri uri = TEMPLATE_URI;

    	Cursor c = context.getContentResolver().query(uri, null, null, null, null);
		if (c != null) {
	    	try {
	    		// Returns null, not an empty array, when there are no rows.
	    		return cursorToTemplates(c);
	    	} finally {
			    c.close();
			}
		} else {
			return null;
		}
    }

    /**
     * メソッド名  : insertTemplate
     * 引数      : context - コンテキスト
     * 		   : ti - テンプレート情報
     * 戻り値     : 追加したテンプレートのID
     * 処理内容   : 指定されたテンプレートをデータベースへ追加する
     */
    private static long insertTemplate(Context context, AttachmentInfo ti) {
        ContentValues values = new ContentValues();
        // Column mapping used throughout the file: getPath is the title, getName the original file
        // name, getMimeType the stored file path, getUrl the thumbnail path, and isFlagged the
        // preinstall flag.
        values.put("template_name", ti.getPath());
        values.put("original_file_name", ti.getName());
        values.put("file_path", ti.getMimeType());
        values.put("thumbnail_path", ti.getUrl());
        values.put("datetime", ti.getDate().getTime());
        values.put("preinstall", ti.isFlagged());
        values.put("size", ti.getSize());

        Uri uri = context.getContentResolver().insert(TEMPLATE_URI, values);
        // The new id is read from the returned URI's path with its leading '/' removed, so a path
        // of '/12' yields 12. This works only when the provider returns a URI whose whole path is
        // '/<id>'.
        return Long.parseLong(uri.getPath().substring(1));
    }

    /**
     * メソッド名  : buildTemplateFileName
     * 引数      : externalPath - 保存先ディレクトリのパス
     * 		   : ext - 拡張子
     * 戻り値     : 現在日時をファイル名としたパス
     * 処理内容   : 保存先のファイルパスを生成する
     */
    private static String buildTemplateFileName(String externalPath, String ext) {

        Date date = new Date(System.currentTimeMillis());
        // yyyyMMddHHmmssS gives the time down to milliseconds, so two calls in the same
        // millisecond with the same ext produce the same path. saveTemplate calls it with '.hmt'
        // and '.eml', so those two names never clash.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssS");

        StringBuffer filePath = new StringBuffer(externalPath);
        filePath.append(format.format(date).toString());
        // ext is appended as given, including its dot.
        filePath.append(ext);

        return filePath.toString();
    }

    /**
     * メソッド名  : truncateSubject
     * 引数      : originalStr - 加工する文字列.
     * 戻り値     : String - 加工後の文字列.
     * 処理内容   : 文字列サイズの加工.
     */
    private static String truncateSubject(String originalStr) throws MailException {
        final int MAX_SZ = 40;

        String filterStr = originalStr;
        int endSize = 0;
        int cutSize = 0;
        int removeSize = 0;

        try {
          // Length is measured in SJIS, Java's alias for Shift_JIS, the encoding the title is
          // later written in.
          endSize = originalStr.getBytes("SJIS").length;
        } catch (Exception e) {
          // 解析に耐えない不正なデータを送りつけられ、バイト数を求めようとすると
          // 例外が発生する場合がある.
          throw new MailException(-14);
        }
        //サイズを超えていたら加工.
        if (endSize - MAX_SZ > 0) {
          // Each round removes ceil(excess / 2) characters, since a character may take two bytes,
          // and then checks again. Example: 45 ASCII characters are 5 bytes over, so 3 are cut to
          // reach 42, then 1 to reach 41, then 1 to reach 40. Thirty two-byte characters (60
          // bytes) lose 10 characters in one round and reach 40.
          cutSize = (endSize - MAX_SZ) / 2;
          removeSize = ((endSize - MAX_SZ) % 2) + cutSize;
          filterStr = originalStr.substring(0, originalStr.length() - removeSize);
          filterStr = truncateSubject(filterStr);
        }

        return filterStr;
      }

	/**
	 * メールをEMLファイルに書き出し、テンプレート形式に変換して登録する
	 */
	private static int saveTemplate(
			Context context, LinearLayout layout, long accountId,
		String name, FolderState bs) throws MailException, IOException {
		MailBroker broker;
		String strExternalPath;
		String strTemplatePath;
		String strEmlPath;
		File fileEml;
		String strFilePath = null;
		File fileTml;
		OutputStream fos = null;
		boolean success = true;
		// 書き込み中に例外が発生したか
		boolean failed = false;
		int templateCnt;
		int fileCnt;
		int fileSize;
		MailItem md;
		MailItem[] mdList;
		String eml = ".eml";
		InputStream fis = null;
		int length;
		byte[] cache;
		byte[] crlf = "\r\n".getBytes();
		byte[] mimeVersion = "MIME-Version: 1.0".getBytes();
		byte[] titleHeader = "HTMLMail-Template-Title:".getBytes();
		String version = "HTMLMail-Template-Version: 1.0\r\n";
		byte[] versionHeader = version.getBytes();
		byte[] space = " ".getBytes();
		byte[] xMailer = "X-Mailer".getBytes();

		// The temporary EML and the final .hmt both go in files/template/ with time-stamp names;
		// strExternalPath already ends in '/'.
		strExternalPath = withTrailingSlash(context.getFilesDir().getPath())
				+ "template/";
		new File(strExternalPath).mkdirs();
		strTemplatePath = buildTemplateFileName(withTrailingSlash(strExternalPath), ".hmt");
		broker = MailBroker.getInstance(context);
		strEmlPath = buildTemplateFileName(strExternalPath, eml);
		if (strEmlPath != null) {
			fileTml = new File(strEmlPath);
			fos = null;
			success = true;
			try {
				fos = new FileOutputStream(fileTml);
				// MailBroker writes bs as an EML message for accountId. Any exception marks the
				// attempt failed, and the partial file is deleted.
				broker.exportFolder(fos, bs, accountId,
						false);
			} catch (Exception e) {
				failed = true;
			} finally {
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						Log.e("AppLog", " IOException : " + e.toString());
						success = false;
					}
				}
				// A failure to flush or close also deletes the file.
				if (failed || !success) {
					if (fileTml.exists()) {
						fileTml.delete();
					}
				}
			}
			if (!failed) {
				strFilePath = strEmlPath;
			}
		}

		// テンプレートを作成できた場合のみテンプレートDBに登録する
		if (strFilePath == null) {
			// Code -5 signals that no EML could be written.
			throw new MailException(-5);
		}

		fileEml = new File(strFilePath);

		// テンプレートは100件まで登録可能とする
		templateCnt = TemplateUtility.getTemplateCount(context);
		// Same limits as importTemplate, checked on bs itself: 100 templates, 40 attachments,
		// 30720 body bytes and 307200 bytes in total. Each rejection deletes the EML first.
		if (100 <= templateCnt) {
        	if (fileEml.exists()) {
				fileEml.delete();
			}
    		throw new MailException(-3);
        }
		fileSize = 0;
		if (bs.attachedFile) {
	    	mdList = bs.children;

	    	fileCnt = mdList.length;

	    	// 添付ファイル上限数は40件まで登録可能とする
	    	if (40 < fileCnt) {
	    		if (fileEml.exists()) {
					fileEml.delete();
				}
	    		throw new MailException(-13);
	    	}

	    	for (int i = 0; i < fileCnt; i++) {
	    		md = mdList[i];
	    		fileSize += md.size;
	    	}
		}

		// 本文上限サイズは30KB
		int bodySize = bs.detail.address.getBytes("Shift_JIS").length;
		if (30720 < bodySize) {
			if (fileEml.exists()) {
				fileEml.delete();
			}
        	throw new MailException(-13);
		}
		// 添付ファイルのサイズと合わせて最大300KBまで登録可能とする
		fileSize += bodySize;
		if (307200 < fileSize) {
			if (fileEml.exists()) {
				fileEml.delete();
			}
        	throw new MailException(-13);
        }

		// テンプレートとして読込
		length = (int) fileEml.length();
		// The EML is read whole into cache and then deleted, so only the .hmt remains.
		cache = new byte[length];
		fis = new FileInputStream(strFilePath);
		fis.read(cache);
		fis.close();
		fis = null;

		if (fileEml.exists()) {
			fileEml.delete();
		}

		File file = new File(strTemplatePath);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileOutputStream fos2 = new FileOutputStream(strTemplatePath);

		// Header layout of a stored template: the version line, then 'HTMLMail-Template-Title: '
		// with the title cut to 40 Shift_JIS bytes, CRLF, then 'MIME-Version: 1.0' and CRLF.
		baos.write(versionHeader);
		baos.write(titleHeader);
		baos.write(space);

		// テンプレートタイトルの作成と保存
		String title = truncateSubject(name);
		baos.write(title.getBytes("Shift_JIS"));
		baos.write(crlf);
		baos.write(mimeVersion);
		baos.write(crlf);

		// EMLファイルのうち"X-Mailer"ヘッダの次の行以降をコピーする
		int start = indexOfBytes(cache, xMailer);

		// start is the first 'X-Mailer' in the EML, and the CRLF after it ends that header line.
		// Everything up to and including that line is dropped, and the header lines written above
		// take its place.
		byte[] data = Arrays.copyOfRange(cache, start, length);

		start = indexOfBytes(data, crlf);
		// Example: if data begins 'X-Mailer: M\r\nSubject: ...', the CRLF is at 11 and copying
		// resumes at 13, the 'S' of Subject.
		data = Arrays.copyOfRange(data, start + crlf.length, data.length);

		baos.write(data);

		// 上書きする
		baos.writeTo(fos2);
		fos2.close();
		baos.close();

		int id;

		Date date = new Date();
		// Saved with the truncated title, the .hmt file name as the original name, and the
		// attachment-plus-body size computed above.
		AttachmentInfo attachInfo = new AttachmentInfo(0, title, file.getName(), strTemplatePath, "", date, false, fileSize);

		// 作成
		id = (int) insertTemplate(context, attachInfo);
		// As in importTemplate, a positive id starts the preview, and any other id deletes the
		// .hmt.
		if (0 < id) {
			templatePath = strExternalPath;
			container = layout;
    		showPreview(context, strTemplatePath, id);
		} else {
			if (file.exists()) {
				file.delete();
			}
		}

		return id;
	}

	/**
	 * メソッド   : cursorToTemplates
	 * 引数      : c - カーソル
	 * 戻り値     : テンプレート一覧の配列
	 * 処理内容   : Cursor型のテンプレート一覧をAttachmentInfo型の配列に変換する
	 */
	private static AttachmentInfo[] cursorToTemplates(Cursor c) {
		AttachmentInfo[] ti = null;
		AttachmentInfo    info = null;
		int count = 0;
		int i = 0;

		if (c == null) return null;

		// A null cursor or one with no rows gives null, which callers treat as not found.
		if (!c.moveToFirst()) return null;

		count = c.getCount();
		if (count == 0) {
			return null;
		} else {
			ti = new AttachmentInfo[count];
		}

        for (i = 0; i < count; i++) {
        	// Columns are read by position, in the order insertTemplate writes them, so the
        	// provider must return them in that order; preinstall counts as true only when stored
        	// as 1.
        	info = new AttachmentInfo
        	(
        		c.getInt(0),
        		c.getString(1), //template_name
        		c.getString(2),
        		c.getString(3),
        		c.getString(4),
        		new Date(c.getLong(5)),
        		(c.getInt(6) == 1) ? true : false,
        		c.getLong(7)
        	);
        	ti[i] = info;
        	// Calling moveToNext after each row walks exactly count rows, starting from the first.
        	c.moveToNext();
        }

        return ti;
	}

    /**
	 * メソッド名     : importMailMessage
	 * 引数          : context - コンテキスト
	 * 戻り値         : テンプレートのID 登録失敗時は0以下が返される
	 * 処理内容       : 同一アプリ内のメッセージよりテンプレートをインポートする
	 */
	public static int importMailMessage(Context context, LinearLayout layout, long accountId, long folderId, long messageId, String name)
			throws MailException,IOException {

		Account act = null;
		int receiveProtocol;
		MessageStore obs;
		PopMessageStore pbs;
		FolderState bs;
		ArrayList<Object> partsList;
		int id = -1;

		// アカウント情報の取得.
		try {
			// Any failure to load the account, including a null result, becomes code -5.
			act = AccountDatabase.getAccountInfoById(accountId);

			// アカウントIDでデータベースからアカウント情報が
			// 取得できなかった際に発生するのでその場合、エラー処理へ飛ばす
			if (act == null) {
				throw new MailException(-5);
			}
		} catch (Exception e) {
			throw new MailException(-5);
		}

		//受信プロトコルの取得.
		receiveProtocol = act.receiveServer.protocol;

		// 取得に失敗した場合はエクスポート失敗とする
		if (receiveProtocol == -1) {
        	throw new MailException(-5);
        }

		// POP3用 メッセージストア
		obs = null;

		// IMAP4用 メッセージストア
		pbs = null;

		try {

			// Protocol 1 selects MessageStore and protocol 0 selects PopMessageStore. Any other
			// value, and any exception while loading, ends in -5.
			if (receiveProtocol == 1) {
				//POP3オブジェクト取得.
				obs = new MessageStore(context);
				// メール情報を取得する
				bs = obs.getMessageDetailInfo(accountId, folderId, messageId);
			} else if (receiveProtocol == 0) {
				//IMAP4オブジェクト取得.
				pbs = new PopMessageStore(context);
				// メール情報を取得する
				bs = pbs.getMessageDetailInfo(accountId, folderId, messageId);
			} else {
				throw new MailException(-5);
			}
		} catch(Exception e) {
			// エクスポートエラー
	      	throw new MailException(-5);
	    }

			// 添付ファイルの取得、セット.
			partsList = new ArrayList<Object>();
			// Content-IDを持つ添付ファイルのみを取得する
			if (bs.children != null && bs.children.length > 0) {
				for (int i = 0; i < bs.children.length; i++) {
					// As in createTemplate, only attachments with a non-empty content ID are kept;
					// if none remain, the message is saved without attachments.
					if (bs.children[i].contentId != null && !"".equals(bs.children[i].contentId)) {
						partsList.add(bs.children[i]);
					}
				}
			}
	    	if (partsList.size() != 0) {
	    		MailItem[] mds = new MailItem[partsList.size()];
	    		partsList.toArray(mds);
	    		bs.children = mds;
	    	} else {
	    		bs.attachedFile = false;
	    		bs.selected = false;
	    		bs.children = null;
	    }
	    	// name becomes the template title through saveTemplate, cut to 40 Shift_JIS bytes.
	    	id  = saveTemplate(context, layout, accountId, name, bs);
        return id;
	}

	/**
	 * メソッド名  : indexOfBytes
	 * 引数      : src - 検索対象になるバイト配列
	 *           : target - 検索キーとなるバイト配列
	 * 戻り値     : targetが存在する先頭の位置 存在しない場合は-1
	 * 処理内容    : targetがsrc内に存在するかを判定する
	 */
	private static int indexOfBytes(byte[] src, byte[] target) {
		boolean success = true;

		int idx = -1;

		// Null or empty arrays, or a target longer than src, give -1.
		if (src == null || target == null ||
				src.length == 0 || target.length == 0 ||
					src.length < target.length) {
			idx = -1;
		} else {
			// A plain byte-by-byte scan for the first match, where the last start tried is
			// src.length - target.length. Example: finding CRLF in 'ab\r\n' tries starts 0 to 2
			// and returns 2.
			for (int i = 0, end = src.length - target.length + 1; i < end; i++) {
				success = true;

				for (int j = 0; j < target.length; j++) {
					if (src[i + j] != target[j]) {
						success = false;
						break;
					}

					if (j == target.length - 1) {
						break;
					}
				}

				if (success) {
					idx = i;
					break;
				}
			}
		}

		return idx;
	}
}
