/*
 * Shared intent extra keys, request and result codes, and a room-count limit used by the room and
 * floor screens. The extra keys are all distinct strings.
 */
package com.zenlavex.homemate.roomfloor.constants;

public class RoomFloorConstants {
    public static final String EXTRA_IS_ADD_ROOM = "is_add_room";
    public static final String EXTRA_FLOOR = "it_floor";
    public static final String EXTRA_ROOM = "it_room";
    public static final String EXTRA_EDIT_TYPE = "it_edit_type";
    public static final String EXTRA_FLOOR_ID = "it_floor_id";
    public static final String EXTRA_SEQUENCE = "it_sequence";
    public static final String EXTRA_ROOM_IMAGE_PATH = "it_room_image_path";
    public static final String EXTRA_ROOMS = "it_rooms";
    public static final String EXTRA_SELECTED_INDEX = "it_selected_index";

    /**
     * Request codes run from 100 to 105 and result codes are 10 and 11, so no request code equals
     * a result code.
     */
    public static final int REQUEST_CODE_FIRST = 100;
    public static final int REQUEST_CODE_SECOND = 101;
    public static final int REQUEST_CODE_THIRD = 102;
    public static final int REQUEST_CODE_FOURTH = 103;
    public static final int REQUEST_CODE_FIFTH = 104;
    public static final int REQUEST_CODE_SIXTH = 105;

    public static final int RESULT_CODE_FIRST = 10;
    public static final int RESULT_CODE_SECOND = 11;
    /**
     * MAX_ROOM_COUNT is the value 8.
     */
    public static final int MAX_ROOM_COUNT = 8;
}
