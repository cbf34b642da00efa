package com.belnonex.mobile_phone.nxmail.activity;

/**
 * フォルダの未読件数更新の通知先: 取り込み・並べ替えの処理に渡される(今は全て null で渡される)。
 */
interface FoldersUnreadCallback {
}
