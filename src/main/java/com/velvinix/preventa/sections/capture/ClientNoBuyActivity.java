/*
 * Shows the screen for a client visit that ended without a sale, and lets the user send that
 * result, open a survey or take a photo of the client. onCreate makes a ClientNoBuyController
 * bound to this activity, records the start time, loads the no-buy types and wires the three
 * buttons to it. The photo path is shared by showPhotoAction and onActivityResult through a static
 * field and the "FOTO_TEMP" preference. When the camera returns with request code 100, the path is
 * resolved and an asynchronous upload is queued with the client id and the current user.
 */
package com.velvinix.preventa.sections.capture;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.configuracion.Configuracion;
import com.velvinix.preventa.configuracion.PreferencesUtils;
import com.velvinix.preventa.controler.ClientNoBuyController;
import com.velvinix.preventa.sections.capture.client.CameraCapture;
import com.velvinix.preventa.sections.capture.client.ParameterFoto;
import com.velvinix.preventa.sections.report.EndServiceConstants;
import com.velvinix.preventa.server.callmanager.FormAsyncSendManager;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

/**
 * Activity relacionado con la informacion del Cliente No Vendio
 */
public class ClientNoBuyActivity extends Activity {
    
    boolean INICIA_CAMARA = false;
    /**
     * Static, so one value is shared by every instance of this activity; onActivityResult still
     * falls back to the "FOTO_TEMP" preference when it is empty.
     */
    private static String mCurrentPhotoPath;
    
    public ClientNoBuyController getController() {
        return controller;
    }

    public void setController(ClientNoBuyController controller) {
        this.controller = controller;
    }    
    
    ClientNoBuyController controller;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configuracion.tomandoPedido = true;
        setContentView(R.layout.activity_client_no_buy_2);
        // The observation field and the send and photo buttons start disabled;
        // enableAllInputComponnet is public so other code can enable them again.
        enableAllInputComponnet(false);
        // The controller must exist before these calls, since both the start time and the no-buy
        // types go through getController().
        setController(new ClientNoBuyController(this));
        getController().setStartTime(System.currentTimeMillis());
        getController().loadNoBuyTypes();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        final Button sendButton = (Button) findViewById(R.id.b_client_no_buy_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before sendAction stops a second tap from starting another
                // send; nothing in this class enables it again.
                sendButton.setEnabled(false);
                getController().sendAction();
            }
        });

        Button encuestaButton = (Button) findViewById(R.id.b_client_no_buy_encuesta);
        encuestaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getController().mostrarEncuesta();
            }
        });

        final Button photoButton = (Button) findViewById(R.id.b_client_no_buy_photo);
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoAction();
            }
        });

        // Once the date is no longer valid, the send and photo buttons are removed, but the survey
        // button stays.
        if (!EndServiceConstants.isStillValidDate()) {
            sendButton.setVisibility(View.GONE);
            photoButton.setVisibility(View.GONE);
        }
    }
        
    public void enableAllInputComponnet(boolean enabled) {
        findViewById(R.id.tv_client_no_buy_obsercation).setEnabled(enabled);
        findViewById(R.id.b_client_no_buy_send).setEnabled(enabled);
        findViewById(R.id.b_client_no_buy_photo).setEnabled(enabled);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 is handled; any other request code falls through to the default
        // branch and does nothing.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    RegistroLog.log("FOTO PATH: "+mCurrentPhotoPath);
                    // An empty static path is replaced by the one that showPhotoAction saved in
                    // preferences.
                    if(Util.isEmptyValidation(mCurrentPhotoPath)){
                        mCurrentPhotoPath = PreferencesUtils.getPreference("FOTO_TEMP");
                        RegistroLog.log("FOTO TEMP: "+mCurrentPhotoPath);
                    }

                    // Blocks the calling thread, here the main thread, for four seconds before the
                    // media store is read.
                    SystemClock.sleep(4000L);
                    String imagen = "";
                    // The media store is only queried when the camera result carries a "data"
                    // extra; otherwise imagen stays empty and the path from above is kept.
                    if(data != null && data.hasExtra("data")){
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        String[] projection = new String[]{
                                MediaStore.Images.ImageColumns.DATA,
                                MediaStore.Images.ImageColumns.DATE_ADDED,
                                MediaStore.Images.ImageColumns.ORIENTATION};
                        // Rows come back ordered by date_added ascending, so the newest image is
                        // the last row.
                        final Cursor cursor = getContentResolver()
                                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATE_ADDED,
                                        null, "date_added ASC");

                        // Se queda con la ultima imagen agregada
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    // Each row overwrites imagen, so after the loop it holds the
                                    // last row's path; with rows added at 100, 200 and 300, the
                                    // row at 300 wins.
                                    do {
                                        Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                                        imagen = uri.toString();

                                    } while (cursor.moveToNext());
                                }
                            } finally {
                                // The cursor is closed even if reading a row throws.
                                cursor.close();
                            }
                        }
                    }

                    // A non-empty media store path replaces the saved path.
                    if(!Util.isEmptyValidation(imagen)){
                        RegistroLog.log("FOTO TEMP INFO: "+imagen);
                        mCurrentPhotoPath = imagen;
                    }
                    RegistroLog.log("FOTO PATH FINAL: "+mCurrentPhotoPath);
                    // The third argument is true only for the photo parameter; the client id and
                    // the user name are passed with false.
                    ParameterFoto foto = new ParameterFoto("upload_field",mCurrentPhotoPath,true);
                    FormAsyncSendManager.sendAsyncForm(this, foto,
                            new ParameterFoto("establecimiento_id",controller.getClientId(), false),
                            new ParameterFoto("zona_seleccionada", BeanCache.getCurrentUser().getUser(),false));
                    Toast.makeText(this, R.string.label_imagen_capturada, Toast.LENGTH_LONG).show();

                    Util.displayNotification(this, "1", "Foto de Cliente", "Foto capturada para carga.");
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, R.string.label_no_captura_imagen, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.lable_captura_incorrecta, Toast.LENGTH_LONG).show();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Stores the path from CameraCapture both in the static field and in preferences, so
     * onActivityResult can recover it if the field is empty.
     */
    public void showPhotoAction() {
        INICIA_CAMARA = true;
        mCurrentPhotoPath = CameraCapture.showPhotoAction(CameraCapture
                .getImageFileNameForClientPhotoUpload(controller.getClientId()), this);
        PreferencesUtils.setPreference("FOTO_TEMP",mCurrentPhotoPath);
    }
}
