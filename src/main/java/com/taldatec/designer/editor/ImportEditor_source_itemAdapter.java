/*
 * Forwards item events from an ImportEditor's source combo box to the editor's handler, which
 * saves or loads imports.
 */
package com.taldatec.designer.editor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ImportEditor_source_itemAdapter 
    implements ItemListener
{
    private ImportEditor adaptee;
    ImportEditor_source_itemAdapter(ImportEditor adaptee)
    {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e)
    {
        adaptee.source_itemStateChanged(e);
    }
}
