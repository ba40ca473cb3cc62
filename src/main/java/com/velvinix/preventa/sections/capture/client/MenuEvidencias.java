/*
 * Shows the evidence screen for one client. A three-tab pager picks the evidence class, and
 * buttons act on the photos and observations stored locally for that client and class. The client
 * code comes from an intent extra or from saved state. The class is the selected tab index plus
 * one, so tabs 0, 1 and 2 map to "1", "2" and "3". Capture opens FotosEvidencias, the observation
 * button edits one text record in a dialog, clear deletes both kinds of records after
 * confirmation, and send flags records and then calls ServerApiJSON.
 */
package com.velvinix.preventa.sections.capture.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvinix.preventa.R;
import com.velvinix.preventa.configuracion.BeanCache;
import com.velvinix.preventa.persistent.FotoBeanDbManager;
import com.velvinix.preventa.persistent.FotoObservacionBean;
import com.velvinix.preventa.persistent.FotoObservacionBeanDbManager;
import com.velvinix.preventa.server.ServerApiJSON;
import com.velvinix.preventa.utils.ActivityUtils;
import com.velvinix.preventa.utils.BPaginador;
import com.velvinix.preventa.utils.Mensaje;
import com.velvinix.preventa.utils.SlidingTabsCustom;
import com.velvinix.preventa.utils.Util;

import java.util.List;

public class MenuEvidencias extends ActionBarActivity {
    private SlidingTabsCustom mSlidingTabLayout;
    private Toolbar toolbar;
    /**
     * Public and static, and reassigned on each onCreate before the adapter that uses it is built.
     */
    public static FragmentManager fm ;
    private BPaginador paginador;
    private static AdaptadorVistas fragmentPagerAdapter;

    /**
     * Key used both for the intent extra and for the saved-state bundle entry.
     */
    public static String CODIGO_CLIENTE = "CODIGO_CLIENTE" ;
    String codigoCliente = null ;
    /**
     * Observation being edited, shared between the observation button handler and the OK handler
     * of its dialog.
     */
    FotoObservacionBean bean = null;

    // Escapa comillas simples para usar el valor dentro de una condicion SQL
    private static String escaparSql(String valor) {
        // For example O'Brien becomes O''Brien, which keeps the quote inside the SQL string
        // literal; a null value stays null.
        return valor == null ? null : valor.replace("'", "''");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras take precedence over saved state, and any exception while reading them is
        // caught and ignored.
        if(getIntent().getExtras()!=null){
            try{
                codigoCliente = getIntent().getExtras().getString(CODIGO_CLIENTE);
                savedInstanceState.putString(CODIGO_CLIENTE, codigoCliente );
            } catch (Exception e){
            }
        }else if(savedInstanceState!=null){
            codigoCliente = savedInstanceState.getString(CODIGO_CLIENTE);
        }
        setContentView(R.layout.actividad_evidencias);

        // The toolbar becomes the action bar with an empty title and an up arrow.
        toolbar = (Toolbar)findViewById(R.id.my_awesome_toolbar4);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout fotos = (LinearLayout) findViewById(R.id.layout_captura_fotos);
        LinearLayout observaciones = (LinearLayout) findViewById(R.id.layout_registro_observaciones);
        LinearLayout limpiar = (LinearLayout) findViewById(R.id.layout_limpiar_evidencia);

        TextView btnEnviar = (TextView) findViewById(R.id.btn_enviar_evidencia);

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both managers get the same client and class, e.g. the second tab gives class
                // "2"; the server call runs only after both have been flagged.
                FotoBeanDbManager.getInstance().setToSend(codigoCliente, (""+ ( paginador.getCurrentItem()+1) ) );
                FotoObservacionBeanDbManager.getInstance().setToSend(codigoCliente, (""+ ( paginador.getCurrentItem()+1) ) );

                Toast.makeText(MenuEvidencias.this, "Recopilando fotos y observaciones para enviar. ", Toast.LENGTH_SHORT).show();
                ServerApiJSON.enviarDatosEvidencias();
                Toast.makeText(MenuEvidencias.this, "Se está procesando el envio en segundo plano. ", Toast.LENGTH_SHORT).show();
            }
        });

        fotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names and values are parallel arrays: index 0 pairs CODIGO_CLIENTE with the
                // client code, and index 1 pairs CLASE_EVIDENCIA with the tab class.
                SparseArray<String> nombres = new SparseArray<String>(2);
                nombres.append(0, "CODIGO_CLIENTE");
                nombres.append(1, "CLASE_EVIDENCIA");
                SparseArray<String> valores = new SparseArray<String>(2);
                valores.append(0, codigoCliente);
                valores.append(1, ("" + ( paginador.getCurrentItem()+1) ) );

                ActivityUtils.moveToActivityWithoutFinishCurrentActivity(MenuEvidencias.this, FotosEvidencias.class, nombres, valores);
            }
        });

        observaciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean = null;
                // Fetches the observations for this client and class; only the first one found is
                // shown and edited.
                List<FotoObservacionBean>    lista =  FotoObservacionBeanDbManager.getInstance().getAllBeansWithCondicion("cliente = '"+escaparSql(codigoCliente)+"' AND clase = '"+(paginador.getCurrentItem()+1)+"'");


                LayoutInflater li = LayoutInflater.from(MenuEvidencias.this);
                View promptsView = li.inflate(R.layout.dialogo_observacion_evidencia, null);
                // The dialog is set non-cancelable below, so it closes only through OK or Cancel.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MenuEvidencias.this);
                alertDialogBuilder.setView(promptsView);
                final EditText input = (EditText) promptsView.findViewById(R.id.respuestaPregunta);

                // When no observation is stored, the input starts empty and bean stays null, so OK
                // can only add.
                if(lista!=null && !lista.isEmpty()){
                    bean = lista.get(0);
                    input.setText(bean.getTexto());
                }else{
                    bean = null ;
                }

                // set dialog message
                alertDialogBuilder.setCancelable(false).setPositiveButton("OK",

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The old record is deleted before the new text is checked, so
                                // confirming with empty text removes the observation and saves
                                // nothing.
                                if(bean!=null){
                                    FotoObservacionBeanDbManager.getInstance().deleteBean(bean);
                                }

                                bean = new FotoObservacionBean();
                                bean.setTexto(input.getText().toString());

                                if(!Util.isEmptyValidation(bean.getTexto())){
                                    bean.setClase("" + ( paginador.getCurrentItem()+1) );
                                    bean.setCliente(codigoCliente);
                                    // The new record gets a fresh code from getNextId, both status
                                    // flags set to "0", and the current user's name as zona.
                                    bean.setCodigo(""+FotoObservacionBeanDbManager.getInstance().getNextId());
                                    bean.setEnviado("0");
                                    bean.setGuardado("0");
                                    bean.setZona(BeanCache.getCurrentUser().getUser());
                                    FotoObservacionBeanDbManager.getInstance().addBean(bean);
                                }

                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });


                // create alert dialog
                AlertDialog alertD = alertDialogBuilder.create();

                alertD.show();
            }
        });

        limpiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mensaje mensaje = new Mensaje();
                mensaje.showYesNoMensaje("Advertencia", "Borrará localmente las fotos y observaciones actuales para este cliente. Desea continuar?", "Ok",
                        "No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Only the positive button deletes: observations first, then
                                // photos, both filtered by the same client and class condition.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    FotoObservacionBeanDbManager.getInstance().deleteBeanWithCondicion("cliente = '"+escaparSql(codigoCliente)+"' AND clase = '"+(paginador.getCurrentItem()+1)+"'");
                                    FotoBeanDbManager.getInstance().deleteBeanWithCondicion("cliente = '"+escaparSql(codigoCliente)+"' AND clase = '"+(paginador.getCurrentItem()+1)+"'");
                                    Toast.makeText(MenuEvidencias.this, "La limpieza finalizó satisfactoriamente. ", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, MenuEvidencias.this );
            }
        });


        // Assigned after the listeners are registered; the handlers read it only when clicked, by
        // which time onCreate has set it.
        paginador =(BPaginador) findViewById(R.id.vista_paginador);
        // Asignar el gestor de los fragment
        fm = getSupportFragmentManager();


        ViewPager.SimpleOnPageChangeListener manejadorCambioPagina = new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        };
        paginador.setOnPageChangeListener(manejadorCambioPagina);

        String[] nombres = new String[] { "EXHIBICIÓN FRIOS", "EXHIBICIÓN SECOS", "MATERIAL POP"};



        // Three pages, one per title in nombres, so titles 1 to 3 match class numbers 1 to 3.
        fragmentPagerAdapter = new AdaptadorVistas(fm, paginador, 3, nombres);
        paginador.setAdapter(fragmentPagerAdapter);
        // setViewPager runs after setAdapter, so the pager already has its pages when the tabs
        // attach.
        mSlidingTabLayout = (SlidingTabsCustom) findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setViewPager(paginador);
        mSlidingTabLayout.setSmoothScrollingEnabled(true);
        mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.apptheme_color));
        mSlidingTabLayout.setSelectedIndicatorColors(Color.parseColor("#FFFFFF"));

    }

}
