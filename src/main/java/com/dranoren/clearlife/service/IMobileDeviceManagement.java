/*
 * Defines a synchronous binder interface through which a client reads a serial-number string, two
 * long values and a repository URL string, calls triggerCertsUpdate with a package name, and
 * registers or clears an IMdmServiceCallback. Stub.asInterface gives a caller either the local
 * Stub or a Proxy. Each Proxy method writes the interface token and any argument, blocks on
 * transact, rethrows any exception the service recorded, then reads the typed result.
 * Stub.onTransact mirrors this: it checks the token, calls the subclass method and writes the
 * no-exception marker before the result. Default returns null, zero or nothing for every method.
 */
package com.dranoren.clearlife.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMobileDeviceManagement extends IInterface {
    /**
     * Service side: a subclass supplies the seven methods, and onTransact turns each incoming
     * parcel into one of those calls.
     */
    public static abstract class Stub extends Binder implements IMobileDeviceManagement {
        /**
         * Used as the interface token on both sides; the proxy writes it and each onTransact case
         * checks it, so the strings must match exactly.
         */
        private static final String DESCRIPTOR = "com.dranoren.clearlife.service.IMobileDeviceManagement";

        /**
         * Codes 1 to 7 are the wire contract shared with the Proxy below; they are declared in
         * name order rather than numeric order, so go by the numbers, not the positions.
         */
        static final int TRANSACTION_getImei1 = 2;

        static final int TRANSACTION_getImei2 = 3;

        static final int TRANSACTION_getMarketRepoUrl = 4;

        static final int TRANSACTION_getSerialNumber = 1;

        static final int TRANSACTION_registerCallback = 6;

        static final int TRANSACTION_triggerCertsUpdate = 5;

        static final int TRANSACTION_unregisterCallback = 7;

        public static IMobileDeviceManagement asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A same-process binder returns the Stub itself with no parceling; any other binder is
            // wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMobileDeviceManagement) {
                return (IMobileDeviceManagement) iin;
            }
            return new Proxy(obj);
        }

        public static IMobileDeviceManagement getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IMobileDeviceManagement impl) {
            // Only the first non-null implementation is stored; later or null arguments return
            // false and change nothing.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // This reserved code is answered with the descriptor alone and skips the switch and
            // the token check.
            if (code == 1598968902) {
                reply.writeString(descriptor);
                return true;
            }
            // Locals shared across cases: one for string results, one for long results and one for
            // the unparcelled callback.
            String _result;
            long _result2;
            IMdmServiceCallback _arg0;
            switch (code) {
                case TRANSACTION_getSerialNumber /*1*/:
                    data.enforceInterface(descriptor);
                    _result = getSerialNumber();
                    // writeNoException must come before the value, because the proxy calls
                    // readException before readString and would otherwise misread the layout.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_getImei1 /*2*/:
                    data.enforceInterface(descriptor);
                    // Sent as a long, and the proxy reads it with readLong, so changing the type
                    // means changing both sides.
                    _result2 = getImei1();
                    reply.writeNoException();
                    reply.writeLong(_result2);
                    return true;
                case TRANSACTION_getImei2 /*3*/:
                    data.enforceInterface(descriptor);
                    _result2 = getImei2();
                    reply.writeNoException();
                    reply.writeLong(_result2);
                    return true;
                case TRANSACTION_getMarketRepoUrl /*4*/:
                    data.enforceInterface(descriptor);
                    _result = getMarketRepoUrl();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                case TRANSACTION_triggerCertsUpdate /*5*/:
                    data.enforceInterface(descriptor);
                    // The package name is the only payload read; the reply holds only the
                    // no-exception marker.
                    triggerCertsUpdate(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback /*6*/:
                    data.enforceInterface(descriptor);
                    // Turns the received binder back into a callback: the local object if the
                    // caller shares this process, a Proxy otherwise, and null if a null binder was
                    // sent.
                    _arg0 = IMdmServiceCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback /*7*/:
                    data.enforceInterface(descriptor);
                    // No argument is read; the parcel carries only the token.
                    unregisterCallback();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side for a service in another process; it holds the remote binder and makes every
         * call blocking with a reply parcel.
         */
        private static class Proxy implements IMobileDeviceManagement {
            /**
             * Static, so one fallback serves every proxy of this interface in the process.
             */
            public static IMobileDeviceManagement sDefaultImpl;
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
            public String getSerialNumber() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes this a blocking call that fills _reply; the fallback runs only
                    // if transact returns false.
                    if (!this.mRemote.transact(Stub.TRANSACTION_getSerialNumber, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            String defaultResult = Stub.getDefaultImpl().getSerialNumber();
                            return defaultResult;
                        }
                    }
                    // Rethrows any exception the service wrote in place of writeNoException,
                    // before the result is read.
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    // Both pooled parcels are recycled on every path, including the fallback
                    // return.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getImei1() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    long _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getImei1, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().getImei1();
                            return _result;
                        }
                    }
                    _reply.readException();
                    // Read as a long to match writeLong in onTransact.
                    _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getImei2() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    long _result;
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getImei2, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            _result = Stub.getDefaultImpl().getImei2();
                            return _result;
                        }
                    }
                    _reply.readException();
                    _result = _reply.readLong();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getMarketRepoUrl() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_getMarketRepoUrl, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            String defaultResult = Stub.getDefaultImpl().getMarketRepoUrl();
                            return defaultResult;
                        }
                    }
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void triggerCertsUpdate(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The single argument goes after the token, matching the single readString on
                    // the service side.
                    _data.writeString(packageName);
                    if (!this.mRemote.transact(Stub.TRANSACTION_triggerCertsUpdate, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().triggerCertsUpdate(packageName);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(IMdmServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the Stub turns back into a
                    // null callback; otherwise the callback's own binder is sent, so the service
                    // can later call into it.
                    IBinder iBinder = null;
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    if (!this.mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            // The fallback receives the original callback object, not its binder.
                            Stub.getDefaultImpl().registerCallback(callback);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0)) {
                        if (Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().unregisterCallback();
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Fallback-style implementation that returns null for strings and 0 for longs and does nothing
     * for the other calls; asBinder is null, so it cannot be sent across processes.
     */
    class Default implements IMobileDeviceManagement {
        @Override
        public String getSerialNumber() throws RemoteException {
            return null;
        }

        @Override
        public long getImei1() throws RemoteException {
            return 0;
        }

        @Override
        public long getImei2() throws RemoteException {
            return 0;
        }

        @Override
        public String getMarketRepoUrl() throws RemoteException {
            return null;
        }

        @Override
        public void triggerCertsUpdate(String packageName) throws RemoteException {
        }

        @Override
        public void registerCallback(IMdmServiceCallback callback) throws RemoteException {
        }

        @Override
        public void unregisterCallback() throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    long getImei1() throws RemoteException;

    long getImei2() throws RemoteException;

    String getMarketRepoUrl() throws RemoteException;

    String getSerialNumber() throws RemoteException;

    void registerCallback(IMdmServiceCallback callback) throws RemoteException;

    void triggerCertsUpdate(String packageName) throws RemoteException;

    void unregisterCallback() throws RemoteException;
}
