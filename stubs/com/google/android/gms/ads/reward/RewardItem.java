// Stand-in for Google Mobile Ads' RewardItem (not the real library).
package com.google.android.gms.ads.reward;

/**
 * Empty in this stub; the real RewardItem has getType() and getAmount().
 */
public interface RewardItem {
}
