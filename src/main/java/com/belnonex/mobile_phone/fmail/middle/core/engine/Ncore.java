package com.belnonex.mobile_phone.fmail.middle.core.engine;

import android.util.SparseIntArray;

/**
 * 作成エンジンのリソース表: アプリが起動時に、エンジンの使うアイコン・文字列・レイアウトのリソースIDを
 * 番号毎に登録する。
 */
public final class Ncore {

    private static final SparseIntArray resources = new SparseIntArray();

    private Ncore() {
    }

    /**
     * リソースIDを登録する
     * @param index リソース番号
     * @param resId リソースID
     */
    public static void setResource(int index, int resId) {
        synchronized (resources) {
            resources.put(index, resId);
        }
    }
}
