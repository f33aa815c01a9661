// Stand-in for the Play services safe-parcel reader, written from its caller ll.java. It reads
// the format that c writes: an int header, (size << 16) | id, or 0xFFFF0000 | id followed by the
// size, then the payload.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

public final class a_2
{
    /** Reads the object header; returns the position where the object ends */
    public static int a(Parcel parcel)
    {
        int header = parcel.readInt();
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if ((header & 0xFFFF) != c.OBJECT_HEADER)
        {
            throw new b_2("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        }
        int end = start + size;
        if (size < 0 || end > parcel.dataSize())
        {
            throw new b_2("Size read is invalid start=" + start + " end=" + end, parcel);
        }
        return end;
    }

    /** Skips a field */
    public static void b(Parcel parcel, int header)
    {
        int size = size(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static short f(Parcel parcel, int header)
    {
        check(parcel, header, 4);
        return (short) parcel.readInt();
    }

    public static int g(Parcel parcel, int header)
    {
        check(parcel, header, 4);
        return parcel.readInt();
    }

    public static long i(Parcel parcel, int header)
    {
        check(parcel, header, 8);
        return parcel.readLong();
    }

    public static float k(Parcel parcel, int header)
    {
        check(parcel, header, 4);
        return parcel.readFloat();
    }

    public static double l(Parcel parcel, int header)
    {
        check(parcel, header, 8);
        return parcel.readDouble();
    }

    public static String n(Parcel parcel, int header)
    {
        int size = size(parcel, header);
        if (size == 0)
        {
            return null;
        }
        int start = parcel.dataPosition();
        String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    private static int size(Parcel parcel, int header)
    {
        return ((header & 0xFFFF0000) == 0xFFFF0000) ? parcel.readInt() : ((header >>> 16) & 0xFFFF);
    }

    private static void check(Parcel parcel, int header, int expected)
    {
        int size = size(parcel, header);
        if (size != expected)
        {
            throw new b_2("Expected size " + expected + " got " + size + " (0x" + Integer.toHexString(size) + ")", parcel);
        }
    }
}
