package games;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the Play Games achievements and leaderboards clients. There is no Play Games
 * service here: each call is logged (android.util.Log, tag "games"), unlocks and scores go
 * nowhere, and the tasks for the achievements and leaderboard screens fail with
 * API_NOT_CONNECTED.
 */
public final class GamesClients {
    private static final String TAG = "games";

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient();
    }

    private static Task<Intent> noService() {
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
    }

    public static final class AchievementsClient {
        public Task<Intent> getAchievementsIntent() {
            Log.i(TAG, "getAchievementsIntent");
            return noService();
        }

        public void unlock(String achievementId) {
            Log.i(TAG, "unlock " + achievementId);
        }
    }

    public static final class LeaderboardsClient {
        public Task<Intent> getLeaderboardIntent(String leaderboardId) {
            Log.i(TAG, "getLeaderboardIntent " + leaderboardId);
            return noService();
        }

        public void submitScore(String leaderboardId, long score) {
            Log.i(TAG, "submitScore " + leaderboardId + " " + score);
        }
    }
}
