// Stand-in for a Play services parcelable, written from its creator ll.java: ten values, each
// under the field id that ll writes and reads (1000 holds the version code).
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class hd implements Parcelable
{
    public static final ll CREATOR = new ll();

    private final int versionCode;
    private final String f;
    private final int h;
    private final short b;
    private final double c;
    private final double d;
    private final float e;
    private final long g;
    private final int i;
    private final int j;

    hd(int versionCode, String f, int h, short b, double c, double d, float e, long g, int i, int j)
    {
        this.versionCode = versionCode;
        this.f = f;
        this.h = h;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.g = g;
        this.i = i;
        this.j = j;
    }

    public int a() { return versionCode; }
    public short b() { return b; }
    public double c() { return c; }
    public double d() { return d; }
    public float e() { return e; }
    public String f() { return f; }
    public long g() { return g; }
    public int h() { return h; }
    public int i() { return i; }
    public int j() { return j; }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        ll.a(this, parcel);
    }
}
