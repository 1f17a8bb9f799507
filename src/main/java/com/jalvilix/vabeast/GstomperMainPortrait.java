/*
 * Concrete main activity whose behaviour is all inherited from MainActivityBase; GstomperInit
 * starts it when the tablet flag is set.
 */
package com.jalvilix.vabeast;

public class GstomperMainPortrait extends MainActivityBase {

}
