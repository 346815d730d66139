/*
 * Handles an invoice response by keeping its data string, then lets callers write that data to a
 * PDF in a bills directory and open it. saveInvoice and openPdf both build the path from dirName
 * and fileName, so save before opening, with no fileName change in between.
 */
package app.action.account;

import android.app.Activity;
import android.content.Context;

import app.action.BaseResponseAction;
import app.action.ActionListener;

import common.files.FileHelper;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.MyBillInvoiceResponse;

import java.lang.ref.WeakReference;

public final class MyBillInvoiceAction extends BaseResponseAction {
    private String data;
    private final String dirName;
    private String fileName;

    public MyBillInvoiceAction(WeakReference<ActionListener> listenerRef) {
        super(listenerRef);
        this.dirName = "bills";
        this.fileName = "bill.pdf";
    }

    public final void openPdf(Activity activity) {
        FileHelper fileHelper = new FileHelper(activity, this.dirName);
        fileHelper.openFile(activity, this.fileName, "com.norrira.mycellcom.fileprovider", "application/pdf", "View PDF");
    }

    @Override
    protected void onResponse(ActionResponse response) {
        MyBillInvoiceResponse invoiceResponse = (MyBillInvoiceResponse)(!(response instanceof MyBillInvoiceResponse) ? null : response);
        this.data = invoiceResponse != null?invoiceResponse.getData():null;
    }

    /**
     * Returns writeFile's result; prepareDirectory runs first so the bills directory is ready
     * before the write.
     */
    public final boolean saveInvoice(Context context) {
        FileHelper fileHelper = new FileHelper(context, this.dirName);
        fileHelper.prepareDirectory();
        if(fileHelper.writeFile(this.data, this.fileName)) {
            return true;
        } else {
            return false;
        }
    }

    public final void setFileName(String value) {
        // Appends .pdf unless already present: "march" becomes "march.pdf" while "march.pdf"
        // stays; the check is case-sensitive, so "march.PDF" becomes "march.PDF.pdf".
        this.fileName = value.endsWith(".pdf")?value:value + ".pdf";
    }

    public final String getData() {
        return this.data;
    }
}
