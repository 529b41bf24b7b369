/*
 * Binder IPC contract for three calls: registering a named callback, sending a ScupIPCCommand for
 * an int result, and asking for a feature string of the remote device. Stub dispatches incoming
 * transaction codes to the implementation and writes replies; Proxy turns each call into a parcel,
 * a blocking transaction and a read of the reply. Each Proxy method writes fields in the order the
 * matching onTransact case reads them, so the two must change together. setCallback passes an
 * IcupIPCCallback across as a binder, so the other side can call back through that interface's
 * Proxy.
 */
package com.samsung.android.sdk.cup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IcupIPCInterface extends IInterface
{
  public String getRemoteDeviceFeature(String feature)
    throws RemoteException;

  public int sendCommand(ScupIPCCommand command)
    throws RemoteException;

  public void setCallback(IcupIPCCallback callback, String name)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IcupIPCInterface
  {
    private static final String DESCRIPTOR = "com.samsung.android.sdk.cup.IcupIPCInterface";
    /**
     * Codes 1 to 3 must match between Proxy and onTransact; they are numbered separately from
     * IcupIPCCallback's transaction code.
     */
    static final int TRANSACTION_getRemoteDeviceFeature = 3;
    static final int TRANSACTION_sendCommand = 2;
    static final int TRANSACTION_setCallback = 1;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Same lookup as IcupIPCCallback.Stub.asInterface: an in-process object is returned as is, a
     * remote binder gets a Proxy, and null gives null.
     */
    public static IcupIPCInterface asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if (localInterface != null && localInterface instanceof IcupIPCInterface)
        return (IcupIPCInterface)localInterface;
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        return true;
      case TRANSACTION_setCallback:
        data.enforceInterface(DESCRIPTOR);
        // Java evaluates arguments left to right, so the binder is read before the name, matching
        // the write order in Proxy.setCallback; a null binder becomes a null callback.
        setCallback(IcupIPCCallback.Stub.asInterface(data.readStrongBinder()), data.readString());
        reply.writeNoException();
        return true;
      case TRANSACTION_sendCommand:
        data.enforceInterface(DESCRIPTOR);
        // A 0 flag means the caller passed null, and sendCommand receives null.
        ScupIPCCommand command = data.readInt() != 0 ? ScupIPCCommand.CREATOR.createFromParcel(data) : null;
        int result = sendCommand(command);
        reply.writeNoException();
        // The int result follows writeNoException, the same order in which Proxy calls
        // readException and then readInt.
        reply.writeInt(result);
        return true;
      case TRANSACTION_getRemoteDeviceFeature:
        data.enforceInterface(DESCRIPTOR);
        String feature = getRemoteDeviceFeature(data.readString());
        reply.writeNoException();
        // A null feature is written as a null string and read back as null by the Proxy.
        reply.writeString(feature);
        return true;
      }
    }

    private static class Proxy
      implements IcupIPCInterface
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      public String getRemoteDeviceFeature(String feature)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(feature);
          this.mRemote.transact(Stub.TRANSACTION_getRemoteDeviceFeature, data, reply, 0);
          reply.readException();
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public int sendCommand(ScupIPCCommand command)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // A 1 flag followed by the body, or 0 alone; onTransact checks this flag before creating
          // the command from the parcel.
          if (command != null)
          {
            data.writeInt(1);
            command.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(Stub.TRANSACTION_sendCommand, data, reply, 0);
          reply.readException();
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void setCallback(IcupIPCCallback callback, String name)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          // A null callback is sent as a null binder, which the Stub side turns back into null
          // through asInterface.
          IBinder callbackBinder = null;
          if (callback != null)
            callbackBinder = callback.asBinder();
          data.writeStrongBinder(callbackBinder);
          data.writeString(name);
          this.mRemote.transact(Stub.TRANSACTION_setCallback, data, reply, 0);
          // The reply carries no data besides a possible exception, but readException must still
          // run so a remote failure is thrown here.
          reply.readException();
        }
        finally
        {
          // Recycled in finally so both parcels return to the pool even when the transaction
          // throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
