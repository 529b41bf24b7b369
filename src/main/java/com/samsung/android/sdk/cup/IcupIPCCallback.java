/*
 * Binder IPC contract with one call, onCommandReceive, which takes a ScupIPCCommand and returns
 * one. Stub is the receiving side: it unpacks a transaction, calls the implementation and writes
 * the result; Proxy is the calling side: it packs the command, sends the transaction and reads the
 * answer. Both sides encode a possibly-null command as an int flag, 1 followed by the parcel body
 * or 0 alone, so their write and read order must stay matched.
 */
package com.samsung.android.sdk.cup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IcupIPCCallback extends IInterface
{
  public ScupIPCCommand onCommandReceive(ScupIPCCommand command)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IcupIPCCallback
  {
    private static final String DESCRIPTOR = "com.samsung.android.sdk.cup.IcupIPCCallback";
    /**
     * Transaction code shared by Proxy and onTransact; changing it on one side only breaks the
     * call.
     */
    static final int TRANSACTION_onCommandReceive = 1;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object directly when the binder lives in this process, skipping parceling;
     * a remote binder is wrapped in a Proxy, and null gives null.
     */
    public static IcupIPCCallback asInterface(IBinder binder)
    {
      if (binder == null)
        return null;
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if (localInterface != null && localInterface instanceof IcupIPCCallback)
        return (IcupIPCCallback)localInterface;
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
      case TRANSACTION_onCommandReceive:
        // enforceInterface throws SecurityException when the parcel's interface token differs from
        // DESCRIPTOR.
        data.enforceInterface(DESCRIPTOR);
        ScupIPCCommand argument = data.readInt() != 0 ? ScupIPCCommand.CREATOR.createFromParcel(data) : null;
        ScupIPCCommand result = onCommandReceive(argument);
        reply.writeNoException();
        if (result != null)
        {
          reply.writeInt(1);
          // PARCELABLE_WRITE_RETURN_VALUE tells the command it is being written as a return value.
          result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        }
        else
        {
          reply.writeInt(0);
        }
        return true;
      }
    }

    private static class Proxy
      implements IcupIPCCallback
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

      public ScupIPCCommand onCommandReceive(ScupIPCCommand command)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          if (command != null)
          {
            data.writeInt(1);
            command.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Flag 0 makes a two-way call that blocks until the reply arrives; readException
          // rethrows any exception the other side reported before the result flag is read.
          this.mRemote.transact(Stub.TRANSACTION_onCommandReceive, data, reply, 0);
          reply.readException();
          if (reply.readInt() != 0)
            return ScupIPCCommand.CREATOR.createFromParcel(reply);
          return null;
        }
        finally
        {
          // Both parcels are recycled in finally so they go back to the pool even when transact or
          // a read throws.
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
