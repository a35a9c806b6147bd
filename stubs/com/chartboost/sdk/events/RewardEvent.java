// Stand-in for the Chartboost SDK's RewardEvent.
package com.chartboost.sdk.events;

public class RewardEvent {
}
