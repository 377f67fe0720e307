/*
 * Connects the game to the Facebook SDK for login, fetching the friend list, and sharing links and
 * Open Graph stories. Results go back to native code through JNI callbacks that are posted to the
 * game thread. All state is static and shared. Logged, Login, Logout and onActivityResult do
 * nothing, or return false, until init has finished, and the host activity must forward its
 * results to onActivityResult or no SDK callback fires. A share that lacks publish permission is
 * saved as pending and replayed by the login success callback, while a cancelled or failed login
 * drops it and reports failure.
 */
package com.brivitor.infinitywar.utils.sns;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.diagnostics.Logger;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;
import com.brivitor.infinitywar.GameActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SNSFacebook {
    /**
     * Set only as the last step of init, so a partly finished init still counts as not
     * initialized.
     */
    private static boolean initialized = false;
    /**
     * Created once in init and shared by the login and share-dialog callbacks; onActivityResult
     * routes activity results through it.
     */
    private static CallbackManager callbackManager = null;
    private static ShareDialog shareDialog = null;

    /**
     * Null until the first successful requestFriendList; each success replaces it with a new list,
     * and GetFriendsCount reports 0 while it is null.
     */
    private static java.util.List<SNSAccount> friends = null;
    /**
     * Exposed through getPendingCalls; the login success callback walks it and removes each entry
     * it handles.
     */
    private static java.util.List<String> pendingCalls = new java.util.ArrayList<>();

    /**
     * Filled from Login's arguments or by requestMe. When userId is null or empty, login is
     * reported only after requestMe has fetched it. Logout sets both fields to null.
     */
    public static String userId = "";
    public static String userEmail = "";

    /**
     * Set true by each successful friend fetch and cleared by Logout.
     */
    private static boolean friendsFetched = false;
    /**
     * The saved action type, object type and content let buildOpenGraphContent rebuild the share
     * once a publish-permission login succeeds.
     */
    private static boolean shareOpenGraphPending = false;
    private static String actionType = "";
    private static String objectType = "";
    private static String contentData = "";

    /**
     * Saved by ShareLinkContent so shareLink can run after a publish-permission login.
     */
    private static boolean shareLinkPending = false;
    private static String linkUrl = "";
    private static String linkTitle = "";

    public static void init() {
        // initJNI runs before the guard, so a repeated init still redoes the native setup but
        // registers the SDK callbacks only once.
        initJNI();
        if (initialized) {
            return;
        }

        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);

        callbackManager = CallbackManager.Factory.create();
        // A login started by Login, ShareLinkContent or ShareOpenGraph ends here, after
        // onActivityResult hands the result to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.logInfo("SNSFacebook", "login succ:");

                // With a caller-supplied id, login is reported at once with the current token;
                // otherwise requestMe fetches id and email and reports when its request completes.
                if (userId != null && userId.length() > 0) {
                    // Native callbacks are always posted to the game thread instead of running on
                    // the SDK's callback thread.
                    GameActivity.instance.gameView.runOnGameThread(new Runnable() {
                        public void run() {
                            SNSFacebook.notifyLoginCallback(userId, AccessToken.getCurrentAccessToken().getToken(), userEmail);
                        }
                    });
                } else {
                    SNSFacebook.requestMe();
                }

                // Each flag is cleared before its replay so a later login cannot share the same
                // content twice.
                if (isShareOpenGraphPending()) {
                    setShareOpenGraphPending(false);
                    shareOpenGraph();
                }

                if (isShareLinkPending()) {
                    setShareLinkPending(false);
                    shareLink();
                }

                // queued calls: numeric entries are achievements, others are actions
                List<String> calls = getPendingCalls();
                for (String call : calls) {
                    // Only the first character is tested: an entry such as "7" becomes
                    // sendPendingAchievement(7), and "like" goes to handlePendingCall.
                    if (call.charAt(0) >= '0' && call.charAt(0) <= '9') {
                        SNSFacebook.sendPendingAchievement(Integer.valueOf(call));
                    } else {
                        SNSFacebook.handlePendingCall(call);
                    }

                    SNSFacebook.getPendingCalls().remove(call);
                }
            }

            @Override
            public void onCancel() {
                Logger.logInfo("SNSFacebook", "login cancel");
                // Logout clears the cached id, email and friend flag, and it sends the logout
                // callback only if a valid token still exists.
                Logout();
                failPendingShare();
            }

            @Override
            public void onError(FacebookException e) {
                Logger.logInfo("SNSFacebook", "login error :" + e.getMessage());
                Logout();
                failPendingShare();
            }
        });

        // The dialog is bound to GameActivity.instance, so init must run after that activity
        // exists.
        shareDialog = new ShareDialog(GameActivity.instance);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // A success without a post id is reported as a failure. Both link and Open Graph
                // shares use this one dialog, so both report these ShareOpenGraph result strings.
                if (result.getPostId() != null) {
                    Logger.logInfo("SNSFacebook", "share opengraph succ");
                    GameActivity.instance.gameView.runOnGameThread(new Runnable() {
                        public void run() {
                            SNSFacebook.notifyShareCallback("ShareOpenGraphSucc");
                        }
                    });
                } else {
                    Logger.logInfo("SNSFacebook", "share opengraph cancel to fail");
                    GameActivity.instance.gameView.runOnGameThread(new Runnable() {
                        public void run() {
                            SNSFacebook.notifyShareCallback("ShareOpenGraphFail");
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                Logger.logInfo("SNSFacebook", "share opengraph cancel to fail");
                GameActivity.instance.gameView.runOnGameThread(new Runnable() {
                    public void run() {
                        SNSFacebook.notifyShareCallback("ShareOpenGraphFail");
                    }
                });
            }

            @Override
            public void onError(FacebookException e) {
                Logger.logInfo("SNSFacebook", "share opengraph fail");
                if (e != null) {
                    Logger.logInfo("SNSFacebook", "error:" + e.toString());
                }
                GameActivity.instance.gameView.runOnGameThread(new Runnable() {
                    public void run() {
                        SNSFacebook.notifyShareCallback("ShareOpenGraphFail");
                    }
                });
            }
        });

        // Marking init finished only here means the guards elsewhere pass only once both callbacks
        // are registered.
        initialized = true;
    }

    /**
     * Valid only after requestFriendList has filled friends. Indexes at or past GetFriendsCount
     * return "". requestFriendList stores the friend's numeric Graph id in the id field, and this
     * returns it as a decimal string.
     */
    public static String GetFriendId(int nIndex) {
        // Only the upper bound is checked, so callers must pass a non-negative index.
        if (friends != null && nIndex < friends.size()) {
            SNSAccount account = friends.get(nIndex);
            return Long.toString(account.id);
        }

        return "";
    }

    public static void GetFriendList() {
        // The Graph request is started on the UI thread, and its result reaches native code
        // through notifyGetFriendsCallback.
        GameActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                SNSFacebook.requestFriendList();
                return;
            }
        });
    }

    /**
     * Reads the name that requestFriendList stored in the name field. Same index rules as
     * GetFriendId.
     */
    public static String GetFriendName(int nIndex) {
        if (friends != null && nIndex < friends.size()) {
            SNSAccount account = friends.get(nIndex);
            return account.name;
        }

        return "";
    }

    public static int GetFriendsCount() {
        if (friends == null) {
            return 0;
        }

        return friends.size();
    }

    public static void GetRequest() {
        GameActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                Bundle params = new Bundle();
                params.putString("date_format", "U");
                new GraphRequest(AccessToken.getCurrentAccessToken(), "me/apprequests", params, HttpMethod.GET, new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse res) {
                        if (res.getError() == null) {
                            res.getJSONArray();
                        } else {
                            Logger.logInfo("SNSFacebook", "apprequests error:" + res.getError().getErrorMessage());
                        }
                    }
                }).executeAsync();

            }
        });
    }

    public static void Give(String data) {
        GameActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                return;
            }
        });
    }

    public static boolean Logged() {
        // True only once init has run and the SDK holds a token that has not expired.
        if (!initialized) {
            return false;
        }

        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null && !token.isExpired()) {
            return true;
        }

        return false;
    }

    /**
     * The id and email are stored before the UI-thread work, so both the already-logged path and
     * the login callback can report them without calling requestMe.
     */
    public static void Login(String id, String email) {
        if (!initialized) {
            return;
        }

        userId = id;
        userEmail = email;
        GameActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                // With a live session no login dialog opens: login is reported directly, or after
                // requestMe when no id is cached.
                if (SNSFacebook.Logged()) {
                    Logger.logInfo("SNSFacebook", "already logged");
                    if (SNSFacebook.userId != null && SNSFacebook.userId.length() > 0) {
                        GameActivity.instance.gameView.runOnGameThread(new Runnable() {
                            public void run() {
                                SNSFacebook.notifyLoginCallback(SNSFacebook.userId, AccessToken.getCurrentAccessToken().getToken(), SNSFacebook.userEmail);
                            }
                        });
                    } else {
                        SNSFacebook.requestMe();
                    }

                    return;
                }

                Logger.logInfo("SNSFacebook", "will begin login");
                // Opens the SDK login asking for the public_profile and email read permissions;
                // the outcome returns through onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(GameActivity.instance, Arrays.asList("public_profile", "email"));
            }
        });
    }

    public static void Logout() {
        if (!initialized) {
            return;
        }

        GameActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                // Logged is checked before logOut because logOut clears the token, so a logout
                // while already logged out clears state but notifies nothing.
                if (SNSFacebook.Logged()) {
                    GameActivity.instance.gameView.runOnGameThread(new Runnable() {
                        public void run() {
                            SNSFacebook.notifyLogoutCallback();
                        }
                    });
                }

                LoginManager.getInstance().logOut();
                setFriendsFetched(false);
                // Null here makes the null and length checks in the login paths fall through to
                // requestMe on the next login.
                SNSFacebook.userId = null;
                SNSFacebook.userEmail = null;
            }
        });
    }

    public static void SendAchievement(int index) {
    }

    public static void sendPendingAchievement(int index) {
    }

    public static void SendRequest(String uid, String title, String message, String data) {
        GameActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                return;
            }
        });
    }

    public static void SetScore(int score) {
    }

    public static void ShareLinkContent(String url, String title) {
        linkUrl = url;
        linkTitle = title;
        // Shares at once only when the current token already carries publish_actions; otherwise it
        // marks the link pending and asks for that permission, and the login callback then calls
        // shareLink.
        if (SNSFacebook.Logged() && AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) {
            shareLink();
        } else {
            SNSFacebook.setShareLinkPending(true);
            LoginManager.getInstance().logInWithPublishPermissions(GameActivity.instance, Arrays.asList("publish_actions"));
        }
    }

    public static void ShareOpenGraph(String actionType, String objectType, String data) {
        SNSFacebook.actionType = actionType;
        SNSFacebook.objectType = objectType;
        contentData = data;

        AccessToken currentToken = AccessToken.getCurrentAccessToken();
        if (currentToken != null) {
            // Logs the token's granted permissions before deciding whether a new login is needed.
            Logger.logInfo("SNSFacebook", "have token" + currentToken.getPermissions().toString());
        }
        // Uses the same permission check as ShareLinkContent: without publish_actions the share
        // waits for the publish login.
        if (SNSFacebook.Logged() && AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) {
            shareOpenGraph();
        } else {
            SNSFacebook.setShareOpenGraphPending(true);
            LoginManager.getInstance().logInWithPublishPermissions(GameActivity.instance, Arrays.asList("publish_actions"));
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!initialized) {
            return;
        }

        // callbackManager passes the result to whichever registered login or share callback it
        // belongs to.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    static List<SNSAccount> getFriends() {
        return friends;
    }

    static List<String> getPendingCalls() {
        return pendingCalls;
    }

    static boolean isShareLinkPending() {
        return shareLinkPending;
    }

    static boolean isShareOpenGraphPending() {
        return shareOpenGraphPending;
    }

    static void setFriends(List<SNSAccount> f) {
        friends = f;
    }

    static void setFriendsFetched(boolean fetched) {
        friendsFetched = fetched;
    }

    static void setShareLinkPending(boolean pending) {
        shareLinkPending = pending;
    }

    static void setShareOpenGraphPending(boolean pending) {
        shareOpenGraphPending = pending;
    }

    /**
     * A login that ends without success drops the share that started it and reports it failed, so
     * a later login does not replay it.
     */
    private static void failPendingShare() {
        // Both flags are cleared together, and a single ShareOpenGraphFail is reported whichever
        // share was pending.
        if (isShareOpenGraphPending() || isShareLinkPending()) {
            setShareOpenGraphPending(false);
            setShareLinkPending(false);
            GameActivity.instance.gameView.runOnGameThread(new Runnable() {
                public void run() {
                    SNSFacebook.notifyShareCallback("ShareOpenGraphFail");
                }
            });
        }
    }

    static void shareLink() {
        buildLinkContent();
        return;
    }

    static void shareOpenGraph() {
        buildOpenGraphContent();
        return;
    }

    private static void buildLinkContent() {
        // Only linkUrl goes into the content; linkTitle is stored but not read here.
        ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(linkUrl)).build();
        // AUTOMATIC lets the SDK choose how the dialog is shown; the result comes back through the
        // share callback registered in init.
        shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
    }

    private static void buildOpenGraphContent() {
        // contentData holds four fields separated by U+0001
        String[] fields = contentData.split("\001");
        // Fields are read by position. For example, "d\001i\001t\001u" gives description d, image
        // i, title t and url u. Fewer than four parts, including a trailing empty url that split
        // drops, make fields[3] throw ArrayIndexOutOfBoundsException.
        String description = fields[0];
        String image = fields[1];
        String title = fields[2];
        String url = fields[3];
        ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                .putString("og:type", objectType)
                .putString("og:title", title)
                .putString("og:url", url)
                .putString("og:image", image)
                .putString("og:description", description)
                .build();

        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType(actionType)
                .putObject(objectType, object)
                .build();

        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                .setAction(action)
                .setPreviewPropertyName(objectType)
                .build();

        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        return;
    }

    public static void requestFriendList() {
        Bundle params = new Bundle();
        // Asks only for id and name, which are the two values stored in each SNSAccount.
        params.putString("fields", "id,name");

        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "me/friends", params, HttpMethod.GET, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                Logger.logInfo("SNSFacebook", "get friend list" + response.toString());
                if (response.getError() == null) {
                    JSONObject result = response.getJSONObject();
                    try {
                        // The flag and a fresh empty list are set before parsing, so a later
                        // JSONException leaves friendsFetched true with an empty or partial list
                        // and sends no notification.
                        friendsFetched = true;
                        friends = new ArrayList<>();
                        JSONArray data = result.getJSONArray("data");
                        // total_count is only logged, but a missing summary object throws and
                        // skips the notification.
                        long count = result.getJSONObject("summary").getLong("total_count");
                        Logger.logInfo("SNSFacebook", "get friend count" + count);
                        int i = 0;
                        while (i < data.length()) {
                            JSONObject jsonFriend = data.optJSONObject(i);
                            // Each friend is parsed in its own try, so one bad entry is logged and
                            // skipped. A non-object entry makes optJSONObject return null, and the
                            // resulting NullPointerException is caught here.
                            try {
                                SNSAccount account = new SNSAccount();
                                account.id = jsonFriend.getLong("id");
                                account.name = jsonFriend.getString("name");
                                friends.add(account);
                                Logger.logInfo("SNSFacebook", "friend " + account.id + " name: " + account.name);
                            } catch (Exception exception) {
                                Logger.logException("SNSFacebook", exception);
                            }
                            i++;
                        }
                        // Native code is notified only after the whole array has been read, so
                        // GetFriendsCount and the getters see the final list.
                        GameActivity.instance.gameView.runOnGameThread(new Runnable() {
                            public void run() {
                                SNSFacebook.notifyGetFriendsCallback();
                            }
                        });
                    } catch (JSONException e) {
                        Logger.logError("SNSFacebook", "get friend data fail!");
                        e.printStackTrace();
                    }
                } else {
                    // On a Graph error the previous friends list is kept and no callback is sent.
                    Logger.logError("SNSFacebook", "ERROR:getfriends:" + response.getError().getErrorMessage());
                }
            }
        });

        request.executeAsync();
    }

    public static void requestMe() {
        Logger.logInfo("SNSFacebook", "will get me");

        Bundle params = new Bundle();
        // The email field is requested only in this call; Login's own permission list is what lets
        // the Graph return it.
        params.putString("fields", "id,name,email");

        final GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "me", params, HttpMethod.GET, new GraphRequest.Callback() {
            public void onCompleted(GraphResponse response) {
                Logger.logInfo("SNSFacebook", "get me result :" + response.toString());
                if (response.getError() == null) {
                    JSONObject result = response.getJSONObject();

                    try {
                        // userId is assigned before email, so an account without an email throws
                        // after the id is set. The finally block still reports login with that id
                        // and the email held before.
                        SNSFacebook.userId = result.getString("id");
                        SNSFacebook.userEmail = result.getString("email");
                    } catch (JSONException e) {
                        Logger.logError("SNSFacebook", "get data fail!");
                        e.printStackTrace();
                    } finally {
                        // Runs on both the success and the JSONException path, but login is
                        // reported only when an id is known.
                        if (SNSFacebook.userId != null && SNSFacebook.userId.length() > 0) {
                            GameActivity.instance.gameView.runOnGameThread(new Runnable() {
                                public void run() {
                                    SNSFacebook.notifyLoginCallback(SNSFacebook.userId, AccessToken.getCurrentAccessToken().getToken(), SNSFacebook.userEmail);
                                }
                            });
                        }
                    }

                    return;
                }
            }
        });
        request.executeAsync();
    }

    /**
     * These wrappers are the only callers of the native Lua callbacks, and every call site posts
     * them to the game thread.
     */
    static void notifyGetFriendsCallback() {
        callLuaGetFriendsCallback();
    }

    static void notifyLoginCallback(String id, String token, String email) {
        callLuaLoginCallback(id, token, email);
    }

    static void notifyLogoutCallback() {
        callLuaLogoutCallback();
    }

    static void notifyShareCallback(String result) {
        callLuaNotifyCallback(result);
    }

    static void handlePendingCall(String call) {
        handlePendingAction(call);
    }

    private static void handlePendingAction(String action) {
    }

    /**
     * Implemented in native code; initJNI has to run before any callLua method is used, which init
     * does first.
     */
    private static native void initJNI();
    private static native void callLuaLoginCallback(String id, String token, String email);
    private static native void callLuaGetFriendsCallback();
    private static native void callLuaLogoutCallback();
    private static native void callLuaNotifyCallback(String result);
}
