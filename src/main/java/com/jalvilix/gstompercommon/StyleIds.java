package com.jalvilix.gstompercommon;

public class StyleIds
{
}
