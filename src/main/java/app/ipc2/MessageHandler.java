/*
 * Handler subclass that only forwards its looper and optional callback to Handler.
 */
package app.ipc2;

import android.os.Handler;
import android.os.Looper;

public class MessageHandler extends Handler {
	public MessageHandler(Looper looper) {
		super(looper);
	}
	public MessageHandler(Looper looper, Callback callback) {
		super(looper, callback);
	}
}
