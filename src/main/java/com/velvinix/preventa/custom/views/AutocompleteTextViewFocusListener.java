package com.velvinix.preventa.custom.views;

import android.view.View;
import android.widget.AutoCompleteTextView;

import com.velvinix.preventa.persistent.BodegaBean;
import com.velvinix.preventa.persistent.BodegaBeanDBManager;
import com.velvinix.preventa.persistent.FamiliaBean;
import com.velvinix.preventa.persistent.FamiliaBeanDBManager;
import com.velvinix.preventa.persistent.ProveedorBean;
import com.velvinix.preventa.persistent.ProveedorBeanDBManager;
import com.velvinix.preventa.persistent.TipologiaBean;
import com.velvinix.preventa.persistent.TipologiaBeanDBManager;
import com.velvinix.preventa.utils.Util;

import java.util.HashMap;

/**
 * When the watched field loses focus, validates it and, for each enabled catalog, replaces text
 * that is a key of that catalog's label map with the bean's name.
 */
public class AutocompleteTextViewFocusListener implements View.OnFocusChangeListener {

	int inputFieldId = 0;
	
	boolean ajustarTipologia = false;
	boolean ajustarBodega = false;
	boolean ajustarFamilia = false;
	boolean ajustarProveedor = false;
	
	/**
	 * Constructor que recibe el id del objeto que debe escuchar el evento
	 * @param inputFieldId
	 * @param ajustes
	 */
	public AutocompleteTextViewFocusListener(int inputFieldId, boolean... ajustes) {
		this.inputFieldId = inputFieldId;
		
		// Flags are positional: tipologia, bodega, familia, proveedor. Missing values leave the
		// rest false, extra values are ignored, and an explicit null array leaves all false.
		if(ajustes != null){
			if(ajustes.length > 0){
				ajustarTipologia = ajustes[0];
			}
			if(ajustes.length > 1){
				ajustarBodega = ajustes[1];
			}
			if(ajustes.length > 2){
				ajustarFamilia = ajustes[2];
			}
			if(ajustes.length > 3){
				ajustarProveedor = ajustes[3];
			}
		}
		
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Acts only on the configured id and only on focus loss; the view must be an
		// AutoCompleteTextView or the casts throw.
		if(v.getId() == inputFieldId && !hasFocus){
			((AutoCompleteTextView)v).performValidation();
			
			// performValidation runs first, so if the validator replaced rejected text with an
			// empty string, every lookup is skipped. Text is re-read in each block, so a later
			// catalog sees the name an earlier one set.
			if(ajustarTipologia && !Util.isEmptyValidation(((AutoCompleteTextView)v).getText().toString())){
				String texto = ((AutoCompleteTextView)v).getText().toString();
				HashMap<String,TipologiaBean> mapaLabels = TipologiaBeanDBManager.getInstance().getAllBeansMapByLabelAndId();
				// Text that is not a key leaves the field unchanged.
				if(mapaLabels.get(texto) != null){
					TipologiaBean bean = mapaLabels.get(texto);
					((AutoCompleteTextView)v).setText(bean.getNombre());
				}
			}
			if(ajustarBodega && !Util.isEmptyValidation(((AutoCompleteTextView)v).getText().toString())){
				String texto = ((AutoCompleteTextView)v).getText().toString();
				HashMap<String,BodegaBean> mapaLabels = BodegaBeanDBManager.getInstance().getAllBeansMapByLabelAndId();
				if(mapaLabels.get(texto) != null){
					BodegaBean bean = mapaLabels.get(texto);
					((AutoCompleteTextView)v).setText(bean.getNombre());
				}
			}
			if(ajustarFamilia && !Util.isEmptyValidation(((AutoCompleteTextView)v).getText().toString())){
				String texto = ((AutoCompleteTextView)v).getText().toString();
				HashMap<String,FamiliaBean> mapaLabels = FamiliaBeanDBManager.getInstance().getAllBeansMapByLabelAndId();
				if(mapaLabels.get(texto) != null){
					FamiliaBean bean = mapaLabels.get(texto);
					((AutoCompleteTextView)v).setText(bean.getNombre());
				}
			}
			if(ajustarProveedor && !Util.isEmptyValidation(((AutoCompleteTextView)v).getText().toString())){
				String texto = ((AutoCompleteTextView)v).getText().toString();
				HashMap<String,ProveedorBean> mapaLabels = ProveedorBeanDBManager.getInstance().getAllBeansMapByLabelAndId();
				if(mapaLabels.get(texto) != null){
					ProveedorBean bean = mapaLabels.get(texto);
					((AutoCompleteTextView)v).setText(bean.getNombre());
				}
			}
		}
	}
	
	
}
