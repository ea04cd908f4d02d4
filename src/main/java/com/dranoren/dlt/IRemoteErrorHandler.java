package com.dranoren.dlt;

import android.os.RemoteException;

import java.io.IOException;

/**
 * Receives the errors of a remote connection, sorted by kind.
 */
public interface IRemoteErrorHandler {
    void onGenericError(Exception e);

    void onRemoteError(RemoteException e);

    void onIOError(IOException e);
}
