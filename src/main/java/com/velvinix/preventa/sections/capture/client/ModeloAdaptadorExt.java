/*
 * Renders ModeloListaPanelExt items as list rows, either plain items or header rows chosen by
 * isEncabezado. Each row is inflated from a single layout resource: the default one, or the one
 * passed to the second constructor. Icon and divider views are looked up only when that layout is
 * not the default. getView reads each item from the same list that was passed to the superclass.
 */
package com.velvinix.preventa.sections.capture.client;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvinix.preventa.R;

import java.util.ArrayList;

public class ModeloAdaptadorExt extends ArrayAdapter<ModeloListaPanelExt> {

    private final Context context;
    private final ArrayList<ModeloListaPanelExt> modelsArrayList;

    /**
     * Default row layout; the second constructor replaces it with its argument.
     */
    private int layout = R.layout.b_modelo_lista_icono_texto_contador2;

    public ModeloAdaptadorExt(Context context, ArrayList<ModeloListaPanelExt> modelsArrayList) {

        super(context, R.layout.b_modelo_lista_icono_texto_contador2, modelsArrayList);
        this.context = context;
        this.modelsArrayList = modelsArrayList;
    }

    public ModeloAdaptadorExt(Context context, ArrayList<ModeloListaPanelExt> modelsArrayList, int layout) {

        super(context, layout, modelsArrayList);
        this.layout = layout;
        this.context = context;
        this.modelsArrayList = modelsArrayList;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView;
        ImageView imgView;
        TextView titleView;

        // Items with isEncabezado false become normal rows; true marks a header row.
        if(modelsArrayList.get(position).isEncabezado()==false){
            // Inflate xml layout
            rowView = inflater.inflate(layout, parent, false);


            titleView = (TextView) rowView.findViewById(R.id.item_nombre);
            titleView.setText(modelsArrayList.get(position).getTitulo());

            // The icon lookup runs only for a non-default layout, and an icon value of -1 hides
            // the icon instead of setting a resource.
            if(layout != R.layout.b_modelo_lista_icono_texto_contador2){
                imgView = (ImageView) rowView.findViewById(R.id.item_icono);
                if(modelsArrayList.get(position).getIcono()==-1){
                    imgView.setVisibility(View.GONE);
                }else{
                    imgView.setImageResource(modelsArrayList.get(position).getIcono());
                }
            }



        }else{
            // Inflate xml layout
            rowView = inflater.inflate(layout, parent, false);
            // An eight-digit color string is ARGB, so the leading pair is the alpha and the header
            // tint is translucent.
            rowView.setBackgroundColor(Color.parseColor("#32B3C351"));
            titleView = (TextView) rowView.findViewById(R.id.item_nombre);
            // The title height switches to WRAP_CONTENT so the header text sizes to its content.
            ViewGroup.LayoutParams params = titleView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            titleView.setLayoutParams(params);

            // In non-default layouts, header rows hide the icon and paint the item_linea view
            // gray.
            if(layout != R.layout.b_modelo_lista_icono_texto_contador2){
                imgView = (ImageView) rowView.findViewById(R.id.item_icono);
                imgView.setVisibility(View.GONE);
                View linea = rowView.findViewById(R.id.item_linea);
                linea.setBackgroundColor(Color.parseColor("#AAAAAA"));

            }


            titleView.setText(modelsArrayList.get(position).getTitulo());
        }

        // return rowView
        return rowView;

    }
}
