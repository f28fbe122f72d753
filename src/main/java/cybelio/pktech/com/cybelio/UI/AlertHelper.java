/*
 * Shows SweetAlert dialogs and passes their confirm and cancel clicks to an optional
 * AlertCallback. Callers build a helper with a Context, optionally set a callback, then call
 * showAlert or showDialog, and later dismiss. Only the dialog from the last show call is kept, so
 * dismiss can close only that one.
 */
package cybelio.pktech.com.cybelio.ui;

import android.content.Context;
import android.graphics.Color;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class AlertHelper {
    /**
     * Replaced by every showDialog call and cleared by dismiss, so it refers only to the newest
     * dialog.
     */
    private SweetAlertDialog dialog;
    private Context context;
    private AlertCallback callback;
    /**
     * Passed to setCancelable on every dialog; nothing here changes it from false.
     */
    private boolean cancelable = false;
    private boolean dismissed = false;

    /**
     * Leaves context null, so a helper built this way needs its context set some other way before
     * showDialog runs.
     */
    public AlertHelper(){}
    public AlertHelper(Context context){
        this.context= context;
    }
    public void setCallback(AlertCallback callback){
        this.callback = callback;
    }

    public interface AlertCallback {
        public void onConfirm();
        public void onCancel();
    }


    /**
     * Empty texts make showDialog skip setConfirmText and the cancel button, so the library's
     * default confirm text is used.
     */
    private void showTypedAlert(String title, String body,int alertType){
        showDialog(title,body,alertType,"","");
    }
    /**
     * Does nothing if the dialog has already closed, for example from a button click, and then the
     * field keeps pointing at it.
     */
    public void dismiss(){
        if(dialog!=null && dialog.isShowing()){
            dialog.dismissWithAnimation();
            dialog = null;
        }
    }
    public void showAlert(String title,String body){
        // showDialog also applies the #b71c1c color to the progress type.
        showTypedAlert(title,body,SweetAlertDialog.PROGRESS_TYPE);
    }

    /**
     * All four strings must be non-null because length() is called on each; an empty string skips
     * its setter.
     */
    public void showDialog(String title,String body,int alertType,String successText,String cancelText){
        dialog  =  new SweetAlertDialog(context, alertType);
        if(SweetAlertDialog.PROGRESS_TYPE == alertType){
            dialog.getProgressHelper().setBarColor( Color.parseColor("#b71c1c"));
        }

        if(title.length()>0){
            dialog.setTitleText(title);
        }
        if(body.length()>0){
            dialog.setContentText(body);
        }
        if(successText.length()>0){
            dialog.setConfirmText(successText);
        }
        dialog.setCancelable(cancelable);
        // The confirm listener is always attached, and it calls the callback before closing the
        // dialog.
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if(callback!=null){
                    callback.onConfirm();
                }
                sweetAlertDialog.dismissWithAnimation();
            }
        });

        // A cancel button and its listener are added only when cancelText is non-empty.
        if(cancelText.length()>0) {
            dialog.setCancelText(cancelText);
            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    if(callback!=null){
                        callback.onCancel();
                    }
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
        }
        dialog.show();
    }

}
