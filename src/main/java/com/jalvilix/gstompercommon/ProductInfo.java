package com.jalvilix.gstompercommon;

public class ProductInfo
{
}
