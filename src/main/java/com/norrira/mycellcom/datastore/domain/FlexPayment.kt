/*
 * Holds one line's flex payment: its detail, the line's identifiers, its contract id and an
 * editable amount that starts at zero. The secondary constructor builds it from a detail and a
 * Service line. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, so any added field must change both. Instances sort by displayMdn, and toFlexPrepayment
 * turns one into a request object.
 */
package com.norrira.mycellcom.datastore.domain

import android.os.Parcel
import android.os.Parcelable
import com.calnoto.mycloud.client.mobile.domain.FlexPrepayment
import com.calnoto.mycloud.client.mobile.domain.Service
import java.math.BigDecimal

class FlexPayment(
        val flexPaymentDetail: ParcelableFlexPaymentDetail,
        private val mdn: String,
        val displayMdn: String,
        val displayName: String,
        private val deviceId: String,
        val contractId: Long) : Parcelable, Comparable<FlexPayment> {

    var amount: BigDecimal = BigDecimal.ZERO

    /**
     * displayName joins the line's displayMdn and its name with one space, e.g. "A1" and "Home"
     * give "A1 Home".
     */
    constructor(flexDetail: ParcelableFlexPaymentDetail, line: Service): this(
            flexDetail,
            line.id.mdn,
            line.displayMdn,
            "${line.displayMdn} ${line.displayName}",
            flexDetail.getDeviceId(),
            line.contract.id)

    /**
     * Each !! throws if the parcel holds a null at that position; amount is not a constructor
     * parameter, so it is read afterwards in the init body.
     */
    constructor(parcel: Parcel) : this
            (parcel.readParcelable<ParcelableFlexPaymentDetail>(ParcelableFlexPaymentDetail::class.java.classLoader)!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong()) {
        amount = parcel.readSerializable() as BigDecimal
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(flexPaymentDetail, flags)
        parcel.writeString(mdn)
        parcel.writeString(displayMdn)
        parcel.writeString(displayName)
        parcel.writeString(deviceId)
        parcel.writeLong(contractId)
        // Written last, so the Parcel constructor must read it after contractId.
        parcel.writeSerializable(amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return displayName
    }

    /**
     * Plain string order, so "10" sorts before "9".
     */
    override fun compareTo(other: FlexPayment): Int {
        return this.displayMdn.compareTo(other.displayMdn)
    }

    /**
     * Only amount and deviceId are carried over; the other fields stay on this object.
     */
    fun toFlexPrepayment(): FlexPrepayment {
        val flexPrepayment = FlexPrepayment()
        flexPrepayment.amount = amount
        flexPrepayment.deviceId = deviceId
        return flexPrepayment
    }

    companion object CREATOR : Parcelable.Creator<FlexPayment> {
        override fun createFromParcel(parcel: Parcel): FlexPayment {
            return FlexPayment(parcel)
        }

        override fun newArray(size: Int): Array<FlexPayment?> {
            return arrayOfNulls(size)
        }
    }
}
