package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.c;

/**
 * Parcelable creator for hd. Each field is written and read under a numeric id, and id 1000 holds
 * the version code.
 */
public final class ll implements Parcelable.Creator
{  
    /**
     * start is taken before the fields are written and passed back after the last one.
     */
    static void a(hd value, Parcel parcel)
    {
        int start = c.a(parcel);
        c.a(parcel, 1, value.f(), false);
        c.a(parcel, 1000, value.a());
        c.a(parcel, 2, value.g());
        c.a(parcel, 3, value.b());
        c.a(parcel, 4, value.c());
        c.a(parcel, 5, value.d());
        c.a(parcel, 6, value.e());
        c.a(parcel, 7, value.h());
        c.a(parcel, 8, value.i());
        c.a(parcel, 9, value.j());
        c.a(parcel, start);
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // end marks where this object's fields stop; the loop reads headers only up to it.
        int end = com.google.android.gms.common.internal.safeparcel.a_2.a( parcel );
        
        int versionCode = 0;
        String stringValue = null;
        int firstInt = 0;
        short shortValue = 0;
        double firstDouble = 0.0;
        double secondDouble = 0.0;
        float floatValue = 0.0f;     
        long longValue = 0L;
        int secondInt = 0;      
        // Fields missing from the parcel keep these defaults: zero or null, except thirdInt, which
        // stays -1.
        int thirdInt = -1;
        
        while( parcel.dataPosition( ) < end )
        {
            // Order in the parcel does not matter, since each field is matched by id. A repeated
            // id overwrites the earlier value. For example, header 0x00040007 gives id 7 and fills
            // firstInt.
            int header = parcel.readInt( );
    
            // the low 16 bits of the header hold the field id
            switch( 0xffff & header )    
            {
                case 1:
                    stringValue = com.google.android.gms.common.internal.safeparcel.a_2.n( parcel, header );                    
                    break;
                    
                case 1000:
                    versionCode = com.google.android.gms.common.internal.safeparcel.a_2.g( parcel, header );                
                    break;
                    
                case 2:                  
                    longValue = com.google.android.gms.common.internal.safeparcel.a_2.i( parcel, header );              
                    break;
                    
                case 3:
                    shortValue = com.google.android.gms.common.internal.safeparcel.a_2.f( parcel, header );                       
                    break;
                    
                case 4:                  
                    firstDouble = com.google.android.gms.common.internal.safeparcel.a_2.l( parcel, header );               
                    break;
                    
                case 5:
                    secondDouble = com.google.android.gms.common.internal.safeparcel.a_2.l( parcel, header );                
                    break;
                    
                case 6:
                    floatValue = com.google.android.gms.common.internal.safeparcel.a_2.k( parcel, header );                
                    break;
                    
                case 7:                  
                    firstInt = com.google.android.gms.common.internal.safeparcel.a_2.g( parcel, header );            
                    break;
                    
                case 8:
                    secondInt = com.google.android.gms.common.internal.safeparcel.a_2.g( parcel, header );               
                    break;
                    
                case 9:
                    thirdInt = com.google.android.gms.common.internal.safeparcel.a_2.g( parcel, header );
                    break;
                    
                default:
                    // Unlisted ids change no local, so their values never reach the hd built
                    // below.
                    com.google.android.gms.common.internal.safeparcel.a_2.b( parcel, header );                 
                    break;
            }
        }

        // Stopping past end means a field ran beyond this object's bounds; that throws instead of
        // returning a partly read object.
        if( parcel.dataPosition( ) != end )
        {
            throw new com.google.android.gms.common.internal.safeparcel.b_2( "Overread allowed size end=" + end, parcel );
        }
        else    
        {
            // Argument order differs from id order; for example, field 2 (longValue) is passed
            // eighth, after floatValue.
            return new hd( versionCode, stringValue, firstInt, shortValue, firstDouble, secondDouble, floatValue, longValue, secondInt, thirdInt );
        }
        
        
    }    
   
    @Override
    public final Object[] newArray(int size)
    {
        // Elements of the new array start out null.
        return new hd[size];
    }
}
