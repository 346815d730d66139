/*
 * Handles a balance response by wrapping the returned account balance in a parcelable balance
 * object that callers fetch through getBalance.
 */
package app.action.account;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.CurrentBalanceResponse;
import com.calnoto.mycloud.client.mobile.domain.AccountBalance;

import app.action.BaseResponseAction;
import app.action.ActionListener;

import java.lang.ref.WeakReference;

public final class CurrentBalanceAction extends BaseResponseAction {
    private com.norrira.mycellcom.datastore.domain.ParcelableAccountBalance balance;

    public CurrentBalanceAction(WeakReference<ActionListener> listenerRef) {
        super(listenerRef);
    }

    @Override
    protected void onResponse(ActionResponse response) {
        AccountBalance accountBalance = null;
        CurrentBalanceResponse balanceResponse = (CurrentBalanceResponse)(!(response instanceof CurrentBalanceResponse) ? null : response);
        if(balanceResponse != null) {
            accountBalance = balanceResponse.getBalance();
        }

        // Unlike the other actions, balance is only assigned when a balance arrives, so a
        // wrong-typed response or a null balance keeps the previous value.
        if(accountBalance != null) {
            this.balance = new com.norrira.mycellcom.datastore.domain.ParcelableAccountBalance(accountBalance);
        }

    }

    /**
     * Returns null until a response with a non-null balance has been handled.
     */
    public final com.norrira.mycellcom.datastore.domain.ParcelableAccountBalance getBalance() {
        return this.balance;
    }
}
