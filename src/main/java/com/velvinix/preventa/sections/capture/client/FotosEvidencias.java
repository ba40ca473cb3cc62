/*
 * Lets the user capture a pair of evidence photos for the client code and evidence class passed in
 * the launching intent: one "before" photo (tipo 1) and one "after" photo (tipo 2). Each tap on a
 * layout or retake button records a mode in modoSeleccionado. It then sends the camera an output
 * file made by createImageFile, whose path is kept in mCurrentPhotoPath with a "file:" prefix.
 * When the camera returns OK, onActivityResult builds a FotoBean from that path and mode, stores
 * it (deleting the previous one on a retake) and calls decidirLayout, which reloads both photos
 * from the database and shows one of three layouts. The mode and pending path survive recreation
 * through the saved instance state.
 */
package com.velvinix.preventa.sections.capture.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.persistent.FotoBean;
import com.velvinix.preventa.persistent.FotoBeanDbManager;
import com.velvinix.preventa.utils.RegistroLog;
import com.velvinix.preventa.utils.Util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FotosEvidencias extends ActionBarActivity {

    /**
     * Request code passed to startActivityForResult and checked in onActivityResult to recognise
     * the camera's reply.
     */
    static final int REQUEST_TAKE_PHOTO = 1;

    /**
     * Keys of the two intent extras that onCreate reads with no null check, so the launching
     * intent must carry extras.
     */
    public static String CODIGO_CLIENTE = "CODIGO_CLIENTE";
    public static String CLASE_EVIDENCIA = "CLASE_EVIDENCIA";
    /**
     * Values of modoSeleccionado: 1 and 2 create a new before or after photo, and 3 and 4 replace
     * the existing one; "0" means no capture is pending.
     */
    public static String MODO_TOMAR_FOTO_ANTES = "1";
    public static String MODO_TOMAR_FOTO_DESPUES = "2";
    public static String MODO_RETOMAR_FOTO_ANTES = "3";
    public static String MODO_RETOMAR_FOTO_DESPUES = "4";

    /**
     * Values of vistaSeleccionada, naming which of the three layouts decidirLayout made visible.
     */
    public static String VISTA_SIN_FOTOS = "1";
    public static String VISTA_FOTO_ANTES = "2";
    public static String VISTA_PREVIA = "3";

    private Toolbar toolbar;
    String codigoCliente = null;
    String claseEvidencia = null;

    private LinearLayout layoutSinFotos;
    private LinearLayout layoutFotoAntes;
    private LinearLayout layoutVistaPrevia;

    private ImageView imagenAntesVistaAntes;
    private TextView imagenAntesVistaAntesFecha;
    private TextView imagenAntesVistaAntesHora;

    private ImageView imagenAntesVistaPrevia;
    private TextView imagenAntesVistaPreviaFecha;
    private TextView imagenAntesVistaPreviaHora;

    private ImageView imagenDespuesVistaPrevia;
    private TextView imagenDespuesVistaPreviaFecha;
    private TextView imagenDespuesVistaPreviaHora;

    public String modoSeleccionado = "0";
    public String vistaSeleccionada = "0";

    /**
     * Current before and after photos of this client and class, filled by decidirLayout and
     * replaced in onActivityResult; null means none has been loaded.
     */
    private FotoBean fotoAntes = null;
    private FotoBean fotoDespues = null;

    /**
     * Absolute path of the file handed to the camera, prefixed with "file:"; each reader strips
     * those five characters with substring(5).
     */
    String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        codigoCliente = getIntent().getExtras().getString(CODIGO_CLIENTE);
        claseEvidencia = getIntent().getExtras().getString(CLASE_EVIDENCIA);

        setContentView(R.layout.actividad_evidencias_capturar_fotos);
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar4);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layoutSinFotos = (LinearLayout) findViewById(R.id.layout_sin_fotos);
        layoutFotoAntes = (LinearLayout) findViewById(R.id.layout_foto_antes);
        layoutVistaPrevia = (LinearLayout) findViewById(R.id.layout_vista_previa);

        imagenAntesVistaAntes = (ImageView) findViewById(R.id.img_vista_antes);

        imagenAntesVistaPrevia = (ImageView) findViewById(R.id.img_vista_antes_previa);
        imagenDespuesVistaPrevia = (ImageView) findViewById(R.id.img_vista_despues_previa);

        imagenAntesVistaAntesFecha = (TextView) findViewById(R.id.img_vista_antes_fecha);
        imagenAntesVistaAntesHora = (TextView) findViewById(R.id.img_vista_antes_hora);
        imagenAntesVistaPreviaFecha = (TextView) findViewById(R.id.img_vista_antes_previa_fecha);
        imagenAntesVistaPreviaHora = (TextView) findViewById(R.id.img_vista_antes_previa_hora);
        imagenDespuesVistaPreviaFecha = (TextView) findViewById(R.id.img_vista_despues_previa_fecha);
        imagenDespuesVistaPreviaHora = (TextView) findViewById(R.id.img_vista_despues_previa_hora);

        // These three views are only needed to attach listeners, so they stay local.
        LinearLayout layoutFotoDespues = (LinearLayout) findViewById(R.id.layout_foto_despues);
        ImageView btnCamaraCambiarFotoAntes = (ImageView) findViewById(R.id.btn_foto_antes_cambiar);
        ImageView btnCamaraCambiarFotoDespues = (ImageView) findViewById(R.id.btn_foto_despues_cambiar);

        // decidirLayout runs before the saved state is restored because it resets modoSeleccionado
        // to "0". Restoring afterwards keeps a mode that was pending when the activity was
        // recreated during a capture, so onActivityResult still knows which slot to fill.
        decidirLayout();
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
            modoSeleccionado = savedInstanceState.getString("modoSeleccionado", modoSeleccionado);
        }

        // Each listener only sets the mode and launches the camera; all saving happens later in
        // onActivityResult.
        layoutSinFotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modoSeleccionado = MODO_TOMAR_FOTO_ANTES;
                dispatchTakePictureIntent();
            }
        });

        layoutFotoDespues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modoSeleccionado = MODO_TOMAR_FOTO_DESPUES;
                dispatchTakePictureIntent();
            }
        });

        btnCamaraCambiarFotoAntes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modoSeleccionado = MODO_RETOMAR_FOTO_ANTES;
                dispatchTakePictureIntent();
            }
        });

        btnCamaraCambiarFotoDespues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modoSeleccionado = MODO_RETOMAR_FOTO_DESPUES;
                dispatchTakePictureIntent();
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that, if the system recreates the activity while the camera is in front,
        // onCreate can restore the target file and the mode.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
        outState.putString("modoSeleccionado", modoSeleccionado);
    }

    /** Escapa comillas simples para usar el valor dentro de un literal SQL. */
    private static String escaparSql(String valor) {
        // Doubles every single quote, so a'b becomes a''b; null passes through and is concatenated
        // into the condition as the text null.
        return valor == null ? null : valor.replace("'", "''");
    }

    /** Carga las fotos guardadas del cliente y muestra la vista que corresponda. */
    private void decidirLayout() {
        // Queries the before photo (tipo 1) by building the condition string, and only the first
        // row returned is used. If nothing matches, fotoAntes keeps whatever value it already
        // held.
        List<FotoBean> fotosTemp = FotoBeanDbManager.getInstance().getAllBeansWithCondicion("cliente= '" + escaparSql(codigoCliente) + "'  AND clase= '" + escaparSql(claseEvidencia) + "'  AND tipo= '1' ");
        if (fotosTemp != null && !fotosTemp.isEmpty()) {
            this.fotoAntes = fotosTemp.get(0);
        }
        fotosTemp = FotoBeanDbManager.getInstance().getAllBeansWithCondicion("cliente= '" + escaparSql(codigoCliente) + "'  AND clase= '" + escaparSql(claseEvidencia) + "'  AND tipo= '2' ");
        if (fotosTemp != null && !fotosTemp.isEmpty()) {
            this.fotoDespues = fotosTemp.get(0);
        }
        // An after photo without a before photo falls into the last branch and shows the empty
        // layout.
        if (this.fotoAntes != null && this.fotoDespues != null) {
            layoutSinFotos.setVisibility(View.GONE);
            layoutFotoAntes.setVisibility(View.GONE);
            layoutVistaPrevia.setVisibility(View.VISIBLE);
            vistaSeleccionada = VISTA_PREVIA;
        } else if (this.fotoAntes != null) {
            layoutSinFotos.setVisibility(View.GONE);
            layoutFotoAntes.setVisibility(View.VISIBLE);
            layoutVistaPrevia.setVisibility(View.GONE);
            vistaSeleccionada = VISTA_FOTO_ANTES;
        } else {
            layoutSinFotos.setVisibility(View.VISIBLE);
            layoutFotoAntes.setVisibility(View.GONE);
            layoutVistaPrevia.setVisibility(View.GONE);
            vistaSeleccionada = VISTA_SIN_FOTOS;
        }
        // Quita el prefijo "file:" de las rutas guardadas
        if (this.fotoAntes != null && this.fotoAntes.getRuta().startsWith("file")) {
            this.fotoAntes.setRuta(this.fotoAntes.getRuta().substring(5));
        }
        if (this.fotoDespues != null && this.fotoDespues.getRuta().startsWith("file")) {
            this.fotoDespues.setRuta(this.fotoDespues.getRuta().substring(5));
        }
        // Compares references against the same constants assigned in the branches above.
        if (vistaSeleccionada == VISTA_FOTO_ANTES) {
            File imgFile = new File(this.fotoAntes.getRuta());
            if (imgFile.exists()) {
                mostrarImagen(imagenAntesVistaAntes, this.fotoAntes.getRuta());
                imagenAntesVistaAntesFecha.setText(ajustarFecha(this.fotoAntes.getFecha()));
                // The first two characters of the stored time are read as an hour number: "09…"
                // gives 9 and A.M., "14…" gives 14 and P.M. A missing file only logs its path and
                // leaves the views unchanged.
                int hora = Integer.valueOf(this.fotoAntes.getHora().substring(0, 2));
                imagenAntesVistaAntesHora.setText(this.fotoAntes.getHora() + ((hora < 12) ? " A.M." : " P.M."));
            } else {
                RegistroLog.log(" *** NO ENCONTRO EL ARCHIVO " + this.fotoAntes.getRuta());
            }

        } else if (vistaSeleccionada == VISTA_PREVIA) {
            File imgFile = new File(this.fotoAntes.getRuta());
            if (imgFile.exists()) {
                mostrarImagen(imagenAntesVistaPrevia, this.fotoAntes.getRuta());
                imagenAntesVistaPreviaFecha.setText(ajustarFecha(this.fotoAntes.getFecha()));
                int hora = Integer.valueOf(this.fotoAntes.getHora().substring(0, 2));
                imagenAntesVistaPreviaHora.setText(this.fotoAntes.getHora() + ((hora < 12) ? " A.M." : " P.M."));
            } else {
                RegistroLog.log(" *** NO ENCONTRO EL ARCHIVO " + this.fotoAntes.getRuta());
            }
            File imgFileDespues = new File(this.fotoDespues.getRuta());
            if (imgFileDespues.exists()) {
                mostrarImagen(imagenDespuesVistaPrevia, this.fotoDespues.getRuta());
                imagenDespuesVistaPreviaFecha.setText(ajustarFecha(this.fotoDespues.getFecha()));
                int hora = Integer.valueOf(this.fotoDespues.getHora().substring(0, 2));
                imagenDespuesVistaPreviaHora.setText(this.fotoDespues.getHora() + ((hora < 12) ? " A.M." : " P.M."));
            } else {
                RegistroLog.log(" *** NO ENCONTRO EL ARCHIVO " + this.fotoDespues.getRuta());
            }
        }
        // Clears the pending mode once the layout reflects the database, both at start-up and
        // after each saved capture.
        this.modoSeleccionado = "0";
    }


    /** Convierte una fecha "yyyy/MM/dd" al formato "Mes dd de yyyy". */
    private String ajustarFecha(String fecha) {
        // Parses the stored date, then formats it with the full month name of the default locale
        // and lowercases all but the first letter. If parsing fails, the exception is ignored and
        // the Calendar keeps the current time, so today's date is shown instead.
        SimpleDateFormat spf = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat spf2 = new SimpleDateFormat("MMMM dd 'de' yyyy");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(spf.parse(fecha));
        } catch (Exception e) {
        }
        String retorna = spf2.format(c.getTime());
        return retorna.substring(0, 1).toUpperCase() + retorna.substring(1).toLowerCase();
    }

    private File createImageFile() throws IOException {
        // createTempFile inserts its own unique characters between prefix and suffix, so two
        // captures in the same second still get different files in the public Pictures directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );
        // The path is stored here, before the camera starts, because onActivityResult reads it
        // from this field rather than from the result intent.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        RegistroLog.log("*** IMAGEN PARA CAPTURAR: " + mCurrentPhotoPath);
        return image;
    }

    private void dispatchTakePictureIntent() {
        // Launches only if some app handles the capture action and the file was created; otherwise
        // nothing happens and the mode set by the listener stays pending.
        Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                RegistroLog.log("*** ERROR EN LA CAPTURA DE: " + mCurrentPhotoPath);
                RegistroLog.error(ex);
            }
            if (photoFile != null) {
                // "output" is the extra key under which the camera receives the file URI, so the
                // full-size image is written to that file.
                takePictureIntent.putExtra("output", Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /** Avisa al escaner de medios para que la foto aparezca en la galeria. */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        // Strips the "file:" prefix to get a plain path, then broadcasts its file URI so the media
        // scanner indexes the new picture.
        File f = new File(mCurrentPhotoPath.substring(5));
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture is ignored, leaving the stored photos and the layout as
        // they were.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            RegistroLog.log("*** resCAPTURA DE: " + mCurrentPhotoPath + "... ");
            galleryAddPic();
            // Modes 1 and 2 only insert. Modes 3 and 4 first delete the old bean of that slot and
            // then insert a fresh one with a new id, so the replacement does not reuse the old
            // codigo. Any mode other than 1, 3 and 4, including "0", is stored as a new after
            // photo.
            if (!modoSeleccionado.equals(MODO_RETOMAR_FOTO_ANTES) && !modoSeleccionado.equals(MODO_RETOMAR_FOTO_DESPUES)) {
                if (modoSeleccionado.equals(MODO_TOMAR_FOTO_ANTES)) {
                    fotoAntes = new FotoBean();
                    // The codigo comes from the manager's next id and is reused in the name
                    // EV_<client>_<codigo>; guardado and enviado start at "0".
                    fotoAntes.setCodigo("" + FotoBeanDbManager.getInstance().getNextId());
                    fotoAntes.setZona(BeanCache.getCurrentUser().getUser());
                    fotoAntes.setCliente(codigoCliente);
                    fotoAntes.setClase(claseEvidencia);
                    fotoAntes.setTipo("1");
                    fotoAntes.setRuta(mCurrentPhotoPath.substring(5));
                    fotoAntes.setNombre("EV_" + codigoCliente + "_" + fotoAntes.getCodigo());
                    fotoAntes.setFecha(Util.getCurrentDateAsString());
                    fotoAntes.setHora(Util.getCurrentTimeAsString());
                    fotoAntes.setGuardado("0");
                    fotoAntes.setEnviado("0");
                    FotoBeanDbManager.getInstance().addBean(fotoAntes);
                } else {
                    fotoDespues = new FotoBean();
                    fotoDespues.setCodigo("" + FotoBeanDbManager.getInstance().getNextId());
                    fotoDespues.setZona(BeanCache.getCurrentUser().getUser());
                    fotoDespues.setCliente(codigoCliente);
                    fotoDespues.setClase(claseEvidencia);
                    fotoDespues.setTipo("2");
                    fotoDespues.setRuta(mCurrentPhotoPath.substring(5));
                    fotoDespues.setNombre("EV_" + codigoCliente + "_" + fotoDespues.getCodigo());
                    fotoDespues.setFecha(Util.getCurrentDateAsString());
                    fotoDespues.setHora(Util.getCurrentTimeAsString());
                    fotoDespues.setGuardado("0");
                    fotoDespues.setEnviado("0");
                    FotoBeanDbManager.getInstance().addBean(fotoDespues);
                }
            } else if (modoSeleccionado.equals(MODO_RETOMAR_FOTO_ANTES)) {
                FotoBeanDbManager.getInstance().deleteBean(fotoAntes);
                fotoAntes = new FotoBean();
                fotoAntes.setCodigo("" + FotoBeanDbManager.getInstance().getNextId());
                fotoAntes.setZona(BeanCache.getCurrentUser().getUser());
                fotoAntes.setCliente(codigoCliente);
                fotoAntes.setClase(claseEvidencia);
                fotoAntes.setTipo("1");
                fotoAntes.setRuta(mCurrentPhotoPath.substring(5));
                fotoAntes.setNombre("EV_" + codigoCliente + "_" + fotoAntes.getCodigo());
                fotoAntes.setFecha(Util.getCurrentDateAsString());
                fotoAntes.setHora(Util.getCurrentTimeAsString());
                fotoAntes.setGuardado("0");
                fotoAntes.setEnviado("0");
                FotoBeanDbManager.getInstance().addBean(fotoAntes);
            } else {
                FotoBeanDbManager.getInstance().deleteBean(fotoDespues);
                fotoDespues = new FotoBean();
                fotoDespues.setCodigo("" + FotoBeanDbManager.getInstance().getNextId());
                fotoDespues.setZona(BeanCache.getCurrentUser().getUser());
                fotoDespues.setCliente(codigoCliente);
                fotoDespues.setClase(claseEvidencia);
                fotoDespues.setTipo("2");
                fotoDespues.setRuta(mCurrentPhotoPath.substring(5));
                fotoDespues.setNombre("EV_" + codigoCliente + "_" + fotoDespues.getCodigo());
                fotoDespues.setFecha(Util.getCurrentDateAsString());
                fotoDespues.setHora(Util.getCurrentTimeAsString());
                fotoDespues.setGuardado("0");
                fotoDespues.setEnviado("0");
                FotoBeanDbManager.getInstance().addBean(fotoDespues);
            }
            // Reloads from the database so the layout and the date and time labels show the photo
            // just stored.
            decidirLayout();
        }
    }

    /** Carga la imagen reducida a la mitad de la pantalla y la gira si es vertical. */
    private void mostrarImagen(ImageView mImageView, String ruta) {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int targetW = width;
        // The target area is the full screen width and half its height; the string round-trip only
        // yields a float to round, so a height of 1920 gives targetH 960.
        int targetH = Math.round(Float.valueOf("" + height).floatValue() / 2.0F);
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // The first pass only reads the image size, without allocating pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(ruta, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
        // Integer division picks the coarser of the two ratios: a 3264x2448 photo with targets
        // 1080 and 960 gives max(3, 2) = 3. A photo smaller than the target yields 0, which the
        // decoder treats as no subsampling.
        int scaleFactor = Math.max(photoW / targetW, photoH / targetH);
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(ruta, bmOptions);
        // Portrait images, taller than wide, are turned 90 degrees before display; landscape ones
        // are shown as decoded.
        if (photoH > photoW) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90.0F);
            Bitmap rotatedScaledImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            mImageView.setImageBitmap(rotatedScaledImage);
        } else {
            mImageView.setImageBitmap(bitmap);
        }
    }
}
