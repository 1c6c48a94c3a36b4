package com.taldatec.commons.ui;

import com.klg.jclass.table.JCTable;

/**
 * Type-ahead search in the first column of a JCTable, in the order the rows are shown.
 */
public class JCTablePopupFindAction extends PopupFindAction {

    public JCTablePopupFindAction(boolean matchCase) {
        super(matchCase);
    }

    protected boolean find(String text) {
        JCTable table = (JCTable) component;
        for (int i = 0; i < table.getDataView().getNumRows(); i++) {
            if (matches(table.getDataView().getTableDataItem(i, 0), text)) {
                table.getJTable().changeSelection(i, 0, false, false);
                return true;
            }
        }
        return false;
    }
}
