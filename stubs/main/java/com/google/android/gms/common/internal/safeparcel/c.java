// Stand-in for the Play services safe-parcel writer, written from its caller ll.java.
// Each field is an int header, (size << 16) | id, then its payload; a size of 0xFFFF or more is
// written as 0xFFFF0000 | id followed by the size. The object itself is field 0x4F45, whose
// size is filled in when it is finished.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

public final class c
{
    static final int OBJECT_HEADER = 0x4F45;

    /** Starts the object; returns the start position for a(Parcel, int) */
    public static int a(Parcel parcel)
    {
        return begin(parcel, OBJECT_HEADER);
    }

    /** Finishes the object started at start */
    public static void a(Parcel parcel, int start)
    {
        end(parcel, start);
    }

    public static void a(Parcel parcel, int id, String value, boolean writeNull)
    {
        if (value == null)
        {
            if (writeNull)
            {
                header(parcel, id, 0);
            }
            return;
        }
        int start = begin(parcel, id);
        parcel.writeString(value);
        end(parcel, start);
    }

    public static void a(Parcel parcel, int id, int value)
    {
        header(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void a(Parcel parcel, int id, short value)
    {
        header(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void a(Parcel parcel, int id, long value)
    {
        header(parcel, id, 8);
        parcel.writeLong(value);
    }

    public static void a(Parcel parcel, int id, float value)
    {
        header(parcel, id, 4);
        parcel.writeFloat(value);
    }

    public static void a(Parcel parcel, int id, double value)
    {
        header(parcel, id, 8);
        parcel.writeDouble(value);
    }

    private static void header(Parcel parcel, int id, int size)
    {
        if (size >= 0xFFFF)
        {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        }
        else
        {
            parcel.writeInt((size << 16) | id);
        }
    }

    /** Writes a header with a size to be filled in by end; returns the payload start */
    private static int begin(Parcel parcel, int id)
    {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void end(Parcel parcel, int start)
    {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
