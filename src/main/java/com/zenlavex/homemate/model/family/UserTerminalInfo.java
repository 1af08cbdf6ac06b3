package com.zenlavex.homemate.model.family;

/**
 * One terminal record that TerminalInfoUpload sends: the family, the phone's id, the value
 * (mode) and the family's geofence.
 */
public class UserTerminalInfo {
    public String familyId;
    public String identifier;
    public int value;
    public String geofence;
}
