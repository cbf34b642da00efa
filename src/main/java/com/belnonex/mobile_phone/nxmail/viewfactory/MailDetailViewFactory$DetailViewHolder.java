package com.belnonex.mobile_phone.nxmail.viewfactory;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.mobile_phone.nxmail.view.MailDetailGridView;
import com.belnonex.mobile_phone.nxmail.view.MailDetailScrollView;

/**
 * View references for one detail screen. Only mFactory is set at construction and it never
 * changes. Every other field starts as null, and mIsDetail starts false. Nothing here fills them,
 * so each must be assigned before use or checked for null.
 */
class MailDetailViewFactory$DetailViewHolder
{
  

    /**
     * These assignments match Java defaults. They spell out the starting state and change nothing.
     */
    MailDetailViewFactory$DetailViewHolder(MailDetailViewFactory factory) {
        mFactory = factory;
        mIsDetail = false;
        mTimeTextView = null;
        mAttachedFileLinearLayout = null;
        mAttachedFileCountTextView = null;
        mTitleTextView = null;
        mFromLinearLayout = null;
        mExpanderShowLinearLayout = null;
        mExpanderHint = null;
        mExpanderButton = null;
        mMark1ImageView = null;
        mMark2ImageView = null;
        mMark3ImageView = null;
        mExpanderImageView = null;
        mProtectionImageView = null;
        mAttachedImageView = null;
        mToAccountsLinearLayout = null;
        mCcAccountsLinearLayout = null;
        mBccAccountsLinearLayout = null;
        mTitleLinearLayout = null;
        mTimeLinearLayout = null;
        mContentLinearLayout = null;
        mToAddressViewGroup = null;
        mCcAddressViewGroup = null;
        mBccAddressViewGroup = null;
        mAccessoryFileGridView = null;
        mAllDownButton = null;
        mLoadContentButton = null;
        mMailDetailScrollView = null;

    }

    final MailDetailViewFactory mFactory;
    public boolean mIsDetail;
    public TextView mTimeTextView;
    public LinearLayout mAttachedFileLinearLayout;
    public TextView mAttachedFileCountTextView;
    public TextView mTitleTextView;
    public LinearLayout mFromLinearLayout;
    public LinearLayout mExpanderShowLinearLayout;
    public ImageView mMark1ImageView;
    public ImageView mMark2ImageView;
    public ImageView mMark3ImageView;
    public ImageView mExpanderImageView;
    public ImageView mProtectionImageView;
    public ImageView mAttachedImageView;
    public ImageView mExpanderButton;
    public TextView mExpanderHint;
    public LinearLayout mToAccountsLinearLayout;
    public LinearLayout mCcAccountsLinearLayout;
    public LinearLayout mBccAccountsLinearLayout;
    public LinearLayout mTitleLinearLayout;
    public LinearLayout mTimeLinearLayout;
    public LinearLayout mContentLinearLayout;
    public LinearLayout mToAddressViewGroup;
    public LinearLayout mCcAddressViewGroup;
    public LinearLayout mBccAddressViewGroup;
    public MailDetailGridView mAccessoryFileGridView;
    public TextView mAllDownButton;
    public TextView mLoadContentButton;
    public MailDetailScrollView mMailDetailScrollView;
   

   

}
