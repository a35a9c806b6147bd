// Stand-in for Google Mobile Ads' legacy RewardItem.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
