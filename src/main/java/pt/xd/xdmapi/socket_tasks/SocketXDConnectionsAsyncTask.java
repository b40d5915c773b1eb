package pt.xd.xdmapi.socket_tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import pt.xd.xdmapi.ProgressDialogAsyncTask;
import pt.xd.xdmapi.entities.MobileException;
import pt.xd.xdmapi.networkmessages.PostDataListMessage;
import pt.xd.xdmapi.networkmessages.SyncVars;
import pt.xd.xdmapi.networkutils.TCPClient;
import pt.xd.xdmapi.utils.MobileConstants;

/**
 * One exchange with the server, run on a task executor. Subclasses send message[0] through
 * TCPClient, which hands every reply to messageReceived. Java, so that subclasses may override
 * doInBackground with String or String? parameters.
 */
public abstract class SocketXDConnectionsAsyncTask extends AsyncTask<String, Void, Integer> {
    private final Context context;
    protected ProgressDialogAsyncTask dialogTask;
    protected MobileException error;
    protected int responseTimeout = 20000;

    /**
     * The progress dialog is used only when useDialog is true.
     */
    public SocketXDConnectionsAsyncTask(Context context, boolean useDialog, ProgressDialogAsyncTask dialogTask) {
        this.context = context;
        if (useDialog)
            this.dialogTask = dialogTask;
    }

    public Context getContext() {
        return context;
    }

    public SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 0 would stop the subclass before it sends; this base has nothing to check.
     */
    @Override
    protected Integer doInBackground(String... message) {
        return null;
    }

    /**
     * The last run of a sync closes the progress dialog and clears SyncVars for the next sync.
     */
    @Override
    protected void onPostExecute(Integer state) {
        if (SyncVars.INSTANCE.getCountRuns() >= SyncVars.INSTANCE.getNeededRuns()) {
            if (dialogTask != null)
                dialogTask.dismiss();
            SyncVars.INSTANCE.setCountRuns(0);
            SyncVars.INSTANCE.setNeededRuns(0);
            SyncVars.INSTANCE.setError(null);
        }
    }

    public abstract void messageReceived(StringBuilder message, TCPClient tcpClient);

    /**
     * Handles a data list part (reply 7) through handlePostDataList; any other reply is left to the
     * subclass.
     */
    public boolean handleResponse(StringBuilder message, TCPClient tcpClient) {
        String answer = message.toString();
        if (MobileConstants.getMessageIdentifier(answer) != 7)
            return false;
        return handlePostDataList(PostDataListMessage.parse(answer));
    }

    public boolean handlePostDataList(PostDataListMessage message) {
        return false;
    }
}
