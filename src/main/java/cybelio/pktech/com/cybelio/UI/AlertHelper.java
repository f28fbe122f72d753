package cybelio.pktech.com.cybelio.ui;

import android.content.Context;
import android.graphics.Color;

import cn.pedant.SweetAlert.e;

/**
 * Holds one dialog at a time. Showing a new one replaces the reference without dismissing the old
 * one.
 */
public class AlertHelper {
    private e dialog;
    private Context context;
    private AlertCallback callback;
    private boolean cancelable = false;
    private boolean dismissed = false;

    public AlertHelper(){}
    public AlertHelper(Context context){
        this.context= context;
    }

    public interface AlertCallback {
        public void onConfirm();
        public void onCancel();
    }


    private void showTypedAlert(String title, String body,int alertType){
        showDialog(title,body,alertType,"","");
    }
    /**
     * Does nothing when no dialog is showing. The reference is cleared so that a repeat call has
     * no effect.
     */
    public void dismiss(){
        if(dialog!=null && dialog.isShowing()){
            dialog.a();
            dialog = null;
        }
    }
    public void showAlert(String title,String body){
        // showDialog also applies the #b71c1c color to alert type 5.
        showTypedAlert(title,body,5);
    }

    /**
     * None of the strings may be null. An empty string skips that part and leaves the dialog's
     * default in place.
     */
    public void showDialog(String title,String body,int alertType,String successText,String cancelText){
        dialog  =  new e(context, alertType);
        if(5 == alertType){
            dialog.b().a( Color.parseColor("#b71c1c"));
        }

        if(title.length()>0){
            dialog.a(title);
        }
        if(body.length()>0){
            dialog.b(body);
        }
        if(successText.length()>0){
            dialog.d(successText);
        }
        // cancelable is always false here, so the back key does not close the dialog.
        dialog.setCancelable(cancelable);
        dialog.b(new e.a() {
            @Override
            public void a(e sweetAlertDialog) {
                if(callback!=null){
                    callback.onConfirm();
                }
                dismiss();
            }
        });

        // The cancel button and its handler are added only when cancelText is non-empty.
        if(cancelText.length()>0) {
            dialog.c(cancelText);
            dialog.a(new e.a() {
                @Override
                public void a(e sweetAlertDialog) {
                    if(callback!=null){
                        callback.onCancel();
                    }
                    dismiss();
                }
            });
        }
        dialog.show();
    }

}
