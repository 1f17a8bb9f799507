package com.jalvilix.gstompercommon;

public class DrawableCache
{
}
