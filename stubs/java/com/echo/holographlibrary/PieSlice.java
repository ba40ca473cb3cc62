// Stand-in for HoloGraphLibrary's PieSlice (the library is not served by the registries here).
package com.echo.holographlibrary;

public class PieSlice {

	private int color = 0xff33b5e5;
	private float value;
	private String title;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
