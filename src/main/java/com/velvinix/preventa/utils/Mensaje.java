package com.velvinix.preventa.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Esta clase muestra un mensaje en la aplicacion
 */
public final class Mensaje
{		    
    /**
     * Each kind of message keeps its own slot: dialog1 for errors, dialog2 for all three info
     * variants, dialog3 for yes/no and dialog4 for the custom two-button message. Showing a new
     * message of a kind first dismisses the one in its slot, so at most one per kind stays open.
     * The field is volatile because it may be written from any thread and is read inside the
     * UI-thread runnables.
     */
    private volatile boolean enabled = true;
    private Dialog dialog1 = null;
    private Dialog dialog2 = null;
    private Dialog dialog3 = null;
    private Dialog dialog4 = null;

    /**
     * Habilita/deshabilita el mensaje
     *
     * @param enabled
     */
    public void enableShowMensaje(boolean enabled)
    {
        // Turning this off does not close dialogs already on screen; it only stops dialogs whose
        // show has not run yet.
        this.enabled = enabled;

    }
    
    /**
     * Muestra el Mensaje Personalizado
     * 
     * @param title es el titulo del mensaje
     * @param message es el mensaje que muestra
     * @param neutralbuttonText es el titulo del boton neutral
     * @param neutralbuttonListener es el objeto que maneja los eventos del boton neutral
     * @param negativebuttonText es el titulo del boton negativo
     * @param negativebuttonlistener es el objeto que maneja los eventos del boton negativo
     * @param currentActivity es la pantalla actual.
     */
	public void showCustomMensajeWithNeutralAndNegativeButton(String title, String message, String neutralbuttonText, DialogInterface.OnClickListener neutralbuttonListener ,String negativebuttonText,  DialogInterface.OnClickListener negativebuttonlistener, Activity currentActivity)
    {
		
	    // Only the neutral and negative buttons can close this message.
	    AlertDialog.Builder builderAlert = new AlertDialog.Builder(currentActivity);
	    builderAlert.setIcon(android.R.drawable.ic_dialog_alert);
	    builderAlert.setTitle(title);
	    builderAlert.setMessage(message);
	    // Back and outside touches are ignored, so the user must answer through one of the two
	    // buttons.
	    builderAlert.setCancelable(false);
	    builderAlert.setNeutralButton(neutralbuttonText, neutralbuttonListener);
	    builderAlert.setNegativeButton(negativebuttonText, negativebuttonlistener);
	    
	    // The old dialog is dismissed before the field is overwritten, otherwise it would stay on
	    // screen with nothing left to close it.
	    if(dialog4 != null)
	    {
	        dialog4.dismiss();
	    }
	    
	    dialog4 = builderAlert.create();
	    // The runnable reads the field when it runs, so if a later call has already replaced it,
	    // the later dialog is the one shown.
	    currentActivity.runOnUiThread(new Runnable()
	    {
	        public void run()
	        {
		        // Checked at run time rather than when posting, so a destroy that lands between
		        // posting and running keeps the dialog from showing on a dead activity.
		        if (enabled)
		        {
		    	    dialog4.show();
		        }
	        }
	    });
	}
	
	    /**
     * muestra un mensaje de error
     * @param title es el titulo del mensaje
     * @param message es el mensaje que muestra
     * @param Id_NeutralButton es el texto del boton neutral
     * @param currentActivity es la pantalla actual.
     */
    public void showErrorMensaje(String title, String message, String Id_NeutralButton, Activity currentActivity)
    {
        // A null listener means the neutral button just closes the dialog.
        showErrorMensaje(title, message, Id_NeutralButton, currentActivity, null);
    }
    
    
    /**
     * muestra un mensaje de error
     * @param title es el titulo del mensaje
     * @param message es el mensaje que muestra
     * @param Id_NeutralButton es el texto del boton neutral
     * @param currentActivity es la pantalla actual.
     * @param listener es el objeto que maneja el click
     */
    public void showErrorMensaje(String title, String message, String Id_NeutralButton, Activity currentActivity, DialogInterface.OnClickListener listener)
    {
        
        AlertDialog.Builder builderAlert = new AlertDialog.Builder(currentActivity);
        builderAlert.setIcon(android.R.drawable.ic_dialog_alert);
        builderAlert.setTitle(title);
        builderAlert.setMessage(message);
        builderAlert.setNeutralButton(Id_NeutralButton, listener);
        
        if(dialog1 != null)
        {
            dialog1.dismiss();
        }
        
        dialog1 = builderAlert.create();
        currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                    if (enabled)
                    {
                        dialog1.show();
                    }
            }
        });
    }
    
    /**
     * muestra un mensaje de informacion
     * @param title es el titulo del mensaje
     * @param message es el mensaje que muestra
     * @param neutralButtonText es el texto del boton neutral
     * @param currentActivity es la pantalla actual
     * @param listener es el objeto que maneja el click
     * @param dismisslistener es el objeto que maneja la cancelacion del mensaje
     */
    public void showInfoMensajeWithListenerD(String title, String message, String neutralButtonText, Activity currentActivity, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener dismisslistener )
    {
        AlertDialog.Builder builderAlert = new AlertDialog.Builder(currentActivity);
        builderAlert.setIcon(android.R.drawable.ic_dialog_info);
        builderAlert.setTitle(title);
        builderAlert.setMessage(message);
        builderAlert.setNeutralButton(neutralButtonText, listener);
        // The cancel listener runs on back or an outside touch; a neutral button click dismisses
        // without cancelling, so only the click listener fires then.
        builderAlert.setOnCancelListener(dismisslistener);
        
        if(dialog2 != null)
        {
            dialog2.dismiss();
        }
        
        dialog2 = builderAlert.create();
        currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                    if (enabled)
                    {
                        dialog2.show();
                    }
            }
        });
    }
    
    /**
     * muestra un mensaje de informacion
     * @param title es el titulo del mensaje
     * @param message es el mensaje que muestra
     * @param neutralButtonText es el texto del boton neutral
     * @param currentActivity es la pantalla actual
     * @param listener es el objeto que maneja el click
     */
    public void showInfoMensajeWithListener(String title, String message, String neutralButtonText, Activity currentActivity, DialogInterface.OnClickListener listener )
    {
        AlertDialog.Builder builderAlert = new AlertDialog.Builder(currentActivity);
        builderAlert.setIcon(android.R.drawable.ic_dialog_info);
        builderAlert.setTitle(title);
        builderAlert.setMessage(message);
        builderAlert.setNeutralButton(neutralButtonText, listener);
        
        // Shares the slot with the other info messages, so any info message replaces the previous
        // one.
        if(dialog2 != null)
        {
            dialog2.dismiss();
        }
        
        dialog2 = builderAlert.create();
        currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                    if (enabled)
                    {
                        dialog2.show();
                    }
            }
        });
    }
    
    /**
     * muestra un mensaje de informacion
     * @param title es el titulo del mensaje
     * @param message es el mensaje que muestra
     * @param neutralButtonText es el texto del boton neutral
     * @param currentActivity es la pantalla actual.
     */
    public void showInfoMensaje(String title, String message, String neutralButtonText, Activity currentActivity)
    {
        AlertDialog.Builder builderAlert = new AlertDialog.Builder(currentActivity);
        builderAlert.setIcon(android.R.drawable.ic_dialog_info);
        builderAlert.setTitle(title);
        builderAlert.setMessage(message);
        builderAlert.setNeutralButton(neutralButtonText, null);
        
        if(dialog2 != null)
        {
            dialog2.dismiss();
        }
        
        dialog2 = builderAlert.create();
        currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                    if (enabled)
                    {
                        dialog2.show();
                    }
            }
        });
    }
    
   /**
     * muestra un mensaje de confirmacion.
     * @param Id_title es el titulo del mensaje
     * @param Id_message es el mensaje que muestra
     * @param Id_neutralButtonText es el texto del boton positivo
     * @param Id_negativeButtonText es el texto del boton negativo
     * @param lisener es el objeto que maneja el click de ambos botones
     * @param currentActivity es la pantalla actual.
     */
    public void showYesNoMensaje(String Id_title, String Id_message, String Id_neutralButtonText, String Id_negativeButtonText, DialogInterface.OnClickListener lisener, Activity currentActivity)
    {
        
        AlertDialog.Builder builderAlert = new AlertDialog.Builder(currentActivity);
        builderAlert.setIcon(android.R.drawable.ic_dialog_alert);
        builderAlert.setTitle(Id_title);
        builderAlert.setMessage(Id_message);
        
        // Both buttons report to the same listener; it tells them apart by the which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE).
        builderAlert.setPositiveButton(Id_neutralButtonText, lisener);
        builderAlert.setNegativeButton(Id_negativeButtonText, lisener);
        
        if(dialog3 != null)
        {
            dialog3.dismiss();
        }
        
        dialog3 = builderAlert.create();
        currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                    if (enabled)
                    {
                        dialog3.show();
                    }
            }
        });
        
    }
    
    
    /**
     * muestra un mensaje de confirmacion.
     * @param Id_title es el titulo del mensaje
     * @param Id_message es el mensaje que muestra
     * @param Id_neutralButtonText es el texto del boton positivo
     * @param Id_negativeButtonText es el texto del boton negativo
     * @param lisener es el objeto que maneja el click de ambos botones
     * @param currentView es la vista actual.
     */
    public void showYesNoMensaje(String Id_title, String Id_message, String Id_neutralButtonText,
    		String Id_negativeButtonText, DialogInterface.OnClickListener lisener, View currentView)
    {
        
        // The view's context is used instead of an activity, and the show is posted to the view's
        // own queue.
        AlertDialog.Builder builderAlert = new AlertDialog.Builder(currentView.getContext());
        builderAlert.setIcon(android.R.drawable.ic_dialog_alert);
        builderAlert.setTitle(Id_title);
        builderAlert.setMessage(Id_message);
        
        builderAlert.setPositiveButton(Id_neutralButtonText, lisener);
        builderAlert.setNegativeButton(Id_negativeButtonText, lisener);
        
        if(dialog3 != null)
        {
            dialog3.dismiss();
        }
        
        dialog3 = builderAlert.create();
        currentView.post(new Runnable()
        {
            public void run()
            {
                    if (enabled)
                    {
                        dialog3.show();
                    }
            }
        });
        
    }
    /**
     * Este metodo es invocado cuando se destruye la actividad.
     * 
     * @param currentActivity actividad destruida
     */
    public void onDestroy(Activity currentActivity)
    {
    	// The activity argument is not used; like the method it calls, this must run on the UI
    	// thread because it dismisses directly.
    	onDestroyInGuiThread();
    }
    

    /**
     * Este metodo es invocado cuando se destruye la actividad.
     * 
     */
    public void onDestroyInGuiThread()
    {
        // Disabled first so pending show runnables find the flag off and skip their dialog.
        enableShowMensaje(false);
        
        if(dialog1 != null)
    	{
        	dialog1.dismiss();
    	}
        
        if(dialog2 != null)
        {
            dialog2.dismiss();
        }
        
        if(dialog3 != null)
        {
            dialog3.dismiss();
        }
        
        if(dialog4 != null)
        {
            dialog4.dismiss();
        }
    }
}
