// Stand-in for a Play services cache class; ImageManager only declares a field of this type.
package com.google.android.gms.internal;

public final class ij
{
}
