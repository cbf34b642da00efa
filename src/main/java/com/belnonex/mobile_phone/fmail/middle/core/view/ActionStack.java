package com.belnonex.mobile_phone.fmail.middle.core.view;

import java.util.ArrayList;

/**
 * Undo/Redo用の操作アクションスタッククラス
 */
class ActionStack {
	private ArrayList items = null;
	private int id = -1;

	/**
	 * コンストラクタ
	 *
	 * @param id ID
	 */
	public ActionStack(int id) {
		items = new ArrayList();
        this.id = id;
	}

    /**
     * IDを返す
     *
     * @return ID
     */
    public int getId() {
        return id;
    }

	/**
     * アクションスタックにEditRecordを押し込む
     *
     * @param r 編集レコード
     */
    public void push(EditRecord r) {
		items.add(r);
	}


    /**
     * アクションスタックからEditRecordを取り出す
     * (空の場合はnullを返す)
     *
     * @return 編集レコード
     */
    public EditRecord pop() {
		// The last record pushed comes out first, and an empty stack gives null. Only push adds
		// items, so the cast always holds.
		int size = items.size();
		if (size <= 0) {
			return null;
		}
		EditRecord r = (EditRecord)items.get(size-1);
		items.remove(size - 1);
		return r;
	}

	/**
	 * 編集レコードの内容をクリアする
	 */
	public void clear() {
		items.clear();
	}
}
