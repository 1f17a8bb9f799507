package com.jalvilix.gstompercommon;

/**
 * The interface giving access to slot specific data
 */
interface SlotSource {

	/**
	 * The methods are listed only; what each one means is fixed by its implementations.
	 */
	public int getMin();
	public int findIndex(int pattern, int checkLimits);
	public void setCurrent(int current);
	public int getMax();
	public String getLabel(int i);
	public void setMapping(int i, int pattern);
	public int getCurrent();
}
