// Stand-in for the Play services safe-parcel read error: thrown by a_2 and ll when a parcel does
// not hold the fields it claims.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

public class b_2 extends RuntimeException
{
    public b_2(String message, Parcel parcel)
    {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}
