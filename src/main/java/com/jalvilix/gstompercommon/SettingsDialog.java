package com.jalvilix.gstompercommon;

public class SettingsDialog
{
}
