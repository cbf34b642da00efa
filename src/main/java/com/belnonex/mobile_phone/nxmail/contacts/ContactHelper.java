/*
 * Builds contact-related helpers for the mail client: square image thumbnails, a simple address
 * syntax check, a file-extension category code, loading an .eml asset into an editor, and e-mail
 * lookups in the device contacts provider. A single process-wide instance is created by
 * getInstance, which also fixes the thumbnail size once from the first caller's display density.
 * Thumbnail creation decodes in two passes, first for bounds and then with a sample size, before
 * cropping. The contact queries go through the application context's ContentResolver and always
 * return a list, possibly empty, closing each cursor they open.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.belnonex.mobile_phone.fmail.middle.core.comm.MailConversion;
import com.belnonex.mobile_phone.fmail.middle.core.comm.remote.MailPart;
import com.belnonex.mobile_phone.fmail.middle.core.comm.transfer.body.BodyParser;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Account;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.Contact;
import com.belnonex.mobile_phone.fmail.middle.core.db.model.FolderState;
import com.belnonex.mobile_phone.fmail.middle.core.view.BodyEdit;
import com.belnonex.mobile_phone.nxmail.util.MailConstants;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import common.util.text.builder.StringBuilderUtil;

/**
 * Singleton helper; it keeps only the application context, so it never holds on to the Activity
 * passed to getInstance.
 */
public class ContactHelper {
    private static ContactHelper instance;
    /**
     * Thumbnail edge length, replaced on the first getInstance call by 96 dp converted to pixels;
     * both sides are always kept equal.
     */
    private static int thumbHeight = 96;
    private static int thumbWidth = 96;
    private Context context = null;

    private ContactHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance and sets the thumbnail size; later calls return the
     * same object and ignore their activity.
     */
    public static synchronized ContactHelper getInstance(Activity activity) {
        ContactHelper contactHelper;
        synchronized (ContactHelper.class) {
            if (instance == null) {
                thumbHeight = thumbWidth = MailUtil.dpToPx(activity, 96);
                instance = new ContactHelper(activity.getApplicationContext());
                contactHelper = instance;
            } else {
                contactHelper = instance;
            }
        }
        return contactHelper;
    }

    /**
     * Returns a square crop taken from the top-left corner, at most the thumbnail size on a side,
     * or null when the file cannot be decoded.
     */
    public Bitmap createThumbnail(String filePath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inPreferredConfig = Bitmap.Config.RGB_565;
        // Bounds-only pass: nothing is allocated, only outWidth and outHeight are filled in, so
        // the sample size can be picked before the real decode.
        bounds.inJustDecodeBounds = true;
        bounds.outWidth = 0;
        bounds.outHeight = 0;
        bounds.inSampleSize = 1;
        BitmapFactory.decodeFile(filePath, bounds);
        // Negative dimensions after the bounds pass mean the file was not a decodable image.
        if (bounds.outWidth < 0 || bounds.outHeight < 0) {
            return null;
        }
        // Takes the smaller of the two ratios so the shorter side still covers the thumbnail.
        // Example with 96 px thumbs and a 1000x600 image: floor(10.4)=10 and floor(6.25)=6, so the
        // scale is 6.
        int scale = Math.max(Math.min((int) Math.floor((float) bounds.outWidth / thumbWidth),
                (int) Math.floor((float) bounds.outHeight / thumbHeight)), 1);
        // Round a scale that is not a power of two down to the previous power of two
        if (scale > 1 && (scale - 1 & scale) != 0) {
            // Clears the lowest set bit until one bit remains. For 6: 4. The decoder works in
            // power-of-two sample sizes, so this fixes the factor
            // actually applied.
            while (true) {
                int withoutLowestBit = scale - 1 & scale;
                if (withoutLowestBit == 0) {
                    break;
                }
                scale = withoutLowestBit;
            }
        }
        bounds.inSampleSize = scale;
        // Second pass decodes for real; outWidth and outHeight now hold the sampled size, which
        // the branches below use.
        bounds.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, bounds);
        // Both sides larger than the thumbnail: scale so the shorter side equals it, then crop a
        // square. Example with 96 px thumbs and a 250x150 decode: 250*96/150 = 160 and 150*96/150
        // = 96, giving a 96x96 crop.
        if (bitmap != null && bounds.outHeight > thumbHeight && bounds.outWidth > thumbWidth) {
            // The decoded bitmap is scaled so that its shorter side is the thumbnail size.
            int oldwidth = bounds.outWidth * thumbWidth / Math.min(bounds.outWidth, bounds.outHeight);
            int oldHeight = bounds.outHeight * thumbHeight / Math.min(bounds.outWidth, bounds.outHeight);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, oldwidth, oldHeight, false);
            // The full-size decode is released once the scaled copy exists, since only the scaled
            // one is cropped.
            bitmap.recycle();
            int size = Math.min(oldwidth, oldHeight);
            return Bitmap.createBitmap(scaledBitmap, 0, 0, size, size);
        }
        // At least one side is at or below the thumbnail size: crop the largest square that fits
        // without scaling, e.g. 120x80 gives 80x80.
        if (bitmap != null && bounds.outHeight != -1 && bounds.outHeight != -1) {
            int size2 = Math.min(thumbWidth, Math.min(bounds.outWidth, bounds.outHeight));
            return Bitmap.createBitmap(bitmap, 0, 0, size2, size2);
        }
        return null;
    }

    public boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        // When the text ends with the closing tag and contains an opening tag, only the part
        // between the last opening tag and that closing tag is checked.
        if (email.contains(MailConstants.tagOpen) && MailConstants.tagClose.equals(email.substring(email.length() - 1))) {
            email = email.substring(email.lastIndexOf(MailConstants.tagOpen) + 1, email.length() - 1);
        }
        int length = email.length();
        int indexOfAt = email.indexOf(64);
        int lastIndexOfAt = email.lastIndexOf(64);
        int indexOfDotAfterAt = email.indexOf(46, lastIndexOfAt + 1);
        int lastIndexOfDot = email.lastIndexOf(46);
        // A missing dot after the '@' gives -1, which makes the third test true, so the address
        // fails.
        if (indexOfAt <= 0 || indexOfAt != lastIndexOfAt || lastIndexOfAt + 1 >= indexOfDotAfterAt || indexOfDotAfterAt > lastIndexOfDot || lastIndexOfDot >= length - 1) {
            return false;
        }
        return true;
    }

    /**
     * Returns 0 for images, 1 for audio and video, 2 for office documents and PDF, 3 for vcf, and
     * 99 for anything else. For example "Photo.JPG" becomes "jpg" and gives 0; a name without a
     * dot is compared as a whole.
     */
    public int getFileType(String fileName) {
        String fileName2 = fileName.toLowerCase(Locale.getDefault());
        String extName = fileName2.substring(fileName2.lastIndexOf(46) + 1, fileName2.length());
        if (extName.equalsIgnoreCase("bmp") || extName.equalsIgnoreCase("jpg") || extName.equalsIgnoreCase("jpeg") || extName.equalsIgnoreCase("gif") || extName.equalsIgnoreCase("png")) {
            return 0;
        }
        if (extName.equalsIgnoreCase("3gp") || extName.equalsIgnoreCase("midi") || extName.equalsIgnoreCase("mp4") || extName.equalsIgnoreCase("mp3") || extName.equalsIgnoreCase("mid") || extName.equalsIgnoreCase("amr") || extName.equalsIgnoreCase("3gpp") || extName.equalsIgnoreCase("AAC")) {
            return 1;
        }
        if (extName.equalsIgnoreCase("doc") || extName.equalsIgnoreCase("docx") || extName.equalsIgnoreCase("xls") || extName.equalsIgnoreCase("xlsx") || extName.equalsIgnoreCase("ppt") || extName.equalsIgnoreCase("pptx") || extName.equalsIgnoreCase("pdf")) {
            return 2;
        }
        return extName.equalsIgnoreCase("vcf") ? 3 : 99;
    }

    /**
     * Parses an .eml file from the app assets into a message and loads its detail address field
     * into the editor as HTML. Returns false if the asset cannot be opened, parsing or closing
     * fails, or the result lacks a detail or an address.
     */
    public boolean importEmlFromAssets(String fileName, long msgId, BodyEdit edit) {
        FolderState localMsg = null;
        AssetFileDescriptor descriptor = null;
        InputStream fis = null;

        try {
            // Any failure to open the asset is only printed; descriptor stays null and the method
            // falls through to return false.
            descriptor = this.context.getAssets().openFd(fileName);
        } catch (Exception e) {
            try {
                throw new FileNotFoundException(e.getMessage());
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            }
        }
        if (descriptor != null) {
            try {
                fis = new BufferedInputStream(descriptor.createInputStream());
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
        if (fis != null) {
            try {
                BodyParser parsedData = new BodyParser(fis);
                // A fresh Account with a fixed address is passed to the conversion, which needs an
                // account object for this standalone import.
                Account account = new Account();
                account.address = "dummy@mail.example";
                ArrayList attachMailParts = new ArrayList();
                localMsg = MailConversion.toDatabaseMail(this.context, account, null, null, parsedData, null, attachMailParts);
                if (localMsg != null) {
                    // The i-th collected attachment part is saved against the i-th child of the
                    // converted message, so both lists must stay in the same order.
                    for (int i = 0; i < attachMailParts.size(); i++) {
                        MailConversion.saveAttachmentFile((MailPart) attachMailParts.get(i), localMsg.children[i]);
                    }
                }
            } catch (Exception e4) {
                Exception exception = e4;
                Log.e("MailCore", StringBuilderUtil.create("MessagingController.importEmlData() ").append(exception.toString()).toString());
                localMsg = null;
            }
            try {
                // A close failure also discards the parsed result, so the method reports false
                // even when parsing worked.
                fis.close();
            } catch (IOException e5) {
                IOException iOException = e5;
                Log.e("MailCore", StringBuilderUtil.create("MessagegingController.importDecomeTemplateData() ").append(iOException.toString()).toString());
                localMsg = null;
            }
        }
        if (localMsg == null) {
            return false;
        }
        Contact contact = localMsg.detail;
        if (contact == null) {
            return false;
        }
        String html = contact.address;
        if (html == null) {
            return false;
        }
        edit.loadHtml(html, null, 0, null);
        return true;
    }

    /**
     * Collects the "data1" value of every Email data row whose display name equals the given name
     * exactly. Contacts sharing a name all contribute, and on a read error the rows gathered so
     * far are returned.
     */
    public ArrayList queryEmailAddresses(String contactName) {
        ArrayList<String> addresses = new ArrayList<>();
        ContentResolver cr = this.context.getContentResolver();
        String[] projection = {"display_name", "data1"};
        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, "display_name = ?", new String[]{contactName}, null);
        if (pCur != null) {
            try {
                if (pCur.moveToFirst()) {
                    do {
                        addresses.add(pCur.getString(pCur.getColumnIndex("data1")));
                    } while (pCur.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable th) {
                pCur.close();
                throw th;
            }
        }
        if (pCur != null) {
            pCur.close();
        }
        return addresses;
    }

    /**
     * Two-step lookup: first finds the contact ids having this exact display name and address,
     * then returns every e-mail address stored under the first such id. The list is empty when
     * nothing matches.
     */
    public ArrayList queryEmailAddressesByContact(String displayname, String emailAddress) {
        ArrayList<String> addresses = new ArrayList<>();
        ContentResolver cr = this.context.getContentResolver();
        String[] projection = {"contact_id", "data1", "display_name"};
        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, "display_name = ? and data1 = ?", new String[]{displayname, emailAddress}, null);
        if (pCur != null) {
            try {
                if (pCur.moveToFirst()) {
                    do {
                        addresses.add(pCur.getString(pCur.getColumnIndex("contact_id")));
                    } while (pCur.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable th) {
                pCur.close();
                throw th;
            }
        }
        if (pCur != null) {
            pCur.close();
        }
        if (addresses.size() > 0) {
            String contactId = addresses.get(0);
            // The same list is reused: the id is read out first, then cleared so only addresses
            // from the second query are returned.
            addresses.clear();
            String[] projection2 = {"contact_id", "data1"};
            Cursor pCur2 = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection2, "contact_id = ?", new String[]{contactId}, null);
            if (pCur2 != null) {
                try {
                    if (pCur2.moveToFirst()) {
                        do {
                            addresses.add(pCur2.getString(pCur2.getColumnIndex("data1")));
                        } while (pCur2.moveToNext());
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                } catch (Throwable th) {
                    pCur2.close();
                    throw th;
                }
            }
            if (pCur2 != null) {
                pCur2.close();
            }
        }
        return addresses;
    }

}
