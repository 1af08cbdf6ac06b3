/*
 * Stand-in for the picture calls of the vendor's HTTP server: the family and account pictures that
 * IconUploader uploads (modifyFamilyIcon, modifyAccountIcon; multipart, the file under "data"),
 * kept in memory and served back under pictures/, and the account picture that AccountIconFetcher
 * asks for (getAccountIcon). A family picture becomes the family row's "pic" (so the family list
 * of a later sign-in carries it); an account picture is kept on the account.
 * Answers are {"errorCode", "errorMessage", ...}: 2 without a signed-in session, 26 for an unknown
 * or foreign family or account, 1 without a file.
 */
package stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PictureCloud {

    private static final String FOLDER = "pictures/";

    private final CloudData data;
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
    private final AtomicInteger count = new AtomicInteger();

    public PictureCloud(CloudData data) {
        this.data = data;
    }

    /**
     * The answer to a picture call, or null when the call is not one of them.
     *
     * @param base this server's address as the app reaches it ("http://host:port/")
     */
    public JSONObject answer(String call, Map<String, String> params, Map<String, byte[]> files, String base)
            throws JSONException {
        if (!call.equals("modifyFamilyIcon") && !call.equals("modifyAccountIcon") && !call.equals("getAccountIcon")) {
            return null;
        }
        String userId = WireTransport.userOf(params.get("sessionId"));
        if (userId == null) {
            return result(2, "not signed in");
        }
        if (call.equals("modifyFamilyIcon")) {
            String familyId = params.get("familyId");
            boolean member = false;
            for (JSONObject family : data.families(userId)) {
                member |= family.optString("familyId").equals(familyId);
            }
            if (!member) {
                return result(26, "no such family");
            }
            if (!files.containsKey("data")) {
                return result(1, "no picture");
            }
            String url = base + store("family-" + familyId, files.get("data"));
            data.update("family", familyId, new JSONObject().put("pic", url));
            return result(0, "").put("pic", url);
        }
        // The app names the account by its user name or (PersonalFragment) by its userId.
        JSONObject account = data.findAccount(params.get("userName"));
        if (account == null) {
            account = data.findAccountById(params.get("userName"));
        }
        if (account == null || !userId.equals(account.optString("userId"))) {
            return result(26, "no such account");
        }
        if (call.equals("modifyAccountIcon")) {
            if (!files.containsKey("data")) {
                return result(1, "no picture");
            }
            synchronized (data) {
                account.put("pic", base + store("account-" + userId, files.get("data")));
            }
        }
        synchronized (data) {
            return result(0, "").put("file", account.optString("pic"));
        }
    }

    /** The stored picture under the request path (".../pictures/name"), or null. */
    public byte[] picture(String path) {
        int at = path.indexOf("/" + FOLDER);
        return at < 0 ? null : pictures.get(path.substring(at + 1 + FOLDER.length()));
    }

    /** Keeps the picture under a new name (so a changed picture gets a new address); its path. */
    private String store(String owner, byte[] picture) {
        String name = owner + "-" + count.incrementAndGet() + ".png";
        pictures.put(name, picture);
        return FOLDER + name;
    }

    private static JSONObject result(int code, String message) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("errorCode", code);
        answer.put("errorMessage", message);
        return answer;
    }
}
