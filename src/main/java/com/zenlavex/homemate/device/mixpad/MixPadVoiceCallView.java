/*
 * Rendering callbacks the presenter drives with setting flags, room-name strings and parsed {hour,
 * minute} arrays, plus completion and result signals.
 */
package com.zenlavex.homemate.device.mixpad;

public interface MixPadVoiceCallView {
    void showVisibility(int visible, String visibleRooms);

    void showNotDisturb(int enable, int[] startTimeArray, int[] endTimeArray);

    void showAutoAnswer(int autoAnswer);

    void showRoomNames(String showRoomNamesByDeviceIds);

    void onOperationResult(int result);

    void showLoading();

    void onSaveFinished();
}
