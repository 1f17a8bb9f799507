package com.jalvilix.gstompercommon;

/**
 * A subclass that adds nothing, inheriting all behaviour from BaseOrientationActivity.
 */
public class PleaseWaitPortrait extends BaseOrientationActivity {
}
