package com.velvinix.preventa.sections.capture;

import android.widget.TabHost;

import com.velvinix.preventa.BasicFragmentActivity;
import com.velvinix.preventa.persistent.SugeridoDBBeanDBManager;

public class CreateNewOrderActivity extends BasicFragmentActivity {
	private Integer clientOrderId = null;
	TabHost mTabHost = null;
	/**
	 * Static, so its value is shared by every instance of this activity.
	 */
	public static boolean existeSugeridos = false;

	boolean vieneDImpulsar=false;
	boolean vieneDMix=false;
	boolean vieneDImpulsarT=false;
	boolean vieneDMixT=false;

	private float valorInicial = 0;

	int cantidadDigitosSalto=4;

	public TotalContainer totalContainer = null;
	private MixProductosContenedor mixContainer = null;
	private ImpulsarProductosContenedor impulsarContainer = null;
	public SuggestContainer suggestContainer = null;
	private OrderContainer orderContainer = null;

	
	/**
	 * Builds the container on the first call and returns the same instance afterwards. A null
	 * clientOrderId is passed on as an empty string.
	 */
	public MixProductosContenedor getMixContainer() {
		if (mixContainer == null)
			if(existeSugeridos)
				mixContainer=new MixProductosContenedor(this, getClientId(),
						(clientOrderId != null) ? "" + clientOrderId : "") {
				@Override
				public void mensajeSinResultados(String valorBuscar) {
					// Any exception from the tab switch is discarded, so a failed switch leaves
					// the current tab as it was.
					try {
						if(cantidadDigitosSalto < 8) {
							vieneDMixT = true;
							mTabHost.setCurrentTab(1);
						}
					} catch(Exception e) {
						/*no hacemos nada*/
					}
				}
				
				@Override
				public void hacerCampoNumerico(boolean extra){
					// Siblings receive extra as false, so a sibling that forwards the same way
					// does not forward it again, and the change never bounces back and forth
					// between containers.
					super.hacerCampoNumerico(false);
					if(extra)
					getTotalContainer().hacerCampoNumerico(false);
					if(extra)
					getImpulsarContainer().hacerCampoNumerico(false);
					if(extra)
					getOrderContainer().hacerCampoNumerico(false);
					if(extra)
					getSuggestContainer().hacerCampoNumerico(false);
				}
				@Override
				public void hacerCampoTexto(boolean extra){
					super.hacerCampoTexto(false);
					if(extra)
					getTotalContainer().hacerCampoTexto(false);
					if(extra)
					getImpulsarContainer().hacerCampoTexto(false);
					if(extra)
					getOrderContainer().hacerCampoTexto(false);
					if(extra)
					getSuggestContainer().hacerCampoTexto(false);
				}
				@Override
				public void setFiltroBusquedaB(String extra,boolean nuevo){
					// super always receives false. Copying the text to the other containers
					// happens only below, and only when nuevo is true.
					super.setFiltroBusquedaB(extra,false);
					
					if(nuevo){
					// This reads the fields rather than the getters, so containers not yet built
					// are skipped instead of being created just to receive the text.
					if(totalContainer!=null)
					if(totalContainer.filtroBusquedaB!=null)
					if(mixContainer!=null)
					if(mixContainer.filtroBusquedaB!=null)
					totalContainer.filtroBusquedaB.setText(mixContainer.filtroBusquedaB.getText().toString());
					if(orderContainer!=null)
					if(orderContainer.filtroBusquedaB!=null)
					if(mixContainer!=null)
					if(mixContainer.filtroBusquedaB!=null)
					orderContainer.filtroBusquedaB.setText(mixContainer.filtroBusquedaB.getText().toString());
					if(suggestContainer!=null)
					if(suggestContainer.filtroBusquedaB!=null)
					if(mixContainer!=null)
					if(mixContainer.filtroBusquedaB!=null)
					suggestContainer.filtroBusquedaB.setText(mixContainer.filtroBusquedaB.getText().toString());
					if(impulsarContainer!=null)
					if(impulsarContainer.filtroBusquedaB!=null)
					if(mixContainer!=null)
					if(mixContainer.filtroBusquedaB!=null)
					impulsarContainer.filtroBusquedaB.setText(mixContainer.filtroBusquedaB.getText().toString());
					}
				}
				
				@Override
				public void realizarBusqueda(String... source) {
					if(mixContainer!=null
							&& mixContainer.campoBusqueda!=null
							&& mixContainer.campoBusqueda.getText().toString().length()>cantidadDigitosSalto ){
						
						String[] atributosOpcion = detalleOpcionBusqueda(null);

						String nombrecampo=null;
						
						// detalleOpcionBusqueda must return at least two entries, because the
						// second one decides whether the search is by code. Only code searches are
						// checked against the suggested products.
						if(atributosOpcion[1].contains("codigo"))
							nombrecampo="producto_codigo";
						else
							nombrecampo="producto_nombre";
						
						if(nombrecampo.equals("producto_codigo")){
							// Counts suggested products whose code starts with the typed text,
							// compared in upper case. Single quotes are doubled so the text stays
							// inside the SQL string literal, for example "ab'c" becomes LIKE
							// 'AB''C%'.
							int mayor0=SugeridoDBBeanDBManager.getInstance().getCountAllBeansWithCondicion( "UPPER(producto_codigo) LIKE '"+mixContainer.campoBusqueda.getText().toString().toUpperCase().replace("'", "''") +"%'" );
							// At least one match switches to tab 0 and sets vieneDMix, and the
							// normal search is skipped. With no match, the normal search runs as
							// usual.
							if(mayor0>0){
								vieneDMix=true;
								mTabHost.setCurrentTab(0);
							}else{
								super.realizarBusqueda(source);
							}
						}else{
							super.realizarBusqueda(source);
						}
						
					}else
					super.realizarBusqueda(source);
				}
			};
		else
			mixContainer = new MixProductosContenedor(this, getClientId(),
					(clientOrderId != null) ? "" + clientOrderId : "") {
				@Override
				public void mensajeSinResultados(String valorBuscar) {
					try {
						if(cantidadDigitosSalto < 8) {
							vieneDMixT = true;
							mTabHost.setCurrentTab(0);
						}
					} catch(Exception e) {
						/*no hacemos nada*/
					}
				}
				
				@Override
				public void hacerCampoNumerico(boolean extra){
					super.hacerCampoNumerico(false);
					if(extra)
					getTotalContainer().hacerCampoNumerico(false);
					if(extra)
					getImpulsarContainer().hacerCampoNumerico(false);
					if(extra)
					getOrderContainer().hacerCampoNumerico(false);
				}
				@Override
				public void hacerCampoTexto(boolean extra){
					super.hacerCampoTexto(false);
					if(extra)
					getTotalContainer().hacerCampoTexto(false);
					if(extra)
					getImpulsarContainer().hacerCampoTexto(false);
					if(extra)
					getOrderContainer().hacerCampoTexto(false);
				}
				@Override
				public void setFiltroBusquedaB(String extra,boolean nuevo){
					super.setFiltroBusquedaB(extra,false);
					
					if(nuevo){
					if(totalContainer!=null)
					if(totalContainer.filtroBusquedaB!=null)
					if(mixContainer!=null)
					if(mixContainer.filtroBusquedaB!=null)
					totalContainer.filtroBusquedaB.setText(mixContainer.filtroBusquedaB.getText().toString());
					if(orderContainer!=null)
					if(orderContainer.filtroBusquedaB!=null)
					if(mixContainer!=null)
					if(mixContainer.filtroBusquedaB!=null)
					orderContainer.filtroBusquedaB.setText(mixContainer.filtroBusquedaB.getText().toString());
					if(mixContainer!=null)
					if(mixContainer.filtroBusquedaB!=null)
					if(mixContainer!=null)
					if(mixContainer.filtroBusquedaB!=null)
					mixContainer.filtroBusquedaB.setText(mixContainer.filtroBusquedaB.getText().toString());
					}
				}
			};
		return mixContainer;
	}

	/**
	 * Mirrors getMixContainer, with this container as the source of the copied filter text.
	 * vieneDImpulsar marks the jump to tab 0 after a code match among the suggested products.
	 */
	public ImpulsarProductosContenedor getImpulsarContainer() {
		if (impulsarContainer == null)
			if(existeSugeridos)
				impulsarContainer=new ImpulsarProductosContenedor(this, getClientId(),
						(clientOrderId != null) ? "" + clientOrderId : "") {
				@Override
				public void mensajeSinResultados(String valorBuscar) {
					try {
						if(cantidadDigitosSalto < 8) {
							vieneDImpulsarT = true;
							mTabHost.setCurrentTab(1);
						}
					} catch(Exception e) {
						/*no hacemos nada*/
					}
				}

				@Override
				public void hacerCampoNumerico(boolean extra){
					super.hacerCampoNumerico(false);
					if(extra)
					getTotalContainer().hacerCampoNumerico(false);
					if(extra)
					getMixContainer().hacerCampoNumerico(false);
					if(extra)
					getOrderContainer().hacerCampoNumerico(false);
					if(extra)
					getSuggestContainer().hacerCampoNumerico(false);
				}
				@Override
				public void hacerCampoTexto(boolean extra){
					super.hacerCampoTexto(false);
					if(extra)
					getTotalContainer().hacerCampoTexto(false);
					if(extra)
					getMixContainer().hacerCampoTexto(false);
					if(extra)
					getOrderContainer().hacerCampoTexto(false);
					if(extra)
					getSuggestContainer().hacerCampoTexto(false);
				}
				@Override
				public void setFiltroBusquedaB(String extra,boolean nuevo){
					super.setFiltroBusquedaB(extra,false);
					
					if(nuevo){
					if(totalContainer!=null)
					if(totalContainer.filtroBusquedaB!=null)
					if(impulsarContainer!=null)
					if(impulsarContainer.filtroBusquedaB!=null)
					totalContainer.filtroBusquedaB.setText(impulsarContainer.filtroBusquedaB.getText().toString());
					if(orderContainer!=null)
					if(orderContainer.filtroBusquedaB!=null)
					if(impulsarContainer!=null)
					if(impulsarContainer.filtroBusquedaB!=null)
					orderContainer.filtroBusquedaB.setText(impulsarContainer.filtroBusquedaB.getText().toString());
					if(suggestContainer!=null)
					if(suggestContainer.filtroBusquedaB!=null)
					if(impulsarContainer!=null)
					if(impulsarContainer.filtroBusquedaB!=null)
					suggestContainer.filtroBusquedaB.setText(impulsarContainer.filtroBusquedaB.getText().toString());
					if(mixContainer!=null)
					if(mixContainer.filtroBusquedaB!=null)
					if(impulsarContainer!=null)
					if(impulsarContainer.filtroBusquedaB!=null)
					mixContainer.filtroBusquedaB.setText(impulsarContainer.filtroBusquedaB.getText().toString());
					}
				}
				
				@Override
				public void realizarBusqueda(String... source) {
					if(impulsarContainer!=null
							&& impulsarContainer.campoBusqueda!=null
							&& impulsarContainer.campoBusqueda.getText().toString().length()>cantidadDigitosSalto ){
						
						String[] atributosOpcion = detalleOpcionBusqueda(null);

						String nombrecampo=null;
						
						if(atributosOpcion[1].contains("codigo"))
							nombrecampo="producto_codigo";
						else
							nombrecampo="producto_nombre";
						
						if(nombrecampo.equals("producto_codigo")){
							
							int mayor0=SugeridoDBBeanDBManager.getInstance().getCountAllBeansWithCondicion( "UPPER(producto_codigo) LIKE '"+impulsarContainer.campoBusqueda.getText().toString().toUpperCase().replace("'", "''") +"%'" );
							if(mayor0>0){
								vieneDImpulsar=true;
								mTabHost.setCurrentTab(0);
							}else{
								super.realizarBusqueda(source);
							}
						}else{
							super.realizarBusqueda(source);
						}
						
					}else
					super.realizarBusqueda(source);
				}
			};
		else
			impulsarContainer= new ImpulsarProductosContenedor(this, getClientId(),
					(clientOrderId != null) ? "" + clientOrderId : "") {
				@Override
				public void mensajeSinResultados(String valorBuscar) {
					try {
						if(cantidadDigitosSalto < 8) {
							vieneDImpulsarT = true;
							mTabHost.setCurrentTab(0);
						}
					} catch(Exception e) {
						/*no hacemos nada*/
					}
				}
				
				@Override
				public void hacerCampoNumerico(boolean extra){
					super.hacerCampoNumerico(false);
					if(extra)
					getTotalContainer().hacerCampoNumerico(false);
					if(extra)
					getMixContainer().hacerCampoNumerico(false);
					if(extra)
					getOrderContainer().hacerCampoNumerico(false);
				}
				@Override
				public void hacerCampoTexto(boolean extra){
					super.hacerCampoTexto(false);
					if(extra)
					getTotalContainer().hacerCampoTexto(false);
					if(extra)
					getMixContainer().hacerCampoTexto(false);
					if(extra)
					getOrderContainer().hacerCampoTexto(false);
				}
				@Override
				public void setFiltroBusquedaB(String extra,boolean nuevo){
					super.setFiltroBusquedaB(extra,false);
					
					if(nuevo){
					if(totalContainer!=null)
					if(totalContainer.filtroBusquedaB!=null)
					if(impulsarContainer!=null)
					if(impulsarContainer.filtroBusquedaB!=null)
					totalContainer.filtroBusquedaB.setText(impulsarContainer.filtroBusquedaB.getText().toString());
					if(orderContainer!=null)
					if(orderContainer.filtroBusquedaB!=null)
					if(impulsarContainer!=null)
					if(impulsarContainer.filtroBusquedaB!=null)
					orderContainer.filtroBusquedaB.setText(impulsarContainer.filtroBusquedaB.getText().toString());
					if(mixContainer!=null)
					if(mixContainer.filtroBusquedaB!=null)
					if(impulsarContainer!=null)
					if(impulsarContainer.filtroBusquedaB!=null)
					mixContainer.filtroBusquedaB.setText(impulsarContainer.filtroBusquedaB.getText().toString());
					}
				}
			};
		return impulsarContainer;
	}

}
