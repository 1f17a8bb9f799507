/*
 * Immutable value holder: all three fields are final and set once by the constructor, so an
 * instance never changes after it is built.
 */
package com.jalvilix.gstompercommon;

/**
 * One add-on package of the store: its package name, whether it is sold or free, and the number
 * that groups it. It only describes a package; whether one is installed is asked of the system.
 */
public class ProductInfo
{
	public final String packageName;
	public final boolean paid;
	public final int group;

	public ProductInfo(String packageName, boolean paid, int group)
	{
		this.packageName = packageName;
		this.paid = paid;
		this.group = group;
	}
}
