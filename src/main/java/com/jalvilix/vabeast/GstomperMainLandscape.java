/*
 * Concrete main activity whose behaviour is all inherited from MainActivityBase; GstomperInit
 * starts it when the tablet flag is off.
 */
package com.jalvilix.vabeast;

public class GstomperMainLandscape extends MainActivityBase {

}
