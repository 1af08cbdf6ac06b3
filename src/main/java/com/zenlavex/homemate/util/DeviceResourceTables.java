/*
 * Keeps fixed, position-aligned tables of drawable icons, selected-state icons, string names and
 * numeric ids for three device kinds, and hands them out as one int[][] bundle. getResourceArrays
 * picks the tables by type. For the panel type it works on clones, may swap the "other" icons for
 * relay icons, and may drop the ventilator entry. It uses indexOf to find positions in the static
 * tables and removeAt to cut the same position from every clone. Index i in one table belongs with
 * index i in the others, so any edit must change all tables of a kind together.
 */
package com.zenlavex.homemate.util;

import com.smarthome.gynoid.R;

public class DeviceResourceTables {

    /**
     * Type codes accepted by getResourceArrays; any other value yields a bundle of four null
     * slots.
     */
    public static final int SECURITY_TYPE = 1;
    public static final int SOCKET_TYPE = 2;
    public static final int PANEL_TYPE = 3;

    /**
     * Socket tables hold 28 entries each and line up by position, e.g. index 5 pairs
     * socket_icon_kettle with the kettke name and id 1.
     */
    private static int[] socketIcons = new int[]{
            R.drawable.panel_icon_tablelamp, R.drawable.socket_icon_nightlight, R.drawable.panel_icon_floorlamp,
            R.drawable.panel_icon_magiclights, R.drawable.panel_icon_lantern, R.drawable.socket_icon_kettle,
            R.drawable.socket_icon_waterdispenser, R.drawable.socket_icon_fan, R.drawable.socket_icon_ceilingfan,
            R.drawable.socket_icon_ventilator, R.drawable.socket_icon_mosquitocoils, R.drawable.socket_icon_humidifier,
            R.drawable.socket_icon_airpurifier, R.drawable.socket_icon_tv, R.drawable.socket_icon_airconditioning,
            R.drawable.socket_icon_projector, R.drawable.socket_icon_sound, R.drawable.socket_icon_electricheater,
            R.drawable.socket_icon_waterheater, R.drawable.socket_icon_eggboiler, R.drawable.socket_icon_ricecooker,
            R.drawable.socket_icon_electricblanket, R.drawable.panel_icon_lightbox, R.drawable.socket_icon_christmastree,
            R.drawable.socket_icon_sprinklers, R.drawable.socket_icon_petfeeder, R.drawable.socket_icon_valve,
            R.drawable.socket_icon_other
    };


    private static int[] socketSelectedIcons = new int[]{
            R.drawable.panel_icon_tablelamp_y, R.drawable.socket_icon_nightlight_y, R.drawable.panel_icon_floorlamp1_y,
            R.drawable.panel_icon_magiclights_s, R.drawable.panel_icon_lantern_y, R.drawable.socket_icon_kettle_y,
            R.drawable.socket_icon_waterdispenser_y, R.drawable.socket_icon_fan_y, R.drawable.socket_icon_ceilingfan_s,
            R.drawable.socket_icon_ventilator_y, R.drawable.socket_icon_mosquitocoils_y, R.drawable.socket_icon_humidifier_y,
            R.drawable.socket_icon_airpurifier_y, R.drawable.socket_icon_tv_y, R.drawable.socket_icon_airconditioning_y,
            R.drawable.socket_icon_projector_y, R.drawable.socket_icon_sound_y, R.drawable.socket_icon_electricheater_y,
            R.drawable.socket_icon_waterheater_y, R.drawable.socket_icon_eggboiler_y, R.drawable.socket_icon_ricecooker_y,
            R.drawable.socket_icon_electricblanket_y, R.drawable.panel_icon_lightbox_s, R.drawable.socket_icon_christmastree_s,
            R.drawable.socket_icon_sprinklers_s, R.drawable.socket_icon_petfeeder_s, R.drawable.socket_icon_valve_s,
            R.drawable.socket_icon_other_y
    };

    private static int[] socketNames = new int[]{R.string.desk_lamp, R.string.night_light, R.string.floor_lamp,
            R.string.led_strip, R.string.coloured_light, R.string.kettke,
            R.string.water_dispenser, R.string.device_set_ir_repeater_fan, R.string.ceiling_fan,
            R.string.ventilator_fan, R.string.ele_mosquito_repeller, R.string.humidifier,
            R.string.air_cleaner, R.string.device_set_ir_repeater_tv, R.string.device_type_AC_5,
            R.string.device_projector, R.string.device_speaker_box, R.string.ele_heater,
            R.string.heater, R.string.egg_cooker, R.string.rice_cooker,
            R.string.ele_blanket, R.string.lamp_house, R.string.christmas_tree,
            R.string.sprinkler, R.string.pet_feeder, R.string.valve,
            R.string.wifi_other};

    /**
     * Ids do not follow position (position 0 has id 18), so an entry's id has to be read from
     * here, not derived from its index.
     */
    private static int[] socketIds = new int[]{18, 19, 20, 22, 23, 1, 2, 3, 24, 4, 5, 6, 7, 8,
            9, 10, 11, 12, 13, 14, 15, 16, 21, 25, 26, 27, 28, 17};

    /**
     * Panel tables hold 13 entries each; the ventilator sits at position 10 and the other icon at
     * position 12, the two positions getResourceArrays edits.
     */
    private static int[] panelIcons = new int[]{
            R.drawable.panel_icon_chandelier, R.drawable.panel_icon_ceilinglight, R.drawable.panel_icon_walllamp,
            R.drawable.panel_icon_downlight, R.drawable.panel_icon_floorlamp, R.drawable.panel_icon_spotlight,
            R.drawable.icon_floorlamp, R.drawable.panel_icon_lantern, R.drawable.panel_icon_magiclights,
            R.drawable.panel_icon_tablelamp, R.drawable.panel_icon_ventilator, R.drawable.panel_icon_lightbox,
            R.drawable.panel_icon_other
    };

    private static int[] panelSelectedIcons = new int[]{R.drawable.panel_icon_chandelier_y, R.drawable.panel_icon_ceilinglight_y,
            R.drawable.panel_icon_walllamp_y, R.drawable.panel_icon_downlight_y, R.drawable.panel_icon_floorlamp1_y,
            R.drawable.panel_icon_spotlight_y, R.drawable.panel_icon_floorlamp_y, R.drawable.panel_icon_lantern_y,
            R.drawable.panel_icon_magiclights_s, R.drawable.panel_icon_tablelamp_y, R.drawable.socket_icon_ventilator_y,
            R.drawable.panel_icon_lightbox_s, R.drawable.panel_icon_other_y};

    private static int[] panelIds = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 13, 9, 10, 12, 11};

    private static int[] panelNames = new int[]{R.string.pendent_lamp,
            R.string.ceiling_lamp, R.string.wall_lamp, R.string.tube_lamp,
            R.string.floor_lamp, R.string.spotlight, R.string.ground_light, R.string.coloured_light, R.string.led_strip,
            R.string.desk_lamp, R.string.ventilator_fan, R.string.lamp_house, R.string.zigbee_other};


    /**
     * Security tables have 10 entries and no selected-icon table, so the bundle's fourth slot
     * stays null for this type.
     */
    private static int[] securityIcons = new int[]{R.drawable.security_facility_icon_motion_sensor, R.drawable.security_facility_icon_active_infrared_intrusion_detectors,
            R.drawable.security_facility_icon_door_sensor, R.drawable.security_facility_icon_smoke_alarm_sensor, R.drawable.security_facility_icon_combustible_gas_sensor,
            R.drawable.security_facility_icon_flooding_detect_sensor, R.drawable.security_facility_icon_danger_button, R.drawable.security_facility_icon_plug_in_card_fetch,
            R.drawable.security_facility_icon_else, R.drawable.security_facility_icon_temporary_use
    };

    private static int[] securityNames = new int[]{R.string.device_add_human_body_sensor, R.string.infrared_fence,
            R.string.device_add_magnetometer, R.string.device_add_smoke_sensor,
            R.string.device_add_flammable_gas_sensor, R.string.device_add_flooding_detector,
            R.string.device_add_emergency_button, R.string.electric_use,
            R.string.other_use, R.string.no_use};


    private static int[] securityIds = new int[]{26, 95, 46, 27, 25, 54, 56, 96, -1, -2};

    /**
     * 根据设备类型获取图标、名称、ID资源数组
     */
    public static int[][] getResourceArrays(int mDeviceId, int mDeviceType) {
        // Slots are 0 icons, 1 names, 2 ids, 3 selected icons; a slot left unset stays null.
        int[][] arrays = new int[4][];
        if (mDeviceType == SECURITY_TYPE) {
            // Security and socket branches return the shared static arrays themselves, so a caller
            // that writes into them changes what every later call sees.
            arrays[0] = securityIcons;
            arrays[1] = securityNames;
            arrays[2] = securityIds;
        } else if (mDeviceType == SOCKET_TYPE) {
            arrays[0] = socketIcons;
            arrays[1] = socketNames;
            arrays[2] = socketIds;
            arrays[3] = socketSelectedIcons;
        } else if (mDeviceType == PANEL_TYPE) {
            // Cloning keeps the static panel tables intact, because the relay swap writes into the
            // array and removeAt shifts elements inside the array it is given.
            int[] panelIcons = DeviceResourceTables.panelIcons.clone();
            int[] panelNames = DeviceResourceTables.panelNames.clone();
            int[] panelIds = DeviceResourceTables.panelIds.clone();
            int[] panelSelectedIcons = DeviceResourceTables.panelSelectedIcons.clone();
            if (mDeviceId == 10) {
                // Positions are looked up in the untouched static table, so they stay valid for
                // the clones; because this runs before the removal below, position 12 is still the
                // other icon's slot.
                int pos = indexOf(R.drawable.panel_icon_other, DeviceResourceTables.panelIcons);
                if (pos != -1) {
                    panelIcons[pos] = R.drawable.home_icon_relay;
                }
                int pos2 = indexOf(R.drawable.panel_icon_other_y, DeviceResourceTables.panelSelectedIcons);
                if (pos2 != -1) {
                    panelSelectedIcons[pos2] = R.drawable.home_icon_relay_on;
                }
            }

            // 去除排气扇图标，任一步失败则跳过其余数组
            if (mDeviceId == 0 || mDeviceId == 19
                    || mDeviceId == 38 || mDeviceId == 10) {
                // Example for device id 10: the ventilator is found at 10, each clone drops to 12
                // entries, and the relay icons set above move from position 12 to 11.
                int pos = indexOf(R.drawable.panel_icon_ventilator, DeviceResourceTables.panelIcons);
                if (pos != -1) {
                    try {
                        // Each call returns a new, shorter array, so all four calls must use the
                        // same pos to keep the tables aligned.
                        panelIcons = removeAt(pos, panelIcons);
                        panelNames = removeAt(pos, panelNames);
                        panelIds = removeAt(pos, panelIds);
                        panelSelectedIcons = removeAt(pos, panelSelectedIcons);
                    } catch (Exception e) {
                    }
                }
            }
            arrays[0] = panelIcons;
            arrays[1] = panelNames;
            arrays[2] = panelIds;
            arrays[3] = panelSelectedIcons;
        }
        return arrays;
    }

    /**
     * Linear search returning the first position whose value equals i, or -1 for no match or a
     * null array.
     */
    private static int indexOf(int i, int[] array) {
        int pos = -1;
        if (array != null) {
            for (int j = 0, size = array.length; j < size; j++) {
                if (array[j] == i) {
                    pos = j;
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * Returns a copy one element shorter with position from removed. It first shifts the tail of
     * in left in place, so the passed array is altered: removeAt(1, {5,6,7}) leaves in as {5,7,7}
     * and returns {5,7}. A from at or past the last index removes the last element. An empty in
     * throws NegativeArraySizeException, and a negative from throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] removeAt(int from, int[] in) {
        int[] out = new int[in.length - 1];

        for (int i = from; i < in.length - 1; i++) {
            in[i] = in[i + 1];
        }
        System.arraycopy(in, 0, out, 0, out.length);
        return out;
    }
}
