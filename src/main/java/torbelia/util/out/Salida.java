package torbelia.util.out;

import torbelia.util.Misc;

/**
 * Resultado de una operacion: indicador de error, mensajes, excepcion y valor devuelto.
 */
public class Salida {

	/**
	 * A new Salida reports no error until setError(true) is called.
	 */
	private boolean error = false;
	private String msg;
	private String msgException;
	private Exception excepcion;
	private Object valor;

	/**
	 * Marca la operacion como correcta
	 */
	public void setOk() {
		this.error = false;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean getError() {
		return error;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsgException(String msgException) {
		this.msgException = msgException;
	}

	/**
	 * Con anadir a true el texto se anade al mensaje de excepcion que ya habia
	 * 
	 * @param msgException el texto
	 * @param anadir si se anade o se sustituye
	 */
	public void setMsgException(String msgException, boolean anadir) {
		if (anadir) {
			// nz turns a missing earlier message into "", so the first append gives just the new
			// text.
			this.msgException = Misc.nz(this.msgException) + msgException;
		} else {
			this.msgException = msgException;
		}
	}

	public String getMsgException() {
		return msgException;
	}

	public void setExcepcion(Exception excepcion) {
		this.excepcion = excepcion;
	}

	public void setValor(Object valor) {
		this.valor = valor;
	}

	public Object getValor() {
		return valor;
	}
}
