/*
 * Adds Parcelable support to AccountBalance so it can pass through a Parcel. The copy constructor
 * copies every field and wraps the customer id in ParcelableCustomerId. writeToParcel relies on
 * that wrapping, because it casts customerId back to that type. Reading and writing use the same
 * field order: customer id, due date, payment flag, then six amounts.
 */
package com.norrira.mycellcom.datastore.domain

import android.os.Parcel
import android.os.Parcelable
import com.calnoto.mycloud.client.mobile.domain.AccountBalance
import java.math.BigDecimal
import java.util.Calendar

class ParcelableAccountBalance() : AccountBalance(), Parcelable {

    constructor(accountBalance: AccountBalance) : this() {
        // Wrapping here is what lets writeToParcel cast customerId without failing.
        this.customerId = ParcelableCustomerId(accountBalance.customerId)
        this.dueDate = accountBalance.dueDate
        this.allowPayment = accountBalance.allowPayment
        this.overpayLimit = accountBalance.overpayLimit
        this.currentAmountDue = accountBalance.currentAmountDue
        this.pastDueAmount = accountBalance.pastDueAmount
        this.payments = accountBalance.payments
        this.adjustments = accountBalance.adjustments
        this.balance = accountBalance.balance
    }

    constructor(parcel: Parcel) : this() {
        // Throws if the parcel stored a null customer id.
        customerId = parcel.readParcelable<ParcelableCustomerId>(ParcelableCustomerId::class.java.classLoader)!!
        dueDate = parcel.readSerializable() as Calendar?
        allowPayment = parcel.readInt() == 1
        // The amounts are read as nullable serializables, so a null written for any of them comes
        // back as null.
        overpayLimit = parcel.readSerializable() as BigDecimal?
        currentAmountDue = parcel.readSerializable() as BigDecimal?
        pastDueAmount = parcel.readSerializable() as BigDecimal?
        payments = parcel.readSerializable() as BigDecimal?
        adjustments = parcel.readSerializable() as BigDecimal?
        balance = parcel.readSerializable() as BigDecimal?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Throws ClassCastException if customerId was later set to anything other than a
        // ParcelableCustomerId.
        parcel.writeParcelable(customerId as ParcelableCustomerId, flags)
        parcel.writeSerializable(dueDate)
        parcel.writeInt(if (allowPayment) 1 else 0)
        parcel.writeSerializable(overpayLimit)
        parcel.writeSerializable(currentAmountDue)
        parcel.writeSerializable(pastDueAmount)
        parcel.writeSerializable(payments)
        parcel.writeSerializable(adjustments)
        parcel.writeSerializable(balance)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParcelableAccountBalance> {
        override fun createFromParcel(parcel: Parcel): ParcelableAccountBalance {
            return ParcelableAccountBalance(parcel)
        }

        override fun newArray(size: Int): Array<ParcelableAccountBalance?> {
            return arrayOfNulls(size)
        }
    }
}
