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
                android.support.v4.media.session.lpT8.finally__2(msg.obj);
                releaseToken(null);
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
            // An unknown tag removes nothing and passes null on.
            android.support.v4.media.session.lpT8.finally__2(pendingTasks.remove(tag));
        }
    }

    // Always ends by throwing a NullPointerException.
    private static void releaseToken(Token token)
    {
        synchronized (pendingTasks)
        {
            throw null;
        }
    }


    //#region Inner classes

    private static abstract class Token
    {

    }

    //#endregion
}
