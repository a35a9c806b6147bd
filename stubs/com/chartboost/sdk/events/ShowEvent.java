// Stand-in for the Chartboost SDK's ShowEvent.
package com.chartboost.sdk.events;

public class ShowEvent {
}
