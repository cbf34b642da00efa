/*
 * Checks that ConfigHolder.buildFilterInfos turns the folder editor's four bean lists into the
 * condition array of an existing FilterInfo. The position of each list decides which kinds of
 * condition it yields, and each bean's fields fill the condition's strings, addresses and logic
 * kind. The first test follows one bean per list and two id beans in the last list. The second
 * test maps each combination of the text flags to its kind. The filter passed in is changed in
 * place and comes back as the only element of the result.
 */
package com.belnonex.mobile_phone.nxmail.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.belnonex.mobile_phone.fmail.middle.core.FilterConditionInfo;
import com.belnonex.mobile_phone.fmail.middle.core.FilterInfo;
import com.belnonex.mobile_phone.nxmail.model.FolderEditorProgramSetBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigHolderTest {

    /**
     * Builds a bean for the third list from its label and the four flags that pick its condition
     * kind.
     */
    private static FolderEditorProgramSetBean text(String label, boolean enabled, boolean hidden,
            boolean locked, boolean selected) {
        FolderEditorProgramSetBean bean = new FolderEditorProgramSetBean();
        bean.setLabel(label);
        bean.setEnabled(enabled);
        bean.setHidden(hidden);
        bean.setLocked(locked);
        bean.setSelected(selected);
        return bean;
    }

    /** The folder editor's four bean lists become the filter's conditions, kind by list. */
    @Test
    public void editorBeansBecomeTheFiltersConditions() {
        // The contact bean gives both the address array, taken from its entries, and the condition
        // string, taken from its row id.
        FolderEditorProgramSetBean contact = new FolderEditorProgramSetBean();
        contact.setRowId(7L);
        contact.setEntries(new ArrayList<String>(Arrays.asList("a@example.com", "b@example.com")));
        contact.setCount(2);
        FolderEditorProgramSetBean account = new FolderEditorProgramSetBean();
        // The account bean carries only a timestamp, which comes back as the string list "42".
        account.setUpdatedAt(42L);
        account.setCount(1);
        FolderEditorProgramSetBean subject = text("Invoice", true, false, false, true);
        FolderEditorProgramSetBean id1 = new FolderEditorProgramSetBean();
        id1.setSortKey(100L);
        id1.setSelected(true);
        FolderEditorProgramSetBean id2 = new FolderEditorProgramSetBean();
        id2.setSortKey(200L);
        id2.setSelected(false);

        // The order of the lists matters: contacts, accounts, text conditions, then ids. Each
        // gives one condition per bean, so this input yields 1 + 1 + 1 + 2 = 5 conditions.
        List<List<FolderEditorProgramSetBean>> lists = new ArrayList<List<FolderEditorProgramSetBean>>();
        lists.add(Arrays.asList(contact));
        lists.add(Arrays.asList(account));
        lists.add(Arrays.asList(subject));
        lists.add(Arrays.asList(id1, id2));
        // The filter starts with an empty condition array, and the build replaces it.
        FilterInfo filter = new FilterInfo(5L, "Work", 3, new FilterConditionInfo[0]);

        // The first argument is null here, and the build still returns a one-element array.
        FilterInfo[] result = new ConfigHolder().buildFilterInfos(null, filter, lists);

        assertEquals(1, result.length);
        // The result holds the same instance that was passed in, so callers can read the
        // conditions from either one.
        assertSame(filter, result[0]);
        FilterConditionInfo[] conditions = filter.getFilterConditionInfo();
        assertEquals(5, conditions.length);
        assertEquals(3, conditions[0].getFilterKind());
        assertArrayEquals(new String[] { "a@example.com", "b@example.com" }, conditions[0].getConditionAddress());
        // The row id 7 is written out as the string "7".
        assertArrayEquals(new String[] { "7" }, conditions[0].getConditionString());
        assertEquals(0, conditions[0].getLogicKind());
        assertEquals(16, conditions[1].getFilterKind());
        assertArrayEquals(new String[] { "42" }, conditions[1].getConditionStringList());
        assertEquals(1, conditions[1].getLogicKind());
        assertEquals(1, conditions[2].getFilterKind());
        assertArrayEquals(new String[] { "Invoice" }, conditions[2].getConditionString());
        assertEquals(1, conditions[2].getLogicKind());
        // Ids are grouped by selection: one OR condition and one AND condition of kind 18.
        assertEquals(18, conditions[3].getFilterKind());
        assertArrayEquals(new String[] { "100" }, conditions[3].getConditionString());
        assertEquals(1, conditions[3].getLogicKind());
        assertEquals(18, conditions[4].getFilterKind());
        assertArrayEquals(new String[] { "200" }, conditions[4].getConditionString());
        // For the two id beans, selected true gives logic kind 1 and selected false gives 0,
        // matching id1 and id2.
        assertEquals(0, conditions[4].getLogicKind());
    }

    /** Each flag combination the editor reads text conditions into gives back its kind. */
    @Test
    public void textFlagsGiveBackTheKindTheyWereReadFrom() {
        // Only the text list has entries, so every condition in the result comes from a text bean,
        // in list order.
        List<List<FolderEditorProgramSetBean>> lists = new ArrayList<List<FolderEditorProgramSetBean>>();
        lists.add(new ArrayList<FolderEditorProgramSetBean>());
        lists.add(new ArrayList<FolderEditorProgramSetBean>());
        // The flags are read as (enabled, hidden, locked, selected). Beans a to g cover seven of
        // the eight combinations of the first three: (T,F,F)→1, (F,F,T)→5, (F,T,F)→10, (T,F,T)→19,
        // (T,T,F)→20, (F,T,T)→22 and (T,T,T)→23. All three false is not used.
        lists.add(Arrays.asList(text("a", true, false, false, true), text("b", false, false, true, true),
                text("c", false, true, false, true), text("d", true, false, true, true),
                text("e", true, true, false, false), text("f", false, true, true, true),
                text("g", true, true, true, true)));
        lists.add(new ArrayList<FolderEditorProgramSetBean>());
        FilterInfo filter = new FilterInfo(5L, "Work", 3, new FilterConditionInfo[0]);

        new ConfigHolder().buildFilterInfos(null, filter, lists);

        FilterConditionInfo[] conditions = filter.getFilterConditionInfo();
        int[] kinds = new int[conditions.length];
        for (int i = 0; i < conditions.length; i++) {
            kinds[i] = conditions[i].getFilterKind();
        }
        assertArrayEquals(new int[] { 1, 5, 10, 19, 20, 22, 23 }, kinds);
        // Bean e is the only one with selected false, and its condition at index 4 is the only one
        // checked for logic kind 0.
        assertEquals(0, conditions[4].getLogicKind());
    }
}
