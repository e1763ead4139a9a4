package app.util3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public abstract class TaskScheduler
{
    /**
     * Bound to the main looper, so these messages are handled on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            Runnable callback = msg.getCallback();
            // A message with a callback runs it here; any other message goes to the default
            // handling.
            if (callback != null)
            {
                callback.run();
                releaseToken((Token) msg.obj);
                return;
            }

            super.handleMessage(msg);
        }
    };

    private static final Map pendingTasks = new HashMap();


    public static void cancel(String tag)
    {
        synchronized (pendingTasks)
        {
            // An unknown tag removes nothing; a known one drops its messages still queued.
            Token token = (Token) pendingTasks.remove(tag);
            if (token != null) mainHandler.removeCallbacksAndMessages(token);
        }
    }

    // A task that has run no longer needs its tag.
    private static void releaseToken(Token token)
    {
        synchronized (pendingTasks)
        {
            pendingTasks.values().remove(token);
        }
    }


    //#region Inner classes

    private static abstract class Token
    {

    }

    //#endregion
}
