/*
 * Empty marker event posted on the EventBus after the controller list is confirmed.
 */
package com.zenlavex.homemate.device.distributionbox.controller;

public class ControllerListChangedEvent {

}
