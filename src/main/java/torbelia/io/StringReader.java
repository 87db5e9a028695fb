/*
 * Java's StringReader that also keeps the source text's character count, set once at construction.
 */
package torbelia.io;

public class StringReader extends java.io.StringReader {

	private int length;


	private void setLength(int length) {
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	public StringReader(String texto) {
		super(texto);

		setLength(texto.length());

	}


}
