package com.velvinix.preventa.sections.capture.client;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvinix.preventa.R;
import com.velvinix.preventa.persistent.FotoBean;
import com.velvinix.preventa.persistent.FotoBeanDbManager;
import com.velvinix.preventa.persistent.FotoObservacionBean;
import com.velvinix.preventa.persistent.FotoObservacionBeanDbManager;
import com.velvinix.preventa.persistent.dbmanager.DatabaseEvidenciasHelper;
import com.velvinix.preventa.utils.RegistroLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pagina de MenuEvidencias para una clase de evidencia (argumento "posicion": 0 = frios, 1 =
 * secos, 2 = material POP; la clase guardada es posicion + 1). Muestra las fotos (antes y despues)
 * y la observacion guardadas para el cliente de la pantalla en esa clase.
 */
public class FragmentoEvidencias extends Fragment {

    private LinearLayout layoutFotos;
    private TextView textoFotos;
    private TextView textoObservacion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragmento_evidencias, container, false);
        layoutFotos = (LinearLayout) vista.findViewById(R.id.ly_evidencia_fotos);
        textoFotos = (TextView) vista.findViewById(R.id.tv_evidencia_fotos);
        textoObservacion = (TextView) vista.findViewById(R.id.tv_evidencia_observacion);
        return vista;
    }

    /**
     * Se recarga cada vez que la pagina vuelve a mostrarse, por ejemplo al regresar de
     * FotosEvidencias.
     */
    @Override
    public void onResume() {
        super.onResume();
        cargarEvidencias();
    }

    private String getClase() {
        int posicion = getArguments() != null ? getArguments().getInt("posicion", 0) : 0;
        return "" + (posicion + 1);
    }

    private String getCodigoCliente() {
        if (getActivity() instanceof MenuEvidencias) {
            return ((MenuEvidencias) getActivity()).codigoCliente;
        }
        return null;
    }

    private void cargarEvidencias() {
        String cliente = getCodigoCliente();
        String clase = getClase();
        layoutFotos.removeAllViews();

        List<FotoBean> fotos = new ArrayList<FotoBean>();
        FotoObservacionBean observacion = null;
        if (cliente != null) {
            Cursor cursor = null;
            try {
                FotoBeanDbManager fotoManager = FotoBeanDbManager.getInstance();
                cursor = DatabaseEvidenciasHelper.getInstance().getReadableDatabase().rawQuery(
                        "SELECT " + fotoManager.getCampos() + " FROM " + FotoBeanDbManager.TABLE_NAME
                                + " WHERE " + FotoBeanDbManager.KEY_CLIENTE + " = ? AND " + FotoBeanDbManager.KEY_CLASE
                                + " = ? ORDER BY " + FotoBeanDbManager.KEY_TIPO,
                        new String[]{cliente, clase});
                while (cursor.moveToNext()) {
                    fotos.add(fotoManager.getBeanFromCursor(cursor));
                }
                cursor.close();

                FotoObservacionBeanDbManager observacionManager = FotoObservacionBeanDbManager.getInstance();
                cursor = DatabaseEvidenciasHelper.getInstance().getReadableDatabase().rawQuery(
                        "SELECT " + observacionManager.getCampos() + " FROM " + FotoObservacionBeanDbManager.TABLE_NAME
                                + " WHERE " + FotoObservacionBeanDbManager.KEY_CLIENTE + " = ? AND "
                                + FotoObservacionBeanDbManager.KEY_CLASE + " = ?",
                        new String[]{cliente, clase});
                if (cursor.moveToFirst()) {
                    observacion = observacionManager.getBeanFromCursor(cursor);
                }
            } catch (Exception e) {
                RegistroLog.error(e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        if (fotos.isEmpty()) {
            textoFotos.setText(R.string.evidencias_sin_fotos);
        } else {
            textoFotos.setText(getString(R.string.evidencias_fotos, fotos.size()));
            for (FotoBean foto : fotos) {
                agregarFoto(foto);
            }
        }

        if (observacion != null) {
            textoObservacion.setText(observacion.getTexto());
        } else {
            textoObservacion.setText(R.string.evidencias_sin_observacion);
        }
    }

    private void agregarFoto(FotoBean foto) {
        TextView etiqueta = new TextView(getActivity());
        String tipo = FotoBeanDbManager.TIPO_DESPUES.equals(foto.getTipo())
                ? getString(R.string.evidencias_foto_despues) : getString(R.string.evidencias_foto_antes);
        etiqueta.setText(tipo + " " + (foto.getFecha() != null ? foto.getFecha() : "") + " "
                + (foto.getHora() != null ? foto.getHora() : ""));
        layoutFotos.addView(etiqueta);

        String ruta = foto.getRuta();
        // Las rutas pueden guardarse con el prefijo "file:".
        if (ruta != null && ruta.startsWith("file")) {
            ruta = ruta.substring(5);
        }
        if (ruta != null && new File(ruta).exists()) {
            BitmapFactory.Options opciones = new BitmapFactory.Options();
            opciones.inSampleSize = 8;
            Bitmap imagen = BitmapFactory.decodeFile(ruta, opciones);
            if (imagen != null) {
                ImageView vistaImagen = new ImageView(getActivity());
                vistaImagen.setAdjustViewBounds(true);
                vistaImagen.setImageBitmap(imagen);
                layoutFotos.addView(vistaImagen);
            }
        }
    }
}
