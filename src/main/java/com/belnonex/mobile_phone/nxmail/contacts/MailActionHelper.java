/*
 * Starts actions for a displayed mail. Reply, reply-all, forward and re-edit all open
 * MailWriterActivity through one bundle builder that differs only in the type code. Attachments
 * open through a FileProvider URI, and exports run as a MailExportTask that shares this helper's
 * progress dialog plus the static task and result-dialog fields, which cancelOperations tears
 * down. getUniqueAttachmentPath picks a free file name inside a directory.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.belnonex.mobile_phone.fmail.middle.core.AttachedFileInfo;
import com.belnonex.mobile_phone.fmail.middle.core.charset.SettingsStore;
import com.belnonex.mobile_phone.fmail.middle.core.MessageInfo;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.MailWriterActivity;
import com.belnonex.mobile_phone.nxmail.model.MailDetailModel;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import android.app.AlertDialog;
import android.app.ProgressDialog;

public class MailActionHelper
{
	ProgressDialog progressDialog;
	/**
	 * Static, so one export task and one result dialog are tracked across all helper instances;
	 * startExport overwrites any earlier task reference.
	 */
	static MailExportTask exportTask;
	static AlertDialog activeDialog;

	public void reply(Activity activity, MessageInfo messageInfo)
	{
		startMailWriter(activity, messageInfo, 1);
	}

	public void replyAll(Activity activity, MessageInfo messageInfo)
	{
		startMailWriter(activity, messageInfo, 2);
	}

	public void reEdit(Activity activity, MessageInfo messageInfo)
	{
		startMailWriter(activity, messageInfo, 5);
	}

	/**
	 * The authority must match a FileProvider declared for the app, or getUriForFile throws. When
	 * no activity can handle the intent, an alert titled with the file name is shown instead.
	 */
	public void openAttachment(final String fileName, String filePath, Activity activity)
	{
		String extension = MimeTypeMap.getFileExtensionFromUrl(filePath).toLowerCase();
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		Uri uri = FileProvider.getUriForFile(activity, "com.belnonex.mobile_phone.nxmail.provider.FileProvider", new File(filePath));
		intent.setDataAndType(uri, mimeType);
		List <ResolveInfo>list = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if ( ( list != null ) && ( list.size() == 0 ) )
		{
			AlertDialog.Builder builder = new AlertDialog.Builder( activity, R.style.alertDialogstyle );
			builder.setTitle(fileName);
			builder.setMessage(activity.getApplicationContext().getString(R.string.attached_file_alert));
			builder.setPositiveButton( activity.getApplicationContext().getString(R.string.ok), new DismissListener(this) );
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		else
		{
			activity.startActivity(intent);
		}
	}

	public void forward(Activity activity, MessageInfo messageInfo)
	{
		startMailWriter(activity, messageInfo, 3);
	}

	/**
	 * Type codes are 1 reply, 2 reply-all, 3 forward and 5 re-edit; only re-edit also copies the
	 * Bcc addresses.
	 */
	private void startMailWriter(Activity activity, MessageInfo messageInfo, int mailType)
	{
		MailDetailModel detailModel = new MailDetailModel();
		detailModel.setMessage(messageInfo);
		Intent intent = new Intent(activity.getApplicationContext(), MailWriterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("mailType", mailType);
		bundle.putString("mailTitle", messageInfo.getSubjectInfo().getTitle());
		bundle.putString("fromAddress", messageInfo.getFromAddress().getRealAddress());
		bundle.putStringArray("toAddress", detailModel.getToAddresses());
		bundle.putStringArray("ccAddress", detailModel.getCcAddresses());
		if (mailType == 5) {
			bundle.putStringArray("bccAddress", detailModel.getBccAddresses());
		}
		bundle.putString("receiveTime", MailUtil.formatDateTime(messageInfo.getDate()));
		bundle.putBooleanArray("markType", detailModel.getMarkFlags());
		bundle.putLong("mInfoAccountId", messageInfo.getAccountId());
		bundle.putLong("mInfoFolderId", messageInfo.getFolderId());
		bundle.putLong("", messageInfo.getId());
		bundle.putInt("mMessageKind", messageInfo.getMessageState());
		bundle.putInt("contentsType", messageInfo.getContentsType());
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	public void startExport(Context context, final int exportType, MessageInfo messageInfo)
	{
		exportTask = new MailExportTask( this, context, messageInfo, exportType, SettingsStore.getBackupFileStoragePath() );
		// The thread pool executor lets a new export start while an earlier one is still running.
		exportTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, null );
	}

	/**
	 * Returns dirPath/displayName when that file does not exist, otherwise a numbered variant, or
	 * null when the result does not resolve inside dirPath.
	 */
	static String getUniqueAttachmentPath(AttachedFileInfo fileInfo, long size, String dirPath)
	{
		String prefix = dirPath + "/";
		String path = prefix + fileInfo.getDisplayName();
		File file;
		try {
			file = new File(path);
		} catch (Exception e) {
			return null;
		}
		if ( file.exists() ) {
			String displayName = fileInfo.getDisplayName();
			String[] nameParts = new String[2];
			if ( displayName != null && displayName.length() > 0 ) {
				// A trailing dot keeps the whole name as the base with no extension, so "archive."
				// has no extension while "report.pdf" splits into "report" and "pdf".
				int dotIndex = displayName.lastIndexOf('.');
				if ( dotIndex > -1 && dotIndex < displayName.length() - 1 ) {
					nameParts[0] = displayName.substring(0, dotIndex);
					nameParts[1] = displayName.substring(dotIndex + 1);
				}
				else {
					nameParts[0] = displayName;
				}
				// Shorten the base name so the numbered file name stays within 255 bytes
				int excess = displayName.getBytes().length + 6 - 255;
				// For a 260-byte name excess is 11, and the loop walks back from the end to the
				// first cut whose removed tail is at least 11 bytes, for example 11 ASCII
				// characters.
				if ( excess > 0 ) {
					for ( int j = nameParts[0].length() - 1; j > nameParts[0].length() - excess - 1; j-- ) {
						if ( nameParts[0].substring(j).getBytes().length >= excess ) {
							nameParts[0] = nameParts[0].substring(0, j);
							break;
						}
					}
				}
			}
			// Each candidate is the base, an underscore and a counter-derived suffix, plus the
			// extension if any. The first missing file ends the search; if all exist, the last
			// candidate is kept.
			for ( int i = 0; i < 99999L; i++ ) {
				path = prefix + nameParts[0].toString() + "_" + String.format("", Integer.valueOf(i));
				if ( nameParts[1] != null ) {
					path = path + "." + nameParts[1].toString();
				}
				File candidate;
				try {
					candidate = new File(path);
				} catch (Exception e) {
					return null;
				}
				if ( !candidate.exists() ) {
					break;
				}
			}
		}
		// Rejects display names containing parts such as "../" that resolve outside the directory.
		if ( !isWithinDirectory(prefix, path) ) {
			return null;
		}
		return path;
	}

	private static boolean isWithinDirectory(String dirPath, String path)
	{
		try {
			String base = new File(dirPath).getCanonicalPath();
			// The trailing separator stops "/data/out" from matching a sibling such as
			// "/data/outside/x".
			if ( !base.endsWith(File.separator) ) {
				base = base + File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Nulling each field after closing it makes repeated calls do nothing; the task is cancelled
	 * with interruption.
	 */
	public void cancelOperations() {
		if ( activeDialog != null ) {
			activeDialog.dismiss();
			activeDialog = null;
		}
		if ( progressDialog != null ) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if ( exportTask != null ) {
			exportTask.cancel( true );
			exportTask = null;
		}
	}
}
