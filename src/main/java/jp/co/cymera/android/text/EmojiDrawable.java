/*
 * Draws emoji on a canvas in two ways: drawEmoji renders the current emoji code as a Movie decoded
 * from factory data at the size class of the paint's text size, and drawDecoEmoji reads GIF or
 * JPEG bytes from a content URI and draws them as a Movie or Bitmap. The static block loads native
 * libraries and fills the shared code list and size table that isEmojiCode and getSizeIndex
 * search. Decoded pictures are held by weak reference in two static LRU maps shared by all
 * instances. Animation runs through EmojiHandler: setEmojiCode posts the first tick when a
 * positive loop count is set, each tick updates lastUpdateTime and signals callbackHandler, and
 * the draw methods pick the frame from lastUpdateTime.
 */
package jp.co.cymera.android.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.TextPaint;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;

import jp.co.cymera.android.emoji.AnimatedEmojiFactory;

public class EmojiDrawable
{
  private static AnimatedEmojiFactory factory;
  private static final char[] gifSignature = { 'G', 'I', 'F', '8' };
  private static final char[] jpegSignature = { 255, 216 };
  static int loopPeriod = 600;
  /**
   * -999 means unset and is where stopCallbacks leaves it; it and 0 both draw the first frame, and
   * a positive value is the loop count setEmojiCode starts.
   */
  private int animationLoopCount = -999;
  private Canvas canvas = null;
  /**
   * EmojiHandler sends callbackWhat here on every tick; stopCallbacks does nothing while this is
   * null.
   */
  Handler callbackHandler = null;
  int callbackWhat = 0;
  private HashMap drawCache = new HashMap();
  private int emojiCode = -1;
  /**
   * Time of the last tick in ms; the draw methods take it modulo a Movie's duration to choose the
   * frame.
   */
  long lastUpdateTime = 0L;
  Handler messageHandler = null;
  /**
   * Ticks counted against loopLimit; a loopLimit of 0 lets ticks go on without bound.
   */
  int loopCount = 0;
  int loopLimit = 0;
  private static int[] emojiCodes = null;
  private static int[][] sizeTable = (int[][])null;
  /**
   * Reused probe for lookups; each put uses a new CacheKey because the probe is rewritten on the
   * next lookup.
   */
  private static CacheKey cacheKey = new CacheKey();
  /**
   * movieCache holds factory Movies by code and size index, dataCache pictures by content path;
   * values are WeakReferences, so an entry can outlive its picture, which is then read again.
   */
  private static EmojiLruCache movieCache = new EmojiLruCache();
  private static EmojiLruCache dataCache = new EmojiLruCache();
  private static String emojiLibraryPath = null;
  static 
  {
    new Paint();
    new TextPaint();
    new Paint.FontMetricsInt();
    boolean loaded;
    try
    {
      // Loaded first with emojiLibraryPath still null because getEmojiLibraryPath is native and
      // needs this library; the path it returns is then tried first for the loads below.
      loadNativeLibrary("libDecoEmojiJniNative.so");
      emojiLibraryPath = getEmojiLibraryPath();
    }
    catch (UnsatisfiedLinkError e)
    {
      Log.i("EmojiDrawable", "sEmojiLibraryPath is null.");
    }
    // A failure in any one library skips the rest of this group and sets loaded to false; the
    // factory is created either way.
    try
    {
      loadNativeLibrary("libemojifactory_type2.so");
      loadNativeLibrary("libemojibitmap_type2.so");
      loadNativeLibrary("libemojijni_type2.so");
      loadNativeLibrary("libemojidata_type2.so");
      loaded = true;
    }
    catch (UnsatisfiedLinkError e)
    {
      Log.e("EmojiDrawable", "Library is not found.");
      loaded = false;
    }
    if (!loaded) {
      Log.i("EmojiDrawable", "Using the emoji factory without native libraries.");
    }
    factory = AnimatedEmojiFactory.createInstance(emojiLibraryPath);
    // isEmojiCode binary-searches these codes, so the factory must give them in ascending order.
    emojiCodes = factory.getEmojiCodes();
    sizeTable = factory.getSizeTable();
  }
  
  public EmojiDrawable()
  {
    this.canvas = null;
    // EmojiHandler calls Handler's no-argument constructor, so it binds to the Looper of the
    // thread that builds this drawable, which must have one.
    this.messageHandler = new EmojiHandler(this);
  }
  
  static void updateLastUpdateTime(EmojiDrawable drawable)
  {
    drawable.lastUpdateTime = System.currentTimeMillis();
  }
  
  // Milliseconds left until the end of the current loop period.
  static long timeUntilNextFrame(EmojiDrawable drawable)
  {
    long period = loopPeriod;
    // lastUpdateTime 1250 with period 600 leaves 1250 % 600 = 50, so the next tick is 550 ms away.
    return period - drawable.lastUpdateTime % period;
  }
  
  public static boolean containsEmoji(CharSequence text)
  {
    if (text == null)
    {
      Log.e("EmojiDrawable", "isEmoji(CharSequence) parameter is fail" + "text = " + text);
      return false;
    }
    String str = text.toString();
    int length = str.length();
    for (int i = 0; i < length; i++)
    {
      int codePoint = str.codePointAt(i);
      if (isEmojiCode(codePoint)) {
        return true;
      }
      i += Character.charCount(codePoint) - 1;
    }
    return false;
  }
  
  /**
   * Sniffs the first bytes: "GIF8" yields a Movie and jpegSignature yields a Bitmap. Anything else
   * returns null and caches nothing. Needs four bytes for a GIF header.
   */
  private static Object decodeEmojiData(byte[] data, CacheKey key)
  {
    Object result = null;
    if ((data == null) || (data.length == 0)) {
      return null;
    }
    char first = (char)(data[0] & 0xFF);
    char[] header = new char[8];
    if (first != 'G')
    {
      if (first == '\u00ff')
      {
        for (int i = 0; i < 2; i++) {
          header[i] = ((char)(0xFF & data[i]));
        }
        if (signaturesMatch(header, jpegSignature, 2))
        {
          result = BitmapFactory.decodeByteArray(data, 0, data.length);
          dataCache.put(key, new WeakReference(result));
        }
        else
        {
          Log.e("EmojiDrawable", "JPG don't comapre");
        }
      }
    }
    else
    {
      for (int i = 0; i < 4; i++) {
        header[i] = ((char)(0xFF & data[i]));
      }
      if (signaturesMatch(header, gifSignature, 4))
      {
        result = Movie.decodeByteArray(data, 0, data.length);
        dataCache.put(key, new WeakReference(result));
      }
      else
      {
        Log.e("EmojiDrawable", "GIF don't comapre");
      }
    }
    return result;
  }
  
  public static final native String getEmojiLibraryPath();
  
  /**
   * Picture data of an emoji at the size class for a text size, or null.
   */
  public static byte[] getEmojiBytes(int code, float size)
  {
    int sizeIndex = getSizeIndex(size);
    if (sizeIndex < 0) {
      return null;
    }
    return factory.getEmojiData(code, sizeIndex);
  }

  /**
   * Size class for a text size from sizeTable, or -1. Rows are [upper bound, size index] and the
   * first match wins, so rows must ascend by bound.
   */
  private static int getSizeIndex(float textSize)
  {
    if (sizeTable != null)
    {
      for (int index = 0; index < sizeTable.length; index++) {
        // With rows {{16, 0}, {32, 1}}, size 20 fails the first row and returns 1, while 40 fits
        // no row and yields -1.
        if (textSize <= sizeTable[index][0]) {
          return sizeTable[index][1];
        }
      }
    }
    return -1;
  }
  
  public static boolean isEmojiCode(int code)
  {
    int[] codes = emojiCodes;
    if (codes == null)
    {
      Log.e("EmojiDrawable", "isEmoji AnimatedEmojiFactory is not created");
      return false;
    }
    return Arrays.binarySearch(codes, code) >= 0;
  }
  
  // Tries the reported library path, then the manager app's lib folder, then the system library path.
  private static void loadNativeLibrary(String fileName)
  {
    boolean loaded;
    if (emojiLibraryPath != null) {
      loaded = tryLoad(emojiLibraryPath + fileName);
    } else {
      loaded = false;
    }
    if (!loaded) {
      loaded = tryLoad("/data/data/jp.co.cymera.android.decoemojimanager_docomo/lib/" + fileName);
    }
    if (!loaded) {
      // System.loadLibrary wants the bare name, so three chars are dropped at each end:
      // "libemojijni_type2.so" becomes "emojijni_type2". A failure here throws
      // UnsatisfiedLinkError, which the static block catches.
      System.loadLibrary(fileName.substring(3, -3 + fileName.length()));
    }
  }
  
  private static boolean tryLoad(String path)
  {
    try
    {
      System.load(path);
      return true;
    }
    catch (UnsatisfiedLinkError e)
    {
      Log.i("EmojiDrawable", path + " is not found.");
    }
    return false;
  }

  /**
   * drawEmoji draws only onto this canvas and returns early while it is null.
   */
  public void setCanvas(Canvas canvas)
  {
    this.canvas = canvas;
  }

  public void setEmojiCode(int code)
  {
    this.emojiCode = code;
    if ((this.animationLoopCount > 0) && (isEmojiCode(code)))
    {
      // Starts the ticks; EmojiHandler stops them after loopLimit loops.
      this.loopCount = 0;
      this.loopLimit = this.animationLoopCount;
      // Dropping a pending tick first keeps a single tick chain when the code is set again.
      this.messageHandler.removeMessages(999);
      this.messageHandler.sendEmptyMessage(999);
    }
  }

  public void setAnimationLoopCount(int count)
  {
    // Accepts -999, 0 or a positive count; any other negative, such as -1, is logged and leaves
    // the value unchanged.
    if ((count != -999) && (count != 0) && (count <= 0))
    {
      Log.e("EmojiDrawable", "setAnimationLoopCount parameter is fail" + "count = " + count);
      return;
    }
    this.animationLoopCount = count;
  }

  private static boolean signaturesMatch(char[] firstSignature, char[] secondSignature, int signatureLength) {
    int matchingCharacters = 0;
    for (int index = 0; index < signatureLength; ++index) {
      if (firstSignature[index] == secondSignature[index]) {
        ++matchingCharacters;
      }
    }
    return matchingCharacters == signatureLength;
  }
  
  public void stopCallbacks()
  {
    // With no callbackHandler nothing is cleared at all. Otherwise pending ticks on both handlers
    // go and the count returns to -999, so no new ticks start until a positive count is set.
    Handler handler = this.callbackHandler;
    if (handler == null)
    {
      Log.e("EmojiDrawable", "stopCallbackDrawing parameter is fail" + "handler = " + this.callbackHandler);
      return;
    }
    handler.removeMessages(this.callbackWhat);
    this.messageHandler.removeMessages(999);
    this.animationLoopCount = -999;
    this.loopCount = 0;
    this.loopLimit = 0;
    this.drawCache.clear();
  }

  public void drawDecoEmoji(float x, float y, String path, Canvas canvas, Paint paint, Context context)
  {
    if ((canvas == null) || (paint == null))
    {
      Log.e("EmojiDrawable", "drawDecoEmoji parameter is fail canvas = " + canvas + " paint = " + paint);
      return;
    }
    int time = 0;
    Object data = null;
    if ((path != null) && (context != null))
    {
      // The probe is filled like a path key so it equals the CacheKey(path) stored when the
      // picture was read.
      cacheKey.codeHash = path.hashCode();
      cacheKey.sizeIndex = 0;
      cacheKey.path = path;
      WeakReference reference = (WeakReference)dataCache.get(cacheKey);
      if (reference != null) {
        data = reference.get();
      }
      // A missing entry and a collected picture both lead to reading the whole URI into memory in
      // 1024-byte chunks.
      if (data == null)
      {
        CacheKey key = new CacheKey(path);
        BufferedInputStream stream = null;
        try
        {
          stream = new BufferedInputStream(context.getContentResolver().openInputStream(Uri.parse(path)), 1024);
          ByteArrayOutputStream buffer = new ByteArrayOutputStream();
          byte[] chunk = new byte[1024];
          int count;
          while ((count = stream.read(chunk)) != -1) {
            buffer.write(chunk, 0, count);
          }
          byte[] bytes = buffer.toByteArray();
          data = decodeEmojiData(bytes, key);
        }
        catch (NullPointerException e)
        {
          e.printStackTrace();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        finally
        {
          if (stream != null)
          {
            try
            {
              stream.close();
            }
            catch (IOException e)
            {
              e.printStackTrace();
            }
          }
        }
      }
    }
    if (data == null)
    {
      Log.e("EmojiDrawable", "drawDecoEmoji getEmojiData obj = null");
      canvas.drawText("\u001a", x, y, paint);
      return;
    }
    try
    {
      if (data instanceof Movie)
      {
        Movie movie = (Movie)data;
        // The frame time is lastUpdateTime modulo the duration plus 1: 1250 on a 1000 ms GIF gives
        // 251, and a zero duration gives 1.
        int duration = movie.duration();
        if (duration != 0) {
          time = (int)(this.lastUpdateTime % duration);
        }
        time++;
        movie.setTime(time);
        int width = movie.width();
        int height = movie.height();
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        float textSize = paint.getTextSize();
        float top = fontMetrics.ascent + y;
        // Scaled to textSize high and textSize times textScaleX wide, top at the font ascent; x
        // and top are divided by the scale since canvas.scale scales coordinates too, so a 20 x 20
        // GIF at size 40 gets scale 2 and x 100 becomes 50.
        float scaleX = textSize / width * paint.getTextScaleX();
        float scaleY = textSize / height;
        canvas.save();
        canvas.scale(scaleX, scaleY);
        movie.draw(canvas, x / scaleX, top / scaleY, null);
        canvas.restore();
      }
      else if (data instanceof Bitmap)
      {
        Bitmap bitmap = (Bitmap)data;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        float textSize = paint.getTextSize();
        float top = fontMetrics.ascent + y;
        float scaleX = textSize / width * paint.getTextScaleX();
        float scaleY = textSize / height;
        canvas.save();
        canvas.scale(scaleX, scaleY);
        canvas.drawBitmap(bitmap, x / scaleX, top / scaleY, paint);
        canvas.restore();
      }
      else
      {
        canvas.drawText("\u001a", x, y, paint);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      canvas.drawText("\u001a", x, y, paint);
    }
  }
  
  public void drawEmoji(float x, float y, Paint paint)
  {
    Canvas canvas = this.canvas;
    if ((paint == null) || (canvas == null))
    {
      Log.e("EmojiDrawable", "drawEmoji parameter is fail" + "paint = " + paint + " " + "mCanvas = " + this.canvas);
      return;
    }
    int code = this.emojiCode;
    float textSize = paint.getTextSize();
    int time = 0;
    Movie movie = null;
    // Text sizes of 0 or below skip the lookup; sizes above 65535 are cut to 65535 before the size
    // class is found.
    if (!(textSize <= 0.0F))
    {
      if (textSize > 65535.0F) {
        textSize = 65535.0F;
      }
      int sizeIndex = getSizeIndex(textSize);
      if (sizeIndex >= 0)
      {
        cacheKey.codeHash = code;
        cacheKey.sizeIndex = sizeIndex;
        cacheKey.path = null;
        // A hit needs both a map entry and a live reference; otherwise the factory bytes are
        // decoded and cached under a new key.
        WeakReference reference = (WeakReference)movieCache.get(cacheKey);
        if (reference != null) {
          movie = (Movie)reference.get();
        }
        if (movie == null) {
          byte[] data = factory.getEmojiData(code, sizeIndex);
          if (data != null) {
            movie = Movie.decodeByteArray(data, 0, data.length);
            CacheKey key = new CacheKey();
            key.codeHash = code;
            key.sizeIndex = sizeIndex;
            movieCache.put(key, new WeakReference(movie));
          }
        }
      }
    }
    // Without a Movie nothing is drawn at all, not even a fallback character.
    if (movie == null)
    {
      Log.e("EmojiDrawable", "drawEmoji PUA code is not Emoji " + this.emojiCode);
      return;
    }
    // Without animation the first frame is drawn.
    if (this.animationLoopCount > 0) {
      int duration = movie.duration();
      if (duration != 0) {
        time = (int)(this.lastUpdateTime % duration);
      }
    }
    // lastUpdateTime 2500 on an 800 ms Movie gives 100 + 1 = 101; still drawing always uses time
    // 1.
    movie.setTime(time + 1);
    int width = movie.width();
    int height = movie.height();
    Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
    float size = paint.getTextSize();
    float top = y + fontMetrics.ascent;
    float scaleX = size / width * paint.getTextScaleX();
    float scaleY = size / height;
    canvas.save();
    canvas.scale(scaleX, scaleY);
    movie.draw(canvas, x / scaleX, top / scaleY, null);
    canvas.restore();
  }
}
