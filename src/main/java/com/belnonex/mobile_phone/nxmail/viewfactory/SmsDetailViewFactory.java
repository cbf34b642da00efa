/*
 * Builds one SMS detail item view: sender and recipient rows, a formatted time and a web view
 * showing the body with links. createView inflates the layout, fills an SmsViewHolder and lets
 * initView do the work. initView picks names or numbers for the From and To rows by message type
 * and the phone's own line number. It also attaches touch handlers that open showPopupMenu and
 * loads the linkified body into an HtmlWebView. That web view reports link taps to
 * SmsDetailViewListener. The touch handlers and popups rely on mActivity being an
 * SMSDetailActivity for its swipe and refresh flags.
 */
package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnonex.mobile_phone.fmail.middle.core.view.HtmlWebView;
import com.belnonex.mobile_phone.nxmail.R;
import com.belnonex.mobile_phone.nxmail.activity.SMSDetailActivity;
import com.belnonex.mobile_phone.nxmail.sms.SmsContactResolver;
import com.belnonex.mobile_phone.nxmail.sms.SmsInfo;
import com.belnonex.mobile_phone.nxmail.util.MailUtil;
import com.belnonex.mobile_phone.nxmail.view.PopupItemListener;
import com.belnonex.mobile_phone.nxmail.view.PopupMenuWindow;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import common.util.text.builder.StringBuilderUtil;

public class SmsDetailViewFactory {

	Activity mActivity;
	Context mContext;
	/**
	 * Item ids passed to addItem and compared in onItemClick.
	 */
	private static final int POPUP_MUNE_COPY = 0;
	private static final int POPUP_MUNE_PHONE = 1;
	private static final String MSG = "message";
	private static final String POPUP = "popupmenu";

	public SmsDetailViewFactory(Context mContext, Activity mActivity) {
		this.mContext = mContext;
		this.mActivity = mActivity;
	}

	public void initViewHolder() {

	}

	public View createView(SmsInfo item) {
		SmsViewHolder holder = new SmsViewHolder();
		// Inflated without a parent, so the caller attaches it.
		View itemView = View.inflate(mContext, R.layout.sms_detail_item, null);

		holder.mTimeTextView = (TextView) itemView
				.findViewById(R.id.sms_time_TV);
		holder.mFromTextView = (TextView) itemView
				.findViewById(R.id.sms_from_TV);
		holder.mToTextView = (TextView) itemView.findViewById(R.id.sms_to_TV);
		holder.mContentLinearLayout = (LinearLayout) itemView
				.findViewById(R.id.sms_content_WV);
		holder.mFromLinearLayout = (LinearLayout) itemView
				.findViewById(R.id.sms_address_from);
		holder.mToLinearLayout = (LinearLayout) itemView
				.findViewById(R.id.sms_address_to);

		initView(item, holder);
		// set the view tag.
		LinearLayout ll = (LinearLayout) itemView
				.findViewById(R.id.sms_content_WV);
		// initView adds the body web view to this layout with tag 0, so this lookup finds it.
		// Putting it in the item view's tag gives callers direct access to the body view.
		HtmlWebView wv = (HtmlWebView) ll.findViewWithTag(Integer.valueOf(0));
		itemView.setTag(wv);
		return itemView;
	}

	private void initView(final SmsInfo info, final SmsViewHolder holder) {

		TelephonyManager tm = (TelephonyManager) mActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		// May be null or empty; the touch handlers then skip the popup that would offer this
		// number.
		String mobileNum = tm.getLine1Number();

		final String phoneNumber = info.getAddress();
		// Spaces are removed only for comparing with the line number; display and popups use the
		// untrimmed address.
		String phoneNumTrim = info.getAddress().replaceAll(" ", "");
		String name = SmsContactResolver.resolveName(mContext,
				phoneNumber);
		// No contact match gives an empty name, so the address is shown instead.
		if ("".equals(name)) {
			name = info.getAddress();
		}

		// Type 1 is laid out as sent to this phone. From shows the contact, or the bare address
		// with the SMS icon when it equals this phone's number, and To shows the line number.
		// Other types mirror this layout.
		if (info.getType() == 1) {
			if (phoneNumTrim != null && phoneNumTrim.equals(mobileNum)) {
				holder.mFromTextView.setText(info.getAddress());
				Drawable drawable = mContext.getResources().getDrawable(
						R.drawable.account_ic_on_docomo_sms);
				holder.mFromTextView.setCompoundDrawablesWithIntrinsicBounds(drawable,
						null, null, null);
			} else {
				holder.mFromLinearLayout.setId(R.id.maildetail_from_LL);
				holder.mFromTextView.setText(name);
			}

			holder.mToTextView.setText(mobileNum);
			Drawable drawable2 = mContext.getResources().getDrawable(
					R.drawable.account_ic_on_docomo_sms);
			holder.mToTextView.setCompoundDrawablesWithIntrinsicBounds(
					drawable2, null, null, null);

		} else {
			holder.mFromTextView.setText(mobileNum);
			Drawable drawable2 = mContext.getResources().getDrawable(
					R.drawable.account_ic_on_docomo_sms);
			holder.mFromTextView.setCompoundDrawablesWithIntrinsicBounds(
					drawable2, null, null, null);

			if (phoneNumTrim != null && phoneNumTrim.equals(mobileNum)) {
				holder.mToTextView.setText(info.getAddress());
				Drawable drawable3 = mContext.getResources().getDrawable(
						R.drawable.account_ic_on_docomo_sms);
				holder.mToTextView.setCompoundDrawablesWithIntrinsicBounds(drawable3,
						null, null, null);
			} else {
				holder.mToTextView.setText(name);
				holder.mToLinearLayout.setId(R.id.maildetail_from_LL);
			}
		}
		final TextView viewFrom = holder.mFromTextView;
		final TextView viewTo = holder.mToTextView;
		// Returning true for every event keeps this row receiving the gesture after ACTION_DOWN.
		// Down clears the activity's swipe flag. On up or cancel the popup opens only if no swipe
		// was recorded in between, and then the flag is cleared again.
		holder.mFromLinearLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.getId();
					((SMSDetailActivity) mActivity).setSwipeState(false);
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (info.getType() == 1) {

						if (!((SMSDetailActivity) mActivity).getSwipeState()) {
							showPopupMenu(v, info.getAddress(), viewFrom,
									false);
						} else {
							v.getId();
						}

					} else {
						if (mobileNum != null && !mobileNum.isEmpty()) {
							if (!((SMSDetailActivity) mActivity).getSwipeState()) {
								showPopupMenu(v, mobileNum, viewFrom, false);
							} else {
								v.getId();
							}
						} else {
							v.getId();
						}
					}
					((SMSDetailActivity) mActivity).setSwipeState(false);
					break;

				default:
					break;
				}
				return true;
			}

		});

		// Same gesture rule as the From row. The number offered is the own line number for type 1
		// and the other party's address otherwise.
		holder.mToLinearLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					if (info.getType() == 1) {
						if (mobileNum != null && !mobileNum.isEmpty()) {
							v.getId();
						} else {
							v.getId();
						}
					} else {
						v.getId();
					}
					((SMSDetailActivity) mActivity).setSwipeState(false);
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:

					if (info.getType() == 1) {
						if (mobileNum != null && !mobileNum.isEmpty()) {
							if (!((SMSDetailActivity) mActivity).getSwipeState()) {
								showPopupMenu(v, mobileNum, viewTo, true);
							} else {
								v.getId();
							}
						} else {
							v.getId();
						}
					} else {
						if (!((SMSDetailActivity) mActivity).getSwipeState()) {
							showPopupMenu(v, info.getAddress(), viewTo, false);
						} else {
							v.getId();
						}
					}
					((SMSDetailActivity) mActivity).setSwipeState(false);
					break;

				default:
					break;
				}
				return true;
			}
		});

		// getDate is used as epoch milliseconds.
		Date date = new Date(info.getDate());
		String time = MailUtil.formatDateTime(date);

		holder.mTimeTextView.setText(time);

		String content = info.getBody();

		// auto link set
		SpannableString sp = new SpannableString(content);
		// Linkify marks these kinds of link in the body, and Html.toHtml keeps them as anchors so
		// taps reach SmsDetailViewListener.
		final int format = 0x4 | 0x8 | 0x1 | 0x2;
		Linkify.addLinks(sp, format);

		String htmlContent = Html.toHtml(sp);

		// break-all wraps long unbroken strings, such as URLs, inside the view width.
		StringBuilder sb = StringBuilderUtil.create("<body> <div style='word-break:break-all'>");
		sb.append(htmlContent);
		sb.append("</div></body>");

		htmlContent = sb.toString();

		HtmlWebView wv = new HtmlWebView(mContext);
		// Scale factor to percent: 1.0 gives an initial scale of 100.
		wv.setInitialScale((int) (wv.getScale() * 100));
		wv.setTag(Integer.valueOf(0));
		// Base64 encoding keeps characters such as '#' and '%' in the HTML from being read as URL
		// syntax by loadData.
		wv.loadData(Base64.encodeToString(htmlContent.getBytes(StandardCharsets.UTF_8),
				Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
		wv.setListener(new SmsDetailViewListener(this));
		wv.setZoomEnabled(true);
		wv.setVerticalScrollBarEnabled(false);
		holder.mContentLinearLayout.addView(wv, FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
		holder.mBodyView = wv;
	}

	final void showPopupMenu(View eventView, final String titleString,
			TextView textView, boolean isMe) {
		if (isMe) {
			eventView.getId();
		} else {
			eventView.getId();
		}

		// The title is the number the menu acts on; onItemClick compares the tapped index with the
		// ids given to addItem.
		final PopupMenuWindow popup = new PopupMenuWindow(mContext,
				R.layout.popupmenu);
		popup.setAnimStyleIndex(6);
		popup.setTitle(titleString);
		popup.addItem(mContext.getResources().getString(
				R.string.popumenu_copy_phone_Str), R.layout.popupmenu_item,
				POPUP_MUNE_COPY, false);
		popup.addItem(
				mContext.getResources().getString(R.string.popumenu_phone_Str),
				R.layout.popupmenu_item, POPUP_MUNE_PHONE, true);

		popup.setItemListener(new PopupItemListener() {

			@Override
			public void onItemClick(int index) {
				if (index == POPUP_MUNE_COPY) {
					ClipboardManager clipboard = (ClipboardManager) mActivity
							.getSystemService(Activity.CLIPBOARD_SERVICE);

					// The number is copied, not the displayed name.
					clipboard.setText(titleString);

					Toast.makeText(mContext,
							mContext.getString(R.string.copy_telephone_succeed),
							Toast.LENGTH_SHORT).show();
				} else if (index == POPUP_MUNE_PHONE) {
					// Opens the contacts insert-or-edit screen prefilled with the number and its
					// resolved name. The activity is flagged for refresh before it is left.
					String Name1 = SmsContactResolver
							.resolveName(mContext, titleString);
					Intent mIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT,
							ContactsContract.Contacts.CONTENT_URI);
					mIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
					mIntent.putExtra("phone", titleString);
					mIntent.putExtra("name", Name1);
					((SMSDetailActivity) mActivity).setNeedsRefresh(true);
					mActivity.startActivity(mIntent);
				}
			}
		});

		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (isMe) {
					eventView.getId();
				} else {
					eventView.getId();
				}
			}
		});
		popup.showAt(eventView);

	}

}
