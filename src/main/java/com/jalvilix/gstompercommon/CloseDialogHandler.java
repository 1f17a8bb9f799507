package com.jalvilix.gstompercommon;

public class CloseDialogHandler
{
}
