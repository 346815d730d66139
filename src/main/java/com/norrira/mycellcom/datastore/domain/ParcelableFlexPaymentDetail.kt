/*
 * Carries a flex payment record (four BigDecimal amounts and a device id) across Android Parcel
 * boundaries. It is filled either from a FlexPaymentDetail or from a Parcel through CREATOR.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, because the
 * Parcel stores no field names. Only the remaining amount and the device id can be read from
 * outside.
 */
package com.norrira.mycellcom.datastore.domain

import android.os.Parcel
import android.os.Parcelable
import com.calnoto.mycloud.client.mobile.domain.FlexPaymentDetail
import java.math.BigDecimal

class ParcelableFlexPaymentDetail() : Parcelable {

    /**
     * Amounts default to zero and the id to an empty string, so an instance made by the
     * no-argument constructor holds no nulls.
     */
    private var monthlyPayment: BigDecimal = BigDecimal.ZERO
    private var amountFinanced: BigDecimal = BigDecimal.ZERO
    private var lessPayments: BigDecimal = BigDecimal.ZERO
    private var amountRemaining: BigDecimal = BigDecimal.ZERO
    private var deviceId: String = ""

    constructor(parcel: Parcel) : this() {
        // Each amount travels as a Serializable. The cast throws ClassCastException if the value
        // at this position is another type, which happens when read order drifts from write order.
        monthlyPayment = parcel.readSerializable() as BigDecimal
        amountFinanced = parcel.readSerializable() as BigDecimal
        lessPayments = parcel.readSerializable() as BigDecimal
        amountRemaining = parcel.readSerializable() as BigDecimal
        // A null string in the Parcel becomes an empty id.
        deviceId = parcel.readString() ?: ""
    }

    constructor(detail: FlexPaymentDetail) : this() {
        monthlyPayment = detail.monthlyPayment
        amountFinanced = detail.amountFinanced
        lessPayments = detail.lessPayments
        amountRemaining = detail.amountRemaining
        deviceId = detail.deviceId
    }

    override fun describeContents(): Int {
        // Zero means no field holds a file descriptor.
        return 0
    }

    fun getAmountRemaining(): BigDecimal {
        return amountRemaining
    }

    fun getDeviceId(): String {
        return deviceId
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(monthlyPayment)
        parcel.writeSerializable(amountFinanced)
        parcel.writeSerializable(lessPayments)
        parcel.writeSerializable(amountRemaining)
        parcel.writeString(deviceId)
    }

    /**
     * Android finds this companion by the name CREATOR when unparceling, and createFromParcel
     * hands off to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<ParcelableFlexPaymentDetail> {
        override fun createFromParcel(parcel: Parcel): ParcelableFlexPaymentDetail {
            return ParcelableFlexPaymentDetail(parcel)
        }

        override fun newArray(size: Int): Array<ParcelableFlexPaymentDetail?> {
            return arrayOfNulls(size)
        }
    }
}
