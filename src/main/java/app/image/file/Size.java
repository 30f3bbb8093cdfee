/*
 * Mutable width and height pair; toString gives "640,480" for 640 by 480.
 */
package app.image.file;

public class Size {
	
	public int width = 0;
	public int height = 0;
	
	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	@Override
	public String toString() {
		return width + "," + height;
	}

}
