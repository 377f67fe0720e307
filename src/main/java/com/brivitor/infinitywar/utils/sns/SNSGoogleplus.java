/*
 * Wraps Google Sign-In and the Play Games achievements and leaderboards clients, and reports
 * sign-in and sign-out to native code through JNI. Login launches the sign-in intent with request
 * code 997, and the host must forward activity results to onActivityResult, which passes that code
 * to handleSignInResult. The sign-in client is created lazily by getSignInClient. AchievementPage,
 * SendAchievement, SetScore and ShowLeaderBoard do nothing until Login or Logout has created it,
 * and they act only while a signed-in account exists. init must run before SendAchievement and
 * SetScore because it fills the achievement ids and leaderboard id.
 */
package com.brivitor.infinitywar.utils.sns;

import android.content.Intent;
import android.util.Log;

import app.diagnostics.Logger;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.brivitor.infinitywar.GameActivity;

import games.GamesClients;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import platform.PlatformSdk;

public abstract class SNSGoogleplus {
    /**
     * Null until getSignInClient first runs; several public methods use that null as a do-nothing
     * guard.
     */
    private static GoogleSignInClient signInClient = null;
    private static String leaderboardId;
    /**
     * Filled by initAchievementIds; SendAchievement maps its 1-based index into this array.
     */
    public static String[] achievementIds;

    /**
     * Set by Login and cleared on the game thread once the result has been reported;
     * handleSignInResult reads the account only while it is true.
     */
    public static boolean loginPending = false;

    public static void AchievementPage() {
        if (signInClient == null) {
            return;
        }

        GameActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                Logger.logInfo("SNSGoogleplus", "Googleplus AchievementPage");
                if (SNSGoogleplus.Logged()) {
                    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(GameActivity.instance);
                    // The intent arrives asynchronously; launchIntent posts it back to the UI
                    // thread and starts it with request code 999, which onActivityResult does not
                    // handle.
                    GamesClients.getAchievementsClient(GameActivity.instance, account).getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                        public void launchIntent(final Intent intent) {
                            GameActivity.instance.runOnUiThread(new Runnable() {
                                public void run() {
                                    GameActivity.instance.startActivityForResult(intent, 999);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(Intent intent) {
                            launchIntent(intent);
                            return;
                        }
                    });
                }
            }
        });
    }

    public static void GetFriendList() {
        GameActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                return;
            }
        });
    }

    public static boolean Logged() {
        // Any last signed-in account counts as logged in; no token or expiry is checked.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(GameActivity.instance);
        return account != null;
    }

    public static void Login(boolean isSilent) {
        Logger.logInfo("SNSGoogleplus", "Googleplus Login" + isSilent);
        // A silent login is skipped when Play services is unavailable; a non-silent one goes ahead
        // regardless.
        if (isSilent && !PlatformSdk.isPlayServicesAvailable()) {
            return;
        }

        // Set before the intent is launched so that handleSignInResult accepts the result that
        // comes back.
        loginPending = true;
        GameActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                Logger.logInfo("SNSGoogleplus", "Googleplus Login begin");
                // getSignInClient creates the client on first use, which also enables the guarded
                // achievement and leaderboard methods.
                Intent intent = SNSGoogleplus.getSignInClient().getSignInIntent();
                GameActivity.instance.startActivityForResult(intent, 997);
            }
        });
    }

    public static void Logout() {
        Logger.logInfo("SNSGoogleplus", "Googleplus Logout");
        // The native logout callback runs on the calling thread, before the sign-out is posted to
        // the UI thread.
        callLuaLogoutCallback();
        GameActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                GoogleSignInClient client = SNSGoogleplus.getSignInClient();
                if (client != null) {
                    client.signOut();
                }
            }
        });
    }

    public static void SendAchievement(final int index) {
        // index is 1-based
        if (index > 0 && index <= achievementIds.length) {
            // With ten ids, index 3 unlocks achievementIds[2] and index 10 the last one; 0 or 11
            // are dropped before the client check.
            if (signInClient != null) {
                GameActivity.instance.runOnUiThread(new Runnable() {
                    public void run() {
                        Logger.logInfo("SNSGoogleplus", "Googleplus SendAchievement " + index + " id:" + achievementIds[index - 1]);
                        if (SNSGoogleplus.Logged()) {
                            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(GameActivity.instance);
                            GamesClients.getAchievementsClient(GameActivity.instance, account).unlock(achievementIds[index - 1]);
                        }
                    }
                });
            }
        }
    }

    public static void SetScore(final int score) {
        if (signInClient == null) {
            return;
        }

        GameActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                if (SNSGoogleplus.Logged()) {
                    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(GameActivity.instance);
                    // Submits to the single leaderboard id set by initAchievementIds; nothing
                    // happens when no account is signed in.
                    GamesClients.getLeaderboardsClient(GameActivity.instance, account).submitScore(SNSGoogleplus.getLeaderboardId(), score);
                }
            }
        });
    }

    public static void ShowLeaderBoard() {
        if (signInClient == null) {
            return;
        }

        GameActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                Logger.logInfo("SNSGoogleplus", "Googleplus ShowLeaderBoard");
                if (SNSGoogleplus.Logged()) {
                    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(GameActivity.instance);
                    // Like AchievementPage, but it starts the leaderboard screen with request code
                    // 998.
                    GamesClients.getLeaderboardsClient(GameActivity.instance, account).getLeaderboardIntent(SNSGoogleplus.getLeaderboardId()).addOnSuccessListener(new OnSuccessListener<Intent>() {
                        public void launchIntent(final Intent intent) {
                            GameActivity.instance.runOnUiThread(new Runnable() {
                                public void run() {
                                    GameActivity.instance.startActivityForResult(intent, 998);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(Intent intent) {
                            launchIntent(intent);
                            return;
                        }
                    });
                }
            }
        });
    }

    public static void init() {
        // Native setup comes first, then the ids that SendAchievement and SetScore need.
        initJNI();
        initAchievementIds();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the sign-in request code is handled; results for 998 and 999 are ignored.
        if (997 == requestCode) {
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }

    }

    static String getLeaderboardId() {
        return leaderboardId;
    }

    static GoogleSignInClient getSignInClient() {
        return createSignInClient();
    }

    private static GoogleSignInClient createSignInClient() {
        if (signInClient == null) {
            // Games sign-in options with the account id requested, because handleSignInResult
            // reports only that id.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestId().build();

            signInClient = GoogleSignIn.getClient(GameActivity.instance, gso);
        }

        return signInClient;
    }

    private static void handleSignInResult(Task<GoogleSignInAccount> result) {
        // Null means no result was read; together with the empty string it sends the flow down the
        // logout path.
        String id = null;
        try {
            // When no login is pending, the result is not read and is reported as a logout.
            if (loginPending) {
                // getResult throws ApiException when sign-in failed, which the catch below logs,
                // leaving id null.
                GoogleSignInAccount account = result.getResult(ApiException.class);
                if (account != null) {
                    id = account.getId();
                } else {
                    id = "";
                }
            }
        } catch(ApiException e) {
            Log.w("SNSGoogleplus", "signInResult:failed code=" + e.getLocalizedMessage());
        } finally {
            // every outcome without an account id is reported as a logout
            if (id == null || "" == id) {
                // loginPending is cleared on the game thread, after the native callback, so it
                // stays set until the outcome has been reported.
                GameActivity.instance.gameView.runOnGameThread(new Runnable() {
                    public void run() {
                        SNSGoogleplus.callLuaLogoutCallback();
                        loginPending = false;
                    }
                });
            }
        }

        // Repeats the finally test so the success path below runs only for a non-empty id.
        if (id == null || "" == id) {
            return;
        }

        Logger.logInfo("SNSGoogleplus", "Googleplus onConnected " + " account: gpid: " + id + " idToken: ");
        // A final copy is needed to use the id inside the Runnable.
        final String accountId = id;
        GameActivity.instance.gameView.runOnGameThread(new Runnable() {
            public void run() {
                Logger.logInfo("SNSGoogleplus", "onSignInSucceeded here2");
                // The second and third arguments are sent as empty strings; only the account id is
                // reported.
                SNSGoogleplus.callLuaLoginCallback(accountId, "", "");
                loginPending = false;
            }
        });
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void initAchievementIds() {
        // Ten ids in order, so a SendAchievement index runs from 1 to 10.
        achievementIds = new String[] {
            "ACHIEVEMENT_ID_1", "ACHIEVEMENT_ID_2", "ACHIEVEMENT_ID_3",
            "ACHIEVEMENT_ID_4", "ACHIEVEMENT_ID_5", "ACHIEVEMENT_ID_6",
            "ACHIEVEMENT_ID_7", "ACHIEVEMENT_ID_8", "ACHIEVEMENT_ID_9",
            "ACHIEVEMENT_ID_10"
        };
        leaderboardId = "LEADERBOARD_ID";
    }

    /**
     * Implemented in native code; the two callbacks are public, while initJNI is called only from
     * init.
     */
    private static native void initJNI();
    public static native void callLuaLoginCallback(String result, String type, String token);
    public static native void callLuaLogoutCallback();
}
