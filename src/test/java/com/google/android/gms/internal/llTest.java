/*
 * Writes one hd with ten known values into a Parcel through ll.a, reads it back with ll's
 * createFromParcel, and checks that each accessor returns its value. A second test shrinks the
 * written size so that the last field ends past the object, and expects
 * SafeParcelReader.ParseException.
 */
package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class llTest
{
	private static Parcel written()
	{
		Parcel parcel = Parcel.obtain();
		// Every value differs from the others, so a field read into the wrong accessor fails its
		// assertion.
		ll.a(new hd(1, "fence", 7, (short) 3, 52.5, -1.25, 100.5f, 123456789012L, 8, 9), parcel);
		// Rewound so that reading starts at the header.
		parcel.setDataPosition(0);
		return parcel;
	}

	@Test
	public void readsBackEveryField()
	{
		hd back = (hd) new ll().createFromParcel(written());
		assertEquals(1, back.a());
		assertEquals("fence", back.f());
		assertEquals(7, back.h());
		assertEquals(3, back.b());
		assertEquals(52.5, back.c(), 0);
		assertEquals(-1.25, back.d(), 0);
		assertEquals(100.5f, back.e(), 0);
		assertEquals(123456789012L, back.g());
		assertEquals(8, back.i());
		assertEquals(9, back.j());
	}

	@Test
	public void refusesFieldsPastTheObjectEnd()
	{
		Parcel parcel = written();
		// Shrink the object's size (after its header int) so the last field runs past the end
		parcel.setDataPosition(4);
		int size = parcel.readInt();
		parcel.setDataPosition(4);
		// The size is overwritten in place, 4 bytes less than written.
		parcel.writeInt(size - 4);
		// Rewound so the reader starts again at the header.
		parcel.setDataPosition(0);
		try
		{
			new ll().createFromParcel(parcel);
			fail();
		}
		catch (SafeParcelReader.ParseException expected)
		{
		}
	}
}
