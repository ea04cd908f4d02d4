/*
 * Defines a one-way binder callback that carries four notifications, each keyed by a package-name
 * string, with onFailed adding a reason string. A caller wraps a received IBinder with
 * Stub.asInterface, which returns the local object when the binder lives in the same process and a
 * Proxy otherwise. The Proxy flattens each call into a Parcel, and the receiving Stub.onTransact
 * reads it back in the same order and calls the subclass. A static fallback implementation, shared
 * by all proxies, is used only when a transaction is not handled, and Default is an empty
 * implementation.
 */
package com.dranoren.clearlife.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMdmServiceCallback extends IInterface {
    /**
     * Receiving side: a subclass implements the four methods, and onTransact turns each incoming
     * parcel into one of those calls.
     */
    public static abstract class Stub extends Binder implements IMdmServiceCallback {
        /**
         * Written as the interface token on every outgoing call and checked by enforceInterface on
         * receipt, so both sides must use the identical string.
         */
        private static final String DESCRIPTOR = "com.dranoren.clearlife.service.IMdmServiceCallback";

        /**
         * Transaction codes are part of the wire contract and are declared out of numeric order;
         * changing a number on one side only would route calls to the wrong method.
         */
        static final int TRANSACTION_onDownloaded = 1;

        static final int TRANSACTION_onFailed = 4;

        static final int TRANSACTION_onInstalled = 3;

        static final int TRANSACTION_onTriggered = 2;

        public static IMdmServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A same-process binder yields the Stub itself, so calls skip parceling; any other
            // binder, or a local object of another type, is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMdmServiceCallback) {
                return (IMdmServiceCallback) iin;
            }
            return new Proxy(obj);
        }

        public static IMdmServiceCallback getDefaultImpl() {
            // Returns the process-wide fallback stored on Proxy, or null until setDefaultImpl
            // succeeds.
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IMdmServiceCallback impl) {
            // Accepts only the first non-null implementation; later calls and a null argument
            // return false and leave the existing fallback in place.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public Stub() {
            // Registering this object under the descriptor is what lets queryLocalInterface return
            // it in asInterface.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Every code except this one reserved value goes to the switch; the reserved code is
            // answered only by writing the descriptor into the reply, so a caller can learn which
            // interface the binder implements.
            if (code != 1598968902) {
                switch (code) {
                    case TRANSACTION_onDownloaded /*1*/:
                        // Each case checks the interface token first, so a parcel written for
                        // another interface fails here instead of being misread.
                        data.enforceInterface(descriptor);
                        onDownloaded(data.readString());
                        // No reply is written, because the proxy sends these calls one-way with a
                        // null reply parcel.
                        return true;
                    case TRANSACTION_onTriggered /*2*/:
                        data.enforceInterface(descriptor);
                        onTriggered(data.readString());
                        return true;
                    case TRANSACTION_onInstalled /*3*/:
                        data.enforceInterface(descriptor);
                        onInstalled(data.readString());
                        return true;
                    case TRANSACTION_onFailed /*4*/:
                        data.enforceInterface(descriptor);
                        // Arguments are read in the order the proxy wrote them, package name first
                        // and then reason; swapping either side would swap the two values.
                        onFailed(data.readString(), data.readString());
                        return true;
                    default:
                        // Unknown codes fall through to Binder's own handling.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString(descriptor);
            return true;
        }

        /**
         * Sending side for binders in another process; it keeps only the remote binder and returns
         * it from asBinder.
         */
        private static class Proxy implements IMdmServiceCallback {
            /**
             * Static, so one fallback serves every proxy of this interface in the process.
             */
            public static IMdmServiceCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onDownloaded(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // FLAG_ONEWAY with a null reply parcel means the call does not wait and
                    // nothing comes back from the receiver; the fallback runs only if transact
                    // reports false.
                    if (!this.mRemote.transact(TRANSACTION_onDownloaded, _data, (Parcel) null, IBinder.FLAG_ONEWAY)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onDownloaded(packageName);
                            return;
                        }
                    }
                } finally {
                    // Runs on every path, including the early return after the fallback, so the
                    // pooled parcel is always handed back.
                    _data.recycle();
                }
            }

            @Override
            public void onTriggered(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    if (!this.mRemote.transact(Stub.TRANSACTION_onTriggered, _data, (Parcel) null, IBinder.FLAG_ONEWAY)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onTriggered(packageName);
                            return;
                        }
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onInstalled(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    if (!this.mRemote.transact(Stub.TRANSACTION_onInstalled, _data, (Parcel) null, IBinder.FLAG_ONEWAY)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onInstalled(packageName);
                            return;
                        }
                    }
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFailed(String packageName, String reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Written after packageName to match the read order in onTransact.
                    _data.writeString(reason);
                    if (!this.mRemote.transact(Stub.TRANSACTION_onFailed, _data, (Parcel) null, IBinder.FLAG_ONEWAY)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().onFailed(packageName, reason);
                            return;
                        }
                    }
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation whose asBinder returns null, so it has no binder to pass across
     * processes.
     */
    class Default implements IMdmServiceCallback {
        @Override
        public void onDownloaded(String packageName) throws RemoteException {
        }

        @Override
        public void onTriggered(String packageName) throws RemoteException {
        }

        @Override
        public void onInstalled(String packageName) throws RemoteException {
        }

        @Override
        public void onFailed(String packageName, String reason) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * None of the methods return a value, matching the one-way proxy calls that never read a
     * reply.
     */
    void onDownloaded(String packageName) throws RemoteException;

    void onFailed(String packageName, String reason) throws RemoteException;

    void onInstalled(String packageName) throws RemoteException;

    void onTriggered(String packageName) throws RemoteException;
}
