/*
 * Declares one method that builds an object from a name string.
 */
package com.taldatec.designer.editor;

public interface EditedObjectFactory
{
	public Object create(String name);
}
