// Stand-in for the Chartboost SDK's ClickEvent.
package com.chartboost.sdk.events;

public class ClickEvent {
}
