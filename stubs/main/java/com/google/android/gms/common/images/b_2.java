// Stand-in for a Play services image cache class; ImageManager only declares a field of this type.
package com.google.android.gms.common.images;

final class b_2
{
}
