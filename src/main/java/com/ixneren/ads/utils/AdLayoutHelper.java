package com.ixneren.ads.utils;

public class AdLayoutHelper {
}
