package com.velvinix.preventa.sections.capture.client;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velvinix.preventa.utils.BPaginador;
import com.velvinix.preventa.utils.RegistroLog;

/**
 * @descripcion Adaptador de fragmentos para componente de evidencia
 *
 */
public class AdaptadorVistas extends FragmentPagerAdapter {

	/**
	 * Page count reported by this adapter instance.
	 */
	private int PAGE_COUNT = 3;
	/**
	 * Titulos de las paginas.
	 */
	private String[] titulos;

	/**
	 * @param fm FragmentManager.
	 * @param contenedor Contenedor
	 * @param cantidad  cantidad fragmentos
	 * @param titulosP titulos
	 */
	public AdaptadorVistas(FragmentManager fm, BPaginador contenedor,
			int cantidad, String[] titulosP) {
		super(fm);
		// PAGE_COUNT and titulos belong to this instance: each adapter keeps its own cantidad and
		// titles.
		PAGE_COUNT = cantidad;
		titulos = titulosP;
	}

	private static Fragment fragmentoActual = null;

	/**
	 * Builds a new FragmentoEvidencias for each call, passing the page index under "posicion". If
	 * that throws, the fragment kept from an earlier call (or null) is returned.
	 */
	@Override
	public Fragment getItem(int position) {
		try {
			Bundle bundle = new Bundle();
			bundle.putInt("posicion", position);
			fragmentoActual = new FragmentoEvidencias();
			fragmentoActual.setArguments(bundle);
		} catch (Exception e) {
			RegistroLog.error(e);
		}
		return fragmentoActual;
	}

	/**
	 * Positions past the end of titulos fall back to the superclass title.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		return position < titulos.length ? titulos[position] : super
				.getPageTitle(position);
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

}
