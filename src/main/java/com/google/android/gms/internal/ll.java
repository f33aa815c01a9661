/*
 * Converts hd objects to and from Android Parcels in the SafeParcel format, where each value is
 * written as a field tagged with a numeric id inside a length-prefixed object header. The static
 * writer a and createFromParcel must agree on the ids: 1 string, 2 long, 3 short, 4 and 5 doubles,
 * 6 float, 7 to 9 ints, and 1000 the version code. Reading dispatches on the id rather than on
 * position, so field order in the parcel does not matter and unknown ids are skipped.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ll implements Parcelable.Creator
{  
    static void a(hd value, Parcel parcel)
    {
        // beginObjectHeader returns the position where the object's length will be filled in, and
        // finishObjectHeader must get that position after the last field.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // With false, a null string is left out rather than written, and the reader then keeps its
        // null default.
        SafeParcelWriter.writeString(parcel, 1, value.f(), false);
        SafeParcelWriter.writeInt(parcel, 1000, value.a());
        SafeParcelWriter.writeLong(parcel, 2, value.g());
        SafeParcelWriter.writeShort(parcel, 3, value.b());
        SafeParcelWriter.writeDouble(parcel, 4, value.c());
        SafeParcelWriter.writeDouble(parcel, 5, value.d());
        SafeParcelWriter.writeFloat(parcel, 6, value.e());
        SafeParcelWriter.writeInt(parcel, 7, value.h());
        SafeParcelWriter.writeInt(parcel, 8, value.i());
        SafeParcelWriter.writeInt(parcel, 9, value.j());
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // Reads the object header and returns the parcel position where this object ends; the loop
        // below must stop exactly there.
        int end = SafeParcelReader.validateObjectHeader( parcel );
        
        int versionCode = 0;
        String stringValue = null;
        int firstInt = 0;
        short shortValue = 0;
        double firstDouble = 0.0;
        double secondDouble = 0.0;
        float floatValue = 0.0f;     
        long longValue = 0L;
        int secondInt = 0;      
        // These are the defaults for fields absent from the parcel: 0, null or 0.0, except the
        // field 9 value, which stays -1 when missing.
        int thirdInt = -1;
        
        // Each pass consumes one field: a header int, then the payload, which the reader method
        // sizes from that header.
        while( parcel.dataPosition( ) < end )
        {
            int header = parcel.readInt( );
    
            // the low 16 bits of the header hold the field id
            switch( 0xffff & header )    
            {
                case 1:
                    stringValue = SafeParcelReader.createString( parcel, header );                    
                    break;
                    
                case 1000:
                    versionCode = SafeParcelReader.readInt( parcel, header );                
                    break;
                    
                case 2:                  
                    longValue = SafeParcelReader.readLong( parcel, header );              
                    break;
                    
                case 3:
                    shortValue = SafeParcelReader.readShort( parcel, header );                       
                    break;
                    
                case 4:                  
                    firstDouble = SafeParcelReader.readDouble( parcel, header );               
                    break;
                    
                case 5:
                    secondDouble = SafeParcelReader.readDouble( parcel, header );                
                    break;
                    
                case 6:
                    floatValue = SafeParcelReader.readFloat( parcel, header );                
                    break;
                    
                case 7:                  
                    firstInt = SafeParcelReader.readInt( parcel, header );            
                    break;
                    
                case 8:
                    secondInt = SafeParcelReader.readInt( parcel, header );               
                    break;
                    
                case 9:
                    thirdInt = SafeParcelReader.readInt( parcel, header );
                    break;
                    
                default:
                    // Unknown ids are skipped using the size in their header, so parcels with
                    // extra fields still parse.
                    SafeParcelReader.skipUnknownField( parcel, header );                 
                    break;
            }
        }

        // Stopping anywhere but exactly at end means a field was read past the object's declared
        // length.
        if( parcel.dataPosition( ) != end )
        {
            throw new SafeParcelReader.ParseException( "Overread allowed size end=" + end, parcel );
        }
        else    
        {
            // The constructor arguments are not in id order: version, then ids 1, 7, 3, 4, 5, 6,
            // 2, 8 and 9. Reordering them would swap values of the same type.
            return new hd( versionCode, stringValue, firstInt, shortValue, firstDouble, secondDouble, floatValue, longValue, secondInt, thirdInt );
        }
        
        
    }    
   
    @Override
    public final Object[] newArray(int size)
    {
        // Required by Parcelable.Creator; returns an array of size null slots.
        return new hd[size];
    }
}
