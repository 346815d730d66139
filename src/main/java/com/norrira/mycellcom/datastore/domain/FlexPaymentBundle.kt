/*
 * Groups flex payments with an optional surcharge and works out what they add up to. It is
 * parcelled as the list followed by the surcharge, in the same order it is read back.
 */
package com.norrira.mycellcom.datastore.domain

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

class FlexPaymentBundle constructor() : Parcelable {

    val flexPayments: ArrayList<FlexPayment> = ArrayList()
    var surcharge: BigDecimal? = null

    constructor(parcel: Parcel) : this() {
        parcel.readList(flexPayments, FlexPayment::class.java.classLoader)
        surcharge = parcel.readSerializable() as BigDecimal?
    }

    /**
     * Makes a new list that holds the same FlexPayment objects, so changing an element's amount
     * shows in both bundles.
     */
    constructor(flexPaymentBundle: FlexPaymentBundle) : this() {
        flexPayments.addAll(flexPaymentBundle.flexPayments)
        surcharge = flexPaymentBundle.surcharge
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(flexPayments)
        parcel.writeSerializable(surcharge)
    }

    override fun describeContents(): Int {
        return 0
    }

    val total: BigDecimal
        get() {
        // Sums the amounts and adds the surcharge if one is set: amounts 10.00 and 5.50 with
        // surcharge 1.25 give 16.75; an empty list with no surcharge gives 0.
        var total = flexPayments.fold(BigDecimal.ZERO, { a: BigDecimal, b: FlexPayment ->
            a.add(b.amount)
        })

        if (surcharge != null) {
            total = total.add(surcharge)
        }

        return total
    }

    companion object CREATOR : Parcelable.Creator<FlexPaymentBundle> {
        override fun createFromParcel(parcel: Parcel): FlexPaymentBundle {
            return FlexPaymentBundle(parcel)
        }

        override fun newArray(size: Int): Array<FlexPaymentBundle?> {
            return arrayOfNulls(size)
        }
    }
}
