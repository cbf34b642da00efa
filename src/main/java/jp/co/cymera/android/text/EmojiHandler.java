/*
 * Drives animation ticks: each message 999 stamps the drawable's tick time, sends callbackWhat to
 * its callbackHandler and reschedules itself for the next loop-period boundary until the loop
 * limit is passed.
 */
package jp.co.cymera.android.text;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class EmojiHandler extends Handler {
	final EmojiDrawable drawable;

	EmojiHandler(EmojiDrawable instance)
	{
	    this.drawable = instance;
	}

	  public void handleMessage(Message message)
	  {
	    if (message.what != 999)
	    {
	      Log.e("EmojiDrawable", "handleMessage Handler Message is not fount");
	      return;
	    }
	    EmojiDrawable.updateLastUpdateTime(this.drawable);
	    this.drawable.callbackHandler.sendEmptyMessage(this.drawable.callbackWhat);
	    if (this.drawable.loopLimit > 0)
	    {
	      this.drawable.loopCount++;
	      // With loopLimit 3 the fourth tick still signals callbackHandler, then calls
	      // stopCallbacks instead of rescheduling.
	      if (this.drawable.loopCount > this.drawable.loopLimit)
	      {
	        this.drawable.stopCallbacks();
	        return;
	      }
	    }
	    this.drawable.messageHandler.sendEmptyMessageDelayed(999, EmojiDrawable.timeUntilNextFrame(this.drawable));
	  }
	}
