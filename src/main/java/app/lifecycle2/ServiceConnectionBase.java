/*
 * Abstract type joining ApiOptions.ConnectionCallbacks and ServiceConnection, adding no members.
 */
package app.lifecycle2;

import android.content.ServiceConnection;

import client.ApiOptions;

public abstract class ServiceConnectionBase implements ApiOptions.ConnectionCallbacks, ServiceConnection
{
}
