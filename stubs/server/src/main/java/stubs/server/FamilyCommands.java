/*
 * Stand-in for the account and family part of the vendor's cloud server (CloudCommands hands these
 * commands here): verification codes and what they open before sign-in (registration, password
 * reset, binding a phone or e-mail), sign-out and the account's own data, and the families with
 * their members and the members' room, device and scene authority. Each answer is computed from
 * the request and the data CloudData holds, in the fields the app's ServerResponseHandler,
 * ResponseParser and models read. The part of the SMS and mail gateway: a code is printed to the
 * log as "code for ACCOUNT: NNNNNN", where the user reads it.
 * Status codes used: 0 success, 1 fail (no contact to send to), 2 not logged in, 12 wrong
 * password, 13 already registered (or bound), 15 wrong code, 16 no such account, 26 no such data,
 * 31 invited account not registered, 32 invited oneself, 33 invited account in the family already,
 * 125 searched account not registered.
 */
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FamilyCommands {

    private static final int OK = 0;
    private static final int FAIL = 1;
    private static final int NOT_LOGGED_IN = 2;
    private static final int WRONG_PASSWORD = 12;
    private static final int REGISTERED = 13;
    private static final int WRONG_CODE = 15;
    private static final int NO_ACCOUNT = 16;
    private static final int NO_DATA = 26;
    private static final int NOT_REGISTERED = 31;
    private static final int INVITED_SELF = 32;
    private static final int IN_FAMILY = 33;
    private static final int SEARCH_EMPTY = 125;

    /** Authority types as the app sends them (1 device, 2 scene, 6 device group); 0 is the stand-in's own for rooms. */
    private static final int ROOM = 0;
    private static final int DEVICE = 1;
    private static final int SCENE = 2;
    private static final int GROUP = 6;

    /** Commands that come before sign-in too (on a new connection, RetryableRequest). */
    private static final Set<Integer> BEFORE_SIGN_IN = new HashSet<Integer>(Arrays.asList(
            49, 68, 50, 69, 51, 74, 121, 36, 67));
    /** Commands of a signed-in session. */
    private static final Set<Integer> SIGNED_IN = new HashSet<Integer>(Arrays.asList(
            56, 70, 126, 173, 174, 175, 201, 256, 240, 241, 228, 226, 203, 176, 202, 207, 231, 234, 235, 259, 236, 237, 179));

    private final CloudData data;
    private final SecureRandom random = new SecureRandom();
    /** Per session id, the phone or e-mail whose code was last checked there. */
    private final Map<String, String> checked = new ConcurrentHashMap<String, String>();

    public FamilyCommands(CloudData data) {
        this.data = data;
    }

    /** Whether the command is handled here, for this session. */
    public boolean handles(int cmd, WireTransport.Session session) {
        return BEFORE_SIGN_IN.contains(cmd) || (session.userId != null && SIGNED_IN.contains(cmd));
    }

    public JSONObject handle(JSONObject request, WireTransport.Session session) throws Exception {
        int cmd = request.optInt("cmd", -1);
        switch (cmd) {
            case 49:
                return sendCode(request, request.optString("phone"));
            case 68:
                return sendCode(request, request.optString("email").toLowerCase());
            case 50:
                return checkCode(request, session, request.optString("phone"));
            case 69:
                return checkCode(request, session, request.optString("email").toLowerCase());
            case 51:
                return register(request);
            case 121:
                return thirdRegister(request);
            case 126:
                return thirdUnbind(request, session);
            case 74:
                return resetPassword(request, session);
            case 36:
                return modifyPassword(request, session);
            case 67:
                return bind(request, session);
            case 56:
                session.userId = null;
                session.familyId = null;
                return CloudCommands.reply(request, OK);
            case 70:
                data.updateAccount(session.userId, new JSONObject().put("nickname", request.optString("nickname")));
                return CloudCommands.reply(request, OK);
            case 173:
                return addFamily(request, session);
            case 174:
                return modifyFamily(request, session);
            case 175:
                return deleteFamily(request);
            case 201:
                return familyList(request, session);
            case 256:
                return recoverFamily(request, session);
            case 240:
                return adminFamilies(request);
            case 241:
                return familyInfo(request, session);
            case 228:
                return gatewayFamilies(request);
            case 226:
                return joinFamily(request, session);
            case 203:
                return leaveFamily(request, session);
            case 176:
                return invite(request, session);
            case 202:
                return removeMember(request);
            case 207:
                return memberNickname(request);
            case 231:
                return setAdmin(request);
            case 234:
                return roomAuthority(request);
            case 235:
                return deviceAuthority(request);
            case 259:
                return sceneAuthority(request);
            case 236:
                data.authorize(request.optString("userId"), ROOM, request.optString("roomId"), request.optInt("isAuthorized"));
                return CloudCommands.reply(request, OK).put("roomId", request.optString("roomId"))
                        .put("isAuthorized", request.optInt("isAuthorized"));
            case 237:
                return setDeviceAuthority(request);
            case 179:
                return members(request, session);
            default:
                return CloudCommands.reply(request, NO_DATA);
        }
    }

    /**
     * cmds 49 (SMS) and 68 (e-mail): a new six-digit code for the contact, kept and printed to the
     * log. type 0 (register) and 2 (bind) refuse a contact that an account has (13); type 1
     * (reset) one that none has (16).
     */
    private JSONObject sendCode(JSONObject request, String contact) throws JSONException {
        if (contact.length() == 0) {
            return CloudCommands.reply(request, FAIL);
        }
        boolean registered = data.findAccount(contact) != null;
        if (request.optInt("type") == 1 ? !registered : registered) {
            return CloudCommands.reply(request, registered ? REGISTERED : NO_ACCOUNT);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        data.putCode(contact, code);
        System.out.println("[server] code for " + contact + ": " + code);
        return CloudCommands.reply(request, OK);
    }

    /** cmds 50 and 69: the code last sent to the contact, else 15; the session keeps the contact. */
    private JSONObject checkCode(JSONObject request, WireTransport.Session session, String contact) throws JSONException {
        String code = data.codeFor(contact);
        if (code == null || !code.equals(request.optString("code"))) {
            return CloudCommands.reply(request, WRONG_CODE);
        }
        checked.put(session.id, contact);
        return CloudCommands.reply(request, OK);
    }

    /** Whether a code was sent to the contact and checked on some session. */
    private boolean isChecked(String contact) {
        return contact.length() > 0 && checked.containsValue(contact);
    }

    /**
     * cmd 51: a new account of the phone (else the e-mail) whose code was checked, with the
     * password as cmd 2 sends it (the MD5); answered with its userId.
     */
    private JSONObject register(JSONObject request) throws JSONException {
        String phone = request.optString("phone");
        String email = request.optString("email").toLowerCase();
        String contact = phone.length() > 0 ? phone : email;
        if (data.findAccount(contact) != null) {
            return CloudCommands.reply(request, REGISTERED);
        }
        if (!isChecked(contact)) {
            return CloudCommands.reply(request, WRONG_CODE);
        }
        JSONObject account = new JSONObject();
        account.put("userId", newId());
        account.put("userName", contact);
        account.put("email", email);
        account.put("phone", phone);
        account.put("md5Password", request.optString("password").toUpperCase());
        for (String key : new String[]{"country", "state", "city"}) {
            account.put(key, request.optString(key));
        }
        account.put("idc", 0);
        data.addAccount(account);
        checked.values().remove(contact);
        return CloudCommands.reply(request, OK).put("userId", account.getString("userId"));
    }

    /**
     * cmd 121: an account for a third-party sign-in (thirdId, registerType) under a new userId
     * and password; the reply carries it as account (the app signs in with its userId and
     * password) and the binding as thirdAccount.
     */
    private JSONObject thirdRegister(JSONObject request) throws Exception {
        String thirdId = request.optString("thirdId");
        JSONObject account = data.findAccount(thirdId);
        if (thirdId.length() == 0 || account != null) {
            return CloudCommands.reply(request, REGISTERED);
        }
        String userId = newId();
        JSONObject third = new JSONObject();
        third.put("thirdAccountId", newId());
        third.put("userId", userId);
        for (String key : new String[]{"thirdId", "thirdUserName", "token", "registerType", "phone"}) {
            third.put(key, request.opt(key));
        }
        account = new JSONObject();
        account.put("userId", userId);
        account.put("userName", thirdId);
        account.put("nickname", request.optString("thirdUserName"));
        account.put("phone", request.optString("phone"));
        account.put("md5Password", CloudCommands.md5Hex(new BigInteger(64, random).toString(16)));
        account.put("registerType", request.optInt("registerType"));
        account.put("thirdAccount", third);
        data.addAccount(account);
        JSONObject sent = accountRow(account);
        sent.put("password", account.getString("md5Password"));
        return CloudCommands.reply(request, OK).put("account", sent).put("thirdAccount", third);
    }

    /** cmd 126: the user's third-party account (thirdAccountId) is unbound, its row deleted. */
    private JSONObject thirdUnbind(JSONObject request, WireTransport.Session session) throws Exception {
        JSONObject third = data.find("thirdAccount", request.optString("thirdAccountId"));
        if (third == null || !session.userId.equals(third.optString("userId"))) {
            return CloudCommands.reply(request, NO_DATA);
        }
        data.delete("thirdAccount", third.getString("thirdAccountId"));
        return CloudCommands.reply(request, OK);
    }

    /**
     * The account a request is about: the session's; before sign-in the one whose code was checked
     * on this session, else (the app may ask for a new session key in between) the checked contact
     * that the request names.
     */
    private JSONObject accountOf(WireTransport.Session session, String contact) {
        if (session.userId != null) {
            return data.findAccountById(session.userId);
        }
        String checkedHere = checked.get(session.id);
        if (checkedHere == null && contact != null && isChecked(contact)) {
            checkedHere = contact;
        }
        return checkedHere == null ? null : data.findAccount(checkedHere);
    }

    /** The checked contact whose code is the given one, or null. */
    private String checkedWithCode(String code) {
        for (String contact : checked.values()) {
            if (code.equals(data.codeFor(contact))) {
                return contact;
            }
        }
        return null;
    }

    /** cmd 74: the account's new password (its code checked on this session, or signed in). */
    private JSONObject resetPassword(JSONObject request, WireTransport.Session session) throws JSONException {
        JSONObject account = accountOf(session, null);
        if (account == null) {
            return CloudCommands.reply(request, NOT_LOGGED_IN);
        }
        setPassword(account, request.optString("password"));
        checked.remove(session.id);
        return CloudCommands.reply(request, OK);
    }

    /**
     * cmd 36: a new password, where oldPassword is the current one (signed in) or, after a code
     * was checked on this session (PasswordSetActivity, signed in or not), that code.
     */
    private JSONObject modifyPassword(JSONObject request, WireTransport.Session session) throws Exception {
        String old = request.optString("oldPassword");
        JSONObject account;
        if (session.userId != null) {
            account = data.findAccountById(session.userId);
            String contact = checked.get(session.id);
            boolean codeOfAccount = contact != null && old.equals(data.codeFor(contact)) && account == data.findAccount(contact);
            if (!codeOfAccount && !old.equalsIgnoreCase(CloudCommands.passwordOf(account))) {
                return CloudCommands.reply(request, WRONG_PASSWORD);
            }
        } else {
            String contact = checked.get(session.id);
            account = data.findAccount(contact != null && old.equals(data.codeFor(contact)) ? contact : checkedWithCode(old));
            if (account == null) {
                return CloudCommands.reply(request, WRONG_CODE);
            }
        }
        setPassword(account, request.optString("newPassword"));
        return CloudCommands.reply(request, OK);
    }

    private void setPassword(JSONObject account, String md5) throws JSONException {
        data.updateAccount(account.getString("userId"), new JSONObject().put("md5Password", md5.toUpperCase()));
        System.out.println("[server] password of " + account.optString("userName") + " changed");
    }

    /**
     * cmd 67: binds the phone (type 1, mobile) or e-mail (type 2) whose code was checked to the
     * account; one that another account has is refused (13). Type 0 binds nothing.
     */
    private JSONObject bind(JSONObject request, WireTransport.Session session) throws JSONException {
        int type = request.optInt("type");
        String key = type == 1 ? "phone" : "email";
        String contact = type == 1 ? request.optString("mobile") : request.optString("email").toLowerCase();
        JSONObject account = accountOf(session, contact);
        if (account == null) {
            return CloudCommands.reply(request, NOT_LOGGED_IN);
        }
        if (type == 1 || type == 2) {
            JSONObject owner = data.findAccount(contact);
            if (owner != null && owner != account) {
                return CloudCommands.reply(request, REGISTERED);
            }
            if (!isChecked(contact)) {
                return CloudCommands.reply(request, WRONG_CODE);
            }
            data.updateAccount(account.getString("userId"), new JSONObject().put(key, contact));
        }
        return CloudCommands.reply(request, OK);
    }

    /**
     * The account as the app's account table holds it (cmd 147, LoadHelper): its nickname as
     * userName, phone and e-mail; never its password.
     */
    public JSONObject accountRow(JSONObject account) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"userId", "email", "phone", "idc", "country", "state", "city", "registerType",
                "createTime", "createTimeSec", "updateTime", "updateTimeSec"}) {
            if (account.has(key)) {
                row.put(key, account.get(key));
            }
        }
        row.put("userName", account.optString("nickname"));
        row.put("delFlag", 0);
        return row;
    }

    /** The signed-in account's row for a table load since sinceSec (0: always); null when unchanged. */
    public JSONObject accountRow(String userId, long sinceSec) throws JSONException {
        JSONObject account = data.findAccountById(userId);
        return account == null || account.optLong("updateTimeSec") <= sinceSec && sinceSec > 0 ? null : accountRow(account);
    }

    /**
     * The family table of a table load: all the user's live families as the user sees them (the
     * app replaces its list with it), when one of them changed since sinceSec (0: always).
     */
    public List<JSONObject> familyRows(String userId, long sinceSec) throws JSONException {
        boolean changed = sinceSec <= 0;
        for (JSONObject row : data.rows("family", null, Math.max(sinceSec, 1))) {
            JSONObject view = data.familyView(row, userId);
            changed |= view != null && view.optLong("updateTimeSec") > sinceSec;
        }
        return changed ? data.families(userId) : new ArrayList<JSONObject>();
    }

    /** cmd 173: a new family of the user, its creator and admin, with its default floor and room; answered with its columns. */
    private JSONObject addFamily(JSONObject request, WireTransport.Session session) throws JSONException {
        int count = data.families(session.userId).size();
        JSONObject fields = new JSONObject();
        fields.put("familyName", request.optString("familyName"));
        fields.put("creator", session.userId);
        fields.put("userId", session.userId);
        fields.put("userType", 0);
        fields.put("isAdmin", 1);
        fields.put("showIndex", count);
        fields.put("sequence", count);
        fields.put("familyType", 0);
        JSONObject family = data.insert("family", fields);
        // its default floor and default room (roomType -1), as the seed's homes have them
        JSONObject floor = data.insert("floor", new JSONObject().put("floorName", "Ground floor").put("sequence", 0)
                .put("isDefaultFloor", 1).put("familyId", family.getString("familyId")).put("userId", session.userId));
        data.insert("room", new JSONObject().put("roomName", "Default room").put("roomType", -1)
                .put("sequence", Integer.MAX_VALUE).put("floorId", floor.getString("floorId"))
                .put("familyId", family.getString("familyId")));
        JSONObject reply = CloudCommands.reply(request, OK);
        copyInto(family, reply);
        return reply.put("family", family);
    }

    /** cmd 174: the family's name, picture and place as sent; answered as the user sees it (family). */
    private JSONObject modifyFamily(JSONObject request, WireTransport.Session session) throws JSONException {
        JSONObject fields = new JSONObject();
        for (String key : new String[]{"familyName", "pic", "geofence", "position", "longitude", "latotide"}) {
            if (request.has(key)) {
                fields.put(key, request.get(key));
            }
        }
        JSONObject family = data.update("family", request.optString("familyId"), fields);
        JSONObject view = family == null ? null : data.familyView(family, session.userId);
        if (view == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        return CloudCommands.reply(request, OK).put("familyId", view.getString("familyId")).put("family", view);
    }

    /** cmd 175: the family is deleted (its creator may recover it), its other members leave it. */
    private JSONObject deleteFamily(JSONObject request) throws JSONException {
        String familyId = request.optString("familyId");
        if (data.delete("family", familyId) == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        for (JSONObject member : data.rows("familyMember", familyId, 0)) {
            data.delete("familyMember", member.getString("familyUserId"));
        }
        return CloudCommands.reply(request, OK).put("familyId", familyId);
    }

    /**
     * cmd 201: type 0 the user's families (as the user sees them), type 1 the deleted families
     * the user created (to recover); page start (an offset) of limit, with the total.
     */
    private JSONObject familyList(JSONObject request, WireTransport.Session session) throws JSONException {
        List<JSONObject> families;
        if (request.optInt("type") == 1) {
            families = new ArrayList<JSONObject>();
            for (JSONObject row : data.rows("family", null, 1)) {
                if (row.optInt("delFlag") != 0 && session.userId.equals(row.optString("creator"))
                        && data.find("family", row.optString("familyId")) == null) {
                    families.add(row);
                }
            }
        } else {
            families = data.families(session.userId);
        }
        int start = Math.max(request.optInt("start"), 0);
        int limit = request.optInt("limit") > 0 ? request.optInt("limit") : families.size();
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("userId", session.userId);
        reply.put("type", request.optInt("type"));
        reply.put("total", families.size());
        reply.put("familyList", new JSONArray(families.subList(Math.min(start, families.size()),
                Math.min(start + limit, families.size()))));
        return reply;
    }

    /** cmd 256: a family the user created and deleted is live again. */
    private JSONObject recoverFamily(JSONObject request, WireTransport.Session session) throws JSONException {
        String familyId = request.optString("familyId");
        JSONObject family = null;
        for (JSONObject row : data.rows("family", null, 1)) {
            if (row.optInt("delFlag") != 0 && familyId.equals(row.optString("familyId"))
                    && session.userId.equals(row.optString("creator"))) {
                family = data.restore("family", familyId);
            }
        }
        if (family == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        return CloudCommands.reply(request, OK).put("familyId", familyId).put("family", family);
    }

    /** cmd 240: the families that the account named by userName administers (to ask to join one). */
    private JSONObject adminFamilies(JSONObject request) throws JSONException {
        JSONObject account = data.findAccount(request.optString("userName"));
        if (account == null) {
            return CloudCommands.reply(request, SEARCH_EMPTY);
        }
        JSONArray families = new JSONArray();
        for (JSONObject family : data.families(account.getString("userId"))) {
            if (family.optInt("userType") == 0) {
                families.put(withContact(family, account));
            }
        }
        return CloudCommands.reply(request, OK).put("userId", account.getString("userId")).put("familyList", families);
    }

    /** cmd 241: a live family by its id (a scanned QR code), under family. */
    private JSONObject familyInfo(JSONObject request, WireTransport.Session session) throws JSONException {
        JSONObject family = data.find("family", request.optString("familyId"));
        if (family == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        JSONObject view = data.familyView(family, session.userId);
        return CloudCommands.reply(request, OK).put("family", withContact(view != null ? view : family,
                data.findAccountById(family.optString("creator"))));
    }

    /**
     * cmd 228 (FamilyListFetcher: uidList, the hubs found on the phone's Wi-Fi): the live families
     * that the live bindings of those uids hold, each once with its admin's contact, under
     * familyList.
     */
    private JSONObject gatewayFamilies(JSONObject request) throws JSONException {
        JSONArray uids = request.optJSONArray("uidList");
        List<String> wanted = new ArrayList<String>();
        for (int i = 0; uids != null && i < uids.length(); i++) {
            wanted.add(uids.optString(i));
        }
        List<String> familyIds = new ArrayList<String>();
        JSONArray families = new JSONArray();
        for (JSONObject bind : data.rows("userGatewayBind", null, 0)) {
            JSONObject family = wanted.contains(bind.optString("uid")) && !familyIds.contains(bind.optString("familyId"))
                    ? data.find("family", bind.optString("familyId")) : null;
            if (family != null) {
                familyIds.add(family.getString("familyId"));
                families.put(withContact(family, data.findAccountById(family.optString("creator"))));
            }
        }
        return CloudCommands.reply(request, OK).put("familyList", families);
    }

    /** The family with its admin's phone, email and userName, the account that the join screens show. */
    private static JSONObject withContact(JSONObject family, JSONObject admin) throws JSONException {
        if (admin != null) {
            family.put("phone", admin.optString("phone")).put("email", admin.optString("email"))
                    .put("userName", admin.optString("userName"));
        }
        return family;
    }

    /** The live familyMember row of the user in the family, or null. */
    private JSONObject member(String familyId, String userId) {
        for (JSONObject row : data.rows("familyMember", familyId, 0)) {
            if (row.optString("userId").equals(userId)) {
                return row;
            }
        }
        return null;
    }

    /** Adds the user to the family (a familyMember row). */
    private void addMember(String familyId, JSONObject account, int userType) throws JSONException {
        JSONObject fields = new JSONObject();
        fields.put("familyId", familyId);
        fields.put("userId", account.getString("userId"));
        fields.put("userType", userType);
        fields.put("nicknameInFamily", account.optString("nickname"));
        data.insert("familyMember", fields);
    }

    /**
     * cmd 226: the user asks to join a live family; the stand-in has no admin to ask, so the user
     * becomes a member (userType 1) at once.
     */
    private JSONObject joinFamily(JSONObject request, WireTransport.Session session) throws JSONException {
        JSONObject family = data.find("family", request.optString("familyId"));
        if (family == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        if (!session.userId.equals(family.optString("creator")) && member(family.getString("familyId"), session.userId) == null) {
            addMember(family.getString("familyId"), data.findAccountById(session.userId), 1);
        }
        return CloudCommands.reply(request, OK).put("familyId", family.getString("familyId"));
    }

    /** cmd 203: the user (not the creator) leaves the family. */
    private JSONObject leaveFamily(JSONObject request, WireTransport.Session session) throws JSONException {
        JSONObject member = member(request.optString("familyId"), session.userId);
        if (member == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        data.delete("familyMember", member.getString("familyUserId"));
        return CloudCommands.reply(request, OK).put("familyId", request.optString("familyId"));
    }

    /**
     * cmd 176: the account named by userName becomes a member (userType 0 admin, 1 member) of the
     * family, with the room, device, device group and scene authority that the request's
     * authority lists carry (what is not listed: rooms and devices authorized, scenes not);
     * answered with the account's userName and nickname. An unknown account is refused (31), the
     * inviter (32) and one in the family already (33) too.
     */
    private JSONObject invite(JSONObject request, WireTransport.Session session) throws JSONException {
        JSONObject family = data.find("family", request.optString("familyId"));
        if (family == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        JSONObject account = data.findAccount(request.optString("userName"));
        if (account == null) {
            return CloudCommands.reply(request, NOT_REGISTERED);
        }
        String userId = account.getString("userId");
        if (userId.equals(session.userId)) {
            return CloudCommands.reply(request, INVITED_SELF);
        }
        JSONObject view = data.familyView(family, userId);
        if (view != null && view.optInt("delFlag") == 0) {
            return CloudCommands.reply(request, IN_FAMILY);
        }
        addMember(family.getString("familyId"), account, request.optInt("userType"));
        JSONObject authority = request.optJSONObject("authority");
        if (authority != null) {
            authorize(userId, ROOM, authority.optJSONArray("roomList"), "roomId");
            authorize(userId, DEVICE, authority.optJSONArray("deviceList"), "deviceId");
            authorize(userId, GROUP, authority.optJSONArray("groupList"), "groupId");
            authorize(userId, SCENE, authority.optJSONArray("sceneList"), "sceneNo");
        }
        System.out.println("[server] " + account.optString("userName") + " is a member of " + family.optString("familyName"));
        return CloudCommands.reply(request, OK).put("userName", account.optString("userName"))
                .put("nickname", account.optString("nickname"));
    }

    private void authorize(String userId, int type, JSONArray list, String idKey) throws JSONException {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            data.authorize(userId, type, item.optString(idKey), item.optInt("isAuthorized"));
        }
    }

    /** cmd 202: the member of familyUserId leaves the family; answered with the familyUserId. */
    private JSONObject removeMember(JSONObject request) throws JSONException {
        String familyUserId = request.optString("familyUserId");
        if (data.delete("familyMember", familyUserId) == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        return CloudCommands.reply(request, OK).put("familyUserId", familyUserId);
    }

    /** cmd 207: the member's nickname in the family (the creator's on the family row). */
    private JSONObject memberNickname(JSONObject request) throws JSONException {
        String familyUserId = request.optString("familyUserId");
        JSONObject nickname = new JSONObject().put("nicknameInFamily", request.optString("nicknameInFamily"));
        JSONObject row = data.update("familyMember", familyUserId, nickname);
        int dash = familyUserId.indexOf('-');
        if (row == null && dash > 0) {
            row = data.update("family", familyUserId.substring(0, dash), nickname);
        }
        if (row == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        return CloudCommands.reply(request, OK).put("familyUserId", familyUserId).put("familyId", row.optString("familyId"))
                .put("nicknameInFamily", row.optString("nicknameInFamily"));
    }

    /** cmd 231: the member becomes admin (isAdmin 1, userType 0) or a plain member again. */
    private JSONObject setAdmin(JSONObject request) throws JSONException {
        JSONObject member = member(request.optString("familyId"), request.optString("userId"));
        if (member == null) {
            return CloudCommands.reply(request, NO_DATA);
        }
        data.update("familyMember", member.getString("familyUserId"),
                new JSONObject().put("userType", request.optInt("isAdmin") == 1 ? 0 : 1));
        return CloudCommands.reply(request, OK);
    }

    /** cmd 234: each room of the family with the member's isAuthorized (1 until set), under data. */
    private JSONObject roomAuthority(JSONObject request) throws JSONException {
        String userId = request.optString("userId");
        JSONArray rooms = new JSONArray();
        for (JSONObject room : data.rows("room", request.optString("familyId"), 0)) {
            String roomId = room.getString("roomId");
            rooms.put(new JSONObject().put("roomId", roomId).put("isAuthorized", data.isAuthorized(userId, ROOM, roomId, 1)));
        }
        return CloudCommands.reply(request, OK).put("familyId", request.optString("familyId")).put("data", rooms);
    }

    /** cmd 259: each scene of the family with the member's isAuthorized (0 until set), under data. */
    private JSONObject sceneAuthority(JSONObject request) throws JSONException {
        String userId = request.optString("userId");
        JSONArray scenes = new JSONArray();
        for (JSONObject scene : data.rows("scene", request.optString("familyId"), 0)) {
            String sceneNo = scene.getString("sceneNo");
            scenes.put(new JSONObject().put("sceneNo", sceneNo).put("isAuthorized", data.isAuthorized(userId, SCENE, sceneNo, 0)));
        }
        return CloudCommands.reply(request, OK).put("familyId", request.optString("familyId")).put("data", scenes);
    }

    /**
     * cmd 235: the family's devices (of deviceType where sent) and device groups, each with the
     * member's isAuthorized (1 until set), rows start (an offset) to start + limit under data,
     * with the total.
     */
    private JSONObject deviceAuthority(JSONObject request) throws JSONException {
        String userId = request.optString("userId");
        String familyId = request.optString("familyId");
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject device : data.rows("device", familyId, 0)) {
            if (!request.has("deviceType") || device.optInt("deviceType") == request.optInt("deviceType")) {
                String deviceId = device.getString("deviceId");
                items.add(new JSONObject().put("objId", deviceId).put("deviceId", deviceId).put("authorityType", DEVICE)
                        .put("isAuthorized", data.isAuthorized(userId, DEVICE, deviceId, 1)));
            }
        }
        for (JSONObject group : data.rows("deviceGroup", familyId, 0)) {
            String groupId = group.optString("groupId");
            items.add(new JSONObject().put("objId", groupId).put("groupId", groupId).put("authorityType", GROUP)
                    .put("isAuthorized", data.isAuthorized(userId, GROUP, groupId, 1)));
        }
        int start = Math.min(Math.max(request.optInt("start"), 0), items.size());
        int limit = request.optInt("limit") > 0 ? request.optInt("limit") : items.size();
        JSONObject reply = CloudCommands.reply(request, OK);
        reply.put("familyId", familyId);
        reply.put("total", items.size());
        reply.put("data", new JSONArray(items.subList(start, Math.min(start + limit, items.size()))));
        return reply;
    }

    /** cmd 237: each deviceList entry's isAuthorized for its device (type 1) or group (type 6). */
    private JSONObject setDeviceAuthority(JSONObject request) throws JSONException {
        JSONArray list = request.optJSONArray("deviceList");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            boolean group = item.optInt("authorityType") == GROUP;
            data.authorize(request.optString("userId"), group ? GROUP : DEVICE,
                    item.optString(group ? "groupId" : "deviceId"), item.optInt("isAuthorized"));
        }
        return CloudCommands.reply(request, OK);
    }

    /**
     * cmd 179, the members of a family (FamilyUserQuery): under fuList the creator (familyUserId
     * familyId-userId) and each familyMember row, with the account's phone and e-mail and the
     * name the member has there (else the account's nickname).
     */
    private JSONObject members(JSONObject request, WireTransport.Session session) throws JSONException {
        String familyId = request.optString("familyId").length() > 0 ? request.optString("familyId") : session.familyId;
        JSONObject family = data.find("family", familyId);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        if (family != null) {
            rows.add(new JSONObject().put("familyUserId", familyId + "-" + family.optString("creator"))
                    .put("userId", family.optString("creator")).put("userType", 0)
                    .put("nicknameInFamily", family.optString("nicknameInFamily")));
            rows.addAll(data.rows("familyMember", familyId, 0));
        }
        JSONArray members = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject account = data.findAccountById(row.optString("userId"));
            JSONObject member = new JSONObject();
            member.put("familyUserId", row.optString("familyUserId"));
            member.put("familyId", familyId);
            member.put("userId", row.optString("userId"));
            member.put("userType", row.optInt("userType"));
            member.put("phone", account == null ? "" : account.optString("phone"));
            member.put("email", account == null ? "" : account.optString("email"));
            String nickname = row.optString("nicknameInFamily");
            member.put("nicknameInFamily", nickname.length() > 0 || account == null ? nickname : account.optString("nickname"));
            members.put(member);
        }
        return CloudCommands.reply(request, OK).put("familyId", familyId).put("fuList", members);
    }

    private static void copyInto(JSONObject from, JSONObject to) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!to.has(key)) {
                to.put(key, from.get(key));
            }
        }
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
