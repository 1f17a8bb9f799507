package com.jalvilix.gstompercommon;

public class MemoryUsageUpdater
{
}
