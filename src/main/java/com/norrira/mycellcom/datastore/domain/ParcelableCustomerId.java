package com.norrira.mycellcom.datastore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.calnoto.mycloud.client.mobile.domain.CustomerId;

/**
 * A {@link CustomerId} that can be written to and read from a {@link Parcel}.
 */
public final class ParcelableCustomerId extends CustomerId implements Parcelable {
    /**
    * Constructs a new instance.
    */
    public ParcelableCustomerId() {
        super();
    }
    
    /**
     * Constructs a new instance from a {@link Parcel}.
     * 
     * @param parcel a Parcel
     */
    public ParcelableCustomerId(final Parcel parcel) {
        this();

        // Fields are read back in the same order writeToParcel writes them: location first, then
        // customer number; changing one order without the other corrupts the restored value.
        setLocation(parcel.readString());
        setCustomerNumber(parcel.readLong());
    }
    
    /**
     * Constructs a new instance from a {@link CustomerId}.
     * 
     * @param customerId a CustomerId
     */
    public ParcelableCustomerId(final CustomerId customerId) {
        this();

        setLocation(customerId.getLocation());
        setCustomerNumber(customerId.getCustomerNumber());
    }
    
    /**
     * {@inheritDoc}
     */
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
    
    /**
     * {@inheritDoc}
     */
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(getLocation());
        // Unboxing to the primitive for writeLong means a null customer number throws
        // NullPointerException here.
        final Long customerNumber = getCustomerNumber();
        parcel.writeLong(customerNumber);
    }
    
    /**
    * Generates instances of this class.
    */
    public static final class Creator implements Parcelable.Creator<ParcelableCustomerId> {
        /**
         * Private so that the single shared CREATOR is the only instance.
         */
        private Creator() {
            super();
        }
        
        /**
         * {@inheritDoc}
         */
        public ParcelableCustomerId createFromParcel(final Parcel parcel) {
            return new ParcelableCustomerId(parcel);
        }
        
        /**
         * {@inheritDoc}
         */
        public ParcelableCustomerId[] newArray(final int size) {
            return new ParcelableCustomerId[size];
        }
    }
    
    /**
     * Contains the {@link Creator}.
     */
    public static final Creator CREATOR = new Creator();
}
