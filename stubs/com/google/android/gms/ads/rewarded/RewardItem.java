// Stand-in for Google Mobile Ads' RewardItem (new API).
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
