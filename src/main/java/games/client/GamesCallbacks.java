/*
 * Declares the callbacks a games service reports results through, each delivering a DataHolder, an
 * int with a Bundle or String, a bare int, a String, a Status, Contents, or a combination of
 * these. Because it extends IInterface, an implementation can be passed across a binder through
 * asBinder. In these files GamesClient.ResultCallback overrides onRequestResult and
 * SignOutCallback overrides onSignOutComplete. Those two carry a task's outcome and the end of
 * sign-out back to the waiting caller.
 */
package games.client;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.drive.Contents;
import com.google.android.gms.games.multiplayer.realtime.zzb;
import com.google.android.gms.games.video.VideoCapabilities;

public interface GamesCallbacks extends IInterface {
    void onDataLoaded(DataHolder p0);

    void onDataReceived(DataHolder p0);

    void onDataUpdated(DataHolder p0);

    /**
     * The int comes first and the Bundle second; the Received, Updated, Changed and Removed
     * variants below use the same pair.
     */
    void onExtrasLoaded(int p0, Bundle p1);

    void onExtrasReceived(int p0, Bundle p1);

    void onDataChanged(DataHolder p0);

    void onDataRemoved(DataHolder p0);

    /**
     * Pairs a DataHolder with a String array; the Received, Updated, Changed, Removed and Cleared
     * variants take the same two types.
     */
    void onKeyedDataLoaded(DataHolder p0, String[] p1);

    void onEntriesLoaded(DataHolder p0);

    void onEntriesReceived(DataHolder p0);

    void onEntriesUpdated(DataHolder p0);

    void onEntriesChanged(DataHolder p0);

    void onLoadResult(int p0);

    /**
     * GamesClient.ResultCallback overrides this signature, reading the int as a status code and
     * ignoring the String.
     */
    void onRequestResult(int p0, String p1);

    void onEntriesRemoved(DataHolder p0);

    void onSaveResult(int p0);

    void onVideoCapabilities(int p0, VideoCapabilities p1);

    void onRecordsLoaded(DataHolder p0);

    void onRecordsReceived(DataHolder p0);

    void onRecordsUpdated(DataHolder p0);

    void onRecordsChanged(DataHolder p0);

    void onRequestProgress(int p0, int p1, String p2);

    void onKeyedDataReceived(DataHolder p0, String[] p1);

    void onExtrasUpdated(int p0, Bundle p1);

    /**
     * Takes two separate DataHolder arguments rather than an array.
     */
    void onDataPairLoaded(DataHolder p0, DataHolder p1);

    void onRecordsRemoved(DataHolder p0);

    void onRowsLoaded(DataHolder p0);

    void onRowsReceived(DataHolder p0);

    void onRowsUpdated(DataHolder p0);

    void onRowsChanged(DataHolder p0);

    void onRowsRemoved(DataHolder p0);

    void onDeleteResult(int p0);

    void onItemsLoaded(DataHolder p0);

    void onItemsReceived(DataHolder p0);

    void onIdLoaded(int p0, String p1);

    void onItemsUpdated(DataHolder p0);

    void onItemsChanged(DataHolder p0);

    void onKeyedDataUpdated(DataHolder p0, String[] p1);

    void onItemsRemoved(DataHolder p0);

    void onPageLoaded(DataHolder p0);

    void onExtrasChanged(int p0, Bundle p1);

    void onPageReceived(DataHolder p0);

    /**
     * Delivers Contents alongside its DataHolder; onMultipleContentsLoaded takes three Contents at
     * once.
     */
    void onContentsLoaded(DataHolder p0, Contents p1);

    void onPageUpdated(DataHolder p0);

    void onPageChanged(DataHolder p0);

    void onUpdateResult(int p0);

    void onPageRemoved(DataHolder p0);

    void onResultsLoaded(DataHolder p0);

    void onResultsReceived(DataHolder p0);

    /**
     * Unlike onStatusResult, this carries an extra String next to the Status.
     */
    void onStatusWithMessage(Status p0, String p1);

    void onResultsUpdated(DataHolder p0);

    void onResultsChanged(DataHolder p0);

    void onResultsRemoved(DataHolder p0);

    void onSyncResult(int p0);

    void onCommitResult(int p0);

    void onSnapshotLoaded(DataHolder p0);

    void onTextLoaded(String p0);

    void onKeyedDataChanged(DataHolder p0, String[] p1);

    void onKeyedDataRemoved(DataHolder p0, String[] p1);

    void onMultipleContentsLoaded(DataHolder p0, String p1, Contents p2, Contents p3, Contents p4);

    void onTextReceived(String p0);

    void onTextUpdated(String p0);

    void onClaimResult(int p0);

    /**
     * Receives an array of DataHolder objects, which may hold any number of entries.
     */
    void onDataArrayLoaded(DataHolder[] p0);

    void onTextChanged(String p0);

    void onResetResult(int p0);

    void onIdReceived(int p0, String p1);

    void onIdUpdated(int p0, String p1);

    void onSnapshotReceived(DataHolder p0);

    void onFlagChanged(boolean p0);

    void onJoinResult(int p0);

    void onSnapshotUpdated(DataHolder p0);

    void onSnapshotChanged(DataHolder p0);

    void onLeaveResult(int p0);

    void onSnapshotRemoved(DataHolder p0);

    void onFlagResult(int p0, boolean p1);

    void onIdRemoved(int p0, String p1);

    void onTextRemoved(String p0);

    /**
     * Takes no arguments; SignOutCallback completes its result holder with the status from
     * toStatus(0) here.
     */
    void onSignOutComplete();

    void onCancelResult(int p0);

    void onBatchLoaded(DataHolder p0);

    void onBatchReceived(DataHolder p0);

    void onBatchUpdated(DataHolder p0);

    void onBatchChanged(DataHolder p0);

    void onBatchRemoved(DataHolder p0);

    void onStatusResult(Status p0);

    void onSetLoaded(DataHolder p0);

    void onSendResult(int p0);

    void onSetReceived(DataHolder p0);

    void onSetUpdated(DataHolder p0);

    /**
     * Combines an int, a String and a boolean in that order.
     */
    void onFlaggedIdResult(int p0, String p1, boolean p2);

    void onSetChanged(DataHolder p0);

    void onOpenResult(int p0);

    void onTextCleared(String p0);

    void onKeyedDataCleared(DataHolder p0, String[] p1);

    void onRealTimeEvent(zzb p0);

    void onSetRemoved(DataHolder p0);

    void onExtrasRemoved(int p0, Bundle p1);
}
