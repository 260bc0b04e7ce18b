package com.ixneren.ads.view;

public class TaskRewardVideoAdView {
}
