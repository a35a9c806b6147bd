// Stand-in for the Chartboost SDK's CacheEvent.
package com.chartboost.sdk.events;

public class CacheEvent {
}
